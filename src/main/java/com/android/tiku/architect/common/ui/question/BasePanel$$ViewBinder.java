/*
 * Connects each annotated BasePanel field to its view in the inflated view_question_panel layout
 * and clears those fields again. bind looks up every id with findRequiredView, which throws when
 * the id is missing, and casts the view to the field's type; the two divider fields are plain
 * Views and take the view uncast. unbind sets the same thirteen fields back to null, so the panel
 * stops referring to those views.
 */
package com.android.tiku.architect.common.ui.question;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.android.tiku.architect.R;

// Generated code from Butter Knife. Do not modify!
public class BasePanel$$ViewBinder<T extends BasePanel> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the view searched for the ids; BasePanel.init binds with the panel itself.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused for each lookup in turn.
    View view;
    // The quoted field name is used only in the error message when the view is missing.
    view = finder.findRequiredView(source, R.id.header_question_index, "field 'headerQuestionIndex'");
    target.headerQuestionIndex = finder.castView(view, R.id.header_question_index, "field 'headerQuestionIndex'");
    view = finder.findRequiredView(source, R.id.itv_statement, "field 'itvStatement'");
    target.itvStatement = finder.castView(view, R.id.itv_statement, "field 'itvStatement'");
    view = finder.findRequiredView(source, R.id.llyt_option_panel, "field 'llytOptionPanel'");
    target.llytOptionPanel = finder.castView(view, R.id.llyt_option_panel, "field 'llytOptionPanel'");
    view = finder.findRequiredView(source, R.id.llyt_blank_panel, "field 'llytBlankPanel'");
    target.llytBlankPanel = finder.castView(view, R.id.llyt_blank_panel, "field 'llytBlankPanel'");
    view = finder.findRequiredView(source, R.id.llyt_case_view, "field 'llytCaseView'");
    target.llytCaseView = finder.castView(view, R.id.llyt_case_view, "field 'llytCaseView'");
    view = finder.findRequiredView(source, R.id.index_divider, "field 'indexDivider'");
    // A plain View field, so no cast is needed.
    target.indexDivider = view;
    view = finder.findRequiredView(source, R.id.index_divider_1, "field 'indexDivider1'");
    target.indexDivider1 = view;
    view = finder.findRequiredView(source, R.id.llyt_solution_choice_answer, "field 'llytSolutionChoiceAnswer'");
    target.llytSolutionChoiceAnswer = finder.castView(view, R.id.llyt_solution_choice_answer, "field 'llytSolutionChoiceAnswer'");
    view = finder.findRequiredView(source, R.id.llyt_short_right_answer, "field 'llytShortRightAnswer'");
    target.llytShortRightAnswer = finder.castView(view, R.id.llyt_short_right_answer, "field 'llytShortRightAnswer'");
    view = finder.findRequiredView(source, R.id.llyt_short_user_answer, "field 'llytShortUserAnswer'");
    target.llytShortUserAnswer = finder.castView(view, R.id.llyt_short_user_answer, "field 'llytShortUserAnswer'");
    view = finder.findRequiredView(source, R.id.llyt_statistic, "field 'llytStatistic'");
    target.llytStatistic = finder.castView(view, R.id.llyt_statistic, "field 'llytStatistic'");
    view = finder.findRequiredView(source, R.id.llyt_Analysis, "field 'llytAnalysis'");
    target.llytAnalysis = finder.castView(view, R.id.llyt_Analysis, "field 'llytAnalysis'");
    view = finder.findRequiredView(source, R.id.rlyt_answer_analysis_layout, "field 'rlytAnswerAnalysisLayout'");
    target.rlytAnswerAnalysisLayout = finder.castView(view, R.id.rlyt_answer_analysis_layout, "field 'rlytAnswerAnalysisLayout'");
  }

  /**
   * Releases only the field references; the views themselves stay in the layout.
   */
  @Override public void unbind(T target) {
    target.headerQuestionIndex = null;
    target.itvStatement = null;
    target.llytOptionPanel = null;
    target.llytBlankPanel = null;
    target.llytCaseView = null;
    target.indexDivider = null;
    target.indexDivider1 = null;
    target.llytSolutionChoiceAnswer = null;
    target.llytShortRightAnswer = null;
    target.llytShortUserAnswer = null;
    target.llytStatistic = null;
    target.llytAnalysis = null;
    target.rlytAnswerAnalysisLayout = null;
  }
}
