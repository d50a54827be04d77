/*
 * Runs a practice session: it picks a question count if needed, loads a generated homework, shows
 * one page per question plus a final answer-card page, and submits the answers for a report.
 * onCreate reads the launch extras and either loads at once or shows the count picker, whose
 * dismissal starts loadData. loadData chooses the chapter, recitation or random loader, and each
 * one reports to mLoadHandler. mLoadHandler fills the inherited questionWrappers list and builds
 * the pager. The bottom bar, back key and EventBus messages then drive navigation, revealing
 * answers, marking favourites, and submitting or recording which questions were read.
 */
package com.android.tiku.architect.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.android.tiku.architect.R;
import com.android.tiku.architect.common.message.CommonMessage;
import com.android.tiku.architect.common.message.QuestionMessage;
import com.android.tiku.architect.common.ui.PopWindow.BackTipPopupWindow;
import com.android.tiku.architect.common.ui.PopWindow.QuestionNumSecletPopupWindow;
import com.android.tiku.architect.dataconverter.ExerciseDataConverter;
import com.android.tiku.architect.dataloader.CommonDataLoader;
import com.android.tiku.architect.dataloader.QuestionDataLoader;
import com.android.tiku.architect.dataloader.base.DataFailType;
import com.android.tiku.architect.dataloader.base.IBaseLoadHandler;
import com.android.tiku.architect.frg.QuestionAnswerCardFragment;
import com.android.tiku.architect.frg.QuestionFragment;
import com.android.tiku.architect.model.Question;
import com.android.tiku.architect.model.wrapper.Homework;
import com.android.tiku.architect.model.wrapper.QuestionWrapper;
import com.android.tiku.architect.model.wrapper.SubmitHomework;
import com.android.tiku.architect.net.request.base.IEnvironment;
import com.android.tiku.architect.storage.MaterialeStorage;
import com.android.tiku.architect.storage.bean.Materiale;
import com.android.tiku.architect.storage.sp.EduPrefStore;
import com.android.tiku.architect.utils.ActUtils;
import com.android.tiku.architect.utils.LogUtils;
import com.android.tiku.architect.utils.PropertiesUtils;
import com.android.tiku.architect.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Session type constants; the value arrives in the "type" extra, and any value other than
 * TYPE_CHAPTER takes the random-exercise path.
 */
public class ExerciseActivity extends BaseQuestionActivity implements IEnvironment {
    public static final int TYPE_RANDOM = 1;
    public static final int TYPE_CHAPTER = 2;
    public static final int TYPE_PAPER = 3;
    private Homework mHomework; //题目wrapper
    private long mBoxId; //题库id
    private long mTechId;  //教材id
    private int mQType; //选择题型
    private int mQNum; //选题数量
    private int mObjId;
    private int mMode;
    private int mObjType;
    /**
     * Ids of question pages the user has visited, in visit order. Revisiting a page adds its id
     * again. In recitation mode the list is sent when the user leaves.
     */
    private List<Long> mHasReadedQuestion = new ArrayList<>();
    private FragmentStatePagerAdapter mStatePagerAdapter;
    private PopupWindow mBackTipPop;
    private BackTipPopupWindow mBackTipPopupWindow;
    private PopupWindow mQuestionNumSelectPop;
    private QuestionNumSecletPopupWindow questionNumSecletPopupWindow;
    /**
     * Property read from course_config.properties, defaulting to "0". When it is "1", loaders
     * receive the chosen question type. When it is "0", the chapter flow may first show the count
     * picker.
     */
    private String needSelectQNum;
    /**
     * Number of questions in the loaded homework, not the number of topics; parseQuesitons copies
     * it into every wrapper.
     */
    public int topicTotalCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The box id is stored as a string preference and must parse as a long here.
        mBoxId = Long.parseLong(EduPrefStore.getInstance().getCurrentBoxId(this));
        type = intent.getIntExtra("type", TYPE_RANDOM);
        mTitle = intent.getStringExtra("title");
        mExerciseMode = intent.getIntExtra("exerciseMode", 1);
        needSelectQNum = PropertiesUtils.getInstance().getProperties(this, "course_config.properties")
                .getProperty("NeedSelectQNum", "0");
        // Chapter sessions take their material, object, mode and type filters from the intent.
        // Random sessions pick the material later, inside loadData.
        if (type == TYPE_CHAPTER) {
            mTechId = intent.getLongExtra("tech_id", 0L);
            mObjId = intent.getIntExtra("obj_id", 0);
            mObjType = intent.getIntExtra("obj_type", 0);
            mMode = intent.getIntExtra("mode", 2);
            mQType = intent.getIntExtra("q_type", -1);
            mQNum = intent.getIntExtra("qNum", 0);
            practicesHeader.initExercise(getString(R.string.chapter_exercise));
            if (needSelectQNum.equals("0") && EduPrefStore.getInstance().isSelectQuestionNumTipShow(this)) {
                // The picker is posted 200 ms later so onCreate can finish and the window can
                // attach before the popup anchors itself to v_top. Dismissing the picker starts
                // loadData, so data still loads on this path.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //第一次 请选择选题数量
                        showQuestionNumSelectPopupWindow();
                    }
                }, 200L);
            } else {
                loadData();
            }
        } else {
            practicesHeader.initExercise(getString(R.string.random_exercise));
            // Unlike the chapter branch, the random branch ignores needSelectQNum and shows the
            // picker whenever the first-time preference is set.
            if (EduPrefStore.getInstance().isSelectQuestionNumTipShow(this)) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //第一次 请选择选题数量
                        showQuestionNumSelectPopupWindow();
                    }
                }, 200L);
            }else{
                loadData();
            }
        }
        initBottomBar();
        attachKeyboardListeners();
    }

    /**
     * Slot 1 (previous) starts disabled because the pager opens on page 0. In recitation mode,
     * slot 3 starts out as the collect button.
     */
    private void initBottomBar() {
        if (mExerciseMode == TYPE_EXERCISE_RECITATION){
            mBottomBar.changeDrawable(3, R.drawable.selector_bottom_collect, getString(R.string.collection));
        }
        mBottomBar.changeEnable(1, false);
    }

    @Override
    protected void onHideKeyboard() {
        super.onHideKeyboard();
        LogUtils.i("onHideKeyboard ");
        try {
            // The hidden-keyboard event is only sent after onShowKeyboard has sent a shown event,
            // so fragments never get a lone "gone" message at start-up.
            if (!mHasStartedKeyboardAdjust){
                LogUtils.d("key board init state, do nothing");
                return;
            }

            if (practicesViewPager == null || mStatePagerAdapter == null || questionWrappers == null || questionWrappers.size() <= 0) {
                return;
            }
            // On the answer-card page the current index equals the list size, so get throws. The
            // catch then swallows it and nothing is posted.
            int i = practicesViewPager.getCurrentItem();
            QuestionWrapper questionWrapper = questionWrappers.get(i);
            long qId = questionWrapper.questionId;
            CommonMessage message = new CommonMessage(CommonMessage.Type.ON_QUESTION_FRAGMENT_GONE_INPUT);
            message.put("qId", qId);
            EventBus.getDefault().post(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onShowKeyboard(int height) {
        super.onShowKeyboard(height);
        LogUtils.i("onShowKeyboard " + height);
        try {
            if (practicesViewPager == null || mStatePagerAdapter == null || questionWrappers == null || questionWrappers.size() <= 0) {
                return;
            }
            int i = practicesViewPager.getCurrentItem();
            QuestionWrapper questionWrapper = questionWrappers.get(i);
            long qId = questionWrapper.questionId;
            CommonMessage message = new CommonMessage(CommonMessage.Type.ON_QUESTION_FRAGMENT_SHOW_INPUT);
            // Fragments match the message to themselves by qId and use the height to make room for
            // the input field.
            message.put("qId", qId).put("height", height);
            EventBus.getDefault().post(message);
            mHasStartedKeyboardAdjust = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showQuestionNumSelectPopupWindow() {
        questionNumSecletPopupWindow = new QuestionNumSecletPopupWindow(this);
        // Save dismisses the popup and restarts the session clock. The dismiss listener then loads
        // the data.
        questionNumSecletPopupWindow.setOnQuestionNumSelectClickListener(new QuestionNumSecletPopupWindow.QuestionNumSelectClickListener() {
            @Override
            public void onSaveClickListener() {
                MobclickAgent.onEvent(ExerciseActivity.this, "conserve");
                mQuestionNumSelectPop.dismiss();
                mStartTime = System.currentTimeMillis();
            }
        });
        mQuestionNumSelectPop = new PopupWindow(questionNumSecletPopupWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The transparent background together with outside-touchable lets a touch outside close
        // the picker, and any close still runs loadData.
        mQuestionNumSelectPop.setBackgroundDrawable(new ColorDrawable(Color.alpha(0)));
        mQuestionNumSelectPop.setFocusable(true);
        mQuestionNumSelectPop.setOutsideTouchable(true);
        // Every way of closing the picker triggers the load, except the close in onDestroy, which
        // removes this listener first.
        mQuestionNumSelectPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                loadData();
            }
        });
        mQuestionNumSelectPop.showAsDropDown(findViewById(R.id.v_top));
        mQuestionNumSelectPop.setAnimationStyle(R.anim.popupwindow);
        mQuestionNumSelectPop.update();
    }

    private void loadData() {
        // The saved count preference overrides any qNum extra read in onCreate.
        mQNum = EduPrefStore.getInstance().getCurrentSelectQuestionNum(this);
        if (type == TYPE_CHAPTER) {
            if (mExerciseMode == TYPE_EXERCISE_RECITATION) {
                loadReciteQuestion();
            } else {
                loadChapterHomework();
            }
        } else {
            // Random mode needs a material id. It uses the cached materials of the current
            // category and only fetches from the network when the cache is empty.
            List<Materiale> materialeLists = MaterialeStorage.g().queryMaterialeByCategoryId(EduPrefStore.getInstance().getCurrentCategoryId(this));
            if (materialeLists == null || materialeLists.size() == 0) {
                loadMaterialeListData();
            } else {
                // Picks a uniform index in 0..size-1. For example, with 3 materials a random value
                // of 0.75 gives floor(2.25) = 2, the last one.
                int index = (int) Math.floor(Math.random() * materialeLists.size());
                mTechId = materialeLists.get(index).getId();
                loadRandomHomework();
            }
        }
    }

    public void loadMaterialeListData() {
        CommonDataLoader.getInstance().loadMaterialeListDate(this, this, EduPrefStore.getInstance().getCurrentCategoryId(this),
                new IBaseLoadHandler() {
                    @Override
                    public void onDataBack(Object loadData) {
                        // The loader returns an untyped object, which this code treats as a
                        // material list.
                        List<Materiale> materialeLists = (List<Materiale>) loadData;
                        if (materialeLists != null && materialeLists.size() > 0) {
                            // The fetched list is cached first, so the next random session can
                            // skip the network call.
                            MaterialeStorage.g().saveMaterialeLists(materialeLists);
                            int index = (int) Math.floor(Math.random() * materialeLists.size());
                            mTechId = materialeLists.get(index).getId();
                            loadRandomHomework();
                        } else {
                            // With no material for the category there is nothing to generate, so
                            // the error page stays up and the header is disabled.
                            mErrorPage.setErrorDest("没有对应教材").show(true);
                            practicesHeader.setEnable(false);
                        }
                    }

                    @Override
                    public void onDataFail(DataFailType failType) {
                        showErrorPage(failType);
                    }
                });
    }

    private void showErrorPage(DataFailType failType) {
        // Each of the three known failure types gets its own message. Any other type shows no
        // message, but the header is still disabled below.
        switch (failType) {
            case DATA_FAIL:
                mErrorPage.setErrorDest("数据返回失败").show(true);
                break;
            case DATA_EMPTY:
                mErrorPage.setErrorDest(getString(R.string.common_no_content)).show(true);
                break;
            case DATA_NO_NET:
                mErrorPage.setErrorDest(getString(R.string.common_no_net)).show(true);
                break;
        }
        practicesHeader.setEnable(false);
    }

    private void loadRandomHomework() {
        showLoading();
        QuestionDataLoader.getInstance().generatorRandomHomeWork(this, this, mBoxId, mTechId, mQNum, mLoadHandler);
    }

    private void loadChapterHomework() {
        showLoading();
        // Only when the property is "1" does the loader get the question-type filter. Otherwise
        // the overload without it is used.
        if (needSelectQNum.equals("1")) {
            QuestionDataLoader.getInstance().generatorChapterHomework(this, this, mBoxId, mTechId, mObjId, mObjType, mMode, mQNum, mQType, mLoadHandler);
        } else {
            QuestionDataLoader.getInstance().generatorChapterHomework(this, this, mBoxId, mTechId, mObjId, mObjType, mMode, mQNum, mLoadHandler);
        }
    }

    private void loadReciteQuestion() {
        showLoading();
        if (needSelectQNum.equals("1")) {
            QuestionDataLoader.getInstance().generatorReciteQuestion(this, this, mBoxId, mTechId, mObjId, mObjType, mQNum, mQType, mLoadHandler);
        } else {
            // With the property off, -1 is passed in place of a question type.
            QuestionDataLoader.getInstance().generatorReciteQuestion(this, this, mBoxId, mTechId, mObjId, mObjType, mQNum, -1, mLoadHandler);
        }
    }

    /**
     * Appends one wrapper per question to the inherited questionWrappers; it does not clear the
     * list first.
     */
    private void parseQuesitons() {
        List<Question> questionList = mHomework.questionList;
        if (questionList != null && questionList.size() > 0) {
            topicTotalCount = questionList.size();
            // j numbers topics across the whole homework, and questionIndex numbers questions,
            // both from 1. For example, with question A of two topics and question B of one topic:
            // A gets startTopicIndex 1 with topics 1 and 2, and B gets startTopicIndex 2 with
            // topic 3.
            int j = 1;
            int questionIndex = 1;
            for (int i = 0, total = questionList.size(); i < total; i++) {
                QuestionWrapper wrapper = new QuestionWrapper();
                Question q = questionList.get(i);
                ExerciseDataConverter.parseQuestionField(q);
                wrapper.question = q;
                wrapper.questionId = q.id;
                wrapper.startTopicIndex = questionIndex;
                wrapper.answers = new ArrayList<>();
                wrapper.topicTotalCount = topicTotalCount;
                // Recitation shows every answer from the start. Practice hides them until the
                // third bottom button reveals them.
                if (mExerciseMode == TYPE_EXERCISE_RECITATION) {
                    wrapper.isShowAnswer = 1;
                } else {
                    wrapper.isShowAnswer = 0;
                }
                List<Question.Topic> topic_list = q.topic_list;
                if (topic_list != null && topic_list.size() > 0) {
                    for (Question.Topic topic : topic_list) {
                        QuestionWrapper.Answer answer = new QuestionWrapper.Answer();
                        answer.topicId = topic.id;
                        answer.questionId = q.id;
                        answer.questionIndex = j;
                        answer.qtype = topic.qtype;
                        answer.optionAnswers = new ArrayList<>();
                        // There is one blank slot per option, or a single slot when a topic has no
                        // options. Each slot starts as "" so that serialisation never meets a
                        // null.
                        answer.blankAnswers = new String[topic.option_list == null || topic.option_list.size() == 0 ? 1 : topic.option_list.size()];
                        Arrays.fill(answer.blankAnswers, "");
                        wrapper.answers.add(answer);
                        j++;
                    }
                }
                questionIndex++;
                questionWrappers.add(wrapper);
            }
        }
    }

    private void initViewPager() {
        // The session clock starts when the questions appear; submitAnswers later sends it with
        // the end time.
        mStartTime = System.currentTimeMillis();
        mStatePagerAdapter = new QuestionAdapter(getSupportFragmentManager(), mTitle);
        practicesViewPager.setAdapter(mStatePagerAdapter);
        // Pages map one to one onto questionWrappers, plus one extra answer-card page at index
        // size.
        practicesViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Any swipe hides the keyboard, so input meant for one question does not stay open
                // over the next.
                hideKeyBoard();
            }

            @Override
            public void onPageSelected(int position) {
                if (mStatePagerAdapter != null && questionWrappers != null && questionWrappers.size() != 0) {
                    // This is the answer-card page. Its list is refreshed so it shows answers made
                    // since it was built, and slot 4 (next) is disabled because there is nothing
                    // after it.
                    if (position + 1 >= mStatePagerAdapter.getCount()) {
                        practicesHeader.setAvailable(false);
                        if (questionAnswerCardFragmentOfLastViewPager != null) {
                            questionAnswerCardFragmentOfLastViewPager.adapter.notifyDataSetChanged();
                        }
                        mBottomBar.changeEnable(4, false);
                    } else {
                        QuestionWrapper wrapper = questionWrappers.get(position);
                        if (wrapper != null) {
                            mHasReadedQuestion.add(wrapper.questionId);
                        }
                        if (!practicesHeader.available) {
                            practicesHeader.setAvailable(true);
                        }
                        // On the first page slot 1 (previous) is disabled. Elsewhere both
                        // navigation slots are re-enabled, but only if they are currently off.
                        if (position == 0) {
                            mBottomBar.changeEnable(1, false);
                            mBottomBar.changeEnable(4, true);
                        } else {
                            if (!mBottomBar.isEnable(1)) {
                                mBottomBar.changeEnable(1, true);
                            }
                            if (!mBottomBar.isEnable(4)) {
                                mBottomBar.changeEnable(4, true);
                            }
                        }
                    }
                    // This runs for every selected page, including the answer card.
                    initPopSettingCollection(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    @Override
    public void onFirstClick() {
        if (mStatePagerAdapter != null && questionWrappers != null && questionWrappers.size() != 0) {
            int position = practicesViewPager.getCurrentItem();
            if (position != 0) {
                MobclickAgent.onEvent(this, "Previous");
                practicesViewPager.setCurrentItem(position - 1);
            }
        }
    }

    @Override
    public void onLastClick() {
        if (mStatePagerAdapter != null && questionWrappers != null && questionWrappers.size() != 0) {
            int position = practicesViewPager.getCurrentItem();
            // The current item is at most getCount() - 1, so this check passes on every page. On
            // the card page, slot 4 was already disabled by onPageSelected.
            if (position != mStatePagerAdapter.getCount()) {
                MobclickAgent.onEvent(this, "Next");
                practicesViewPager.setCurrentItem(position + 1);
            }
        }
    }

    @Override
    public void onThirdClick() {
        int item = practicesViewPager.getCurrentItem();
        // The card page has no wrapper, so the button does nothing there.
        if (item < questionWrappers.size()) {
            QuestionWrapper questionWrapper = questionWrappers.get(item);
            // Once an answer is shown, and always in recitation, slot 3 toggles the favourite.
            // Otherwise the first press reveals the answer, and the same slot then becomes the
            // favourite button.
            if (questionWrapper.isShowAnswer == 1 || mExerciseMode == TYPE_EXERCISE_RECITATION) {
                addOrDeleteCollect(questionWrapper);
                updateBottomThirdButton(questionWrapper);
            } else {
                QuestionMessage questionMessage = new QuestionMessage(QuestionMessage.Type.bottom_show_answer);
                // The flag is set on the shared wrapper, so the next press on this question takes
                // the favourite branch.
                questionWrapper.isShowAnswer = 1;
                questionMessage.put("qId", questionWrapper.questionId);
                EventBus.getDefault().post(questionMessage);
                boolean isCollect = false;
                String text;
                // A question missing from mCollectedMap is shown as not yet a favourite.
                if (mCollectedMap.containsKey(questionWrapper.questionId)) {
                    isCollect = mCollectedMap.get(questionWrapper.questionId);
                }
                if (isCollect) {
                    text = getString(R.string.unfavorite);
                } else {
                    text = getString(R.string.favorite);
                }
                mBottomBar.changeDrawable(3, R.drawable.selector_bottom_collect, text);
                mBottomBar.changeStatus(3, isCollect);
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Back presses are handled in a fixed order: a popup inside the solution layout, the
        // answer-card overlay, the count picker, an empty session, and then the recitation or
        // practice exit.
        if (mIsPopupWindowShow) {
            /** 下滑隐藏popupWindow */
            EventBus.getDefault().post(new CommonMessage(CommonMessage.Type.SOLUTION_TO_LAYOUT_POPUP_WINDOW_GONE));
            mIsPopupWindowShow = false;
            return;
        }
        if (EduPrefStore.getInstance().isAnswerCardIsShow(this) && questionAnswerCardFragment != null) {
            /** 隐藏完成情况 */
            questionAnswerCardFragment.finish();
        } else if (questionNumSecletPopupWindow != null && questionNumSecletPopupWindow.isShown()) {
            // Finishing while the picker is open loads nothing, because onDestroy removes its
            // dismiss listener.
            finish();
        } else {
            if (questionWrappers == null || questionWrappers.size() == 0) {
                finish();
            } else {
                if (mExerciseMode == TYPE_EXERCISE_RECITATION) {
                    // The read list is sent and the activity finishes at once. mPostReciteHandler
                    // only logs the outcome.
                    QuestionDataLoader.getInstance().setReciteQuestion(this, mBoxId, mTechId, mObjId, mObjType, mHasReadedQuestion, mPostReciteHandler);
                    finish();
                } else {
                    // A practice session with questions asks for confirmation before leaving.
                    showBackTipPopupWindow(R.string.tip_unalldone_exit, backTipPopupWindowDelegate);
                }
            }
        }
    }


    /**
     * One PopupWindow is shared by the exit and submit prompts. Each call builds a new content
     * view with the given delegate, closes any prompt already showing, and swaps the view in.
     */
    private void showBackTipPopupWindow(int tipContentResource, BackTipPopupWindow.BackTipPopupWindowDelegate delegate) {
        mBackTipPopupWindow = new BackTipPopupWindow(this, delegate);
        mBackTipPopupWindow.setTipContent(getApplication().getString(tipContentResource));
        if (mBackTipPop == null) {
            mBackTipPop = new PopupWindow(mBackTipPopupWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        mBackTipPop.setBackgroundDrawable(new ColorDrawable(Color.alpha(0)));
        mBackTipPop.setFocusable(true);
        mBackTipPop.setOutsideTouchable(true);
        if (mBackTipPop.isShowing()) {
            mBackTipPop.dismiss();
        }
        mBackTipPop.setContentView(mBackTipPopupWindow);
        mBackTipPop.showAsDropDown(findViewById(R.id.v_top));
        mBackTipPop.setAnimationStyle(R.anim.popupwindow);
        mBackTipPop.update();
    }

    /**
     * Confirming exit finishes without submitting, so the answers entered are discarded.
     */
    BackTipPopupWindow.BackTipPopupWindowDelegate backTipPopupWindowDelegate =
            new BackTipPopupWindow.BackTipPopupWindowDelegate() {
                @Override
                public void onSaveClick() {
                    MobclickAgent.onEvent(ExerciseActivity.this, "exit");
                    finish();
                }

                @Override
                public void onCancelClick() {
                    mBackTipPop.dismiss();
                }
            };

    /**
     * Used when submitting with unanswered questions: confirming submits anyway.
     */
    BackTipPopupWindow.BackTipPopupWindowDelegate submitTipPopupWindowDelegate =
            new BackTipPopupWindow.BackTipPopupWindowDelegate() {
                @Override
                public void onSaveClick() {
                    mBackTipPop.dismiss();
                    submitAnswers();
                }

                @Override
                public void onCancelClick() {
                    mBackTipPop.dismiss();
                }
            };

    @Override
    protected void onDestroy() {
        // A popup still showing when the activity is destroyed would leak its window. The count
        // picker is closed without its listener, which would start a load.
        if (mBackTipPop != null && mBackTipPop.isShowing()) {
            mBackTipPop.dismiss();
        }
        if (mQuestionNumSelectPop != null && mQuestionNumSelectPop.isShowing()) {
            mQuestionNumSelectPop.setOnDismissListener(null);
            mQuestionNumSelectPop.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onEventMainThread(CommonMessage event) {
        super.onEventMainThread(event);
        switch (event.type) {
            case SUBMIT_HOMEWORK:
                // The sender reports whether every question is answered. An incomplete set needs
                // confirmation first.
                boolean isAllDone = (boolean) event.get("isAllDone");
                if (isAllDone) {
                    submitAnswers();
                } else {
                    showBackTipPopupWindow(R.string.tip_unalldone_submit, submitTipPopupWindowDelegate);
                }
                break;
            case QUESTION_ANSWER_CARD_ITEM_JUMP:
                // A tap on an answer-card cell closes the overlay card if it is showing, then
                // jumps the pager to that question.
                int position = (Integer) event.get("position");
                /** 点击跳转 */
                if (EduPrefStore.getInstance().isAnswerCardIsShow(this) && questionAnswerCardFragment != null) {
                    /** 隐藏完成情况 */
                    questionAnswerCardFragment.finish();
                }
                practicesViewPager.setCurrentItem(position);
                break;
        }
    }


    private void submitAnswers() {
        // Serialised before the request, so the answers reflect the state at the moment of
        // submitting.
        String answerInput = ExerciseDataConverter.questionWrapperToJson(questionWrappers);
        showLoading();
        // The submit button stays disabled while the request is running, and is re-enabled only on
        // failure.
        setSubmitBtnEnable(false);
        IBaseLoadHandler handler = new IBaseLoadHandler() {
            @Override
            public void onDataBack(Object loadData) {
                SubmitHomework homework = (SubmitHomework) loadData;
                if (homework != null) {
                    // Marks the practice totals for refresh, then opens the report for the
                    // returned homework ids. It also flags whether the title names the smart
                    // random exercise.
                    EduPrefStore.getInstance().setIsPraticeTotalNeedRefresh(ExerciseActivity.this, true);
                    ActUtils.toExerciseReportAct(ExerciseActivity.this, true, String.valueOf(homework.homeworkId),
                            String.valueOf(homework.user_homework_id), "", "", mTitle.contains(getString(R.string.smart_random_exercise)), true);
                    EventBus.getDefault().post(new CommonMessage(CommonMessage.Type.ON_HOMEWORK_SUBMIT_SUCCESSFUL));
                } else {
                    // A null result is handled like an empty-data failure: a toast is shown and
                    // submitting is allowed again.
                    onDataFail(DataFailType.DATA_EMPTY);
                }
            }

            @Override
            public void onDataFail(DataFailType failType) {
                dismissLoading();
                ToastUtils.show(ExerciseActivity.this, "提交失败", Toast.LENGTH_SHORT);
                setSubmitBtnEnable(true);
            }
        };
        mEndTime = System.currentTimeMillis();
        // Needs mHomework from a successful load, since its exerciseInfo id identifies the
        // exercise being answered.
        QuestionDataLoader.getInstance().postHomework(this, this, mBoxId, mTechId, mStartTime, mEndTime,
                mHomework.exerciseInfo.id, answerInput, handler);
    }

    /**
     * Shared by all three question loaders.
     */
    private IBaseLoadHandler mLoadHandler = new IBaseLoadHandler() {
        @Override
        public void onDataBack(Object loadData) {
            dismissLoading();
            // A null result becomes DATA_EMPTY, which shows the "no content" error page.
            if (loadData == null) {
                onDataFail(DataFailType.DATA_EMPTY);
            } else {
                mHomework = (Homework) loadData;
                // The wrappers must exist before initViewPager, because the adapter's page count
                // comes from questionWrappers.
                parseQuesitons();
                initViewPager();
                //涵盖不做题就划到 我的完成情况 情况
                if (questionWrappers != null && questionWrappers.size() > 0) {
                    // The pager opens on page 0 without calling onPageSelected, so the first
                    // question is recorded here.
                    mHasReadedQuestion.add(questionWrappers.get(0).questionId);
                }
            }
        }

        @Override
        public void onDataFail(DataFailType failType) {
            dismissLoading();
            showErrorPage(failType);
        }
    };

    /**
     * Only logs, because the activity has already finished by the time the recitation upload
     * completes.
     */
    private IBaseLoadHandler mPostReciteHandler = new IBaseLoadHandler() {
        @Override
        public void onDataBack(Object loadData) {
            LogUtils.e("post recite success---------------------------");
        }

        @Override
        public void onDataFail(DataFailType failType) {
            LogUtils.e("post recite failure---------------------------");
        }
    };

    /**
     * Builds a QuestionFragment for each wrapper and a QuestionAnswerCardFragment for the final
     * page.
     */
    private class QuestionAdapter extends FragmentStatePagerAdapter {
        private final String mTitle;

        public QuestionAdapter(FragmentManager fm, String title) {
            super(fm);
            mTitle = title;
        }

        @Override
        public int getCount() {
            // The extra page is the answer card, so an empty list still gives one page.
            return questionWrappers.size() + 1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public Fragment getItem(int position) {
            if (position < questionWrappers.size()) {
                QuestionFragment fragment = new QuestionFragment();
                Bundle bundle = new Bundle();
                QuestionWrapper questionWrapper = questionWrappers.get(position);
                // The favourite status is looked up only for questions not yet cached in
                // mCollectedMap, so revisiting a page does not look it up again.
                if (!mCollectedMap.containsKey(questionWrapper.questionId)) {
                    verifyQuestionIsCollect(questionWrapper.questionId);
                }
                // Each question is stamped with the session title before being handed to its
                // fragment.
                questionWrapper.question.title = mTitle;
                bundle.putParcelable("questionWrapper", questionWrapper);
                fragment.setArguments(bundle);
                return fragment;
            } else {
                // The card fragment is kept in a field so onPageSelected can refresh its list.
                // When the pager recreates the page, the field is reassigned.
                questionAnswerCardFragmentOfLastViewPager = QuestionAnswerCardFragment.newInstance(questionWrappers, mTitle, type, true, mExerciseMode);
                return questionAnswerCardFragmentOfLastViewPager;
            }
        }
    }
}
