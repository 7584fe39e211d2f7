package prinelix.livewallpaper10free;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The particles that float over the wallpaper. They are made over the screen or at a touch, each
 * frame moved, aged and removed, and drawn with the bitmap of the chosen shape.
 */
public class Fairies {

	public static final int MaxParticulas = 100;
	// Frames a particle lives, about 5 s at 20 ms a frame.
	public static final int VidaParticula = 250;

	// The shape drawn, 0..6, one bitmap each.
	public int graficoParticula = 0;

	private Bitmap Graficos[] = new Bitmap[7];
	private Paint FiltroParticula = new Paint();

	boolean viva[] = new boolean[MaxParticulas];
	float posX[] = new float[MaxParticulas];
	float posY[] = new float[MaxParticulas];
	private float velX[] = new float[MaxParticulas];
	private float velY[] = new float[MaxParticulas];
	private float fase[] = new float[MaxParticulas];
	int edad[] = new int[MaxParticulas];

	private int anchoPantalla = 100, altoPantalla = 100;
	// Speeds are given for a 400 px short side and scaled to the screen's.
	private float escala = 1;

	public Fairies(Resources res) {
		Graficos[0] = BitmapFactory.decodeResource(res, R.drawable.particula1);
		Graficos[1] = BitmapFactory.decodeResource(res, R.drawable.particula2);
		Graficos[2] = BitmapFactory.decodeResource(res, R.drawable.particula3);
		Graficos[3] = BitmapFactory.decodeResource(res, R.drawable.particula4);
		Graficos[4] = BitmapFactory.decodeResource(res, R.drawable.particula5);
		Graficos[5] = BitmapFactory.decodeResource(res, R.drawable.particula6);
		Graficos[6] = BitmapFactory.decodeResource(res, R.drawable.particula7);
		FiltroParticula.setAntiAlias(true);
	}

	public void setCoordenadas(int ancho, int alto, int min, int max) {
		anchoPantalla = ancho;
		altoPantalla = alto;
		escala = min / 400f;
	}

	public void creaParticulaPantalla() {
		creaParticula((int) (Math.random() * anchoPantalla), (int) (Math.random() * altoPantalla));
	}

	/**
	 * Takes the first free place of the pool; a full pool takes no more. The particle rises slowly
	 * with a small sideways speed.
	 */
	public void creaParticula(int x, int y) {
		for (int i = 0; i < MaxParticulas; i++) {
			if (!viva[i]) {
				viva[i] = true;
				posX[i] = x;
				posY[i] = y;
				velX[i] = (float) (Math.random() - 0.5) * 2 * escala;
				velY[i] = -(float) (0.5 + Math.random()) * escala;
				fase[i] = (float) (Math.random() * 100);
				edad[i] = 0;
				return;
			}
		}
	}

	/**
	 * Moves every live particle by its speed plus a sideways drift, ages it, and removes it when
	 * its life is over or it has left the screen by more than 50 px.
	 */
	public void mueveParticulas(long contadorCiclos) {
		for (int i = 0; i < MaxParticulas; i++) {
			if (!viva[i]) continue;
			posX[i] += velX[i] + (float) Math.sin((contadorCiclos + fase[i]) * 0.1) * escala;
			posY[i] += velY[i];
			edad[i]++;
			if (edad[i] > VidaParticula || posX[i] < -50 || posX[i] > anchoPantalla + 50
					|| posY[i] < -50 || posY[i] > altoPantalla + 50)
				viva[i] = false;
		}
	}

	/**
	 * Draws every live particle centred on its place, fading from full alpha to none as it ages.
	 */
	public void pintaParticulas(Canvas canvas, long contadorCiclos) {
		Bitmap grafico = Graficos[graficoParticula];
		for (int i = 0; i < MaxParticulas; i++) {
			if (!viva[i]) continue;
			FiltroParticula.setAlpha(255 * (VidaParticula - edad[i]) / VidaParticula);
			canvas.drawBitmap(grafico, posX[i] - grafico.getWidth() / 2, posY[i] - grafico.getHeight() / 2, FiltroParticula);
		}
	}
}
