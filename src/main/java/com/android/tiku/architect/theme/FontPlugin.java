/*
 * Eager singleton that reads and writes the text size through EduPrefStore, using the application
 * context each time.
 */
package com.android.tiku.architect.theme;

import com.android.tiku.architect.common.base.BaseApplication;
import com.android.tiku.architect.storage.sp.EduPrefStore;

/**
 * The question text size (16, 19 or 22), kept in the preferences.
 */
public class FontPlugin {

    private static final FontPlugin sInstance = new FontPlugin();

    public static FontPlugin getInstance() {
        return sInstance;
    }

    public int getSize() {
        return EduPrefStore.getInstance().getFontSize(BaseApplication.getInstance());
    }

    /**
     * The size is stored as given; nothing here restricts it to the three sizes.
     */
    public void changeSize(int size) {
        EduPrefStore.getInstance().setFontSize(BaseApplication.getInstance(), size);
    }
}
