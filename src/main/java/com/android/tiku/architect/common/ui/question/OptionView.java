/*
 * Shows one option of a choice question as a checkable icon next to the option content, which a
 * ContentProxy binds into an ImageTextView. setModel stores the OptionWrapper and the show-answer
 * flag, then calls applyTheme to pick the icon drawables and showContent to bind the content. When
 * answers are hidden, the icon uses state selectors that follow the checked state set through
 * setChecked. When answers are shown, the icon is a fixed image chosen from the wrapper's isRight
 * result and question type. All drawables go through the ThemePlugin singleton.
 */
package com.android.tiku.architect.common.ui.question;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;

import com.android.tiku.architect.R;
import com.android.tiku.architect.model.ContentProxy;
import com.android.tiku.architect.theme.IThemable;
import com.android.tiku.architect.theme.ThemePlugin;
import com.android.tiku.architect.utils.StringUtils;

/**
 * 选择题选项
 */
public class OptionView extends RelativeLayout implements IThemable{
	/**选项对应的图标*/
	private CheckedTextView mChkTvIcon;
	/**选项对应的内容部分*/
	private ImageTextView mItvContent;

	/**答案选中框的选项值：表示未选中该选项*/
	public static final int ISRIGHT_UNCHECK = -1;

	/**答案选中框的选项值：表示将该选项选中 且选项是错误的*/
	public static final int ISRIGHT_FALSE = 0;

	/**答案选中框的选项值：表示选项是正确的部分选中*/
	public static final int ISRIGHT_HALF_TRUE =1;

	/**答案选中框的选择值：表示将该选项选中 且选项是正确的*/
	public static final int ISRIGHT_TRUE = 2;

	/**选项对应的模型*/
	private OptionWrapper mOptionWrapper;
	/**是否显示答案结果*/
	private boolean mShowAnswer;

	/**是否已经被选中*/
	private boolean isChecked;

	private final String A = "A";
	private final String B = "B";
	private final String C = "C";
	private final String D = "D";
	private final String E = "E";

	public OptionView(Context context) {
		super(context);
		init(context);
	}

	public OptionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public OptionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * 初始化
	 */
	public void init(Context context){
		LayoutInflater inflater = LayoutInflater.from(context);
		// Passing this as root with attachToRoot true adds the inflated children to this layout,
		// which lets the findViewById lookups below resolve.
		inflater.inflate(R.layout.view_choice_question_option, this, true);

		mChkTvIcon = (CheckedTextView) findViewById(R.id.chktv_option_icon);
		mItvContent = (ImageTextView) findViewById(R.id.itv_option_content);
	}

	/**
	 * 设置选中状态
	 */
	public void setChecked(boolean check){
		mChkTvIcon.setChecked(check);
		isChecked = check;
	}

	/**
	 * 选项是否已经被选中
	 */
	public boolean isChecked(){
		return isChecked;
	}

	/**
	 * 获取题的类型
	 */
	public int getType(){
		// This reads the stored wrapper, so setModel must have been called with a non-null wrapper
		// first.
		return mOptionWrapper.qtype;
	}

	/**
	 * 设置选项对应的模型
	 * @param optionWrapper 选项对应的模型
	 * @param showAnswer 是否显示答案结果
	 */
	public void setModel(OptionWrapper optionWrapper, boolean showAnswer) {
		// A null wrapper is ignored, and the view keeps its previous model and appearance.
		if (optionWrapper != null) {
			this.mOptionWrapper = optionWrapper;
			this.mShowAnswer = showAnswer;
			applyTheme();
			showContent();
		}

	}

	@Override public void applyTheme() {
		// This reads mOptionWrapper below, so when the theme system calls it, setModel must
		// already have stored a wrapper.
		getThemePlugin().applyBackgroundDrawable(this, R.drawable.selector_option_item_bg);

		mItvContent.applyTheme();

		if (!mShowAnswer) {
			if (mOptionWrapper.qtype != BasePanel.TYPE_JUDGING) {
				// Judging options get no letter, because their true/false background graphic is
				// the whole label.
				mChkTvIcon.setText(mOptionWrapper.option.seq);
			}
			switch (mOptionWrapper.qtype) {
				case BasePanel.TYPE_SINGLE_CHOICE:
					getThemePlugin().applyBackgroundDrawable(mChkTvIcon, R.drawable.selector_choice_option);
					getThemePlugin().applyTextColor(mChkTvIcon, R.drawable.selector_choice_option_text);
					break;
				case BasePanel.TYPE_MULT_CHOICE:
				case BasePanel.TYPE_INDEFINITE_TERM_CHOICE:
					getThemePlugin().applyBackgroundDrawable(mChkTvIcon, R.drawable.selector_mult_choice_option);
					getThemePlugin().applyTextColor(mChkTvIcon, R.drawable.selector_choice_option_text);
					break;
				case BasePanel.TYPE_JUDGING:
					// seq "A" gets the true graphic and "B" the false graphic. Any other or empty
					// seq leaves the icon background unchanged.
					if (!StringUtils.isEmpty(mOptionWrapper.option.seq)) {
						if (mOptionWrapper.option.seq.equals("A")) {
							getThemePlugin().applyBackgroundDrawable(mChkTvIcon, R.drawable.selector_true_option);
						} else if (mOptionWrapper.option.seq.equals("B")) {
							getThemePlugin().applyBackgroundDrawable(mChkTvIcon, R.drawable.selector_false_option);
						}
					}
					break;
			}
		} else if (mOptionWrapper != null) {
			switch (mOptionWrapper.qtype) {
				case BasePanel.TYPE_SINGLE_CHOICE:
					showSingleChoice();
					break;
				case BasePanel.TYPE_MULT_CHOICE:
				case BasePanel.TYPE_INDEFINITE_TERM_CHOICE:
					showMultChoice();
					break;
				case BasePanel.TYPE_JUDGING:
					showJudging();
					break;
			}

		}
	}

	/**
	 * 显示内容：文本/图片
	 */
	private void showContent() {
		if (mOptionWrapper.option != null) {
			if (mOptionWrapper.option.contentProxy == null) {
				// The proxy is created once and cached on the option, so later binds reuse it even
				// if content changes.
				mOptionWrapper.option.contentProxy = new ContentProxy(mOptionWrapper.option.content);
			}
			mOptionWrapper.option.contentProxy.setView(mItvContent);
		}
	}

	/**
	 * 显示单选题模型
	 */
	private void showSingleChoice(){
		// The letter comes from the index as a character offset: index 0 gives "A" and index 2
		// gives "C". option.seq is not used here.
		mChkTvIcon.setText(String.valueOf((char)(mOptionWrapper.index+65)));
		switch(mOptionWrapper.isRight){
			case ISRIGHT_UNCHECK:
				getThemePlugin().applyBackgroundDrawable(mChkTvIcon, R.mipmap.choice_option_unchecked);
				getThemePlugin().applyTextColor(mChkTvIcon, R.drawable.selector_choice_option_text);
				mChkTvIcon.setChecked(false);
				break;
			case ISRIGHT_FALSE:
				getThemePlugin().applyBackgroundDrawable(mChkTvIcon, R.mipmap.choice_option_checked_false);
				mChkTvIcon.setChecked(true);
				break;
			case ISRIGHT_TRUE:
				getThemePlugin().applyBackgroundDrawable(mChkTvIcon, R.mipmap.choice_option_checked_true);
				mChkTvIcon.setChecked(true);
				break;
		}
	}

	/**
	 * 显示多选类型的选项
	 */
	private void showMultChoice(){
		mChkTvIcon.setText(String.valueOf((char)(mOptionWrapper.index+65)));
		switch(mOptionWrapper.isRight){
			case ISRIGHT_UNCHECK:
				getThemePlugin().applyBackgroundDrawable(mChkTvIcon, R.mipmap.mult_choice_option_unchecked);
				getThemePlugin().applyTextColor(mChkTvIcon, R.drawable.selector_choice_option_text);
				mChkTvIcon.setChecked(false);
				break;
			case ISRIGHT_FALSE:
				getThemePlugin().applyBackgroundDrawable(mChkTvIcon, R.mipmap.mult_choice_option_checked_false);
				mChkTvIcon.setChecked(true);
				break;
			// Only multiple-choice options have a half-true image. For single choice and judging,
			// this value matches no case.
			case ISRIGHT_HALF_TRUE:
				getThemePlugin().applyBackgroundDrawable(mChkTvIcon, R.mipmap.mult_choice_option_checked_half_true);
				mChkTvIcon.setChecked(true);
				break;
			case ISRIGHT_TRUE:
				getThemePlugin().applyBackgroundDrawable(mChkTvIcon, R.mipmap.mult_choice_option_checked_true);
				mChkTvIcon.setChecked(true);
				break;
		}
	}

	/**
	 * 显示判断类型的题
	 */
	private void showJudging(){
		switch(mOptionWrapper.isRight){
			case ISRIGHT_UNCHECK://未选择该选项 则选项的样式
				setJudgingRes(R.mipmap.true_unchecked, R.mipmap.false_unchecked);
				break;
			case ISRIGHT_FALSE://答案是错误的选项
				setJudgingRes(R.mipmap.true_checked_false, R.mipmap.false_checked_false);
				break;
			case ISRIGHT_TRUE://答案是正确的选项
				setJudgingRes(R.mipmap.true_checked_true, R.mipmap.false_checked_true);
				break;
		}
	}

	/**
	 * 根据选项索引设置判断题的图标
	 * @param resId1 第一个选项（index为0）的图标
	 * @param resId2 其他选项的图标
	 */
	private void setJudgingRes(int resId1,int resId2){
		// Index 0 is treated as the "true" option, and every other index as the "false" option.
		if (mOptionWrapper.index==0) {
			getThemePlugin().applyBackgroundDrawable(mChkTvIcon, resId1);
		}else {
			getThemePlugin().applyBackgroundDrawable(mChkTvIcon, resId2);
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



}
