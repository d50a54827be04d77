/*
 * Four-button navigation bar for a question screen. It inflates its layout, binds the four text
 * views and their enclosing layouts, and forwards clicks on the layouts to one OnItemClickListener
 * as a first, second, third or last click. Callers address a button by a 1-based index: init tags
 * the text views 1 to 4 and their layouts 5 to 8, so index finds the text view and index + 4 finds
 * its layout through findViewWithTag. The change methods set a button's top drawable, text,
 * checked and enabled state by that index, and applyTheme recolors the bar through the shared
 * ThemePlugin.
 */
package com.android.tiku.architect.common.ui.question;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.tiku.architect.R;
import com.android.tiku.architect.theme.IThemable;
import com.android.tiku.architect.theme.ThemePlugin;

public class BottomBar extends LinearLayout implements View.OnClickListener, IThemable {

    /**
     * Receives the forwarded clicks; while it is null, onClick does nothing.
     */
    private OnItemClickListener mListener;

    /**
     * Callbacks in bar order: previous question, answer card, see answer, next question.
     */
    public interface OnItemClickListener {
        void onFirstClick();

        void onSecondClick();

        void onThirdClick();

        void onLastClick();
    }

    @Bind(R.id.rlyt_previous_question)
    RelativeLayout rlytPreviousQuestion;
    @Bind(R.id.previous_question)
    CheckedTextView previousQuestion;
    @Bind(R.id.rlyt_answer_card)
    RelativeLayout rlytAnswerCard;
    @Bind(R.id.answer_card)
    CheckedTextView answerCard;
    @Bind(R.id.rlyt_see_answer)
    RelativeLayout rlytSeeAnswer;
    @Bind(R.id.see_answer)
    CheckedTextView seeAnswer;
    @Bind(R.id.rlyt_next_question)
    RelativeLayout rlytNextQuestion;
    @Bind(R.id.next_question)
    CheckedTextView nextQuestion;

    /**
     * Top drawable per button, at button index minus 1; changeDrawable overwrites an entry, and
     * applyTheme reads entry 2, the see-answer button, back.
     */
    private int[] resIds = new int[4];

    public BottomBar(Context context) {
        super(context);
        init(context);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Binding must follow inflation, since the bound fields are found among the inflated children.
     * The tags are what the index-based methods search for: index 3 gives seeAnswer, and 3 + 4 = 7
     * gives rlytSeeAnswer. Clicks are taken on the layouts, not on the text views.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.bottom_question_navi_bar, this, true);
        ButterKnife.bind(this);

        previousQuestion.setTag(1);
        answerCard.setTag(2);
        seeAnswer.setTag(3);
        nextQuestion.setTag(4);

        rlytPreviousQuestion.setOnClickListener(this);
        rlytAnswerCard.setOnClickListener(this);
        rlytSeeAnswer.setOnClickListener(this);
        rlytNextQuestion.setOnClickListener(this);
        rlytPreviousQuestion.setTag(5);
        rlytAnswerCard.setTag(6);
        rlytSeeAnswer.setTag(7);
        rlytNextQuestion.setTag(8);
        resIds[0] = R.drawable.selector_pre_question;
        resIds[1] = R.drawable.selector_answer_card;
        resIds[2] = R.drawable.selector_see_answer;
        resIds[3] = R.drawable.selector_next_question;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        mListener = itemClickListener;
    }

    /**
     * 改变顶部的Drawable
     *
     * @param index
     * @param res
     */
    public void changeDrawable(int index, int res, String msg) {
        // index must be 1 to 4, because 0 or 5 fall outside resIds. Recording the drawable lets a
        // later applyTheme keep a changed see-answer drawable, while for the other buttons
        // applyTheme sets their fixed selectors again.
        resIds[index - 1] = res;
        CheckedTextView checkedTextView = (CheckedTextView) findViewWithTag(index);
        getThemePlugin().applyTextTopDrawable(checkedTextView, res);
        changeTextInner(checkedTextView, msg);
    }

    public void changeStatus(int index, boolean checked) {
        CheckedTextView checkedTextView = (CheckedTextView) findViewWithTag(index);
        checkedTextView.setChecked(checked);
    }

    /**
     * Disabling detaches the click listener from the matching layout (tag index + 4), so clicks
     * there no longer reach onClick; enabling attaches it again.
     */
    public void changeEnable(int index, boolean enable) {
        CheckedTextView checkedTextView = (CheckedTextView) findViewWithTag(index);
        checkedTextView.setEnabled(enable);
        RelativeLayout layout = (RelativeLayout) findViewWithTag(index + 4);
        if (enable) {
            layout.setOnClickListener(this);
        } else {
            layout.setOnClickListener(null);
        }
    }

    public boolean isEnable(int index) {
        CheckedTextView checkedTextView = (CheckedTextView) findViewWithTag(index);
        return checkedTextView.isEnabled();
    }

    public void changeText(int index, String msg) {
        CheckedTextView checkedTextView = (CheckedTextView) findViewWithTag(index);
        changeTextInner(checkedTextView, msg);
    }


    public void changeTextInner(CheckedTextView view, String msg) {
        view.setText(msg);
    }

    /**
     * The switch goes by the clicked view's id, so only the four layouts map to callbacks, and any
     * other view passed in is ignored.
     */
    @Override
    public void onClick(View v) {
        if (mListener != null) {
            int id = v.getId();
            switch (id) {
                case R.id.rlyt_previous_question:
                    mListener.onFirstClick();
                    break;
                case R.id.rlyt_answer_card:
                    mListener.onSecondClick();
                    break;
                case R.id.rlyt_see_answer:
                    mListener.onThirdClick();
                    break;
                case R.id.rlyt_next_question:
                    mListener.onLastClick();
                    break;
            }
        }
    }

    @Override
    public ThemePlugin getThemePlugin() {
        return ThemePlugin.getInstance();
    }

    @Override
    public boolean isThemeEnable() {
        return true;
    }

    /**
     * Sets background and text colors from the bar's color resources, then the top drawables, of
     * which only the see-answer drawable comes from resIds.
     */
    @Override
    public void applyTheme() {
        getThemePlugin().applyBackgroundColor(this, R.color.bottom_bar_bg_color);
        getThemePlugin().applyTextColor(previousQuestion, R.color.bottom_bar_text_color);
        getThemePlugin().applyTextColor(nextQuestion, R.color.bottom_bar_text_color);
        getThemePlugin().applyTextColor(answerCard, R.color.bottom_bar_text_color);
        getThemePlugin().applyTextColor(seeAnswer, R.color.bottom_bar_text_color);
        getThemePlugin().applyTextTopDrawable(previousQuestion, R.drawable.selector_pre_question);
        getThemePlugin().applyTextTopDrawable(nextQuestion, R.drawable.selector_next_question);
        getThemePlugin().applyTextTopDrawable(answerCard, R.drawable.selector_answer_card);
        getThemePlugin().applyTextTopDrawable(seeAnswer, resIds[2]);
    }
}
