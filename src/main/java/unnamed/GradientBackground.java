/*
 * Paints a vertical grey gradient over the full screen in 5-pixel bands, fading from light grey at
 * the top toward black.
 */
package unnamed;

final class GradientBackground extends Widget {

	GradientBackground(int width, int height) {
		super(width, height);
	}

	protected final void paint(Canvas gfx) {
		gfx.setClip(0, 0, Clock.screenWidth, Clock.screenHeight);
		for (int y = 0; y < Clock.screenHeight; y += 5) {
			// The grey level falls linearly with y: at y=0 it is 204, halfway down it is about
			// 102.
			int rgb = 204 - y * 204 / Clock.screenHeight;
			rgb = rgb << 16 | rgb << 8 | rgb;
			gfx.setColor(rgb);
			gfx.fillRect(0, y, Clock.screenWidth, 5);
		}
	}
}
