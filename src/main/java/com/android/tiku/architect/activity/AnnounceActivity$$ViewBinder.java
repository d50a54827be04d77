/*
 * Binds the three views that AnnounceActivity declares with @Bind to its fields, and releases them
 * again on unbind.
 */
package com.android.tiku.architect.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.tiku.architect.R;
import com.android.tiku.architect.common.ui.CryErrorPage;

public class AnnounceActivity$$ViewBinder<T extends AnnounceActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is absent from the inflated layout, and the quoted field
    // name goes into that error message; castView then casts to the field's declared type.
    view = finder.findRequiredView(source, R.id.notification_list, "field 'notification_list'");
    target.notification_list = finder.castView(view, R.id.notification_list, "field 'notification_list'");
    view = finder.findRequiredView(source, R.id.tv_arrow_title, "field 'tv_arrow_title'");
    target.tv_arrow_title = finder.castView(view, R.id.tv_arrow_title, "field 'tv_arrow_title'");
    view = finder.findRequiredView(source, R.id.error_page, "field 'mErrorPage'");
    target.mErrorPage = finder.castView(view, R.id.error_page, "field 'mErrorPage'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields drops the activity's references to its views after unbind.
    target.notification_list = null;
    target.tv_arrow_title = null;
    target.mErrorPage = null;
  }
}
