/*
 * Fills CourseManagerActivity's five view fields from the layout by id through ButterKnife, and
 * unbind nulls each of them again; every lookup is required, so bind needs the layout already set.
 */
package com.android.tiku.architect.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.tiku.architect.R;
import com.android.tiku.architect.common.ui.CryErrorPage;

public class CourseManagerActivity$$ViewBinder<T extends CourseManagerActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // chooseBoxes in the tests reads QuestionBox children from this list's adapter and clicks the
    // ones it wants ticked.
    view = finder.findRequiredView(source, R.id.expandListview, "field 'expandListview'");
    target.expandListview = finder.castView(view, R.id.expandListview, "field 'expandListview'");
    // This is the button chooseBoxes presses as "完成" to leave for the home screen.
    view = finder.findRequiredView(source, R.id.btn_title_right, "field 'btnTitleRight'");
    target.btnTitleRight = finder.castView(view, R.id.btn_title_right, "field 'btnTitleRight'");
    view = finder.findRequiredView(source, R.id.error_page, "field 'mErrorPage'");
    target.mErrorPage = finder.castView(view, R.id.error_page, "field 'mErrorPage'");
    view = finder.findRequiredView(source, R.id.tv_middle_title, "field 'mTvMiddleTitle'");
    target.mTvMiddleTitle = finder.castView(view, R.id.tv_middle_title, "field 'mTvMiddleTitle'");
    view = finder.findRequiredView(source, R.id.tv_arrow_title, "field 'mTvArrowTitle'");
    target.mTvArrowTitle = finder.castView(view, R.id.tv_arrow_title, "field 'mTvArrowTitle'");
  }

  /**
   * A field added to bind needs its matching null here.
   */
  @Override public void unbind(T target) {
    target.expandListview = null;
    target.btnTitleRight = null;
    target.mErrorPage = null;
    target.mTvMiddleTitle = null;
    target.mTvArrowTitle = null;
  }
}
