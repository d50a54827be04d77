/*
 * Looks up the four views that BaseHisRealActivity needs in the given source and stores them in
 * the activity's fields, cast to their declared types; unbind clears those same fields again.
 */
package com.android.tiku.architect.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.tiku.architect.R;
import com.android.tiku.architect.common.ui.CryErrorPage;
import com.android.tiku.architect.common.ui.ptr.PtrFrameLayout;

public class BaseHisRealActivity$$ViewBinder<T extends BaseHisRealActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        // Each lookup is required: findRequiredView fails if the id is absent, and castView checks
        // the type, both naming the field text in their message.
        view = (View) finder.findRequiredView(source, R.id.tv_arrow_title, "field 'mTvArrowTitle'");
        target.mTvArrowTitle = (TextView) finder.castView(view, R.id.tv_arrow_title, "field 'mTvArrowTitle'");
        view = (View) finder.findRequiredView(source, R.id.listview, "field 'listview'");
        target.listview = (ListView) finder.castView(view, R.id.listview, "field 'listview'");
        view = (View) finder.findRequiredView(source, R.id.ptr_flyt_top, "field 'ptrFrameLayout'");
        target.ptrFrameLayout = (PtrFrameLayout) finder.castView(view, R.id.ptr_flyt_top, "field 'ptrFrameLayout'");
        view = (View) finder.findRequiredView(source, R.id.error_page, "field 'mErrorPage'");
        target.mErrorPage = (CryErrorPage) finder.castView(view, R.id.error_page, "field 'mErrorPage'");
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields drops the activity's references to its views, so they must be bound
        // again before any use.
        target.mTvArrowTitle = null;
        target.listview = null;
        target.ptrFrameLayout = null;
        target.mErrorPage = null;
    }
}
