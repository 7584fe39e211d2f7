/*
 * Launch screen of the app. Its buttons start the system live wallpaper picker aimed at
 * LiveWallpaper, open LiveWallpaperSettings, or open a privacy page, while a banner ad and a short
 * "Loading" dialog are shown. It also owns the static interstitial, its request builder and the
 * counter that LiveWallpaperSettings uses. The interstitial is discarded and recreated on every
 * creation of this activity. A Handler closes the dialog 1000 ms after it opens.
 */
package prinelix.livewallpaper10free;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class Preview extends Activity {
	
	private ProgressDialog pd;

	boolean usaAdView;

	volatile boolean haTerminado=false;

	AdRequest adRequest;
	private AdView adView;		

	/**
	 * Incremented by each opening of LiveWallpaperSettings and never reset here; its parity
	 * decides whether an unloaded interstitial is requested again.
	 */
	public static int contadorInterstitial=0;
	
	/**
	 * Shared with LiveWallpaperSettings, which shows or reloads it; stays null until
	 * creaInterstitial runs.
	 */
	public static InterstitialAd mInterstitialAd;	
	public static AdRequest.Builder adRequestBuilder;
	

	private boolean servicioAdmobDisponible(){
	    GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
	    int result = googleAPI.isGooglePlayServicesAvailable(this);
	    if(result != ConnectionResult.SUCCESS) {
	        return false;
	    }
	    return true;
	}
	
	/**
	 * Replaces both static fields with a new interstitial and builder and starts the first load at
	 * once. The builder is kept so later reloads can build fresh requests from it.
	 */
	static public void creaInterstitial(Context mainContext){
		// Create the InterstitialAd and set the adUnitId.
		 mInterstitialAd = new InterstitialAd(mainContext);
		 mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/2222222222");
		 
		 adRequestBuilder = new AdRequest.Builder();
		 
		 // Begin loading your interstitial.
		 mInterstitialAd.loadAd(adRequestBuilder.build());
		 
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.inicio);

		ImageButton botonSet = findViewById(R.id.botonset);
		Button botonSettings = findViewById(R.id.botonsettings);
		Button botonYour = findViewById(R.id.botonyour);
		Button botonPrivacy = findViewById(R.id.botonprivacy);
		
		botonPrivacy.setOnClickListener(new View.OnClickListener() {          
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy-policy.example/home")));
				}
		});

		// With the button hidden, its listener below cannot be triggered.
		botonYour.setVisibility(View.GONE);

		botonSet.setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) {

				// Lanza el conjunto de acciones para activar el Livewall
				Intent intent = new Intent();
				// From JELLY_BEAN on, the intent names LiveWallpaper's component so the system
				// opens its preview directly; older versions only get the general chooser.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){                    

					intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
					String ourPackage = LiveWallpaper.class.getPackage().getName();
					String ourClass = LiveWallpaper.class.getCanonicalName();
					intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(ourPackage, ourClass));
				}
				else
					intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
				startActivityForResult(intent, 0);                    
			}
		});


		//Ir a los setting        
		botonSettings.setOnClickListener(new View.OnClickListener() {          
			public void onClick(View v) {
				try {                
					Intent intent = new Intent(getApplicationContext(), prinelix.livewallpaper10free.LiveWallpaperSettings.class);                      
					startActivity(intent);

				} catch (ActivityNotFoundException e) { e.printStackTrace(); }
			}
		});    

		//Ir a los que no son setting        
		botonYour.setOnClickListener(new View.OnClickListener() {          
			public void onClick(View v) {                	
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example+Developer")));
			}
		});

		//Publicidad Admob

		usaAdView=false;
		// Cleared first so an interstitial from an earlier creation is not reused; when ads cannot
		// run it stays null.
		mInterstitialAd=null;
		if( servicioAdmobDisponible() &&
			LiveWallpaperSettings.tieneAnuncios){
			
			creaInterstitial(this);
			
			usaAdView=true;			
			adView = new AdView(this);			
			adView.setAdUnitId("ca-app-pub-0000000000000000/3333333333");
			adView.setAdSize(AdSize.SMART_BANNER);

			LinearLayout layout = findViewById(R.id.para_banner_2);
			layout.addView(adView);

			adRequest = new AdRequest.Builder().build();
			
			adView.setAdListener(new AdListener(){

				// Unlike the settings banner, this one retries only once. The first failure clears
				// the flag and reloads at once, and later failures are ignored.
				boolean recargar=true;

				@Override
				public void onAdClosed() {
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					// Solo se reintenta una vez
					if( recargar ){
						Log.w("falloPreview", "Fallo al cargar anuncio="+errorCode);
						recargar=false;

							adRequest = new AdRequest.Builder().build();
							adView.loadAd(adRequest);						
					}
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
		
		pd = ProgressDialog.show(this, "", "Loading");
		// The dialog closes after 1000 ms regardless of ad loading.
		timeoutProgressDialog(1000);
		
	}//Fin del onCreate
	
	/**
	 * Dismissal runs on the UI thread, and any exception from dismiss is ignored.
	 */
	private void quitaProgressDialog(){		
		
		runOnUiThread(new Runnable() {                	
            public void run() {
            	try{ 
            		pd.dismiss(); 
            	}
            	catch(Exception e){
            		
            	}
            }
		});
	}
	
	public void timeoutProgressDialog(long duration){		
		(new Handler()).postDelayed(new Runnable() {
			public void run() {
					quitaProgressDialog();
			}
		}, duration);
	}




	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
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
		if( usaAdView )
			adView.destroy();
		pd.dismiss();
		super.onDestroy();       
		haTerminado=true;
	}
}
