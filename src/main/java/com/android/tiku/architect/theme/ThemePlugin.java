package com.android.tiku.architect.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.tiku.architect.common.base.BaseApplication;
import com.android.tiku.architect.storage.sp.EduPrefStore;

/**
 * Day and night theme. The theme is kept in the preferences; in the night theme a resource named "x" is
 * replaced by "x_night" of the same type where such a resource exists.
 */
public class ThemePlugin {

    public enum THEME {
        DAY, NIGHT
    }

    private static final ThemePlugin sInstance = new ThemePlugin();

    public static ThemePlugin getInstance() {
        return sInstance;
    }

    public THEME getCurrentTheme() {
        return EduPrefStore.getInstance().getTheme(BaseApplication.getInstance());
    }

    public void changeTheme(THEME theme) {
        EduPrefStore.getInstance().setTheme(BaseApplication.getInstance(), theme);
    }

    private int resolve(Context context, int resId) {
        if (resId == 0 || getCurrentTheme() != THEME.NIGHT) {
            return resId;
        }
        Resources res = context.getResources();
        int night = res.getIdentifier(res.getResourceEntryName(resId) + "_night", res.getResourceTypeName(resId),
                res.getResourcePackageName(resId));
        return night != 0 ? night : resId;
    }

    /** Any resource that can be a background: a colour, a drawable or a mipmap. */
    public void applyBackgroundColor(View view, int resId) {
        applyBackgroundColor(view.getContext(), view, resId);
    }

    public void applyBackgroundColor(Context context, View view, int resId) {
        view.setBackgroundResource(resolve(context, resId));
    }

    public void applyBackgroundDrawable(View view, int resId) {
        applyBackgroundColor(view.getContext(), view, resId);
    }

    /** A colour or a colour selector (also one kept under drawable/). */
    public void applyTextColor(TextView view, int resId) {
        ColorStateList colors = ContextCompat.getColorStateList(view.getContext(), resolve(view.getContext(), resId));
        if (colors != null) {
            view.setTextColor(colors);
        }
    }

    public void applyTextDrawable(TextView view, int left, int top, int right, int bottom) {
        Context context = view.getContext();
        view.setCompoundDrawablesWithIntrinsicBounds(resolve(context, left), resolve(context, top),
                resolve(context, right), resolve(context, bottom));
    }

    public void applyTextTopDrawable(TextView view, int resId) {
        applyTextDrawable(view, 0, resId, 0, 0);
    }

    public void applyTextLeftDrawable(TextView view, int resId) {
        applyTextDrawable(view, resId, 0, 0, 0);
    }

    public void applyImageResource(ImageView view, int resId) {
        view.setImageResource(resolve(view.getContext(), resId));
    }
}
