/*
 * Converts density-independent pixels to pixels with the display density of the given resources,
 * e.g. 10 dp at density 2.0 gives 20.0 px.
 */
package com.android.tiku.architect.utils;

import android.content.res.Resources;
import android.util.TypedValue;

public class DpUtils {

    private DpUtils() {
    }

    public static float dp2px(Resources resources, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }
}
