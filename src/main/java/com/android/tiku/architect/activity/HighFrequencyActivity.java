/*
 * Paper list screen that gives the base list activity paper type "6" and a HistoryRealAdapter
 * created on first request.
 */
package com.android.tiku.architect.activity;

import android.support.annotation.NonNull;
import android.widget.BaseAdapter;

import com.android.tiku.architect.adapter.HistoryRealAdapter;
import com.android.tiku.architect.model.PaperInfo;

import java.util.List;

public class HighFrequencyActivity extends BaseHisRealActivity {

    private HistoryRealAdapter mAdapter;

    @NonNull
    @Override
    protected BaseAdapter getAdapter(boolean permission) {
        // The permission flag only counts on the first call; later calls return the existing
        // adapter unchanged.
        return mAdapter != null ? mAdapter : (mAdapter = new HistoryRealAdapter(this, permission));
    }

    @NonNull
    @Override
    protected String getPaperType() {
        return "6";
    }

    @Override
    protected void refreshAdapter(List<PaperInfo> datas) {
        // Requires getAdapter to have run first, since it writes straight to mAdapter.
        mAdapter.setData(datas);
        mAdapter.notifyDataSetChanged();
    }

}
