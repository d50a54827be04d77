/*
 * Finds the download-progress prompt's version text, progress bar and percent text in a view tree,
 * casts each to its field type and stores it in UpdatingTipPopupWindow. unbind nulls all three.
 */
package com.android.tiku.architect.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.android.tiku.architect.R;

public class UpdatingTipPopupWindow$$ViewBinder<T extends UpdatingTipPopupWindow> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_update_version, "field 'mTvVersion'");
    target.mTvVersion = finder.castView(view, R.id.tv_update_version, "field 'mTvVersion'");
    view = finder.findRequiredView(source, R.id.pb_update_progress, "field 'mPbProgress'");
    // castView throws, naming the field, if the view under pb_update_progress is not a
    // ProgressBar.
    target.mPbProgress = finder.castView(view, R.id.pb_update_progress, "field 'mPbProgress'");
    view = finder.findRequiredView(source, R.id.tv_update_progress, "field 'mTvProgress'");
    target.mTvProgress = finder.castView(view, R.id.tv_update_progress, "field 'mTvProgress'");
  }

  @Override
  public void unbind(T target) {
    target.mTvVersion = null;
    target.mPbProgress = null;
    target.mTvProgress = null;
  }
}
