/*
 * Runs an animated live wallpaper that frames a user-chosen photo inside one of eleven decorative
 * backgrounds and adds an optional flickering candle, a caption and touch-spawned particles. The
 * service creates one TestPatternEngine per request. The engine reads every setting in
 * onSharedPreferenceChanged, which loads bitmaps into a fixed slot array. drawFrame then repaints
 * through pintarWallpaper and pintarFondo1 and reposts itself on a Handler every 20 ms while the
 * wallpaper is visible. Horizontal panning comes from finger drags, or from launcher offsets when
 * usaOldOffset is set, and is eased each frame before it shifts the background.
 */
package prinelix.livewallpaper10free;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;




/**
 * Adds nothing to the base service beyond handing out a new TestPatternEngine from each
 * onCreateEngine call; its onCreate and onDestroy only defer to the base class.
 */
public class LiveWallpaper extends WallpaperService{
	
    @Override
    public void onCreate() {
    	
    	
        super.onCreate();
    }    
    
    @Override
    public void onDestroy() {

    	super.onDestroy();
    	
    	
    }
     
    /**
     * Preferences file that the engine opens in its constructor and listens to for changes.
     */
    public static final String SHARED_PREFS_NAME="livewallpapersettings";
    
    
    @Override
    public Engine onCreateEngine() {
      return new TestPatternEngine();
    }

    
    /**
     * Holds all drawing state for one wallpaper instance and also serves as its own preference
     * listener and pinch-gesture listener.
     */
    class TestPatternEngine extends Engine 
    implements SharedPreferences.OnSharedPreferenceChangeListener, ScaleGestureDetector.OnScaleGestureListener {
    	
        /**
         * Anchor codes for the four-argument drawSprite; each says which corner or edge of the
         * bitmap lands on the given (x,y).
         */
        public static final int POS_UP_LEFT = 0;
        public static final int POS_UP_RIGHT = 1;
        public static final int POS_DOWN_LEFT = 2;
        public static final int POS_DOWN_RIGHT = 3;
        public static final int POS_CENTER = 4;
        public static final int POS_UP_CENTER = 5;
        public static final int POS_DOWN_CENTER = 6;
        
        
    	
        /**
         * Indices into Sprites. Slot 2 has no constant and holds the heart or tree overlay that
         * goes with the chosen background.
         */
        public static final int Grafico_foto = 0;
        public static final int Grafico_fondo = 1;
        public static final int Grafico_llama = 3;
        public static final int Grafico_vela = 4;
       
        
        GradientDrawable mGradient;
      
        /**
         * Created while the engine is built, so every posted mDrawPattern runs drawFrame on that
         * thread's looper.
         */
        private final Handler mHandler = new Handler();
        
        /**
         * Posted with a 20 ms delay by drawFrame itself, which gives the repaint loop while the
         * wallpaper is visible.
         */
        private final Runnable mDrawPattern = new Runnable() {
          public void run() {
            drawFrame();
          }
        };
        
        private MediaPlayer mPlayer;
        
        private SharedPreferences mPreferences;
        private boolean mVisible;
        
        /**
         * Set by initFrameParams to true when the display rotation is 90 or 270 degrees.
         */
        private boolean mHorizontal = false;
        
        /**
         * Raw resource ids by slot; loadMusic fills them and playMusic plays them.
         */
        private int Music[] = new int[5];
        private boolean musicplaying = false;

        
        /**
         * Wall-clock times in ms of the current and previous frame, shifted at the start of each
         * pintarWallpaper.
         */
        long nowTiempo = 0, lastTiempo = 0;
        /**
         * Frame counter advanced once per painted frame; it drives particle motion, the candle
         * flicker and the periodic photo reload check.
         */
        public long contadorCiclos = 0;
    	
        /**
         * Encoded time of day: hours*1000 + minutes*17 + seconds/3, so 14:30:45 gives 14000+510+15
         * = 14525.
         */
        int horaDelDia1000 = 0;
        
     	/**
     	 * Screen size in pixels; the values stay 100 until initFrameParams runs from
     	 * onSurfaceChanged.
     	 */
     	public int AnchoDevice=100;
     	public int AltoDevice=100;
     	public int MaxDevice=100;
     	public int MinDevice=100;
        
     	
    	/**
    	 * Raw preference strings as last read; "99" for the background means a random pick.
    	 */
    	private String tipoBackground2="99";
    	private String candleSize="3";
    	private String shapeType="1";
        
   private String miTexto1 = "";
   private int color = 0xffd06060;

   /**
    * Background choice from 1 to 11 that selects the bitmaps, fill color, photo placement and text
    * position.
    */
   private int tipoBackgroundInt2 = 1;
   /**
    * Flame scale factor; pintarFondo1 draws no candle at all when it is 0.1 or less.
    */
   private float candleSize2 = 0.8f;
   /**
    * Sum of finger travel in pixels since the last ACTION_DOWN.
    */
   private int activarMusica = 0;
   
   private Boolean fairies1=true;
   private Boolean fairies2=true;
   private Boolean candleOnOff=true; 
    
   /**
    * Candle base position from the last frame, used by onTouchEvent to hit-test taps on the
    * candle.
    */
   int xCandleGlobal=0;
   int yCandleGlobal=0;
   
   /**
    * Previous touch point, used to turn each ACTION_MOVE into a delta.
    */
   private float lastX = 0,lastY = 0;
   
   /**
    * Target density passed to every bitmap decode, so resources are scaled as for a high-density
    * screen.
    */
   private int EngineInDensity=DisplayMetrics.DENSITY_HIGH;
   
   
      
   /**
    * Size of the bitmap slot array; the code draws only from slots 0 to 4.
    */
   private static final int MaxSprites = 50;
   private Bitmap Sprites[] = new Bitmap[MaxSprites];
   
    
  
   /**
    * Reads up to 300 chars of the photo path from the app-private file "pathcf1" into the static
    * field on LiveWallpaperSettings. It returns false when the text has no '.' or reading fails,
    * and true otherwise.
    */
   public boolean leerPathFoto() {
	   
	   try {
				
	   FileInputStream fis = openFileInput("pathcf1");
	   InputStreamReader isr = new InputStreamReader(fis);
	   char[] inputBuffer = new char[300];
	         int leidos = isr.read(inputBuffer);
         LiveWallpaperSettings.filePathSeleccionFoto1 = new String(inputBuffer);
         isr.close();

	        
	         
	         // The buffer is padded with '\0' after the text. Cutting at the characters read drops
	         // that padding: "/x/a.jpeg" followed by 291 NULs becomes "/x/a.jpeg".
	         int pos = LiveWallpaperSettings.filePathSeleccionFoto1.lastIndexOf('.');
	         if (pos==-1) return false;
			   LiveWallpaperSettings.filePathSeleccionFoto1  = LiveWallpaperSettings.filePathSeleccionFoto1.substring(0, leidos);
	        
	   return true;
	   
	  }
	  catch(IOException ioe){
		  	return false;
	  }
  
   }  	   


   
   /**
    * ordenCambiar asks the next painted frame to reread all preferences; onVisibilityChanged sets
    * it when the wallpaper is hidden.
    */
   private boolean ordenCambiar = false,cambiaTodo=true;
   
  
   

	/**
	 * Volatile because onOffsetsChanged and the touch handler write these fields outside the draw
	 * steps.
	 */
	public volatile boolean usaOldOffset = false;
	
   	/**
   	 * MiXOffset is the pan target in 0..1, where 0.5 is centered. MiXOffsetAux trails it each
   	 * frame to smooth the motion.
   	 */
   	public volatile float MiXOffset= 0.5f;
   	public volatile float MiXOffsetAux= 0.5f;
   	
      
   /**
    * Center x of the background after panning and its scale, both set per frame by pintarFondo1
    * and used to place the photo and candle.
    */
   int xxGlobal=0;
   double scaleGlobal=1.0;
   /**
    * Tap counters that move by one when a tap lands in an outer quarter of the screen.
    */
   int xTest=0,yTest=0;
   
   /**
    * Path of the photo last handed to cargaFoto1; pintarFondo1 compares it against the current
    * path to spot a new selection.
    */
   String ultimoPathCargado ="";
   
    
     
    
        
   
    
    
    
   /**
    * Rereads every setting whatever key changed; the constructor and pintarWallpaper call it with
    * a null key. Strings that match no case leave the earlier value in place.
    */
   public void onSharedPreferenceChanged(SharedPreferences prefs, String prefName) {
    	
  	  
		tipoBackground2 =prefs.getString("livewallpaper_background2", "99");
		if (tipoBackground2.compareToIgnoreCase("99")==0) {
			// Random pick: Math.random()*10.95 truncates to 0..10, and adding 1 gives "1".."11"; a
			// draw of 0.97 gives (int)10.62+1 = 11.
			tipoBackground2=(""+((int) ( Math.random()*(11 -0.05))+1)).trim();
		}

		// Both "11" and "12" map to background 11.
		if (tipoBackground2.compareToIgnoreCase("1")==0) tipoBackgroundInt2=1;
			else if (tipoBackground2.compareToIgnoreCase("2")==0) tipoBackgroundInt2=2;
			else if (tipoBackground2.compareToIgnoreCase("3")==0) tipoBackgroundInt2=3;
			else if (tipoBackground2.compareToIgnoreCase("4")==0) tipoBackgroundInt2=4;
			else if (tipoBackground2.compareToIgnoreCase("5")==0) tipoBackgroundInt2=5;
			else if (tipoBackground2.compareToIgnoreCase("6")==0) tipoBackgroundInt2=6;
			else if (tipoBackground2.compareToIgnoreCase("7")==0) tipoBackgroundInt2=7;
			else if (tipoBackground2.compareToIgnoreCase("8")==0) tipoBackgroundInt2=8;
			else if (tipoBackground2.compareToIgnoreCase("9")==0) tipoBackgroundInt2=9;
			else if (tipoBackground2.compareToIgnoreCase("10")==0) tipoBackgroundInt2=10;
			else if (tipoBackground2.compareToIgnoreCase("11")==0) tipoBackgroundInt2=11;
			else if (tipoBackground2.compareToIgnoreCase("12")==0) tipoBackgroundInt2=11;

		
			
			
			
		candleSize= prefs.getString("livewallpaper_candle", "1");
				
		// Size "1" gives 0.01, which is below the 0.1 threshold in pintarFondo1, so it hides the
		// candle.
		if (candleSize.compareToIgnoreCase("1")==0) candleSize2=0.01f;
		else if (candleSize.compareToIgnoreCase("2")==0) candleSize2=0.5f;
		else if (candleSize.compareToIgnoreCase("3")==0) candleSize2=0.8f;
		else if (candleSize.compareToIgnoreCase("4")==0) candleSize2=1.1f;
				
		shapeType =prefs.getString("livewallpaper_shape", "1");
		// Option "1" gives particle type 0, and type 0 spawns more particles per event (20 instead
		// of 14, 5 instead of 3).
		if (shapeType.compareToIgnoreCase("1")==0) myFairies.graficoParticula=0;
		else if (shapeType.compareToIgnoreCase("2")==0) myFairies.graficoParticula=1;
		else if (shapeType.compareToIgnoreCase("3")==0) myFairies.graficoParticula=2;
		else if (shapeType.compareToIgnoreCase("4")==0) myFairies.graficoParticula=3;
		else if (shapeType.compareToIgnoreCase("5")==0) myFairies.graficoParticula=4;
		else if (shapeType.compareToIgnoreCase("6")==0) myFairies.graficoParticula=5;
		else if (shapeType.compareToIgnoreCase("7")==0) myFairies.graficoParticula=6;
		
				
				
		String colorText =prefs.getString("livewallpaper_color", "1");
		if (colorText.compareToIgnoreCase("1")==0) color=0xffa74635;
		else if (colorText.compareToIgnoreCase("2")==0) color=0xff53447d;
		else if (colorText.compareToIgnoreCase("3")==0) color=0xff772c17;
		else if (colorText.compareToIgnoreCase("4")==0) color=0xffffeaba;
		else if (colorText.compareToIgnoreCase("5")==0) color=0xffffffff;
			
				
		// Needs the three fonts already loaded; the constructor loads them before its first call
		// here.
		String tipoFont =prefs.getString("livewallpaper_font", "1");
		if (tipoFont.compareToIgnoreCase("1")==0) MiColor.setTypeface(fuente1);
		else if (tipoFont.compareToIgnoreCase("2")==0) MiColor.setTypeface(fuente2);
		else if (tipoFont.compareToIgnoreCase("3")==0) MiColor.setTypeface(fuente3);

					
					
					
					
		fairies1=prefs.getBoolean("livewallpaper_fairies1", true);
		fairies2=prefs.getBoolean("livewallpaper_fairies2", true);
					
					
		
		// Each background loads its frame bitmap into slot 1 and its matching overlay into slot 2;
		// backgrounds 5 and 6 use the tree overlay.
		if (tipoBackgroundInt2 == 1) {
			loadSprite(Grafico_fondo, R.drawable.fondo3);
			loadSprite(2, R.drawable.corazon1);
		}
		
		if (tipoBackgroundInt2 == 2) {
			loadSprite(Grafico_fondo, R.drawable.fondo4);
			loadSprite(2, R.drawable.corazon1);
		}
		if (tipoBackgroundInt2 == 3) {
			loadSprite(Grafico_fondo, R.drawable.fondo5);
			loadSprite(2, R.drawable.corazon1);
		}
		if (tipoBackgroundInt2 == 4) {
			loadSprite(Grafico_fondo, R.drawable.fondo6);
			loadSprite(2, R.drawable.corazon1);
		}
		if (tipoBackgroundInt2 == 5) {
			loadSprite(Grafico_fondo, R.drawable.fondoarbol1);
			loadSprite(2, R.drawable.arbolcorazon);
		}
		if (tipoBackgroundInt2 == 6) {
			loadSprite(Grafico_fondo, R.drawable.fondoarbol2);
			loadSprite(2, R.drawable.arbolcorazon);
		}
		if (tipoBackgroundInt2 == 7) {
			loadSprite(Grafico_fondo, R.drawable.fondo7);
			loadSprite(2, R.drawable.corazon1);
		}
		if (tipoBackgroundInt2 == 8) {
			loadSprite(Grafico_fondo, R.drawable.fondo8);
			loadSprite(2, R.drawable.corazon1);
		}
		if (tipoBackgroundInt2 == 9) {
			loadSprite(Grafico_fondo, R.drawable.fondo9);
			loadSprite(2, R.drawable.corazon1);
		}
		
		if (tipoBackgroundInt2 == 10) {
			loadSprite(Grafico_fondo, R.drawable.fondo1_2016);
			loadSprite(2, R.drawable.corazon1);
		}
		
		if (tipoBackgroundInt2 == 11) {
			loadSprite(Grafico_fondo, R.drawable.fondo2_2016);
			loadSprite(2, R.drawable.corazon1);
		}
		
			miTexto1=prefs.getString("livewallpaper_texto1", "");
			
			// Any music is stopped on each settings change.
			if (musicplaying) stopMusic();
			
			
			// The path is made non-null here because later code calls length() and compareTo on it
			// every frame.
			if (LiveWallpaperSettings.filePathSeleccionFoto1==null) LiveWallpaperSettings.filePathSeleccionFoto1="";
		
		// A path of 5 chars or fewer counts as no photo, so the bundled placeholder picture is
		// used instead.
		if (LiveWallpaperSettings.filePathSeleccionFoto1.length()>5) {
			
			cargaFoto1();
		
		} else {
			
			
			loadSprite(Grafico_foto, R.drawable.yourpicture);
			
		}
	
		// The flame is relit on every settings reload, even after a tap turned it off.
		candleOnOff=true;
			
    }    

    /**
     * Paint for every bitmap draw; the alpha and color filter set on it carry over to all later
     * draws until they are changed again.
     */
    private Paint FiltroSprite;
    /**
     * Shared by the draw3DSprite methods, which overwrite mMatrix on each call.
     */
    Camera mCamera = new Camera();
    Matrix mMatrix = new Matrix();
    
    /**
     * Particle system built during field initialization, before the constructor body. It gets the
     * screen size from initFrameParams and is moved and painted once per frame.
     */
    Fairies myFairies = new Fairies(getResources());

    /**
     * Paint for background fills and caption text; pintarFondo1 changes its color, size and
     * alignment and resets size and color at the end.
     */
    private Paint MiColor = new Paint();
    
 
    
    Typeface fuente1;
    Typeface fuente2;
    Typeface fuente3;
    

    /**
     * Field initializers have already run at this point, so myFairies and MiColor exist before
     * onSharedPreferenceChanged uses them below.
     */
    TestPatternEngine() {
    	
    	 super();

    	    MiColor.setAntiAlias(true);
            MiColor.setTextSize(10);
            MiColor.setARGB(0xff, 0xff, 0xff, 0xff);
            
            FiltroSprite = new Paint();
            FiltroSprite.setAntiAlias(true);
            FiltroSprite.setARGB(0xff, 0xff, 0xff, 0xff);
            
		// Placeholder bitmaps fill all five used slots, so each slot holds a bitmap before the
		// preferences choose the real ones.
		loadSprite(Grafico_fondo,R.drawable.icon); 
		loadSprite(2,R.drawable.corazon1); 
		loadSprite(Grafico_foto,R.drawable.fotoejemplo); 
		loadSprite(Grafico_llama,R.drawable.llama5); 
		loadSprite(Grafico_vela,R.drawable.vela); 
        

  			
  			fuente1 =  Typeface.createFromAsset(getAssets(), "41309.ttf");
  			fuente2 =  Typeface.createFromAsset(getAssets(), "rage_italic.ttf");
  			fuente3 =  Typeface.createFromAsset(getAssets(), "6860.ttf");
  			MiColor.setTypeface(fuente1);
  			
		
  		// Registering the listener means later changes to the settings file call
  		// onSharedPreferenceChanged on this engine.
  		mPreferences = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
	  	mPreferences.registerOnSharedPreferenceChangeListener(this);
  		
    	
	  	// Reads the photo path before the settings are applied, so the first call below can load
	  	// the chosen photo rather than the placeholder.
	  	leerPathFoto();
	  	
		onSharedPreferenceChanged(mPreferences,null);
            
    }
    
    @Override
    public void onCreate(SurfaceHolder surfaceHolder) {
     
      super.onCreate(surfaceHolder);
      // Without this the engine receives no onTouchEvent calls, so particles, panning and the
      // candle toggle would not respond.
      setTouchEventsEnabled(true);
    }
    
    @Override
    public void onDestroy() {
      super.onDestroy();
      // Cancels any pending frame so the loop doesn't run after the engine is gone.
      mHandler.removeCallbacks(mDrawPattern);
      mPreferences.unregisterOnSharedPreferenceChangeListener(this);
      
            
     
    }
    
    

    public void onScaleEnd(ScaleGestureDetector detector) {
    }

	/**
	 * Both branches return true, so no scale change is applied.
	 */
	public boolean onScale(ScaleGestureDetector detector) {
		if (!isPreview() ) return true;
		
				
		
		return true;
	}

	public boolean onScaleBegin(ScaleGestureDetector detector) {
		// Finger spread at the start of a pinch, in pixels.
		distanciaScale=detector.getCurrentSpan();
		return true;
	}

	
	/**
	 * Built during field initialization with this engine as its listener; onTouchEvent feeds it
	 * every event.
	 */
	ScaleGestureDetector mScaleDetector = new ScaleGestureDetector(getBaseContext(), this);
	public volatile float distanciaScale=0;
    

    @Override
    public void onVisibilityChanged(boolean visible) {
         mVisible = visible;
        
			// Music stops whenever visibility changes, in either direction.
			if (musicplaying) stopMusic();
        
        if (visible) {
          drawFrame();
          
          // Seeds 20 particles (type 0) or 14 (other types) across the screen each time the
          // wallpaper becomes visible.
          if (fairies1) for (int r=0;r<(myFairies.graficoParticula==0?20:14);r++) myFairies.creaParticulaPantalla();

        } else {
          // Stops the repaint loop while hidden; drawFrame also declines to repost because
          // mVisible is false.
          mHandler.removeCallbacks(mDrawPattern);
        }
        
        if (!visible) {
            // Forces a full settings reload on the next painted frame, so a random background is
            // picked again after each hide.
            cambiaTodo=false;ordenCambiar=true;
        }
        
        
        
      }

    @Override
    public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
      super.onSurfaceChanged(holder, format, width, height);
      // Screen size must be measured before drawing, because every position in pintarFondo1
      // derives from it.
      initFrameParams();
      drawFrame();
    }

 
    @Override
    public void onSurfaceCreated(SurfaceHolder holder) {
      super.onSurfaceCreated(holder);
    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder holder) {
      super.onSurfaceDestroyed(holder);
      // Clearing mVisible here keeps drawFrame from reposting after the surface is gone.
      mVisible = false;
      mHandler.removeCallbacks(mDrawPattern);
    }

    @Override
    public void onOffsetsChanged(float xOffset, float yOffset,
        float xOffsetStep, float yOffsetStep, 
        int xPixelOffset, int yPixelOffset) {
    	
    	
    	// Launcher offsets move the pan only in this mode; otherwise drags in onTouchEvent set
    	// MiXOffset.
    	if (usaOldOffset) {
    		
    		MiXOffset=xOffset;
    		
    	}
    	
        drawFrame();
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
                	
    	float x=event.getX();
    	float y=event.getY();
    	
    	
    	  // On a press: update the quadrant counters, reset the drag tracking, spawn a burst of
    	  // particles and test for a tap on the candle.
    	  if (event.getAction() == MotionEvent.ACTION_DOWN) {

    		  
    		  
    		  // On a 1080-wide screen a tap at x=900 (>810) adds one to xTest and a tap at x=200
    		  // (<270) subtracts one.
    		  if ( x >  (AnchoDevice*3/4 )) xTest++;
      		  if ( x <  (AnchoDevice*1/4 )) xTest--;
      		  if ( y >  (AltoDevice*3/4 )) yTest++;
      		  if ( y <  (AltoDevice*1/4 )) yTest--;
    		  
      		activarMusica=0;
      		lastX=x;
      		lastY=y;
      		
    	   // Spawns 5 particles (type 0) or 3 (other types) at the finger.
    	   if (mVisible && fairies2) for (int r=0;r<(myFairies.graficoParticula==0?5:3);r++) myFairies.creaParticula((int)x,(int)y);

    	   
      		// Hit box: ±80*scale around the candle x and up to 160*scale above its base; at scale
      		// 2 that is 160 px each side and 320 px up.
      		int anchocandle=(int)(80 * scaleGlobal);
    		int alturacandle=(int)(160 * scaleGlobal);
    		
    		if (x > (xCandleGlobal-anchocandle))
     		  if (x < (xCandleGlobal+anchocandle))
     		     if (y > (yCandleGlobal-alturacandle))
     		    	 if (y < (yCandleGlobal+0))

     		    		 candleOnOff=!candleOnOff;
    		
    	} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
    		
    		// Dragging right pans left. On a 1080-wide screen a 540 px drag lowers the target by
    		// 0.1, and the result is clamped to 0..1.
    		if (!usaOldOffset) { 
    		MiXOffset=MiXOffset-((x-lastX)/AnchoDevice)*.2f;
    		if (MiXOffset<0) MiXOffset=0;
    		if (MiXOffset>1) MiXOffset=1;
    		}
    		
    		// During a drag each move event has a 40% chance of spawning one particle.
    		if (mVisible && fairies2 && Math.random()<.4) for (int r=0; r<1; r++) myFairies.creaParticula((int)x,(int)y);
    		

   		// Adds this step's Manhattan distance, so a move of 3 px across and 4 px down adds 7.
   		activarMusica=activarMusica+(int)(Math.abs(x-lastX)+Math.abs(y-lastY));
   		   		
    		lastX=x;
    		lastY=y;
    		
    		
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
        	
        	
        	
        }
    	
    	// Every event goes to the pinch detector, whatever its action.
    	mScaleDetector.onTouchEvent(event);
    	
        super.onTouchEvent(event);
    
      }


    
    
    
  	/**
  	 * Paints one frame, then schedules the next 20 ms later while visible. removeCallbacks comes
  	 * first so repeated calls from offset, surface and visibility events leave only one pending
  	 * frame.
  	 */
  	void drawFrame() {
  	    final SurfaceHolder holder = getSurfaceHolder();
  	    
    	// API 26 and later paint through a hardware-accelerated canvas; older versions use the
    	// software lockCanvas; both branches are otherwise the same.
    	if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
  	
  	    engineCanvas = null;
  	    
  	    try {
  	    	
  	    engineCanvas = holder.lockHardwareCanvas();
  		
  	      if (engineCanvas != null) {
  	        
  	    	  pintarWallpaper(engineCanvas);
  	    	  
  	      }
  	      
  	    } finally {
  	    // The canvas is posted in finally, so a throw while painting still releases the surface
  	    // lock.
  	    try { if (engineCanvas != null) holder.unlockCanvasAndPost(engineCanvas); } catch (Exception e) { e.printStackTrace(); }
  	    
  	      
  	    }
  	    mHandler.removeCallbacks(mDrawPattern);
  	    if (mVisible) {
	      mHandler.postDelayed(mDrawPattern, 20);
  	    }
    	} else {
       	  	    engineCanvas = null;
       	  	    
       	  	    try {
       	  	    	
       	  	      engineCanvas = holder.lockCanvas();
       	  		
       	  	      if (engineCanvas != null) {
       	  	        
       	  	    	  pintarWallpaper(engineCanvas);
       	  	    	  
       	  	      }
       	  	      
       	  	    } finally {
       	  	    try { if (engineCanvas != null) holder.unlockCanvasAndPost(engineCanvas); } catch (Exception e) { e.printStackTrace(); }
       	  	    
       	  	      
       	  	    }
       	  	    mHandler.removeCallbacks(mDrawPattern);
       	  	    if (mVisible) {
       		      mHandler.postDelayed(mDrawPattern, 20);
       	  	    }
       	  		
       		
       		
       		
    	}
  	  }
  
     
  	/**
  	 * Canvas of the frame being painted; the drawSprite and draw3DSprite helpers draw onto it, so
  	 * they only work during pintarWallpaper.
  	 */
  	public Canvas engineCanvas;
  	

		/**
		 * Applies any pending settings reload, updates timing and the encoded time of day, then
		 * draws the background scene and the particles over it.
		 */
		void pintarWallpaper(Canvas canvas) {

			if (ordenCambiar) {
		
			ordenCambiar=false;
			onSharedPreferenceChanged(mPreferences,null);
			}
			
			
				// The previous frame time is kept before the current time is read.
				lastTiempo = nowTiempo;
				nowTiempo = System.currentTimeMillis();
				contadorCiclos++;
				
				
				// Example: at 09:05:30 horaminutos = 9000 + 85 + 10 = 9095.
				Date ahora = new Date();
				int horaminutos=0;
				horaminutos=ahora.getHours()*1000;		
				horaminutos=horaminutos+(ahora.getMinutes()*17);
				horaminutos=horaminutos+(ahora.getSeconds()/3);
				
				horaDelDia1000=horaminutos;
			
				// Restore below undoes any canvas transform made while drawing this frame.
				canvas.save();
			
 			
			pintarFondo1(canvas);
			
			// Particles move first and are then drawn on top of the finished background.
			myFairies.mueveParticulas(contadorCiclos);
			myFairies.pintaParticulas(canvas,contadorCiclos);

		  canvas.restore();
		  
		  
	}
		
		
		

/**
 * Frees the old bitmap in the slot and allocates a blank ARGB_8888 one; the exception handler
 * returns false, for instance on an out-of-range slot.
 */
public  boolean createSprite(int SpriteSlot, int ancho, int alto){
	
	try {
	removeSprite(SpriteSlot);

	
	Sprites[SpriteSlot]=Bitmap.createBitmap(ancho, alto,Bitmap.Config.ARGB_8888);
		
	return true;
	
	} catch (Exception e) {
		
		return false;
	}
	
}

/**
 * Fills consecutive slots starting at SpriteSlot; it stops at the first failure, and slots already
 * created stay filled.
 */
public  boolean createSprites(int SpriteSlot, int cantidad, int ancho, int alto){
	
	for (int repe=0;repe<cantidad;repe++) {
		
		if (createSprite(SpriteSlot+repe, ancho, alto)==false) return false;
	}
	
	return true;
	
	
}

/**
 * Recycles the slot's bitmap but leaves the reference in place. An empty slot throws inside the
 * try, so the method returns false.
 */
public boolean removeSprite(int SpriteSlot){
	
    try { if (Sprites[SpriteSlot].isRecycled()==false) Sprites[SpriteSlot].recycle(); return true;} catch (Exception e) {return false;}
	
	
}

/**
 * The slot must hold a bitmap; these getters have no guard.
 */
public int getSpriteWidth(int SpriteSlot){
	
	return Sprites[SpriteSlot].getWidth();
	
	
}

public int getSpriteHeight(int SpriteSlot){
	
	return Sprites[SpriteSlot].getHeight();
	
	
}

/**
 * Replaces the slot's bitmap with a resource decoded at EngineInDensity; any exception gives
 * false.
 */
public boolean loadSprite(int SpriteSlot, int SpriteId){
	
	try {
	removeSprite(SpriteSlot);

	
	BitmapFactory.Options opcionesBitmap = new BitmapFactory.Options();

	opcionesBitmap.inTargetDensity=EngineInDensity;
	Sprites[SpriteSlot]=BitmapFactory.decodeResource(getResources(), SpriteId, opcionesBitmap);
       
	return true;
	
	} catch (Exception e) {
		
		return false;
	}
	
}

/**
 * inSampleSize divides each dimension, so a scaler of 2 gives a quarter of the pixels.
 */
public boolean loadScaledSprite(int SpriteSlot, int SpriteId, int scaler){
	
	try {
	removeSprite(SpriteSlot);


	BitmapFactory.Options opcionesBitmap = new BitmapFactory.Options();
	opcionesBitmap.inSampleSize=scaler;
	opcionesBitmap.inTargetDensity=EngineInDensity;
	Sprites[SpriteSlot]=BitmapFactory.decodeResource(getResources(), SpriteId, opcionesBitmap);
       	
	return true;
	
	} catch (Exception e) {
		
		return false;
	}
	
}

/**
 * Draws with its top-left corner at (x,y) using the current alpha and filter of FiltroSprite.
 */
public void drawSprite(int Sprite, int x, int y){
		engineCanvas.drawBitmap(Sprites[Sprite], x ,y, FiltroSprite);
    			
}

/**
 * Shifts (x,y) by the bitmap size to honor the anchor; a 100x60 bitmap at POS_CENTER drawn at
 * (200,200) starts at (150,170). Unknown anchor codes fall through unchanged.
 */
public void drawSprite(int Sprite, int x, int y, int alineado){
	switch(alineado)
	{

		case POS_UP_LEFT:
			break;
		case POS_UP_RIGHT:
			x -= Sprites[Sprite].getWidth();
			break;

		case POS_DOWN_LEFT:
			y -= Sprites[Sprite].getHeight();
			break;

		case POS_DOWN_RIGHT:
			x -= Sprites[Sprite].getWidth()  ;
			y -= Sprites[Sprite].getHeight();
			break;

		case POS_CENTER:
			x -= (Sprites[Sprite].getWidth() / 2);
			y -= (Sprites[Sprite].getHeight() / 2);
			break;

		case POS_UP_CENTER:
			x -= (Sprites[Sprite].getWidth() / 2);
			break;

		case POS_DOWN_CENTER:
			x -= (Sprites[Sprite].getWidth() / 2);
			y -= Sprites[Sprite].getHeight();
			break;

	}

	drawSprite(Sprite, x, y);

}

/**
 * Rotates by the given degrees on each axis with a Camera, then scales by Hf and Zf, and places
 * the pivot point, given as a fraction of width and height, at (x,y).
 */
public void draw3DSpriteTr(int Sprite, int x, int y, float anguloGradosX,float anguloGradosY,float anguloGradosZ,float Hf, float Zf, float PivotX, float PivotY) {
	
	int width = Sprites[Sprite].getWidth();
	int height = Sprites[Sprite].getHeight();	
	
			mCamera.save();

			mCamera.rotateX(anguloGradosX);
			mCamera.rotateY(anguloGradosY);
			mCamera.rotateZ(anguloGradosZ);

			mCamera.getMatrix(mMatrix);
			mCamera.restore();

			
			// Moving the pivot to the origin first makes rotation and scaling act about it; pivot
			// (0.5,1) puts the bottom center at (x,y).
			mMatrix.preTranslate(-(int)(width * PivotX), -(int)(height * PivotY));
			
			// Scaling and then translating keeps the pivot at exactly (x,y), whatever the scale.
			mMatrix.postScale(Hf,  Zf);  
			mMatrix.postTranslate(x, y);
	
			engineCanvas.drawBitmap(Sprites[Sprite], mMatrix, FiltroSprite);
			
		}

/**
 * Same placement as draw3DSpriteTr but reuses the camera's current state without new rotations.
 */
public void draw3DSpriteFast(int Sprite, int x, int y, float Hf, float Zf, float PivotX, float PivotY) {
	
	int width = Sprites[Sprite].getWidth();
	int height = Sprites[Sprite].getHeight();	
	
			mCamera.getMatrix(mMatrix);
			
			mMatrix.preTranslate(-(int)(width * PivotX), -(int)(height * PivotY));
			
			mMatrix.postScale(Hf,  Zf);  
			mMatrix.postTranslate(x, y);
	
			engineCanvas.drawBitmap(Sprites[Sprite], mMatrix, FiltroSprite);

	
}

public void setColor(int inA,int inR,int inG, int inB) {
	
	
	
	
	MiColor.setARGB(inA, inR, inG, inB);
		
}

/**
 * Splits a packed ARGB int, so 0x80FF0000 gives A=128, R=255, G=0, B=0.
 */
public void setColor(int colors) {
	
	
	int A=(colors >> 24) & 0xFF;
	int R=(colors >> 16) & 0xFF;
	int G=(colors >> 8) & 0xFF;
	int B=colors & 0xFF;
	
	
	MiColor.setARGB(A, R, G,B);
		
}


/**
 * Packs the channels into RGB ints: multipliers 255,128,0 give 0xFF8000. The filter multiplies
 * each pixel channel by mul/255 and then adds the add value.
 */
public void setColorFilterMulAdd(int muR, int muG, int muB, int aR, int aG, int aB) {
	

ColorFilter mColorFilter = new LightingColorFilter(65536 * muR + 256 * muG + muB, 65536 * aR + 256 * aG + aB);

FiltroSprite.setColorFilter(mColorFilter);

}

public void setColorFilterMulAdd(int RGBmul, int RGByA) {
	

	ColorFilter mColorFilter = new LightingColorFilter(RGBmul, RGByA);

	FiltroSprite.setColorFilter(mColorFilter);

	}

/**
 * An add value of 0 only darkens, or tints toward the multiplier color.
 */
public void setColorFilterMul(int RGBmul) {
	

	ColorFilter mColorFilter = new LightingColorFilter(RGBmul,0);

	FiltroSprite.setColorFilter(mColorFilter);

	}

/**
 * Affects every later bitmap draw until set again; pintarFondo1 restores 0xff after the flame.
 */
public void setAlpha(int valor) {
	

	
	FiltroSprite.setAlpha(valor);

	}

/**
 * Removes the color filter so later bitmaps draw with their own colors.
 */
public void resetColorFilterMulAdd() {
	

	FiltroSprite.setColorFilter(null);
	

}

public void setAntialias(boolean valor) {
	

	
	MiColor.setAntiAlias(valor);
	
	

}

/**
 * Only stores the resource id; playMusic creates the player later.
 */
public boolean loadMusic(int musicSlot, int musicId){
	
	try {
		
		
	Music[musicSlot]=musicId;
	
	return true;
	
	} catch (Exception e) {
		
		return false;
	}
	
}

/**
 * Stops any current player before building a new one from the stored resource id.
 */
public void playMusic(int musicSlot, boolean looping, int volume){
	
	if (musicplaying)  mPlayer.stop();	
	
	mPlayer = MediaPlayer.create(getBaseContext(), Music[musicSlot]);
	mPlayer.setVolume(volume,volume);
	mPlayer.setLooping(looping);

	mPlayer.start();
    musicplaying=true;
    
		
}

/**
 * Safe to call when nothing plays: mPlayer is touched only while musicplaying is true.
 */
public void stopMusic(){
		
	if (musicplaying)  mPlayer.stop();	
	
	musicplaying=false;
		
}



			
		


    


/**
 * Decodes the chosen photo into slot 0. It picks a sample size from the pixel count so large
 * photos use less memory, then rotates by the EXIF orientation. Any failure is caught and the slot
 * is left as it was after removeSprite.
 */
void cargaFoto1() {
	
			try {								
  				
  				

  		
  				removeSprite(Grafico_foto);
  				
  				
  				
  				BitmapFactory.Options opcionesBitmap = new BitmapFactory.Options();
 				opcionesBitmap.inSampleSize=1;
  				opcionesBitmap.inTargetDensity=EngineInDensity;
  				// With inJustDecodeBounds set, this decode only fills outWidth and outHeight and
  				// returns no bitmap.
  				opcionesBitmap.inJustDecodeBounds = true;
  				BitmapFactory.decodeFile(LiveWallpaperSettings.filePathSeleccionFoto1,opcionesBitmap);
  				// A 4000x3000 photo has 12,000,000 pixels, which is above 10,240,000, so it is
  				// decoded at sample size 4 (1000x750).
  				long pixelesFoto = opcionesBitmap.outHeight*opcionesBitmap.outWidth;				
  				if (pixelesFoto>40960*1000) opcionesBitmap.inSampleSize=8;
  				 else if (pixelesFoto>25600*1000) opcionesBitmap.inSampleSize=6;
  				 else if (pixelesFoto>10240*1000) opcionesBitmap.inSampleSize=4;
  				 else if (pixelesFoto>2560*1000) opcionesBitmap.inSampleSize=2;
  				
  				// The second pass decodes the real bitmap with the sample size just chosen.
  				opcionesBitmap.inJustDecodeBounds = false;
 				
  				 Sprites[Grafico_foto]= BitmapFactory.decodeFile(LiveWallpaperSettings.filePathSeleccionFoto1,opcionesBitmap);
 			  	
  		 	   // Starts as normal, so photos without an orientation tag keep the decoded bitmap as
  		 	   // is.
  		 	   int orientacion=ExifInterface.ORIENTATION_NORMAL;
	   		   Bitmap resized = Sprites[Grafico_foto];

			    ExifInterface exif=new ExifInterface(LiveWallpaperSettings.filePathSeleccionFoto1);
			    orientacion=exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
			    
			    
			    Log.w("ExifInteface .........", "rotation ="+orientacion );
			 
			    Log.e("orientation", "" + orientacion); 
			    Matrix matrix = new Matrix();

			    if(orientacion == ExifInterface.ORIENTATION_ROTATE_180) {
			        matrix.postRotate(180);
			        Log.w("in orientation", "" + orientacion); 
			        // A rotated copy is built only for the 90, 180 and 270 tags; mirrored
			        // orientations are left unrotated.
			        resized=Bitmap.createBitmap(Sprites[Grafico_foto], 0, 0,Sprites[Grafico_foto].getWidth(),Sprites[Grafico_foto].getHeight(), matrix, true);
			    }
			    else if(orientacion == ExifInterface.ORIENTATION_ROTATE_90) {
			        matrix.postRotate(90);
			        Log.e("in orientation", "" + orientacion); 
			        resized=Bitmap.createBitmap(Sprites[Grafico_foto], 0, 0,Sprites[Grafico_foto].getWidth(),Sprites[Grafico_foto].getHeight(), matrix, true);
			        
			    }
			    else if(orientacion == ExifInterface.ORIENTATION_ROTATE_270) {
			        matrix.postRotate(270);
			        Log.e("in orientation", "" + orientacion); 
			        resized=Bitmap.createBitmap(Sprites[Grafico_foto], 0, 0,Sprites[Grafico_foto].getWidth(),Sprites[Grafico_foto].getHeight(), matrix, true);
			        
			    }
			  
			    Sprites[Grafico_foto]= resized;
  				
  				
  				Log.w("", "Imagen cargada: " + opcionesBitmap.outWidth + " " + opcionesBitmap.outHeight);
    			
          	 } catch (Exception e)
     	{
          		
          		
    	} 

			
			// Set even when loading failed, so pintarFondo1's path comparison does not retry every
			// frame; the 100-frame check retries instead.
			ultimoPathCargado=LiveWallpaperSettings.filePathSeleccionFoto1;

}


    /**
     * Paints the background scene. The steps run in this order: fill color, the photo framed by
     * the chosen background, side and bottom bars, the background bitmap on top, then the candle
     * and the caption.
     */
    void  pintarFondo1(Canvas canvas) {
    	
    	 

     	   // A new path from the settings screen is picked up here on the next frame.
     	   if (ultimoPathCargado.compareTo(LiveWallpaperSettings.filePathSeleccionFoto1)!=0) cargaFoto1();
    		  
     	  // Every 100 frames, retries loading when a photo path is set but slot 0 is empty.
     	  if ((contadorCiclos%100==0) && (LiveWallpaperSettings.filePathSeleccionFoto1.length()>5) ) if (Sprites[Grafico_foto]==null) cargaFoto1();
     	  
     	   

	 	   // If the background is missing, the 1000x1000 defaults keep the math running and the
	 	   // frame is painted blue.
	 	   double ladoConF=1000,altoConF=1000;
		   try
		   {
			   ladoConF=Sprites[Grafico_fondo].getWidth();
			   altoConF=Sprites[Grafico_fondo].getHeight();
			   
		   }	catch (Exception e) 
	    	{
					 canvas.drawColor(0xff000088);
	    	} 
		   

		   // Scales the background to the screen height: a 1000-high bitmap on a 2000-high screen
		   // gives scale 2. At width 1500 that makes it 3000 wide, so on 1080 px there is 1920 px
		   // to pan over.
		   double escalaFondo=AltoDevice/altoConF;
		   double anchoExtraFondo=(ladoConF*escalaFondo)-AnchoDevice;	
			     	
		   int fotoadj=0;

		   // Moves the eased offset 10% of the remaining distance each frame; from 0.5 toward 1.0
		   // it reaches 0.55, then 0.595, and so on.
		   MiXOffsetAux=(MiXOffsetAux*.9f)+MiXOffset*.1f;
		   // Pans only when at least 10 px of background lie off-screen. Offset 1.0 with 1920
		   // extra shifts it left by 960 px, and 0.5 keeps it centered.
		   if (anchoExtraFondo>10) fotoadj=-(int)(anchoExtraFondo*(MiXOffsetAux-.5f));
		 
		   xxGlobal=(AnchoDevice/2)+fotoadj;
		   scaleGlobal=escalaFondo;
		   
		   // Half the scaled background width, less 2 px, so the side bars overlap its edges
		   // slightly.
		   int ladoEscaladoHalf=((int)(ladoConF*escalaFondo))/2-2;
		   
		   // Each background has its own fill color, used for the clear and for the bars that
		   // cover everything outside the background.
		   if (tipoBackgroundInt2==1) MiColor.setColor(0xff170007);
		   else if (tipoBackgroundInt2==2) MiColor.setColor(0xffd1a56b);
		   else if (tipoBackgroundInt2==3) MiColor.setColor(0xffe4e1dc);
		   else if (tipoBackgroundInt2==4) MiColor.setColor(0xffe0ceaa);
		   else if (tipoBackgroundInt2==5) MiColor.setColor(0xffae6325);
		   else if (tipoBackgroundInt2==6) MiColor.setColor(0xffae6325);
		   else if (tipoBackgroundInt2==7) MiColor.setColor(0xff46464a);
		   else if (tipoBackgroundInt2==8) MiColor.setColor(0xff103d9a);
		   else if (tipoBackgroundInt2==9) MiColor.setColor(0xffaf022f);
		   else if (tipoBackgroundInt2==10) MiColor.setColor(0xff3b1b1f);
		   else if (tipoBackgroundInt2==11) MiColor.setColor(0xff580e77);
		   			
		   // Clears the whole frame to the fill color; photo and background are drawn over it.
		   canvas.drawColor(MiColor.getColor());
		  
		   // The photo goes under the background so the frame drawn later covers it except where
		   // the background lets it show; each background has its own offset, tilt and target
		   // size.
		   if (tipoBackgroundInt2==1) {
	     	   try
	     	   {
	     	   
			       // Scale = 550*scale / min(70% of width, height). A 1000x800 photo uses 700, so
			       // at scale 2 it is drawn at 1100/700 ≈ 1.57 with a 25 degree Z tilt.
			       draw3DSpriteTr(Grafico_foto,xxGlobal+(int)(50*scaleGlobal),AltoDevice-(int)(680*scaleGlobal),0,0,25,(float)(550*scaleGlobal)/(Sprites[Grafico_foto].getWidth()*70/100<Sprites[Grafico_foto].getHeight()? Sprites[Grafico_foto].getWidth()*70/100: Sprites[Grafico_foto].getHeight()),(float)(550*scaleGlobal)/(Sprites[Grafico_foto].getWidth()*70/100<Sprites[Grafico_foto].getHeight()? Sprites[Grafico_foto].getWidth()*70/100: Sprites[Grafico_foto].getHeight()), 0.5f, 0.5f);
	    		   
	     	   }  catch (Exception e) 
		    	{
		    	}
		   }
         
		   if (tipoBackgroundInt2==2) {
	     	   try
	     	   {
	     	   
			       draw3DSpriteTr(Grafico_foto,xxGlobal+(int)(68*scaleGlobal),AltoDevice-(int)(464*scaleGlobal),0,0,-2,(float)(450*scaleGlobal)/(Sprites[Grafico_foto].getWidth()<Sprites[Grafico_foto].getHeight() *70/100? Sprites[Grafico_foto].getWidth(): Sprites[Grafico_foto].getHeight()*70/100),(float)(450*scaleGlobal)/(Sprites[Grafico_foto].getWidth()<Sprites[Grafico_foto].getHeight()*70/100 ? Sprites[Grafico_foto].getWidth(): Sprites[Grafico_foto].getHeight()*70/100), 0.5f, 0.5f);
	    		   
	     	   }  catch (Exception e) 
		    	{
		    	}
		   }
		   if (tipoBackgroundInt2==3) {
	     	   try
	     	   {
	     	   
			       draw3DSpriteTr(Grafico_foto,xxGlobal+(int)(0*scaleGlobal),AltoDevice-(int)(485*scaleGlobal),0,0,0,(float)(550*scaleGlobal)/(Sprites[Grafico_foto].getWidth()*70/100<Sprites[Grafico_foto].getHeight()? Sprites[Grafico_foto].getWidth()*70/100: Sprites[Grafico_foto].getHeight()),(float)(550*scaleGlobal)/(Sprites[Grafico_foto].getWidth()*70/100<Sprites[Grafico_foto].getHeight()? Sprites[Grafico_foto].getWidth()*70/100: Sprites[Grafico_foto].getHeight()), 0.5f, 0.5f);
	    		   
	     	   }  catch (Exception e) 
		    	{
		    	}
		   }
		   
		   if (tipoBackgroundInt2==4) {
	     	   try
	     	   {
	     	   
			       draw3DSpriteTr(Grafico_foto,xxGlobal+(int)(0*scaleGlobal),AltoDevice-(int)(520*scaleGlobal),0,0,4,(float)(700*scaleGlobal)/(Sprites[Grafico_foto].getWidth()<Sprites[Grafico_foto].getHeight()? Sprites[Grafico_foto].getWidth(): Sprites[Grafico_foto].getHeight()),(float)(700*scaleGlobal)/(Sprites[Grafico_foto].getWidth()<Sprites[Grafico_foto].getHeight()? Sprites[Grafico_foto].getWidth(): Sprites[Grafico_foto].getHeight()), 0.5f, 0.5f);
	    		   
	     	   }  catch (Exception e) 
		    	{
		    	}
		   }
		   
		   if ((tipoBackgroundInt2==5)) {
	     	   try
	     	   {
	     	   
			       draw3DSpriteTr(Grafico_foto,xxGlobal+(int)(105*scaleGlobal),AltoDevice-(int)(850*scaleGlobal),0,0,0,(float)(254*scaleGlobal)/(Sprites[Grafico_foto].getWidth()*85/100<Sprites[Grafico_foto].getHeight()? Sprites[Grafico_foto].getWidth()*85/100: Sprites[Grafico_foto].getHeight()),(float)(254*scaleGlobal)/(Sprites[Grafico_foto].getWidth()*85/100<Sprites[Grafico_foto].getHeight()? Sprites[Grafico_foto].getWidth()*85/100: Sprites[Grafico_foto].getHeight()), 0.5f, 0.5f);
	    		   
	     	   }  catch (Exception e) 
		    	{
		    	}
		   }
		   
		   if ((tipoBackgroundInt2==6)) {
	     	   try
	     	   {
	     	   
			       draw3DSpriteTr(Grafico_foto,xxGlobal+(int)(-3*scaleGlobal),AltoDevice-(int)(847*scaleGlobal),0,0,0,(float)(600*scaleGlobal)/(Sprites[Grafico_foto].getWidth()<Sprites[Grafico_foto].getHeight()? Sprites[Grafico_foto].getWidth(): Sprites[Grafico_foto].getHeight()),(float)(600*scaleGlobal)/(Sprites[Grafico_foto].getWidth()<Sprites[Grafico_foto].getHeight()? Sprites[Grafico_foto].getWidth(): Sprites[Grafico_foto].getHeight()), 0.5f, 0.5f);
	    		   
	     	   }  catch (Exception e) 
		    	{
		    	}
		   }
		   
		   if ((tipoBackgroundInt2==7)) {
	     	   try
	     	   {
	     	   
			       draw3DSpriteTr(Grafico_foto,xxGlobal+(int)(82*scaleGlobal),AltoDevice-(int)(455*scaleGlobal),0,0,0,(float)(377*scaleGlobal)/(Sprites[Grafico_foto].getWidth()<Sprites[Grafico_foto].getHeight() *74/100? Sprites[Grafico_foto].getWidth(): Sprites[Grafico_foto].getHeight()*74/100),(float)(377*scaleGlobal)/(Sprites[Grafico_foto].getWidth()<Sprites[Grafico_foto].getHeight()*74/100 ? Sprites[Grafico_foto].getWidth(): Sprites[Grafico_foto].getHeight()*74/100), 0.5f, 0.5f);
	    		   
	     	   }  catch (Exception e) 
		    	{
		    	}
		   }
		   
		   if ((tipoBackgroundInt2==8)) {
	     	   try
	     	   {
	     	   
			       draw3DSpriteTr(Grafico_foto,xxGlobal+(int)(-3*scaleGlobal),AltoDevice-(int)(335*scaleGlobal),0,0,334,(float)(450*scaleGlobal)/(Sprites[Grafico_foto].getWidth()<Sprites[Grafico_foto].getHeight() *99/100 ? Sprites[Grafico_foto].getWidth(): Sprites[Grafico_foto].getHeight()*99/100),(float)(450*scaleGlobal)/(Sprites[Grafico_foto].getWidth()<Sprites[Grafico_foto].getHeight()*99/100 ? Sprites[Grafico_foto].getWidth(): Sprites[Grafico_foto].getHeight()*99/100), 0.5f, 0.5f);
	    		   
	     	   }  catch (Exception e) 
		    	{
		    	}
		   }
		   
		   if ((tipoBackgroundInt2==9)) {
	     	   try
	     	   {
	     	   
			       draw3DSpriteTr(Grafico_foto,xxGlobal+(int)(-3*scaleGlobal),AltoDevice-(int)(335*scaleGlobal),0,0,334,(float)(450*scaleGlobal)/(Sprites[Grafico_foto].getWidth()<Sprites[Grafico_foto].getHeight()*99/100 ? Sprites[Grafico_foto].getWidth(): Sprites[Grafico_foto].getHeight()*99/100),(float)(450*scaleGlobal)/(Sprites[Grafico_foto].getWidth()<Sprites[Grafico_foto].getHeight()*99/100 ? Sprites[Grafico_foto].getWidth(): Sprites[Grafico_foto].getHeight()*99/100), 0.5f, 0.5f);
	    		   
	     	   }  catch (Exception e) 
		    	{
		    	}
		   }
		   
		   if ((tipoBackgroundInt2==10)) {
	     	   try
	     	   {
	     	   
			       draw3DSpriteTr(Grafico_foto,xxGlobal+(int)(16*scaleGlobal),AltoDevice-(int)(490*scaleGlobal),0,0,0,(float)(420*scaleGlobal)/(Sprites[Grafico_foto].getWidth()*68/100<Sprites[Grafico_foto].getHeight() ? Sprites[Grafico_foto].getWidth()*68/100: Sprites[Grafico_foto].getHeight()),(float)(420*scaleGlobal)/(Sprites[Grafico_foto].getWidth()*68/100<Sprites[Grafico_foto].getHeight() ? Sprites[Grafico_foto].getWidth()*68/100: Sprites[Grafico_foto].getHeight()), 0.5f, 0.5f);
	    		   
	     	   }  catch (Exception e) 
		    	{
		    	}
		   }
		   
		   if ((tipoBackgroundInt2==11)) {
	     	   try
	     	   {
	     	   
	     		   draw3DSpriteTr(Grafico_foto,xxGlobal+(int)(0*scaleGlobal),AltoDevice-(int)(485*scaleGlobal),0,0,0,(float)(660*scaleGlobal)/(Sprites[Grafico_foto].getWidth()<Sprites[Grafico_foto].getHeight()*100/100 ? Sprites[Grafico_foto].getWidth(): Sprites[Grafico_foto].getHeight()*100/100),(float)(660*scaleGlobal)/(Sprites[Grafico_foto].getWidth()<Sprites[Grafico_foto].getHeight()*100/100 ? Sprites[Grafico_foto].getWidth(): Sprites[Grafico_foto].getHeight()*100/100), 0.5f, 0.5f);
	    		   
	     	   }  catch (Exception e) 
		    	{
		    	}
		   }
		   
		   
		   // The bars reach 3000 px past the screen edges so they cover any off-screen part of the
		   // panned scene.
		   int rectWidth=3000;
		   
		   // Backgrounds 5 and 6 are drawn three times side by side, so their bars start three
		   // half-widths out rather than one.
		   if ((tipoBackgroundInt2==5) || (tipoBackgroundInt2==6)) canvas.drawRect(-rectWidth, 0, (AnchoDevice/2)+fotoadj-(ladoEscaladoHalf*3), AltoDevice, MiColor);
		   else canvas.drawRect(-rectWidth, 0, (AnchoDevice/2)+fotoadj-ladoEscaladoHalf, AltoDevice, MiColor);
		   
		   if ((tipoBackgroundInt2==5) || (tipoBackgroundInt2==6)) canvas.drawRect((AnchoDevice/2)+fotoadj+(ladoEscaladoHalf*3),0,rectWidth, AltoDevice, MiColor);
		   else canvas.drawRect((AnchoDevice/2)+fotoadj+ladoEscaladoHalf, 0, rectWidth, AltoDevice, MiColor);
		   
		   // Covers the strip below the screen height, which initFrameParams raised above the real
		   // display height.
		   canvas.drawRect(-rectWidth, AltoDevice, +rectWidth, AltoDevice+1000, MiColor);
		   
		   // Backgrounds are anchored at bottom center on the panned center x; for 5 and 6, copies
		   // sit one full width to each side with the overlay at the top of each.
		   try{
			   if (tipoBackgroundInt2==5 || tipoBackgroundInt2==6) {
				   draw3DSpriteTr(Grafico_fondo,(AnchoDevice/2)+fotoadj,AltoDevice,0,0,0,(float)escalaFondo,(float)escalaFondo, 0.5f, 1f);
	
			       draw3DSpriteTr(2,(AnchoDevice/2)+fotoadj-(2*ladoEscaladoHalf),0,0,0,0,(float)escalaFondo,(float)escalaFondo, 0.5f, 0f);
				   draw3DSpriteTr(2,(AnchoDevice/2)+fotoadj+(2*ladoEscaladoHalf),0,0,0,0,(float)escalaFondo,(float)escalaFondo, 0.5f, 0f);
	
				   draw3DSpriteTr(Grafico_fondo,(AnchoDevice/2)+fotoadj-(2*ladoEscaladoHalf),AltoDevice,0,0,0,(float)escalaFondo,(float)escalaFondo, 0.5f, 1f);
				   draw3DSpriteTr(Grafico_fondo,(AnchoDevice/2)+fotoadj+(2*ladoEscaladoHalf),AltoDevice,0,0,0,(float)escalaFondo,(float)escalaFondo, 0.5f, 1f);
			   }else {
				   draw3DSpriteTr(Grafico_fondo,(AnchoDevice/2)+fotoadj,AltoDevice,0,0,0,(float)escalaFondo,(float)escalaFondo, 0.5f, 1f);
		       
			   }
		
	      } catch (Exception e) 
	    	{
	    	   canvas.drawColor(0xff000022);
	    	}

	   		       
		   // The candle is placed relative to the panned center, so it moves with the scene;
		   // background 1 sets it higher and further right.
		   if (candleSize2>0.1f) { 
			   int posicionY, posicionX;	
		   
		     if (tipoBackgroundInt2==1) {
		  	   posicionY=AltoDevice-(int)(160*scaleGlobal);  	
		  	   posicionX=xxGlobal+(int)(-300*scaleGlobal);
		     } else {
			   posicionY=AltoDevice-(int)(140*scaleGlobal);  	
			   posicionX=xxGlobal+(int)(-350*scaleGlobal);
		       
			 }
		   
		   	 float contEscal=1;
		   	 // Two sine waves give a height wobble of up to ±13% (0.87..1.13); the width wobble is
		   	 // ±8%, and the tilt swings by up to ±3.5 degrees.
		   	 contEscal=1+(float)(Math.sin((contadorCiclos%100000)*0.17)*0.07f);
		   	 contEscal=contEscal+(float)(Math.sin((contadorCiclos%100000)*0.13)*0.06f);
		   	 
		   	 float contEscalX=1;
		   	  contEscalX=1+(float)(Math.sin((contadorCiclos%100000)*0.11)*0.08f);
		   	  
		   	  float contRotZ=0;
		   	  contRotZ=contRotZ+(float)(Math.sin((contadorCiclos%100000)*0.05)*2);
		   	  contRotZ=contRotZ+(float)(Math.sin((contadorCiclos%100000)*0.07)*1.5);
		   	  
		   	  // Saved for the tap hit test in onTouchEvent.
		   	  xCandleGlobal=posicionX;
		   	  yCandleGlobal=posicionY;
		   	 
		     
		   	  // The candle body is drawn opaque, and the flame at alpha 0xda so the scene shows
		   	  // slightly through it.
		   	  setAlpha(0xff);
		   	 draw3DSpriteTr(Grafico_vela,posicionX  ,posicionY,0,0,0,(float)scaleGlobal,(float)scaleGlobal,.49f,.40f);
		   	
		      setAlpha(0xda); 
		      // The flame is anchored at its bottom center on the candle position and scaled by
		      // the scene, the size setting and the flicker.
		      if (candleOnOff) draw3DSpriteTr(Grafico_llama,posicionX ,posicionY,0,0,contRotZ,(float)scaleGlobal*candleSize2*contEscal,(float)scaleGlobal*candleSize2*contEscalX,.5f,1f);
			   
			
			  setAlpha(0xff); 
		   
		   }
		   // Empty text skips the caption entirely.
		   if (miTexto1.length()>0) {
			   
			   
			   MiColor.setColor(color);
			    
			   // Longer text gets smaller: on a 2000-high screen a 13-char caption gets size
			   // 3333/20 = 166.
			   MiColor.setTextSize((5*AltoDevice/3)/(miTexto1.length()+7) );
			   MiColor.setTextAlign(Paint.Align.CENTER);
			   
				   if (tipoBackgroundInt2==7) {
					   	canvas.drawText(miTexto1, AnchoDevice/2 + AltoDevice / 12, AltoDevice/8, MiColor);

				   } else if ((tipoBackgroundInt2==5) || (tipoBackgroundInt2==6)) { 
						 canvas.drawText(miTexto1, AnchoDevice/2 , AltoDevice*5/8, MiColor);
				   } else if ((tipoBackgroundInt2==10)) {
					   
					   MiColor.setTextAlign(Paint.Align.LEFT);
						   canvas.drawText(miTexto1, AnchoDevice/2  + AnchoDevice*5/100 +fotoadj- ladoEscaladoHalf , AltoDevice*95/100, MiColor);
						 
				   } else if ((tipoBackgroundInt2==11)) {
					   
					   // The shadow is drawn 3 px right and down in a translucent color, then the
					   // text in the chosen color over it.
					   int shadow = 0xB032113E;
					   MiColor.setColor(shadow);
					     canvas.drawText(miTexto1, AnchoDevice/2  + 3 , AltoDevice*12/100 + 3, MiColor);
						   
					   MiColor.setColor(color);   
						 canvas.drawText(miTexto1, AnchoDevice/2  , AltoDevice*12/100, MiColor);
						 
				   } else {
					   canvas.drawText(miTexto1, AnchoDevice/2, AltoDevice/7, MiColor);
				 
				   }
			   
		   
		   
		   }

			
			// Resets the text size and color changed above, so the next frame starts from known
			// values.
			MiColor.setTextSize(40);
			MiColor.setARGB(0xff, 0xff, 0xff, 0xff);
	   	
	   
    }
    

    
    

/**
 * Measures the display, stores width, height, min and max, records rotation and passes the sizes
 * to the particle system.
 */
void initFrameParams() {
	
	     
	DisplayMetrics dm = new DisplayMetrics();
    WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE); 
    Display display = wm.getDefaultDisplay();
    display.getMetrics(dm);
    
    AnchoDevice = dm.widthPixels;
    AltoDevice=dm.heightPixels;
    
    
    // Inflates the height by 100/90, so 1800 becomes 2000; the scene is scaled and bottom-anchored
    // against this taller value.
    AltoDevice=AltoDevice*100/90;
    
    if (AnchoDevice>=AltoDevice) {MinDevice=AltoDevice;MaxDevice=AnchoDevice;}
    else {MinDevice=AnchoDevice;MaxDevice=AltoDevice;}
    
    // getOrientation returns the Surface rotation constant, so 90 and 270 count as horizontal.
    int canvasrotation =display.getOrientation();
    
    if ((canvasrotation==Surface.ROTATION_0)||(canvasrotation==Surface.ROTATION_180)) mHorizontal=false;
    else mHorizontal=true;
	
	
	myFairies.setCoordenadas(AnchoDevice, AltoDevice, MinDevice, MaxDevice);
	

	}


}	
    
}
