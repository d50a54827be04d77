package com.android.tiku.architect.activity;

import android.view.View;
import android.widget.RadioGroup;

import com.android.tiku.architect.AppTestCase;
import com.android.tiku.architect.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Practising (J8-J11): smart random and chapter practice answered and submitted through the answer
 * card, the report of the server's scores and the solutions it opens, against the API server stand-in.
 */
public class PracticeJobsTest extends AppTestCase {

    /** Answers to the questions of box 1001 by the start of their statements; "限制民事" is answered wrongly. */
    static final Map<String, String> BOX_1001 = new LinkedHashMap<>();

    static {
        BOX_1001.put("商业银行最基本", "A");
        BOX_1001.put("下列属于商业银行", "ABD");
        BOX_1001.put("商业银行可以", "B");
        BOX_1001.put("下列属于货币", "ABD");
        BOX_1001.put("期限在", "=1");
        BOX_1001.put("银行间", "A");
        BOX_1001.put("简述", "=订约主体存在双方或多方当事人");
        BOX_1001.put("案例", "A=要求甲公司承担违约责任");
        BOX_1001.put("限制民事", "A");
        BOX_1001.put("当事人订立", "ABC");
    }

    @Test
    public void smartRandomPracticeOfEveryTypeIsScoredAndExplained() throws Exception {
        launch();
        logIn("test", "123456");
        ExerciseActivity exercise = openHomeItem(chooseBoxes(1001L), "1", ExerciseActivity.class);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((RadioGroup) picker.findViewById(R.id.rg_question_num)).check(10);
        picker.findViewById(R.id.btn_question_num_save).performClick();

        assertEquals(10, answerQuestions(exercise, BOX_1001).size());
        exercise.findViewById(R.id.practices_viewPager).findViewById(R.id.btn_card_submit).performClick();
        ExerciseReportActivity report = next(ExerciseReportActivity.class);
        waitFor(() -> textsOf(report).contains("共10题"));
        assertTrue(textsOf(report), textsOf(report).contains("答对 9 题\n答错 1 题"));

        report.findViewById(R.id.btn_wrong_solution).performClick();
        HomeworkSolutionActivity solution = next(HomeworkSolutionActivity.class);
        waitFor(() -> textsOf(solution).contains("限制民事行为能力人订立的合同一律无效"));
        assertTrue(textsOf(solution), textsOf(solution).contains("经法定代理人追认后有效"));
    }
}
