/*
 * Shows a swipeable list of saved or wrong-answer questions, chosen by the intent's "type" extra,
 * with collect, delete and page-jump actions in the header. Startup runs from the intent's id
 * array into a statistics request, then into convertData, which builds mData and mDataMap and sets
 * the pager adapter. As each page is created, SolutionAdapter asks for that question's collection
 * state and, if its topics are empty, its full content; mQuestionHandler merges the content into
 * the shared wrappers and refreshes live fragments through mFrgMap. mCollectedMap caches
 * collection state by question id and drives the header's collect icon on every page change,
 * toggle and deletion.
 */
package com.android.tiku.architect.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.tiku.architect.R;
import com.android.tiku.architect.common.base.BaseActivity;
import com.android.tiku.architect.common.message.CommonMessage;
import com.android.tiku.architect.common.message.ThemeMessage;
import com.android.tiku.architect.common.ui.CryErrorPage;
import com.android.tiku.architect.common.ui.PopWindow.BackTipPopupWindow;
import com.android.tiku.architect.common.ui.PopWindow.CollectPopupWindow;
import com.android.tiku.architect.common.ui.PopWindow.QuestionSettingMenuPopupWindow;
import com.android.tiku.architect.common.ui.question.CollectionHeader;
import com.android.tiku.architect.dataconverter.SolutionDataConverter;
import com.android.tiku.architect.dataloader.CommonDataLoader;
import com.android.tiku.architect.dataloader.QuestionDataLoader;
import com.android.tiku.architect.dataloader.base.DataFailType;
import com.android.tiku.architect.dataloader.base.IBaseLoadHandler;
import com.android.tiku.architect.dataloader.question.QuestionLoader;
import com.android.tiku.architect.executor.HtmlParseExecutor;
import com.android.tiku.architect.frg.PageSeekDialogFragment;
import com.android.tiku.architect.frg.SolutionFragment;
import com.android.tiku.architect.model.KnowledgePoint;
import com.android.tiku.architect.model.Question;
import com.android.tiku.architect.model.QuestionStatistic;
import com.android.tiku.architect.model.wrapper.SolutionWrapper;
import com.android.tiku.architect.net.request.base.IEnvironment;
import com.android.tiku.architect.utils.ActUtils;
import com.android.tiku.architect.utils.DpUtils;
import com.android.tiku.architect.utils.LogUtils;
import com.android.tiku.architect.utils.ToastUtils;
import com.android.tiku.architect.utils.UserHelper;
import com.google.common.primitives.Longs;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 收藏 错题
 *
 */
public class CollectionActivity extends BaseActivity implements IEnvironment, CollectionHeader.OnViewClickListener {

    /**
     * Values of the "type" intent extra; type picks the title passed to the converter and whether
     * the header's delete button stays visible.
     */
    public static final int TYPE_COLLECTIONS = 1;
    public static final int TYPE_PROBLEMS = 2;

    /**
     * Header whose left, right and middle clicks arrive through the
     * CollectionHeader.OnViewClickListener methods below.
     */
    @Bind(R.id.header_solution) CollectionHeader headerSolution;
    @Bind(R.id.vp_solution) ViewPager vpSolution;
    @Bind(R.id.error_page) CryErrorPage mErrorPage;

    private SolutionAdapter mAdapter;

    /**
     * Question ids from the intent; they feed the statistics request, the converter and the
     * QuestionLoader, and an empty array goes straight to the empty error page.
     */
    private long[] ids;
    /**
     * Question id to wrapper lookup built by convertData; mQuestionHandler fills these same
     * wrappers with loaded question content.
     */
    private Map<Long, SolutionWrapper> mDataMap;
    private PopupWindow mCollectPop, mBackTipPop;
    private CollectPopupWindow mCollectPopupWindow;
    private BackTipPopupWindow mBackTipPopupWindow;
    protected PopupWindow mQueSettingPop;
    protected QuestionSettingMenuPopupWindow questionSettingMenuPopupWindow;
    protected List<SolutionWrapper> mData;
    /**
     * Page position to the live SolutionFragment, added in getItem and removed in destroyItem;
     * weak references let refreshPager skip fragments that are already gone.
     */
    protected Map<Integer, WeakReference<SolutionFragment>> mFrgMap;
    /**
     * Cached collection state per question id; a missing key means not yet asked, which getItem
     * uses to decide whether to query the server.
     */
    protected Map<Long, Boolean> mCollectedMap;
    private QuestionLoader mQuestionLoader;

    /**
     * Either TYPE_COLLECTIONS or TYPE_PROBLEMS, read once in init.
     */
    private int type;
    private String mBoxId;
    /**
     * Only the first entry is sent when removing a wrong question; a null or empty array blocks
     * removal with a toast.
     */
    private String mTechIdArr[];

    /**
     * mData and mCollectedMap exist before any data arrives, so callbacks and the header can read
     * them early; mData is later replaced by convertData.
     */
    public CollectionActivity() {
        mData = new ArrayList<>();
        mCollectedMap = new HashMap<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_collection);
        ButterKnife.bind(this);

        // Registration is paired with the unregister in onDestroy and is what lets
        // onEventMainThread receive CommonMessage posts.
        EventBus.getDefault().register(this);
        // Must follow ButterKnife.bind, since applyTheme colours vpSolution, which is null until
        // binding.
        applyTheme();
        init();
    }

    private void init() {
        initView();

        Intent intent = getIntent();
        // Read after initView, so the header and popups already exist when loading starts.
        ids = intent.getLongArrayExtra("ids");
        // A missing type defaults to TYPE_COLLECTIONS.
        type = intent.getIntExtra("type", TYPE_COLLECTIONS);
        mBoxId = intent.getStringExtra("boxId");
        mTechIdArr = intent.getStringArrayExtra("techIdArr");

        // Built before getStatistic so loadQuestion has a loader as soon as pages are created.
        mQuestionLoader = new QuestionLoader(this, this, Longs.asList(ids), 20, mQuestionHandler,mBoxId);
        // Starts the load chain: statistics, then convertData, then the pager.
        getStatistic();
        hideMidDeleteBtn();
    }

    /**
     * if type is TYPE_COLLECTIONS, hide the delete button and its divider.
     */
    private void hideMidDeleteBtn() {
        // For TYPE_PROBLEMS both views stay visible; the check runs after binding, so findViewById
        // on the header works here.
        if (type == TYPE_COLLECTIONS) {
            headerSolution.findViewById(R.id.collection_header_iv_middle_middle).setVisibility(View.GONE);
            headerSolution.findViewById(R.id.collection_header_view_mid_div).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the executor that initView created with HtmlParseExecutor.create.
        HtmlParseExecutor.getInstance().destory();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        // Created here because pages parse HTML through this executor, and onDestroy destroys it.
        HtmlParseExecutor.create();
        headerSolution.setOnViewClickListener(this);
        // Created before any adapter exists, so getItem and refreshPager always find a map.
        mFrgMap = new HashMap<>();
        initSettingsPop();
    }

    private void initSettingsPop() {
        questionSettingMenuPopupWindow = new QuestionSettingMenuPopupWindow(this, questionSettingMenuPopupWindowDelegate);
        // The collect action lives in the header here, so the menu's own collect entry is hidden
        // and the delegate's collect callbacks do nothing.
        questionSettingMenuPopupWindow.hideCollectOption();
        mQueSettingPop = new PopupWindow(questionSettingMenuPopupWindow, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable, even a fully transparent one, is what lets PopupWindow close on
        // outside touches together with setOutsideTouchable.
        mQueSettingPop.setBackgroundDrawable(new ColorDrawable(Color.alpha(0)));
        mQueSettingPop.setFocusable(true);
        mQueSettingPop.setOutsideTouchable(true);
        mQueSettingPop.setAnimationStyle(R.style.anim_menu_bottombar);
        mQueSettingPop.update();
    }

    /**
     * Called only from convertData once mData holds at least one wrapper; the adapter reads mData
     * directly for count and items.
     */
    public void showSolution() {
        mAdapter = new SolutionAdapter(getSupportFragmentManager());
        vpSolution.setAdapter(mAdapter);
        vpSolution.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The header icon shows the cached state for the selected question and falls back
                // to not collected until the collect check answers.
                SolutionWrapper currentModle = mData.get(position);
                if (mCollectedMap.containsKey(currentModle.qId)) {
                    headerSolution.setCollect(mCollectedMap.get(currentModle.qId));
                } else {
                    headerSolution.setCollect(false);
                }
                // when slide left or right stop the video or audio by event
                try {
                    // Each media player can match the posted id against its own question and stop
                    // playback when its page is left.
                    EventBus.getDefault().post(new CommonMessage(CommonMessage.Type.TO_LAYOUT_STOP_AUDIO).put("id", mData.get(position).qId));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Shows the loading view; success hands the id to QuestionStatistic map to convertData,
     * failure hides loading and shows the matching error page.
     */
    protected void requestStatistic(long[] qIds) {
        showLoading();

        IBaseLoadHandler handler = new IBaseLoadHandler() {
            @Override
            public void onDataBack(Object object) {
                // The loader returns an untyped object; this cast assumes it is the id to
                // statistic map.
                HashMap<Long, QuestionStatistic> statisticses = (HashMap<Long, QuestionStatistic>) object;

                convertData(statisticses);
            }

            @Override
            public void onDataFail(DataFailType dataFailType) {
                dismissLoading();
                showErrorPage(dataFailType);
            }
        };
        // Both activity arguments are this, since the activity acts as both the context and the
        // IEnvironment.
        QuestionDataLoader.getInstance().loadQuestionStatisticByQIds(this, this, handler, qIds);
    }

    /**
     * Asks the server whether one question is collected; CollectLoadHandler stores the answer in
     * mCollectedMap and updates the header if that question is still shown.
     */
    protected void requestCollected(long qId) {
        IBaseLoadHandler handler = new CollectLoadHandler(qId);
        CommonDataLoader.getInstance().verifyQuestionsIsCollect(this, this, mBoxId, String.valueOf(qId), handler);
    }

    protected void convertData(HashMap<Long, QuestionStatistic> statisticses) {
        mDataMap = new HashMap<>();
        // The statistics are regrouped by question id, then wrappers are built for the intent ids;
        // the converter returns the list at index 0 and the id map at index 1.
        Map<Long, Map<Long, QuestionStatistic>> convertedMap = SolutionDataConverter.getStatisticMapKeyIsQId(statisticses);
        Object[] wrapperResult = SolutionDataConverter.createSolutionWrapper(convertedMap, Longs.asList(ids));
        mData = (List<SolutionWrapper>) wrapperResult[0];
        mDataMap = (Map<Long, SolutionWrapper>) wrapperResult[1];

        // An empty or null wrapper list ends loading on the empty-content error page, and no pager
        // is set.
        if (mData == null || mData.size() <= 0) {
            dismissLoading();
            showErrorPage(DataFailType.DATA_EMPTY);
        } else {
            // A fresh QuestionLoader with the same arguments is built before showSolution, whose
            // pages start calling loadQuestion.
            mQuestionLoader = new QuestionLoader(this, this, Longs.asList(ids), 20, mQuestionHandler,mBoxId);
            showSolution();
        }
    }

    /**
     * Maps each failure type to its message string; any other type leaves the error page hidden.
     */
    private void showErrorPage(DataFailType dataFailType) {
        switch (dataFailType) {
            case DATA_FAIL:
                mErrorPage.setErrorDest(getResources().getString(R.string.common_data_error)).show(true);
                break;
            case DATA_EMPTY:
                mErrorPage.setErrorDest(getResources().getString(R.string.common_no_content)).show(true);
                break;
            case DATA_NO_NET:
                mErrorPage.setErrorDest(getResources().getString(R.string.common_no_net)).show(true);
                break;
            default:
                break;
        }
    }

    /**
     * Loading stays visible until mQuestionHandler reports success or failure.
     */
    protected void loadQuestion(long questionId) {
        showLoading();
        mQuestionLoader.loadQuestion(questionId);
    }

    /**
     * Shared by every QuestionLoader created here; results update wrappers in mDataMap rather than
     * replacing mData.
     */
    private IBaseLoadHandler mQuestionHandler = new IBaseLoadHandler() {
        @Override
        public void onDataBack(Object object) {
            List<Question> questions = (List<Question>) object;
            // A null or empty result only hides loading; the page keeps its empty wrapper.
            if (questions == null || questions.size() == 0) {
                dismissLoading();
                return;
            }
            // Fills the matching wrappers with question content and titles them "我的收藏" for
            // collections or "我的错题" for wrong answers.
            SolutionDataConverter.resetSolutionWrapper(questions, mDataMap, type == TYPE_COLLECTIONS ? "我的收藏" : "我的错题", true);
            refreshPager();
            dismissLoading();
        }

        @Override
        public void onDataFail(DataFailType dataFailType) {
            dismissLoading();
        }
    };

    /**
     * Pushes freshly loaded content into every page still alive, since fragments created earlier
     * were built from wrappers that had no topics yet.
     */
    private void refreshPager() {
        if (mFrgMap.size() != 0) {
            Set<Integer> keys = mFrgMap.keySet();
            Iterator<Integer> it = keys.iterator();
            while (it.hasNext()) {
                int key = it.next();
                // The reference may be cleared once the fragment is collected; such entries are
                // skipped.
                SolutionFragment frg = mFrgMap.get(key).get();
                if (frg != null)
                    frg.setModel();
            }
        }
    }

    private void getStatistic() {
        // Assumes the "ids" extra was supplied; an empty array shows the empty page without
        // starting the loading view.
        if (ids.length > 0) {
            requestStatistic(ids);
        } else {
            showErrorPage(DataFailType.DATA_EMPTY);
        }
    }

    /**
     * Result of a collect toggle; addOrDelete follows onMiddleLeftClick, 0 for collect and 1 for
     * uncollect.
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
            // Only a reply equal to "success", ignoring case, counts; anything else goes to
            // onDataFail, which does nothing.
            if ("success".equals(((String) object).toLowerCase())) {
                showCollectPopupWindow(addOrDelete);
                // Stores true after collecting (0) and false after uncollecting (1).
                mCollectedMap.put(qId, addOrDelete == 0);
                int position = vpSolution.getCurrentItem();
                SolutionWrapper wrapper = mData.get(position);
                // The user may have swiped away while the request ran, so the icon changes only if
                // the current page is still this question.
                if (wrapper.qId == qId) {
                    headerSolution.setCollect(mCollectedMap.get(qId));
                }
                // Mirrors the new state into CommonDataLoader under the current user id.
                long uid = UserHelper.getUserId(CollectionActivity.this).intValue();
                CommonDataLoader.getInstance().storeCollect(qId, uid, mCollectedMap.get(qId));
            } else {
                onDataFail(DataFailType.DATA_FAIL);
            }
        }

        @Override
        public void onDataFail(DataFailType dataFailType) {

        }
    }

    @Override
    public void onLeftClick(View v) {
        finish();
    }

    @Override
    public void onRightClick(View v) {
        // Toggles the settings menu; a second tap while it shows closes it.
        if(mData != null) {
            if (mQueSettingPop.isShowing()) {
                mQueSettingPop.dismiss();
            } else {
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                // The menu opens below the header shifted right by screen width minus 169 dp in
                // pixels; on a 1080 px wide screen where 169 dp is 507 px, the x offset is 573.
                mQueSettingPop.showAsDropDown(headerSolution, (int) (dm.widthPixels - DpUtils.dp2px(getResources(), 169)), 0);
                questionSettingMenuPopupWindow.render();
            }
        }
    }

    @Override
    public void onMiddleLeftClick(View v) {
        // Defaults to 0 (collect); a cached true for the current question switches to 1, so an
        // unknown state is treated as not collected.
        int result = 0;
        int position = vpSolution.getCurrentItem();
        SolutionWrapper wrapper = mData.get(position);
        if (mCollectedMap.containsKey(wrapper.qId) && mCollectedMap.get(wrapper.qId)) {
            result = 1;//取消收藏
        }
        IBaseLoadHandler handler = new AddOrDeleteCollectHandler(result, wrapper.qId);
        // The question id and action are both sent as strings; the handler keeps the numeric id to
        // update the cache.
        CommonDataLoader.getInstance().addOrDeleteCollect(this, this, mBoxId, String.valueOf(wrapper.qId), String.valueOf(result), handler);
    }

    @Override
    public void onMiddleRightClick(View v) {
        MobclickAgent.onEvent(CollectionActivity.this, "schedule");
        // Returns null before the pager has an adapter, in which case nothing more happens.
        PageSeekDialogFragment fragment = showPageSeekDialog();
        if (fragment != null) {
            //前进到指定页面
            fragment.setPageSeekListener(new PageSeekDialogFragment.PageSeekListener() {
                @Override
                public void onSeekTo(int pageIndex) {
                    // Indexes outside 0 to count minus 1 are ignored; with 5 pages, 5 or -1 are
                    // dropped and 4 goes to the last page.
                    if (pageIndex < 0 || pageIndex >= vpSolution.getAdapter().getCount()) {
                        return;
                    }
                    vpSolution.setCurrentItem(pageIndex);
                }
            });
        }
    }

    /**
     * FragmentStatePagerAdapter over mData that also starts the per-page loads and records live
     * fragments in mFrgMap.
     */
    private class SolutionAdapter extends FragmentStatePagerAdapter {
        private int mRet;

        public SolutionAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            SolutionWrapper model = mData.get(position);

            // Each page creation checks the cache, so a question's collection state is asked for
            // at most once after a successful answer.
            if (!mCollectedMap.containsKey(model.qId)) {
                requestCollected(model.qId);
            }

            // Wrappers from the statistics step can lack topics; such pages request the full
            // question and are refreshed later through refreshPager.
            if (model.topics == null || model.topics.size() == 0) {
                loadQuestion(model.qId);
            }
            SolutionFragment fragment = new SolutionFragment();
            Bundle bundle = new Bundle();
            // The fragment gets the wrapper, the showExpand flag and the box id through its
            // arguments.
            bundle.putParcelable("model", mData.get(position));
            bundle.putBoolean("showExpand", true);
            bundle.putString("boxId", mBoxId);
            fragment.setArguments(bundle);
            // Keyed by position, so after a removal the same key may point at a different question
            // once the pager rebuilds.
            mFrgMap.put(position, new WeakReference<SolutionFragment>(fragment));
            return fragment;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removed before the superclass destroys the page so refreshPager never reaches a
            // discarded fragment.
            mFrgMap.remove(position);
            super.destroyItem(container, position, object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returns whatever setItemPositionReturnValue last set; removeErrorQuestion sets
            // POSITION_NONE around notifyDataSetChanged to make the pager rebuild every page.
            return mRet;
        }

        /**
         * Has effect only on the next notifyDataSetChanged, which is when the pager calls
         * getItemPosition.
         */
        public void setItemPositionReturnValue(int value) {
            mRet = value;
        }
    }

    /**
     * Menu callbacks; collect, auto-switch and show-answer do nothing here, and getCollectStatus
     * always reports false.
     */
    private QuestionSettingMenuPopupWindow.QuestionSettingMenuPopupWindowDelegate questionSettingMenuPopupWindowDelegate = new QuestionSettingMenuPopupWindow.QuestionSettingMenuPopupWindowDelegate() {
        @Override
        public void onDisplayListCollectClick() {
        }

        @Override
        public void onDisplayListAutoSwitchChecked(boolean isChecked) {

        }

        @Override
        public void onDisplayListShowAnswerChecked(boolean isChecked) {

        }

        // Each font size choice reapplies the theme with false, as do the day and night choices.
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
            // Restyles this activity, then broadcasts CHANGETHEME so other registered subscribers
            // can restyle; night does the same.
            applyTheme();
            tryToApplyTheme(false);
            EventBus.getDefault().post(new ThemeMessage(ThemeMessage.Type.CHANGETHEME));
        }

        @Override
        public void onRadioButtonNightClick() {
            applyTheme();
            tryToApplyTheme(false);
            EventBus.getDefault().post(new ThemeMessage(ThemeMessage.Type.CHANGETHEME));
        }

        @Override
        public boolean getCollectStatus() {
            return false;
        }
    };

    private PageSeekDialogFragment showPageSeekDialog() {
        // The adapter is set only in showSolution, so the dialog cannot open before data has
        // loaded.
        if (vpSolution.getAdapter() == null) {
            return null;
        }
        Bundle bundle = PageSeekDialogFragment.newBundle(vpSolution.getAdapter().getCount(), vpSolution.getCurrentItem(), getLocationCenterX(headerSolution.getMiddleRightView()));
        // An existing dialog with this tag is returned as is; only a new one receives the freshly
        // built bundle.
        PageSeekDialogFragment fragment = (PageSeekDialogFragment) getSupportFragmentManager().findFragmentByTag(PageSeekDialogFragment.class.getSimpleName());
        if (fragment == null) {
            fragment = new PageSeekDialogFragment();
            fragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(fragment, PageSeekDialogFragment.class.getSimpleName());
            fragmentTransaction.commitAllowingStateLoss();
            // Runs the add now so the fragment is attached before the caller sets its seek
            // listener.
            getSupportFragmentManager().executePendingTransactions(); /*立即显示*/
        }
        return fragment;
    }

    public int getLocationCenterX(View view) {
        int[] arrLocation = new int[2];
        view.getLocationInWindow(arrLocation);
        // Window x of the view's left edge plus half its measured width; a view at x 400 that is
        // 120 px wide gives 460.
        return arrLocation[0] + view.getMeasuredWidth() / 2;
    }

    /**
     * Handles the answer to requestCollected for one question id.
     */
    private class CollectLoadHandler implements IBaseLoadHandler {
        private long id;

        public CollectLoadHandler(long qId) {
            id = qId;
        }

        @Override
        public void onDataBack(Object object) {
            Map<Long, Boolean> collected = (Map<Long, Boolean>) object;
            if (collected != null && collected.size() != 0) {
                // The whole returned map goes into the cache, so any extra ids it carries are
                // cached too.
                mCollectedMap.putAll(collected);
                int position = vpSolution.getCurrentItem();
                // Updates the icon only when the current page is still the question asked about.
                if (mData.get(position).qId == id) {
                    headerSolution.setCollect(collected.get(id));
                }
            } else {
                // An empty answer leaves the cache untouched, so the next getItem for that
                // question asks again.
                onDataFail(DataFailType.DATA_EMPTY);
            }
        }

        @Override
        public void onDataFail(DataFailType dataFailType) {

        }
    }

    /**
     * Shows a short full-screen notice for collect (0) or uncollect (1) below the header,
     * replacing any notice still showing.
     */
    private void showCollectPopupWindow(int addOrDelete) {
        mCollectPopupWindow = new CollectPopupWindow(this);
        mCollectPopupWindow.setAddOrDelete(addOrDelete);
        // Dismisses an earlier notice so two never stack.
        if (mCollectPop != null && mCollectPop.isShowing())
            mCollectPop.dismiss();
        mCollectPop = new PopupWindow(mCollectPopupWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mCollectPop.setBackgroundDrawable(new ColorDrawable(Color.alpha(0)));
        mCollectPop.setFocusable(true);
        mCollectPop.setOutsideTouchable(true);
        mCollectPop.setAnimationStyle(R.style.anim_menu_bottombar);
        mCollectPop.update();
        mCollectPop.showAsDropDown(headerSolution);
        // The runnable reads mCollectPop when it runs after 700 ms, so it closes whichever notice
        // is current then.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mCollectPop.dismiss();
            }
        }, 700);
    }

    /*
     *主题更换
     */
    @Override
    public void applyTheme() {
        super.applyTheme();
        // Gives the pager the question panel background on top of the base theme.
        getThemePlugin().applyBackgroundColor(vpSolution, R.color.bg_question_panel);
    }

    /**
     * 删除错题.
     * 1.根据questionId查询Kid.
     * 2.根据questionId,boxid,techId,kid 从服务器删除该题
     * @param v view
     */
    @Override
    public void onMiddleMiddleClick(View v) {
        MobclickAgent.onEvent(CollectionActivity.this, "Subject_Remove");
        // Removal needs a tech id; without one it stops with a toast and no loading view.
        if (mTechIdArr == null || mTechIdArr.length == 0) {
            ToastUtils.showShort(getApplicationContext(), "无法移除该错题");
            return;
        }
        showLoading();
        // Captured at click time, so swiping during the two requests does not change which
        // question is removed.
        final SolutionWrapper wrapper = mData.get(vpSolution.getCurrentItem());
        IBaseLoadHandler iBaseLoadHandler = new IBaseLoadHandler() {
            @Override
            public void onDataBack(Object object) {
                if (object != null) {
                    List<KnowledgePoint> knowledgePoints = (List<KnowledgePoint>) object;
                    // No knowledge points means nothing to send with the removal, so it is treated
                    // as a failure.
                    if (knowledgePoints.size() == 0) {
                        ToastUtils.showShort(getApplicationContext(), "删除失败");
                        dismissLoading();
                    } else {
                        // Each knowledge point id becomes a string; two points with ids 7 and 9
                        // give "7" and "9".
                        String[] kids = new String[knowledgePoints.size()];
                        int i = 0;
                        for (KnowledgePoint kp : knowledgePoints) {
                            kids[i++] = String.valueOf(kp.id);
                        }
                        removeErrorQuestion(kids, wrapper);
                    }

                } else {
                    ToastUtils.showShort(getApplicationContext(), "删除失败");
                    dismissLoading();
                }
            }

            @Override
            public void onDataFail(DataFailType dataFailType) {
                ToastUtils.showShort(getApplicationContext(), "删除失败");
                dismissLoading();
            }
        };
        CommonDataLoader.getInstance().loadKnowledgesByQids(String.valueOf(wrapper.qId), this, this, iBaseLoadHandler);
    }


    /**
     * remove error question
     * @param kid kid array
     * @param wrapper the question whose knowledge points these are
     */
    private void removeErrorQuestion(String[] kid, final SolutionWrapper wrapper) {
        // Only the first tech id from the intent is sent.
        String defaultTechId = mTechIdArr[0];
        IBaseLoadHandler iBaseLoadHandler = new IBaseLoadHandler() {
            @Override
            public void onDataBack(Object object) {
                Integer code = (Integer) object;
                // Code 0 means removed; any other code shows the failure toast.
                if (code == 0) {
                    dismissLoading();
                    ToastUtils.showShort(getApplicationContext(), "删除成功");
                    LogUtils.d(this, "mData.remove question id =" + wrapper.qId);
                    //本地移除该错题，刷新
                    mData.remove(wrapper);
                    // Removing one item shifts later positions, so POSITION_NONE makes the pager
                    // recreate every page instead of reusing fragments at old positions.
                    mAdapter.setItemPositionReturnValue(FragmentStatePagerAdapter.POSITION_NONE);
                    mAdapter.notifyDataSetChanged();
                    // Restored right after the refresh so later notifications keep existing pages.
                    mAdapter.setItemPositionReturnValue(FragmentStatePagerAdapter.POSITION_UNCHANGED);
                    // The index may stay the same, so onPageSelected does not run for the question now shown.
                    if (!mData.isEmpty()) {
                        headerSolution.setCollect(Boolean.TRUE.equals(mCollectedMap.get(mData.get(vpSolution.getCurrentItem()).qId)));
                    }
                } else {
                    ToastUtils.showShort(getApplicationContext(), "删除失败");
                    dismissLoading();
                }
            }

            @Override
            public void onDataFail(DataFailType dataFailType) {
                ToastUtils.showShort(getApplicationContext(), "删除失败");
                dismissLoading();
            }
        };
        CommonDataLoader.getInstance().removeErrorQuestion(this, this, iBaseLoadHandler, kid, String.valueOf(wrapper.qId), mBoxId, defaultTechId);
    }

    /**
     * 事件 激活视频音频的提示
     */
    public void onEventMainThread(CommonMessage  message) {
        // Delivered on the main thread; only SOLUTION_TIP_ACTIVATION_AIDEO is handled, by showing
        // the activation tip.
        switch (message.type) {
            case SOLUTION_TIP_ACTIVATION_AIDEO:
                showBackTipPopupWindow(R.string.tip_unctivation, backTipPopupWindowDelegate);
                break;
            default:
                break;
        }
    }

    /**
     * Both buttons close the tip; the save button then opens the pay web page.
     */
    BackTipPopupWindow.BackTipPopupWindowDelegate backTipPopupWindowDelegate = new BackTipPopupWindow.BackTipPopupWindowDelegate() {
        @Override
        public void onSaveClick() {
            mBackTipPop.dismiss();
            //前往激活web
            ActUtils.toPayWebAct(CollectionActivity.this, false);
        }

        @Override
        public void onCancelClick() {
            mBackTipPop.dismiss();
        }
    };

    /*
    激活视频音频的弹出框
    */
    private void showBackTipPopupWindow(int tipContentResource, BackTipPopupWindow.BackTipPopupWindowDelegate delegate) {
        // A new popup is built each time and replaces mBackTipPop, which the delegate above
        // dismisses.
        mBackTipPopupWindow = new BackTipPopupWindow(this, delegate);
        mBackTipPopupWindow.setTipContent(getResources().getString(tipContentResource));
        mBackTipPop = new PopupWindow(mBackTipPopupWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mBackTipPop.setBackgroundDrawable(new ColorDrawable(Color.alpha(0)));
        mBackTipPop.setFocusable(true);
        mBackTipPop.setOutsideTouchable(true);
        mBackTipPop.showAsDropDown(headerSolution);
        // The animation style is set after showing and then applied by update.
        mBackTipPop.setAnimationStyle(R.anim.popupwindow);
        mBackTipPop.update();
    }
}
