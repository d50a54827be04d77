/*
 * Paper list screen that gives the base list activity paper type "5" and a HistoryRealAdapter
 * created on first request.
 */
package com.android.tiku.architect.activity;

import android.support.annotation.NonNull;
import android.widget.BaseAdapter;

import com.android.tiku.architect.adapter.HistoryRealAdapter;
import com.android.tiku.architect.model.PaperInfo;

import java.util.List;

/**
 * 考前串讲
 */
public class IntensivelyTeachActivity extends BaseHisRealActivity {
    private HistoryRealAdapter mAdapter;

    @NonNull
    @Override
    protected BaseAdapter getAdapter(boolean permission) {
        // The permission flag matters only on the first call; afterwards the existing adapter is
        // returned as is.
        return mAdapter != null ? mAdapter : (mAdapter = new HistoryRealAdapter(this, permission));
    }

    @NonNull
    @Override
    protected String getPaperType() {
        return "5";
    }

    @Override
    protected void refreshAdapter(List<PaperInfo> datas) {
        // Depends on getAdapter having run first, because it uses mAdapter without a null check.
        mAdapter.setData(datas);
        mAdapter.notifyDataSetChanged();
    }
}
