/*
 * Renders an HTML string as text with inline images that are loaded in the background. setContent
 * parses the HTML and asks getImage for each image source. On the first request for a source,
 * getImage caches a gray placeholder and starts a Picasso load; later requests are answered from
 * the mImages cache. When a bitmap arrives, its cache entry replaces the placeholder and
 * setContent runs again on the stored content, so the next parse finds the real image. Text size
 * and color come from the font and theme plugins when the view is built.
 */
package com.android.tiku.architect.common.ui.question;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.android.tiku.architect.R;
import com.android.tiku.architect.theme.FontPlugin;
import com.android.tiku.architect.theme.IThemable;
import com.android.tiku.architect.theme.ThemePlugin;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图文混排：题目内容为 html，其中的 img 先以占位图显示，图片加载完成后重新排版
 */
public class ImageTextView extends TextView implements IThemable {
    /**
     * Placeholder width and height in pixels, as passed to setBounds; this value is not scaled by
     * screen density.
     */
    private static final int PLACEHOLDER_SIZE = 48;
    private String mContent;
    /**
     * One drawable per image source, shared by every occurrence of that source. It holds the
     * placeholder until a load succeeds, and it keeps the placeholder after a failure, so a failed
     * source is not requested again.
     */
    private final Map<String, Drawable> mImages = new HashMap<>();
    /**
     * Picasso holds a Target only weakly, so each pending target stays in this list until one of
     * its callbacks removes it.
     */
    private final List<Target> mTargets = new ArrayList<>();

    public ImageTextView(Context context) {
        super(context);
        applyTheme();
    }

    public ImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTheme();
    }

    public void setContent(String content) {
        mContent = content;
        // Null content clears the text. Because mContent is also stored as null, a later image
        // callback only clears the text again.
        if (content == null) {
            setText("");
            return;
        }
        setText(Html.fromHtml(content, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                return getImage(source);
            }
        }, null));
    }

    private Drawable getImage(final String source) {
        Drawable drawable = mImages.get(source);
        if (drawable != null) {
            return drawable;
        }
        drawable = new ColorDrawable(Color.LTGRAY);
        drawable.setBounds(0, 0, PLACEHOLDER_SIZE, PLACEHOLDER_SIZE);
        mImages.put(source, drawable);
        // A null or empty source gets only the cached placeholder, and no load is started for it.
        if (!TextUtils.isEmpty(source)) {
            Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    Drawable image = new BitmapDrawable(getResources(), bitmap);
                    // The image is bounded to the bitmap's own pixel size, for example 300x120,
                    // instead of the 48x48 placeholder.
                    image.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    mImages.put(source, image);
                    mTargets.remove(this);
                    // Re-parses the current mContent rather than the HTML that was shown when the
                    // load began. Each finished image causes one full re-parse and layout.
                    setContent(mContent);
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    mTargets.remove(this);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            };
            mTargets.add(target);
            Picasso.with(getContext()).load(source).into(target);
        }
        return drawable;
    }

    @Override
    public void applyTheme() {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, FontPlugin.getInstance().getSize());
        getThemePlugin().applyTextColor(this, R.color.question_ui_text);
    }

    @Override
    public ThemePlugin getThemePlugin() {
        return ThemePlugin.getInstance();
    }

    @Override
    public boolean isThemeEnable() {
        return true;
    }
}
