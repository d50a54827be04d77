/*
 * Builds a screen of wrong-answer question boxes grouped under the first course's second-level
 * categories, then opens a chosen box's wrong questions. Loading runs as a chain of callbacks:
 * getCourseList fans out one question-box request per second-level course, and the last reply
 * triggers loaderErrorRecordList. That step fetches per-box error totals, groups the boxes with
 * errors by second category, fills the expandable list and starts loadAllBoxesTech, which hides
 * the full-screen loader once every box's material request has returned. The maps and lists in the
 * fields are shared across these callbacks, so each stage relies on the one before it having
 * filled them. A child click fetches that box's wrong-question ids and hands them, with any cached
 * material ids, to CollectionActivity.
 */
package com.android.tiku.architect.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.tiku.architect.R;
import com.android.tiku.architect.adapter.ReviewProblemAdapter;
import com.android.tiku.architect.common.base.BaseActivity;
import com.android.tiku.architect.common.ui.CryErrorPage;
import com.android.tiku.architect.dataloader.CommonDataLoader;
import com.android.tiku.architect.dataloader.CourseDataLoader;
import com.android.tiku.architect.dataloader.base.DataFailType;
import com.android.tiku.architect.dataloader.base.IBaseLoadHandler;
import com.android.tiku.architect.frg.BaseFullLoadingFragment;
import com.android.tiku.architect.model.ErrorQuestionTotalInfo;
import com.android.tiku.architect.model.TempErrorRecordTotal;
import com.android.tiku.architect.storage.bean.Course;
import com.android.tiku.architect.storage.bean.CourseSecond;
import com.android.tiku.architect.storage.bean.Materiale;
import com.android.tiku.architect.storage.bean.QuestionBox;
import com.android.tiku.architect.utils.ActUtils;
import com.android.tiku.architect.utils.LogUtils;
import com.android.tiku.architect.utils.Manifest;
import com.android.tiku.architect.utils.MiscUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ReviewProblemActivity extends BaseActivity implements ReviewProblemAdapter.OnChildBtnClickListner {

    @Bind(R.id.expandListview)
    ExpandableListView expandListview;
    @Bind(R.id.tv_arrow_title)
    TextView mTvArrowTitle;
    @Bind(R.id.error_page)
    CryErrorPage mErrorPage;

    /**
     * Ids of every loaded question box, in the order of tempQuestionBoxes; joined into one string
     * for the error-total request.
     */
    int[] box_ids;
    ReviewProblemAdapter adapter;
    private boolean isLoadingData;//防止连击
    private Course mCourse;
    List<Course> courseList;
    private List<CourseSecond> courseSecondList;
    /**
     * Second-level courses keyed by their int id; used to find the group header for each
     * second_category when building the list.
     */
    private Map<Integer, CourseSecond> courseSecondMap = new HashMap<>();
    /**
     * Every loaded question box keyed by its int id; error-total replies look up their box here by
     * parsing box_id.
     */
    private Map<Integer, QuestionBox> questionBoxMap = new HashMap<>();
    /**
     * Boxes with errors grouped by second category. It is rebuilt on each error-total reply before
     * being copied into the two parallel list fields.
     */
    private Map<Integer, List<QuestionBox>> tempHashMap;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_review_problem);
        ButterKnife.bind(this);
        initHeader();
        // Starts the load chain; the loader shown here is dismissed by loadAllBoxesTech, by the
        // empty-result branch or by showLoadDataFailTip.
        getBoxIds();
    }

    private void getBoxIds() {
        showDialogFragment(BaseFullLoadingFragment.class);
        getCourseList();
    }

    /**
     * Collects question boxes from all second-level course replies until the last one arrives.
     */
    private List<QuestionBox> tempQuestionBoxes = new ArrayList<>();
    /**
     * Group headers for the list; index i pairs with expandableListViewDatas at index i, so both
     * are appended together.
     */
    private List<CourseSecond> courseSecondListForLv = new ArrayList<>();
    private List<List<QuestionBox>> expandableListViewDatas = new ArrayList<>();
    private List<QuestionBox> questionBoxesListForLv = new ArrayList<>();
    /**
     * Material lists keyed by box id as a decimal string, which is also the key form onChildClick
     * uses with box_id.
     */
    private Map<String, List<Materiale>> mBoxIdToTechsMap = new HashMap<>();

    private void loaderErrorRecordList() {
        CommonDataLoader.getInstance().loadErrorRecordTotalData(ReviewProblemActivity.this, ReviewProblemActivity.this,
                MiscUtils.idsToString(box_ids), new IBaseLoadHandler() {
                    @Override
                    public void onDataBack(final Object object) {
                        List<TempErrorRecordTotal> tempErrorRecordTotals = (List<TempErrorRecordTotal>) object;
                        if (tempErrorRecordTotals != null && tempErrorRecordTotals.size() > 0) {
                            for (TempErrorRecordTotal tempErrorRecordTotal : tempErrorRecordTotals) {
                                // box_id arrives as a string and is parsed to match
                                // questionBoxMap's int keys. The box object found there is updated
                                // in place with its total.
                                QuestionBox questionBox = questionBoxMap.get(Integer.valueOf(tempErrorRecordTotal.box_id));
                                questionBox.total = tempErrorRecordTotal.total;
                                questionBox.box_id = tempErrorRecordTotal.box_id;
                                questionBoxesListForLv.add(questionBox);
                            }
                            // Material loading covers every loaded box, not only those with
                            // errors, so later clicks find their materials cached.
                            List<QuestionBox> questionBoxes = new ArrayList<QuestionBox>(questionBoxMap.values());
                            loadAllBoxesTech(questionBoxes);
                        } else {
                            // With no error totals the loader is hidden here, because
                            // loadAllBoxesTech is not started on this path.
                            dismissLoading();
                            if (!mErrorPage.isShown()) {
                                mErrorPage.setErrorDest(getResources().getString(R.string.common_no_content)).show(true);
                            }
                        }
                        // Group order follows HashMap iteration, not course order. For example,
                        // boxes in categories 7, 3 and 7 give two groups, 7 with two boxes and 3
                        // with one.
                        tempHashMap = new HashMap<Integer, List<QuestionBox>>();
                        if (questionBoxesListForLv != null && questionBoxesListForLv.size() > 0) {
                            for (QuestionBox questionBox : questionBoxesListForLv) {
                                if (tempHashMap.containsKey(questionBox.getSecond_category())) {
                                    tempHashMap.get(questionBox.getSecond_category()).add(questionBox);
                                } else {
                                    List<QuestionBox> questionBoxes = new ArrayList<QuestionBox>();
                                    questionBoxes.add(questionBox);
                                    tempHashMap.put(questionBox.getSecond_category(), questionBoxes);
                                }
                            }
                        }
                        if (tempHashMap != null && tempHashMap.size() > 0) {
                            Set<Map.Entry<Integer, List<QuestionBox>>> sets = tempHashMap.entrySet();
                            for (Map.Entry<Integer, List<QuestionBox>> entry : sets) {
                                // Header and child list are added in the same loop so their
                                // indexes stay aligned for the adapter.
                                courseSecondListForLv.add(courseSecondMap.get(entry.getKey()));
                                expandableListViewDatas.add(entry.getValue());
                            }
                        }
                        setExpandableListViewData();
                    }

                    @Override
                    public void onDataFail(DataFailType dataFailType) {
                        showLoadDataFailTip();
                    }
                });
    }

    /**
     * Counts material replies, successes and failures alike. When it reaches the number of boxes,
     * all requests have returned and it resets to 0 for the next run.
     */
    private volatile int loadTechCnt = 0;

    private void loadAllBoxesTech(final List<QuestionBox> boxes) {
        // One handler serves all requests, so replies may arrive in any order and are matched to
        // boxes by content rather than by request.
        IBaseLoadHandler handler = new IBaseLoadHandler() {
            @Override
            public void onDataBack(final Object object) {
                List<Materiale> materialeList = (List<Materiale>) object;
                if (materialeList != null && materialeList.size() != 0) {
                    for (QuestionBox box : boxes) {
                        // Ownership is decided from the first material only. Every box it belongs
                        // to is mapped to the whole list, so boxes sharing a category can share
                        // one list.
                        if (materialeList.get(0).belongToThisBox(box)) {
                            mBoxIdToTechsMap.put(String.valueOf(box.getId().longValue()), materialeList);
                        }
                    }
                    loadTechCnt++;
                    // For 4 boxes, 4 requests go out; the fourth reply of any kind resets the
                    // counter and hides the loader.
                    if (loadTechCnt == boxes.size()) {
                        loadTechCnt = 0;
                        dismissLoading();
                        LogUtils.d(this, "loadAllBoxesTech finish");
                    }
                } else {
                    loadTechCnt++;
                    if (loadTechCnt == boxes.size()) {
                        loadTechCnt = 0;
                        dismissLoading();
                        LogUtils.d(this, "loadAllBoxesTech finish");
                    }
                }
            }

            @Override
            public void onDataFail(DataFailType dataFailType) {
                // A failed request hides the loader at once, before the counter check, which would
                // hide it again on the last reply.
                dismissLoading();
                loadTechCnt++;
                if (loadTechCnt == boxes.size()) {
                    loadTechCnt = 0;
                    dismissLoading();
                    LogUtils.d(this, "loadAllBoxesTech finish");
                }
            }
        };
        for (final QuestionBox qb : boxes) {
            // One request is sent per box, keyed by the box's category id, so two boxes in one
            // category cause two identical requests.
            CommonDataLoader.getInstance().loadMaterialeListDate(ReviewProblemActivity.this, ReviewProblemActivity.this,
                    String.valueOf(qb.getCategory_id().intValue()), handler);
        }
    }

    /**
     * Fills box_ids and questionBoxMap from the accumulated boxes. On an empty or null list both
     * are left unchanged. A repeated id appears twice in the array, but the map keeps the later
     * box.
     */
    private void filterToBoxids(List<QuestionBox> questionBoxes) {
        if (questionBoxes != null && questionBoxes.size() > 0) {
            box_ids = new int[questionBoxes.size()];
            for (int i = 0; i < questionBoxes.size(); i++) {
                int box_id = questionBoxes.get(i).getId().intValue();
                questionBoxMap.put(box_id, questionBoxes.get(i));
                box_ids[i] = box_id;
            }
        }
    }

    private void setExpandableListViewData() {
        adapter = new ReviewProblemAdapter(ReviewProblemActivity.this, ReviewProblemActivity.this, courseSecondListForLv,
                expandableListViewDatas);
        expandListview.setAdapter(adapter);
        expandListview.setGroupIndicator(null);
        // Every group starts expanded.
        for (int i = 0; i < (adapter.getGroupCount()); i++)
            expandListview.expandGroup(i);
        // Returning true consumes the list's own child click. Opening a box goes through the
        // adapter's OnChildBtnClickListner callback, which this activity implements and passes to
        // the adapter.
        expandListview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition,
                    int childPosition, long id) {

                return true;
            }
        });
    }

    /**
     * Number of second-level courses whose question-box replies are awaited.
     */
    private int mGetQuestionBoxCount = 0;
    /**
     * Non-null question-box replies received so far. When it equals mGetQuestionBoxCount, the
     * error-total step starts; with 3 courses, the third non-null reply triggers it.
     */
    private int mQuestionBoxTime = 0;

    private void getCourseList() {
        CourseDataLoader.getInstance().getCourseList(getApplicationContext(), this, new IBaseLoadHandler() {
            @Override
            public void onDataBack(Object object) {
                List<Course> courses = (List<Course>) object;
                // Only the first course is used; its children become the groups of the list.
                if (courses != null && courses.size() > 0 && courses.get(0) != null) {
                    mCourse = courses.get(0);
                }
                if (mCourse != null && mCourse.getChildren() != null && mCourse.getChildren().size() > 0) {
                    List<CourseSecond> courseSeconds = mCourse.getChildren();
                    for (CourseSecond courseSecond : courseSeconds) {
                        courseSecond.setCourseId(mCourse.getId());
                        courseSecondMap.put(courseSecond.getId().intValue(), courseSecond);
                    }
                    // The count is set before any request is sent, so a reply cannot be compared
                    // against a stale total.
                    mGetQuestionBoxCount = courseSeconds.size();
                    for (CourseSecond courseSecond : courseSeconds) {
                        initQuestionBoxList(courseSecond.getId());
                    }
                }
            }

            @Override
            public void onDataFail(DataFailType dataFailType) {
                showLoadDataFailTip();
            }
        }, Manifest.getAppId(this));
    }

    /**
     * 出错时，无数据时，显示网络
     */
    public void showLoadDataFailTip() {
        // The isShown check keeps several failed parallel requests from showing the page more than
        // once.
        dismissDialogFragment(BaseFullLoadingFragment.class);
        if (!mErrorPage.isShown()) {
            mErrorPage.setErrorDest(getResources().getString(R.string.common_no_net)).show(true);
        }
    }

    private void initQuestionBoxList(long courseSecondId) {
        CourseDataLoader.getInstance().getQuestionBoxList(getApplicationContext(), this, new IBaseLoadHandler() {
            @Override
            public void onDataBack(Object object) {
                if (object != null) {
                    List<QuestionBox> questionBoxes = (List<QuestionBox>) object;
                    tempQuestionBoxes.addAll(questionBoxes);
                    mQuestionBoxTime++;
                    // The error-total step starts only when all replies are in and at least one
                    // box was collected.
                    if (mQuestionBoxTime == mGetQuestionBoxCount && tempQuestionBoxes != null && tempQuestionBoxes.size() > 0) {
                        filterToBoxids(tempQuestionBoxes);
                        loaderErrorRecordList();
                    }
                }
            }

            @Override
            public void onDataFail(DataFailType dataFailType) {
                showLoadDataFailTip();
            }
        }, "" + courseSecondId);
    }

    private void initHeader() {
        mTvArrowTitle.setText("我的错题");
        mTvArrowTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Box id of the last tapped child. The result callback in getErrorQuestionList reads it when
     * the reply arrives, not when the request is made.
     */
    private String mClickedBoxId;

    /**
     * 加载错题历史
     */
    public void getErrorQuestionList(String box_id, String from, String rows) {
        // Cleared in both callbacks. onChildClick ignores taps while it is true.
        isLoadingData = true;
        CommonDataLoader.getInstance().loadErrorQuestionListData(this, this, box_id, from, rows, new IBaseLoadHandler() {
            @Override
            public void onDataBack(Object object) {
                ErrorQuestionTotalInfo errorQuestionTotalInfo = (ErrorQuestionTotalInfo) object;
                if (errorQuestionTotalInfo != null && errorQuestionTotalInfo.question_ids != null
                        && errorQuestionTotalInfo.question_ids.length > 0) {
                    // Copies the returned ids into a long[] for the activity launch.
                    long[] ids = new long[errorQuestionTotalInfo.question_ids.length];
                    for (int i = 0; i < errorQuestionTotalInfo.question_ids.length; i++) {
                        ids[i] = errorQuestionTotalInfo.question_ids[i];
                    }
                    // Material ids are passed only when a non-empty list is cached for the tapped
                    // box; otherwise the launch without material ids is used.
                    if (mBoxIdToTechsMap.containsKey(mClickedBoxId) && mBoxIdToTechsMap.get(mClickedBoxId).size() > 0) {
                        List<Materiale> materialeList = mBoxIdToTechsMap.get(mClickedBoxId);
                        String[] techIdArr = new String[materialeList.size()];
                        int i = 0;
                        for (Materiale m : materialeList) {
                            techIdArr[i++] = String.valueOf(m.getId());
                        }
                        ActUtils.toCollectionAct(ReviewProblemActivity.this, false, ids, CollectionActivity.TYPE_PROBLEMS,
                                mClickedBoxId, techIdArr);
                    } else {
                        ActUtils.toCollectionAct(ReviewProblemActivity.this, false, ids, CollectionActivity.TYPE_PROBLEMS, mClickedBoxId);
                    }
                }
                isLoadingData = false;
            }

            @Override
            public void onDataFail(DataFailType dataFailType) {
                isLoadingData = false;
            }
        });
    }

    @Override
    public void onChildClick(View view, int groupPosition, int childPosition) {
        if (!isLoadingData) {
            MobclickAgent.onEvent(this, "Wrong_topic_to_view");

            QuestionBox questionBox = adapter.getChild(groupPosition, childPosition);
            mClickedBoxId = questionBox.box_id;
            // Asks for the whole history in one page: offset 0 and rows equal to the box's total,
            // so a total of 12 sends from "0" and rows "12".
            getErrorQuestionList(mClickedBoxId, String.valueOf(0), String.valueOf(questionBox.total));
            // Reads the cache only for the log line; the launch does its own lookup when the reply
            // arrives.
            List<Materiale> clickedTechs = mBoxIdToTechsMap.get(mClickedBoxId);
            LogUtils.i(this, "onChildClick, boxId=" + mClickedBoxId + ", it's techList.size="
                    + (clickedTechs == null ? 0 : clickedTechs.size()));
        }
    }
}
