/*
 * Wires the views of HomeActivity_'s layout into that activity's fields and releases them again.
 * bind looks up each view by resource id through the given ButterKnife.Finder, which hides where
 * the views live (source is the activity itself when HomeActivity_ calls ButterKnife.bind(this)).
 * It then casts each view to the field's declared type and assigns it, and unbind sets the same
 * fields back to null. The fields are package-private in HomeActivity_, so this binder sits in the
 * same package to assign them directly. Every view is required, so bind has no optional branches.
 */
package com.android.tiku.architect.activity;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.tiku.architect.R;
import com.android.tiku.architect.common.ui.CircleIndicator.CircleIndicator;
import com.android.tiku.architect.common.ui.ExerciseInfoLayout;
import com.android.tiku.architect.common.ui.FadingTopBar.FadingTopBar;
import com.android.tiku.architect.common.ui.FadingTopBar.ObservableScrollView;
import com.android.tiku.architect.common.ui.LoopViewPager.LoopViewPager;
import com.android.tiku.architect.common.ui.ScrollListView;
import com.android.tiku.architect.common.ui.SuperGridView;

/**
 * T may be HomeActivity_ or any subclass of it, since only fields declared in HomeActivity_ are
 * touched.
 */
public class HomeActivity_$$ViewBinder<T extends HomeActivity_> implements ButterKnife.ViewBinder<T> {

  /**
   * Each pair of lines follows one pattern: findRequiredView fails if the id is absent from
   * source, and castView converts the found view to the field's type. The quoted field name only
   * describes the field in the error raised when either step fails. The single local view is
   * reused for every lookup.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lvp_advertise, "field 'mLoopViewPager'");
    target.mLoopViewPager = finder.castView(view, R.id.lvp_advertise, "field 'mLoopViewPager'");
    view = finder.findRequiredView(source, R.id.tv_activated, "field 'tvActivated'");
    target.tvActivated = finder.castView(view, R.id.tv_activated, "field 'tvActivated'");
    view = finder.findRequiredView(source, R.id.hgv_home_menu, "field 'mGridView'");
    target.mGridView = finder.castView(view, R.id.hgv_home_menu, "field 'mGridView'");
    view = finder.findRequiredView(source, R.id.hgv_home_relative_course, "field 'hgvHomeRelativeCourse'");
    target.hgvHomeRelativeCourse = finder.castView(view, R.id.hgv_home_relative_course, "field 'hgvHomeRelativeCourse'");
    view = finder.findRequiredView(source, R.id.sv_scrollview, "field 'mScrollView'");
    target.mScrollView = finder.castView(view, R.id.sv_scrollview, "field 'mScrollView'");
    view = finder.findRequiredView(source, R.id.iv_open_menu, "field 'ivOpenMenu'");
    target.ivOpenMenu = finder.castView(view, R.id.iv_open_menu, "field 'ivOpenMenu'");
    view = finder.findRequiredView(source, R.id.tv_box_name, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_box_name, "field 'mTvTitle'");
    // mRyltContainer is later the anchor view for the popup windows HomeActivity_ shows at the
    // screen centre.
    view = finder.findRequiredView(source, R.id.rylt_container, "field 'mRyltContainer'");
    target.mRyltContainer = finder.castView(view, R.id.rylt_container, "field 'mRyltContainer'");
    view = finder.findRequiredView(source, R.id.rb_setting, "field 'rbSetting'");
    target.rbSetting = finder.castView(view, R.id.rb_setting, "field 'rbSetting'");
    view = finder.findRequiredView(source, R.id.llt_setting, "field 'lltSetting'");
    target.lltSetting = finder.castView(view, R.id.llt_setting, "field 'lltSetting'");
    view = finder.findRequiredView(source, R.id.bottom_llt, "field 'bottomLlt'");
    target.bottomLlt = finder.castView(view, R.id.bottom_llt, "field 'bottomLlt'");
    view = finder.findRequiredView(source, R.id.tvUserName, "field 'tvUserName'");
    target.tvUserName = finder.castView(view, R.id.tvUserName, "field 'tvUserName'");
    view = finder.findRequiredView(source, R.id.tv_relative_course, "field 'mTvRelativeCourse'");
    target.mTvRelativeCourse = finder.castView(view, R.id.tv_relative_course, "field 'mTvRelativeCourse'");
    // mDivider4 and mDivider5 are declared as plain View, so the found view is assigned without a
    // cast.
    view = finder.findRequiredView(source, R.id.home_divider_4, "field 'mDivider4'");
    target.mDivider4 = view;
    view = finder.findRequiredView(source, R.id.home_divider_5, "field 'mDivider5'");
    target.mDivider5 = view;
    view = finder.findRequiredView(source, R.id.bg_user, "field 'bgUser'");
    target.bgUser = finder.castView(view, R.id.bg_user, "field 'bgUser'");
    view = finder.findRequiredView(source, R.id.img_kmanger, "field 'imgKmanger'");
    target.imgKmanger = finder.castView(view, R.id.img_kmanger, "field 'imgKmanger'");
    view = finder.findRequiredView(source, R.id.img_arrow, "field 'imgArrow'");
    target.imgArrow = finder.castView(view, R.id.img_arrow, "field 'imgArrow'");
    view = finder.findRequiredView(source, R.id.manger_category, "field 'mCategoryName'");
    target.mCategoryName = finder.castView(view, R.id.manger_category, "field 'mCategoryName'");
    // mListView is the drawer's list of question boxes; HomeActivity_ attaches its item click
    // listener in initSlideMenuView.
    view = finder.findRequiredView(source, R.id.menu_listview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.menu_listview, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.rlyt_exercise_info_accuracy, "field 'rlytExerciseInfoAccuracy'");
    target.rlytExerciseInfoAccuracy = finder.castView(view, R.id.rlyt_exercise_info_accuracy, "field 'rlytExerciseInfoAccuracy'");
    view = finder.findRequiredView(source, R.id.rlyt_exercise_info_days, "field 'rlytExerciseInfoDays'");
    target.rlytExerciseInfoDays = finder.castView(view, R.id.rlyt_exercise_info_days, "field 'rlytExerciseInfoDays'");
    view = finder.findRequiredView(source, R.id.rlyt_exercise_info_question_num, "field 'rlytExerciseInfoQuestionNum'");
    target.rlytExerciseInfoQuestionNum = finder.castView(view, R.id.rlyt_exercise_info_question_num, "field 'rlytExerciseInfoQuestionNum'");
    // mDrawer must be a DrawerLayout; HomeActivity_ attaches its drawer listener to it in
    // initView.
    view = finder.findRequiredView(source, R.id.drawer, "field 'mDrawer'");
    target.mDrawer = finder.castView(view, R.id.drawer, "field 'mDrawer'");
    view = finder.findRequiredView(source, R.id.rlyt_home_top_bar, "field 'mTopBar'");
    target.mTopBar = finder.castView(view, R.id.rlyt_home_top_bar, "field 'mTopBar'");
    // mStatusBar is declared as FadingTopBar, so the view at v_status_bar must be that type for
    // the cast to succeed.
    view = finder.findRequiredView(source, R.id.v_status_bar, "field 'mStatusBar'");
    target.mStatusBar = finder.castView(view, R.id.v_status_bar, "field 'mStatusBar'");
    view = finder.findRequiredView(source, R.id.iv_unactivated_right_arrow, "field 'mIvUnactivatedRightArrow'");
    target.mIvUnactivatedRightArrow = finder.castView(view, R.id.iv_unactivated_right_arrow, "field 'mIvUnactivatedRightArrow'");
    view = finder.findRequiredView(source, R.id.indicator, "field 'mIndicator'");
    target.mIndicator = finder.castView(view, R.id.indicator, "field 'mIndicator'");
    // mBottomAdvert, like the dividers, is a plain View and needs no cast.
    view = finder.findRequiredView(source, R.id.iv_bottom_advert, "field 'mBottomAdvert'");
    target.mBottomAdvert = view;
  }

  /**
   * Clears each of the fields bind assigned, so the activity no longer refers to its views
   * afterwards; the order does not matter because nothing reads the fields here.
   */
  @Override public void unbind(T target) {
    target.mLoopViewPager = null;
    target.tvActivated = null;
    target.mGridView = null;
    target.hgvHomeRelativeCourse = null;
    target.mScrollView = null;
    target.ivOpenMenu = null;
    target.mTvTitle = null;
    target.mRyltContainer = null;
    target.rbSetting = null;
    target.lltSetting = null;
    target.bottomLlt = null;
    target.tvUserName = null;
    target.mTvRelativeCourse = null;
    target.mDivider4 = null;
    target.mDivider5 = null;
    target.bgUser = null;
    target.imgKmanger = null;
    target.imgArrow = null;
    target.mCategoryName = null;
    target.mListView = null;
    target.rlytExerciseInfoAccuracy = null;
    target.rlytExerciseInfoDays = null;
    target.rlytExerciseInfoQuestionNum = null;
    target.mDrawer = null;
    target.mTopBar = null;
    target.mStatusBar = null;
    target.mIvUnactivatedRightArrow = null;
    target.mIndicator = null;
    target.mBottomAdvert = null;
  }
}
