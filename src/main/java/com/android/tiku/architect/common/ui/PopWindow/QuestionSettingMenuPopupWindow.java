/*
 * A settings panel for the question screen: a layout with a collect button, auto-switch and
 * show-answer checkboxes, three font-size labels and a day/night radio group. Construction
 * inflates the layout, binds the fields, wires the listeners and themes the views, and only then
 * hands the panel to the delegate, which stores itself through setDelegate. Each user action is
 * applied through the ThemePlugin or FontPlugin singleton and then reported to the delegate. The
 * current theme and font size are read back from those singletons, not kept in fields. render asks
 * the delegate for the collect state, so it needs the delegate to be set.
 */
package com.android.tiku.architect.common.ui.PopWindow;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.tiku.architect.R;
import com.android.tiku.architect.theme.FontPlugin;
import com.android.tiku.architect.theme.IThemable;
import com.android.tiku.architect.theme.ThemePlugin;

public class QuestionSettingMenuPopupWindow extends RelativeLayout implements IThemable {

    /**
     * Null until the last step of the constructor; the click listeners and render dereference it,
     * so they rely on construction having finished.
     */
    private QuestionSettingMenuPopupWindowDelegate delegate;

    @Bind(R.id.fl_container)
    FrameLayout fl_container;

    @Bind(R.id.display_list_colloct)
    TextView display_list_colloct;//收藏按钮，收藏本题/取消收藏

    @Bind(R.id.display_list_auto_switch)
    AppCompatCheckBox display_list_auto_switch;//自动换题

    @Bind(R.id.display_list_show_answer)
    AppCompatCheckBox display_list_show_answer;//显示解析

    @Bind(R.id.display_list_size_small)
    TextView display_list_size_small;//小号字体

    @Bind(R.id.display_list_size_normal)
    TextView display_list_size_normal;//中号字体

    @Bind(R.id.display_list_size_big)
    TextView display_list_size_big;//大号字体

    @Bind(R.id.rg_group)
    RadioGroup rg_group;//白天/黑夜模式radiogroup

    @Bind(R.id.rb_day)
    RadioButton rb_day;//白天模式

    @Bind(R.id.rb_night)
    RadioButton rb_night;//黑夜模式

    @Bind(R.id.v_divider)
    View v_divider;

    @Bind(R.id.v_divider_one)
    View v_divider_one;
    @Bind(R.id.v_divider_two)
    View v_divider_two;
    @Bind(R.id.v_divider_three)
    View v_divider_three;
    @Bind(R.id.v_divider_four)
    View v_divider_four;
    @Bind(R.id.v_divider_five)
    View v_divider_five;
    @Bind(R.id.v_divider_six)
    View v_divider_six;

    /**
     * init runs before the delegate is attached, so nothing reached from init may use the
     * delegate. The passed delegate is dereferenced and must be non-null.
     */
    public QuestionSettingMenuPopupWindow(Context context,QuestionSettingMenuPopupWindow.QuestionSettingMenuPopupWindowDelegate questionSettingMenuPopupWindowDelegate) {
        super(context);
        init(context);
        questionSettingMenuPopupWindowDelegate.delegate(this);
    }

    protected void init(Context context) {
        // With attachToRoot set to true, inflate adds the layout to this panel and returns the
        // panel itself, so the bind below fills this object's fields.
        View view = LayoutInflater.from(context).inflate(R.layout.view_set_display_list, this, true);

        ButterKnife.bind(view);

        // initView and applyTheme both end in resetFontSize, so the size labels are colored twice
        // during setup.
        initView();
        applyTheme();
    }

    @Override
    public void applyTheme() {
        ThemePlugin.getInstance().applyBackgroundDrawable(fl_container, R.drawable.bg_right_menu);

        ThemePlugin.getInstance().applyBackgroundColor(v_divider, R.color.question_setting_menu_divider_color);

        ThemePlugin.getInstance().applyBackgroundColor(v_divider_one, R.color.question_setting_menu_divider_color);
        ThemePlugin.getInstance().applyBackgroundColor(v_divider_two, R.color.question_setting_menu_divider_color);
        ThemePlugin.getInstance().applyBackgroundColor(v_divider_three, R.color.question_setting_menu_divider_color);
        ThemePlugin.getInstance().applyBackgroundColor(v_divider_four, R.color.question_setting_menu_divider_color);
        ThemePlugin.getInstance().applyBackgroundColor(v_divider_five, R.color.question_setting_menu_divider_color);
        ThemePlugin.getInstance().applyBackgroundColor(v_divider_six, R.color.question_setting_menu_divider_color);

        ThemePlugin.getInstance().applyBackgroundColor(display_list_colloct, R.drawable.selector_collect_btn);
        ThemePlugin.getInstance().applyBackgroundColor(display_list_auto_switch,R.drawable.selector_collect_btn);
        ThemePlugin.getInstance().applyBackgroundColor(display_list_show_answer,R.drawable.selector_collect_btn);

        ThemePlugin.getInstance().applyTextDrawable(display_list_auto_switch, R.mipmap.question_more_auto_switch, 0, R.drawable.selector_question_more_auto_switch, 0);

        ThemePlugin.getInstance().applyBackgroundColor(rg_group, R.drawable.shape_question_mode_bg);
        // The day and night button images follow the current theme and not the group's checked
        // state. This keeps them correct after the theme changes outside this panel.
        if (ThemePlugin.getInstance().getCurrentTheme() == ThemePlugin.THEME.DAY){
            ThemePlugin.getInstance().applyBackgroundColor(rb_day, R.mipmap.question_setting_menu_checked_day);
            ThemePlugin.getInstance().applyBackgroundColor(rb_night, R.mipmap.question_setting_menu_unchecked_night);
        }else{
            ThemePlugin.getInstance().applyBackgroundColor(rb_day, R.mipmap.question_setting_menu_unchecked_day);
            ThemePlugin.getInstance().applyBackgroundColor(rb_night, R.mipmap.question_setting_menu_checked_night);
        }

        // Recolors the size labels so that the selected and unselected colors follow the theme
        // that was just applied.
        resetFontSize();
    }

    @Override
    public ThemePlugin getThemePlugin() {
        return ThemePlugin.getInstance();
    }

    @Override
    public boolean isThemeEnable() {
        // Always true, so this panel always takes part in theming.
        return true;
    }

    private void setAutoSwitch(boolean check){
        display_list_auto_switch.setChecked(check);
    }

    private void initView() {
        // Each listener reads the delegate when it is clicked, not when it is created. This is why
        // it is enough for the delegate to be set once construction ends.
        display_list_colloct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.onDisplayListCollectClick();
            }
        });

        display_list_auto_switch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox toggles itself before its click listener runs, so isChecked reports
                // the new state.
                delegate.onDisplayListAutoSwitchChecked(((AppCompatCheckBox)v).isChecked());
            }
        });

        display_list_show_answer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.onDisplayListShowAnswerChecked(((AppCompatCheckBox)v).isChecked());
            }
        });

        rg_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_day:
                        ThemePlugin.getInstance().applyBackgroundColor(rb_day, R.mipmap.question_setting_menu_checked_day);
                        ThemePlugin.getInstance().applyBackgroundColor(rb_night, R.mipmap.question_setting_menu_unchecked_night);
                        rb_day.setChecked(true);
                        rb_night.setChecked(false);
                        // The theme changes and the delegate is told only when the chosen mode
                        // differs from the current theme. Choosing the mode that is already active
                        // only repaints the two buttons.
                        if (ThemePlugin.getInstance().getCurrentTheme() != ThemePlugin.THEME.DAY) {
                            ThemePlugin.getInstance().changeTheme(ThemePlugin.THEME.DAY);
                            delegate.onRadioButtonDayClick();
                            // applyTheme must run after changeTheme, because it reads the new
                            // current theme when it repaints.
                            applyTheme();
                        }
                        break;
                    case R.id.rb_night:
                        ThemePlugin.getInstance().applyBackgroundColor(rb_day, R.mipmap.question_setting_menu_unchecked_day);
                        ThemePlugin.getInstance().applyBackgroundColor(rb_night, R.mipmap.question_setting_menu_checked_night);
                        rb_day.setChecked(false);
                        rb_night.setChecked(true);
                        if (ThemePlugin.getInstance().getCurrentTheme() != ThemePlugin.THEME.NIGHT) {
                            ThemePlugin.getInstance().changeTheme(ThemePlugin.THEME.NIGHT);
                            delegate.onRadioButtonNightClick();
                            applyTheme();
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        //修改字体大小时，只改变选择框前的文字颜色，其他大小不变。
        display_list_size_small.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ThemePlugin.getInstance().applyTextColor(display_list_size_small,R.color.question_setting_menu_font_selected);
                ThemePlugin.getInstance().applyTextColor(display_list_size_normal, R.color.question_setting_menu_font_unselected);
                ThemePlugin.getInstance().applyTextColor(display_list_size_big, R.color.question_setting_menu_font_unselected);

                // The values 16, 19 and 22 must match the cases in resetFontSize; with any other
                // size no label would be marked as selected.
                FontPlugin.getInstance().changeSize(16);
                delegate.onDisplayListSizeSmallClick();
            }
        });
        display_list_size_normal.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ThemePlugin.getInstance().applyTextColor(display_list_size_normal,R.color.question_setting_menu_font_selected);
                ThemePlugin.getInstance().applyTextColor(display_list_size_small, R.color.question_setting_menu_font_unselected);
                ThemePlugin.getInstance().applyTextColor(display_list_size_big, R.color.question_setting_menu_font_unselected);

                FontPlugin.getInstance().changeSize(19);
                delegate.onDisplayListSizeNormalClick();
            }
        });
        display_list_size_big.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ThemePlugin.getInstance().applyTextColor(display_list_size_big,R.color.question_setting_menu_font_selected);
                ThemePlugin.getInstance().applyTextColor(display_list_size_normal, R.color.question_setting_menu_font_unselected);
                ThemePlugin.getInstance().applyTextColor(display_list_size_small, R.color.question_setting_menu_font_unselected);

                FontPlugin.getInstance().changeSize(22);
                delegate.onDisplayListSizeBigClick();
            }
        });

        // Marks the label for the stored font size when the panel is first set up.
        resetFontSize();
    }

    /**
     * Colors the label for the stored size as selected and the other two as unselected. For
     * example, a stored 19 marks the normal label and leaves small and big unselected. A size
     * other than 16, 19 or 22 leaves all three colors unchanged.
     */
    private void resetFontSize(){
        int fontSize = FontPlugin.getInstance().getSize();
        switch (fontSize) {
            case 16:
                ThemePlugin.getInstance().applyTextColor(display_list_size_small,R.color.question_setting_menu_font_selected);
                ThemePlugin.getInstance().applyTextColor(display_list_size_normal, R.color.question_setting_menu_font_unselected);
                ThemePlugin.getInstance().applyTextColor(display_list_size_big, R.color.question_setting_menu_font_unselected);
                break;
            case 19:
                ThemePlugin.getInstance().applyTextColor(display_list_size_normal,R.color.question_setting_menu_font_selected);
                ThemePlugin.getInstance().applyTextColor(display_list_size_small, R.color.question_setting_menu_font_unselected);
                ThemePlugin.getInstance().applyTextColor(display_list_size_big, R.color.question_setting_menu_font_unselected);
                break;
            case 22:
                ThemePlugin.getInstance().applyTextColor(display_list_size_big,R.color.question_setting_menu_font_selected);
                ThemePlugin.getInstance().applyTextColor(display_list_size_normal, R.color.question_setting_menu_font_unselected);
                ThemePlugin.getInstance().applyTextColor(display_list_size_small, R.color.question_setting_menu_font_unselected);
                break;
            default:
                break;
        }
    }

    /**
     * Hides the collect button together with the divider next to it. GONE removes both from the
     * layout, so the rows below move up.
     */
    public void hideCollectOption(){
        display_list_colloct.setVisibility(GONE);
        v_divider_one.setVisibility(GONE);
    }

    /**
     * Callbacks for the host of the panel. Each click and check is reported after the panel has
     * applied its own theme or font change. getCollectStatus supplies the state that render shows.
     */
    public  abstract static class QuestionSettingMenuPopupWindowDelegate {
        //点击收藏
        public abstract void onDisplayListCollectClick();
        //自动换题
        public abstract void onDisplayListAutoSwitchChecked(boolean isChecked);
        //点击显示解析
        public abstract void onDisplayListShowAnswerChecked(boolean isChecked);

        public abstract void onDisplayListSizeSmallClick();

        public abstract void onDisplayListSizeNormalClick();

        public abstract void onDisplayListSizeBigClick();
        //点击白天模式
        public abstract void onRadioButtonDayClick();
        //点击黑夜模式
        public abstract void onRadioButtonNightClick();

        /**
         * Queried on every render call, so the host must return the current state of the question.
         */
        public abstract boolean getCollectStatus();
        /**
         * Called by the constructor once the views are ready; it links the panel back to this
         * delegate through setDelegate.
         */
        public void delegate(QuestionSettingMenuPopupWindow questionSettingMenuPopupWindow) {
            questionSettingMenuPopupWindow.setDelegate(this);
        }
    }

    public void setDelegate(QuestionSettingMenuPopupWindowDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Sets the collect button's label and left icon from the delegate's current answer. True gives
     * the un-collect label with the collected icon; false gives the collect label with the
     * not-collected icon. Call it after construction and again whenever the collect state changes.
     */
    public void render(){
        ThemePlugin themePlugin = ThemePlugin.getInstance();
        if (delegate.getCollectStatus()) {
            display_list_colloct.setText("取消收藏");
            themePlugin.applyTextLeftDrawable(display_list_colloct, R.mipmap.bar_collect_state);
        } else {
           display_list_colloct.setText("收藏本题");
            themePlugin.applyTextLeftDrawable(display_list_colloct, R.mipmap.bar_collect_no_state);
        }
    }
}
