/*
 * Shows the solution of the single question given by the "qId" extra. The question is loaded with
 * QuestionDataLoader before anything is displayed. Then one SolutionWrapper is created for that id
 * with no user answer, filled from the loaded question, and shown. Because the data is complete
 * before showSolution, loadQuestion has nothing to do.
 */
package com.android.tiku.architect.activity;

import android.os.Bundle;

import com.android.tiku.architect.dataconverter.SolutionDataConverter;
import com.android.tiku.architect.dataloader.QuestionDataLoader;
import com.android.tiku.architect.dataloader.base.DataFailType;
import com.android.tiku.architect.dataloader.base.IBaseLoadHandler;
import com.android.tiku.architect.model.Question;
import com.android.tiku.architect.model.wrapper.SolutionWrapper;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 扫码得到的一道题的解析
 */
public class QRSolutionActivity extends BaseSolutionActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives 0, and that id is still sent to the loader.
        final long qId = getIntent().getLongExtra("qId", 0);
        mTitle = "扫码解析";
        showLoading();
        QuestionDataLoader.getInstance().loadQuestionById(this, this, new IBaseLoadHandler() {
            @Override
            public void onDataBack(Object object) {
                dismissLoading();
                // Passing null as the paper answer builds the wrapper without any user response
                // for this question.
                Object[] obj = SolutionDataConverter.createSolutionWrappers(Collections.singletonList(qId), null, mTitle);
                mData = (List<SolutionWrapper>) obj[0];
                // The map at obj[1] is used only here, to fill the wrapper for qId from the loaded
                // question list before it is shown.
                SolutionDataConverter.resetSolutionWrapper((Map<Long, SolutionWrapper>) obj[1], (List<Question>) object, null);
                showSolution();
            }

            @Override
            public void onDataFail(DataFailType dataFailType) {
                dismissLoading();
                // A failed load replaces the page with the error view for that failure type.
                showErrorPage(dataFailType);
            }
        }, qId);
    }

    @Override
    protected void loadQuestion(long id) {
        // The question is loaded before the page is shown.
    }
}
