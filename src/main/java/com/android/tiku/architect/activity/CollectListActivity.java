/*
 * Lists each question box chosen in preferences with the number of questions the user has
 * collected in it, and opens the solutions of a tapped box. onResume reads the box id list, maps
 * ids to box names from local storage and asks CommonDataLoader for per-box totals, shown in the
 * order of mTotals. A tap uses the same index into mTotals to load that box's collected questions
 * and passes their ids to the collection screen.
 */
package com.android.tiku.architect.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.tiku.architect.R;
import com.android.tiku.architect.common.base.BaseActivity;
import com.android.tiku.architect.common.ui.CryErrorPage;
import com.android.tiku.architect.dataloader.CommonDataLoader;
import com.android.tiku.architect.dataloader.base.DataFailType;
import com.android.tiku.architect.dataloader.base.IBaseLoadHandler;
import com.android.tiku.architect.model.Question;
import com.android.tiku.architect.model.TempErrorRecordTotal;
import com.android.tiku.architect.storage.QuestionBoxStorage;
import com.android.tiku.architect.storage.bean.QuestionBox;
import com.android.tiku.architect.storage.sp.EduPrefStore;
import com.android.tiku.architect.utils.ActUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的收藏：所选题库各自的收藏题数，点击进入收藏题的解析
 */
public class CollectListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Row positions in the list are indexes into this list, which onItemClick relies on.
     */
    private List<TempErrorRecordTotal> mTotals = new ArrayList<>();
    private CryErrorPage mErrorPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_collect_list);
        TextView title = (TextView) findViewById(R.id.tv_arrow_title);
        title.setText("我的收藏");
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mErrorPage = (CryErrorPage) findViewById(R.id.error_page);
        ((ListView) findViewById(R.id.lv_collect)).setOnItemClickListener(this);
    }

    /**
     * The box names and totals are reloaded each time the screen returns to the front, not only on
     * creation.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Comma-separated box ids; the same string goes unchanged to the totals request.
        String boxIds = EduPrefStore.getInstance().getQuestionIds(this);
        final Map<String, String> names = new HashMap<>();
        String[] ids = boxIds.split(",");
        // One "?" per id keeps the ids out of the SQL text itself; for ids "12,15" the clause is
        // where _id in (?,?) with 12 and 15 as arguments.
        for (QuestionBox box : QuestionBoxStorage.g().query("where _id in (" + TextUtils.join(",", Collections.nCopies(ids.length, "?")) + ")", ids)) {
            // Keys are the id as a string so they match the box_id of each total.
            names.put(String.valueOf(box.getId()), box.getName());
        }
        showLoading();
        CommonDataLoader.getInstance().loadCollectListTotalData(this, this, boxIds, new IBaseLoadHandler() {
            @Override
            public void onDataBack(Object object) {
                dismissLoading();
                mTotals = (List<TempErrorRecordTotal>) object;
                // An empty result goes through the same error path as a failed load, showing the
                // DATA_EMPTY text.
                if (mTotals.isEmpty()) {
                    onDataFail(DataFailType.DATA_EMPTY);
                    return;
                }
                mErrorPage.show(false);
                List<String> rows = new ArrayList<>();
                for (TempErrorRecordTotal total : mTotals) {
                    // Row text is the box name followed by the count in full-width brackets; a box
                    // named X with total 8 gives "X（8题）".
                    rows.add(names.get(total.box_id) + "（" + total.total + "题）");
                }
                ((ListView) findViewById(R.id.lv_collect)).setAdapter(new ArrayAdapter<>(CollectListActivity.this,
                        android.R.layout.simple_list_item_1, rows));
            }

            @Override
            public void onDataFail(DataFailType dataFailType) {
                dismissLoading();
                mErrorPage.setErrorDest(dataFailType.getDesc()).show(true);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final TempErrorRecordTotal total = mTotals.get(position);
        // The box's total goes along as a string next to "0", so the request size follows the
        // count shown in the row.
        CommonDataLoader.getInstance().loadCollectQuestionListData(this, this, total.box_id, "0",
                String.valueOf(total.total), new IBaseLoadHandler() {
                    @Override
                    public void onDataBack(Object object) {
                        List<Question> questions = (List<Question>) object;
                        long[] ids = new long[questions.size()];
                        // Only the ids are handed on; the collection screen receives them with the
                        // box id, not the loaded questions.
                        for (int i = 0; i < ids.length; i++) {
                            ids[i] = questions.get(i).id;
                        }
                        ActUtils.toCollectionAct(CollectListActivity.this, false, ids, CollectionActivity.TYPE_COLLECTIONS, total.box_id);
                    }

                    // A failed load leaves the user on the list with no message.
                    @Override
                    public void onDataFail(DataFailType dataFailType) {
                    }
                });
    }
}
