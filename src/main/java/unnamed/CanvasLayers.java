/*
 * Wraps Canvas.saveLayerAlpha and returns the save count that a later restoreToCount call takes.
 */
package unnamed;

import android.graphics.Canvas;

public class CanvasLayers {
	public static int saveAlphaLayer(Canvas canvas, float left, float top, float right, float bottom, int alpha) {
		return canvas.saveLayerAlpha(left, top, right, bottom, alpha);
	}
}
