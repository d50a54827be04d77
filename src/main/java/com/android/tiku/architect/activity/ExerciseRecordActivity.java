/*
 * Gathers the current box's answer records into one list: chapter exercises first, then four paper
 * kinds, each request starting only after the previous one has answered. Every step appends rows
 * to mRows and refreshes the adapter, and a failed step is skipped so later kinds still load. The
 * chain ends in loadPaperRecord once the index passes the last paper type; loading is dismissed
 * there, and the empty page is shown when no step added a row.
 */
package com.android.tiku.architect.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.tiku.architect.R;
import com.android.tiku.architect.common.base.BaseActivity;
import com.android.tiku.architect.common.ui.CryErrorPage;
import com.android.tiku.architect.dataloader.CommonDataLoader;
import com.android.tiku.architect.dataloader.base.DataFailType;
import com.android.tiku.architect.dataloader.base.IBaseLoadHandler;
import com.android.tiku.architect.model.ChapterExerciseRecord;
import com.android.tiku.architect.model.PaperRecord;
import com.android.tiku.architect.storage.sp.EduPrefStore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 练习记录：当前题库的章节练习与历年真题、模拟试卷、强化教学、高频考点的作答记录
 */
public class ExerciseRecordActivity extends BaseActivity {

    /**
     * Passed with 0 to every record request, one request per kind, so no further records are
     * fetched.
     */
    private static final int ROWS = 50;
    /**
     * Parallel to PAPER_NAMES: index i of one pairs with index i of the other, so both need the
     * same length and order.
     */
    private static final int[] PAPER_TYPES = {2, 3, 5, 6};
    private static final String[] PAPER_NAMES = {"历年真题", "模拟试卷", "强化教学", "高频考点"};

    private final List<String> mRows = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private CryErrorPage mErrorPage;
    private String mBoxId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_collect_list);
        TextView title = (TextView) findViewById(R.id.tv_arrow_title);
        title.setText("练习记录");
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mErrorPage = (CryErrorPage) findViewById(R.id.error_page);
        // The adapter wraps mRows itself, so addRows only appends and notifies.
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mRows);
        ((ListView) findViewById(R.id.lv_collect)).setAdapter(mAdapter);
        mBoxId = EduPrefStore.getInstance().getCurrentBoxId(this);
        showLoading();
        CommonDataLoader.getInstance().loadChapterExerciseRecord(mBoxId, 0, ROWS, this, this, new IBaseLoadHandler() {
            @Override
            public void onDataBack(Object object) {
                // Chapter records are read as PaperRecord rows under the label 章节练习; a failure
                // skips straight to the paper kinds.
                addRows("章节练习", ((ChapterExerciseRecord) object).list);
                loadPaperRecord(0);
            }

            @Override
            public void onDataFail(DataFailType dataFailType) {
                loadPaperRecord(0);
            }
        });
    }

    /**
     * index walks PAPER_TYPES from 0 upward; the stop test is an equality, so every caller starts
     * at 0 or steps by exactly one.
     */
    private void loadPaperRecord(final int index) {
        if (index == PAPER_TYPES.length) {
            dismissLoading();
            if (mRows.isEmpty()) {
                mErrorPage.setErrorDest(DataFailType.DATA_EMPTY.getDesc()).show(true);
            }
            return;
        }
        CommonDataLoader.getInstance().loadPaperRecord(PAPER_TYPES[index], mBoxId, 0, ROWS, this, this, new IBaseLoadHandler() {
            @Override
            public void onDataBack(Object object) {
                // Offline the storage hands back its cached items, which carry no result to show.
                if (object instanceof Map) {
                    // The "list" entry is taken as PaperRecord rows and labelled with the name at
                    // the same index as the type requested.
                    addRows(PAPER_NAMES[index], (List<PaperRecord>) ((Map) object).get("list"));
                }
                loadPaperRecord(index + 1);
            }

            @Override
            public void onDataFail(DataFailType dataFailType) {
                loadPaperRecord(index + 1);
            }
        });
    }

    private void addRows(String kind, List<PaperRecord> records) {
        // A new format for each batch; the Chinese locale fixes how the date text is formatted.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        for (PaperRecord record : records) {
            // The title falls back to obj_name when null; right_count 8 of total 10 gives "答对 8/10
            // 题" followed by end_time, read as epoch milliseconds and shown as yyyy-MM-dd HH:mm.
            mRows.add(kind + "：" + (record.title != null ? record.title : record.obj_name) + "\n答对 " + record.right_count
                    + "/" + record.total + " 题    " + format.format(new Date(record.end_time)));
        }
        // Notified once per batch, so the list redraws once for each kind.
        mAdapter.notifyDataSetChanged();
    }
}
