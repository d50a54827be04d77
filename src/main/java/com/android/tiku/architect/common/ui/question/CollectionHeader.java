/*
 * Header bar with five clickable areas and a collect indicator. Construction inflates the layout,
 * looks up the views, makes this header the click handler of the four images and the middle-left
 * layout, and applies the theme background. onClick maps the clicked view's id to one of five
 * OnViewClickListener callbacks and passes the view on. setCollect only changes the checked state
 * of the collect text view, which gets no click handler here.
 */
package com.android.tiku.architect.common.ui.question;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.tiku.architect.R;
import com.android.tiku.architect.theme.IThemable;
import com.android.tiku.architect.theme.ThemePlugin;

public class CollectionHeader extends RelativeLayout implements View.OnClickListener, IThemable {
    private ImageView mIvLeft;
    private ImageView mIvRight;
    private ImageView mIvMiddleMiddle;
    private ImageView mIvMiddleRight;
    private RelativeLayout mRlytMiddleLeft;
    private CheckedTextView ctv_collect;
    /**
     * Optional; until it is set, clicks on the header's areas are dropped.
     */
    private OnViewClickListener mOnViewClickListener;
    private Context mContext;

    public interface OnViewClickListener {
        void onLeftClick(View v);

        void onRightClick(View v);

        void onMiddleLeftClick(View v);

        void onMiddleMiddleClick(View v);

        void onMiddleRightClick(View v);
    }

    public CollectionHeader(Context context) {
        super(context);
        inflaterView(context);
    }

    public CollectionHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflaterView(context);
    }

    public CollectionHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflaterView(context);
    }

    /**
     * Every constructor ends here, so the view fields are set before any public method can run.
     * applyTheme runs after inflation, so the header is colored without a separate call.
     */
    private void inflaterView(Context context) {
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.header_act_collection, this, true);
        mIvLeft = (ImageView) findViewById(R.id.collection_header_iv_left);
        mIvRight = (ImageView) findViewById(R.id.collection_header_iv_right);
        mIvMiddleRight = (ImageView) findViewById(R.id.collection_header_iv_middle_right);
        mIvMiddleMiddle = (ImageView) findViewById(R.id.collection_header_iv_middle_middle);
        mRlytMiddleLeft = (RelativeLayout) findViewById(R.id.collection_header_rlyt_middle_left);
        ctv_collect = (CheckedTextView) findViewById(R.id.ctv_collect);
        mIvLeft.setOnClickListener(this);
        mIvRight.setOnClickListener(this);
        mIvMiddleRight.setOnClickListener(this);
        mIvMiddleMiddle.setOnClickListener(this);
        mRlytMiddleLeft.setOnClickListener(this);
        applyTheme();
    }

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.mOnViewClickListener = onViewClickListener;
    }

    /**
     * Shows the collect state through the checked flag of the collect text view, without raising
     * any callback.
     */
    public void setCollect(boolean collect) {
        ctv_collect.setChecked(collect);
    }

    /**
     * Each branch checks the listener itself, so a click before setOnViewClickListener is ignored
     * rather than failing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.collection_header_iv_left:
                if (mOnViewClickListener != null) {
                    mOnViewClickListener.onLeftClick(v);
                }
                break;
            case R.id.collection_header_iv_right:
                if (mOnViewClickListener != null) {
                    mOnViewClickListener.onRightClick(v);
                }
                break;
            case R.id.collection_header_rlyt_middle_left:
                if (mOnViewClickListener != null) {
                    mOnViewClickListener.onMiddleLeftClick(v);
                }
                break;
            case R.id.collection_header_iv_middle_middle:
                if (mOnViewClickListener != null) {
                    mOnViewClickListener.onMiddleMiddleClick(v);
                }
                break;
            case R.id.collection_header_iv_middle_right:
                if (mOnViewClickListener != null) {
                    mOnViewClickListener.onMiddleRightClick(v);
                }
                break;

        }
    }

    /**
     * Returns the middle-right image view itself.
     */
    public View getMiddleRightView() {
        return mIvMiddleRight;
    }

    @Override
    public ThemePlugin getThemePlugin() {
        return ThemePlugin.getInstance();
    }

    @Override
    public boolean isThemeEnable() {
        return true;
    }

    /**
     * Sets only the background color, resolved through the view's context.
     */
    @Override
    public void applyTheme() {
        getThemePlugin().applyBackgroundColor(getContext(), this, R.color.main_blue_0b86e5);
    }
}
