/*
 * Base class for the app's fragment activities that ties lifecycle callbacks to shared app
 * services. onCreate registers the activity in the BaseApplication list, and onDestroy removes it
 * and cancels the OkHttp calls tagged with getEnvironmentTag, which joins the simple class name to
 * a millisecond stamp taken in the constructor. The paused and mVisibility flags follow the
 * lifecycle, so a theme change requested while paused is held until the next onResume. Loading is
 * shown either with a view chosen by getLoadViewId or, when that id is 0, with a dialog fragment
 * found by its class's simple name.
 */
package com.android.tiku.architect.common.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;

import com.android.tiku.architect.frg.BaseFullLoadingFragment;
import com.android.tiku.architect.net.HttpUtils;
import com.android.tiku.architect.net.request.base.IEnvironment;
import com.android.tiku.architect.theme.BaseThemeConfig;
import com.android.tiku.architect.theme.IThemable;
import com.android.tiku.architect.theme.ThemePlugin;
import com.android.tiku.architect.theme.ThemeUtils;
import com.android.tiku.architect.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

@SuppressLint({"InflateParams", "ClickableViewAccessibility", "ShowToast"})
public abstract class BaseActivity extends FragmentActivity implements IEnvironment, IThemable, ISimpleLoading {

    // Set by tryToApplyTheme while paused, then applied and cleared by applyThemeIfNeeded in
    // onResume.
    private boolean needApplyTheme = false;

    // True from onPause until the next onResume, and false before the first pause.
    private boolean paused = false;

    // True from onResume until onStop, so a paused but still visible activity reports true;
    // BaseApplication.appRunningStatus reads it.
    private boolean mVisibility = false;

    // Set true when a loading view or dialog is shown and false when it is dismissed.
    protected boolean mIsLoadingShown;

    // Taken once in the constructor, so every tag from this instance is the same, e.g. ":12345"
    // for a stamp of 12345.
    private final long mTimeTagSuffix;

    public BaseActivity() {
        mTimeTagSuffix = System.currentTimeMillis();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here lets BaseApplication.getTopActivity and the finish helpers see this
        // activity; removeActivity in onDestroy undoes it.
        BaseApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // Runs after paused is cleared, so a deferred theme is applied now with a full pass over
        // the view tree.
        applyThemeIfNeeded();
        MobclickAgent.onResume(this);
        mVisibility = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mVisibility = false;
    }

    private void initWindow() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    public String getTimeTagSuffix() {
        return ":" + mTimeTagSuffix;
    }

    @Override
    public String getEnvironmentTag() {
        // Gives e.g. "MainActivity:12345", so onDestroy cancels only this instance's calls even
        // when two instances of the same class exist.
        return getClass().getSimpleName() + getTimeTagSuffix();
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean visibility() {
        return mVisibility;
    }

    @Override
    protected void onDestroy() {
        LogUtils.d(this, "onDestroy getEnvironmentTag=" + getEnvironmentTag());
        // Cancels calls built with this same tag; it matches because mTimeTagSuffix never changes.
        HttpUtils.cancelCallsWithTag(HttpUtils.getOkHttpClient(), getEnvironmentTag());
        BaseApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

    // Does nothing when the config is day-only; fromCreate true skips the recursive view pass in
    // applyActivityTheme.
    protected void tryToApplyTheme(boolean fromCreate) {
        if (isThemeEnable()) {
            if (isPaused()) {
                needApplyTheme = true;
            } else {
                applyActivityTheme(fromCreate);
            }
        }
    }

    private void applyThemeIfNeeded() {
        if (needApplyTheme) {
            applyActivityTheme(false);
            needApplyTheme = false;
        }
    }

    private ThemePlugin.THEME getCurrentTheme() {
        return getThemePlugin().getCurrentTheme();
    }

    // Toggles the theme: DAY becomes NIGHT, and any other theme becomes DAY.
    protected void changeTheme() {
        final ThemePlugin.THEME newTheme;
        if (getCurrentTheme() == ThemePlugin.THEME.DAY) {
            newTheme = ThemePlugin.THEME.NIGHT;
        } else {
            newTheme = ThemePlugin.THEME.DAY;
        }
        getThemePlugin().changeTheme(newTheme);
    }

    // Calls the applyTheme hook first; outside onCreate it also walks the decor view tree, because
    // those views already exist.
    public void applyActivityTheme(boolean fromCreate) {
        applyTheme();
        if (!fromCreate) {
            ThemeUtils.applyThemeRecursively(getWindow().getDecorView());
        }
    }

    @Override
    public boolean isThemeEnable() {
        return !BaseThemeConfig.getInstance().isDayThemeOnly(this);
    }

    @Override
    public ThemePlugin getThemePlugin() {
        return ThemePlugin.getInstance();
    }

    // Empty hook; subclasses override it to theme their own views.
    @Override
    public void applyTheme() {

    }

    //提示信息
    public BaseDialogFragment showDialogFragment(
            Class<? extends BaseDialogFragment> fragmentClass) {
        // The tag is the class's simple name, so each class is added at most once; a second call
        // returns the existing fragment and leaves mIsLoadingShown unchanged.
        BaseDialogFragment fragment = (BaseDialogFragment) getSupportFragmentManager()
                .findFragmentByTag(fragmentClass.getSimpleName());
        try {
            if (fragment != null) {
                return fragment;
            }
            // Needs an accessible no-arg constructor; on a reflection failure the trace is printed
            // and null is returned.
            fragment = fragmentClass.newInstance();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                    .beginTransaction();
            fragmentTransaction.add(fragment, fragmentClass.getSimpleName());
            fragmentTransaction.commitAllowingStateLoss();
            // Runs the commit at once, so a dismiss right after can find the fragment by its tag.
            getSupportFragmentManager().executePendingTransactions();
            mIsLoadingShown = true;
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return fragment;
    }

    public void dismissDialogFragment(
            Class<? extends BaseDialogFragment> fragmentClass) {
        BaseDialogFragment fragment = (BaseDialogFragment) getSupportFragmentManager()
                .findFragmentByTag(fragmentClass.getSimpleName());
        if (fragment != null) {
            fragment.dismissAllowingStateLoss();
            getSupportFragmentManager().beginTransaction().remove(fragment)
                    .commitAllowingStateLoss();
            mIsLoadingShown = false;
        }
    }

    // Override to pick the dialog that showLoading uses when getLoadViewId returns 0.
    protected Class<? extends BaseDialogFragment> getLoadingFragmentClass() {
        return BaseFullLoadingFragment.class;
    }

    @Override
    public void showLoading() {
        // Nothing happens, and the flag stays as it was, when there is no content view.
        if (getRootView() != null) {
            mIsLoadingShown = true;
            // A nonzero id means the layout has its own loading view, switched VISIBLE here and
            // GONE in dismissLoading.
            if (getLoadViewId() != 0) {
                getRootView().findViewById(getLoadViewId()).setVisibility(View.VISIBLE);
            } else {
                showDialogFragment(getLoadingFragmentClass());
            }
        }
    }

    @Override
    public void dismissLoading() {
        if (getRootView() != null) {
            mIsLoadingShown = false;
            if (getLoadViewId() != 0) {
                getRootView().findViewById(getLoadViewId()).setVisibility(View.GONE);
            } else {
                dismissDialogFragment(getLoadingFragmentClass());
            }
        }
    }

    @Override
    public int getLoadViewId() {
        // 0 selects the dialog-fragment path in showLoading and dismissLoading.
        return 0;
    }

    protected View getRootView() {
        return getWindow().getDecorView().findViewById(android.R.id.content);
    }

}
