/*
 * Fills CollectionActivity's header, pager and error page fields from the layout by id through
 * ButterKnife; unbind sets the same three fields back to null so the activity stops holding its
 * views.
 */
package com.android.tiku.architect.activity;

import android.view.View;
import android.support.v4.view.ViewPager;

import butterknife.ButterKnife;

import com.android.tiku.architect.R;
import com.android.tiku.architect.common.ui.CryErrorPage;
import com.android.tiku.architect.common.ui.question.CollectionHeader;

public class CollectionActivity$$ViewBinder<T extends CollectionActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from the source, naming the field in the
    // message; castView then casts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.header_solution, "field 'headerSolution'");
    target.headerSolution = finder.castView(view, R.id.header_solution, "field 'headerSolution'");
    view = finder.findRequiredView(source, R.id.vp_solution, "field 'vpSolution'");
    target.vpSolution = finder.castView(view, R.id.vp_solution, "field 'vpSolution'");
    view = finder.findRequiredView(source, R.id.error_page, "field 'mErrorPage'");
    target.mErrorPage = finder.castView(view, R.id.error_page, "field 'mErrorPage'");
  }

  @Override public void unbind(T target) {
    target.headerSolution = null;
    target.vpSolution = null;
    target.mErrorPage = null;
  }
}
