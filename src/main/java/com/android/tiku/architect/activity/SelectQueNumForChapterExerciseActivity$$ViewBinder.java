/*
 * Connects the chapter-exercise screen's views to the activity's fields: bind looks up each of
 * thirteen view ids in the given source, casts each view to its field's declared type and assigns
 * it to the target, and unbind sets those same thirteen fields back to null. bind has to run
 * before the target reads any of these fields, and after unbind they are null again.
 */
package com.android.tiku.architect.activity;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.tiku.architect.R;
import com.android.tiku.architect.common.ui.SwitchButton;

public class SelectQueNumForChapterExerciseActivity$$ViewBinder<T extends com.android.tiku.architect.activity.SelectQueNumForChapterExerciseActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup; each value is consumed at once by the cast that
        // follows.
        View view;
        view = finder.findRequiredView(source, R.id.tv_arrow_title, "field 'mTvArrowTitle'");
        target.mTvArrowTitle =
                finder.castView(view, R.id.tv_arrow_title, "field 'mTvArrowTitle'");
        view = finder.findRequiredView(source, R.id.sw_tip, "field 'mSwitchOnlyUndo'");
        target.mSwitchOnlyUndo =
                finder.castView(view, R.id.sw_tip, "field 'mSwitchOnlyUndo'");
        view = finder.findRequiredView(source, R.id.sw_tip_2, "field 'mSwitchReciteMode'");
        target.mSwitchReciteMode =
                finder.castView(view, R.id.sw_tip_2, "field 'mSwitchReciteMode'");
        view = finder.findRequiredView(source, R.id.gv_question_type, "field 'gv_question_type'");
        target.gv_question_type =
                finder.castView(view, R.id.gv_question_type, "field 'gv_question_type'");
        // The seven request_num views are bound in ascending order, the same order the activity
        // later groups them into a list.
        view = finder.findRequiredView(source, R.id.request_num_5, "field 'request_num_5'");
        target.request_num_5 = finder.castView(view, R.id.request_num_5, "field 'request_num_5'");
        view = finder.findRequiredView(source, R.id.request_num_10, "field 'request_num_10'");
        target.request_num_10 =
                finder.castView(view, R.id.request_num_10, "field 'request_num_10'");
        view = finder.findRequiredView(source, R.id.request_num_15, "field 'request_num_15'");
        target.request_num_15 =
                finder.castView(view, R.id.request_num_15, "field 'request_num_15'");
        view = finder.findRequiredView(source, R.id.request_num_20, "field 'request_num_20'");
        target.request_num_20 =
                finder.castView(view, R.id.request_num_20, "field 'request_num_20'");
        view = finder.findRequiredView(source, R.id.request_num_25, "field 'request_num_25'");
        target.request_num_25 =
                finder.castView(view, R.id.request_num_25, "field 'request_num_25'");
        view = finder.findRequiredView(source, R.id.request_num_30, "field 'request_num_30'");
        target.request_num_30 =
                finder.castView(view, R.id.request_num_30, "field 'request_num_30'");
        view = finder.findRequiredView(source, R.id.request_num_35, "field 'request_num_35'");
        target.request_num_35 =
                finder.castView(view, R.id.request_num_35, "field 'request_num_35'");
        view = finder.findRequiredView(source, R.id.tv_begin_exercise, "field 'tv_begin_exercise'");
        target.tv_begin_exercise =
                finder.castView(view, R.id.tv_begin_exercise, "field 'tv_begin_exercise'");
        view = finder.findRequiredView(source, R.id.tv_tip, "field 'tvTip'");
        target.tvTip = finder.castView(view, R.id.tv_tip, "field 'tvTip'");
    }

    @Override
    public void unbind(T target) {
        target.mTvArrowTitle = null;
        target.mSwitchOnlyUndo = null;
        target.mSwitchReciteMode = null;
        target.gv_question_type = null;
        target.request_num_5 = null;
        target.request_num_10 = null;
        target.request_num_15 = null;
        target.request_num_20 = null;
        target.request_num_25 = null;
        target.request_num_30 = null;
        target.request_num_35 = null;
        target.tv_begin_exercise = null;
        target.tvTip = null;
    }
}
