/*
 * A paper-list screen that supplies its base class with a lazily created adapter and a fixed paper
 * type string, and pushes new paper data into that adapter and redraws the list.
 */
package com.android.tiku.architect.activity;

import android.support.annotation.NonNull;
import android.widget.BaseAdapter;

import com.android.tiku.architect.adapter.HistoryRealAdapter;
import com.android.tiku.architect.model.PaperInfo;

import java.util.List;

public class SimulExamActivity extends BaseHisRealActivity {
	private HistoryRealAdapter mAdapter;

	@NonNull
	@Override
	protected BaseAdapter getAdapter(boolean permission) {
		// The adapter is created on the first call. Later calls return the same adapter and ignore
		// the permission argument.
		return mAdapter != null ? mAdapter : (mAdapter = new HistoryRealAdapter(this, permission));
	}

	@NonNull
	@Override
	protected String getPaperType() {
		return "3";
	}

	@Override
	protected void refreshAdapter(List<PaperInfo> data) {
		mAdapter.setData(data);
		mAdapter.notifyDataSetChanged();
	}
}
