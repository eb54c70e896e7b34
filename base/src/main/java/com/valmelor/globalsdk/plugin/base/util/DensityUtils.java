/*
 * Converts dp to pixels with the system density, rounding to nearest: 10 dp at density 2.75 gives
 * 27.5 + 0.5, which is 28.
 */
package com.valmelor.globalsdk.plugin.base.util;

import android.content.res.Resources;

public final class DensityUtils {

    private DensityUtils() {
    }

    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
