package prinelix.livewallpaper10free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start: does the phone's part under Robolectric and writes what each screen shows to PNG
 * files under target/. Run with: mvn -q test-compile exec:java
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(StartApp.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		// The launcher opens the start screen; its "Loading" dialog closes after 1 s.
		Preview preview = Robolectric.buildActivity(Preview.class).setup().get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		write(preview.getWindow().getDecorView(), "start-screen.png");

		// Its Settings button opens the settings screen.
		preview.findViewById(R.id.botonsettings).performClick();
		Activity settings = Robolectric.buildActivity(LiveWallpaperSettings.class,
				shadowOf(preview).getNextStartedActivity()).setup().get();
		write(settings.getWindow().getDecorView(), "settings-screen.png");

		// The wallpaper picker creates the wallpaper, takes its engine and shows it.
		LiveWallpaper wallpaper = Robolectric.setupService(LiveWallpaper.class);
		LiveWallpaper.TestPatternEngine engine = (LiveWallpaper.TestPatternEngine) wallpaper.onCreateEngine();
		DisplayMetrics screen = wallpaper.getResources().getDisplayMetrics();
		engine.onCreate(engine.getSurfaceHolder());
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, screen.widthPixels, screen.heightPixels);
		engine.onVisibilityChanged(true);
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

		// An unattached surface gives no canvas, so a screen-sized bitmap stands in for it.
		Bitmap frame = Bitmap.createBitmap(screen.widthPixels, screen.heightPixels, Bitmap.Config.ARGB_8888);
		engine.engineCanvas = new Canvas(frame);
		engine.pintarWallpaper(engine.engineCanvas);
		save(frame, "wallpaper-frame.png");
	}

	private static void write(View root, String name) throws Exception {
		DisplayMetrics screen = root.getResources().getDisplayMetrics();
		root.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, screen.widthPixels, screen.heightPixels);
		Bitmap bitmap = Bitmap.createBitmap(screen.widthPixels, screen.heightPixels, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		save(bitmap, name);
	}

	private static void save(Bitmap bitmap, String name) throws Exception {
		File file = new File("target", name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(file.getAbsolutePath());
	}
}
