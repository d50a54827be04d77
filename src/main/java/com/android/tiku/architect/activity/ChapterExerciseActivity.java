/*
 * Shows the teaching materials (books) of the current category and, for the selected one, a sorted
 * tree of its chapters and knowledge points with per-knowledge question counts. onCreate wires the
 * views and calls loadMaterialeListData, which falls back to stored books when there is no
 * network. setMaterialListDate then selects a book and calls initTreeNodeView. That loads the
 * chapters, fetches and stores the question counts on an AsyncTask, and builds and sorts the tree,
 * which onTreeDataGot hands to the adapter. Picking another book reloads the tree once the
 * dropdown finishes closing, and a homework-submit event makes onResume reload everything.
 */
package com.android.tiku.architect.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.tiku.architect.R;
import com.android.tiku.architect.adapter.ChapterExerciseTreeAdapter;
import com.android.tiku.architect.adapter.MaterialeAdapter;
import com.android.tiku.architect.common.base.BaseActivity;
import com.android.tiku.architect.common.message.CommonMessage;
import com.android.tiku.architect.common.ui.CheckTitle;
import com.android.tiku.architect.common.ui.CryErrorPage;
import com.android.tiku.architect.common.ui.FilterView;
import com.android.tiku.architect.common.ui.tree.Node;
import com.android.tiku.architect.common.ui.tree.TreeNodeId;
import com.android.tiku.architect.dataconverter.ChapterExerciseConverter;
import com.android.tiku.architect.dataloader.CommonDataLoader;
import com.android.tiku.architect.dataloader.base.DataFailType;
import com.android.tiku.architect.dataloader.base.IBaseLoadHandler;
import com.android.tiku.architect.model.KnowledgeQuestionInfo;
import com.android.tiku.architect.model.view.ExerciseTreeModel;
import com.android.tiku.architect.storage.KnowledgeStorage;
import com.android.tiku.architect.storage.MaterialeStorage;
import com.android.tiku.architect.storage.bean.Chapter;
import com.android.tiku.architect.storage.bean.Knowledge;
import com.android.tiku.architect.storage.bean.Materiale;
import com.android.tiku.architect.storage.sp.EduPrefStore;
import com.android.tiku.architect.utils.ActUtils;
import com.android.tiku.architect.utils.LogUtils;
import com.android.tiku.architect.utils.PropertiesUtils;
import com.android.tiku.architect.utils.local_log.LocalLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles clicks on the header views itself, and receives practice and tree-node callbacks from
 * ChapterExerciseTreeAdapter.
 */
public class ChapterExerciseActivity extends BaseActivity implements View.OnClickListener
        , ChapterExerciseTreeAdapter.OnPracticeClickListener
        , ChapterExerciseTreeAdapter.OnTreeNodeClickListener {
    private final static String TAG = ChapterExerciseActivity.class.getName();
    /**
     * Tree models built from chapterList. They are written on the AsyncTask's background thread
     * and read on the main thread by onTreeDataGot, which runs only after onPostExecute.
     */
    private List<ExerciseTreeModel> data;
    @Bind(R.id.tnv_tree)
    ListView mtreeNodeView;
    @Bind(R.id.tv_arrow_title)
    TextView mTvArrowTitle;
    @Bind(R.id.ll_material_title_container)
    LinearLayout mMaterialTitleContainer;
    @Bind(R.id.filter_subject)
    FilterView mFilterSubject;
    /**
     * Books of the current category. The dropdown adapter first receives the empty list created in
     * initMaterialeListView, and the field is later replaced by each loader or storage result.
     */
    private List<Materiale> materialeList;
    private List<Chapter> chapterList;
    private CheckTitle mCheckTitle;
    private ListView mMaterialeListView;
    private MaterialeAdapter mMaterialeAdapter;
    /**
     * Id of the book currently selected. A click on the row with this id only closes the dropdown,
     * and onMoveOutEnd passes it as the book for the chapter request.
     */
    private long preCheckedMaterialeId;
    private ChapterExerciseTreeAdapter mTreeAdapter;
    @Bind(R.id.error_page)
    CryErrorPage mErrorPage;
    private String mCategoryId;
    private String mBookId;
    private String mTitle;
    private String mBoxId;
    /**
     * The latest tree-building task, kept so that onDestroy can cancel it.
     */
    private AsyncTask<String, Void, Boolean> mAsyncTask;
    /**
     * Index of the book last clicked in the dropdown. setMaterialListDate indexes the reloaded
     * list with it, so if the user picked row 2, a reload after a homework submit selects
     * materialeList.get(2) again.
     */
    private int prePosition = 0;
    /**
     * Set to false when a different book is clicked. onMoveOutEnd resets it to true before
     * reloading, so one change causes one tree reload.
     */
    private boolean isSameMaterialeId = true;
    /**
     * Set by a homework-submit event. It makes onResume reload and onTreeDataGot call updateData
     * instead of setData, and it is cleared once the tree is shown or any load fails.
     */
    private boolean mNeedReload;

    // config start
    public static boolean mEnableOutput = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_chapter_exercise);
        // Binding must come first because every init method below uses the bound views.
        ButterKnife.bind(this);

        initHeader();
        // Must run before initMaterialeView, which hands mMaterialeListView to the filter view and
        // would otherwise pass null.
        initMaterialeListView();
        initMaterialeView();
        initTreeView();
        loadMaterialeListData();
        // Registration receives homework-submit messages in onEventMainThread.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // cancel(true) interrupts the worker, and a cancelled AsyncTask never calls onPostExecute,
        // so no adapter update reaches a destroyed activity.
        if (mAsyncTask != null) {
            if (!mAsyncTask.isCancelled()) {
                mAsyncTask.cancel(true);
            }
        }
    }

    private void initHeader() {

        // The title from the intent extra is shown here and also prefixes every exercise title in
        // onPracticeClick.
        mTitle = getIntent().getStringExtra("arrow_title");
        mTvArrowTitle.setText(mTitle);
        mTvArrowTitle.setOnClickListener(this);
        mErrorPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry hides the error page and restarts from the book list, not just the tree.
                mErrorPage.show(false);
                loadMaterialeListData();
            }
        });
    }

    /**
     * techId is the book id for the chapter request, while the counts request in the task reads
     * mBookId. Both callers set the two to the same book first.
     */
    private void initTreeNodeView(String techId) {
        showLoading();
        // The box id is read from preferences on every load, and the same value is used for the
        // counts request.
        mBoxId = EduPrefStore.getInstance().getCurrentBoxId(this);
        CommonDataLoader.getInstance().loadChapterList(mBoxId, techId, this, this, new IBaseLoadHandler() {
            @Override
            public void onDataBack(Object object) {
                mtreeNodeView.setVisibility(View.VISIBLE);
                // The loader hands back a list of Chapter. A null result leaves the screen
                // unchanged.
                chapterList = (List<Chapter>) object;
                if (chapterList != null) {
                    if (chapterList != null) {
                        // An empty chapter list shows the no-content error instead of an empty
                        // tree.
                        if (chapterList.size() > 0) {
                            // step 1:
                            try {
                                // If the converter throws, no task is started and the catch below
                                // decides whether to show an error.
                                final String knowledgesIdsString = ChapterExerciseConverter.getKnowledgesIdsString(chapterList);
                                // step 2:
                                mAsyncTask = new AsyncTask<String, Void, Boolean>() {

                                    @Override
                                    protected Boolean doInBackground(String... params) {
                                        boolean ret = false;
                                        // When no knowledge ids were collected, nothing is fetched
                                        // and the tree is built from the chapters alone.
                                        if (TextUtils.isEmpty(knowledgesIdsString)) {
                                            data = ChapterExerciseConverter.getAllTreeData(chapterList);
                                            sortTreeModel(data, true);
                                            return true;
                                        } else {
                                            try {
                                                // A synchronous request, allowed here because
                                                // doInBackground runs off the main thread.
                                                Response response = CommonDataLoader.getInstance().loadKQMsgByKidSync(
                                                        mBoxId,
                                                        mBookId,
                                                        knowledgesIdsString,
                                                        ChapterExerciseActivity.this,
                                                        ChapterExerciseActivity.this);
                                                if (response.isSuccessful()) {
                                                    // The body is read fully. The counts are expected as
                                                    // a map in the first element of the "data" array,
                                                    // and a missing array makes array.get throw, which
                                                    // the catch below turns into a false result.
                                                    JSONObject jo = new JSONObject(response.body().string());
                                                    JSONArray array = jo.optJSONArray("data");
                                                    // Gson yields a map from knowledge id string to its
                                                    // question, done and error counts.
                                                    Map<String, KnowledgeQuestionInfo> infoHashMap = new Gson().fromJson(
                                                            array.get(0).toString(),
                                                            new TypeToken<Map<String, KnowledgeQuestionInfo>>() {
                                                            }.getType());
                                                    LocalLog.d(ChapterExerciseActivity.this, "Has got knowledge question info, size=" + infoHashMap.size());
                                                    // All keys are collected first so that the stored
                                                    // knowledges are queried in a single transaction.
                                                    List<String> kIdList = new ArrayList<String>();
                                                    for (Map.Entry<String, KnowledgeQuestionInfo> es : infoHashMap.entrySet()) {
                                                        String kId = es.getKey();
                                                        kIdList.add(kId);
                                                    }
                                                    List<Knowledge> knowledgesByknowledgesInTx = KnowledgeStorage.g().getKnowledgesByknowledgesInTx(kIdList);
                                                    // Each stored knowledge takes the counts of the
                                                    // entry whose key parses to its id, at a cost of
                                                    // entries times knowledges. A non-numeric key makes
                                                    // Long.valueOf throw, and the task then returns
                                                    // false.
                                                    for (Map.Entry<String, KnowledgeQuestionInfo> es : infoHashMap.entrySet()) {
                                                        String kId = es.getKey();
                                                        KnowledgeQuestionInfo value = es.getValue();

                                                        for (Knowledge k : knowledgesByknowledgesInTx) {
                                                            if (k.getId().equals(Long.valueOf(kId))) {
                                                                k.setQuestion_total(value.question_total);
                                                                k.setDone_total(value.done_total);
                                                                k.setError_total(value.err_total);
                                                            }
                                                        }
                                                    }
                                                    // The changed counts are written back in one
                                                    // transaction before the tree is rebuilt.
                                                    KnowledgeStorage.g().updateQInfoByIdInTx(knowledgesByknowledgesInTx);
                                                    ret = true;
                                                    // The tree is rebuilt and sorted here on the
                                                    // background thread, and only when the counts
                                                    // request succeeded. On every other path the task
                                                    // returns false and onPostExecute shows the error.
                                                    data = ChapterExerciseConverter.getAllTreeData(chapterList);
                                                    // 按id排序
                                                    sortTreeModel(data, true);
                                                } else {
                                                    // Closing a failed response releases its connection,
                                                    // and ret stays false.
                                                    response.close();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        return ret;
                                    }

                                    @Override
                                    protected void onPostExecute(Boolean aBoolean) {
                                        super.onPostExecute(aBoolean);
                                        // Only a task that returned true has rebuilt data; a failed
                                        // one shows the error page instead of stale or null data.
                                        if (aBoolean) {
                                            // Fills the adapter with the freshly built data and
                                            // hides the loading view.
                                            onTreeDataGot();
                                        } else {
                                            onDataFail(DataFailType.DATA_FAIL);
                                        }
                                    }
                                };
                                // The ids string is passed as the parameter, although
                                // doInBackground uses the captured final copy.
                                mAsyncTask.execute(knowledgesIdsString);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // 发生错误，但是老数据在，这种情况，忽略错误的例子。
                                if (mTreeAdapter != null && mTreeAdapter.getCount() <= 0) {
                                    onDataFail(DataFailType.DATA_FAIL);
                                }
                                dismissLoading();
                            }
                        } else {
                            onDataFail(DataFailType.DATA_EMPTY);
                        }
                    }
                }
            }

            @Override
            public void onDataFail(DataFailType dataFailType) {
                // Hides the tree and clears mNeedReload, so onResume does not retry on its own.
                // Fail types other than the three listed leave the error page unchanged.
                mtreeNodeView.setVisibility(View.GONE);
                dismissLoading();
                mNeedReload = false;
                switch (dataFailType) {
                    case DATA_FAIL:
                        mErrorPage.setErrorDest(ChapterExerciseActivity.this.getResources()
                                .getString(R.string.common_unknown_error)).show(true);
                        break;
                    case DATA_EMPTY:
                        mErrorPage.setErrorDest(ChapterExerciseActivity.this.getResources().getString(R.string.common_no_content)).show(true);
                        break;
                    case DATA_NO_NET:
                        mErrorPage.setErrorDest(ChapterExerciseActivity.this.getResources().getString(R.string.common_no_net)).show(true);
                        break;
                }
            }
        });
    }

    private void findChapterKnowledgeLine(List<ExerciseTreeModel> data) {
    }

    /**
     * Creates the directory (one level only) when missing and deletes any existing file of that
     * name, so a later write starts from an empty file. The result of the delete is logged.
     */
    private void clearChapterKnowledgeExcelFile(String dir, String file) {
        File dirF = new File(dir);
        if (!dirF.exists()) {
            dirF.mkdir();
        }
        File f = new File(dir, file);
        if (f.exists()) {
            boolean delete = f.delete();
            LogUtils.d(ChapterExerciseActivity.this, "exists, delete old one=" + delete);
        }
    }

    @Nullable
    private ExerciseTreeModel getParentByTreeModel(List<ExerciseTreeModel> allData, ExerciseTreeModel model) {
        int parentId = model.parentId;
        for (int j = 0; j < allData.size(); j++) {
            if (allData.get(j).id == parentId) {
                return allData.get(j);
            }
        }
        return null;
    }

    /**
     * Creates the parent directories of dir/fileName, then appends the line to the caller's
     * writer. Flushing and closing are left to the caller, who owns the writer.
     */
    private void outputToExcelFile(PrintWriter printWriter, String line, String dir, String fileName) {
        File file = new File(dir, fileName);
        file.getParentFile().mkdirs();
        printWriter.append(line);
    }

    /**
     * Runs the same fetch-and-store of knowledge question counts as initTreeNodeView but builds no
     * tree. It returns true for an empty ids string or a stored result, and false otherwise.
     */
    private boolean getKnowledgeQuestionInfos(final String knowledgesIdsString) throws ExecutionException, InterruptedException {
        AsyncTask<String, Void, Boolean> asyncTask = new AsyncTask<String, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(String... params) {
                boolean ret = false;
                if (TextUtils.isEmpty(knowledgesIdsString)) {
                    return true;
                } else {
                    try {
                        Response response = CommonDataLoader.getInstance().loadKQMsgByKidSync(mBoxId, mBookId, knowledgesIdsString,
                                ChapterExerciseActivity.this, ChapterExerciseActivity.this);
                        if (response.isSuccessful()) {
                            JSONObject jo = new JSONObject(response.body().string());
                            JSONArray array = jo.optJSONArray("data");
                            Map<String, KnowledgeQuestionInfo> infoHashMap = new Gson().fromJson(
                                    array.get(0).toString(), new TypeToken<Map<String, KnowledgeQuestionInfo>>() {
                                    }.getType());
                            LocalLog.d(ChapterExerciseActivity.this, "Has got knowledge question info, size=" + infoHashMap.size());
                            List<String> kIdList = new ArrayList<String>();
                            for (Map.Entry<String, KnowledgeQuestionInfo> es : infoHashMap.entrySet()) {
                                String kId = es.getKey();
                                kIdList.add(kId);
                            }
                            List<Knowledge> knowledgesByknowledgesInTx = KnowledgeStorage.g().getKnowledgesByknowledgesInTx(kIdList);
                            for (Map.Entry<String, KnowledgeQuestionInfo> es : infoHashMap.entrySet()) {
                                String kId = es.getKey();
                                KnowledgeQuestionInfo value = es.getValue();

                                for (Knowledge k : knowledgesByknowledgesInTx) {
                                    if (k.getId().equals(Long.valueOf(kId))) {
                                        k.setQuestion_total(value.question_total);
                                        k.setDone_total(value.done_total);
                                        k.setError_total(value.err_total);
                                    }
                                }
                            }
                            KnowledgeStorage.g().updateQInfoByIdInTx(knowledgesByknowledgesInTx);
                            ret = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return ret;
            }
        };
        // get() blocks the caller until the task finishes, so calling this on the main thread
        // would freeze the UI for the whole request. Task failures surface as the declared
        // exceptions.
        return asyncTask.execute(knowledgesIdsString).get();
    }

    private void initMaterialeListView() {
        mMaterialTitleContainer.setOnClickListener(this);
        materialeList = new ArrayList<Materiale>();
        // The dropdown list is created in code rather than inflated, then placed into the filter
        // view by initMaterialeView.
        mMaterialeListView = new ListView(this);

        ColorDrawable colorDrawable = new ColorDrawable();
        colorDrawable.setColor(0xffdbdbdb);
        mMaterialeListView.setDivider(colorDrawable);
        // Draws a 1-pixel grey divider between book rows.
        mMaterialeListView.setDividerHeight(1);

        mMaterialeAdapter = new MaterialeAdapter(this, materialeList);
        mMaterialeListView.setAdapter(mMaterialeAdapter);
        mMaterialeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Recorded even when the same book is clicked again, so that setMaterialListDate
                // restores this row after a reload.
                prePosition = position;
                Materiale m = (Materiale) mMaterialeAdapter.getItem(position);
                if (m.getId() == preCheckedMaterialeId) {
                    // Reselecting the current book only unchecks the title, which is bound to the
                    // filter view, and no reload is flagged.
                    mCheckTitle.setChecked(false);
                } else {
                    // Flags the change so that onMoveOutEnd reloads the tree after the dropdown
                    // has finished animating out.
                    isSameMaterialeId = false;
                    mMaterialeAdapter.setChecked(position);
                    mCheckTitle.setChecked(false);
                    preCheckedMaterialeId = m.getId();
                    mCheckTitle.setText(m.getName());
                    mMaterialeAdapter.notifyDataSetChanged();
                    // The same id as m.getId(), kept as a string for the counts request and for
                    // launching exercises.
                    mBookId = materialeList.get(position).getId() + "";
                }
            }
        });
    }

    private void initMaterialeView() {
        TextView tv = (TextView) findViewById(R.id.tv_material_title);
        ImageView iv = (ImageView) findViewById(R.id.iv_arrow);
        // Binds the title text and arrow into one CheckTitle that controls the filter view.
        mCheckTitle = new CheckTitle(this, tv, iv);
        mFilterSubject.setContentView(mMaterialeListView, 0, 300);
        mCheckTitle.setFilterView(mFilterSubject);
        mFilterSubject.setFilterBgClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the dimmed background closes the dropdown like reselecting a book.
                mCheckTitle.setChecked(false);
            }
        });
        mFilterSubject.setOnAnimationEndListener(new FilterView.OnAnimationEndListener() {
            @Override
            public void onMoveOutEnd() {
                // The flag is reset before reloading, so a later animation end without a new
                // selection does nothing.
                if (!isSameMaterialeId) {
                    isSameMaterialeId = true;
                    mErrorPage.show(false);
                    initTreeNodeView(preCheckedMaterialeId + "");
                    Log.w(TAG, "test_13 onMoveOutEnd()");
                }
            }

            @Override
            public void onMoveInEnd() {
            }
        });
    }

    private void initTreeView() {
        // The adapter is bound to the list view, with this activity as both the practice and the
        // node click listener.
        mTreeAdapter = new ChapterExerciseTreeAdapter(mtreeNodeView, this, 0);
        mTreeAdapter.setOnPracticeClickListener(this);
        mTreeAdapter.setOnTreeNodeClickListener(this);
        mtreeNodeView.setAdapter(mTreeAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_material_title_container:
                // The material title bar opens or closes the book dropdown, and the arrow title
                // below closes the activity.
                mCheckTitle.toggle();
                break;
            case R.id.tv_arrow_title:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Called from onCreate, from the error page's retry and from onResume when a reload is
     * flagged. The category id comes from preferences on each call.
     */
    public void loadMaterialeListData() {
        showLoading();
        mCategoryId = EduPrefStore.getInstance().getCurrentCategoryId(this);
        CommonDataLoader.getInstance().loadMaterialeListDate(this, this, mCategoryId, new IBaseLoadHandler() {
            @Override
            public void onDataBack(Object object) {
                materialeList = (List<Materiale>) object;
                if (materialeList != null && materialeList.size() > 0) {
                    LocalLog.d(ChapterExerciseActivity.this, "book got. size=" + materialeList.size());
                    // Storing the books is what lets the DATA_NO_NET branch below show them when
                    // offline.
                    MaterialeStorage.g().saveMaterialeLists(materialeList);
                    setMaterialListDate();
                } else {
                    dismissLoading();
                    // No books at all shows a fixed message and stops the load chain here.
                    mErrorPage.setErrorDest("没有对应教材").show(true);
                    mNeedReload = false;
                }
            }

            @Override
            public void onDataFail(DataFailType dataFailType) {
                LocalLog.e(ChapterExerciseActivity.this, "book got fail." + dataFailType.getDesc());
                dismissLoading();
                mNeedReload = false;
                switch (dataFailType) {
                    case DATA_FAIL:
                        mErrorPage.setErrorDest(ChapterExerciseActivity.this.getResources()
                                .getString(R.string.common_unknown_error)).show(true);
                        // On failure the dropdown is disabled so that no stale book can be picked.
                        mCheckTitle.available(false);
                        break;
                    case DATA_EMPTY:
                        mErrorPage.setErrorDest(ChapterExerciseActivity.this.getResources().getString(R.string.common_no_content)).show(true);
                        mCheckTitle.available(false);
                        break;
                    case DATA_NO_NET:
                        // 无网，读取数据库
                        materialeList = MaterialeStorage.g().queryMaterialeByCategoryId(mCategoryId);
                        if (materialeList != null && materialeList.size() > 0) {
                            setMaterialListDate();
                        } else {
                            dismissLoading();
                            mErrorPage.setErrorDest("没有对应教材").show(true);
                            mCheckTitle.available(false);
                        }
                        break;
                }
            }
        });
    }

    private void setMaterialListDate() {
        // With a single book there is nothing to choose, so the dropdown is disabled and its
        // adapter is not refilled.
        if (materialeList.size() == 1) {
            mCheckTitle.available(false);
        } else {
            mCheckTitle.available(true);
            mMaterialeAdapter.setData(materialeList);
            mMaterialeAdapter.notifyDataSetChanged();
        }
        if (materialeList.size() > 0) {
            // Selects the book at prePosition. For example, three books with prePosition 0 make
            // the first one's id both mBookId and preCheckedMaterialeId, and put its name in the
            // title.
            mBookId = materialeList.get(prePosition).getId() + "";
            preCheckedMaterialeId = materialeList.get(prePosition).getId();
            mCheckTitle.setText(materialeList.get(prePosition).getName());
            mMaterialeAdapter.setChecked(prePosition);
            mMaterialeAdapter.notifyDataSetChanged();
        }
        // Always continues with the chapter tree of the selected book.
        initTreeNodeView(mBookId);
    }

    private String getCurrBookId() {
        // TextUtils.isEmpty covers both null and "", so callers always get a parsable id, with "0"
        // when no book is set.
        return TextUtils.isEmpty(mBookId) ? "0" : mBookId;
    }

    @Override
    public void onClick(Node node, int position) {
    }

    @Override
    public void onPracticeClick(ExerciseTreeModel.ChapterOrKnowledge obj, int pos) {
        // The flag NeedSelectQNum in course_config.properties, which defaults to "0", decides the
        // target. "1" opens the question-count selection screen, and anything else opens the
        // exercise screen directly.
        if (PropertiesUtils.getInstance().getProperties(this, "course_config.properties").getProperty("NeedSelectQNum", "0").equals("1")) {
            // 需要选题
            if (obj.isKnowledge()) {
                // Knowledge nodes and chapters differ only in the fourth argument, 2 versus 1. The
                // title is the header title joined with the node name by a middle dot.
                ActUtils.toSelectQueNumForChapterExerciseActivity(this, Long.valueOf(mBookId), obj.id.intValue(), 2, 2, ExerciseActivity.TYPE_CHAPTER, mTitle + "·" + obj.name, false);
            } else {
                ActUtils.toSelectQueNumForChapterExerciseActivity(this, Long.valueOf(mBookId), obj.id.intValue(), 1, 2, ExerciseActivity.TYPE_CHAPTER, mTitle + "·" + obj.name, false);
            }
        } else {

            // 不需要选题，直接到习题页面
            if (obj.isKnowledge()) {
                ActUtils.toExerciseAct(this, Long.valueOf(mBookId), obj.id.intValue(), 2, 2, ExerciseActivity.TYPE_CHAPTER, mTitle + "·" + obj.name, false);
            } else {
                ActUtils.toExerciseAct(this, Long.valueOf(mBookId), obj.id.intValue(), 1, 2, ExerciseActivity.TYPE_CHAPTER, mTitle + "·" + obj.name, false);
            }
        }
    }

    @Override
    public int getLoadViewId() {
        return R.id.view_loading;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set by a homework submit received while another screen was in front, so counts are
        // refreshed on return.
        if (mNeedReload) {
            loadMaterialeListData();
        }
    }

    /**
     * EventBus calls methods named onEventMainThread on the main thread. Only a successful
     * homework submit flags a reload.
     */
    public void onEventMainThread(CommonMessage message) {
        LogUtils.d(this, "onEventMainThread msg=" + message.type);
        switch (message.type) {
            case ON_HOMEWORK_SUBMIT_SUCCESSFUL:
                mNeedReload = true;
                break;
            default:
                break;
        }
    }

    private void onTreeDataGot() {
        try {
            // A reload refreshes the existing adapter through updateData, and a first load uses
            // setData.
            if (mNeedReload) {
                mTreeAdapter.updateData(data);
            } else {
                mTreeAdapter.setData(data);
            }
            mTreeAdapter.notifyDataSetChanged();
            // Cleared only after the adapter is updated, so the branch above still sees a pending
            // reload.
            mNeedReload = false;
            dismissLoading();

            if (mEnableOutput) {
                findChapterKnowledgeLine(data);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            dismissLoading();
            mErrorPage.setErrorDest("未知的错误").show(true);
        }
    }

    /**
     * Sort by Id.
     *
     * @param treeModels models to sort in place
     * @param ascending  true for ascending order, false for descending
     */
    private void sortTreeModel(List<ExerciseTreeModel> treeModels, final boolean ascending) {
        // Sorts in place with a comparator whose ids are found by reflection, so any model class
        // that marks an int field with @TreeNodeId can be sorted.
        Collections.sort(treeModels, new Comparator<ExerciseTreeModel>() {
            @Override
            public int compare(ExerciseTreeModel lhs, ExerciseTreeModel rhs) {
                // Each id stays 0 when the class declares no annotated field or the field cannot
                // be read.
                int lhsId = 0, rhsId = 0;
                try {
                    Field[] declaredFields;
                    Class<?> aClass = lhs.getClass();
                    declaredFields = aClass.getDeclaredFields();
                    // The loop does not stop at a match, so when several fields are annotated the
                    // last one wins.
                    for (Field field : declaredFields) {
                        TreeNodeId annotation = field.getAnnotation(TreeNodeId.class);
                        if (annotation != null) {
                            // field has @TreeNodeId annotation.
                            lhsId = field.getInt(lhs);
                        }
                    }

                    // The right-hand class is inspected separately, so the two models may be of
                    // different classes with different annotated fields.
                    Class<?> bClass = rhs.getClass();
                    declaredFields = bClass.getDeclaredFields();
                    for (Field field : declaredFields) {
                        TreeNodeId annotation = field.getAnnotation(TreeNodeId.class);
                        if (annotation != null) {
                            // field has @TreeNodeId annotation.
                            rhsId = field.getInt(rhs);
                        }
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

                // ascending true gives ascending order and false descending. For example,
                // lhsId 3 and rhsId 5 give -2 with ascending true, so lhs sorts first, and +2 with
                // ascending false.
                return ascending ? lhsId - rhsId : rhsId - lhsId;
            }
        });
    }
}
