/*
 * Splash screen that decides where the app goes at launch. onCreate starts a once-a-day automatic
 * login and posts a delayed message. When that message fires, startApplication upgrades the
 * database if a flag says so, and seeds chapter, knowledge and home-item data from bundled JSON
 * when the tables are empty or stale. It then routes to the guide, login, phone verification,
 * course selection or home screen. The login callback and the delayed routing share
 * mAutoLoginFailed, which is read only on the first launch of a version.
 */
package com.android.tiku.architect.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import butterknife.ButterKnife;

import com.android.res.app_res.ResourceHelper;
import com.android.tiku.architect.R;
import com.android.tiku.architect.common.base.BaseActivity;
import com.android.tiku.architect.common.base.BaseApplication;
import com.android.tiku.architect.dataloader.UserDataLoader;
import com.android.tiku.architect.dataloader.base.DataFailType;
import com.android.tiku.architect.dataloader.base.IBaseLoadHandler;
import com.android.tiku.architect.model.User;
import com.android.tiku.architect.model.wrapper.ChapterAndKnowledge;
import com.android.tiku.architect.service.YYPushService;
import com.android.tiku.architect.storage.ChapterStorage;
import com.android.tiku.architect.storage.HomeItemStorage;
import com.android.tiku.architect.storage.KnowledgeStorage;
import com.android.tiku.architect.storage.bean.Chapter;
import com.android.tiku.architect.storage.bean.HomeItem;
import com.android.tiku.architect.storage.bean.Knowledge;
import com.android.tiku.architect.storage.migration.EduOpenHelper;
import com.android.tiku.architect.storage.sp.EduPrefStore;
import com.android.tiku.architect.utils.ActUtils;
import com.android.tiku.architect.utils.LogUtils;
import com.android.tiku.architect.utils.Manifest;
import com.android.tiku.architect.utils.PropertiesUtils;
import com.android.tiku.architect.utils.SpUtils;
import com.android.tiku.architect.utils.UserHelper;
import com.android.tiku.architect.utils.helper.QrScanHelper;
import com.android.tiku.architect.utils.local_log.LocalLog;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WelcomeActivity extends BaseActivity {
    /**
     * Created as a field on the UI thread, so it runs on the main looper. Any message triggers
     * routing, and init sends exactly one.
     */
    private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			startApplication();
		};
	};

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.act_welcome);
		ButterKnife.bind(this);
		// The login request is started before the delay begins, so it runs while the splash waits.
		autoLogin();
		init();
		LocalLog.e(this, "Welcome Activity init-------------------------------");
	}

	/**
	 * 第一次打开（欢迎页面等一下）
	 */
	private void init() {
		boolean firstInThisVersion = EduPrefStore.getInstance().getFirstInThisVersion(this);
		// The first launch of a version waits 2500 ms and other launches wait 1500 ms. The longer
		// wait applies on the branch that later reads mAutoLoginFailed.
		long dur = firstInThisVersion ? 2500L : 1500L;
		mHandler.sendEmptyMessageDelayed(0, dur);
	}

	/**
	 * 版本升级时，更新数据库
	 */
	private void upgradeDbIfNeeded() {
		boolean upGradeDb = EduPrefStore.getInstance().getUpGradeDb(this);

		if (upGradeDb) {
			// The flag is cleared first, so the upgrade runs once even if a later step throws.
			EduPrefStore.getInstance().setUpGradeDb(this, false);
			// Empty question ids make tryToStartHomeAct send a verified user to course selection
			// instead of home.
			EduPrefStore.getInstance().setQuestionIds(this, "");
			SpUtils.put(this, "course_date", "");
			EduOpenHelper openHelper = BaseApplication.getDbProxy().getOpenHelper();
			openHelper.doUpgrade(BaseApplication.getDbProxy().getDb());
			// Marks the app as started, so startApplication skips its first-run branch and the
			// guide after an upgrade.
			EduPrefStore.getInstance().setFirstStart(this, true);
			List<Chapter> allChapters = ChapterStorage.g().getAllChapters();

			// Reloads from resources when there are no chapters, or when any stored knowledge has
			// a null category id.
			if (allChapters == null || allChapters.size() == 0 || needForceReloadLocalDataFromRes()) {
				saveChaptersAndKnowledgesFromRes(this);
				LocalLog.i(this, "update db, save necessary c&k data into db.");
			}
			List<HomeItem> homeItems = HomeItemStorage.g().getAll();
			//如果升级版本(没有课卡信息)，保存首页数据
			if (homeItems == null || homeItems.size() <= 0) {
				savaHomeItemsFromRes(this);
			}
		}
	}

	private void startApplication() {
		upgradeDbIfNeeded();
		// getFirstStart returns false only before the first run. That branch sets it to true,
		// seeds data and opens the guide.
		boolean isFirst = EduPrefStore.getInstance().getFirstStart(this);
		boolean isFirstInThisVersion = EduPrefStore.getInstance().getFirstInThisVersion(this);

		if (!isFirst) {
			EduPrefStore.getInstance().setFirstStart(this, true);
			List<Chapter> allChapters = ChapterStorage.g().getAllChapters();
			if (allChapters == null || allChapters.size() == 0 || needForceReloadLocalDataFromRes()) {
				saveChaptersAndKnowledgesFromRes(this);
				LocalLog.i(this, "first in app save necessary c&k data into db.");
			}
			List<HomeItem> homeItems = HomeItemStorage.g().getAll();
			if (homeItems == null || homeItems.size() <= 0) {
				savaHomeItemsFromRes(this);
			}
			// The first run also counts as the first launch of this version, so that flag is
			// cleared here as well.
			EduPrefStore.getInstance().setFirstInThisVersion(this, false);
			ActUtils.toGuideAct(this, true);
		} else {
			if (isFirstInThisVersion) {
				// mAutoLoginFailed is set by the login callback. If the callback failed before
				// this point, the user goes to login and the flag is reset.
				if (mAutoLoginFailed) {
					ActUtils.toLoginAct(this, true);
					mAutoLoginFailed = false;
				} else {
					tryToStartHomeAct(this);
				}
				EduPrefStore.getInstance().setFirstInThisVersion(this, false);
			} else {
				// 非第一次进入了
				// 判断是否需要跳转到二维码套题详情页面
				Intent intent = getIntent();
				// A QR id from the launch intent is stored in preferences, and routing then
				// continues as usual.
				String qid = QrScanHelper.parseIntent(this, intent);
				if (!TextUtils.isEmpty(qid)) {
					EduPrefStore.getInstance().setWannaGoToQrSolution(this, qid);
				}
				tryToStartHomeAct(this);
			}
		}
	}

	/**
	 * Routing rules: no stored user goes to login; an unverified phone goes to phone verification;
	 * a verified user with no question ids goes to course selection; otherwise the user goes home.
	 */
	private void tryToStartHomeAct(Activity act) {
		User user = UserHelper.getUser(this);
		if (user != null) {
			if (user.IsMobileVerified) {
				// 存在user
				String question_ids = EduPrefStore.getInstance().getQuestionIds(act);
				if (!TextUtils.isEmpty(question_ids)) {
					ActUtils.startHomeAct(act, true);
				} else {
					ActUtils.toCourseMangerAct(act, true, true);
				}
			} else {
				ActUtils.toPhoneVerifyAct(act, true);
			}
		} else {
			ActUtils.toLoginAct(act, true);
		}
	}

	/**
	 * Written from the loader callback and read in startApplication, so it is volatile.
	 */
	private volatile boolean mAutoLoginFailed;

	private void autoLogin() {
        // A day-granularity string compared with login_date. login_date is saved only after a
        // successful login, so a failed or skipped login tries again on the next launch.
        final SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        final String date = sDateFormat.format(new Date());
        String spDate = (String) SpUtils.get(this, "login_date", "");
        // 只在一天之内登陆一次，否则每次打来app都登陆，就登陆次数过多
        if (!date.equals(spDate)) {
    		String name = EduPrefStore.getInstance().getName(this);
    		String password = EduPrefStore.getInstance().getPassword(this);
    		// No request is sent when name or password is empty, for example after logout blanked
    		// the password.
    		if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(password)) {
    			Map<String, String> param = new HashMap<String, String>();
    			param.put("name", name);
    			param.put("password", password);
    			param.put("deviceId", Manifest.getDeviceId(this));
    			UserDataLoader.getInstance().login(getApplicationContext(), null, new IBaseLoadHandler() {
    				@Override
    				public void onDataBack(Object object) {
    					if (object != null) {
                            // The result is treated as a list whose first element is the user. A
                            // null result does nothing and leaves mAutoLoginFailed false.
                            User user = (User) ((List) object).get(0);
                            if (user != null) {
                                // The login time is stamped before saving, so the stored user
                                // carries it.
                                user.lastLoginTime = System.currentTimeMillis();
                                UserHelper.saveUser(WelcomeActivity.this, user);
                                // The date is recorded only here, after the user is saved, which
                                // enforces one login per day.
                                SpUtils.put(WelcomeActivity.this, "login_date", date);
                                tryStartPushService();
                                // The tag value is read from course_config.properties under the
                                // loader's prefix plus userTag.
                                String userTag = PropertiesUtils.getInstance().getProperties(
                                        WelcomeActivity.this, "course_config.properties").getProperty(
                                        PropertiesUtils.getInstance().getPrefix() + "userTag");
                                addUserTag(userTag);
                            }
						}
    				}

    				@Override
    				public void onDataFail(DataFailType dataFailType) {
    					mAutoLoginFailed = true;
    				}
    			}, param);
    		}
        } else {
            // When the app already logged in today, only the push service is attempted, using the
            // stored user.
            tryStartPushService();
        }
	}

	/**
	 * Parses the bundled home-item JSON into a HomeItem list with default Gson field names, and
	 * saves it only when the list is non-empty. Any exception is printed and swallowed, so callers
	 * continue without the data.
	 */
	public static void savaHomeItemsFromRes(Context context) {
		try {
			Gson gson = new Gson();
			// The TypeToken keeps the generic element type so Gson builds HomeItem objects rather
			// than maps.
			Type type = new TypeToken<ArrayList<HomeItem>>() {}.getType();
			List<HomeItem> homeItems;
			// try-with-resources closes the reader even if parsing throws.
			try (InputStreamReader reader = new InputStreamReader(
					ResourceHelper.getDecodedData(context,
							ResourceHelper.HOME_ITEM_JSON_DATA + File.separator + ResourceHelper.HOME_ITEM_JSON_WHOLE_NAME), "UTF-8")) {
				homeItems = gson.fromJson(reader, type);
			}
			if (!homeItems.isEmpty()) {
				HomeItemStorage.g().saveHomeItemLists(homeItems);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Parses each decoded data file into chapters and knowledges and saves them file by file. An
	 * exception stops the loop at that file, and files already processed stay saved.
	 */
	private static void saveChaptersAndKnowledgesFromRes(Context context) {
		try {
			// Fields map to lower-case underscore keys; for example, a field named categoryId
			// reads the key category_id.
			Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
					.setFieldNamingStrategy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
			String[] names = ResourceHelper.getDecodedDataFileNames(context);

			for (String s : names) {
				ChapterAndKnowledge chapterAndKnowledge;
				try (InputStreamReader reader = new InputStreamReader(ResourceHelper.getDecodedData(context, ResourceHelper.getDecodedDataDir()
						+ "/" + s), "UTF-8")) {
					chapterAndKnowledge = gson.fromJson(reader, ChapterAndKnowledge.class);
				}
				ArrayList<Chapter> chapters = new ArrayList<>();
				for (ChapterAndKnowledge.ChapterForGson chapter4g : chapterAndKnowledge.chapters) {
					// Each Gson-shaped chapter is converted to the storage Chapter before saving,
					// while knowledges are saved as parsed.
					chapters.add(chapter4g.toChapter());
				}
				ChapterStorage.g().saveChapters(chapters);
				KnowledgeStorage.g().saveKnowledges(chapterAndKnowledge.knowledges);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The same check as the settings screen. Called after a successful login, so a user is stored
	 * by then.
	 */
	private void tryStartPushService() {
		LogUtils.i(this,
				String.format("tryStartPushService, has user=%s, choose to receive=%s",
				Boolean.valueOf(UserHelper.getUser(this) != null),
				Boolean.valueOf(EduPrefStore.getInstance().isReceiveJpush(this))));

		if (UserHelper.getUser(this) != null
				&& EduPrefStore.getInstance().isReceiveJpush(this)) {
			startService(YYPushService.getLaunchIntent(this,
					"com.android.tiku.yy_push.ACTION_CONNECT"));
		}
	}

	/**
	 * 判断是否有新的知识点，上次取到的是categoryId为null的历史数据（需要重新从res去取）
	 */
	private boolean needForceReloadLocalDataFromRes() {
		// Returns true as soon as any stored knowledge has a null category id. A null or empty
		// list gives false.
		List<Knowledge> knowledgeList = KnowledgeStorage.g().getAllKnowledges();
		boolean ret = false;
		if (knowledgeList != null && knowledgeList.size() > 0) {
			for (Knowledge k : knowledgeList) {
				if (k.getCategoryId() == null) {
					ret = true;
					break;
				}
			}
		}
		LogUtils.d(this, "needForceReloadLocalDataFromRes=" + ret);
		return ret;
	}
    
    private void addUserTag(String tag) {
        // Success and failure are only logged; routing does not wait on this request.
        IBaseLoadHandler handler = new IBaseLoadHandler() {
            public void onDataBack(Object object) {
                LogUtils.d(this, "addUserTag success, code=" + object);
            }
            public void onDataFail(DataFailType dataFailType) {
                LogUtils.e(this, "addUserTag fail");
            }
        };
        // tag expires after 52 weeks
        UserDataLoader.getInstance().postAddUserTag(this, null, handler, "1", tag,
            System.currentTimeMillis(), System.currentTimeMillis() + 31449600000L);
    }

}
