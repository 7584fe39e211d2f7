/*
 * Drives the start screen built with Robolectric. It checks its buttons, banner, interstitial and
 * loading dialog, and the intents its buttons start. click presses a view and returns the next
 * intent the activity started, which the tests compare with the wallpaper, settings and privacy
 * targets. Lookups in the package manager check that the wallpaper service and its settings
 * activity are declared the way the system's wallpaper picker finds them.
 */
package prinelix.livewallpaper10free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PreviewTest {

	/**
	 * JUnit makes a new instance for each test method, so every test gets its own freshly set-up
	 * screen.
	 */
	private final Preview preview = Robolectric.buildActivity(Preview.class).setup().get();

	private Intent click(int id) {
		preview.findViewById(id).performClick();
		// The intent comes back null when the click started nothing, so a dead button fails at the
		// caller's first access.
		return shadowOf(preview).getNextStartedActivity();
	}

	@Test
	public void opensWithButtonsBannerInterstitialAndLoadingDialog() {
		assertEquals(View.VISIBLE, preview.findViewById(R.id.botonset).getVisibility());
		assertEquals(View.VISIBLE, preview.findViewById(R.id.botonsettings).getVisibility());
		assertEquals(View.VISIBLE, preview.findViewById(R.id.botonprivacy).getVisibility());
		assertEquals(View.GONE, preview.findViewById(R.id.botonyour).getVisibility());
		assertTrue(((LinearLayout) preview.findViewById(R.id.para_banner_2)).getChildAt(0) instanceof AdView);
		// The interstitial is a static field, read here without an instance, and the settings
		// screen also uses it.
		assertNotNull(Preview.mInterstitialAd);

		// The dialog still shows at 500 ms and is gone at 1000 ms, so it must close between the
		// two.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void setWallpaperOpensThePreviewOfThisDeclaredWallpaper() {
		Intent intent = click(R.id.botonset);
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
		ComponentName wallpaper = intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
		// The extra must name this app's own wallpaper service, or the system preview would show a
		// different wallpaper.
		assertEquals(new ComponentName(preview, LiveWallpaper.class), wallpaper);

		Intent bind = new Intent(WallpaperService.SERVICE_INTERFACE).setComponent(wallpaper);
		ResolveInfo service = preview.getPackageManager().resolveService(bind, PackageManager.GET_META_DATA);
		// Resolving by the wallpaper service action shows the manifest declares that intent
		// filter. The system binds a wallpaper service only when it is guarded by BIND_WALLPAPER.
		assertEquals(android.Manifest.permission.BIND_WALLPAPER, service.serviceInfo.permission);
	}

	@Test
	public void settingsOpenFromTheButtonAndFromThePickersWallpaperXml() throws Exception {
		assertEquals(new ComponentName(preview, LiveWallpaperSettings.class), click(R.id.botonsettings).getComponent());

		List<ResolveInfo> services = preview.getPackageManager().queryIntentServices(
				new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
		// WallpaperInfo reads the service's wallpaper meta-data XML. The activity it names must
		// exist, or the picker's settings entry would open nothing.
		WallpaperInfo info = new WallpaperInfo(preview, services.get(0));
		assertEquals(LiveWallpaperSettings.class.getName(), info.getSettingsActivity());
		assertNotNull(preview.getPackageManager().getActivityInfo(
				new ComponentName(info.getPackageName(), info.getSettingsActivity()), 0));
	}

	@Test
	public void privacyOpensThePrivacyPage() {
		Intent intent = click(R.id.botonprivacy);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://privacy-policy.example/home", intent.getDataString());
	}
}
