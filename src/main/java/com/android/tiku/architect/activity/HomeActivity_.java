/*
 * Drives the home screen: a drawer of the user's question boxes, a grid of home entries configured
 * per second-level category, a banner pager, practice statistics and related courses. onCreate
 * checks login and fills the drawer and grid from local storage. It then starts three loads
 * (banner, practice totals, materials) that each count requestNum down, so the loading indicator
 * closes after the last. It compares server chapter/knowledge versions with stored ones and, for a
 * stale current box, starts a background service whose outcome arrives as a CommonMessage over
 * EventBus and reloads the data. The current box and category are kept in EduPrefStore and re-read
 * from there.
 */
package com.android.tiku.architect.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.res.app_res.ResourceHelper;
import com.android.tiku.architect.R;
import com.android.tiku.architect.adapter.ExcellentCourseListAdapter;
import com.android.tiku.architect.adapter.HomeMenuAdapter;
import com.android.tiku.architect.adapter.ImgPagerAdapter;
import com.android.tiku.architect.adapter.SlideMenuAdapter;
import com.android.tiku.architect.common.base.BaseActivity;
import com.android.tiku.architect.common.base.BaseApplication;
import com.android.tiku.architect.common.message.CommonMessage;
import com.android.tiku.architect.common.message.PayMessage;
import com.android.tiku.architect.common.message.UpgradeMessage;
import com.android.tiku.architect.common.ui.CircleIndicator.CircleIndicator;
import com.android.tiku.architect.common.ui.ExerciseInfoLayout;
import com.android.tiku.architect.common.ui.FadingTopBar.FadingTopBar;
import com.android.tiku.architect.common.ui.FadingTopBar.ObservableScrollView;
import com.android.tiku.architect.common.ui.LoopViewPager.LoopViewPager;
import com.android.tiku.architect.common.ui.ScrollListView;
import com.android.tiku.architect.common.ui.SuperGridView;
import com.android.tiku.architect.dataloader.CommonDataLoader;
import com.android.tiku.architect.dataloader.CourseDataLoader;
import com.android.tiku.architect.dataloader.base.DataFailType;
import com.android.tiku.architect.dataloader.base.IBaseLoadHandler;
import com.android.tiku.architect.frg.BaseFullLoadingFragment;
import com.android.tiku.architect.model.Banner;
import com.android.tiku.architect.model.ExcellentCourse;
import com.android.tiku.architect.model.PaperInfo;
import com.android.tiku.architect.model.TempPraticeTotal;
import com.android.tiku.architect.model.TotalAnswer;
import com.android.tiku.architect.model.TotalWrong;
import com.android.tiku.architect.model.UpgradeWrapper;
import com.android.tiku.architect.net.HttpUtils;
import com.android.tiku.architect.net.download.DownloadFileHelper;
import com.android.tiku.architect.net.download.UpgradePolicy;
import com.android.tiku.architect.net.request.base.IEnvironment;
import com.android.tiku.architect.service.BackgroundMultiTaskService;
import com.android.tiku.architect.storage.AnnounceStorage;
import com.android.tiku.architect.storage.BoxVersionStorage;
import com.android.tiku.architect.storage.HomeItemStorage;
import com.android.tiku.architect.storage.MaterialeStorage;
import com.android.tiku.architect.storage.PermissionStorage;
import com.android.tiku.architect.storage.PraticeTotalStorage;
import com.android.tiku.architect.storage.QuestionBoxStorage;
import com.android.tiku.architect.storage.bean.Announce;
import com.android.tiku.architect.storage.bean.BoxVersion;
import com.android.tiku.architect.storage.bean.HomeItem;
import com.android.tiku.architect.storage.bean.Materiale;
import com.android.tiku.architect.storage.bean.Permission;
import com.android.tiku.architect.storage.bean.PermissionTwo;
import com.android.tiku.architect.storage.bean.PraticeTotal;
import com.android.tiku.architect.storage.bean.QuestionBox;
import com.android.tiku.architect.storage.sp.EduPrefStore;
import com.android.tiku.architect.ui.PraiseTipPopupWindow;
import com.android.tiku.architect.ui.UpdateTipPopupWindow;
import com.android.tiku.architect.ui.UpdatingTipPopupWindow;
import com.android.tiku.architect.utils.ActUtils;
import com.android.tiku.architect.utils.DialogUtil;
import com.android.tiku.architect.utils.LogUtils;
import com.android.tiku.architect.utils.PropertiesUtils;
import com.android.tiku.architect.utils.StringUtils;
import com.android.tiku.architect.utils.ToastUtils;
import com.android.tiku.architect.utils.UserHelper;
import com.android.tiku.architect.utils.connetion.ConnectivityReceiver;
import com.android.tiku.architect.utils.helper.QrScanHelper;
import com.android.tiku.architect.utils.local_log.LocalLog;
import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 主页
 */
public class HomeActivity_ extends BaseActivity implements IEnvironment, 
		View.OnClickListener {
	@Bind(R.id.lvp_advertise)
	LoopViewPager		       mLoopViewPager;
	@Bind(R.id.tv_activated)
	CheckedTextView				tvActivated;
	@Bind(R.id.hgv_home_menu)
	SuperGridView              mGridView;
	@Bind(R.id.hgv_home_relative_course)
	SuperGridView              hgvHomeRelativeCourse;
	/**
	 * Observed by both mTopBar and mStatusBar (see initHeader), which react to its scroll
	 * position.
	 */
	@Bind(R.id.sv_scrollview)
	ObservableScrollView       mScrollView;
	@Bind(R.id.iv_open_menu)
	ImageView		           ivOpenMenu;
	@Bind(R.id.tv_box_name)
	TextView				   mTvTitle;
	@Bind(R.id.rylt_container)
    RelativeLayout             mRyltContainer;
	@Bind(R.id.rb_setting)
	RadioButton                rbSetting;
	@Bind(R.id.llt_setting)
	LinearLayout               lltSetting;
	@Bind(R.id.bottom_llt)
	LinearLayout               bottomLlt;
	@Bind(R.id.tvUserName)
	TextView                   tvUserName;
	@Bind(R.id.tv_relative_course)
	TextView				   mTvRelativeCourse;

	@Bind(R.id.home_divider_4)
	View						mDivider4;

	@Bind(R.id.home_divider_5)
	View						mDivider5;

	@Bind(R.id.bg_user)
	FrameLayout                bgUser;
	@Bind(R.id.img_kmanger)
	ImageView                  imgKmanger;
	@Bind(R.id.img_arrow)
	ImageView                  imgArrow;
	@Bind(R.id.manger_category)
	TextView				   mCategoryName;
	@Bind(R.id.menu_listview)
    ScrollListView             mListView;
	@Bind(R.id.rlyt_exercise_info_accuracy)
	ExerciseInfoLayout		   rlytExerciseInfoAccuracy;
	@Bind(R.id.rlyt_exercise_info_days)
	ExerciseInfoLayout		   rlytExerciseInfoDays;
	@Bind(R.id.rlyt_exercise_info_question_num)
	ExerciseInfoLayout		   rlytExerciseInfoQuestionNum;
	@Bind(R.id.drawer)
	DrawerLayout			   mDrawer;
	@Bind(R.id.rlyt_home_top_bar)
	FadingTopBar			   mTopBar;
	/**
	 * Though it covers the status bar area, this is a FadingTopBar too, so it fades along with the
	 * header; initView hides it below API 19.
	 */
	@Bind(R.id.v_status_bar)
	FadingTopBar			   mStatusBar;
	@Bind(R.id.iv_unactivated_right_arrow)
	ImageView				   mIvUnactivatedRightArrow;
	@Bind(R.id.indicator)
	CircleIndicator			   mIndicator;
	/**
	 * Shown only while the related-course section is hidden, and hidden while it is shown (see
	 * changeRelativeCourseVisiblity).
	 */
	@Bind(R.id.iv_bottom_advert)
	View						mBottomAdvert;
	/**
	 * Request code for course management. onActivityResult also handles DownloadFileHelper.REQUEST_CODE_OPEN_APK.
	 */
	private final int          REQUEST_CODE = 200;
	/**
	 * Grid entries in display order; the grid's click position indexes this list directly, so it
	 * must stay the list the adapter was built from.
	 */
	private List<HomeItem>     homeItems;
	/**
	 * mAllCourseList holds every course parsed from the bundled JSON; mData is the filtered,
	 * sorted subset the related-course grid shows and whose positions its click listener uses.
	 */
	private List<ExcellentCourse> mAllCourseList, mData;
	private SlideMenuAdapter   menuAdapter;
	/**
	 * Boxes shown in the drawer; mCurrentCheckedBoxPosition indexes this list, and initMenuData
	 * replaces it wholesale.
	 */
	private List<QuestionBox>  questionBoxes;
	private HomeMenuAdapter    adapter;
	private ExcellentCourseListAdapter relativeCourseAdapter;
	/**
	 * Key suffix for the home-item config and key of the type-2 course URL property;
	 * onActivityResult compares it with the stored value to detect a category change.
	 */
	private String secondCategoryId;
	/**
	 * Box whose statistics and banner are currently shown; onDrawerClosed compares it with the
	 * stored current box to detect a switch.
	 */
	private String preCheckedBoxId;
	/**
	 * Countdown of outstanding loads, set to 3 for the banner, practice-total and material loads
	 * before they start.
	 */
	private int requestNum;
	/**
	 * Set when a box is picked on return from course management, so the version-check callback
	 * closes the loading indicator that onActivityResult opened.
	 */
	private boolean mReSelectBox;

	private ImgPagerAdapter mImgAdapter;
	private List<Banner>		mBannerData;
	private UpdateTipPopupWindow mUpdateTipPopupWindow;
	private UpdatingTipPopupWindow mUpdatingTipPopupWindow;
	private PraiseTipPopupWindow	mPraiseTipPopupWindow;
	private UpgradePolicy mUpgradePolicy ;
	
	/**
	 * Box id to whether the server's chapter/knowledge version is newer than the stored one; each
	 * drawer box gets a false entry before the server answers.
	 */
	private Map<Long, Boolean> mBoxToHasCKUpdateMap = new HashMap<Long, Boolean>();
	/**
	 * Latest versions from the server, kept so a successful update can store the new version of
	 * the current box.
	 */
	private HashMap<Long, Double> mBoxIdToNewVersionMap;
	/**
	 * While true, reduceNumToTiggerDismissLoading leaves the loading indicator up, because a
	 * chapter/knowledge update is running for the current box.
	 */
	private boolean			mKeepLoadingForUpdateCKWhenFirstIn;
	/**
	 * Time of the last back press that showed the exit hint; 0 means none yet.
	 */
	private long exitTime = 0;
	private String[] courseIds;
	/**
	 * Set in onPause so onResume refreshes totals only on a return from pause, not on the first
	 * resume after onCreate.
	 */
	private boolean isFromOnPause;
	private int mCurrentCheckedBoxPosition;
	private boolean mHasCheckedPraiseTipNeedShow;

	/**
	 * Order matters: window flags are set before the content view and views are bound before any
	 * init call touches them. initSlideMenuView runs before initData and the loads because it may
	 * write the default box and category ids that they read from preferences.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initWindow();
		setContentView(R.layout.act_home_);
		ButterKnife.bind(this);
		EventBus.getDefault().register(this); // register eventbus
		registerConnectivityReceiver();
		checkLogin();
		// checkLogin may send the user to the login screen and finish this one; the init calls
		// below read the stored user, so they are skipped then. The EventBus and connectivity
		// registrations above have already happened, which keeps the unregistration in onDestroy
		// matched.
		if (isFinishing()) {
			return;
		}
		initView();
		initSlideMenuView();
		initData();
		// These three loads match the requestNum of 3 set in initData; each callback counts down
		// once.
		loadBannerData(EduPrefStore.getInstance().getCurrentCategoryId(this));
		loadPraticeTotalData(preCheckedBoxId);
		loadMaterialeListData();
		// Runs after initSlideMenuView because it builds its request from questionBoxes.
		loadBoxesHasChapterAndKnowledgeUpdate();
		checkUpdate();
		updateAnnounceList();
	}
	
	/**
	 * Totals are reloaded only when returning from a pause while preferences flag them stale; the
	 * flag is cleared first, so one change triggers one reload. This reload does not reset
	 * requestNum, which is why the countdown tests <= 0.
	 */
	@Override
	protected void onResume() {
		super.onResume();
        if(isFromOnPause && EduPrefStore.getInstance().isPraticeTotalNeedRefresh(this)) {
        	EduPrefStore.getInstance().setIsPraticeTotalNeedRefresh(this,false);
        	isFromOnPause = false;
        	loadPraticeTotalData(preCheckedBoxId);
        }
		// Runs on every resume; a pending QR target stored in preferences is consumed here.
		checkWannaGoToQrSolution();
	}

	/**
	 * Runs at the first focus change, when the activity's window is up, rather than in onCreate;
	 * the popup it may show is anchored to a view of this window.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		//保证点赞赏弹出框只会弹一次
		if(!mHasCheckedPraiseTipNeedShow) {
			checkWhetherShowPraiseTip();
			mHasCheckedPraiseTipNeedShow = true;
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		isFromOnPause = true;
	}

	/**
	 * Undoes what onCreate set up: the upgrade policy, the banner auto-scroll timer, the EventBus
	 * subscription and the connectivity receiver.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mUpgradePolicy != null) {
			mUpgradePolicy.destory();
		}
		mLoopViewPager.stopImageTimerTask();
		EventBus.getDefault().unregister(this);
		unregisterReceiver(ConnectivityReceiver.instance());
	}

	/**
	 * Reads the stored category and box into fields, then builds the grid before loadPaperList,
	 * which walks homeItems to decide which items to query.
	 */
	private void initData() {
		secondCategoryId =  EduPrefStore.getInstance().getSecondCategory(this);
		preCheckedBoxId = EduPrefStore.getInstance().getCurrentBoxId(this);
		requestNum = 3;
		updateMenuView();
		updateRelativeCourseView();
		loadPaperList();
	}

	/**
	 * The callback is attached before start so the policy's outcomes reach it; the policy object
	 * is kept for the popup listeners, onActivityResult and onDestroy.
	 */
	private void checkUpdate() {
		mUpgradePolicy = new UpgradePolicy(this);
		mUpgradePolicy.setUpgradePolicyCallBack(new UpgradePolicyCallback());
		mUpgradePolicy.start();
	}

	/**
	 * Turns upgrade-policy outcomes into UI: the update popup, a confirm-exit dialog, or a failure
	 * toast.
	 */
	private class UpgradePolicyCallback implements UpgradePolicy.UpgradePolicyCallBack {
		/**
		 * 需要更新
		 * @param uData 更新信息
		 */
		@Override
		public void needToUpgrade(UpgradeWrapper.Data uData) {
			showUpdateTipPopupWindow(uData.updateInfo, "有新版本发布", String.valueOf(uData.apkSize));
		}

		@Override
		public void needFinishApp() {
			// The dialog's confirm closes the app and its cancel reopens the update popup.
			showTipsWhenCloseApp();
		}

		@Override
		public void onDownloadFileError() {
			ToastUtils.showShort(getApplicationContext(), "下载失败");
		}
	}

	/**
	 * Registers the shared ConnectivityReceiver instance for network changes; onDestroy
	 * unregisters the same instance.
	 */
	private void registerConnectivityReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(ConnectivityReceiver.instance(), intentFilter);
	}

	/**
	 * With no stored user the login screen is opened in place of this one.
	 */
	private void checkLogin() {
		if(UserHelper.getUser(this) == null) {
			ActUtils.toLoginAct(this,true);
		}
	}
	
	/**
	 * Tracks streaks of daily opens in preferences: lastOpenDay is the previous open,
	 * continuousOpenBeginDay the start of the current streak, and the praise popup appears once a
	 * streak has lasted hiddenPeriodicity - 1 days. Times are in milliseconds, and gaps under 25
	 * hours (90,000,000 ms) count as consecutive. Example with hiddenPeriodicity 5: a streak begun
	 * at day 0 and continued daily reaches 4 days (345,600,000 ms) on the fifth open, which shows
	 * the popup and restarts the streak at that moment.
	 */
	private void checkWhetherShowPraiseTip() {
		 Long lastOpenTime = EduPrefStore.getInstance().getLastOpenDay(this);
		 Long continuousBeginTime = EduPrefStore.getInstance().getContinuousOpenBeginDay(this);
		 long curr = System.currentTimeMillis();
		 Integer hiddenPeriodicity = EduPrefStore.getInstance().getPraiseHiddenPeriodicity(this);
		 LogUtils.i(this,String.format("lastOpenTime=%s, contBeginTime=%s, curr=%s, hiddenPeriodicity=%s",
				 		DateUtils.formatDateTime(this, lastOpenTime, DateUtils.FORMAT_NUMERIC_DATE),
				 		DateUtils.formatDateTime(this, continuousBeginTime, DateUtils.FORMAT_NUMERIC_DATE),
				 		DateUtils.formatDateTime(this, curr, DateUtils.FORMAT_NUMERIC_DATE),
				 		hiddenPeriodicity));
		 // Zero means the value was never stored, and a current time earlier than either stored
		 // time means the clock went back; both cases restart tracking from now without a popup.
		 if(lastOpenTime == 0 || continuousBeginTime == 0 || curr < continuousBeginTime || curr < lastOpenTime) {
			EduPrefStore.getInstance().setLastOpenDay(this, curr);
			EduPrefStore.getInstance().setContinuousOpenBeginDay(this, curr);
		} else {
			//两次打开的时间间隔在25小时之内，就认为是连续打开
			if((curr - lastOpenTime) < 25 * 60 * 60 * 1000) {
				 //当前时间与连续打开开始时间比较，有可能是之前隐藏时时间的流逝
				if(curr - continuousBeginTime >= (hiddenPeriodicity - 1) * (24 * 60 * 60 * 1000L)) {
					//即可以出点赞框，也需要记录当前开始计时的时机
					EduPrefStore.getInstance().setContinuousOpenBeginDay(this, curr);
					// The streak start was reset just before, so the next popup needs another full
					// period; choosing to praise also raises the period to 5 days.
					showPraiseTipPopupWindow();
				}
			} else {
				//是断开连续打开的状态，因此需要记录当前开始计时的时机
				EduPrefStore.getInstance().setContinuousOpenBeginDay(this, curr);
			}
			//在不管连续打开还是断开连续打开都需要更新当前时间作为上一次打开时间
			EduPrefStore.getInstance().setLastOpenDay(this, curr);
		 }
	}

	/**
	 * Translucent status and navigation bars are requested only on API 19 and above; initView
	 * hides the status-bar placeholder below that level to match.
	 */
	private void initWindow() {
		if (Build.VERSION.SDK_INT >= 19) {// 透明状态栏
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
	}

	/**
	 * Sets up the drawer, both grids and the header, then fills the statistics tiles with zeros
	 * until data arrives.
	 */
	private void initView() {
		if(Build.VERSION.SDK_INT < 19) {
			mStatusBar.setVisibility(View.GONE);
		}
		// ActionBarDrawerToggle serves only as the drawer listener here; the two string ids are
		// its accessibility descriptions. On close, the box picked in the drawer, already written
		// to preferences by the list click, decides what to reload.
		mDrawer.setDrawerListener(new ActionBarDrawerToggle(this, mDrawer, R.string.abc_toolbar_collapse_description, R.string.abc_action_bar_home_description) {
			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				mGridView.setFocusable(false);
				//侧滑栏关闭时候如果检测到切换了题库，则去加载那个题库的数据
				String currentBoxId = EduPrefStore.getInstance().getCurrentBoxId(HomeActivity_.this);
				LogUtils.d(this, "getCurrentBoxId=" + currentBoxId);
				// A box with a pending chapter/knowledge update is refreshed through the
				// background service first; preCheckedBoxId is left as it is here and is set by
				// onChapterAndKnowledgeUpdateFinish once the outcome arrives.
				if(mBoxToHasCKUpdateMap.get(Long.valueOf(currentBoxId))) {
					ToastUtils.showShort(getApplicationContext(),"正在获取最新数据，请稍后...");
					showLoading();
					startUpdateChapterAndKnowledgeService(currentBoxId, EduPrefStore.getInstance().getCurrentCategoryId(HomeActivity_.this));
				} else if(!preCheckedBoxId.equals(currentBoxId)) {
					MobclickAgent.onEvent(HomeActivity_.this, "switch_course");
					preCheckedBoxId = currentBoxId;
					showLoading();
					requestNum = 3;
					loadPraticeTotalData(preCheckedBoxId);
					loadBannerData(EduPrefStore.getInstance().getCurrentCategoryId(HomeActivity_.this));
					loadMaterialeListData();
				}
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				mGridView.setFocusable(false);
			}
		});

		// Grid item ids (strings) select the destination screen, and ids not listed do nothing;
		// position indexes homeItems, the list the adapter was built from.
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HomeItem item = homeItems.get(position);
				switch (item.getId()) {
				case "1":
					MobclickAgent.onEvent(HomeActivity_.this,"Intelligent_practice");
					String title = item.getName();
					if (!TextUtils.isEmpty( EduPrefStore.getInstance().getCategoryName(HomeActivity_.this))) {
					}
					ActUtils.toExerciseAct(HomeActivity_.this, 0, 0, 0, 0, ExerciseActivity.TYPE_RANDOM,title, false);
					break;
				case "2":
					MobclickAgent.onEvent(HomeActivity_.this,"Chapter_practice");
					ActUtils.toChapterExerciseAct(HomeActivity_.this,item.getName(), false);
					break;
				case "3":
					ActUtils.toHotVideoAct(HomeActivity_.this,item.getName(), false);
					break;
				case "4":
					MobclickAgent.onEvent(HomeActivity_.this,"Bo_parsing");
					ActUtils.toHistoryRealAct(HomeActivity_.this, item.getName(), false);
					break;
				case "5":
					MobclickAgent.onEvent(HomeActivity_.this,"practice_test");
					ActUtils.toSimulExamAct(HomeActivity_.this, item.getName(), false);
					break;
				case "6":
					MobclickAgent.onEvent(HomeActivity_.this,"Practice_records");
					ActUtils.toExerciseRecordAct(HomeActivity_.this, false);
					break;
				case "7":
					ActUtils.toReviewProblemAct(HomeActivity_.this, false);
					break;
				case "8":
					ActUtils.toCollectListAct(HomeActivity_.this, false);
					break;
				case "9"://名师课程
					MobclickAgent.onEvent(HomeActivity_.this,"jingjiang_course");
					ActUtils.toExcellentCourseActivity(HomeActivity_.this, false);
					break;
				case "10"://扫描
					ActUtils.toQRScanAct(HomeActivity_.this, false);
					break;
				case "11"://强化教学
					ActUtils.toIntensivelyTeachAct(HomeActivity_.this,item.getName(), false);
					break;
				case "12"://高频考点
					ActUtils.toHighFrequencyAct(HomeActivity_.this,item.getName(), false);
					break;
				default:
					break;
				}
			}
		});
		// position indexes mData. Type 1 opens the course's video detail, passing isFree == 1 as a
		// boolean; type 2 opens course.url through whichever app handles the view intent; any
		// other type is ignored.
		hgvHomeRelativeCourse.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ExcellentCourse course = mData.get(position);
				if(course.type == 1) {
					String courseId = course.courseId;
					ActUtils.toVideoDetailAct(HomeActivity_.this, false,courseId, course.isFree == 1);
				} else if(course.type == 2) {
					Uri uri = Uri.parse(course.url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					HomeActivity_.this.startActivity(intent);
				}
			}
		});
		initHeader();
		initExerciseInfoLayout();
	}
	
	/**
	 * The top bar and the status bar both follow mScrollView. When the scroll crosses the top
	 * bar's valve, reach is true and the menu button and title get a background; passing 0 removes
	 * it again.
	 */
	private void initHeader() {
		ivOpenMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(HomeActivity_.this, "menu_bar");
				mDrawer.openDrawer(Gravity.LEFT);
			}
		});
		mTopBar.setObservableScrollView(mScrollView);
		mTopBar.setOnReachValveListener(new FadingTopBar.OnReachValveListener() {
			@Override
			public void onValve(boolean reach) {
				int bgResId =reach ? R.drawable.shape_home_top : 0;
				ivOpenMenu.setBackgroundResource(bgResId);
				mTvTitle.setBackgroundResource(bgResId);
			}
		});
		mStatusBar.setObservableScrollView(mScrollView);
	}
	
	/**
	 * Placeholder values shown until updatePraticeTotalData fills in real ones.
	 */
	private void initExerciseInfoLayout() {
		rlytExerciseInfoAccuracy.setInfo(getString(R.string.integrated_accuracy), "0%");
		rlytExerciseInfoDays.setInfo(getString(R.string.exercise_days), "0天");
		rlytExerciseInfoQuestionNum.setInfo(getString(R.string.exercise_question_num), "0道");
	}

	/**
	 * A drawer click stores the box and its category as current, updates title, badge and related
	 * courses, and closes the drawer; the reload itself happens in onDrawerClosed. At start-up the
	 * stored box id selects the matching box, or the first box becomes current when none is
	 * stored.
	 */
	private void initSlideMenuView() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				mCurrentCheckedBoxPosition = position;
				menuAdapter.setCheckItem(position);
				EduPrefStore.getInstance().setCurrentBoxId(HomeActivity_.this,""+ questionBoxes.get(position).getId());
				EduPrefStore.getInstance().setCurrentCategoryId(HomeActivity_.this,""+ questionBoxes.get(position).getCategory_id());
				mTvTitle.setText(questionBoxes.get(position).getName());
				updatePermission(position);
				mDrawer.closeDrawer(Gravity.LEFT);
				updateRelativeCourseView();
			}
		});
		// Needs a stored user; onCreate stops before this call when the user is missing.
		tvUserName.setText(UserHelper.getUser(this).Name);
		questionBoxes = new ArrayList<>();
		// The stored id list is wrapped in parentheses for the SQL IN clause in initMenuData, e.g.
		// 12,15 becomes (12,15). With no stored ids the drawer stays empty.
		String questionIds =  EduPrefStore.getInstance().getQuestionIds(this);
		if (!TextUtils.isEmpty(questionIds)) {
			String second_category_name =  EduPrefStore.getInstance().getCategoryName(this);
			String queryParam = "(" + questionIds + ")";
			initMenuData(second_category_name, queryParam);
			String SelectBoxId =  EduPrefStore.getInstance().getCurrentBoxId(this);
			if (!TextUtils.isEmpty(SelectBoxId)) {
				for (QuestionBox questionBox : questionBoxes) {
					// Box ids are Long, so the stored string is parsed before comparing; if no box
					// matches, nothing is selected and mCurrentCheckedBoxPosition keeps its
					// previous value.
					if (questionBox.getId().equals(Long.valueOf(SelectBoxId))) {
						questionBox.setIsSelected(true);
						mCurrentCheckedBoxPosition = questionBoxes.indexOf(questionBox);
						EduPrefStore.getInstance().setCurrentCategoryId(HomeActivity_.this,"" + questionBox.getCategory_id());
						mTvTitle.setText(questionBox.getName());
						break;
					}
				}
			} else {
				// With no stored box the first box becomes current, which relies on the query
				// having returned at least one box.
				questionBoxes.get(0).setIsSelected(true);
				EduPrefStore.getInstance().setCurrentBoxId(HomeActivity_.this,"" + questionBoxes.get(0).getId());
				EduPrefStore.getInstance().setCurrentCategoryId(HomeActivity_.this,"" + questionBoxes.get(0).getCategory_id());
				mTvTitle.setText(questionBoxes.get(0).getName());
			}
		}

		menuAdapter = new SlideMenuAdapter(HomeActivity_.this, questionBoxes);
		mListView.setAdapter(menuAdapter);
		// Permissions are then refreshed from the server, which may change the states just derived
		// from local data.
		paySuccessForPermission();
	}

	/**
	 * Loads the boxes with the given ids and clears their selection, leaving callers to select
	 * one. Each box's permission comes from the locally stored Permission for this user and box: 0
	 * free, 1 activated, 2 not activated. A missing record, or one whose getPermisson() is set,
	 * gives 0. Otherwise, with two or more PermissionTwo entries the box is 2 only if the first
	 * two are both false (true, false gives 1); with a single entry its flag picks 1 or 2.
	 */
	private void initMenuData(String categoryName, String queryParam) {
		mCategoryName.setText(categoryName);
		// queryParam is appended to the query text as is, so it must already be a parenthesised id
		// list.
		questionBoxes = QuestionBoxStorage.g().query("where _id in " + queryParam);
		int userid=UserHelper.getUserId(this);
		for(QuestionBox questionBox : questionBoxes){
			questionBox.setIsSelected(false);
			// The lookup key combines the user id and the box id through StringUtils.intToString.
			Permission permission=PermissionStorage.g().loadByUid(StringUtils.intToString(userid,questionBox.getId()));
			if(permission!=null){
				if(permission.getPermisson()!=null){
					questionBox.setPermission(0);
				}else{
					List<PermissionTwo> permissionTwos=permission.getPermissionTwos();
					if(permissionTwos.size()>1) {
						if(!permissionTwos.get(0).getPermission() && !permissionTwos.get(1).getPermission()){
							questionBox.setPermission(2);
						}else {
							questionBox.setPermission(1);
						}
					}else {
						if(permissionTwos.get(0).getPermission()){
							questionBox.setPermission(1);
						}else {
							questionBox.setPermission(2);
						}
					}
				}
			}else {
				questionBox.setPermission(0);
			}
		}
	}

	private void initPermissions() {
	}

	/**
	 * Called once by each banner, material and practice-total callback, on success or failure.
	 * Example: requestNum 3 drops to 2, 1, 0, and the third callback dismisses the loading
	 * indicator unless a chapter/knowledge update holds it open. Extra callbacks, such as from the
	 * onResume reload, push it below zero, which the <= 0 test still accepts.
	 */
	public void reduceNumToTiggerDismissLoading() {
		--requestNum;
		if (requestNum <= 0 && !mKeepLoadingForUpdateCKWhenFirstIn) {
			dismissLoading();
		}
	}

	// 轮播图
	public void loadBannerData(String subjectId) {
		// Replaces the banner pager's adapter with fresh data, stopping the auto-scroll timer
		// before the swap. A null or empty result, or a failure, shows one empty Banner with the
		// adapter's flag set to true; the dot indicator is attached only when more than one banner
		// exists.
		CommonDataLoader.getInstance().loadBannerData(this, this, String.valueOf(6),
				subjectId, String.valueOf(0), new IBaseLoadHandler() {
					@Override
					public void onDataBack(Object object) {
						reduceNumToTiggerDismissLoading();
						mLoopViewPager.stopImageTimerTask();
						mBannerData = (List<Banner>) object;
						if (mBannerData == null || mBannerData.size() <= 0) {
							mBannerData = new ArrayList<>();
							Banner banner = new Banner();
							mBannerData.add(banner);
							mImgAdapter = new ImgPagerAdapter(mBannerData, true, HomeActivity_.this);
						}else{
							mImgAdapter = new ImgPagerAdapter(mBannerData, false, HomeActivity_.this);
						}
						mLoopViewPager.setAdapter(mImgAdapter);
						if (mBannerData != null && mBannerData.size() > 1) {
							mIndicator.setViewPager(mLoopViewPager);
						}
					}

					@Override
					public void onDataFail(DataFailType status) { // 默认轮播图
						reduceNumToTiggerDismissLoading();
						Banner banner = new Banner();
						mBannerData = new ArrayList<>();
						mBannerData.add(banner);
						mImgAdapter = new ImgPagerAdapter(mBannerData, true, HomeActivity_.this);
						mLoopViewPager.setAdapter(mImgAdapter);
					}
				});
	}
	
	// 获取资料列表
	public void loadMaterialeListData() {
		// Caches a non-empty material list for the current category; an empty or failed result
		// keeps what is already stored. Both paths count the loading countdown down.
		CommonDataLoader.getInstance().loadMaterialeListDate(this,this,EduPrefStore.getInstance().getCurrentCategoryId(this), new IBaseLoadHandler(){
			@Override
			public void onDataBack(Object object) {
				reduceNumToTiggerDismissLoading();
				List<Materiale> materialeList = (List<Materiale>) object;
				if(materialeList != null && materialeList.size() > 0) {
					MaterialeStorage.g().saveMaterialeLists(materialeList);
				}
			}

			@Override
			public void onDataFail(DataFailType status) {
				reduceNumToTiggerDismissLoading();
			}
			
		});
	}

	// 测评总数和正确总数
	private void loadPraticeTotalData(String box_id) {
		// Fetches answered and wrong totals for a box, caches them per user and box, and shows
		// them with correct = answered - wrong, treating missing totals as 0. Example: 40 answered
		// and 10 wrong show 40 questions at 75% accuracy.
		CommonDataLoader.getInstance().loadTempPraticeTotalData(this, this,
				String.valueOf(box_id), new IBaseLoadHandler() {
					@Override
					public void onDataBack(Object object) {
						reduceNumToTiggerDismissLoading();
						TempPraticeTotal praticeTotal = (TempPraticeTotal) object;
						if (praticeTotal == null || praticeTotal.total_answer == null || praticeTotal.total_wrong == null){
							if (praticeTotal == null) {
								praticeTotal = new TempPraticeTotal();
							}
							praticeTotal.total_answer = new TotalAnswer();
							praticeTotal.total_answer.total = 0;
							praticeTotal.total_wrong = new TotalWrong();
							praticeTotal.total_wrong.total = 0;
						}
						PraticeTotalStorage.g().save(praticeTotal,UserHelper.getUserId(HomeActivity_.this),String.valueOf(box_id));
						updatePraticeTotalData(praticeTotal.total_answer.total,praticeTotal.total_answer.total - praticeTotal.total_wrong.total);
					}

					@Override
					public void onDataFail(DataFailType status) {
						reduceNumToTiggerDismissLoading();
						// Without network the cached totals of the box currently stored in
						// preferences are shown instead; other failures leave the tiles unchanged.
						switch (status) {
							case DATA_NO_NET:
								List<PraticeTotal> praticeTotal = PraticeTotalStorage.g().queryPraticeTotalByUserIdAndBoxId(UserHelper.getUserId(HomeActivity_.this), EduPrefStore.getInstance().getCurrentBoxId(HomeActivity_.this));
								if (praticeTotal != null && praticeTotal.size() > 0) {
									if (praticeTotal.get(0).getTotal_answer() != null && praticeTotal.get(0).getTotal_wrong() != null) {
										updatePraticeTotalData(praticeTotal.get(0).getTotal_answer(), praticeTotal.get(0).getTotal_answer() - praticeTotal.get(0).getTotal_wrong());
									}
								}
								break;
							default:
								break;
						}
					}
				});
	}

	/**
	 * Decides which drawer boxes have newer chapter/knowledge data on the server. Each box is
	 * first marked false, so the map has an entry for every box before the reply arrives. A box
	 * with no stored version is seeded with 0.9 and saved, so any server version above 0.9 marks
	 * it stale.
	 */
	private void loadBoxesHasChapterAndKnowledgeUpdate() {
		mBoxToHasCKUpdateMap.clear();
		for(int i = 0; i < questionBoxes.size(); i++) {
			mBoxToHasCKUpdateMap.put(questionBoxes.get(i).getId(), false);
		}
		
		//请求题库的章节和知识点的最新版本
		Long[] boxIdArr = new Long[questionBoxes.size()];
		for(int i = 0; i < questionBoxes.size(); i++) {
			boxIdArr[i] = questionBoxes.get(i).getId();
		}
		
		CommonDataLoader.getInstance().loadLatestVersion(boxIdArr, this, this, new IBaseLoadHandler() {
			@Override
			public void onDataBack(Object object) {
				mBoxIdToNewVersionMap = (HashMap<Long, Double>) object;
				
				//遍历请求到的题库的最新版本的章节与知识点，然后本地读取旧版本进行对比
				for(Map.Entry<Long, Double> entry : mBoxIdToNewVersionMap.entrySet()) {
					Long boxId = entry.getKey();
					BoxVersion oldBoxVersion = BoxVersionStorage.g().load(boxId);
					if(oldBoxVersion == null) {
						oldBoxVersion = new BoxVersion(boxId, 0.9D);
						BoxVersionStorage.g().save(oldBoxVersion);
					}
					LogUtils.d(HomeActivity_.this, "oldBoxVersion="+oldBoxVersion.toString()+", \nnewOne="+ String.valueOf(entry.getKey())+":"+String.valueOf(entry.getValue()));
					if(entry.getValue() > oldBoxVersion.getVersion()) {
						mBoxToHasCKUpdateMap.put(boxId, true);
					} else {
						mBoxToHasCKUpdateMap.put(boxId, false);
					}
				}
				
				// For a stale current box the loading indicator stays up through
				// mKeepLoadingForUpdateCKWhenFirstIn and the background service starts; otherwise
				// only a pending reselection from course management needs the indicator closed.
				if(mBoxToHasCKUpdateMap.get(Long.valueOf(EduPrefStore.getInstance().getCurrentBoxId(HomeActivity_.this)))) {
					mKeepLoadingForUpdateCKWhenFirstIn = true;
					showLoading();
					ToastUtils.showShort(getApplicationContext(), "正在获取最新数据，请稍后...");
					startUpdateChapterAndKnowledgeService(EduPrefStore.getInstance().getCurrentBoxId(HomeActivity_.this), EduPrefStore.getInstance().getCurrentCategoryId(HomeActivity_.this));
				} else {
					if(mReSelectBox) {
						dismissLoading();
						mReSelectBox = false;
					}
				}
			}
			
			@Override
			public void onDataFail(DataFailType status) {
				LocalLog.w(this, "loadBoxesHasChapterAndKnowledgeUpdate fail");
				// On failure each box keeps its false mark, so no update is started.
				if(mReSelectBox) {
					dismissLoading();
					mReSelectBox = false;
				}
			}
		});
	}
	
	/**
	 * Asks for one locked paper (from 0, rows 1, is_lock 1) of the given paper type in the current
	 * box and sets the pro flag of the grid item with id itemId. The flag becomes true when at
	 * least one paper comes back, and false when the list is empty, null or the request fails.
	 * Without a current box nothing is requested.
	 */
	private void loadPro(String paperType, final String itemId) {
		if (Strings.isNullOrEmpty(preCheckedBoxId)) {
			return;
		}
		Map<String, String> param = new HashMap<String, String>();
		param.put("token", UserHelper.getUser(this).Passport);
		param.put("boxId", preCheckedBoxId);
		param.put("paper_type", paperType);
		param.put("from", "0");
		param.put("rows", "1");
		param.put("is_lock", "1");
		CourseDataLoader.getInstance().getPaperList(getApplicationContext(),this,new IBaseLoadHandler() {
			@Override
			public void onDataBack(Object object) {
				if (object != null) {
					List<PaperInfo> paperInfos = (List<PaperInfo>) object;
					if (paperInfos.size() != 0) {
						for(HomeItem item : homeItems) {
							if (item.getId().equals(itemId)) {
								item.setPro(true);
								adapter.notifyDataSetChanged();
								break;
							}
						}
					} else {
						// Empty and null results reuse the failure path, so all three cases clear
						// the flag the same way.
						onDataFail(DataFailType.DATA_EMPTY);
					}
				} else {
					onDataFail(DataFailType.DATA_FAIL);
				}
			}

			@Override
			public void onDataFail(DataFailType status) {
				for(HomeItem item : homeItems) {
					if (item.getId().equals(itemId)) {
						item.setPro(false);
						adapter.notifyDataSetChanged();
						break;
					}
				}
			}
		},param);
	}

	/**
	 * Pairs each paper type with the grid item whose pro flag it controls; items 5 and 4 are
	 * always queried, items 11 and 12 only when the current grid contains them.
	 */
	private void loadPaperList() {
		loadPro("3", "5");
		loadPro("2", "4");
		for (HomeItem item : homeItems) {
			if (item.getId().equals("11")) {//强化教学
				loadPro("5", "11");
			} else if (item.getId().equals("12")) {//高频考点
				loadPro("6", "12");
			}
		}
	}

	// 刷新累计答题，准确率和天数
	private void updatePraticeTotalData(int totalNum, int currect) {
		// Accuracy is an integer percentage clamped to 0–100, and stays 0 when nothing was
		// answered or the correct count is negative. Example: 7 correct of 9 gives 700 / 9 = 77%.
		// The day count comes from stored practice records for the user and the current box.
		int accuracy = 0;
		if (totalNum > 0 && currect >= 0) {
			accuracy = currect * 100 / totalNum;
			if (accuracy > 100) {
				accuracy = 100;
			}
			if (accuracy < 0) {
				accuracy = 0;
			}
		}
		rlytExerciseInfoAccuracy.setInfo(accuracy + "%");
		rlytExerciseInfoQuestionNum.setInfo(totalNum + "道");
		rlytExerciseInfoDays.setInfo(
			PraticeTotalStorage.g().quertPraticeTotalExerciseDay(UserHelper.getUserId(HomeActivity_.this),
        	EduPrefStore.getInstance().getCurrentBoxId(HomeActivity_.this)) + "天");
	}

	/**
	 * The grid's item ids come from home_item_id_config.properties under the key prefix +
	 * secondCategoryId; those ids select HomeItem rows, sorted ascending by their order string,
	 * which must parse as an integer. The adapter is replaced only when at least one item results.
	 */
	private void updateMenuView() {
		String homeItemIds = PropertiesUtils.getInstance().getProperties(this, "home_item_id_config.properties").getProperty(PropertiesUtils.getInstance().getPrefix() + secondCategoryId);
		homeItems = HomeItemStorage.g().queryHomeItemListsByIds(homeItemIds);
		Collections.sort(homeItems, new Comparator<HomeItem>() {
			@Override
			public int compare(HomeItem lhs, HomeItem rhs) {
				int lOrder = Integer.valueOf(lhs.getOrder());
				int rOrder = Integer.valueOf(rhs.getOrder());
				return lOrder - rOrder;
			}
		});
		if (homeItems != null && homeItems.size() > 0) {
			adapter = new HomeMenuAdapter(homeItems, this);
			mGridView.setAdapter(adapter);
		}
	}
	
	/**
	 * Builds the related-course strip. video_good_id.properties maps the current category id to a
	 * comma list whose i-th entry belongs to the i-th course of the bundled course JSON. An entry
	 * of "0" skips that course, any other value becomes its courseId, and "-1" on a type-2 course
	 * also takes the URL from the property keyed by secondCategoryId. Example: "101,0,-1" keeps
	 * courses 0 and 2 and skips 1. The kept courses are then sorted by ExcellentCourse's own
	 * ordering.
	 */
	private void updateRelativeCourseView() {
		String categoryId = EduPrefStore.getInstance().getCurrentCategoryId(this);
		Properties properties = PropertiesUtils.getInstance().getProperties(this, "video_good_id.properties");
		// Each early return hides the section together with its dividers and shows the bottom
		// advert instead.
		if(properties == null || StringUtils.isEmpty(categoryId)) {
			changeRelativeCourseVisiblity(View.GONE);
			return;
		}
		String ids = properties.getProperty(categoryId, "");
		if(StringUtils.isEmpty(ids)) {
			changeRelativeCourseVisiblity(View.GONE);
			return;
		}

		courseIds = ids.split(",");
		if(courseIds.length < 1) {
			changeRelativeCourseVisiblity(View.GONE);
			return;
		}

		mAllCourseList = parseCourseListJsonData();
		mData = new ArrayList<>();
		if(mAllCourseList != null && mAllCourseList.size() != 0) {
			for (int i = 0; i < courseIds.length; i ++) {
				String courseId = courseIds[i];
				if(!courseId.equals("0")) {
					ExcellentCourse course = mAllCourseList.get(i);
					if(course.type == 2 && courseId.equals("-1")) {
						course.url = properties.getProperty(secondCategoryId);
					}
					course.courseId = courseId;
					mData.add(course);
				}
			}
		}
		Collections.sort(mData);
		if(mData.size() > 0) {
			changeRelativeCourseVisiblity(View.VISIBLE);
			relativeCourseAdapter = new ExcellentCourseListAdapter(this, mData);
			hgvHomeRelativeCourse.setAdapter(relativeCourseAdapter);
		} else {
			changeRelativeCourseVisiblity(View.GONE);
		}
	}
	
	/**
	 * Shows or hides the related-course title, both dividers and the grid together, and the bottom
	 * advert the opposite way. The advert gets this activity as click listener only when the
	 * current box's permission is 2, sending the click to the payment page through onClick.
	 */
	private void changeRelativeCourseVisiblity(int visible) {
		mTvRelativeCourse.setVisibility(visible);
		mDivider4.setVisibility(visible);
		mDivider5.setVisibility(visible);
		hgvHomeRelativeCourse.setVisibility(visible);
		mBottomAdvert.setVisibility(visible == View.VISIBLE ? View.GONE : View.VISIBLE);
		QuestionBox box = questionBoxes.get(mCurrentCheckedBoxPosition);
		if(box != null) {
			if(box.getPermission().intValue() == 2) {
				mBottomAdvert.setOnClickListener(this);
			}
		}
	}
	
	/**
	 * Reads the bundled course list through ResourceHelper.getDecodedData as UTF-8 JSON into a
	 * list of ExcellentCourse. Any exception is printed and yields null, which
	 * updateRelativeCourseView treats as no courses.
	 */
	private List<ExcellentCourse> parseCourseListJsonData() {
		List<ExcellentCourse> list = null;
		try {
			Gson gson = new Gson();
	        Type listType = new TypeToken<ArrayList<ExcellentCourse>>() {}.getType();
	        InputStreamReader streamReader = new InputStreamReader(ResourceHelper.getDecodedData(this, ResourceHelper.HOME_ITEM_JSON_DATA + File.separator + ResourceHelper.EXCELLENT_COURSE_LIST_JOSN_NAME), "UTF-8");
			list = gson.fromJson(streamReader , listType);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return list;
	}
	
	/**
	 * Shows the box's state on the badge. Only state 2 shows the arrow and makes the badge
	 * clickable, leading to the payment page through onClick; values outside 0–2 leave the badge
	 * as it was.
	 */
	private void updatePermission(int position){
		QuestionBox questionBox=questionBoxes.get(position);
		switch (questionBox.getPermission()){
			case 0://免费
				tvActivated.setChecked(false);
				tvActivated.setText(getString(R.string.free));
				mIvUnactivatedRightArrow.setVisibility(View.GONE);
				tvActivated.setOnClickListener(null);
				break;
			case 1://已激活
				tvActivated.setChecked(true);
				tvActivated.setText(getString(R.string.activated));
				mIvUnactivatedRightArrow.setVisibility(View.GONE);
				tvActivated.setOnClickListener(null);
				break;
			case 2://未激活
				tvActivated.setChecked(false);
				tvActivated.setText(getString(R.string.nun_activated));
				mIvUnactivatedRightArrow.setVisibility(View.VISIBLE);
				tvActivated.setOnClickListener(this);
				break;
			default:
				break;
		}
	}

	/**
	 * Refreshes permissions from the server for every box in local storage, not only the drawer's,
	 * sent as a comma list: ids 12 and 15 give "12,15" once the trailing comma is removed. With no
	 * stored boxes no request is made. A full-screen loading fragment covers the request, and a
	 * failure only shows a toast.
	 */
	private void paySuccessForPermission() {
		List<QuestionBox> questiones = QuestionBoxStorage.g().loadAll();
		StringBuffer permissionids = new StringBuffer();
		for (QuestionBox questionBox : questiones) {
			permissionids.append(questionBox.getId() + ",");
		}
		if (permissionids.length() != 0) {
			permissionids.deleteCharAt(permissionids.length() - 1);
			showDialogFragment(BaseFullLoadingFragment.class);
			Map<String, String> param = new HashMap<>();
			param.put("token",UserHelper.getUser(this).Passport);
			param.put("box_ids",permissionids.toString());
			CourseDataLoader.getInstance().getPermissions(getApplicationContext(), this, new IBaseLoadHandler() {
				@Override
				public void onDataBack(Object data) {
					dismissDialogFragment(BaseFullLoadingFragment.class);
					if (data != null) {
						List<Permission> permissions = (List<Permission>) data;
						Map<Integer,Permission> mapPermission=new HashMap<>();
						for(Permission paperInfo : permissions){
							mapPermission.put(paperInfo.getId(),paperInfo);
						}
						// Same mapping as initMenuData, but a drawer box missing from the reply
						// becomes free (0). The adapter, the badge and, through
						// PAY_SUCCESS_PERMISSION_UPDATE_DONE, other subscribers then receive the
						// new states.
						for (QuestionBox questionBox : questionBoxes) {
							// Permission ids are Integer keys, so the Long box id is narrowed with
							// intValue for the lookup.
							Permission permission = mapPermission.get(questionBox.getId().intValue());
							if(permission!=null){
								if(permission.getPermisson()!=null){
									questionBox.setPermission(0);
								}else{
									List<PermissionTwo> permissionTwos=permission.getPermissionTwos();
									if(permissionTwos.size()>1) {
										if(!permissionTwos.get(0).getPermission() && !permissionTwos.get(1).getPermission()){
											questionBox.setPermission(2);
										}else {
											questionBox.setPermission(1);
										}
									}else {
										if(permissionTwos.get(0).getPermission()){
											questionBox.setPermission(1);
										}else {
											questionBox.setPermission(2);
										}
									}
								}
							}else {
								questionBox.setPermission(0);
							}
						}
						menuAdapter.setData(questionBoxes);
						updatePermission(mCurrentCheckedBoxPosition);
						EventBus.getDefault().post(new PayMessage(PayMessage.Type.PAY_SUCCESS_PERMISSION_UPDATE_DONE));
					}
				}

				@Override
				public void onDataFail(DataFailType status) {
					dismissDialogFragment(BaseFullLoadingFragment.class);
					ToastUtils.showShort(getApplicationContext(), "获取权限失败");
				}
			}, param);
		}
	}
	
	/**
	 * Hands the box and category to BackgroundMultiTaskService; this screen learns the outcome
	 * only through the CommonMessage handler, which calls onChapterAndKnowledgeUpdateFinish.
	 */
	private void startUpdateChapterAndKnowledgeService(String boxId, String categoryId) {
		Intent intent = new Intent(this, BackgroundMultiTaskService.class);
		intent.putExtra("boxId", boxId);
		intent.putExtra("categoryId", categoryId);
		startService(intent);
	}

	/**
	 * REQUEST_CODE returns from course management with the chosen category name and box ids. A
	 * non-empty id list rebuilds the drawer, makes its first box current and re-runs the version
	 * check. Loading then stays up until that check's callback sees mReSelectBox.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (REQUEST_CODE == requestCode) {
			if (data != null) {
				String second_category_name = data.getStringExtra("second_category_name");
				String question_ids = data.getStringExtra("question_ids");
				String queryParam = "(" + question_ids + ")";
				// An empty id list only shows a toast; the drawer keeps its boxes.
				if(TextUtils.isEmpty(question_ids)) {
					ToastUtils.showShort(getApplicationContext(), "请选择题库后再进行激活");
				} else {
					initMenuData(second_category_name, queryParam);
					EduPrefStore.getInstance().setCurrentBoxId(this,"" + questionBoxes.get(0).getId());
					EduPrefStore.getInstance().setCurrentCategoryId(this,"" + questionBoxes.get(0).getCategory_id());
					mTvTitle.setText(questionBoxes.get(0).getName());
					questionBoxes.get(0).setIsSelected(true);
					mCurrentCheckedBoxPosition = 0;
					menuAdapter.setData(questionBoxes);
					loadBoxesHasChapterAndKnowledgeUpdate();
					showLoading();
					mReSelectBox = true;
					updatePermission(0);
				}
			}
			// A changed second category rebuilds the grid, which must happen before loadPaperList
			// walks homeItems.
			if (!secondCategoryId.equals(EduPrefStore.getInstance().getSecondCategory(this))) {
				mCurrentCheckedBoxPosition = 0;
				secondCategoryId = EduPrefStore.getInstance().getSecondCategory(this);
				updateMenuView();
			}
			updateRelativeCourseView();
			loadPaperList();
		} else if(requestCode == DownloadFileHelper.REQUEST_CODE_OPEN_APK) {
			// Returning from the APK install screen with data counts as declining the upgrade.
			if(data != null) {
				mUpgradePolicy.userDoNotUpgrade();
			}
		}
	}

	/**
	 * Ends a chapter/knowledge update of the current box. On failure the box stays marked stale,
	 * so closing the drawer on it tries again. On success its new server version is stored, so the
	 * next version check no longer finds it stale. In both cases the current box becomes
	 * preCheckedBoxId and its three data sets reload.
	 */
	private void onChapterAndKnowledgeUpdateFinish(boolean sucess) {
		mBoxToHasCKUpdateMap.put(Long.valueOf(EduPrefStore.getInstance().getCurrentBoxId(HomeActivity_.this)), !sucess);
		preCheckedBoxId = EduPrefStore.getInstance().getCurrentBoxId(HomeActivity_.this);
		showLoading();
		// Loads still counted as pending are cancelled by this activity's request tag before the
		// countdown is reset to 3 for the new round.
		if(requestNum > 0) {
			HttpUtils.cancelCallsWithTag(HttpUtils.getOkHttpClient(), getEnvironmentTag());
		 }
		requestNum = 3;
		loadPraticeTotalData(preCheckedBoxId);
		loadBannerData(EduPrefStore.getInstance().getCurrentCategoryId(this));
		loadMaterialeListData();
		if(sucess) {
			BoxVersion boxVersion = new BoxVersion(Long.valueOf(preCheckedBoxId), mBoxIdToNewVersionMap.get(Long.valueOf(preCheckedBoxId)));
			BoxVersionStorage.g().save(boxVersion);
		}
		
		// Cleared last, so the new round's countdown can close the loading indicator.
		mKeepLoadingForUpdateCKWhenFirstIn = false;
	}

	/**
	 * EventBus calls onEventMainThread handlers on the main thread; message types other than the
	 * two below are ignored.
	 */
	public void onEventMainThread(CommonMessage message) {
		switch (message.type) {
			case ON_UPDATE_SUCCESS:
				onChapterAndKnowledgeUpdateFinish(true);
				ToastUtils.showShort(getApplicationContext(), "更新成功");
				break;
			case ON_UPDATE_FAIL:
				onChapterAndKnowledgeUpdateFinish(false);
				ToastUtils.showShort(getApplicationContext(), "更新失败");
				break;
		}
	}

	/**
	 * Both payment types re-fetch permissions; PAY_SUCCESS_PERMISSION_UPDATE_DONE, posted by
	 * paySuccessForPermission itself, matches no case, so no loop arises.
	 */
	public void onEventMainThread(PayMessage msg) {
		switch (msg.type) {
		case PAY_SUCCESS:
		case WX_PAY_SUCCESS:
			paySuccessForPermission();
			break;
		}
	}

	/**
	 * Drives the download progress popup. START shows it with the version string unless it is
	 * already showing, PROGRESS_CHANGED passes the integer under "progress", and FINISH dismisses
	 * it. Progress and finish are ignored while the popup is not showing.
	 */
	public void onEventMainThread(UpgradeMessage msg) {
		switch (msg.type) {
			case DOWNLOAD_FINISH: {
				if (mUpdatingTipPopupWindow != null && mUpdatingTipPopupWindow.isShowing()) {
					mUpdatingTipPopupWindow.dismiss();
				}
			}
			break;
			case DOWNLOAD_PROGRESS_CHANGED: {
				if (mUpdatingTipPopupWindow != null && mUpdatingTipPopupWindow.isShowing()) {
					int progress = (Integer) msg.get("progress");
					mUpdatingTipPopupWindow.setProgress(progress);
				}
			}
			break;
			case DOWNLOAD_START: {
				if(mUpdatingTipPopupWindow != null && mUpdatingTipPopupWindow.isShowing()){

				}else {
					String versionId = (String) msg.get("version");
					showUpdatingTipPopupWindow(versionId);
				}
			}
			break;
		}
	}
	
	/**
	 * The pending QR target is read and cleared before launching, so it is acted on at most once.
	 */
	private void checkWannaGoToQrSolution() {
		String wannaGoToQrSolution = EduPrefStore.getInstance().getWannaGoToQrSolution(this);
		EduPrefStore.getInstance().setWannaGoToQrSolution(this,"");
		if(!TextUtils.isEmpty(wannaGoToQrSolution)) {
			QrScanHelper.launchQrSolutionActivity(this, wannaGoToQrSolution, false);
		}
	}

	/**
	 * Back presses are handled in order. A download in progress swallows the press, the update
	 * prompt is dismissed as declined, and the praise prompt is dismissed. Otherwise two presses
	 * within 2000 ms exit: presses at 0 ms and 1500 ms exit, while at 0 ms and 2500 ms the second
	 * only repeats the hint and restarts the window. Other keys get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (mUpdatingTipPopupWindow != null && mUpdatingTipPopupWindow.isShowing()) {// 正在更新弹出框
			} else if (mUpdateTipPopupWindow != null && mUpdateTipPopupWindow.isShowing()) {// 更新弹出框
				mUpdateTipPopupWindow.dismiss();
				mUpgradePolicy.userDoNotUpgrade();
			} else if (mPraiseTipPopupWindow != null && mPraiseTipPopupWindow.isShowing()) { // 点赞赏弹出框
				mPraiseTipPopupWindow.dismiss();
			} else {
				if ((System.currentTimeMillis() - exitTime) > 2000) {
					ToastUtils.show(this, "再按一次退出应用", Toast.LENGTH_SHORT);
					exitTime = System.currentTimeMillis();
				} else {
					finish();
					BaseApplication.getInstance().finishActivity();
				}
			}
		} else {
			consumed = super.onKeyDown(keyCode, event);
		}

		return consumed;
	}

	/**
	 * Created once, sized to the screen and reused. It is shown only when not already visible, and
	 * a failure to show is printed rather than raised.
	 */
	private void showPraiseTipPopupWindow() {
		if(mPraiseTipPopupWindow == null) {
			Display display = getWindowManager().getDefaultDisplay();
			int screenHeight = display.getHeight();
			int screenWidth = display.getWidth();
			mPraiseTipPopupWindow = new PraiseTipPopupWindow
					(PraiseTipPopupWindow.provideContent(this,R.layout.layout_popup_prase_tip),
							screenWidth, screenHeight, false);
			mPraiseTipPopupWindow.setPraiseListener(new PraiseTipPopupWindow.PraiseListener() {
				
				@Override
				public void onYesClick(View v) {
					mPraiseTipPopupWindow.dismiss();
					//点击点赞，应该比较久之后再弹了
					EduPrefStore.getInstance().setPraiseHiddenPeriodicity(HomeActivity_.this, 5);
					// Opening the store page fails when no app handles market links; the exception
					// becomes a toast.
					try {
						MobclickAgent.onEvent(HomeActivity_.this, "good_reputation");
						//跳转到应用市场
						Uri uri = Uri.parse("market://details?id=" + getPackageName());
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					} catch (Exception e) {
						ToastUtils.showShort(getApplicationContext(), "您还未安装任何应用市场");
						LogUtils.e(this,  "feedback error", e);
					}
				}

				@Override
				public void onNoClick(View v) {
					mPraiseTipPopupWindow.dismiss();
					MobclickAgent.onEvent(HomeActivity_.this, "feedback");
					//跳转到意见反馈
					ActUtils.toFeedBackAct(HomeActivity_.this, false);
				}
				
				@Override
				public void onCloseClick(View v) {
					mPraiseTipPopupWindow.dismiss();
				}
			});
		}

		if (!mPraiseTipPopupWindow.isShowing()) {
			try {
				mPraiseTipPopupWindow.showAtLocation(mRyltContainer, Gravity.CENTER, 0, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Cannot be cancelled: confirming closes the app through BaseApplication, and cancelling
	 * reopens the update popup if it exists.
	 */
	private void showTipsWhenCloseApp() {
		DialogUtil.showAlertDialog(this, "提示", "取消更新将会退出应用，确认退出？",
				"退出", "取消", new Runnable() {

					@Override
					public void run() {
						BaseApplication.getInstance().finishActivity();
					}
				}, new Runnable() {

					@Override
					public void run() {
						if(mUpdateTipPopupWindow != null) {
							showUpdateTipPopupWindowInner();
						}
					}
				}).setCancelable(false);
	}

	/**
	 * Creates the update popup once; desc, title and size are applied only on creation, so later
	 * calls show the first texts. The yes button calls userUpgrage, while no and close call
	 * userDoNotUpgrade.
	 */
	private void showUpdateTipPopupWindow(String desc, final String title, String apkSize) {
		if(mUpdateTipPopupWindow == null) {
			Display display = getWindowManager().getDefaultDisplay();
			int screenHeight = display.getHeight();
			int screenWidth = display.getWidth();
			mUpdateTipPopupWindow = new UpdateTipPopupWindow
					(UpdateTipPopupWindow.provideContent(this,R.layout.layout_popup_update_tip),
							screenWidth, screenHeight, false);
			mUpdateTipPopupWindow.setTvDesc(desc);
			mUpdateTipPopupWindow.setTvTitle(title);
			mUpdateTipPopupWindow.setTvApkSize(apkSize);
			mUpdateTipPopupWindow.setPraiseListener(new UpdateTipPopupWindow.PraiseListener() {
				@Override
				public void onYesClick(View v) {
					MobclickAgent.onEvent(HomeActivity_.this, "Cancel_Upgrade");
					mUpdateTipPopupWindow.dismiss();
					LogUtils.e(HomeActivity_.this, "onYesClick...............................");
					mUpgradePolicy.userUpgrage();
				}

				@Override
				public void onNoClick(View v) {
					MobclickAgent.onEvent(HomeActivity_.this,"Instant_Upgrade");
					mUpdateTipPopupWindow.dismiss();
					mUpgradePolicy.userDoNotUpgrade();
				}

				@Override
				public void onCloseClick(View v) {
					mUpdateTipPopupWindow.dismiss();
					mUpgradePolicy.userDoNotUpgrade();
				}
			});
		}

		showUpdateTipPopupWindowInner();
	}
	
	/**
	 * Requires mUpdateTipPopupWindow to exist; showTipsWhenCloseApp checks this before calling.
	 */
	private void showUpdateTipPopupWindowInner() {
		if (!mUpdateTipPopupWindow.isShowing()) {
			try {
				mUpdateTipPopupWindow.showAtLocation(mRyltContainer, Gravity.CENTER, 0, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Created once, so the version text is set only on creation; outside touches are disabled.
	 */
	private void showUpdatingTipPopupWindow(String versionName) {
		if(mUpdatingTipPopupWindow == null) {
			Display display = getWindowManager().getDefaultDisplay();
			int screenHeight = display.getHeight();
			int screenWidth = display.getWidth();
			mUpdatingTipPopupWindow = new UpdatingTipPopupWindow
					(UpdatingTipPopupWindow.provideContent(this,R.layout.layout_popup_updating_tip),
							screenWidth, screenHeight, false);
			//设置弹出框版本
			mUpdatingTipPopupWindow.setVersion(versionName);
			//设置弹出框点击其他地方禁止
			mUpdatingTipPopupWindow.setOutsideTouchable(false);
		}

		if (!mUpdatingTipPopupWindow.isShowing()) {
			try {
				mUpdatingTipPopupWindow.showAtLocation(mRyltContainer, Gravity.CENTER, 0, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Receives clicks only from the badge in state 2 and from the bottom advert, where this
	 * activity is registered as listener; both open the payment page.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_activated:
			case R.id.iv_bottom_advert:
				ActUtils.toPayWebAct(HomeActivity_.this, false);
				break;
		}
	}
	
	/**
	 * Handles the drawer's menu rows by view id. Course management is started for a result with
	 * REQUEST_CODE, which brings the choice back to onActivityResult.
	 */
	public void onMenuClick(View view) {
		switch (view.getId()) {
			case R.id.manger_rlt:
				MobclickAgent.onEvent(this, "Course_management");
				ActUtils.toCourseMangerAct(this, REQUEST_CODE, false);
				break;
			case R.id.tiku_rlt:
				MobclickAgent.onEvent(this, "Activate");
				ActUtils.toPayWebAct(this, false);
				break;
			case R.id.llt_setting:
				MobclickAgent.onEvent(this, "set");
				ActUtils.toSettingAct(this, false);
				break;
			case R.id.llt_feedback:
				// This row opens AppRecommendActivity with a fixed page address.
				Intent intent = new Intent(this, AppRecommendActivity.class);
				intent.putExtra("url","http://m.appmaker.example/download/app/index.html");
				startActivity(intent);
				break;
		}
	}


	//-----------------公告相关
	private void updateAnnounceList() {
		// Merges local and server announcements for the user and stores the merged list in place
		// of the old one; the local list is read before removeAllByUid deletes it. The stored list
		// is then checked for one to show even when the request fails.
		CommonDataLoader.getInstance().loadAnnounceData(this, this, new IBaseLoadHandler() {
			@Override
			public void onDataBack(Object data) {
				List<Announce> serverAnnounceArray = (List<Announce>) data;
				long uid = UserHelper.getUserId(HomeActivity_.this);
				List<Announce> localAnnounceArray = AnnounceStorage.g().getAllByUid(uid);
				AnnounceStorage.g().removeAllByUid(uid);
				List<Announce> announceList = AnnounceStorage.g().compareLocalAndServer(localAnnounceArray, serverAnnounceArray);
				AnnounceStorage.g().saveAnnounceList(announceList, uid);
				checkAnnounceNeedPop();// 检测是否需要弹框
			}

			@Override
			public void onDataFail(DataFailType status) {
				checkAnnounceNeedPop();
			}
		});
	}

	//公告是否弹框
	private void checkAnnounceNeedPop(){
		// Shows the announcement that AnnounceStorage returns as top for this user; with none,
		// nothing appears.
		Announce top=AnnounceStorage.g().getTopAnnounce(UserHelper.getUserId(HomeActivity_.this));
		if(top!=null) {
			showAnnounce(top);
		}
	}
	//弹框
	private void showAnnounce(final Announce top) {
		// The dialog can be closed only through its button, which opens the detail screen and
		// marks the announcement read in the database. The width is set after show() to the screen
		// width minus 100 px, e.g. 980 px on a screen 1080 px wide.
		if(top==null){
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity_.this);
		View v = LayoutInflater.from(this).inflate(R.layout.announcedialog, null);
		builder.setView(v);
		final Dialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		TextView tv = (TextView) v.findViewById(R.id.dialog_title);
		TextView btn = (TextView) v.findViewById(R.id.dialog_btn);
		tv.setText(top.getTitle());
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				launchDetailAct(top);
				Announce topAnnounce = AnnounceStorage.g().getAnnounceBySerialId(top.getSerial_id());
				topAnnounce.setIs_read(true);
				BaseApplication.getDbProxy().getAnnounceDao().update(topAnnounce);
				dialog.dismiss();
			}
		});
		dialog.show();
		Display display = getWindowManager().getDefaultDisplay();
		int screenWidth = display.getWidth();
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = screenWidth - 100;
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(params);
	}
	//跳转
	private void launchDetailAct(Announce bean){
		// push_time is read as epoch milliseconds and formatted as year-month-day hours:minutes in
		// the device's default time zone.
		Intent intent = new Intent();
		intent.setClass(this, AnnounceDetailActivity.class);
		intent.putExtra("title", bean.getTitle());
		//设置日期格式  
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date d = new Date(bean.getPush_time());
		String dateStr = df.format(d);
		intent.putExtra("pushtime", dateStr);
		intent.putExtra("content", bean.getContent());
		startActivity(intent);
	}
}
