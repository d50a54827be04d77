/*
 * Builds a homework solution page from the parcelable "data" extra. Question ids are taken from
 * the keys of the user's answer-detail map and turned by SolutionDataConverter into a display list
 * plus an id-keyed map of SolutionWrappers. For type 2, the list and the ids are narrowed to the
 * wrong ids. QuestionLoader fetches question bodies on demand, and mHandler merges each result
 * into the wrappers through the map and refreshes every live SolutionFragment.
 */
package com.android.tiku.architect.activity;

import android.os.Bundle;

import com.android.tiku.architect.dataconverter.SolutionDataConverter;
import com.android.tiku.architect.dataloader.base.DataFailType;
import com.android.tiku.architect.dataloader.base.IBaseLoadHandler;
import com.android.tiku.architect.dataloader.question.QuestionLoader;
import com.android.tiku.architect.frg.SolutionFragment;
import com.android.tiku.architect.model.Question;
import com.android.tiku.architect.model.wrapper.SolutionWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 作业解析：题目按作答详情的顺序，type 2 只看错题
 */
public class HomeworkSolutionActivity extends BaseSolutionActivity {
    /**
     * Keeps a wrapper for every answered question, even after type-2 filtering, so loaded
     * questions can be matched by id.
     */
    private Map<Long, SolutionWrapper> mDataMap;
    private QuestionLoader mQuestionLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataToSolution = getIntent().getParcelableExtra("data");
        mTitle = getIntent().getStringExtra("title");
        List<Long> ids = new ArrayList<>();
        // The keys are strings; Long.valueOf throws NumberFormatException for a key that is not a
        // number.
        for (String id : dataToSolution.paperUserAnswer.userAnswerDetailList.keySet()) {
            ids.add(Long.valueOf(id));
        }
        // The converter returns an Object array: index 0 is the ordered list that is shown, and
        // index 1 is the map used later by resetSolutionWrapper.
        Object[] obj = SolutionDataConverter.createSolutionWrappers(ids, dataToSolution.paperUserAnswer, mTitle);
        mData = (List<SolutionWrapper>) obj[0];
        mDataMap = (Map<Long, SolutionWrapper>) obj[1];
        // For type 2, the ids handed to QuestionLoader and the visible list both become wrongIds,
        // so only wrong questions are shown and loaded.
        if (dataToSolution.type == 2) {
            ids = dataToSolution.wrongIds;
            mData = SolutionDataConverter.filterWrongSolution(mData, ids);
        }
        // With no answers, or no wrong ones for type 2, the error page is shown and
        // mQuestionLoader stays null.
        if (mData.isEmpty()) {
            showErrorPage(DataFailType.DATA_EMPTY);
            return;
        }
        mQuestionLoader = new QuestionLoader(this, this, ids, 20, mHandler);
        showSolution();
    }

    @Override
    protected void loadQuestion(long id) {
        showLoading();
        mQuestionLoader.loadQuestion(id);
    }

    /**
     * Field initializers run when the activity is constructed, so this handler already exists when
     * onCreate passes it to QuestionLoader, although it is declared below.
     */
    private IBaseLoadHandler mHandler = new IBaseLoadHandler() {
        @Override
        public void onDataBack(Object object) {
            dismissLoading();
            SolutionDataConverter.resetSolutionWrapper(mDataMap, (List<Question>) object, dataToSolution.paperUserAnswer);
            // Fragments that have already been collected are skipped; each remaining one re-reads
            // its model from the wrappers that were just reset.
            for (WeakReference<SolutionFragment> reference : mFrgMap.values()) {
                if (reference.get() != null) {
                    reference.get().setModel();
                }
            }
        }

        @Override
        public void onDataFail(DataFailType dataFailType) {
            // A failed load only hides loading; the wrappers keep whatever content they had.
            dismissLoading();
        }
    };
}
