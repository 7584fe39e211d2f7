/*
 * Exercises the wallpaper engine under Robolectric. It covers what the engine loads at start, how
 * each saved setting reaches the running engine, and what a drawn frame holds at sampled pixels.
 * It also covers touches on the candle, particles and panning; how visibility drives particles and
 * the redraw loop; and how a chosen photo is decoded, sampled and turned by its EXIF orientation.
 * start builds the engine on a 320x470 surface, and frame draws one frame into a fresh bitmap. The
 * helpers near, count and the reflection getters read the results. Several asserts show the engine
 * reacting to a preference commit without a restart.
 */
package prinelix.livewallpaper10free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * The same shared file the engine reads, so an edit here reaches the running engine.
	 */
	private final SharedPreferences prefs = app.getSharedPreferences(LiveWallpaper.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
	private LiveWallpaper.TestPatternEngine engine;

	@Before
	public void noPhotoYet() {
		// The path is static and outlives each test, so it is cleared first to keep an earlier
		// test's photo out of the next engine.
		LiveWallpaperSettings.filePathSeleccionFoto1 = "";
	}

	/** The picker's part: the engine, its surface on the 320x470 screen. */
	private void start() {
		engine = (LiveWallpaper.TestPatternEngine) Robolectric.setupService(LiveWallpaper.class).onCreateEngine();
		engine.onCreate(engine.getSurfaceHolder());
		// Every sampled coordinate below assumes this 320x470 surface.
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, 320, 470);
	}

	private void settings(String background, String candle, String shape) {
		prefs.edit().putString("livewallpaper_background2", background).putString("livewallpaper_candle", candle)
				.putString("livewallpaper_shape", shape).commit();
	}

	/** One frame, drawn as drawFrame does into the canvas it locks. */
	private Bitmap frame() {
		// A fresh transparent bitmap per frame, so sampled pixels show only this frame.
		Bitmap bitmap = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
		engine.engineCanvas = new Canvas(bitmap);
		engine.pintarWallpaper(engine.engineCanvas);
		return bitmap;
	}

	private static boolean near(int color, int expected) {
		// Each of red, green and blue may differ by up to 11, and alpha is ignored. This absorbs
		// antialiasing and JPEG or scaling drift.
		return Math.abs(Color.red(color) - Color.red(expected)) < 12 && Math.abs(Color.green(color) - Color.green(expected)) < 12
				&& Math.abs(Color.blue(color) - Color.blue(expected)) < 12;
	}

	/**
	 * Scans the whole bitmap and uses the number of pixels near the colour as a rough measure of
	 * how much area it covers.
	 */
	private static int count(Bitmap bitmap, int expected) {
		int n = 0;
		for (int x = 0; x < bitmap.getWidth(); x++)
			for (int y = 0; y < bitmap.getHeight(); y++)
				if (near(bitmap.getPixel(x, y), expected)) n++;
		return n;
	}

	private int live() {
		int n = 0;
		for (boolean viva : engine.myFairies.viva) if (viva) n++;
		return n;
	}

	private void touch(int action, int x, int y) {
		// Down time, event time and meta state are 0; only the action and the position matter to
		// the engine.
		engine.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private Bitmap photo() {
		// Reads the engine's private sprite array by reflection, at the slot reserved for the
		// photo.
		return ((Bitmap[]) getField(engine, "Sprites"))[LiveWallpaper.TestPatternEngine.Grafico_foto];
	}

	private int background() {
		return getField(engine, "tipoBackgroundInt2");
	}

	@Test
	public void engineStartLoadsSpritesFontsPathAndSettingsAndListens() throws Exception {
		// Font 2, background 4 and a path file are all saved before start, so the asserts show the
		// engine reads each of them when it starts.
		prefs.edit().putString("livewallpaper_font", "2").putString("livewallpaper_background2", "4").commit();
		try (FileOutputStream out = app.openFileOutput("pathcf1", Context.MODE_PRIVATE)) {
			out.write("/sdcard/DCIM/a.png".getBytes());
		}
		start();
		Bitmap[] sprites = getField(engine, "Sprites");
		for (int slot = 1; slot <= 4; slot++) assertNotNull(sprites[slot]);
		Typeface font2 = getField(engine, "fuente2");
		assertNotEquals(getField(engine, "fuente1"), font2);
		assertNotEquals(font2, getField(engine, "fuente3"));
		// The three fonts are distinct objects, and the text paint holds the second one, matching
		// the saved choice.
		assertSame(font2, ((Paint) getField(engine, "MiColor")).getTypeface());
		assertEquals("/sdcard/DCIM/a.png", LiveWallpaperSettings.filePathSeleccionFoto1);
		assertEquals(4, background());

		// A commit after start changes the background to 7 with no restart.
		prefs.edit().putString("livewallpaper_background2", "7").commit();
		assertEquals(7, background());
	}

	@Test
	public void everySettingReachesTheRunningWallpaper() {
		start();
		// Values are set through the settings screen's own preferences, which persist them to the
		// shared file the engine reads.
		LiveWallpaperSettings screen = Robolectric.buildActivity(LiveWallpaperSettings.class).setup().get();
		((ListPreference) screen.findPreference("livewallpaper_background2")).setValue("12");
		((ListPreference) screen.findPreference("livewallpaper_candle")).setValue("4");
		((ListPreference) screen.findPreference("livewallpaper_shape")).setValue("7");
		((ListPreference) screen.findPreference("livewallpaper_color")).setValue("2");
		((ListPreference) screen.findPreference("livewallpaper_font")).setValue("3");
		((CheckBoxPreference) screen.findPreference("livewallpaper_fairies1")).setChecked(false);
		((CheckBoxPreference) screen.findPreference("livewallpaper_fairies2")).setChecked(false);
		((EditTextPreference) screen.findPreference("livewallpaper_texto1")).setText("Ana");

		assertEquals("12", prefs.getString("livewallpaper_background2", null));
		// These are the values the engine derives. Background 12 yields 11, candle 4 gives size
		// 1.1, shape 7 picks bitmap index 6, and font 3 becomes the paint's typeface.
		assertEquals(11, background());
		assertEquals(1.1f, (float) getField(engine, "candleSize2"), 0);
		assertEquals(6, engine.myFairies.graficoParticula);
		assertEquals(0xff53447d, (int) getField(engine, "color"));
		assertSame(getField(engine, "fuente3"), ((Paint) getField(engine, "MiColor")).getTypeface());
		assertFalse(getField(engine, "fairies1"));
		assertFalse(getField(engine, "fairies2"));
		assertEquals("Ana", getField(engine, "miTexto1"));
	}

	@Test
	public void frameDrawsFillPhotoBackgroundCandleFlameTextAndParticles() {
		settings("1", "3", "1");
		prefs.edit().putString("livewallpaper_color", "5").putString("livewallpaper_texto1", "Hi").commit();
		start();
		// Not visible yet: no particles, wherever they would land, cover the sampled pixels.
		Bitmap frame = frame();
		// The engine is not visible yet, so no particles exist and the count of their colour below
		// is zero.
		assertTrue("background frame", near(frame.getPixel(20, 20), 0xff68595d));
		assertTrue("placeholder photo in its window", near(frame.getPixel(180, 245), 0xff4aa3df));
		assertTrue("candle", near(frame.getPixel(37, 466), 0xfff5f0dc));
		int flame = frame.getPixel(37, 445);
		assertTrue("flame", Color.red(flame) > 200 && Color.green(flame) > 120 && Color.green(flame) < 180);
		// White text covering more than 100 pixels shows the saved text was drawn.
		assertTrue("text", count(frame, Color.WHITE) > 100);
		assertEquals(0, count(frame, 0xffffd700));

		// Becoming visible posts the draw runnable on mHandler for 20 ms after now, the frame
		// interval.
		engine.onVisibilityChanged(true);
		Handler handler = getField(engine, "mHandler");
		assertTrue("next frame", handler.hasCallbacks(getField(engine, "mDrawPattern")));
		assertEquals(SystemClock.uptimeMillis() + 20, ShadowLooper.shadowMainLooper().getNextScheduledTaskTime().toMillis());

		// A touch makes particles at the finger, so the photo's pixel there turns to the particle
		// colour.
		touch(MotionEvent.ACTION_DOWN, 180, 245);
		frame = frame();
		assertTrue("particles over the photo", near(frame.getPixel(180, 245), 0xffffd700));
		assertTrue("particles", count(frame, 0xffffd700) > 100);
	}

	@Test
	public void backgroundChoiceRandomSharedAndUnknown() {
		// 99 is no listed value, and each of 40 commits, of any key, leads to a background from 1
		// to 11.
		settings("99", "3", "1");
		start();
		for (int i = 0; i < 40; i++) {
			prefs.edit().putString("livewallpaper_texto1", "t" + i).commit();
			assertTrue(background() >= 1 && background() <= 11);
		}
		settings("12", "3", "1");
		assertEquals(11, background());
		settings("3", "3", "1");
		// 13 leaves the earlier 3 in place, unlike 12, which gives 11.
		settings("13", "3", "1");
		assertEquals(3, background());
	}

	@Test
	public void candleSizeOneDrawsNoFlame() {
		// Candle 1 draws no flame, so the flame's pixel shows the background frame. Candle 2 gives
		// size 0.5 and draws something at (37, 450).
		settings("1", "1", "1");
		start();
		assertTrue(near(frame().getPixel(37, 445), 0xff68595d));
		settings("1", "2", "1");
		assertEquals(0.5f, (float) getField(engine, "candleSize2"), 0);
		assertFalse(near(frame().getPixel(37, 450), 0xff68595d));
	}

	@Test
	public void touchAddsParticlesTogglesFlameAndPans() {
		settings("1", "3", "1");
		// With fairies1 off, the count after one touch is 5, all made by that touch.
		prefs.edit().putBoolean("livewallpaper_fairies1", false).commit();
		start();
		engine.onVisibilityChanged(true);
		frame();
		touch(MotionEvent.ACTION_DOWN, 300, 100);
		assertEquals(5, live());

		// Above the flame: the particles made at the finger leave the flame's pixel free.
		touch(MotionEvent.ACTION_DOWN, engine.xCandleGlobal, engine.yCandleGlobal - 60);
		assertFalse(getField(engine, "candleOnOff"));
		assertTrue(near(frame().getPixel(37, 445), 0xff68595d));

		touch(MotionEvent.ACTION_DOWN, 200, 300);
		touch(MotionEvent.ACTION_MOVE, 40, 300);
		// A 160 px drag to the left gives an offset of 0.6. The next test shows drags are clamped
		// to 0..1, with a rightward drag lowering the offset.
		assertEquals(0.6f, engine.MiXOffset, 1e-6);
	}

	@Test
	public void candleHitBoxAndDragClamp() {
		settings("1", "3", "1");
		start();
		frame();
		// The box spans 80 * scale px on each side of x and 160 * scale px above y. Points just
		// below the base and just outside each side or the top leave the candle lit, while a point
		// just inside the top-left corner switches it.
		int x = engine.xCandleGlobal, y = engine.yCandleGlobal, side = (int) (80 * engine.scaleGlobal);
		int alto = (int) (160 * engine.scaleGlobal);
		int[][] misses = {{x, y + 1}, {x - side - 1, y - 5}, {x + side + 1, y - 5}, {x, y - alto - 1}};
		for (int[] miss : misses) {
			touch(MotionEvent.ACTION_DOWN, miss[0], miss[1]);
			assertTrue(getField(engine, "candleOnOff"));
		}
		touch(MotionEvent.ACTION_DOWN, x - side + 1, y - alto + 1);
		assertFalse(getField(engine, "candleOnOff"));

		touch(MotionEvent.ACTION_MOVE, 3000, 300);
		assertEquals(0f, engine.MiXOffset, 0);
		touch(MotionEvent.ACTION_MOVE, -3000, 300);
		assertEquals(1f, engine.MiXOffset, 0);
	}

	@Test
	public void visibilitySeedsParticlesRunsFramesAndHidingReappliesSettings() {
		settings("1", "3", "1");
		start();
		engine.onVisibilityChanged(true);
		// With fairies1 on and shape 1, becoming visible yields 20 live particles; after the shape
		// change a second call brings the count to 34.
		assertEquals(20, live());
		settings("1", "3", "2");
		engine.onVisibilityChanged(true);
		assertEquals(34, live());

		Handler handler = getField(engine, "mHandler");
		// The candle is turned off first, so the later frame can show the settings being applied
		// again.
		touch(MotionEvent.ACTION_DOWN, engine.xCandleGlobal, engine.yCandleGlobal - 20);
		engine.onVisibilityChanged(false);
		// Hiding removes the pending draw, so no frames run while the wallpaper is hidden, and the
		// candle stays off until the next frame.
		assertFalse(handler.hasCallbacks(getField(engine, "mDrawPattern")));
		assertFalse(getField(engine, "candleOnOff"));
		frame();
		assertTrue("settings applied again", getField(engine, "candleOnOff"));
	}

	/** A JPEG of the given size, left half red, right half blue, with the given EXIF orientation. */
	private String jpeg(String name, int width, int height, int orientation) throws Exception {
		// The EXIF tag is written after compressing, through ExifInterface, so the file on disk
		// carries the requested orientation.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		Paint red = new Paint();
		red.setColor(Color.RED);
		new Canvas(bitmap).drawRect(0, 0, width / 2, height, red);
		File file = new File(app.getFilesDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ExifInterface exif = new ExifInterface(file.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + orientation);
		exif.saveAttributes();
		return file.getPath();
	}

	@Test
	public void newPhotoPathIsDecodedSampledAndTurnedOnTheNextFrame() throws Exception {
		start();
		// Orientation 6 is a quarter turn clockwise. The 2000x1300 photo is sampled by 2 to
		// 1000x650 and turned to 650x1000, so the red left half becomes the top half: (325, 100)
		// is red and (325, 900) is blue.
		LiveWallpaperSettings.filePathSeleccionFoto1 = jpeg("big.jpg", 2000, 1300, 6);
		// The engine picks up the new path when it draws the next frame.
		frame();
		assertEquals(650, photo().getWidth());
		assertEquals(1000, photo().getHeight());
		assertTrue(near(photo().getPixel(325, 100), Color.RED));
		assertTrue(near(photo().getPixel(325, 900), Color.BLUE));
	}

	@Test
	public void sampleSizeStepsAndExifTurns() throws Exception {
		start();
		LiveWallpaperSettings.filePathSeleccionFoto1 = jpeg("small.jpg", 1600, 1600, 1);
		frame();
		// A 1600 px wide photo is kept whole. A 3300 px wide one comes out 825 wide, divided by 4
		// even though a factor of 2 would leave 1650.
		assertEquals(1600, photo().getWidth());
		LiveWallpaperSettings.filePathSeleccionFoto1 = jpeg("huge.jpg", 3300, 3200, 1);
		frame();
		assertEquals(825, photo().getWidth());

		// Orientation 3 is a half turn, so the width stays 200 and red moves to the right half.
		// Orientation 8 is a quarter turn counterclockwise, so the width becomes 100 and red moves
		// to the bottom half.
		LiveWallpaperSettings.filePathSeleccionFoto1 = jpeg("r3.jpg", 200, 100, 3);
		frame();
		assertEquals(200, photo().getWidth());
		assertTrue(near(photo().getPixel(150, 50), Color.RED));
		LiveWallpaperSettings.filePathSeleccionFoto1 = jpeg("r8.jpg", 200, 100, 8);
		frame();
		assertEquals(100, photo().getWidth());
		assertTrue(near(photo().getPixel(50, 150), Color.RED));
	}
}
