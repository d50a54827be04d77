/*
 * Hosts a paged question screen: onCreate sets the layout, binds views, themes them and wires the
 * header, bottom bar, settings popup and pause overlay, then registers for EventBus messages,
 * which onDestroy unregisters. Per-question favourite state lives in mCollectedMap, filled by
 * server checks through CollectLoadHandler and flipped by AddOrDeleteCollectHandler after
 * addOrDeleteCollect succeeds. Slot 3 of the bottom bar shows either a favourite toggle or a
 * see-answer button, chosen from the exercise mode and whether the answer is shown. The answer
 * card is a fragment added at most once into fl_answer_card, on the back stack.
 */
package com.android.tiku.architect.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.tiku.architect.R;
import com.android.tiku.architect.common.base.BaseActivity;
import com.android.tiku.architect.common.message.CommonMessage;
import com.android.tiku.architect.common.message.ThemeMessage;
import com.android.tiku.architect.common.ui.BasePracticesHeader;
import com.android.tiku.architect.common.ui.CryErrorPage;
import com.android.tiku.architect.common.ui.PopWindow.CollectPopupWindow;
import com.android.tiku.architect.common.ui.PopWindow.QuestionSettingMenuPopupWindow;
import com.android.tiku.architect.common.ui.PracticesHeader;
import com.android.tiku.architect.common.ui.question.BottomBar;
import com.android.tiku.architect.common.ui.question.TipsPauseView;
import com.android.tiku.architect.dataloader.CommonDataLoader;
import com.android.tiku.architect.dataloader.base.DataFailType;
import com.android.tiku.architect.dataloader.base.IBaseLoadHandler;
import com.android.tiku.architect.executor.HtmlParseExecutor;
import com.android.tiku.architect.frg.QuestionAnswerCardFragment;
import com.android.tiku.architect.model.wrapper.QuestionWrapper;
import com.android.tiku.architect.storage.sp.EduPrefStore;
import com.android.tiku.architect.utils.DpUtils;
import com.android.tiku.architect.utils.LogUtils;
import com.android.tiku.architect.utils.UserHelper;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements the header's click callbacks (back, settings, answer card, pause) and the bottom
 * bar's item callback itself, so init registers this as both listeners.
 */
public abstract class BaseQuestionActivity extends BaseActivity implements BasePracticesHeader.OnViewClickListener ,BottomBar.OnItemClickListener{
    @Bind(R.id.practices_header)
    PracticesHeader practicesHeader;
    @Bind(R.id.practices_viewPager)
    ViewPager practicesViewPager;
    @Bind(R.id.llyt_pause)
    TipsPauseView llytPause;
    /**
     * Mode codes compared against mExerciseMode: initPopSettingCollection leaves slot 3 alone in
     * examination mode, always shows the favourite toggle in recitation mode, and in other modes
     * shows it only once the answer is shown.
     */
    public static final int TYPE_EXERCISE_CHAPTER = 1;
    public static final int TYPE_EXERCISE_PAPER = 2;
    public static final int TYPE_EXERCISE_RECITATION = 3;
    public static final int TYPE_EXERCISE_PAPER_EXAMINATION = 4;
    protected ArrayList<QuestionWrapper> questionWrappers = new ArrayList<>();
    /**
     * Favourite state by question id; a missing key is read as not favourited by every reader in
     * this class.
     */
    protected Map<Long, Boolean> mCollectedMap = new HashMap<>();
    protected QuestionAnswerCardFragment questionAnswerCardFragment;
    protected int type;
    @Bind(R.id.fl_answer_card)
    FrameLayout flAnswerCard;
    protected QuestionAnswerCardFragment questionAnswerCardFragmentOfLastViewPager;
    protected boolean mHasStartedKeyboardAdjust;
    @Bind(R.id.error_page)
    CryErrorPage mErrorPage;
    // 底部栏
    @Bind(R.id.bottom_navi)
    BottomBar mBottomBar;
    // 题目工具类界面
    protected QuestionSettingMenuPopupWindow questionSettingMenuPopupWindow;
    // 顶部气泡
    private CollectPopupWindow mCollectPopupWindow;
    // 底部栏上方分割线
    @Bind(R.id.bottom_navi_divider)
    View mBottomBarTopDivider;
    private PopupWindow mCollectPop;
    protected int mType;
    /**
     * Static, so these choices are shared by all question activities; init resets auto-switch to
     * true on each creation, while show-answer keeps its last value.
     */
    public static boolean sIsAutoSwitch = true;
    public static boolean sIsShowAnswer;
    protected PopupWindow mQueSettingPop;
    protected boolean mIsPopupWindowShow;
    protected long mStartTime,mEndTime;
    protected int mExerciseMode;
    protected boolean isCollect = false;
    protected String mTitle;
    /**
     * Receives the settings popup's actions: the size choices only re-apply the theme, the day and
     * night choices also restyle this activity and broadcast a ThemeMessage, and the popup reads
     * isCollect through getCollectStatus.
     */
    private QuestionSettingMenuPopupWindow.QuestionSettingMenuPopupWindowDelegate questionSettingMenuPopupWindowDelegate = new QuestionSettingMenuPopupWindow.QuestionSettingMenuPopupWindowDelegate() {
        @Override
        public void onDisplayListCollectClick() {
            mQueSettingPop.dismiss();
        }

        @Override
        public void onDisplayListAutoSwitchChecked(boolean isChecked) {
            sIsAutoSwitch = isChecked;
        }

        @Override
        public void onDisplayListShowAnswerChecked(boolean isChecked) {
            sIsShowAnswer = isChecked;
        }

        @Override
        public void onDisplayListSizeSmallClick() {
            tryToApplyTheme(false);
        }

        @Override
        public void onDisplayListSizeNormalClick() {
            tryToApplyTheme(false);
        }

        @Override
        public void onDisplayListSizeBigClick() {
            tryToApplyTheme(false);
        }

        @Override
        public void onRadioButtonDayClick() {
            MobclickAgent.onEvent(BaseQuestionActivity.this,"Daytime_mode");
            // applyTheme restyles this activity's own views; the posted message lets other
            // registered subscribers switch theme as well.
            applyTheme();
            tryToApplyTheme(false);
            EventBus.getDefault().post(new ThemeMessage(ThemeMessage.Type.CHANGETHEME));
        }

        @Override
        public void onRadioButtonNightClick() {
            MobclickAgent.onEvent(BaseQuestionActivity.this,"night_mode");
            applyTheme();
            tryToApplyTheme(false);
            EventBus.getDefault().post(new ThemeMessage(ThemeMessage.Type.CHANGETHEME));
        }

        @Override
        public boolean getCollectStatus() {
            return isCollect;
        }
    };
    /**
     * Holds the last id passed to verifyQuestionIsCollect, as the string sent in the request.
     */
    String question_ids;

    /**
     * Infers the soft keyboard from how much shorter rootLayout is than the window's root view: a
     * gap no larger than the content area's top offset means hidden. Example: root 1920 px, layout
     * 1200 px and content top 75 px give a gap of 720 and a keyboard height of 645 px. It is only
     * added by attachKeyboardListeners, which sets rootLayout first.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            int heightDiff = rootLayout.getRootView().getHeight() - rootLayout.getHeight();
            int contentViewTop = getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
            if (heightDiff <= contentViewTop) {
                onHideKeyboard();
            } else {
                int keyboardHeight = heightDiff - contentViewTop;
                onShowKeyboard(keyboardHeight);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_question);
        // Binding must follow setContentView, and applyTheme and init both use the bound views, so
        // this order is required.
        ButterKnife.bind(this);
        applyTheme();
        init();
        // Registered last and unregistered in onDestroy; CommonMessage events arrive through
        // onEventMainThread.
        EventBus.getDefault().register(this);
    }

    /**
     * type is passed to the answer card fragment; it is separate from mExerciseMode, which decides
     * the bottom bar's slot 3.
     */
    public void setType(int type) {
        this.type = type;
    }
    /**
     * Prevents adding the layout listener twice and tells onDestroy whether there is a listener to
     * remove.
     */
    private boolean keyboardListenersAttached = false;
    private ViewGroup rootLayout;
    private void init(){
        // 解析内容
        HtmlParseExecutor.create();
        practicesHeader.setOnViewClickListener(this);
        sIsAutoSwitch = true;
        initSettingsPop();
        initPauseTips();
        initBottom();
    }
    private void initBottom() {
        mBottomBar.setOnItemClickListener(this);
    }

    private void initSettingsPop() {
        questionSettingMenuPopupWindow = new QuestionSettingMenuPopupWindow(this, questionSettingMenuPopupWindowDelegate);
        // A focusable, outside-touchable window with a background drawable can be dismissed by
        // tapping outside or pressing back; update applies these settings before the window is
        // first shown.
        mQueSettingPop = new PopupWindow(questionSettingMenuPopupWindow, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mQueSettingPop.setBackgroundDrawable(new ColorDrawable(Color.alpha(Color.TRANSPARENT)));
        mQueSettingPop.setFocusable(true);
        mQueSettingPop.setOutsideTouchable(true);
        mQueSettingPop.setAnimationStyle(R.style.anim_menu_bottombar);
        mQueSettingPop.update();
    }
    private void initPauseTips() {
        llytPause.setOnContinueClickListener(new TipsPauseView.OnContinueClickListener() {
            @Override
            public void onContinueClick(View v) {
                MobclickAgent.onEvent(BaseQuestionActivity.this,"rest");
                practicesHeader.startTiming();
            }
        });
    }

    public ViewPager getViewPager() {
        return practicesViewPager;
    }

    @Override
    public void onLeftClick(View v) {
        onBackPressed();
    }

    @Override
    public void onRightClick(View v) {
        // Toggles the settings popup. The x offset puts its left edge 169 dp short of the screen's
        // right edge, measured from the header's left; on a 1080 px screen at density 3 that is
        // 1080 - 507 = 573 px. render refreshes its contents after it is shown.
        if (practicesViewPager != null) {
            if (mQueSettingPop.isShowing()) {
                mQueSettingPop.dismiss();
            } else {
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                mQueSettingPop.showAsDropDown(practicesHeader, (int) (dm.widthPixels - DpUtils.dp2px(getResources(),169)), 0);
                questionSettingMenuPopupWindow.render();
            }
        }
    }

    //点击答题卡
    @Override
    public void onMiddleLeftClick(View v) {
        Log.w("BaseQuestionActivity","list<quetionwrpper> ="+questionWrappers.size());
        MobclickAgent.onEvent(this,"answer_sheet");
        // Records in preferences that the answer card has been opened.
        EduPrefStore.getInstance().setAnswerCardIsShow(this, true);
        // The class-name tag check means repeated taps attach only one card; the card gets
        // questionWrappers as they are now, and the back-stack entry lets back remove it. The
        // keyboard is hidden so it does not cover the card.
        if (getSupportFragmentManager().findFragmentByTag(QuestionAnswerCardFragment.class.getSimpleName()) == null) {
            questionAnswerCardFragment = QuestionAnswerCardFragment.newInstance(questionWrappers, mTitle, type,false, mExerciseMode);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.fl_answer_card, questionAnswerCardFragment, QuestionAnswerCardFragment.class.getSimpleName());
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
        hideKeyBoard();
    }

    @Override
    public void onMiddleRightClick(View v) {
        // Shows the pause overlay and stops the header timer; the overlay's continue callback from
        // initPauseTips restarts it.
        llytPause.setVisibility(View.VISIBLE);
        practicesHeader.stopTiming();
    }


    /**
     * Sends the opposite of the question's known state: collected 1 (favourited) asks for removal,
     * 0 asks for adding. Example: id 42 mapped to true sends 1, and on success the handler stores
     * 42 as false. Nothing is sent when the pager's current index is past the list.
     */
    protected void addOrDeleteCollect(QuestionWrapper questionWrapper) {
        MobclickAgent.onEvent(this,"collect");
        int collected;
        int index = practicesViewPager.getCurrentItem();
        if (index < questionWrappers.size()) {
            if (mCollectedMap.containsKey(questionWrapper.questionId) && mCollectedMap.get(questionWrapper.questionId)) {//已收藏
                collected = 1;
            } else {
                collected = 0;
            }
            IBaseLoadHandler loadHandler = new AddOrDeleteCollectHandler(collected, questionWrapper.questionId);
            CommonDataLoader.getInstance().addOrDeleteCollect(this, this, EduPrefStore.getInstance().getCurrentBoxId(this), String.valueOf(questionWrapper.questionId),String.valueOf(collected), loadHandler);
        }
    }
    /**
     * Asks the server whether the question is favourited, skipping id 0; CollectLoadHandler
     * applies the answer to the button only if the same question is still on screen.
     */
    protected void verifyQuestionIsCollect(long qId) {
        question_ids = String.valueOf(qId);
        IBaseLoadHandler handler = new CollectLoadHandler(qId);
        if (!TextUtils.isEmpty(question_ids) && !question_ids.equals("0")) {
            CommonDataLoader.getInstance().verifyQuestionsIsCollect(this, this, EduPrefStore.getInstance().getCurrentBoxId(this), question_ids, handler);
        }
    }
    /**
     * Replaces any showing favourite bubble with a new full-size one under the header and
     * dismisses it after 700 ms; addOrDelete tells the bubble which message to show.
     */
    private void showCollectPopupWindow(int addOrDelete) {
        mCollectPopupWindow = new CollectPopupWindow(this);
        mCollectPopupWindow.setAddOrDelete(addOrDelete);
        if (mCollectPop != null && mCollectPop.isShowing()) {
            mCollectPop.dismiss();
        }
        mCollectPop = new PopupWindow(mCollectPopupWindow, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        mCollectPop.setBackgroundDrawable(new ColorDrawable(Color.alpha(Color.TRANSPARENT)));
        mCollectPop.setFocusable(true);
        mCollectPop.setOutsideTouchable(true);
        mCollectPop.setAnimationStyle(R.style.anim_menu_bottombar);
        mCollectPop.update();
        mCollectPop.showAsDropDown(practicesHeader);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCollectPop.dismiss();
            }
        }, 700);
    }

    /**
     * 根据当前题目更新底部第三个按钮（收藏或查看解析）
     *
     * @param position 当前item位置
     */
    protected void initPopSettingCollection(int position) {
        boolean bCollected;
        QuestionWrapper questionModel;
        String drawable;
        if (position < questionWrappers.size()) {
            questionModel = questionWrappers.get(position);
            // Positions past the list and examination mode leave slot 3 as it was.
            if (mExerciseMode == TYPE_EXERCISE_PAPER_EXAMINATION) {
                return;
            }
            //背题模式或已显示解析时显示收藏按钮
            if(mExerciseMode == TYPE_EXERCISE_RECITATION || questionModel.isShowAnswer == 1) {
                // A question not yet checked counts as not favourited; the label names the action,
                // so a favourited question shows the unfavourite text.
                bCollected = mCollectedMap.containsKey(questionModel.questionId) ? mCollectedMap.get(questionModel.questionId).booleanValue() : false;
                drawable = bCollected ? getString(R.string.unfavorite) : getString(R.string.favorite);
                mBottomBar.changeDrawable(3, R.drawable.selector_bottom_collect,drawable);
                mBottomBar.changeStatus(3,bCollected);
            } else {
                // Otherwise slot 3 becomes the see-answer button, shown unselected.
                mBottomBar.changeDrawable(3, R.drawable.selector_see_answer,getString(R.string.see_answer));
                mBottomBar.changeStatus(3,false);

            }
        }
    }

    /**
     * Keeps the submit button in step on both answer card instances, whichever of them exist.
     */
    protected void setSubmitBtnEnable(boolean enable) {
        if (questionAnswerCardFragment != null)
            questionAnswerCardFragment.setSubmitBtnEnable(enable);
        if (questionAnswerCardFragmentOfLastViewPager != null) {
            questionAnswerCardFragmentOfLastViewPager.setSubmitBtnEnable(enable);
        }
    }
    /**
     * Unlike initPopSettingCollection this shows the favourite toggle without checking the mode,
     * so the caller decides when it applies.
     */
    protected void updateBottomThirdButton(QuestionWrapper questionModel) {
        boolean bCollected = mCollectedMap.containsKey(questionModel.questionId) ? mCollectedMap.get(questionModel.questionId): false;
        String drawable = bCollected ? getString(R.string.unfavorite) : getString(R.string.favorite);
        mBottomBar.changeDrawable(3, R.drawable.selector_bottom_collect,drawable);
        mBottomBar.changeStatus(3,bCollected);
    }

    /**
     * Runs the base theme first, then colours the pager and divider and lets the bottom bar
     * restyle itself; used by onCreate and by the day and night settings.
     */
    @Override
    public void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyBackgroundColor(practicesViewPager,R.color.bg_question_panel);
        getThemePlugin().applyBackgroundColor(mBottomBarTopDivider,R.color.bottom_bar_divider_bg_color);
        mBottomBar.applyTheme();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        HtmlParseExecutor.getInstance().destory();
        // rootLayout is only assigned once listeners are attached, hence the flag check before
        // removing.
        if (keyboardListenersAttached) {
            rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(keyboardLayoutListener);
        }
        // A popup still showing when the activity's window goes away is reported by Android as a
        // leaked window, so it is dismissed first.
        if (mQueSettingPop != null && mQueSettingPop.isShowing()) {
            mQueSettingPop.dismiss();
        }
        super.onDestroy();
    }

    /**
     * EventBus calls this on the main thread; it records in mIsPopupWindowShow whether the
     * solution view's popup is showing and ignores other message types.
     */
    public void onEventMainThread(CommonMessage message) {
        switch (message.type) {
            case SOLUTION_TO_ACTIVITY_POPUP_WINDOW_SHOW:
                LogUtils.d(this, "onEventMainThread, " + message.type.toString() + ", change b to true");
                mIsPopupWindowShow = true;
                break;
            case SOLUTION_TO_ACTIVITY_POPUP_WINDOW_GONE:
                LogUtils.d(this, "onEventMainThread, " + message.type.toString() + ", change b to false");
                mIsPopupWindowShow = false;
                break;
            default:
                break;
        }
    }
    /**
     * Empty hooks for subclasses, called by the layout listener once attachKeyboardListeners has
     * run; onShowKeyboard receives the keyboard height in pixels.
     */
    protected void onShowKeyboard(int keyboardHeight) {
    }

    protected void onHideKeyboard() {
    }
    /**
     * 监听软键盘事件
     */
    protected void attachKeyboardListeners() {
        if (keyboardListenersAttached) {
            return;
        }
        // Needs question_root from the content layout, so this must be called after onCreate has
        // set it.
        rootLayout = (ViewGroup) findViewById(R.id.question_root);
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
        keyboardListenersAttached = true;
    }
    protected void hideKeyBoard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != inputMethodManager) {
            inputMethodManager.hideSoftInputFromWindow(getRootView().getWindowToken(), 0);
        }
    }
//点击底部栏第二个按钮打开答题卡
    @Override
    public void onSecondClick() {
        // Same flow as onMiddleLeftClick; the shared tag check keeps a single answer card even if
        // both the header and the bottom bar trigger it.
        Log.w("BaseQuestionActivity","list<quetionwrpper> ="+questionWrappers.size());
        MobclickAgent.onEvent(this,"answer_sheet");
        EduPrefStore.getInstance().setAnswerCardIsShow(this, true);
        if (getSupportFragmentManager().findFragmentByTag(QuestionAnswerCardFragment.class.getSimpleName()) == null) {
            questionAnswerCardFragment = QuestionAnswerCardFragment.newInstance(questionWrappers, mTitle, type,false, mExerciseMode);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.fl_answer_card, questionAnswerCardFragment, QuestionAnswerCardFragment.class.getSimpleName());
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
        hideKeyBoard();
    }

    /**
     * Carries the request's direction (0 add, 1 remove) and question id, because the visible page
     * may change before the response arrives.
     */
    private class AddOrDeleteCollectHandler implements IBaseLoadHandler {
        private int addOrDelete;
        private long qId;
        public AddOrDeleteCollectHandler(int addOrDelete, long qId) {
            this.addOrDelete = addOrDelete;
            this.qId = qId;
        }

        @Override
        public void onDataBack(Object object) {
            String str=(String) object;
            int position = practicesViewPager.getCurrentItem();
            // The response is compared to "success" ignoring case; anything else goes to
            // onDataFail, which does nothing.
            if("success".equals(str.toLowerCase())){
                showCollectPopupWindow(addOrDelete);
                // addOrDelete 0 means the question was added, so the stored state becomes true;
                // the bubble and the map update whatever page is now shown.
                mCollectedMap.put(qId, addOrDelete == 0);//更新整体收藏状态
                //更新当前显示的按钮状态
                if(position < questionWrappers.size()) {
                    QuestionWrapper qWrapper = questionWrappers.get(position);
                    // The button is only touched if the current page still shows the question that
                    // was sent.
                    if(qWrapper.questionId == qId) {
                        isCollect = (addOrDelete == 0);                     //更新当前收藏
                        String drawable = isCollect ?getString(R.string.unfavorite) : getString(R.string.favorite);
                        mBottomBar.changeDrawable(3, R.drawable.selector_bottom_collect, drawable);
                        // The label changes in every mode, but the selected state and text change
                        // only where the favourite toggle belongs: chapter or paper with the
                        // answer shown, or recitation.
                        if(qWrapper.isShowAnswer == 1 && (mExerciseMode == TYPE_EXERCISE_CHAPTER || mExerciseMode == TYPE_EXERCISE_PAPER) || mExerciseMode == TYPE_EXERCISE_RECITATION) {
                            mBottomBar.changeStatus(3,isCollect);
                            mBottomBar.changeText(3, drawable);
                        }
                    }
                }
                // The cached copy is for the question that was sent, with its new state, even when
                // the answer card is shown by now.
                long userId = UserHelper.getUserId(BaseQuestionActivity.this).intValue();
                CommonDataLoader.getInstance().storeCollect(qId, userId, addOrDelete == 0);
            }
            else {
                onDataFail(DataFailType.DATA_FAIL);
            }
        }
        @Override
        public void onDataFail(DataFailType dataFailType) {
        }
    }

    /**
     * Merges the server's id-to-favourite map into mCollectedMap; a null or empty result goes to
     * onDataFail as DATA_EMPTY.
     */
    private class CollectLoadHandler implements IBaseLoadHandler {
        private long id;
        public CollectLoadHandler(long qId) {
            id = qId;
        }

        @Override
        public void onDataBack(Object data) {
            Map<Long, Boolean> collected = (Map<Long, Boolean>) data;
            if (collected != null && collected.size() != 0) {
                mCollectedMap.putAll(collected);
                int position = practicesViewPager.getCurrentItem();
                // Past the list, isCollect is cleared; otherwise it is set only when the current
                // page still shows the checked id, and slot 3 is refreshed only outside
                // examination mode, in recitation or once the answer is shown.
                if(position >= questionWrappers.size()) {
                    isCollect = false;
                }
                else {
                    if(questionWrappers.get(position).questionId == id) {
                        isCollect = collected.get(id);
                        if(mExerciseMode != TYPE_EXERCISE_PAPER_EXAMINATION) {
                            //背题模式或已显示解析时显示收藏按钮
                            if(mExerciseMode == TYPE_EXERCISE_RECITATION|| questionWrappers.get(position).isShowAnswer == 1) {
                                updateBottomThirdButton(questionWrappers.get(position));
                            }
                        }
                    }
                }
            } else {
                onDataFail(DataFailType.DATA_EMPTY);
            }
        }

        @Override
        public void onDataFail(DataFailType dataFailType) {
            // On failure isCollect is cleared only when the current page still shows the checked
            // question; mCollectedMap is left unchanged.
            int position = practicesViewPager.getCurrentItem();
            if(questionWrappers.get(position).questionId == id) {
                isCollect = false;
            }
        }
    }
    
}
