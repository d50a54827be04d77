/*
 * A small dialog with a SeekBar for picking a page. newBundle packs the page count, current page
 * and a horizontal center into the arguments. onCreateView reads them to set up the bar and the
 * "n/total" label, and onStart pins the window to the top, centered on centerX where room allows.
 * Releasing the thumb reports the chosen zero-based index to the listener and dismisses the
 * dialog.
 */
package com.android.tiku.architect.frg;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.tiku.architect.R;
import com.android.tiku.architect.utils.DpUtils;

/**
 * 选页：拖动选择页码，松手后跳到该页（从 0 开始）
 */
public class PageSeekDialogFragment extends DialogFragment implements SeekBar.OnSeekBarChangeListener {

    public interface PageSeekListener {
        void onSeekTo(int pageIndex);
    }

    private static final int WIDTH_DP = 240;
    private PageSeekListener mListener;
    private TextView mTvPage;
    private int mPageCount;

    /**
     * These keys must match the ones read in onCreateView and onStart.
     */
    public static Bundle newBundle(int pageCount, int currentItem, int centerX) {
        Bundle bundle = new Bundle();
        bundle.putInt("pageCount", pageCount);
        bundle.putInt("currentItem", currentItem);
        bundle.putInt("centerX", centerX);
        return bundle;
    }

    public void setPageSeekListener(PageSeekListener listener) {
        mListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_page_seek, container, false);
        mPageCount = getArguments().getInt("pageCount");
        mTvPage = (TextView) view.findViewById(R.id.tv_page_seek);
        SeekBar seekBar = (SeekBar) view.findViewById(R.id.sb_page_seek);
        // Progress runs from 0 to pageCount - 1, so it equals a page index; the clamp keeps the
        // max at 0 when pageCount is 0.
        seekBar.setMax(Math.max(mPageCount - 1, 0));
        seekBar.setProgress(getArguments().getInt("currentItem"));
        seekBar.setOnSeekBarChangeListener(this);
        showPage(seekBar.getProgress());
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        int width = (int) DpUtils.dp2px(getResources(), WIDTH_DP);
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.width = width;
        // The left edge is centerX minus half the width, clamped at 0: for example, a width of 480
        // px and centerX 100 give -140, which becomes 0.
        params.x = Math.max(getArguments().getInt("centerX") - width / 2, 0);
        getDialog().getWindow().setAttributes(params);
    }

    private void showPage(int index) {
        // Shows a one-based page: index 0 of 5 pages reads "1/5".
        mTvPage.setText((index + 1) + "/" + mPageCount);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        showPage(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The listener may be unset; the dialog is dismissed either way.
        if (mListener != null) {
            mListener.onSeekTo(seekBar.getProgress());
        }
        dismiss();
    }
}
