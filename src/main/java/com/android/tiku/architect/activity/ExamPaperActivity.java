/*
 * Deprecated activity that takes item clicks from an adapter view but ignores every click it
 * receives.
 */
package com.android.tiku.architect.activity;

import android.view.View;
import android.widget.AdapterView;

import com.android.tiku.architect.common.base.BaseActivity;

@Deprecated
public class ExamPaperActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

}
