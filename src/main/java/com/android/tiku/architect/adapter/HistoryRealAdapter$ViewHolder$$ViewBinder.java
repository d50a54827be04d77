/*
 * Wires a row holder's four views by id: bind looks up each required view and casts it into the
 * matching holder field, and unbind clears those fields again.
 */
package com.android.tiku.architect.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.tiku.architect.R;

public class HistoryRealAdapter$ViewHolder$$ViewBinder<T extends HistoryRealAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if the id is missing from source,
    // so the row layout must contain all four ids.
    view = finder.findRequiredView(source, R.id.tv_exercise_name, "field 'ttxTextName'");
    target.ttxTextName = finder.castView(view, R.id.tv_exercise_name, "field 'ttxTextName'");
    view = finder.findRequiredView(source, R.id.tv_quenum, "field 'ttxCount'");
    target.ttxCount = finder.castView(view, R.id.tv_quenum, "field 'ttxCount'");
    view = finder.findRequiredView(source, R.id.img_status, "field 'imgStatus'");
    target.imgStatus = finder.castView(view, R.id.img_status, "field 'imgStatus'");
    view = finder.findRequiredView(source, R.id.rb_difficult, "field 'ratingBar'");
    target.ratingBar = finder.castView(view, R.id.rb_difficult, "field 'ratingBar'");
  }

  @Override public void unbind(T target) {
    // Clearing the fields drops the holder's references to the row's views.
    target.ttxTextName = null;
    target.ttxCount = null;
    target.imgStatus = null;
    target.ratingBar = null;
  }
}
