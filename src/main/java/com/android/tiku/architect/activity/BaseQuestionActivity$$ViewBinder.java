/*
 * Connects the question screen's layout to its activity: bind looks up seven views by resource id
 * and stores them in the activity's package-private fields, and unbind clears the same seven
 * fields. bind must run after the layout has been set as content, because every lookup is
 * required.
 */
package com.android.tiku.architect.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.android.tiku.architect.R;
import com.android.tiku.architect.common.ui.CryErrorPage;
import com.android.tiku.architect.common.ui.PracticesHeader;
import com.android.tiku.architect.common.ui.question.BottomBar;
import com.android.tiku.architect.common.ui.question.TipsPauseView;

public class BaseQuestionActivity$$ViewBinder<T extends BaseQuestionActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails, with the quoted field description in its message, when the id is
        // missing from source, so a layout lacking any of these ids stops binding; castView then
        // converts the view to the field's declared type.
        view = finder.findRequiredView(source, R.id.practices_header, "field 'practicesHeader'");
        target.practicesHeader = finder.castView(view, R.id.practices_header, "field 'practicesHeader'");
        view = finder.findRequiredView(source, R.id.practices_viewPager, "field 'practicesViewPager'");
        target.practicesViewPager = finder.castView(view, R.id.practices_viewPager, "field 'practicesViewPager'");
        view = finder.findRequiredView(source, R.id.llyt_pause, "field 'llytPause'");
        target.llytPause = finder.castView(view, R.id.llyt_pause, "field 'llytPause'");
        view = finder.findRequiredView(source, R.id.fl_answer_card, "field 'flAnswerCard'");
        target.flAnswerCard = finder.castView(view, R.id.fl_answer_card, "field 'flAnswerCard'");
        view = finder.findRequiredView(source, R.id.error_page, "field 'mErrorPage'");
        target.mErrorPage = finder.castView(view, R.id.error_page, "field 'mErrorPage'");
        view = finder.findRequiredView(source, R.id.bottom_navi, "field 'mBottomBar'");
        target.mBottomBar = finder.castView(view, R.id.bottom_navi, "field 'mBottomBar'");
        view = finder.findRequiredView(source, R.id.bottom_navi_divider, "field 'mBottomBarTopDivider'");
        // The divider is only recoloured by the activity, so it is stored as a plain View and
        // needs no cast.
        target.mBottomBarTopDivider = view;
    }

    @Override
    public void unbind(T target) {
        // Clearing each reference lets the views be released along with the layout; the fields
        // stay null until bind runs again.
        target.practicesHeader = null;
        target.practicesViewPager = null;
        target.llytPause = null;
        target.flAnswerCard = null;
        target.mErrorPage = null;
        target.mBottomBar = null;
        target.mBottomBarTopDivider = null;
    }
}
