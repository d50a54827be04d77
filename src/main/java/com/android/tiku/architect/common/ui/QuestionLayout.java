/*
 * Lays out one exam question as a draggable top question panel plus, for some question types, a
 * bottom answer panel, each inflated on first need and re-modeled by later setModel calls. While
 * attached to a window it listens on the default EventBus. Keyboard show and hide messages
 * carrying this layout's question id shift both panels by a computed amount and later shift them
 * back by the same amount. A show-answer message hides the bottom area for single questions. Its
 * thumb image is themed through the shared ThemePlugin.
 */
package com.android.tiku.architect.common.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.android.tiku.architect.R;
import com.android.tiku.architect.common.message.CommonMessage;
import com.android.tiku.architect.common.message.QuestionMessage;
import com.android.tiku.architect.common.ui.question.AnswerLayoutPanel;
import com.android.tiku.architect.common.ui.question.BasePanel;
import com.android.tiku.architect.common.ui.question.QuestionPanel;
import com.android.tiku.architect.model.Question;
import com.android.tiku.architect.model.wrapper.QuestionWrapper;
import com.android.tiku.architect.theme.IThemable;
import com.android.tiku.architect.theme.ThemePlugin;
import com.android.tiku.architect.utils.DpUtils;
import com.android.tiku.architect.utils.LogUtils;

import de.greenrobot.event.EventBus;

/**
 * 支持各类题型、支持响应键盘遮挡事件、支持主题切换的面板拖动部件
 */
public class QuestionLayout extends com.android.tiku.architect.common.ui.BaseQuestionLayout implements IThemable {

    private final String TAG = "QuestionLayout";
    private QuestionPanel mTopPanel;
    private AnswerLayoutPanel mBottomPanel;
    private QuestionWrapper mQuestionWrapper;
    /**
     * The keyboard flags and mAdjustHeight pair up: the show message records how far the panels
     * moved, and the hide message undoes exactly that amount.
     */
    private boolean mKeyBoardShown = false;
    private boolean mKeyBoardHasAdjusted;
    private int mAdjustHeight;
    private Question mQuestion;
    /**
     * Kept only to hand to the bottom answer panel.
     */
    private Fragment fragment;

    public QuestionLayout(Context context) {
        super(context);
        init();
    }

    public QuestionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public QuestionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Themes the thumb image from the base layout as soon as the view is constructed.
        applyTheme();
    }

    /**
     * The fragment and wrapper are stored even when the wrapper is null, in which case no panel is
     * built or updated.
     */
    public void setModel(Fragment fragment, QuestionWrapper question ,ViewPager viewPager) {

        this.mQuestionWrapper = question;
        this.fragment = fragment;
        if (mQuestionWrapper == null) {
            LogUtils.e(TAG, "question layout question wrapper is null");
            return;
        }

        init(viewPager);
    }

    private void init(ViewPager viewPager) {
        Question question = mQuestionWrapper.question;
        if (question == null) {
            LogUtils.e(TAG, "question layout question is null");
            return;
        }

        // 固定在上面
        if (mTopPanel == null) {
            mTopPanel = (QuestionPanel)
                    LayoutInflater.from(getContext()).inflate(R.layout.layout_top_panel, null, false);
            setTopLayout(mTopPanel);
        }
        mTopPanel.setModel(mQuestionWrapper, viewPager);


        int qType = question.qtype;

        // Answered single questions, and single questions that are neither short answer nor case,
        // get no bottom area. Multi questions, short answer and case get the answer panel, so an
        // answered single short-answer question still loses its panel.
        if ((mQuestionWrapper.isShowAnswer == 1 && mQuestionWrapper.question.is_multi == 0) ){
            // 已经做过题了
            setBottomLayout(null);
        } else if ((mQuestionWrapper.question.is_multi == 0 && qType != BasePanel.TYPE_SHORT_ANSWER && qType != BasePanel.TYPE_CASE)) {
            setBottomLayout(null);
        } else if ((mQuestionWrapper.question.is_multi == 1 || qType == BasePanel.TYPE_SHORT_ANSWER || qType == BasePanel.TYPE_CASE)) {
            if (mBottomPanel == null) {
                // Sized to fill its parent and attached only on first inflation; later calls just
                // pass the new model.
                mBottomPanel = (AnswerLayoutPanel) LayoutInflater.from(getContext())
                        .inflate(R.layout.layout_bottom_panel, null, false);
                mBottomPanel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                setBottomLayout(mBottomPanel);
            }
            mBottomPanel.setModel(this.fragment, mQuestionWrapper, viewPager);
        }
    }

    /**
     * On the bus while attached: registered here, paired with the unregister in
     * onDetachedFromWindow.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        LogUtils.d(this, "EventBus unregister");

    }

    public void onEventMainThread(CommonMessage message) {
        switch (message.type) {
            case ON_QUESTION_FRAGMENT_SHOW_INPUT:
                LogUtils.d(this, "ON_QUESTION_FRAGMENT_SHOW_INPUT");
                // The payload carries the question id as a Long and the keyboard height in pixels
                // as an Integer.
                Long qId = (Long) message.get("qId");
                Integer height = (Integer) message.get("height");

                // Every QuestionLayout registered on the bus receives this message. Only the one
                // whose questionId matches reacts; one without a question ignores it.
                if (mQuestionWrapper != null && qId.equals(mQuestionWrapper.questionId)) {
                    // Repeated show messages are ignored until a hide arrives. The shift is passed
                    // negated here, and the hide branch passes the stored positive amount back.
                    if (!mKeyBoardShown) {

                        mKeyBoardShown = true;
                        if (keyboardNeedAdjust(height) != 0 && !mKeyBoardHasAdjusted) {
                            adjustTopAndBottom(-keyboardNeedAdjust(height));
                            mAdjustHeight = keyboardNeedAdjust(height);
                            mKeyBoardHasAdjusted = true;
                        }
                    }
                }
                break;

            case ON_QUESTION_FRAGMENT_GONE_INPUT:
                LogUtils.d(this, "ON_QUESTION_FRAGMENT_GONE_INPUT");
                qId = (Long) message.get("qId");
                // When the answer is shown for this question, hide messages are ignored and no
                // shift is undone.
                if (mQuestionWrapper != null && mQuestionWrapper.isShowAnswer != 1 && qId.equals(mQuestionWrapper.questionId)) {
                    if (mKeyBoardShown) {
                        mKeyBoardShown = false;
                        if (mKeyBoardHasAdjusted) {
                            mKeyBoardHasAdjusted = false;
                            adjustTopAndBottom(mAdjustHeight);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    public void onEventMainThread(QuestionMessage questionMessage) {
        switch (questionMessage.type) {
            case bottom_show_answer:
                // Unboxed to a primitive long, so the payload must hold a Long.
                long qId = (long) questionMessage.get("qId");
                onBottomShowAnswer(qId);
                break;
            default:
                break;
        }
    }

    /**
     * Multi questions keep their bottom panel after the answer is shown.
     */
    public void onBottomShowAnswer(long qId) {
        if (mQuestionWrapper != null
                && mQuestionWrapper.questionId == qId
                && mQuestionWrapper.question.is_multi == 0) {
            hidenBottom();
        }
    }

    /**
     * 需要做的调整距离看键盘的高度和 QuestionLayout 高度以及
     * QuestionLayout 到屏幕最下面的距离
     *
     * @param keyboardHeight 键盘的高度
     */
    private int keyboardNeedAdjust(Integer keyboardHeight) {
        // Case questions shift by the whole keyboard height and skip the geometry below.
        if (null != mQuestionWrapper && null != mQuestionWrapper.question && mQuestionWrapper.question.qtype == BasePanel.TYPE_CASE) {
            return keyboardHeight.intValue();
        } else {
            int keyboardLine = 0;
            // Example: bottom top 900 plus content 500 gives 1400. Root 1920 minus keyboard 800
            // gives a keyboard line of 1120. The overlap is 280, and with a 108 px bar the result
            // is 172. An overlap within the bar needs no shift (0).
            int bottomBottom = getBottomTop() + getBottomContentViewHeight();
            int wholeHeight = getRootView().getHeight();
            keyboardLine = wholeHeight - keyboardHeight.intValue();
            LogUtils.d(this, String.format("keyboard=%d, bTop=%d, bHeight=%d, wholeHeight=%d",
                    keyboardHeight, getBottomTop(), getBottomContentViewHeight(), wholeHeight));
            if (bottomBottom > wholeHeight - keyboardHeight.intValue()) {
                LogUtils.d(this, String.format("need adjust. keyboardLine-bottomBottom=%d",
                        (keyboardLine - bottomBottom)));
                return Math.max(0, bottomBottom - (wholeHeight - keyboardHeight.intValue()) - getBottomBarHeight());
            } else {
                LogUtils.d(this, String.format("no need. keyboardLine-bottomBottom=%d",
                        (keyboardLine - bottomBottom)));
                return 0;
            }
        }
    }

    private int getBottomBarHeight() {
        // 54 dp: the part of the bottom area the keyboard may cover without any shift.
        return (int) DpUtils.dp2px(getResources(), 54);
    }

    @Override
    public ThemePlugin getThemePlugin() {
        return ThemePlugin.getInstance();
    }

    @Override
    public void applyTheme() {
        // The theme plugin supplies the current theme's version of the thumb drawable.
        getThemePlugin().applyImageResource(mIvThumb, R.mipmap.question_slide_stick_layout);
    }

    @Override
    public boolean isThemeEnable() {
        return true;
    }
}
