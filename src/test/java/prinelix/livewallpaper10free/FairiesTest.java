/*
 * Checks the particle pool through the one the wallpaper engine owns. It covers particles made at
 * random places or at one point, their first move, the shape and fade seen in drawn pixels,
 * removal by age or by leaving the screen, and the cap on live particles. Each test gets a fresh
 * engine, and the count of 21 below shows its pool starts empty.
 */
package prinelix.livewallpaper10free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FairiesTest {

	private Fairies fairies;

	/** The engine's particles, on a 320x470 screen (522 high once the engine enlarges it). */
	@Before
	public void engineParticles() {
		LiveWallpaper.TestPatternEngine engine = (LiveWallpaper.TestPatternEngine)
				Robolectric.setupService(LiveWallpaper.class).onCreateEngine();
		// The surface size is the area particles are spread over and checked against, so the
		// bounds asserted below assume a 320x522 area.
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, 320, 470);
		fairies = engine.myFairies;
	}

	private int live() {
		int n = 0;
		for (boolean viva : fairies.viva) if (viva) n++;
		return n;
	}

	/**
	 * A fresh transparent bitmap the size of that area, so each sampled pixel shows only what this
	 * call drew.
	 */
	private Bitmap draw() {
		Bitmap bitmap = Bitmap.createBitmap(320, 522, Bitmap.Config.ARGB_8888);
		fairies.pintaParticulas(new Canvas(bitmap), 0);
		return bitmap;
	}

	@Test
	public void particlesAreMadeMovedAgedRemovedAndDrawnInTheirShape() {
		for (int i = 0; i < 20; i++) fairies.creaParticulaPantalla();
		fairies.creaParticula(100, 200);
		// creaParticula takes the first free place, so the 20 random particles fill slots 0 to 19
		// and the one at (100, 200) lands in slot 20.
		assertEquals(21, live());
		for (int i = 0; i < 20; i++) {
			assertTrue(fairies.posX[i] >= 0 && fairies.posX[i] < 320);
			assertTrue(fairies.posY[i] >= 0 && fairies.posY[i] < 522);
		}
		// velY is always negative, from -0.5 to -1.5 times escala, so one move lifts the particle
		// above y 200 and ages it from 0 to 1.
		fairies.mueveParticulas(1);
		assertTrue("rises", fairies.posY[20] < 200);
		assertEquals(1, fairies.edad[20]);

		Bitmap shape1 = draw();
		int x = (int) fairies.posX[20], y = (int) fairies.posY[20];
		// At age 1 the alpha is 255 * 249 / 250 = 253, so the pixel is slightly translucent;
		// forcing its alpha byte to full compares only the colour at the particle's centre.
		assertEquals(Color.rgb(0xff, 0xd7, 0x00), shape1.getPixel(x, y) | 0xff000000);
		fairies.graficoParticula = 2;
		assertNotEquals(shape1.getPixel(x, y), draw().getPixel(x, y));

		// The slot-20 particle is at age 1, and 250 more moves take it to 251, past the limit of
		// 250, so every particle is gone, even those still on screen.
		for (int i = 0; i < Fairies.VidaParticula; i++) fairies.mueveParticulas(i);
		assertEquals(0, live());
	}

	@Test
	public void poolLimitsLeavingTheScreenAndFading() {
		// Only 100 places exist, so the last 10 requests are dropped without error.
		for (int i = 0; i < Fairies.MaxParticulas + 10; i++) fairies.creaParticula(160, 260);
		assertEquals(Fairies.MaxParticulas, live());

		fairies.viva[0] = false;
		// Slot 0 is now the first free place. With escala 320 / 400 = 0.8, one move shifts x by at
		// most 1.6, so x = -60 stays below -50 and the particle is removed.
		fairies.creaParticula(-60, 260);
		assertTrue(fairies.viva[0]);
		fairies.mueveParticulas(0);
		assertFalse("left the screen", fairies.viva[0]);

		fairies.creaParticula(30, 30);
		// At half life the alpha is 255 * 125 / 250 = 127. The range allows for the bitmap's own
		// alpha and antialiasing.
		fairies.edad[0] = Fairies.VidaParticula / 2;
		int alpha = Color.alpha(draw().getPixel((int) fairies.posX[0], (int) fairies.posY[0]));
		assertTrue(alpha > 110 && alpha < 145);
	}
}
