/*
 * Tests the settings screen: its preferences and buttons, how each opening shows or reloads the
 * shared interstitial, the photo pick from permission request to saved path, the share and rate
 * intents, and the two readers of the saved path. Media stands in for the media store and answers
 * every query with one fixed path. Interstitial replaces the ad, counting loads and shows and
 * reporting loaded only when a test sets it. Static fields on Preview and LiveWallpaperSettings
 * carry state between openings, so tests set them before counting.
 */
package prinelix.livewallpaper10free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/** The phone's media store: one image row whose DATA column holds the path. */
	public static class Media extends ContentProvider {
		/**
		 * Returning true marks the provider as ready, so queries reach it.
		 */
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
			// Uri and selection are ignored, and the row holds a single value, so it fits only a
			// one-column projection; MatrixCursor.addRow rejects a row of another length.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] {"/storage/emulated/0/DCIM/beach.jpeg"});
			return cursor;
		}
		/**
		 * Only reads are served; the other operations return null or 0 and change nothing.
		 */
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues v) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/** An interstitial that records what the settings screen asks of it. */
	static class Interstitial extends InterstitialAd {
		/**
		 * loaded decides what isLoaded reports, which lets a test choose whether the screen shows
		 * the ad.
		 */
		boolean loaded;
		int loads, shows;
		/**
		 * The base constructor needs a context, so the application's is passed.
		 */
		Interstitial() { super(RuntimeEnvironment.getApplication()); }
		/**
		 * No network request is made; each call is only counted.
		 */
		@Override public void loadAd(AdRequest request) { loads++; }
		@Override public boolean isLoaded() { return loaded; }
		@Override public void show() { shows++; }
	}

	/** The picker's request, beside the permission request that starts with it. */
	private static Intent picker(LiveWallpaperSettings settings) {
		Intent started;
		// Requests come back in start order, and the permission request sits beside the pick, so
		// the loop skips entries until the ACTION_PICK one. If no pick was started, the null it
		// reaches fails the test.
		do started = shadowOf(settings).getNextStartedActivityForResult().intent;
		while (!Intent.ACTION_PICK.equals(started.getAction()));
		return started;
	}

	private static LiveWallpaperSettings open() {
		// setup runs create, start and resume, so views and preferences exist before the checks.
		return Robolectric.buildActivity(LiveWallpaperSettings.class).setup().get();
	}

	@Test
	public void opensWithPreferencesButtonsAndBanner() {
		LiveWallpaperSettings settings = open();
		assertEquals("livewallpapersettings", settings.getPreferenceManager().getSharedPreferencesName());
		for (String key : new String[] {"livewallpaper_background2", "livewallpaper_boton_foto", "livewallpaper_candle",
				"livewallpaper_shape", "livewallpaper_color", "livewallpaper_font", "livewallpaper_fairies1",
				"livewallpaper_fairies2", "livewallpaper_texto1"})
			assertNotNull(key, settings.findPreference(key));
		// The list holds exactly the nine keys above, with no extra rows.
		assertEquals(9, settings.getListView().getAdapter().getCount());
		assertEquals(View.VISIBLE, settings.findViewById(R.id.boton_compartir).getVisibility());
		assertEquals(View.VISIBLE, settings.findViewById(R.id.boton_puntuar).getVisibility());
		assertEquals(View.GONE, settings.findViewById(R.id.botondemo2).getVisibility());
		assertTrue(((LinearLayout) settings.findViewById(R.id.para_banner)).getChildAt(0) instanceof AdView);
	}

	@Test
	public void eachOpeningCountsAndShowsOrReloadsTheInterstitial() {
		// With no interstitial from the start screen, opening settings must create one itself.
		Preview.mInterstitialAd = null;
		open();
		assertNotNull("created when Preview made none", Preview.mInterstitialAd);

		Interstitial ad = new Interstitial();
		Preview.mInterstitialAd = ad;
		// Resetting the counter makes the count of openings known. Openings 1, 2 and 3 give loads
		// 0, 1, 1 and shows 0, 0, 1: an even opening reloads, and an odd one shows once the ad
		// reports loaded.
		Preview.contadorInterstitial = 0;
		open();
		assertEquals("odd opening: no reload", 0, ad.loads);
		open();
		assertEquals("even opening: reload", 1, ad.loads);
		ad.loaded = true;
		open();
		assertEquals(1, ad.shows);
		assertEquals(1, ad.loads);
		// After a show the same ad object stays in place rather than being replaced.
		assertSame(ad, Preview.mInterstitialAd);
	}

	@Test
	public void pickedPhotoPathIsSavedAndReadBack() throws Exception {
		// Registering Media under the media authority makes the content URI from the picker
		// resolve to the fixed path.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		LiveWallpaperSettings settings = open();
		// The second row of the list is clicked; the test expects it to ask for storage access and
		// start the picker.
		settings.getListView().performItemClick(null, 1, 0);

		ShadowActivity shadow = shadowOf(settings);
		assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadow.getLastRequestedPermission().requestedPermissions[0]);
		Intent pick = picker(settings);
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		// While the picker is open the state reads waiting, until a result arrives.
		assertEquals(LiveWallpaperSettings.ESTADO_SELECCION_FOTO_ESPERANDO, LiveWallpaperSettings.estadoSeleccionFoto);

		// Media answers the query for image 7 with its fixed path. The settings screen then writes
		// the path to the private file pathcf1 and keeps it in the static field.
		shadow.receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
		try (FileInputStream in = settings.openFileInput("pathcf1")) {
			assertEquals("/storage/emulated/0/DCIM/beach.jpeg", new String(in.readAllBytes()));
		}
		assertEquals("/storage/emulated/0/DCIM/beach.jpeg", LiveWallpaperSettings.filePathSeleccionFoto1);
		assertEquals(LiveWallpaperSettings.ESTADO_SELECCION_FOTO_EXITO, LiveWallpaperSettings.estadoSeleccionFoto);
	}

	@Test
	public void cancelledOrPathlessPickFailsAndDeniedPermissionShowsToast() {
		LiveWallpaperSettings settings = open();
		settings.selectImage();
		// A cancelled pick carries no data and sets the failed state.
		shadowOf(settings).receiveResult(picker(settings), Activity.RESULT_CANCELED, null);
		assertEquals(LiveWallpaperSettings.ESTADO_SELECCION_FOTO_FALLO, LiveWallpaperSettings.estadoSeleccionFoto);

		String[] read = {Manifest.permission.READ_EXTERNAL_STORAGE};
		// A granted read permission shows no toast; only a denial shows the message below.
		settings.onRequestPermissionsResult(1, read, new int[] {PackageManager.PERMISSION_GRANTED});
		assertNull(ShadowToast.getLatestToast());
		settings.onRequestPermissionsResult(1, read, new int[] {PackageManager.PERMISSION_DENIED});
		assertEquals("Permission denied to read your External storage", ShadowToast.getTextOfLatestToast());
		settings.selectImage();
		// No provider answers this authority, so no path is found and the state is failed even
		// though the result was OK.
		shadowOf(settings).receiveResult(picker(settings), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://none/1")));
		assertEquals(LiveWallpaperSettings.ESTADO_SELECCION_FOTO_FALLO, LiveWallpaperSettings.estadoSeleccionFoto);
	}

	@Test
	public void shareSendsTheStoreLinkThroughAChooser() {
		LiveWallpaperSettings settings = open();
		settings.findViewById(R.id.boton_compartir).performClick();
		Intent chooser = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The shared text must hold the store link followed by a line break.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
				.contains("https://play.google.com/store/apps/details?id=prinelix.livewallpaper10free\n"));
	}

	@Test
	public void rateOpensTheStorePage() {
		LiveWallpaperSettings settings = open();
		settings.findViewById(R.id.boton_puntuar).performClick();
		Intent rate = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=prinelix.livewallpaper10free", rate.getDataString());
	}

	@Test
	public void bothPathReadersKeepTheWholeExtensionAndFailWithoutDotOrFile() throws Exception {
		LiveWallpaperSettings settings = open();
		LiveWallpaper.TestPatternEngine engine = (LiveWallpaper.TestPatternEngine)
				Robolectric.setupService(LiveWallpaper.class).onCreateEngine();
		// Both readers, on the settings screen and in the engine, run the same cases on pathcf1. A
		// missing file gives false, and a path with no dot gives false. A folder with a dot plus a
		// file extension gives true with the path kept whole. Each reader stores the result in the
		// same static field.
		for (java.util.function.BooleanSupplier leer : new java.util.function.BooleanSupplier[] {
				settings::leerPathFoto, engine::leerPathFoto}) {
			// The file is written through the settings context but read by both, so both must use
			// the same app files folder.
			settings.deleteFile("pathcf1");
			assertFalse(leer.getAsBoolean());
			write(settings, "/sdcard/nodot");
			assertFalse(leer.getAsBoolean());
			write(settings, "/sdcard/a.b/pic.webp");
			assertTrue(leer.getAsBoolean());
			assertEquals("/sdcard/a.b/pic.webp", LiveWallpaperSettings.filePathSeleccionFoto1);
		}
	}

	private static void write(Context context, String text) throws Exception {
		// MODE_PRIVATE truncates, so each write replaces the earlier path instead of adding to it.
		try (java.io.FileOutputStream out = context.openFileOutput("pathcf1", Context.MODE_PRIVATE)) {
			out.write(text.getBytes());
		}
	}
}
