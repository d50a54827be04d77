/*
 * Shows one exam paper as a swipeable pager. Each question group gets a header page, followed by
 * one page per question, and the last page is an answer card. loadData fetches the paper
 * structure, and parseData flattens it into questionWrappers plus a question-id map. Question
 * bodies arrive later through a QuestionLoader and are matched back by id into their wrappers and
 * into any fragment still waiting for them. In exam mode the third bottom button starts
 * submission: it loads any questions never fetched, posts the serialized answers with start and
 * end times, then fetches the user answer id and opens the report.
 */
package com.android.tiku.architect.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.android.tiku.architect.R;
import com.android.tiku.architect.common.message.CommonMessage;
import com.android.tiku.architect.common.message.QuestionMessage;
import com.android.tiku.architect.common.ui.PopWindow.BackTipPopupWindow;
import com.android.tiku.architect.dataconverter.ExerciseDataConverter;
import com.android.tiku.architect.dataloader.CommonDataLoader;
import com.android.tiku.architect.dataloader.QuestionDataLoader;
import com.android.tiku.architect.dataloader.base.DataFailType;
import com.android.tiku.architect.dataloader.base.IBaseLoadHandler;
import com.android.tiku.architect.dataloader.question.QuestionLoader;
import com.android.tiku.architect.frg.QuestionAnswerCardFragment;
import com.android.tiku.architect.frg.QuestionFragment;
import com.android.tiku.architect.frg.QuestionTipsFragment;
import com.android.tiku.architect.model.PaperUserAnswerBrief;
import com.android.tiku.architect.model.Question;
import com.android.tiku.architect.model.wrapper.PaperContent;
import com.android.tiku.architect.model.wrapper.QuestionWrapper;
import com.android.tiku.architect.storage.sp.EduPrefStore;
import com.android.tiku.architect.utils.ActUtils;
import com.android.tiku.architect.utils.LogUtils;
import com.android.tiku.architect.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 试卷页面
 */
public class PaperActivity extends BaseQuestionActivity {
    private PaperContent paperContent;
    private long paperId;
    private int paperType;//试卷类型，2、历史真题；3模拟试卷
    private int questionCount;
    private long techId;
    private PaperAdapter mAdapter;
    /**
     * Weak references to question fragments, keyed by question id, for fragments created before
     * their question body had loaded. resetQuestionWrappers removes an entry once it has pushed
     * the data in, and destroyItem removes it when the pager drops that page.
     */
    private Map<Long, WeakReference<QuestionFragment>> fragmentMap = new LinkedHashMap<Long, WeakReference<QuestionFragment>>();
    private PopupWindow mBackTipPop;
    private BackTipPopupWindow mBackTipPopupWindow;
    /**
     * Maps question id to its question wrapper; parseData adds only the type-0 entries, never
     * group headers. Loaded questions find their wrapper here by id, so a question id repeated in
     * the paper keeps only the last wrapper made for it.
     */
    private Map<Long, QuestionWrapper> mQuestionWrapperMap = new LinkedHashMap<Long, QuestionWrapper>();
    /**
     * Rebuilt on every submit by ExerciseDataConverter.filterUnLoadQuestion. Only its key order
     * matters, because tempSubmitAnswers copies the keys into the id array for
     * loadQuestionsWhenSubmit.
     */
    private Map<Long, QuestionWrapper> mUnLoadQuesitons = new LinkedHashMap<Long, QuestionWrapper>();

    private QuestionLoader mQuestionLoader;
    private long boxId;

    /**
     * Shared callback for the lazy per-question loads started from showQuestion through
     * mQuestionLoader. It clears the spinner that loadQuestion showed, whether the load succeeds
     * or fails.
     */
    private IBaseLoadHandler mHandler = new IBaseLoadHandler() {

        @Override
        public void onDataBack(Object object) {
            dismissLoading();
            List<Question> questions = (List<Question>) object;
            // Writes the bodies into their wrappers and into any fragment still registered in
            // fragmentMap.
            resetQuestionWrappers(questions);
        }

        @Override
        public void onDataFail(DataFailType dataFailType) {
            dismissLoading();
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData reads the intent and starts the paper request, so it must run after
        // super.onCreate, which is where the inherited header, pager and bottom bar are used from.
        initData();
        attachKeyboardListeners();
    }

    @Override
    protected void onHideKeyboard() {
        super.onHideKeyboard();
        LogUtils.i("onHideKeyboard ");

        try {
            // A hide is forwarded only after onShowKeyboard has posted at least one show, so the
            // initial layout pass does not send a stray ON_QUESTION_FRAGMENT_GONE_INPUT.
            if (!mHasStartedKeyboardAdjust) {
                LogUtils.d("key board init state, do nothing");
                return;
            }

            if (practicesViewPager == null || mAdapter == null
                    || questionWrappers == null
                    || questionWrappers.size() <= 0)
                return;

            // The pager index covers header pages too, so the id comes from whichever wrapper sits
            // at that position. On the answer-card page the index equals questionWrappers.size(),
            // so get throws and the catch below swallows it without posting anything.
            int currentItem = practicesViewPager.getCurrentItem();
            long questionId = questionWrappers.get(currentItem).questionId;

            EventBus.getDefault().post(
                    new CommonMessage(
                            CommonMessage.Type.ON_QUESTION_FRAGMENT_GONE_INPUT).put("qId",
                            questionId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFirstClick() {
        if (mAdapter == null || questionWrappers == null || questionWrappers.size() == 0) {
            return;
        }
        // 上一题
        int currentPage = practicesViewPager.getCurrentItem();
        // On page 0 there is no previous page, so the click does nothing and logs no analytics
        // event.
        if (currentPage != 0) {
            MobclickAgent.onEvent(this, "Previous");
            practicesViewPager.setCurrentItem(currentPage - 1);
        }
    }

    @Override
    public void onThirdClick() {
        // 收藏
        int currentIndex = practicesViewPager.getCurrentItem();
        // Excludes the answer-card page, whose index is one past the last wrapper.
        if (currentIndex < questionWrappers.size()) {
            // In exam mode the third button means submit. The SUBMIT_HOMEWORK event is handled in
            // onEventMainThread, which either submits at once or asks for confirmation first.
            if (mExerciseMode == TYPE_EXERCISE_PAPER_EXAMINATION) {
                if (questionWrappers != null && questionWrappers.size() > 0) {
                    boolean isAllDone = QuestionAnswerCardFragment.judgeIsAllQuestionDone(questionWrappers);
                    EventBus.getDefault().post(
                            new CommonMessage(CommonMessage.Type.SUBMIT_HOMEWORK).put("isAllDone", isAllDone)
                    );
                }
            } else {
                QuestionWrapper wrapper = questionWrappers.get(currentIndex);
                // Outside recitation mode, the first press on a question whose answer is hidden
                // only reveals the answer. It then turns the button into a favourite/unfavourite
                // toggle that shows the current collected state (false when unknown) and returns
                // without touching the collection. Later presses go on to addOrDeleteCollect.
                if (wrapper.isShowAnswer != 1 && mExerciseMode != TYPE_EXERCISE_RECITATION) {
                    QuestionMessage message = new QuestionMessage(QuestionMessage.Type.bottom_show_answer);
                    wrapper.isShowAnswer = 1;
                    message.put("qId", wrapper.questionId);
                    EventBus.getDefault().post(message);
                    boolean collected;
                    if (mCollectedMap.containsKey(wrapper.questionId)) {
                        collected = mCollectedMap.get(wrapper.questionId);
                    } else {
                        collected = false;
                    }
                    String s = collected ? getString(R.string.unfavorite) : getString(R.string.favorite);
                    mBottomBar.changeDrawable(3, R.drawable.selector_bottom_collect, s);
                    mBottomBar.changeStatus(3, collected);
                    return;
                }
                addOrDeleteCollect(wrapper);
                updateBottomThirdButton(wrapper);
            }
        }
    }

    @Override
    public void onLastClick() {
        // 下一题
        if (mAdapter == null || questionWrappers == null || questionWrappers.size() == 0) {
            return;
        }
        int currentPage = practicesViewPager.getCurrentItem();
        // The current item never exceeds getCount() - 1, so this test always passes. On the last
        // page the next button has already been disabled by onPageSelected.
        if (currentPage != mAdapter.getCount()) {
            MobclickAgent.onEvent(this, "Next");
            practicesViewPager.setCurrentItem(currentPage + 1);
        }
    }

    @Override
    protected void onShowKeyboard(int height) {
        super.onShowKeyboard(height);
        LogUtils.i("onShowKeyboard " + height);

        try {
            if (practicesViewPager == null
                    || mAdapter == null
                    || questionWrappers == null
                    || questionWrappers.size() <= 0)
                return;

            int currentItem = practicesViewPager.getCurrentItem();
            long questionId = questionWrappers.get(currentItem).questionId;

            EventBus.getDefault().post(
                    new CommonMessage(
                            CommonMessage.Type.ON_QUESTION_FRAGMENT_SHOW_INPUT)
                            .put("qId", questionId).put("height", height));

            // Marks that a real keyboard show has happened, which lets onHideKeyboard start
            // forwarding hides. It is set only after the post succeeds, so a thrown exception
            // leaves it unset.
            mHasStartedKeyboardAdjust = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 初始化数据
    private void initData() {
        Intent intent = getIntent();
        // The box id is stored as a string in preferences and parsed here. A non-numeric value
        // throws NumberFormatException and stops onCreate.
        boxId = Long.parseLong(EduPrefStore.getInstance().getCurrentBoxId(this));
        paperId = intent.getLongExtra("paperId", 0);
        paperType = intent.getIntExtra("paperType", 0);
        techId = intent.getLongExtra("techId", 0);
        mExerciseMode = intent.getIntExtra("exerciseMode", 1);
        setType(ExerciseActivity.TYPE_PAPER);

        // Only paper types 3 and 2 initialise the header with a paper title. Any other type leaves
        // the header as the base class set it.
        if (paperType == 3) {
            practicesHeader.initPaper(getString(R.string.test_exam_paper), mExerciseMode);
        } else if (paperType == 2) {
            practicesHeader.initPaper(getString(R.string.history_exam_paper), mExerciseMode);
        }
        // Resets the shared "answer card visible" flag that onBackPressed and the card jump
        // handler read, so a value left over from an earlier screen does not apply here.
        EduPrefStore.getInstance().setAnswerCardIsShow(this, false);
        loadData();
        initBottomBar();
    }

    /**
     * 初始化BottomBar
     */
    private void initBottomBar() {
        // Slot 3 becomes a favourite button in recitation mode and a submit button in exam mode.
        // Other modes keep its existing look and get their favourite state later in onThirdClick.
        switch (mExerciseMode) {
            case TYPE_EXERCISE_RECITATION:
                mBottomBar.changeDrawable(3,
                        R.drawable.selector_bottom_collect, getString(R.string.collection));
                break;
            case TYPE_EXERCISE_PAPER_EXAMINATION:
                mBottomBar.changeDrawable(3,
                        R.drawable.selector_bottom_submit, getString(R.string.submit));
                break;
            default:
                break;
        }
        //上一题不可点击
        mBottomBar.changeEnable(1, false);
    }

    private void loadData() {
        showLoading();
        IBaseLoadHandler baseLoadHandler = new IBaseLoadHandler() {

            @Override
            public void onDataBack(Object object) {
                paperContent = (PaperContent) object;
                // A null paper goes through the same failure path, which only dismisses the
                // spinner. No adapter is set, so the pager stays empty.
                if (paperContent == null) {
                    this.onDataFail(DataFailType.DATA_EMPTY);
                    return;
                }
                dismissLoading();
                // parseData must fill questionWrappers before the adapter is created, because
                // getCount and getItem read that list directly.
                parseData();

                mAdapter = new PaperAdapter(getSupportFragmentManager());
                practicesViewPager.setAdapter(mAdapter);
                practicesViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }

                    @Override
                    public void onPageScrolled(int position,
                                               float positionOffset,
                                               int positionOffsetPixels) {
                        // Any swipe movement closes the soft keyboard, so it does not carry over
                        // onto the next question page.
                        hideKeyBoard();
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // True only on the answer-card page. For example, 2 groups with 3 and 2
                        // questions give 7 wrappers and a count of 8, so position 7 is the card.
                        // There the header is disabled, the card list is refreshed to show answers
                        // given so far, and the next button is disabled.
                        if (position + 1 >= mAdapter.getCount()) {
                            practicesHeader.setAvailable(false);
                            if (questionAnswerCardFragmentOfLastViewPager != null && questionAnswerCardFragmentOfLastViewPager.adapter != null) {
                                questionAnswerCardFragmentOfLastViewPager.adapter.notifyDataSetChanged();
                            }
                            //最后一题不能继续滑动，下一题不可点击
                            mBottomBar.changeEnable(4, false);
                        } else {
                            // Any page other than the answer card re-enables the header if the
                            // card page had disabled it.
                            if (!practicesHeader.available) {
                                practicesHeader.setAvailable(true);
                            }
                            //第一题的上一题不可点击
                            if (position == 0) {
                                mBottomBar.changeEnable(1, false);
                                mBottomBar.changeEnable(4, true);
                            } else {
                                //上一题
                                if (!mBottomBar.isEnable(1)) {
                                    mBottomBar.changeEnable(1, true);
                                }
                                //下一题
                                if (!mBottomBar.isEnable(4)) {
                                    mBottomBar.changeEnable(4, true);
                                }
                            }
                        }
                        // Runs for every selected page, the answer card included.
                        initPopSettingCollection(position);
                    }
                });
                practicesHeader.startTiming();
                // Timing starts only once the paper has loaded and the pager is ready.
                // submitAnswers posts this start time together with its own end time.
                mStartTime = System.currentTimeMillis();
            }

            @Override
            public void onDataFail(DataFailType dataFailType) {
                dismissLoading();
            }
        };
        CommonDataLoader.getInstance().loadPaper(String.valueOf(paperId), String.valueOf(boxId),
                PaperActivity.this, PaperActivity.this, baseLoadHandler);

    }

    /* 解析试卷 */
    private void parseData() {
        // Assumes the loaded paper has non-null paper_info and question_list; a null in either
        // throws here.
        mTitle = paperContent.paper_info.title;
        questionCount = ExerciseDataConverter.getPaperQuestionCount(paperContent);
        // 解析question_list
        List<PaperContent.Group> questionGroup = paperContent.question_list.group_list;
        // With no groups, no wrappers are added and mQuestionLoader stays null. That is harmless,
        // since only type-0 pages call loadQuestion and none exist then.
        if (questionGroup != null && questionGroup.size() > 0) {
            List<Long> allIds = new ArrayList<Long>();
            for (int i = 0; i < questionGroup.size(); i++) {
                PaperContent.Group group = questionGroup.get(i);
                QuestionWrapper questionWrapper = new QuestionWrapper();
                questionWrapper.group = group;
                questionWrapper.groupIndex = i;
                // Type 1 marks a group header page that PaperAdapter renders with
                // QuestionTipsFragment; type 0 below marks a question page.
                questionWrapper.type = 1;
                // 模式为3时直接显示答案
                questionWrapper.isShowAnswer = (mExerciseMode == TYPE_EXERCISE_RECITATION) ? 1 : 0;
                questionWrappers.add(questionWrapper);
                List<Long> qIds = group.question_id_list;
                // A group with no question ids still gets its header page, but it adds no
                // questions and no ids to load.
                if (qIds == null || qIds.size() <= 0) {
                    continue;
                }
                allIds.addAll(qIds);// 暂存questionId
                for (int j = 0; j < qIds.size(); j++) {
                    QuestionWrapper tempQWrapper = new QuestionWrapper();
                    tempQWrapper.titleName = mTitle;
                    tempQWrapper.questionId = qIds.get(j);
                    tempQWrapper.type = 0;
                    tempQWrapper.answers = new ArrayList<QuestionWrapper.Answer>();
                    // 试卷总题数
                    tempQWrapper.topicTotalCount = questionCount;
                    // 设置开始的题目序号
                    tempQWrapper.startTopicIndex = mQuestionWrapperMap.size() + 1;
                    // 模式为3时直接显示答案
                    tempQWrapper.isShowAnswer = (mExerciseMode == TYPE_EXERCISE_RECITATION) ? 1 : 0;
                    questionWrappers.add(tempQWrapper);
                    mQuestionWrapperMap.put(tempQWrapper.questionId, tempQWrapper);
                }
            }
            // Every question id in the paper goes to one loader, in page order, and its results
            // come back through mHandler.
            mQuestionLoader = new QuestionLoader(this, this, allIds, 20, mHandler);
        }
    }

    /* 解析question为questionWrapper */
    private void resetQuestionWrapper(Question question, QuestionWrapper questionWrapper) {
        if (questionWrapper != null) {
            questionWrapper.question = question;
        }
        // The body is converted first, then its topics are read and the answer slots set up.
        ExerciseDataConverter.parseQuestionField(question);
        List<Question.Topic> topics = question.topic_list;
        if (topics != null && topics.size() > 0) {
            int i = 0;
            for (Question.Topic topic : topics) {
                QuestionWrapper.Answer answer;
                // Keeps exactly one Answer per topic in order, reusing an existing slot when there
                // is one and appending a new one otherwise. All answer contents are cleared either
                // way, so this step also wipes answers given before the body arrived.
                if (questionWrapper.answers == null || questionWrapper.answers.size() == 0 || questionWrapper.answers.size() < i + 1) {
                    answer = new QuestionWrapper.Answer();
                    questionWrapper.answers.add(answer);
                } else {
                    answer = questionWrapper.answers.get(i);
                }
                answer.topicId = topic.id;
                answer.questionId = question.id;
                answer.qtype = topic.qtype;
                answer.optionAnswers = new ArrayList<>();
                // One blank string per option, with a minimum of one. For example, a topic with 4
                // options gets 4 empty blanks, and a topic with no option list gets 1.
                answer.blankAnswers = new String[topic.option_list != null && topic.option_list.size() != 0 ? topic.option_list.size() : 1];
                Arrays.fill(answer.blankAnswers, "");
                i++;
            }
        }
        // Overwrites the loaded title with the paper title that parseData stored in the wrapper.
        questionWrapper.question.title = questionWrapper.titleName;
    }

    private void loadQuestionsWhenSubmit(long[] ids) {
        IBaseLoadHandler handler = new IBaseLoadHandler() {

            @Override
            public void onDataBack(Object object) {
                List<Question> questions = (List<Question>) object;
                // An empty result fails the submit, so the button is enabled again.
                if (questions != null && questions.size() > 0) {
                    resetQuestionWrappers(questions);
                    submitAnswers();
                } else {
                    onDataFail(DataFailType.DATA_EMPTY);
                }
            }

            @Override
            public void onDataFail(DataFailType dataFailType) {
                dismissLoading();
                ToastUtils.show(PaperActivity.this, "提交失败", Toast.LENGTH_SHORT);
                setSubmitBtnEnable(true);
            }
        };
        QuestionDataLoader.getInstance().loadQuestionByIds(PaperActivity.this,
                PaperActivity.this, handler,
                Integer.parseInt(EduPrefStore.getInstance().getCurrentBoxId(this)), ids);
    }

    private void loadQuestion(long questionId) {
        showLoading();
        // The spinner is cleared by mHandler on both success and failure.
        mQuestionLoader.loadQuestion(questionId);
    }

    /**
     * Builds the page for a type-0 wrapper. If the body is not loaded yet, it starts a load and
     * registers the fragment by question id, so the result can be pushed in with setModel once it
     * arrives.
     */
    private Fragment showQuestion(QuestionWrapper questionWrapper) {
        QuestionFragment fragment = new QuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("questionWrapper", questionWrapper);
        fragment.setArguments(bundle);
        final long questionId = questionWrapper.questionId;
        // The collected state is checked once per question; later pages for the same id reuse the
        // cached mCollectedMap value.
        if (!mCollectedMap.containsKey(questionId)) {
            verifyQuestionIsCollect(questionId);
        }
        if (questionWrapper.question == null) {
            loadQuestion(questionWrapper.questionId);
        }
        // 将fragment存入map
        fragmentMap.put(questionWrapper.questionId, new WeakReference<QuestionFragment>(fragment));
        return fragment;
    }

    /**
     * Group header page. It needs no loading, so it is not registered in fragmentMap.
     */
    private Fragment showGroup(QuestionWrapper questionWrapper) {
        QuestionTipsFragment fragment = new QuestionTipsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("questionWrapper", questionWrapper);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onEventMainThread(CommonMessage commonMsg) {
        super.onEventMainThread(commonMsg);
        switch (commonMsg.type) {
            case SUBMIT_HOMEWORK:
                boolean isAllDone = (Boolean) commonMsg.get("isAllDone");
                // When every question is answered, submission starts at once. Otherwise a popup
                // asks for confirmation, and its confirm button calls tempSubmitAnswers through
                // submitTipPopupWindowDelegate.
                if (isAllDone) {
                    tempSubmitAnswers();
                } else {
                    showBackTipPopupWindow(R.string.tip_unalldone_submit, submitTipPopupWindowDelegate);
                }
                break;
            case QUESTION_ANSWER_CARD_ITEM_JUMP:
                int position = (Integer) commonMsg.get("position");//答题卡中position是从0开始计算的
                int group_index = (Integer) commonMsg.get("group_index");
                if (EduPrefStore.getInstance().isAnswerCardIsShow(this) && questionAnswerCardFragment != null) {
                    questionAnswerCardFragment.finish();
                }
                // The card counts only questions, from 0, while the pager also has one header page
                // per group, so the group index is added as an offset. For example, position 3
                // with group_index 1 selects page 4.
                practicesViewPager.setCurrentItem(position + group_index);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the confirmation popup before the activity goes away, so its window is not
        // left attached.
        if (mBackTipPop != null && mBackTipPop.isShowing()) {
            mBackTipPop.dismiss();
        }
        super.onDestroy();
    }

    private void tempSubmitAnswers() {
        showLoading();
        //防止第二次提交
        setSubmitBtnEnable(false);
        mUnLoadQuesitons = ExerciseDataConverter.filterUnLoadQuestion(questionWrappers);
        if (mUnLoadQuesitons == null || mUnLoadQuesitons.size() == 0) {
            submitAnswers();
        } else {
            Set<Long> key = mUnLoadQuesitons.keySet();
            Iterator<Long> it = key.iterator();
            // Copies the unloaded question ids into a primitive array in map order for the batch
            // request.
            long[] ids = new long[key.size()];
            int i = 0;
            while (it.hasNext()) {
                ids[i] = it.next();
                i++;
            }
            loadQuestionsWhenSubmit(ids);
        }
    }

    /* 提交答案 */
    private void submitAnswers() {
        // Serialized from every wrapper. Group header entries are included too, and the converter
        // decides what to do with them.
        String result = ExerciseDataConverter.questionWrapperToJson(questionWrappers);
        IBaseLoadHandler handler = new IBaseLoadHandler() {

            @Override
            public void onDataBack(Object object) {
                loadPaperUserAnswer();
            }

            @Override
            public void onDataFail(DataFailType dataFailType) {
                dismissLoading();
                ToastUtils.show(PaperActivity.this, "提交失败", Toast.LENGTH_SHORT);
                setSubmitBtnEnable(true);
            }
        };
        // The end time is taken just before posting, so together with mStartTime from loadData it
        // covers the whole time since the paper appeared.
        mEndTime = System.currentTimeMillis();
        QuestionDataLoader.getInstance().postPaper(this, this, boxId, techId, paperId, paperType,
                mStartTime, mEndTime, result, handler);
    }

    /* 提交试卷后获取UserAnswerId */
    private void loadPaperUserAnswer() {
        IBaseLoadHandler handler = new IBaseLoadHandler() {

            @Override
            public void onDataBack(Object object) {
                List<PaperUserAnswerBrief> result = (List<PaperUserAnswerBrief>) object;
                if (result != null && result.size() != 0) {
                    // Marks the practice totals as stale so another screen can refresh them after
                    // this submission.
                    EduPrefStore.getInstance().setIsPraticeTotalNeedRefresh(PaperActivity.this, true);
                    // Only the first brief is used; its id identifies this submission for the
                    // report screen.
                    long userAnswerId = result.get(0).id;
                    ActUtils.toExerciseReportAct(PaperActivity.this, false, String.valueOf(0), String.valueOf(0), String.valueOf(paperId), String.valueOf(userAnswerId), true);
                } else {
                    this.onDataFail(DataFailType.DATA_EMPTY);
                }
            }

            @Override
            public void onDataFail(DataFailType dataFailType) {
                dismissLoading();
                ToastUtils.show(PaperActivity.this, "提交失败", Toast.LENGTH_SHORT);
                setSubmitBtnEnable(true);
            }
        };
        CommonDataLoader.getInstance().loadPaperUserAnswer(String.valueOf(boxId), String.valueOf(paperId), PaperActivity.this, PaperActivity.this, handler);
    }

    private void resetQuestionWrappers(List<Question> questions) {
        if (questions != null && questions.size() > 0) {
            for (int i = 0; i < questions.size(); i++) {
                Question question = questions.get(i);
                // The wrapper is looked up by the returned question's id, so results can arrive in
                // any order or in batches.
                QuestionWrapper questionWrapper = mQuestionWrapperMap.get(question.id);
                resetQuestionWrapper(question, questionWrapper);
                // 将question设置给对应的fragment
                WeakReference<QuestionFragment> wf = fragmentMap.get(question.id);
                if (wf != null) {
                    QuestionFragment tempFrag = fragmentMap.get(question.id).get();
                    if (tempFrag != null) {
                        tempFrag.setModel(questionWrapper);
                    }
                    // Each fragment receives its data once and is then forgotten. Pages built
                    // afterwards get the filled wrapper through their arguments.
                    fragmentMap.remove(question.id);
                }
            }
        }
    }

    /**
     * Uses FragmentStatePagerAdapter, so off-screen pages are destroyed and rebuilt through
     * getItem. Rebuilding a page creates a new fragment and, if the body is still missing,
     * registers it again.
     */
    private class PaperAdapter extends FragmentStatePagerAdapter {

        public PaperAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // Positions inside the list map to question or group pages. Any wrapper type other
            // than 0 or 1 gives a null page.
            if (position < questionWrappers.size()) {
                QuestionWrapper questionWrapper = questionWrappers.get(position);
                switch (questionWrapper.type) {
                    case 0:
                        fragment = showQuestion(questionWrapper);
                        break;

                    case 1:
                        fragment = showGroup(questionWrapper);
                        break;
                    default:
                        break;
                }
            } else {
                // 最后一页为答题卡
                questionAnswerCardFragmentOfLastViewPager = QuestionAnswerCardFragment.newInstance(questionWrappers, mTitle, 3, true, mExerciseMode);
                fragment = questionAnswerCardFragmentOfLastViewPager;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // One more than the wrapper list, for the trailing answer card.
            return questionWrappers.size() + 1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Only wrapper pages have registry entries; the answer-card position is skipped.
            if (position < questionWrappers.size()) {
                fragmentMap.remove(questionWrappers.get(position).questionId);
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Back closes the innermost layer first: the solution popup, then the answer card, then
        // the pause overlay, which also restarts the timer. Only after those does it leave,
        // directly in recitation mode, or through a confirmation popup in every other mode.
        if (mIsPopupWindowShow) {
            EventBus.getDefault().post(new CommonMessage(CommonMessage.Type.SOLUTION_TO_LAYOUT_POPUP_WINDOW_GONE));
            mIsPopupWindowShow = false;//hide pop window
        } else if (EduPrefStore.getInstance().isAnswerCardIsShow(this) && questionAnswerCardFragment != null) {
            questionAnswerCardFragment.finish();// 首先hide答题卡
        } else if (llytPause.getVisibility() == View.VISIBLE) {
            llytPause.setVisibility(View.GONE);
            practicesHeader.startTiming();
        } else if (mExerciseMode == TYPE_EXERCISE_RECITATION) {
            finish();
        } else {
            //show pop window if answer is not all done
            showBackTipPopupWindow(R.string.tip_unalldone_exit, backTipPopupWindowDelegate);
        }
    }

    /**
     * Used by the exit confirmation: confirm closes the activity and cancel only hides the popup.
     */
    BackTipPopupWindow.BackTipPopupWindowDelegate backTipPopupWindowDelegate = new BackTipPopupWindow.BackTipPopupWindowDelegate() {

        @Override
        public void onSaveClick() {
            MobclickAgent.onEvent(PaperActivity.this, "exit");
            finish();
        }

        @Override
        public void onCancelClick() {
            mBackTipPop.dismiss();
        }
    };

    /**
     * Used by the incomplete-submit confirmation. Confirm hides the popup and then runs the same
     * submission path as a fully answered paper.
     */
    BackTipPopupWindow.BackTipPopupWindowDelegate submitTipPopupWindowDelegate = new BackTipPopupWindow.BackTipPopupWindowDelegate() {

        @Override
        public void onSaveClick() {
            mBackTipPop.dismiss();
            tempSubmitAnswers();
        }

        @Override
        public void onCancelClick() {
            mBackTipPop.dismiss();
        }
    };

    private void showBackTipPopupWindow(int tipContentResource, BackTipPopupWindow.BackTipPopupWindowDelegate delegate) {
        // A new popup is built on every call and stored in mBackTipPop, so the delegates and
        // onDestroy always dismiss the one that is showing now.
        mBackTipPopupWindow = new BackTipPopupWindow(this, delegate);
        mBackTipPop = new PopupWindow(mBackTipPopupWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mBackTipPopupWindow.setTipContent(getApplication().getString(tipContentResource));
        mBackTipPop.setBackgroundDrawable(new ColorDrawable(Color.alpha(0)));
        mBackTipPop.setFocusable(true);
        mBackTipPop.setOutsideTouchable(true);
        // Full-screen, focusable and dismissable by outside touch, anchored below the v_top view.
        mBackTipPop.showAsDropDown(findViewById(R.id.v_top));
        mBackTipPop.setAnimationStyle(R.anim.popupwindow);
        mBackTipPop.update();
    }
}
