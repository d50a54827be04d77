/*
 * Tests the review features. They first run a practice of box 1001 with chosen answers, then use
 * the question answered wrongly in it. That question is read, collected and removed in the
 * wrong-question screen, then listed and uncollected among the collections. A separate test turns
 * a generated QR code into a camera picture and checks that scanning it opens the linked
 * question's solution. The shared helpers chain login, the practice, the home item and waits on
 * the server's replies, so each test starts from a report of ten scored questions.
 */
package com.android.tiku.architect.activity;

import android.support.v4.view.ViewPager;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.tiku.architect.AppTestCase;
import com.android.tiku.architect.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Reviewing: the question answered wrongly in a practice, read and removed from the wrong
 * questions, collected there, listed among the collections and uncollected; a scanned question link
 * opening that question's solution, against the API server stand-in.
 */
public class ReviewJobsTest extends AppTestCase {

    /**
     * Full statement of the question whose statement starts with "限制民事". BOX_1001 answers it
     * wrongly, so it is always among the wrong questions, and the waits use it to know the screen
     * has loaded.
     */
    private static final String WRONG = "限制民事行为能力人订立的合同一律无效";

    /** Of two wrong questions the first is collected and removed: the header then shows the other one's state. */
    @Test
    public void wrongQuestionIsReviewedAndRemoved() throws Exception {
        // A copy, so the shared BOX_1001 map stays as the other tests expect it.
        Map<String, String> answers = new LinkedHashMap<>(PracticeJobsTest.BOX_1001);
        // "银行间" is answered "A" in BOX_1001, so changing it to "B" makes two wrong questions: 1 +
        // 1 = 2.
        answers.put("银行间", "B");
        HomeActivity_ home = practise(answers);
        CollectionActivity wrong = openWrongQuestions(home, 2);
        // Collects the question on screen first. After it is removed, the cleared check mark shows
        // the state of the remaining, uncollected question rather than a leftover from the tap.
        wrong.findViewById(R.id.collection_header_rlyt_middle_left).performClick();
        waitFor(() -> bubble().equals(wrong.getString(R.string.ui_collect_added)));
        wrong.findViewById(R.id.collection_header_iv_middle_middle).performClick();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(((CheckedTextView) wrong.findViewById(R.id.ctv_collect)).isChecked());

        // Opens a fresh review screen, so the count is reloaded from the server after the removal.
        ReviewProblemActivity review = openHomeItem(home, "7", ReviewProblemActivity.class);
        waitFor(() -> textsOf(review).contains("法律法规与综合能力\n错题 1 道"));
    }

    /** The first of two wrong questions, removed while the user moves on to the second, is the one left out of the list. */
    @Test
    public void wrongQuestionRemovedWhileMovingOnIsTheOneLeftOut() throws Exception {
        Map<String, String> answers = new LinkedHashMap<>(PracticeJobsTest.BOX_1001);
        answers.put("银行间", "B");
        CollectionActivity wrong = openWrongQuestions(practise(answers), 2);
        ViewPager pager = wrong.findViewById(R.id.vp_solution);
        // The page is changed right after the removal tap, before the server replies, so the reply
        // lands while the second question is on screen.
        wrong.findViewById(R.id.collection_header_iv_middle_middle).performClick();
        pager.setCurrentItem(1);
        // String.valueOf turns a missing toast into "null" instead of failing the wait. The prefix
        // matches any removal toast, success or not, so the next line can tell which one came.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("删除"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The "限制民事" statement is still shown, so the question removed is the one the tap was made
        // on, not the one paged to.
        assertTrue(textsOf(wrong), textsOf(wrong).contains(WRONG));
    }

    /**
     * With BOX_1001 unchanged, one wrong question is collected from the wrong list, appears in the
     * collection list under its subject with a count of 1, is opened there and uncollected, after
     * which the collection list is empty.
     */
    @Test
    public void collectedQuestionIsListedAndUncollected() throws Exception {
        HomeActivity_ home = practise(PracticeJobsTest.BOX_1001);
        CollectionActivity wrong = openWrongQuestions(home, 1);
        wrong.findViewById(R.id.collection_header_rlyt_middle_left).performClick();
        waitFor(() -> bubble().equals(wrong.getString(R.string.ui_collect_added)));

        // Counts are checked on a newly opened collection list, not on the wrong-question screen.
        CollectListActivity collects = openHomeItem(home, "8", CollectListActivity.class);
        waitFor(() -> textsOf(collects).contains("法律法规与综合能力（1题）"));
        ((ListView) collects.findViewById(R.id.lv_collect)).performItemClick(null, 0, 0);
        CollectionActivity collected = next(CollectionActivity.class);
        waitFor(() -> textsOf(collected).contains(WRONG));
        // This checks that the screen was opened as the collection list rather than the wrong
        // questions, though it is the same activity class.
        assertTrue(textsOf(collected), textsOf(collected).contains("我的收藏"));
        collected.findViewById(R.id.collection_header_rlyt_middle_left).performClick();
        // The string is looked up through the earlier activity, which resolves the same app
        // resource as the current one.
        waitFor(() -> bubble().equals(wrong.getString(R.string.ui_collect_removed)));

        // A second, freshly loaded list is needed, because the first one was loaded before the
        // uncollect.
        CollectListActivity after = openHomeItem(home, "8", CollectListActivity.class);
        waitFor(() -> textsOf(after).contains("暂无数据"));
    }

    /**
     * Native graphics mode gives Robolectric bitmaps real pixel data, so the scanned picture can
     * actually be decoded.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scannedQuestionLinkOpensItsSolution() throws Exception {
        launch();
        logIn("test", "123456");
        // Encodes a question link for qid 5001 as a 200 by 200 module matrix.
        BitMatrix code = new QRCodeWriter().encode("tiku://question?qid=5001", BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage picture = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                // Set modules become black (0) and the rest white (0xffffff), giving the plain
                // black-on-white code a decoder expects.
                picture.setRGB(x, y, code.get(x, y) ? 0 : 0xffffff);
            }
        }
        // A temporary PNG file holds the picture and is removed when the JVM exits.
        File file = File.createTempFile("question", ".png");
        file.deleteOnExit();
        ImageIO.write(picture, "png", file);
        // The picture's path is published under the tiku.camera property. The finally block clears
        // it so later tests don't see it.
        System.setProperty("tiku.camera", file.getPath());
        try {
            QRScanActivity scan = Robolectric.buildActivity(QRScanActivity.class).setup().get();
            scan.findViewById(R.id.btn_scan).performClick();
            QRSolutionActivity solution = next(QRSolutionActivity.class);
            // This waits for question 5001's statement, then checks that its solution text is
            // shown with it.
            waitFor(() -> textsOf(solution).contains("商业银行最基本的职能是"));
            assertTrue(textsOf(solution), textsOf(solution).contains("信用中介是商业银行最基本"));
        } finally {
            System.clearProperty("tiku.camera");
        }
    }

    /** Logs in, chooses box 1001 and practises all its questions with these answers; returns the home screen. */
    private static HomeActivity_ practise(Map<String, String> answers) throws Exception {
        // Each call starts the app and logs in again, so the helper can open any test.
        launch();
        logIn("test", "123456");
        HomeActivity_ home = chooseBoxes(1001L);
        // Practises ten questions of the box through the AppTestCase helper and returns the report
        // screen.
        ExerciseReportActivity report = practise(home, 10, answers);
        // Waiting for the total on the report makes sure the server has scored and stored the
        // answers before wrong questions are read.
        waitFor(() -> textsOf(report).contains("共10题"));
        return home;
    }

    /** Opens the wrong questions of box 1001 from the home screen and waits for them, "限制民事…" among them. */
    private static CollectionActivity openWrongQuestions(HomeActivity_ home, int count) throws Exception {
        ReviewProblemActivity review = openHomeItem(home, "7", ReviewProblemActivity.class);
        // count is the expected number of wrong questions in the subject, for example 2 for the
        // line "错题 2 道".
        waitFor(() -> textsOf(review).contains("法律法规与综合能力\n错题 " + count + " 道"));
        review.findViewById(R.id.btn_review_look).performClick();
        CollectionActivity wrong = next(CollectionActivity.class);
        // The wrong list may open on another question, but its texts must include the "限制民事"
        // statement before the test goes on.
        waitFor(() -> textsOf(wrong).contains(WRONG));
        return wrong;
    }

    /** The text of the "collected / removed" bubble last shown. */
    private static String bubble() {
        // The latest popup may not be the collect bubble. In that case the tip view is missing and
        // "" is returned, so the waits keep polling instead of throwing.
        TextView tip = popup().findViewById(R.id.tv_collect_tip);
        return tip == null ? "" : tip.getText().toString();
    }
}
