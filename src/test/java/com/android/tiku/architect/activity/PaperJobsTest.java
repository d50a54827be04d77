/*
 * Follows papers from the Home menu to the end. A free paper goes from its list through the brief,
 * exam-mode answering, the report, the solutions and its line among the practice records. A locked
 * paper of a box that is not activated asks for activation and leads to payment. The paper list is
 * also opened before any box is chosen. tap() waits until a title shows in a paper list and then
 * clicks the rows carrying it.
 */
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
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Papers: a free paper chosen from the list, taken in exam mode and submitted, its
 * report and solutions; a locked paper of a box that is not activated, against the API server stand-in.
 */
public class PaperJobsTest extends AppTestCase {

    /** A free high-frequency paper (type 6): taken, scored, explained and listed under its kind among the practice records. */
    @Test
    public void freePaperIsTakenScoredAndExplained() throws Exception {
        launch();
        logIn("test", "123456");
        HomeActivity_ home = chooseBoxes(1001L);
        HighFrequencyActivity papers = openHomeItem(home, "12", HighFrequencyActivity.class);
        tap(papers, "高频考题（一）");
        PaperBriefActivity brief = next(PaperBriefActivity.class);
        // The brief fills from the server, so the total of 3 questions is waited for before the
        // title is checked.
        waitFor(() -> textsOf(brief).contains("总题数：3"));
        assertTrue(textsOf(brief), textsOf(brief).contains("高频考题（一）"));

        brief.findViewById(R.id.tv_paper_exam_mode).performClick();
        PaperActivity paper = next(PaperActivity.class);
        // The paper must hold the 3 questions the brief counted, and the answers given with
        // BOX_1001 are expected to leave 2 right and 1 wrong in the report.
        assertEquals(3, answerQuestions(paper, PracticeJobsTest.BOX_1001).size());
        ExerciseReportActivity report = submit(paper);
        waitFor(() -> textsOf(report).contains("共3题"));
        assertTrue(textsOf(report), textsOf(report).contains("答对 2 题\n答错 1 题"));

        report.findViewById(R.id.btn_all_solution).performClick();
        PaperSolutionActivity solution = next(PaperSolutionActivity.class);
        waitFor(() -> textsOf(solution).contains("银行间同业拆借市场的利率是"));
        assertTrue(textsOf(solution), textsOf(solution).contains("同业拆借利率由交易双方自主决定"));

        ExerciseRecordActivity records = openHomeItem(home, "6", ExerciseRecordActivity.class);
        // The record line joins the paper's kind and title with the same 2/3 score the report
        // gave.
        waitFor(() -> textsOf(records).contains("高频考点：高频考题（一）\n答对 2/3 题"));
    }

    @Test
    public void lockedPaperOfInactiveBoxAsksForActivation() throws Exception {
        launch();
        logIn("test", "123456");
        HistoryRealActivity papers = openHomeItem(chooseBoxes(1002L), "4", HistoryRealActivity.class);
        tap(papers, "2016年个人理财真题");
        // The dialog appears without starting anything, and only its positive button leads on.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("该题库未激活,确定激活吗？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the click's work reach the activity start before the queue
        // is read.
        shadowOf(getMainLooper()).idle();
        assertEquals(PayWebActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** Before any box is chosen the paper list opens, empty. */
    @Test
    public void paperListOpensBeforeABoxIsChosen() throws Exception {
        launch();
        logIn("test", "123456");
        HistoryRealActivity papers = Robolectric.buildActivity(HistoryRealActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        // With no box chosen, the list's adapter exists but holds zero rows once the looper has
        // run.
        assertEquals(0, ((ListView) papers.findViewById(R.id.listview)).getAdapter().getCount());
    }

    /** Waits for the paper with this title in the list and taps it. */
    private static void tap(BaseHisRealActivity papers, String title) throws Exception {
        ListView list = papers.findViewById(R.id.listview);
        waitFor(() -> textsOf(papers).contains(title));
        // Each row whose PaperInfo title equals the text is clicked, with its index passed as both
        // position and id.
        for (int i = 0; i < list.getCount(); i++) {
            if (((PaperInfo) list.getItemAtPosition(i)).title.equals(title)) {
                list.performItemClick(null, i, i);
            }
        }
    }
}
