/*
 * Reads the default display's metrics once, at construction; later rotation or size changes are
 * not seen.
 */
package cc.velleza.core.view.date;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸 in pixels.
 */
public class ScreenInfo {
	private final DisplayMetrics metrics = new DisplayMetrics();

	public ScreenInfo(Activity activity) {
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
	}

	public int getHeight() {
		return metrics.heightPixels;
	}

	/**
	 * The shorter side of the screen.
	 */
	public int getScreenSize() {
		// For example, 1080 by 1920 gives 1080.
		return Math.min(metrics.widthPixels, metrics.heightPixels);
	}
}
