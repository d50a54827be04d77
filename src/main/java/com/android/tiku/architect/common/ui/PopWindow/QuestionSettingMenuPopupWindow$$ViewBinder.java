/*
 * Binds each annotated view field of a QuestionSettingMenuPopupWindow to the view with the
 * matching id under source, and clears those fields again. bind looks up every id with
 * findRequiredView and then casts it to the field's type, so a missing view or a view of the wrong
 * type stops binding with an error. unbind sets the same seventeen fields back to null, so the
 * panel no longer holds its views. bind has to finish before the panel reads any of these fields,
 * because its theming and listener setup dereference all of them.
 */
package com.android.tiku.architect.common.ui.PopWindow;

import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.tiku.architect.R;

public class QuestionSettingMenuPopupWindow$$ViewBinder<T extends QuestionSettingMenuPopupWindow> implements ButterKnife.ViewBinder<T> {
  /**
   * The quoted string passed with each id only names the field in the error raised when that view
   * is absent or cannot be cast.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each result is cast and stored before the next lookup
    // overwrites it.
    View view;
    view = finder.findRequiredView(source, R.id.fl_container, "field 'fl_container'");
    target.fl_container = finder.<FrameLayout>castView(view, R.id.fl_container, "field 'fl_container'");
    view = finder.findRequiredView(source, R.id.display_list_colloct, "field 'display_list_colloct'");
    target.display_list_colloct = finder.<TextView>castView(view, R.id.display_list_colloct, "field 'display_list_colloct'");
    view = finder.findRequiredView(source, R.id.display_list_auto_switch, "field 'display_list_auto_switch'");
    target.display_list_auto_switch = finder.<AppCompatCheckBox>castView(view, R.id.display_list_auto_switch, "field 'display_list_auto_switch'");
    view = finder.findRequiredView(source, R.id.display_list_show_answer, "field 'display_list_show_answer'");
    target.display_list_show_answer = finder.<AppCompatCheckBox>castView(view, R.id.display_list_show_answer, "field 'display_list_show_answer'");
    view = finder.findRequiredView(source, R.id.display_list_size_small, "field 'display_list_size_small'");
    target.display_list_size_small = finder.<TextView>castView(view, R.id.display_list_size_small, "field 'display_list_size_small'");
    view = finder.findRequiredView(source, R.id.display_list_size_normal, "field 'display_list_size_normal'");
    target.display_list_size_normal = finder.<TextView>castView(view, R.id.display_list_size_normal, "field 'display_list_size_normal'");
    view = finder.findRequiredView(source, R.id.display_list_size_big, "field 'display_list_size_big'");
    target.display_list_size_big = finder.<TextView>castView(view, R.id.display_list_size_big, "field 'display_list_size_big'");
    // The radio group and its two buttons are bound separately, because the panel both listens on
    // the group and restyles each button directly.
    view = finder.findRequiredView(source, R.id.rg_group, "field 'rg_group'");
    target.rg_group = finder.<RadioGroup>castView(view, R.id.rg_group, "field 'rg_group'");
    view = finder.findRequiredView(source, R.id.rb_day, "field 'rb_day'");
    target.rb_day = finder.<RadioButton>castView(view, R.id.rb_day, "field 'rb_day'");
    view = finder.findRequiredView(source, R.id.rb_night, "field 'rb_night'");
    target.rb_night = finder.<RadioButton>castView(view, R.id.rb_night, "field 'rb_night'");
    // The divider fields are declared as plain View, so the found view is stored without a cast.
    view = finder.findRequiredView(source, R.id.v_divider, "field 'v_divider'");
    target.v_divider = view;
    view = finder.findRequiredView(source, R.id.v_divider_one, "field 'v_divider_one'");
    target.v_divider_one = view;
    view = finder.findRequiredView(source, R.id.v_divider_two, "field 'v_divider_two'");
    target.v_divider_two = view;
    view = finder.findRequiredView(source, R.id.v_divider_three, "field 'v_divider_three'");
    target.v_divider_three = view;
    view = finder.findRequiredView(source, R.id.v_divider_four, "field 'v_divider_four'");
    target.v_divider_four = view;
    view = finder.findRequiredView(source, R.id.v_divider_five, "field 'v_divider_five'");
    target.v_divider_five = view;
    view = finder.findRequiredView(source, R.id.v_divider_six, "field 'v_divider_six'");
    target.v_divider_six = view;
  }

  /**
   * Clears exactly the fields that bind set; any later use of these fields on the target would
   * meet null.
   */
  @Override public void unbind(T target) {
    target.fl_container = null;
    target.display_list_colloct = null;
    target.display_list_auto_switch = null;
    target.display_list_show_answer = null;
    target.display_list_size_small = null;
    target.display_list_size_normal = null;
    target.display_list_size_big = null;
    target.rg_group = null;
    target.rb_day = null;
    target.rb_night = null;
    target.v_divider = null;
    target.v_divider_one = null;
    target.v_divider_two = null;
    target.v_divider_three = null;
    target.v_divider_four = null;
    target.v_divider_five = null;
    target.v_divider_six = null;
  }
}
