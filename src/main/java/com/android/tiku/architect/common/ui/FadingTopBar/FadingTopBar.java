/*
 * Fades a RelativeLayout's background from transparent to a color resource as a watched scrollable
 * moves. After inflation the color's RGB channels are cached with alpha 0. setObservableScrollView
 * registers the bar as that view's scroll listener, and each onScroll turns the vertical offset
 * into an alpha that reaches full opacity at 150 dp. An optional listener is told when the offset
 * crosses a threshold at 70% of that range.
 */
package com.android.tiku.architect.common.ui.FadingTopBar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.android.tiku.architect.R;
import com.android.tiku.architect.utils.DpUtils;

public class FadingTopBar extends RelativeLayout implements OnScrollChangedListener{
	private int mR,mG,mB,mColor;
	/**
	 * Field initializers run after the superclass constructor, so getContext() is usable here; at
	 * density 2, mMax is 300 px and mValve is 210 px.
	 */
	private int mMax=(int) DpUtils.dp2px(getContext().getResources(), 150);
	private int mValve=(int)(mMax*0.7);
	/**
	 * Starts at 0, so before any scroll the bar counts as at or below the threshold.
	 */
	private int mLastY;
	public FadingTopBar(Context context) {
		super(context);
	}

	public FadingTopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FadingTopBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	private ObservableScrollable mObservableScrollable;
	public void setObservableScrollView(ObservableScrollable observableScrollView){
		this.mObservableScrollable=observableScrollView;
		this.mObservableScrollable.setOnScrollChangedListener(this);
	}
	private OnReachValveListener mOnReachValveListener;
	public void setOnReachValveListener(OnReachValveListener onReachValveListener){
		this.mOnReachValveListener=onReachValveListener;
	}
	@Override
	protected void onFinishInflate() {
		int color=getResources().getColor(R.color.main_blue_0b86e5);
		// Pulls the red, green and blue bytes out of the packed ARGB int; the alpha byte is
		// dropped and set per scroll.
		mR=color>>>16 & 0xFF;
		mG=color>>>8 & 0xFF;
		mB=color & 0xFF;
		mColor=Color.argb(0, mR, mG, mB);
		setBackgroundColor(mColor);
		super.onFinishInflate();
	}
	@Override
	public void onScroll(int l, int t) {
		// Only the vertical offset t matters; l is ignored.
		mColor=Color.argb(calculateAlpha(t), mR, mG, mB);
		setBackgroundColor(mColor);
	}
	private int calculateAlpha(int t){
		// Clamps t to [1, mMax]: with mMax 300, t=150 gives alpha 127, t=0 gives 0 and t=500 gives
		// 255.
		if(t>mMax) t=mMax;
		if(t<1) t=1;
		if(mOnReachValveListener!=null){
			// The listener fires only when t crosses mValve. It passes true going down to or below
			// it and false going above it, so landing exactly on mValve counts as below.
			if(mLastY>mValve && t<=mValve){
				mOnReachValveListener.onValve(true);
			}else if(mLastY<=mValve && t>mValve){
				mOnReachValveListener.onValve(false);
			}
		}
		// The clamped value is stored, so every offset past mMax compares as mMax on the next
		// call.
		mLastY=t;
		return (int)(t*1.0f/mMax*255);
	}
	
	public interface OnReachValveListener{
		public void onValve(boolean reach);
	}
}
