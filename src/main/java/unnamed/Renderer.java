package unnamed;

/**
 * Disabled by default. Drawing only extends the path to (scale, 0).
 */
public class Renderer {
	public boolean isEnabled() {
		return false;
	}

	public void drawOrigin(float scale, float alpha, float targetAlpha, EdgePath shadowPath) {
		shadowPath.lineTo(scale, 0.0F);
	}
}
