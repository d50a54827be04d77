/*
 * Connects the fields of PaperBriefActivity to the views of its inflated layout, and later
 * releases them. bind looks up each view by its resource id in the source the Finder is given,
 * casts it to the field's declared type and stores it on the target. unbind sets all fourteen of
 * those same fields back to null. bind has to run after the layout is in place, because every
 * lookup is required and a missing id makes the Finder fail with the quoted field name in its
 * message.
 */
package com.android.tiku.architect.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.tiku.architect.R;
import com.android.tiku.architect.common.ui.CryErrorPage;

public class PaperBriefActivity$$ViewBinder<T extends com.android.tiku.architect.activity.PaperBriefActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch variable is reused for every lookup. Each pair of statements first finds the
    // view and then casts it, so a wrong view type shows up here rather than at first use.
    View view;
    // The third argument only labels the field in the failure message. For example, a missing
    // tv_arrow_title is reported as field 'mTvArrowTitle'.
    view = finder.findRequiredView(source, R.id.tv_arrow_title, "field 'mTvArrowTitle'");
    target.mTvArrowTitle = finder.castView(view, R.id.tv_arrow_title, "field 'mTvArrowTitle'");
    view = finder.findRequiredView(source, R.id.tv_middle_title, "field 'mTvMiddleTitle'");
    target.mTvMiddleTitle = finder.castView(view, R.id.tv_middle_title, "field 'mTvMiddleTitle'");
    view = finder.findRequiredView(source, R.id.btn_title_right, "field 'mBtnTitleRight'");
    target.mBtnTitleRight = finder.castView(view, R.id.btn_title_right, "field 'mBtnTitleRight'");
    view = finder.findRequiredView(source, R.id.tv_paper_title, "field 'mTvPaperTitle'");
    target.mTvPaperTitle = finder.castView(view, R.id.tv_paper_title, "field 'mTvPaperTitle'");
    view = finder.findRequiredView(source, R.id.tv_paper_year, "field 'mTvPaperYear'");
    target.mTvPaperYear = finder.castView(view, R.id.tv_paper_year, "field 'mTvPaperYear'");
    view = finder.findRequiredView(source, R.id.tv_paper_duration, "field 'mTvPaperDuration'");
    target.mTvPaperDuration = finder.castView(view, R.id.tv_paper_duration, "field 'mTvPaperDuration'");
    view = finder.findRequiredView(source, R.id.tv_paper_count, "field 'mTvPaperCount'");
    target.mTvPaperCount = finder.castView(view, R.id.tv_paper_count, "field 'mTvPaperCount'");
    view = finder.findRequiredView(source, R.id.tv_paper_type, "field 'mTvPaperType'");
    target.mTvPaperType = finder.castView(view, R.id.tv_paper_type, "field 'mTvPaperType'");
    view = finder.findRequiredView(source, R.id.tv_paper_exercise_mode, "field 'mTvPaperExerciseMode'");
    target.mTvPaperExerciseMode = finder.castView(view, R.id.tv_paper_exercise_mode, "field 'mTvPaperExerciseMode'");
    view = finder.findRequiredView(source, R.id.tv_paper_recite_mode, "field 'mTvPaperReciteMode'");
    target.mTvPaperReciteMode = finder.castView(view, R.id.tv_paper_recite_mode, "field 'mTvPaperReciteMode'");
    view = finder.findRequiredView(source, R.id.tv_paper_exam_mode, "field 'mTvPaperExamMode'");
    target.mTvPaperExamMode = finder.castView(view, R.id.tv_paper_exam_mode, "field 'mTvPaperExamMode'");
    view = finder.findRequiredView(source, R.id.rlyt_paper_container, "field 'mRlytPaperContainer'");
    target.mRlytPaperContainer = finder.castView(view, R.id.rlyt_paper_container, "field 'mRlytPaperContainer'");
    view = finder.findRequiredView(source, R.id.llyt_type_introduce_container, "field 'mLlytIntroduceContainer'");
    target.mLlytIntroduceContainer = finder.castView(view, R.id.llyt_type_introduce_container, "field 'mLlytIntroduceContainer'");
    // The error page is a custom view class, so this cast checks against CryErrorPage rather than
    // a framework widget.
    view = finder.findRequiredView(source, R.id.error_page, "field 'mErrorPage'");
    target.mErrorPage = finder.castView(view, R.id.error_page, "field 'mErrorPage'");
  }

  /**
   * Clearing the references lets the views be collected once the activity is torn down. After this
   * runs, any read of these fields on the target gives null until bind runs again.
   */
  @Override
  public void unbind(T target) {
    target.mTvArrowTitle = null;
    target.mTvMiddleTitle = null;
    target.mBtnTitleRight = null;
    target.mTvPaperTitle = null;
    target.mTvPaperYear = null;
    target.mTvPaperDuration = null;
    target.mTvPaperCount = null;
    target.mTvPaperType = null;
    target.mTvPaperExerciseMode = null;
    target.mTvPaperReciteMode = null;
    target.mTvPaperExamMode = null;
    target.mRlytPaperContainer = null;
    target.mLlytIntroduceContainer = null;
    target.mErrorPage = null;
  }
}
