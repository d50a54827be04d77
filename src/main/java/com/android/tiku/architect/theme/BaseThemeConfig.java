package com.android.tiku.architect.theme;

import android.content.Context;

public class BaseThemeConfig {

    private static final BaseThemeConfig sInstance = new BaseThemeConfig();

    public static BaseThemeConfig getInstance() {
        return sInstance;
    }

    /**
     * Whether the night theme is off for the app; this app offers day and night.
     */
    public boolean isDayThemeOnly(Context context) {
        return false;
    }
}
