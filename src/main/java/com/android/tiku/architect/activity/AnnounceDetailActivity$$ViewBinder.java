/*
 * Binds five views that AnnounceDetailActivity declares with @Bind to its fields, and clears them
 * on unbind. Each lookup fails with an error naming the field if its id is missing from the
 * layout.
 */
package com.android.tiku.architect.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.tiku.architect.R;

public class AnnounceDetailActivity$$ViewBinder<T extends AnnounceDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_arrow, "field 'tv_arrow'");
    target.tv_arrow = finder.castView(view, R.id.tv_arrow, "field 'tv_arrow'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.announce_detail_content, "field 'announce_detail_content'");
    target.announce_detail_content = finder.castView(view, R.id.announce_detail_content, "field 'announce_detail_content'");
    // The field name differs from the id here: announce_detail_title fills mTitle, and the quoted
    // message uses the field name.
    view = finder.findRequiredView(source, R.id.announce_detail_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.announce_detail_title, "field 'mTitle'");
    // announce_detail_pushtime likewise fills mPushTime.
    view = finder.findRequiredView(source, R.id.announce_detail_pushtime, "field 'mPushTime'");
    target.mPushTime = finder.castView(view, R.id.announce_detail_pushtime, "field 'mPushTime'");
  }

  @Override
  public void unbind(T target) {
    // Nulling every field, including the WebView, releases the activity's references to its views.
    target.tv_arrow = null;
    target.tv_title = null;
    target.announce_detail_content = null;
    target.mTitle = null;
    target.mPushTime = null;
  }
}
