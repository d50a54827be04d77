/*
 * Shows a summary screen for one exam paper and lets the user open it in one of three answering
 * modes. onCreate inflates the layout, binds the views, sets up the header, reads the PaperInfo
 * passed in the intent and starts loading the paper's content. The load handler fills the summary
 * fields from that PaperInfo and adds a title row and a description row for each question group.
 * Clicks on the three mode views go through onClick to launchPaperActivity, which hands the
 * paper's id, type and sch_id, together with the chosen mode, to ActUtils.toPaperAct.
 */
package com.android.tiku.architect.activity;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.tiku.architect.R;
import com.android.tiku.architect.common.base.BaseActivity;
import com.android.tiku.architect.common.ui.CryErrorPage;
import com.android.tiku.architect.dataloader.CommonDataLoader;
import com.android.tiku.architect.dataloader.base.DataFailType;
import com.android.tiku.architect.dataloader.base.IBaseLoadHandler;
import com.android.tiku.architect.model.PaperInfo;
import com.android.tiku.architect.model.wrapper.PaperContent;
import com.android.tiku.architect.storage.sp.EduPrefStore;
import com.android.tiku.architect.utils.ActUtils;
import com.android.tiku.architect.utils.DpUtils;
import com.android.tiku.architect.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

public class PaperBriefActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.tv_arrow_title)
    TextView mTvArrowTitle;
    @Bind(R.id.tv_middle_title)
    TextView mTvMiddleTitle;
    @Bind(R.id.btn_title_right)
    Button mBtnTitleRight;
    @Bind(R.id.tv_paper_title)
    TextView mTvPaperTitle;
    @Bind(R.id.tv_paper_year)
    TextView mTvPaperYear;
    @Bind(R.id.tv_paper_duration)
    TextView mTvPaperDuration;
    @Bind(R.id.tv_paper_count)
    TextView mTvPaperCount;
    @Bind(R.id.tv_paper_type)
    TextView mTvPaperType;
    @Bind(R.id.tv_paper_exercise_mode)
    TextView mTvPaperExerciseMode;
    @Bind(R.id.tv_paper_recite_mode)
    TextView mTvPaperReciteMode;
    @Bind(R.id.tv_paper_exam_mode)
    TextView mTvPaperExamMode;
    @Bind(R.id.rlyt_paper_container)
    RelativeLayout mRlytPaperContainer;
    @Bind(R.id.llyt_type_introduce_container)
    LinearLayout mLlytIntroduceContainer;
    @Bind(R.id.error_page)
    CryErrorPage mErrorPage;

    /**
     * Set once in onCreate from the intent. The load handler, the loader call and
     * launchPaperActivity all read it, so it must be non-null before loadQuestionGroupInfo runs.
     */
    private PaperInfo mPaperInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_paper_brief);
        // Binding must come right after setContentView and before initHeader, because initHeader
        // and setListeners use the bound fields.
        ButterKnife.bind(this);
        initHeader();
        // The caller must put a PaperInfo under the "paperInfo" key. Without it, the toString call
        // on the next line throws a NullPointerException and the screen fails to open.
        mPaperInfo = getIntent().getParcelableExtra("paperInfo");
        LogUtils.d(this, mPaperInfo.toString());
        loadQuestionGroupInfo();
        setListeners();
    }

    private void loadQuestionGroupInfo() {
        // Loading is shown before the request and dismissed either after the views are filled on
        // success, or in onDataFail.
        showLoading();
        IBaseLoadHandler baseLoadHandler = new IBaseLoadHandler() {
            @Override
            public void onDataBack(Object object) {
                PaperContent paperContent = (PaperContent) object;
                if (paperContent == null) {
                    onDataFail(DataFailType.DATA_EMPTY);
                } else {
                    // The type label starts as the default text and switches to the other text
                    // only when type is 2; any other value keeps the default.
                    String type = "模拟考试";
                    if (mPaperInfo.type == 2) {
                        type = "历年真题";
                    }
                    // The year, time and count come from PaperInfo, not from the loaded content.
                    // For example, answer_time 120 and total 50 become "120分钟" and "50道", which
                    // setPaperInfo then prefixes with its own labels.
                    setPaperInfo(mPaperInfo.title, String.valueOf(mPaperInfo.paper_year), String.format("%d分钟", mPaperInfo.answer_time), String.format("%d道", mPaperInfo.total), type);
                    setQuestionsType(paperContent);
                    dismissLoading();
                }
            }

            @Override
            public void onDataFail(DataFailType dataFailType) {
                // A failure clears the loading state, puts the unknown-error string into
                // mErrorPage and calls show(true) on it. A null result from onDataBack takes this
                // same path.
                dismissLoading();
                mErrorPage.setVisibility(View.GONE);
                mErrorPage.setErrorDest(getResources().getString(R.string.common_unknown_error)).show(true);
            }
        };
        // The box id is parsed with Long.parseLong and turned back into a string. A stored value
        // such as "007" is therefore sent as "7", and a non-numeric value throws
        // NumberFormatException here.
        CommonDataLoader.getInstance().loadPaper(String.valueOf(mPaperInfo.id),
                String.valueOf(Long.parseLong(EduPrefStore.getInstance().getCurrentBoxId(this))),
                this, this, baseLoadHandler);

    }

    /**
     * Only the three mode views get this activity as their listener. The back arrow has its own
     * listener, set in initHeader.
     */
    private void setListeners() {
        mTvPaperExerciseMode.setOnClickListener(this);
        mTvPaperReciteMode.setOnClickListener(this);
        mTvPaperExamMode.setOnClickListener(this);
    }

    /**
     * Groups are appended in list order, each adding its title row followed by its description row
     * after any children the container already holds.
     */
    private void setQuestionsType(PaperContent paperContent) {
        for (PaperContent.Group g : paperContent.question_list.group_list) {
            TextView[] textViews = createTvElemByGroup(g);
            for (int i = 0; textViews != null && i < textViews.length; ++i) {
                mLlytIntroduceContainer.addView(textViews[i]);
            }
        }
    }

    /**
     * Builds two wrap-content rows for one group: a darker title ending in a full-width colon, and
     * a lighter description. For example, group_name "Reading" gives "Reading：". Both rows use
     * 13dp text and a 26dp left indent. The title sits 20dp below the previous row and the
     * description 9dp below its title, with dp converted to pixels through DpUtils.
     */
    private TextView[] createTvElemByGroup(PaperContent.Group group) {
        TextView tvTitle = new TextView(this);
        LinearLayout.LayoutParams titleLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        tvTitle.setTextColor(0xff777777);
        tvTitle.setText(String.format("%s：", group.group_name));
        titleLP.topMargin = (int) DpUtils.dp2px(getResources(), 20);
        titleLP.leftMargin = (int) DpUtils.dp2px(getResources(), 26);
        tvTitle.setLayoutParams(titleLP);

        TextView tvDesc = new TextView(this);
        LinearLayout.LayoutParams descLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvDesc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        tvDesc.setTextColor(0xff999999);
        tvDesc.setText(group.group_desc);
        descLP.topMargin = (int) DpUtils.dp2px(getResources(), 9);
        descLP.leftMargin = (int) DpUtils.dp2px(getResources(), 26);
        tvDesc.setLayoutParams(descLP);
        return new TextView[]{tvTitle, tvDesc};
    }

    /**
     * Every value except the title is prefixed with a fixed label here, so callers pass only the
     * bare values.
     */
    private void setPaperInfo(String paperTitle, String paperYear, String paperTime, String paperCount, String paperType) {
        mTvPaperTitle.setText(paperTitle);
        mTvPaperYear.setText(String.format("年份：%s", paperYear));
        mTvPaperDuration.setText(String.format("考试时间：%s", paperTime));
        mTvPaperCount.setText(String.format("总题数：%s", paperCount));
        mTvPaperType.setText(String.format("试卷类型：%s", paperType));
    }

    /**
     * The method is protected so a subclass can replace it. Here the arrow title shows the screen
     * name and also closes the activity when tapped.
     */
    protected void initHeader() {
        mTvArrowTitle.setText("试卷详情");
        mTvArrowTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Maps each mode view to a BaseQuestionActivity mode constant. Exercise and exam clicks
        // log an analytics event before launching, while recite does not. Clicks from any other
        // view are ignored.
        switch (v.getId()) {
            case R.id.tv_paper_exercise_mode:
                MobclickAgent.onEvent(this, "Click_Practice");
                launchPaperActivity(BaseQuestionActivity.TYPE_EXERCISE_PAPER);
                break;
            case R.id.tv_paper_recite_mode:
                launchPaperActivity(BaseQuestionActivity.TYPE_EXERCISE_RECITATION);
                break;
            case R.id.tv_paper_exam_mode:
                MobclickAgent.onEvent(this, "Click_Exam");
                launchPaperActivity(BaseQuestionActivity.TYPE_EXERCISE_PAPER_EXAMINATION);
                break;
        }
    }

    /**
     * The paper id is parsed as a long for the launch, so a non-numeric id throws
     * NumberFormatException. The false flag and sch_id are passed through unchanged.
     */
    private void launchPaperActivity(int mode) {
        ActUtils.toPaperAct(this, false, Long.parseLong(mPaperInfo.id), mPaperInfo.type, mPaperInfo.sch_id, mode);
    }
}
