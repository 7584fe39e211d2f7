package prinelix.livewallpaper10free;

import android.graphics.Camera;
import android.graphics.Matrix;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayDeque;

/**
 * Stand-in for the device's android.graphics.Camera, whose native part Robolectric (the host
 * here) leaves empty, so that getMatrix wrote nothing. It keeps the rotations and projects them
 * as the device does: camera 8 inches (576 px) in front of the canvas, y axis pointing up.
 */
@Implements(Camera.class)
public class ShadowCamera3D {

	private double[] giro = {1, 0, 0, 0, 1, 0, 0, 0, 1};
	private final ArrayDeque<double[]> guardados = new ArrayDeque<>();

	@Implementation
	protected void save() {
		guardados.push(giro.clone());
	}

	@Implementation
	protected void restore() {
		giro = guardados.pop();
	}

	@Implementation
	protected void rotateX(float grados) {
		gira(1, 2, grados);
	}

	@Implementation
	protected void rotateY(float grados) {
		gira(2, 0, grados);
	}

	@Implementation
	protected void rotateZ(float grados) {
		gira(0, 1, grados);
	}

	// Multiplies the rotation kept by one about the axis that leaves columns a and b.
	private void gira(int a, int b, float grados) {
		double c = Math.cos(Math.toRadians(grados)), s = Math.sin(Math.toRadians(grados));
		for (int i = 0; i < 3; i++) {
			double ra = giro[i * 3 + a], rb = giro[i * 3 + b];
			giro[i * 3 + a] = ra * c + rb * s;
			giro[i * 3 + b] = -ra * s + rb * c;
		}
	}

	@Implementation
	protected void getMatrix(Matrix matrix) {
		// The y axis is flipped into and out of camera space: rows and columns 1 change sign.
		double[] g = giro;
		matrix.setValues(new float[] {
				(float) g[0], (float) -g[1], 0,
				(float) -g[3], (float) g[4], 0,
				(float) (g[6] / 576), (float) (-g[7] / 576), 1});
	}
}
