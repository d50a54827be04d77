/*
 * Implementers apply a theme, expose their ThemePlugin and report whether theming is on.
 */
package com.android.tiku.architect.theme;

public interface IThemable {

    void applyTheme();

    ThemePlugin getThemePlugin();

    boolean isThemeEnable();
}
