/*
 * Connects four views of a GuideActivity to its fields by resource id and clears them again. bind
 * must run before the activity reads mViewPager, mPlay, mIndicator or indicator. findRequiredView
 * fails with a message naming the field when the id is absent from the source, and castView fails
 * when the view's type does not match the field.
 */
package com.android.tiku.architect.activity;

import android.view.View;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.android.tiku.architect.R;
import com.android.tiku.architect.common.ui.CircleIndicator.CircleIndicator;

public class GuideActivity$$ViewBinder<T extends GuideActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object the views are searched in. Every lookup is required, so a layout missing
   * any of the four ids stops binding at that field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.view_pager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.btn_play, "field 'mPlay'");
    target.mPlay = finder.castView(view, R.id.btn_play, "field 'mPlay'");
    view = finder.findRequiredView(source, R.id.ll_indicator, "field 'mIndicator'");
    target.mIndicator = finder.castView(view, R.id.ll_indicator, "field 'mIndicator'");
    view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.indicator = finder.castView(view, R.id.indicator, "field 'indicator'");
  }

  /**
   * Nulling the fields after unbinding leaves the activity holding no references to the views.
   */
  @Override public void unbind(T target) {
    target.mViewPager = null;
    target.mPlay = null;
    target.mIndicator = null;
    target.indicator = null;
  }
}
