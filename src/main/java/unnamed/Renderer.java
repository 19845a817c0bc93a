/*
 * Reports itself as disabled; drawOrigin adds one straight line from the path's current point to
 * (scale, 0).
 */
package unnamed;

import com.google.android.material.shape.ShapePath;

public class Renderer {
	public boolean isEnabled() {
		return false;
	}

	public void drawOrigin(float scale, float alpha, float targetAlpha, ShapePath shadowPath) {
		shadowPath.lineTo(scale, 0.0F);
	}
}
