package com.android.tiku.architect.activity;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.tiku.architect.AppTestCase;
import com.android.tiku.architect.R;
import com.android.tiku.architect.common.message.CommonMessage;
import com.android.tiku.architect.common.ui.QuestionLayout;
import com.android.tiku.architect.common.ui.question.BlankPanel;
import com.android.tiku.architect.common.ui.question.OptionPanel;
import com.android.tiku.architect.model.Question;
import com.android.tiku.architect.model.wrapper.QuestionWrapper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Practising: smart random and chapter practice answered and submitted through the answer
 * card, the report of what the server scored and the solutions it opens, the exercise options and
 * the practice record, against the API server stand-in.
 */
public class PracticeJobsTest extends AppTestCase {

    /** Answers to the questions of box 1001 by the start of their statements; only "限制民事" is answered wrongly. */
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

    /**
     * Smart random practice with one question of every type, one left unanswered: after a cancelled
     * exit the confirmed hand-in is submitted; the report counts right only what the server judged
     * right (not the unanswered one, nor the short answers it can't judge) and opens the wrong ones'
     * solutions.
     */
    @Test
    public void smartRandomPracticeOfEveryTypeIsScoredAndExplained() throws Exception {
        launch();
        logIn("test", "123456");
        ExerciseActivity exercise = startPractice(chooseBoxes(1001L), 10);
        Map<String, String> answers = new LinkedHashMap<>(BOX_1001);
        answers.remove("银行间");
        assertEquals(9, answerQuestions(exercise, answers).size());
        exercise.onBackPressed();
        assertEquals("还有题目没有做完，确定要退出吗？", ((TextView) popup().findViewById(R.id.tv_back_tip_content)).getText().toString());
        popup().findViewById(R.id.btn_back_tip_cancel).performClick();
        exercise.findViewById(R.id.practices_viewPager).findViewById(R.id.btn_card_submit).performClick();
        popup().findViewById(R.id.btn_back_tip_save).performClick();
        ExerciseReportActivity report = next(ExerciseReportActivity.class);
        waitFor(() -> textsOf(report).contains("共10题"));
        assertTrue(textsOf(report), textsOf(report).contains("答对 6 题\n答错 4 题"));

        report.findViewById(R.id.btn_wrong_solution).performClick();
        HomeworkSolutionActivity solution = next(HomeworkSolutionActivity.class);
        waitFor(() -> textsOf(solution).contains("银行间同业拆借市场的利率是"));
        assertTrue(textsOf(solution), textsOf(solution).contains("你未作答此题\n解析:\n同业拆借利率由交易双方自主决定"));
    }

    /** Chapter practice: the chapter tree, the options screen limiting the exercise to one type, the report and the practice record. */
    @Test
    public void chapterPracticeOfAChosenTypeIsScoredAndRecorded() throws Exception {
        launch();
        logIn("test", "123456");
        HomeActivity_ home = chooseBoxes(1001L);
        ChapterExerciseActivity chapters = openHomeItem(home, "2", ChapterExerciseActivity.class);
        ListView tree = chapters.findViewById(R.id.tnv_tree);
        waitFor(() -> row(tree, "第二章 法律基础") != null);
        assertEquals("0/6", count(tree, "第一章 银行业概述"));
        assertEquals("0/4", count(tree, "第二章 法律基础"));
        View law = row(tree, "第二章 法律基础");
        tree.performItemClick(law, tree.getPositionForView(law), 0);
        waitFor(() -> row(tree, "知识点 合同法") != null);
        row(tree, "知识点 合同法").findViewById(R.id.iv_practice).performClick();

        SelectQueNumForChapterExerciseActivity options = next(SelectQueNumForChapterExerciseActivity.class);
        options.findViewById(R.id.request_num_5).performClick();
        for (TextView type : shown(options.findViewById(R.id.gv_question_type), TextView.class)) {
            if (type.getText().toString().equals("判断题")) {
                type.performClick();
            }
        }
        options.findViewById(R.id.tv_begin_exercise).performClick();
        ExerciseActivity exercise = next(ExerciseActivity.class);
        assertEquals(Collections.singleton("限制民事"), answerQuestions(exercise, BOX_1001));
        ExerciseReportActivity report = submit(exercise);
        waitFor(() -> textsOf(report).contains("共1题"));
        assertTrue(textsOf(report), textsOf(report).contains("答对 0 题\n答错 1 题"));
        getInstrumentation().callActivityOnResume(chapters);
        waitFor(() -> "1/4".equals(count(tree, "第二章 法律基础")));
        assertEquals("0/6", count(tree, "第一章 银行业概述"));

        ExerciseRecordActivity records = openHomeItem(home, "6", ExerciseRecordActivity.class);
        waitFor(() -> textsOf(records).contains("章节练习：合同法\n答对 0/1 题"));
    }

    /** All six questions of a chapter, collected in recite mode, show as collected when it is practised again, the last one included. */
    @Test
    public void questionsCollectedInRecitationShowAsCollectedNextTime() throws Exception {
        ListView tree = chapterTree();
        for (String shown : new String[]{"收藏", "取消收藏"}) {
            ExerciseActivity exercise = recite(tree);
            ViewPager pager = exercise.findViewById(R.id.practices_viewPager);
            waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 2);
            TextView collect = exercise.findViewById(R.id.see_answer);
            for (int page = 0; page < pager.getAdapter().getCount() - 1; page++) {
                assertEquals(page, pager.getCurrentItem());
                waitFor(() -> collect.getText().toString().equals(shown));
                if (shown.equals("收藏")) {
                    exercise.findViewById(R.id.rlyt_see_answer).performClick();
                    waitFor(() -> collect.getText().toString().equals("取消收藏"));
                }
                exercise.findViewById(R.id.rlyt_next_question).performClick();
            }
            exercise.onBackPressed();
        }
    }

    /** A collect tapped just before 下一题, whose answer comes while the next page is on screen, shows when the chapter is practised again. */
    @Test
    public void questionCollectedJustBeforeMovingOnShowsAsCollectedNextTime() throws Exception {
        ListView tree = chapterTree();
        ExerciseActivity exercise = recite(tree);
        TextView collect = exercise.findViewById(R.id.see_answer);
        waitFor(() -> collect.getText().toString().equals("收藏"));
        exercise.findViewById(R.id.rlyt_see_answer).performClick();
        exercise.findViewById(R.id.rlyt_next_question).performClick();
        waitFor(() -> shadowOf(exercise.getApplication()).getLatestPopupWindow() != null);
        exercise.onBackPressed();
        // The four questions not yet seen come first, so the collected one is on the fifth page.
        ExerciseActivity again = recite(tree);
        ViewPager pager = again.findViewById(R.id.practices_viewPager);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 5);
        for (int page = 0; page < 4; page++) {
            again.findViewById(R.id.rlyt_next_question).performClick();
        }
        TextView mark = again.findViewById(R.id.see_answer);
        waitFor(() -> pager.getCurrentItem() == 4 && mark.getText().toString().equals("取消收藏"));
    }

    /** With 自动换题 turned off in the exercise menu the choices are kept too: all answered, the hand-in needs no confirmation. */
    @Test
    public void answersAreKeptWithAutomaticSwitchOff() throws Exception {
        launch();
        logIn("test", "123456");
        ExerciseActivity exercise = startPractice(chooseBoxes(1001L), 10);
        exercise.findViewById(R.id.practices_header_right).performClick();
        CompoundButton autoSwitch = popup().findViewById(R.id.display_list_auto_switch);
        autoSwitch.performClick();
        assertFalse(autoSwitch.isChecked());
        assertEquals(10, answerQuestions(exercise, BOX_1001).size());
        submit(exercise);
    }

    /** The question count chosen in the settings is the number of questions smart practice asks. */
    @Test
    public void questionCountFromSettingsIsUsedByPractice() throws Exception {
        launch();
        logIn("test", "123456");
        HomeActivity_ home = chooseBoxes(1001L);
        home.findViewById(R.id.llt_setting).performClick();
        next(SettingActivity.class).findViewById(R.id.tv_question_number).performClick();
        SelectQuestionActivity count = next(SelectQuestionActivity.class);
        ((RadioGroup) count.findViewById(R.id.rg_question_num)).check(5);
        count.findViewById(R.id.btn_question_num_save).performClick();
        assertTrue(count.isFinishing());

        ExerciseActivity exercise = openHomeItem(home, "1", ExerciseActivity.class);
        assertEquals(5, answerQuestions(exercise, BOX_1001).size());

        // Question 1 tapped on the answer card: "下一题" goes on from there.
        ViewPager pager = exercise.findViewById(R.id.practices_viewPager);
        ((GridView) pager.findViewById(R.id.gv_answer_card)).performItemClick(null, 0, 0);
        exercise.findViewById(R.id.rlyt_next_question).performClick();
        assertEquals(1, pager.getCurrentItem());
    }

    /**
     * A fill-in panel shown again for another question takes that question's blanks: open for
     * input after answer mode, fewer blanks, then more, each edit kept in the new answer.
     */
    @Test
    public void fillInPanelShownAgainTakesTheNextQuestionsBlanks() {
        BlankPanel panel = new BlankPanel(Robolectric.buildActivity(Activity.class).setup().get());
        panel.setData(Collections.nCopies(2, new Question.Option()), fillIn(2, 1));
        assertFalse(panel.getChildAt(0).isEnabled());
        panel.setData(Collections.nCopies(2, new Question.Option()), fillIn(2, 0));
        assertTrue(panel.getChildAt(0).isEnabled());
        for (int blanks : new int[]{1, 3}) {
            QuestionWrapper question = fillIn(blanks, 0);
            panel.setData(Collections.nCopies(blanks, new Question.Option()), question);
            assertEquals(blanks, panel.getChildCount());
            ((EditText) panel.getChildAt(blanks - 1)).setText("1");
            assertEquals("1", question.answers.get(0).blankAnswers[blanks - 1]);
        }
    }

    /**
     * A choice panel shown again for another question takes a tap as its answer: after answer
     * mode, after an earlier choice, and with more options.
     */
    @Test
    public void choicePanelShownAgainTakesTheNextQuestionsChoice() {
        OptionPanel panel = new OptionPanel(Robolectric.buildActivity(Activity.class).setup().get());
        panel.setModel(choice(2), null, true, null);
        for (int options : new int[]{2, 2, 4}) {
            QuestionWrapper.Answer answer = new QuestionWrapper.Answer();
            panel.setData(choice(options), answer, null);
            assertEquals(options, panel.getChildCount());
            panel.getChildAt(1).performClick();
            assertEquals(Collections.singletonList("B"), answer.optionAnswers);
        }
    }

    /** A single-choice topic with this many options, A being right. */
    private static Question.Topic choice(int options) {
        Question.Topic topic = new Question.Topic();
        topic.answer_option = "A";
        topic.option_list = new ArrayList<>();
        for (int i = 0; i < options; i++) {
            topic.option_list.add(new Question.Option());
        }
        return topic;
    }

    /** A question page not given a question yet ignores the keyboard shown and hidden on another page. */
    @Test
    public void questionPageWithoutAQuestionIgnoresTheKeyboard() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        QuestionLayout page = (QuestionLayout) LayoutInflater.from(screen).inflate(R.layout.frg_question, null);
        page.setModel(null, null, null);
        page.onEventMainThread(new CommonMessage(CommonMessage.Type.ON_QUESTION_FRAGMENT_SHOW_INPUT).put("qId", 1L).put("height", 300));
        page.onEventMainThread(new CommonMessage(CommonMessage.Type.ON_QUESTION_FRAGMENT_GONE_INPUT).put("qId", 1L));
    }

    /** A fill-in question with this many empty blanks, in answer mode when showAnswer is 1. */
    private static QuestionWrapper fillIn(int blanks, int showAnswer) {
        QuestionWrapper question = new QuestionWrapper();
        question.isShowAnswer = showAnswer;
        QuestionWrapper.Answer answer = new QuestionWrapper.Answer();
        answer.blankAnswers = new String[blanks];
        Arrays.fill(answer.blankAnswers, "");
        question.answers = Collections.singletonList(answer);
        return question;
    }

    /** The done/total figures of the chapter tree's row with this title, or null. */
    private static String count(ListView tree, String title) {
        View row = row(tree, title);
        return row == null ? null : ((TextView) row.findViewById(R.id.tv_countratio)).getText().toString();
    }

    /** Logs in, chooses box 1001 and opens its chapter tree once 第一章 银行业概述 is listed. */
    private static ListView chapterTree() throws Exception {
        launch();
        logIn("test", "123456");
        ChapterExerciseActivity chapters = openHomeItem(chooseBoxes(1001L), "2", ChapterExerciseActivity.class);
        ListView tree = chapters.findViewById(R.id.tnv_tree);
        waitFor(() -> row(tree, "第一章 银行业概述") != null);
        return tree;
    }

    /** Starts 第一章 银行业概述 from the chapter tree in recite mode, asking for 10 questions. */
    private static ExerciseActivity recite(ListView tree) throws Exception {
        row(tree, "第一章 银行业概述").findViewById(R.id.iv_practice).performClick();
        SelectQueNumForChapterExerciseActivity options = next(SelectQueNumForChapterExerciseActivity.class);
        options.findViewById(R.id.request_num_10).performClick();
        ((CompoundButton) options.findViewById(R.id.sw_tip_2)).setChecked(true);
        options.findViewById(R.id.tv_begin_exercise).performClick();
        return next(ExerciseActivity.class);
    }

    /** The row of the chapter tree with this title, or null. */
    private static View row(ListView tree, String title) {
        for (int i = 0; i < tree.getChildCount(); i++) {
            TextView text = tree.getChildAt(i).findViewById(R.id.tv_title);
            if (text != null && text.getText().toString().equals(title)) {
                return tree.getChildAt(i);
            }
        }
        return null;
    }
}
