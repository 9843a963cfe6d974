/*
 * Converts between pixels and density-independent pixels using the display density, rounding half
 * up: at density 2, 15 px gives 8 dp.
 */
package com.fenlatix.smartcampus.common;

import android.content.Context;

/**
 * 屏幕尺寸单位换算
 */
public class ScreenUtils {

    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
