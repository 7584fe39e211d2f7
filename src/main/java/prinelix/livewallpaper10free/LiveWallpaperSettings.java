/*
 * Presents the wallpaper's preference screen, stored under LiveWallpaper.SHARED_PREFS_NAME, with
 * share, rate and store buttons and a banner ad, and drives picking a background photo from the
 * gallery. Opening the screen also advances the interstitial counter held in Preview, then shows,
 * reloads or creates that shared interstitial. The photo button, or setting
 * livewallpaper_background to "3", calls selectImage, and onActivityResult turns the picked image
 * into a file path. That path lives in the static filePathSeleccionFoto1, is saved to the private
 * file "pathcf1" by guardarPathFoto and read back by leerPathFoto, while estadoSeleccionFoto
 * tracks the pick.
 */
package prinelix.livewallpaper10free;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class LiveWallpaperSettings extends PreferenceActivity
	implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Read here and in Preview; when false no banner or interstitial is created or requested.
	 */
	public static boolean tieneAnuncios = true;
	/**
	 * When false the share, rate and store buttons stay hidden and get no listeners.
	 */
	public static boolean autoPublicidad = true; //Nuestros productos o no.

	private AdView adView;			//publicidad google

	private InterstitialAd mInterstitialAd;
	private AdRequest.Builder adRequestBuilder;	

	private static final int REQUEST_SELECT_PHOTO = 1;

	public static final int ESTADO_SELECCION_FOTO_NADA = 0;
	public static final int ESTADO_SELECCION_FOTO_ESPERANDO = 1;	
	public static final int ESTADO_SELECCION_FOTO_EXITO = 2;
	public static final int ESTADO_SELECCION_FOTO_FALLO = 3;

	/**
	 * Static so other classes can poll the pick: selectImage sets ESPERANDO, and onActivityResult
	 * sets FALLO, then EXITO only once a path has been stored.
	 */
	public static int estadoSeleccionFoto;

	public static String filePathSeleccionFoto1="";

	/**
	 * True only when the banner was built in onCreate; the lifecycle methods check it because
	 * adView is null otherwise.
	 */
	boolean usaAdView;

	/**
	 * Volatile because the retry thread's posted runnable reads it after onDestroy sets it; once
	 * true, pending retries no longer reload.
	 */
	volatile boolean haTerminado=false;

	AdRequest adRequest;

	private boolean servicioAdmobDisponible(){
	    GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
	    int result = googleAPI.isGooglePlayServicesAvailable(this);
	    if(result != ConnectionResult.SUCCESS) {
	        return false;
	    }
	    return true;
	}
		 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		// Each opening of this screen counts once. A loaded interstitial is shown at once, while
		// an unloaded one is requested again only on even counts, so with the counter going 1, 2,
		// 3 only the second opening asks. With no interstitial yet, one is created if Play
		// services are present and ads are on.
		Preview.contadorInterstitial++;
		if( Preview.mInterstitialAd!=null){
			
			if (Preview.mInterstitialAd.isLoaded()) {
				
				Preview.mInterstitialAd.show();
				
			}else {
				//Pedir otro anuncio
				
				if( (Preview.contadorInterstitial%2==0) && 
					this.servicioAdmobDisponible() &&
					tieneAnuncios)
					Preview.mInterstitialAd.loadAd(Preview.adRequestBuilder.build());
			}
		}
		else{
			if( this.servicioAdmobDisponible() &&
				tieneAnuncios)
				Preview.creaInterstitial(this);
		}
		
		
		
		// The name must be set before the XML is inflated so the values go to the same store the
		// wallpaper reads.
		getPreferenceManager().setSharedPreferencesName(LiveWallpaper.SHARED_PREFS_NAME);
		addPreferencesFromResource(R.xml.livewallpaper_settings);

		setContentView(R.layout.botones);
		// While registered, every changed key reaches onSharedPreferenceChanged; undone in
		// onDestroy.
		getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

		//Seleccionar background img
		findPreference("livewallpaper_boton_foto").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				selectImage();			
				return true;
			}
		});

		ImageButton botondemo2 = findViewById(R.id.botondemo2);
		botondemo2.setVisibility(View.GONE);	

		if( autoPublicidad ){					
			botondemo2.setOnClickListener(new ImageButton.OnClickListener() {      
				@Override
				public void onClick(View v) {                	
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example+Developer")));
			    }
			});
		}
		
		
		LinearLayout botonCompartir = findViewById(R.id.boton_compartir);
		botonCompartir.setVisibility(View.GONE);
		
		LinearLayout botonPuntuar = findViewById(R.id.boton_puntuar);
		botonPuntuar.setVisibility(View.GONE);
		
		if( autoPublicidad ){
			botonCompartir.setVisibility(View.VISIBLE);		
			botonPuntuar.setVisibility(View.VISIBLE);
			
			botonCompartir.setOnClickListener(new LinearLayout.OnClickListener() {
				@Override
				public void onClick(View v) {
					try{
						Intent sharingIntent = new Intent(Intent.ACTION_SEND);
						sharingIntent.setType("text/plain");
						
						sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Romantic Wallpaper HD");
						String shareBody = "\n"+"Let me recommend you this app:\n"+
								"\n"+"https://play.google.com/store/apps/details?id=" +  LiveWallpaperSettings.class.getPackage().getName()+"\n"+"\n";
						sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
						startActivity(Intent.createChooser(sharingIntent, "Choose one"));
					}
					catch(Exception e){
						
					}
				}
			});
			
			botonPuntuar.setOnClickListener(new LinearLayout.OnClickListener() {
				@Override
				public void onClick(View v) {
					try{
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + LiveWallpaper.class.getPackage().getName())));
					}
					catch(Exception e){
						
					}
				}
			});
			
		}
		//Fin Botones



		leerPathFoto();

		usaAdView=false;
		if( servicioAdmobDisponible() &&
			tieneAnuncios){

			usaAdView=true;
			//AdMob			
			adView = new AdView(this);
			adView.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
			adView.setAdSize(AdSize.LARGE_BANNER);

			LinearLayout layout = findViewById(R.id.para_banner);
			layout.addView(adView);

			adRequest = new AdRequest.Builder().build();
			adView.setAdListener(new AdListener(){

				// Delay in ms before the next retry. One listener serves the whole activity, so
				// the delay grows across failures: 1000, then 2000, then 3000.
				int pausa=1000;				

				@Override
				public void onAdClosed() {
				}

				@Override
				public void onAdFailedToLoad(final int errorCode) {

					// Reintenta la carga tras una pausa que crece en cada fallo
					new Thread () {
						// The sleep runs off the UI thread, and the reload is posted back to the
						// UI thread. pausa grows only after the sleep, so the first retry waits
						// 1000 ms.
						public void run () {

							try {
								Log.w("falloSettings", "Fallo al cargar anuncio="+errorCode+"   pausa="+pausa);
								sleep(pausa);
								pausa+=1000;

								runOnUiThread(new Runnable() {
									public void run() {
										// Skips the reload if the activity was destroyed during
										// the sleep, since adView has been destroyed by then.
										if( haTerminado ) return;
										adRequest = new AdRequest.Builder().build();
										adView.loadAd(adRequest);
									}
								});


							}catch (Exception e) {
								Log.e("tag",e.getMessage());
							}
						}
					}.start ();            
				}

				@Override
				public void onAdLeftApplication() {
				}

				@Override
				public void onAdOpened() {
				}

				@Override
				public void onAdLoaded() {
				}});

			adView.loadAd(adRequest);
			
		}



	}


	@Override
	public void onPause() {
		if( usaAdView )
			adView.pause();        
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();		
		if( usaAdView )
			adView.resume();
	}


	@Override
	protected void onDestroy() {
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);

		if( usaAdView )
			adView.destroy();
		super.onDestroy();       
		// Set last; a retry that is already sleeping checks this flag before touching adView.
		haTerminado=true;


	}
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		
		
			//Debes saber que es de tipo Image
			//Si pulsas el boton Image Background
			final boolean haPulsaoBackGroundImage;

			// Reacts only to the livewallpaper_background key and only when its value is "3",
			// compared ignoring case, with "2" when absent; any other key or value opens nothing.
			if ( key.compareTo("livewallpaper_background")==0 &&
				(sharedPreferences.getString("livewallpaper_background", "2").compareToIgnoreCase("3")==0)    )
				haPulsaoBackGroundImage=true;
			else
				haPulsaoBackGroundImage=false;


			if( haPulsaoBackGroundImage  )
				selectImage();

	}	


	/**
	 * Starts the gallery picker and the storage permission request one after the other. The
	 * permission answer reaches onRequestPermissionsResult and the image reaches onActivityResult,
	 * both under REQUEST_SELECT_PHOTO.
	 */
	public void selectImage() {  

		estadoSeleccionFoto=ESTADO_SELECCION_FOTO_ESPERANDO;		
		Intent intentSelectPhoto = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI );

		startActivityForResult(intentSelectPhoto, REQUEST_SELECT_PHOTO);

		ActivityCompat.requestPermissions(this,
				new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
				REQUEST_SELECT_PHOTO);

	}  


	@Override
	public void onRequestPermissionsResult(int requestCode,
									String[] permissions, int[] grantResults) {
		// A refusal shows a toast, while a grant does nothing further here.
		switch (requestCode) {
			case REQUEST_SELECT_PHOTO: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				} else {
					Toast.makeText(this, "Permission denied to read your External storage", Toast.LENGTH_SHORT).show();
				}
				return;
			}

		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch( requestCode ){
		case REQUEST_SELECT_PHOTO: 
			// Set first so a cancelled pick, or any break below, leaves the failed state.
			estadoSeleccionFoto=ESTADO_SELECCION_FOTO_FALLO;
			if (resultCode == RESULT_OK) {
				Uri selectedImageUri = data.getData();
				String[] projection = { MediaStore.MediaColumns.DATA };				
				Cursor cursor =getContentResolver().query(selectedImageUri, projection, null, null,null);			
				// The path comes from the MediaStore DATA column of the first row. No cursor, no
				// row or no path there leaves FALLO.
				if( cursor==null ) break;
				int columna=cursor.getColumnIndex(projection[0]);
				String path=cursor.moveToFirst() && columna!=-1 ? cursor.getString(columna) : null;
				cursor.close();
				if( path==null ) break;
				filePathSeleccionFoto1 =path;

				// The path is written to "pathcf1" and read straight back, so the field ends up
				// holding what the file returns, at most 300 characters.
				guardarPathFoto();
				leerPathFoto();

				estadoSeleccionFoto=ESTADO_SELECCION_FOTO_EXITO;
			}
			break;
		}



	}


	/**
	 * Reads up to 300 chars of "pathcf1" into the static path and returns true when the text
	 * contains a '.'. new String(charBuffer) always has 300 chars, so the unread tail is '\0', and
	 * cutting to leidos drops it: storing "/a/b.jpg" reads 8 chars, finds a dot at index 4, and
	 * yields "/a/b.jpg" again. A missing file returns false and keeps the old path.
	 */
	public boolean leerPathFoto(){
		FileInputStream inputStream=null;
		int leidos;

		try {

			inputStream = openFileInput("pathcf1");
			InputStreamReader inputStreamReader= new InputStreamReader(inputStream);

			char[] charBuffer = new char[300];

			leidos=inputStreamReader.read(charBuffer);
			filePathSeleccionFoto1= new String(charBuffer);

			inputStreamReader.close();

		} catch (IOException e) {
			return false;
		}

		//Cortar mientras haya basura al principio o al final
		//Se supone que hay algo de basura con \0
		//Se conserva lo leido, con toda la extension tras el ultimo punto

		int pos=filePathSeleccionFoto1.lastIndexOf('.');
		if( pos==-1) return false;

		filePathSeleccionFoto1=filePathSeleccionFoto1.substring(0,leidos);

		return true;

	}

	/**
	 * Overwrites "pathcf1" in app-private storage with the current path; nothing is written when
	 * the path is null, and write errors are only printed.
	 */
	public void guardarPathFoto(){

		if( filePathSeleccionFoto1==null ) return;

		FileOutputStream outputStream;

		try {
			outputStream = openFileOutput("pathcf1", Context.MODE_PRIVATE);
			OutputStreamWriter outputStreamWriter= new OutputStreamWriter(outputStream);
			outputStreamWriter.write(filePathSeleccionFoto1);
			outputStreamWriter.flush();
			outputStreamWriter.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
}
