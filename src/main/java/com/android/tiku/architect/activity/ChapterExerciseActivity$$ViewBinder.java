/*
 * Binds the chapter-exercise screen's views into the activity's fields by id: bind looks up each
 * required view in the source and casts it to its field's type, and unbind clears the same five
 * fields. The layout must contain all five ids, since a missing view or a view of the wrong type
 * makes the bind fail with an error naming the field.
 */
package com.android.tiku.architect.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.tiku.architect.R;
import com.android.tiku.architect.common.ui.CryErrorPage;
import com.android.tiku.architect.common.ui.FilterView;

public class ChapterExerciseActivity$$ViewBinder<T extends ChapterExerciseActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The field text passed with each id appears only in the error raised when that view is missing
   * or cannot be cast.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tnv_tree, "field 'mtreeNodeView'");
    target.mtreeNodeView = finder.castView(view, R.id.tnv_tree, "field 'mtreeNodeView'");
    view = finder.findRequiredView(source, R.id.tv_arrow_title, "field 'mTvArrowTitle'");
    target.mTvArrowTitle = finder.castView(view, R.id.tv_arrow_title, "field 'mTvArrowTitle'");
    view = finder.findRequiredView(source, R.id.ll_material_title_container, "field 'mMaterialTitleContainer'");
    target.mMaterialTitleContainer = finder.castView(view, R.id.ll_material_title_container, "field 'mMaterialTitleContainer'");
    view = finder.findRequiredView(source, R.id.filter_subject, "field 'mFilterSubject'");
    target.mFilterSubject = finder.castView(view, R.id.filter_subject, "field 'mFilterSubject'");
    view = finder.findRequiredView(source, R.id.error_page, "field 'mErrorPage'");
    target.mErrorPage = finder.castView(view, R.id.error_page, "field 'mErrorPage'");
  }

  /**
   * Nulls every bound field so the activity holds no views after unbind; code that runs later sees
   * null in them.
   */
  @Override public void unbind(T target) {
    target.mtreeNodeView = null;
    target.mTvArrowTitle = null;
    target.mMaterialTitleContainer = null;
    target.mFilterSubject = null;
    target.mErrorPage = null;
  }
}
