/*
 * Shows the result of a submitted homework or paper and opens its solutions. The isHomeWork extra
 * picks the load: a homework loads report data whose second response carries the answer detail and
 * start and end times, and a paper loads the paper and then the user's answers to all its question
 * ids. Both paths end in showReport, which counts right and wrong questions, keeps the wrong ids
 * and fills the report texts, leaving the time empty for papers. The two solution buttons pass the
 * paper, the answers and the wrong ids to the homework or paper solution screen once answers
 * exist.
 */
package com.android.tiku.architect.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.tiku.architect.R;
import com.android.tiku.architect.common.base.BaseActivity;
import com.android.tiku.architect.common.ui.CryErrorPage;
import com.android.tiku.architect.dataconverter.SolutionDataConverter;
import com.android.tiku.architect.dataloader.CommonDataLoader;
import com.android.tiku.architect.dataloader.base.DataFailType;
import com.android.tiku.architect.dataloader.base.IBaseLoadHandler;
import com.android.tiku.architect.model.DataToSolution;
import com.android.tiku.architect.model.PaperAnswerDetail;
import com.android.tiku.architect.model.PaperUserAnswer;
import com.android.tiku.architect.model.TopicAnswer;
import com.android.tiku.architect.model.wrapper.HomeworkAnswer;
import com.android.tiku.architect.model.wrapper.PaperContent;
import com.android.tiku.architect.net.ParallerModel;
import com.android.tiku.architect.storage.sp.EduPrefStore;
import com.android.tiku.architect.utils.ActUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 练习报告：作业或试卷提交后的结果
 */
public class ExerciseReportActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code given to both solution screens when they are opened.
     */
    private static final int REQUEST_SOLUTION = 1;

    /**
     * Read once from the extra; it decides both the load started in onCreate and which solution
     * screen onClick opens.
     */
    private boolean isHomeWork;
    /**
     * Starts as the random-exercise string or 练习 and is replaced by the paper's title for papers;
     * only the homework solution screen receives it.
     */
    private String mTitle;
    /**
     * Stays null for homework, so the homework solution screen gets no paper content.
     */
    private PaperContent mPaperContent;
    /**
     * Null until showReport runs, and onClick ignores the solution buttons until then.
     */
    private PaperUserAnswer mUserAnswer;
    /**
     * Ids of questions with at least one wrong topic; filled in showReport and handed as it is to
     * the solution screen.
     */
    private List<Long> mWrongIds = new ArrayList<>();
    private CryErrorPage mErrorPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_exercise_report);
        TextView title = (TextView) findViewById(R.id.tv_arrow_title);
        title.setText("练习报告");
        title.setOnClickListener(this);
        findViewById(R.id.btn_all_solution).setOnClickListener(this);
        findViewById(R.id.btn_wrong_solution).setOnClickListener(this);
        mErrorPage = (CryErrorPage) findViewById(R.id.error_page);

        isHomeWork = getIntent().getBooleanExtra("isHomeWork", false);
        mTitle = getIntent().getBooleanExtra("isRandomExercise", false) ? getString(R.string.smart_random_exercise) : "练习";
        String boxId = EduPrefStore.getInstance().getCurrentBoxId(this);
        showLoading();
        if (isHomeWork) {
            CommonDataLoader.getInstance().loadReportInitData(this, this, mHomeworkHandler,
                    getIntent().getStringExtra("userHomeworkId"), getIntent().getStringExtra("homeworkId"), boxId);
        } else {
            CommonDataLoader.getInstance().loadPaper(getIntent().getStringExtra("paperId"), boxId, this, this, mPaperHandler);
        }
    }

    private IBaseLoadHandler mHomeworkHandler = new IBaseLoadHandler() {
        @Override
        public void onDataBack(Object object) {
            // The second request of loadReportInitData is the homework answer detail.
            ParallerModel model = ((List<ParallerModel>) object).get(1);
            // The response body is parsed as JSON and only its "data" member is turned into a
            // HomeworkAnswer.
            HomeworkAnswer answer = new Gson().fromJson(JsonParser.parseString(model.body).getAsJsonObject().get("data"), HomeworkAnswer.class);
            // Missing data or a missing answer detail is reported as an empty result.
            if (answer == null || answer.answer_detail == null) {
                onDataFail(DataFailType.DATA_EMPTY);
                return;
            }
            PaperUserAnswer userAnswer = new PaperUserAnswer();
            userAnswer.userAnswerDetailList = answer.answer_detail;
            // The duration is end_time minus start_time, which showReport treats as milliseconds;
            // 125000 is shown as 2分5秒.
            showReport(userAnswer, answer.end_time - answer.start_time);
        }

        @Override
        public void onDataFail(DataFailType dataFailType) {
            showError(dataFailType);
        }
    };

    private IBaseLoadHandler mPaperHandler = new IBaseLoadHandler() {
        @Override
        public void onDataBack(Object object) {
            mPaperContent = (PaperContent) object;
            mTitle = mPaperContent.paper_info.title;
            // The question ids of all groups are joined with commas so the answers are requested
            // for exactly this paper's questions.
            List<Long> ids = SolutionDataConverter.getQuestionIds(mPaperContent.question_list.group_list);
            CommonDataLoader.getInstance().loadPaperAnsDetailAuto(getIntent().getStringExtra("userAnsId"),
                    TextUtils.join(",", ids), ExerciseReportActivity.this, ExerciseReportActivity.this, new IBaseLoadHandler() {
                        @Override
                        public void onDataBack(Object object) {
                            // -1 marks that no duration is known, so showReport leaves the time
                            // row empty.
                            showReport((PaperUserAnswer) object, -1);
                        }

                        @Override
                        public void onDataFail(DataFailType dataFailType) {
                            showError(dataFailType);
                        }
                    });
        }

        @Override
        public void onDataFail(DataFailType dataFailType) {
            showError(dataFailType);
        }
    };

    private void showReport(PaperUserAnswer userAnswer, long timeMillis) {
        dismissLoading();
        mUserAnswer = userAnswer;
        int right = 0;
        // Each entry key is a question id as a string, and its value holds that question's topic
        // answers.
        for (Map.Entry<String, PaperAnswerDetail> entry : userAnswer.userAnswerDetailList.entrySet()) {
            boolean isRight = true;
            // A question counts as right only when every topic has is_right equal to 1; a question
            // with no topics stays right.
            for (TopicAnswer topicAnswer : entry.getValue().topic_answers) {
                isRight &= topicAnswer.is_right == 1;
            }
            if (isRight) {
                right++;
            } else {
                mWrongIds.add(Long.valueOf(entry.getKey()));
            }
        }
        // total counts every question in the detail map; 7 right and 3 wrong give 共10题 and 正确率
        // 70%, and integer division floors, so 2 of 3 shows 66%.
        int total = right + mWrongIds.size();
        ((TextView) findViewById(R.id.tv_report_total)).setText("共" + total + "题");
        ((TextView) findViewById(R.id.tv_report_right)).setText("答对 " + right + " 题");
        ((TextView) findViewById(R.id.tv_report_wrong)).setText("答错 " + mWrongIds.size() + " 题");
        ((TextView) findViewById(R.id.tv_report_accuracy)).setText("正确率 " + (total == 0 ? 0 : right * 100 / total) + "%");
        ((TextView) findViewById(R.id.tv_report_time)).setText(timeMillis < 0 ? "" : "用时 " + timeMillis / 60000 + "分" + timeMillis / 1000 % 60 + "秒");
        // The wrong-answer button is usable only when at least one question was wrong.
        findViewById(R.id.btn_wrong_solution).setEnabled(!mWrongIds.isEmpty());
    }

    private void showError(DataFailType dataFailType) {
        dismissLoading();
        mErrorPage.setErrorDest(dataFailType.getDesc()).show(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_arrow_title) {
            finish();
        } else if (mUserAnswer != null) {
            DataToSolution data = new DataToSolution();
            data.paperContent = mPaperContent;
            data.paperUserAnswer = mUserAnswer;
            // type is 2 when the wrong-answer button was tapped and 1 for the all-solutions
            // button.
            data.type = v.getId() == R.id.btn_wrong_solution ? 2 : 1;
            data.wrongIds = mWrongIds;
            if (isHomeWork) {
                ActUtils.toHomeworkSolutionAct(this, false, data, mTitle, REQUEST_SOLUTION);
            } else {
                ActUtils.toPaperSolutionAct(this, false, data, REQUEST_SOLUTION);
            }
        }
    }
}
