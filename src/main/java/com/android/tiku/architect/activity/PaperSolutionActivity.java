/*
 * Opens the answer-explanation pager for a finished paper, built from the DataToSolution passed in
 * the intent. init turns the paper's question groups and the user's answers into an ordered list
 * of SolutionWrapper items plus a map of them keyed by question id. It can narrow the list and the
 * ids to wrong answers only, then creates a QuestionLoader for those ids. Question bodies are
 * fetched on demand through loadQuestion. mHandler writes each batch into the map's wrappers and
 * asks every live fragment to reload its model.
 */
package com.android.tiku.architect.activity;

import android.os.Bundle;

import com.android.tiku.architect.dataconverter.SolutionDataConverter;
import com.android.tiku.architect.dataloader.base.DataFailType;
import com.android.tiku.architect.dataloader.base.IBaseLoadHandler;
import com.android.tiku.architect.dataloader.question.QuestionLoader;
import com.android.tiku.architect.frg.SolutionFragment;
import com.android.tiku.architect.model.DataToSolution;
import com.android.tiku.architect.model.Question;
import com.android.tiku.architect.model.wrapper.PaperContent;
import com.android.tiku.architect.model.wrapper.SolutionWrapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 解答页
 */
public class PaperSolutionActivity extends BaseSolutionActivity {
    private Map<Long, SolutionWrapper> mDataMap;
    private QuestionLoader mQuestionLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current_type_from_act = 5;
        // Any exception while reading the intent or converting the data closes the screen instead
        // of leaving a half-built pager.
        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    private void init() {
        dataToSolution = getIntent().getParcelableExtra("data");
        List<Long> wrongIds = new ArrayList<>();
        // Without both the paper content and the user's answers there is nothing to explain, so
        // the error page is shown and no loader is created.
        if (dataToSolution.paperContent == null || dataToSolution.paperUserAnswer == null) {
            showErrorPage(DataFailType.DATA_EMPTY);
        } else {
            mTitle = dataToSolution.paperContent.paper_info.title;
            List<PaperContent.Group> groupList = dataToSolution.paperContent.question_list.group_list;
            List<Long> ids = SolutionDataConverter.getQuestionIds(groupList);
            Object[] obj = SolutionDataConverter.createSolutionWrappers(ids, dataToSolution.paperUserAnswer, mTitle);
            // The converter returns the ordered list at index 0 and the id-keyed map at index 1;
            // these casts rely on that order.
            mData = (List<SolutionWrapper>) obj[0];
            mDataMap = (Map<Long, SolutionWrapper>) obj[1];
            if (mData == null || mData.size() <= 0) {
                showErrorPage(DataFailType.DATA_EMPTY);
            } else {
                //当前的题id list,如果是错题，则取错题id
                List<Long> currentIds = ids;
                // Type 2 keeps only the wrong questions: the loader is given wrongIds and mData is
                // filtered to match. mDataMap still holds every question.
                if (dataToSolution.type == 2) {
                    currentIds = dataToSolution.wrongIds;
                    mData = SolutionDataConverter.filterWrongSolution(mData, currentIds);
                }
                mQuestionLoader = new QuestionLoader(this, this, currentIds, 20, mHandler);
                showSolution();
                // Type 1 opens the pager at the given position instead of the first page. This
                // step runs after showSolution.
                if (dataToSolution.type == 1) {
                    vpSolution.setCurrentItem(dataToSolution.position);
                }
            }
        }
    }

    @Override
    protected void loadQuestion(long id) {
        showLoading();
        mQuestionLoader.loadQuestion(id);
    }

    /**
     * Created as a field initializer, so it already exists when init passes it to the
     * QuestionLoader. A null or empty batch goes to onDataFail, which only hides the loading
     * indicator and leaves the pages as they were.
     */
    private IBaseLoadHandler mHandler = new IBaseLoadHandler() {
        @Override
        public void onDataBack(Object object) {
            List<Question> list = (List<Question>) object;
            if (list == null || list.size() == 0) {
                onDataFail(DataFailType.DATA_EMPTY);
            } else {
                dismissLoading();
                //更新mDataMap
                SolutionDataConverter.resetSolutionWrapper(mDataMap, list, dataToSolution.paperUserAnswer);
                refreshPager();
            }
        }

        @Override
        public void onDataFail(DataFailType dataFailType) {
            dismissLoading();
        }
    };

    /**
     * Fragments are held in mFrgMap through reference wrappers. Entries whose fragment has been
     * cleared are skipped, and each remaining fragment calls setModel to pick up the updated
     * wrappers.
     */
    private void refreshPager() {
        if (mFrgMap.size() == 0) {
            return;
        }
        Iterator<Integer> iterator = mFrgMap.keySet().iterator();
        while (iterator.hasNext()) {
            int i = iterator.next();
            SolutionFragment frg = mFrgMap.get(i).get();
            if (frg != null) {
                frg.setModel();
            }
        }
    }
}
