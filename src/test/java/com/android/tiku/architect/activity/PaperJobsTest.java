package com.android.tiku.architect.activity;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.android.tiku.architect.AppTestCase;
import com.android.tiku.architect.R;
import com.android.tiku.architect.alipay.PayWebActivity;
import com.android.tiku.architect.model.PaperInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Papers (J12-J14, J17): a free paper chosen from the list, taken in exam mode and submitted, its
 * report and solutions; a locked paper of a box that is not activated, against the API server stand-in.
 */
public class PaperJobsTest extends AppTestCase {

    @Test
    public void freePaperIsTakenScoredAndExplained() throws Exception {
        launch();
        logIn("test", "123456");
        HistoryRealActivity papers = openHomeItem(chooseBoxes(1001L), "4", HistoryRealActivity.class);
        tap(papers, "2015年银行业法律法规与综合能力真题");
        PaperBriefActivity brief = next(PaperBriefActivity.class);
        waitFor(() -> textsOf(brief).contains("总题数：6"));
        assertTrue(textsOf(brief), textsOf(brief).contains("2015年银行业法律法规与综合能力真题"));

        brief.findViewById(R.id.tv_paper_exam_mode).performClick();
        PaperActivity paper = next(PaperActivity.class);
        assertEquals(6, answerQuestions(paper, PracticeJobsTest.BOX_1001).size());
        ExerciseReportActivity report = submit(paper);
        waitFor(() -> textsOf(report).contains("共6题"));
        assertTrue(textsOf(report), textsOf(report).contains("答对 5 题\n答错 1 题"));

        report.findViewById(R.id.btn_all_solution).performClick();
        PaperSolutionActivity solution = next(PaperSolutionActivity.class);
        waitFor(() -> textsOf(solution).contains("商业银行最基本的职能是"));
        assertTrue(textsOf(solution), textsOf(solution).contains("信用中介是商业银行最基本"));
    }

    @Test
    public void lockedPaperOfInactiveBoxAsksForActivation() throws Exception {
        launch();
        logIn("test", "123456");
        HistoryRealActivity papers = openHomeItem(chooseBoxes(1002L), "4", HistoryRealActivity.class);
        tap(papers, "2016年个人理财真题");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("该题库未激活,确定激活吗？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(PayWebActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** Waits for the paper with this title in the list and taps it. */
    private static void tap(HistoryRealActivity papers, String title) throws Exception {
        ListView list = papers.findViewById(R.id.listview);
        waitFor(() -> textsOf(papers).contains(title));
        for (int i = 0; i < list.getCount(); i++) {
            if (((PaperInfo) list.getItemAtPosition(i)).title.equals(title)) {
                list.performItemClick(null, i, i);
            }
        }
    }
}
