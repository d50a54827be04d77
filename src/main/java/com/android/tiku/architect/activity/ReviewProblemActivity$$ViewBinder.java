/*
 * Connects three views of a ReviewProblemActivity to its fields by resource id: the expandable
 * list, the title text and the error page. unbind clears them again. findRequiredView fails with a
 * message naming the field when an id is absent, and castView fails when a view's type does not
 * match its field.
 */
package com.android.tiku.architect.activity;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.tiku.architect.R;
import com.android.tiku.architect.common.ui.CryErrorPage;

public class ReviewProblemActivity$$ViewBinder<T extends ReviewProblemActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Binding stops at the first missing id, so all three ids must exist in the source.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.expandListview, "field 'expandListview'");
    target.expandListview = finder.castView(view, R.id.expandListview, "field 'expandListview'");
    view = finder.findRequiredView(source, R.id.tv_arrow_title, "field 'mTvArrowTitle'");
    target.mTvArrowTitle = finder.castView(view, R.id.tv_arrow_title, "field 'mTvArrowTitle'");
    view = finder.findRequiredView(source, R.id.error_page, "field 'mErrorPage'");
    target.mErrorPage = finder.castView(view, R.id.error_page, "field 'mErrorPage'");
  }

  /**
   * Nulling the three fields drops the activity's references to its views.
   */
  @Override public void unbind(T target) {
    target.expandListview = null;
    target.mTvArrowTitle = null;
    target.mErrorPage = null;
  }
}
