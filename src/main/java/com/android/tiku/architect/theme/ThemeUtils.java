/*
 * Visits a view tree depth-first, each parent before its children, and calls applyTheme on every
 * view that implements IThemable and reports its theme as enabled.
 */
package com.android.tiku.architect.theme;

import android.view.View;
import android.view.ViewGroup;

public class ThemeUtils {

    private ThemeUtils() {
    }

    /**
     * Calls applyTheme() on every themable view in the tree under view.
     */
    public static void applyThemeRecursively(View view) {
        if (view instanceof IThemable && ((IThemable) view).isThemeEnable()) {
            ((IThemable) view).applyTheme();
        }
        // Children are visited even when the group itself is not themable or has theming off,
        // because this check does not depend on the one above.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyThemeRecursively(group.getChildAt(i));
            }
        }
    }
}
