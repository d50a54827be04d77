/*
 * Connects a BottomBar's eight view fields to the views in its inflated layout and later releases
 * them. bind looks up each id in the source, casts the found view to the field's type and stores
 * it on the target, while unbind sets the same eight fields back to null. BottomBar's init relies
 * on bind having filled every field before it tags the views and attaches listeners.
 */
package com.android.tiku.architect.common.ui.question;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.android.tiku.architect.R;

/**
 * <p/>
 * Generated code from Butter Knife. Do not modify!
 */
public class BottomBar$$ViewBinder<T extends BottomBar> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is a required one, so Butter Knife fails the bind when an id is absent, and the
   * quoted field name identifies the field in that failure.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.previous_question, "field 'previousQuestion'");
    target.previousQuestion = finder.castView(view, R.id.previous_question, "field 'previousQuestion'");
    view = finder.findRequiredView(source, R.id.rlyt_previous_question, "field 'rlytPreviousQuestion'");
    target.rlytPreviousQuestion = finder.castView(view, R.id.rlyt_previous_question, "field 'rlytPreviousQuestion'");
    view = finder.findRequiredView(source, R.id.answer_card, "field 'answerCard'");
    target.answerCard = finder.castView(view, R.id.answer_card, "field 'answerCard'");
    view = finder.findRequiredView(source, R.id.rlyt_answer_card, "field 'rlytAnswerCard'");
    target.rlytAnswerCard = finder.castView(view, R.id.rlyt_answer_card, "field 'rlytAnswerCard'");
    view = finder.findRequiredView(source, R.id.see_answer, "field 'seeAnswer'");
    target.seeAnswer = finder.castView(view, R.id.see_answer, "field 'seeAnswer'");
    view = finder.findRequiredView(source, R.id.rlyt_see_answer, "field 'rlytSeeAnswer'");
    target.rlytSeeAnswer = finder.castView(view, R.id.rlyt_see_answer, "field 'rlytSeeAnswer'");
    view = finder.findRequiredView(source, R.id.next_question, "field 'nextQuestion'");
    target.nextQuestion = finder.castView(view, R.id.next_question, "field 'nextQuestion'");
    view = finder.findRequiredView(source, R.id.rlyt_next_question, "field 'rlytNextQuestion'");
    target.rlytNextQuestion = finder.castView(view, R.id.rlyt_next_question, "field 'rlytNextQuestion'");
  }

  /**
   * Clearing the fields drops the target's references to the layout views, so BottomBar methods
   * that read these fields afterwards would meet null.
   */
  @Override public void unbind(T target) {
    target.previousQuestion = null;
    target.rlytPreviousQuestion = null;
    target.answerCard = null;
    target.rlytAnswerCard = null;
    target.seeAnswer = null;
    target.rlytSeeAnswer = null;
    target.nextQuestion = null;
    target.rlytNextQuestion = null;
  }
}
