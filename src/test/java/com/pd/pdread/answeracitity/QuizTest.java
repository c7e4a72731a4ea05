/*
 * Signs in a pupil, opens the quiz list from the personal centre and plays both levels of the
 * first quiz. It checks the question order, the running timer, each score sheet and the wrong
 * answers the sheet lists. It then reopens the list to see both levels done and the second quiz
 * closed, and ends in the wrong-question collection. Expected texts come from the test server's
 * quiz data, and one answer's time is read back from the server's stored quizAnswers. The helpers
 * find rows, level buttons and texts by id and read the latest alert, so each alert check follows
 * the click that raises it.
 */
package com.pd.pdread.answeracitity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.pd.pdread.AppStart;
import com.pd.pdread.M0100Activity;
import com.pd.pdread.R;
import com.pd.pdread.dialog.ContinueAnswerDialog;
import com.pd.pdread.push.H010NewActivity;

/**
 * J18: the quiz levels from the personal centre, answering a level against its timer, the score
 * sheet and the next level, and the wrong-question collection.
 */
@RunWith(RobolectricTestRunner.class)
public class QuizTest {

    private AppStart app;

    @Before
    public void setUp() throws Exception {
        app = new AppStart();
    }

    @After
    public void tearDown() {
        app.server.stop();
    }

    @Test
    public void levelsAnsweredScoredContinuedAndCollected() {
        H010NewActivity home = AppStart.signIn(AppStart.home(), "t10010001", "888888", 0);
        home.findViewById(R.id.btn_personal_center).performClick();
        M0100Activity me = AppStart.follow(home, M0100Activity.class);
        AnswerActivity quizzes = open(me);
        ListView levels = quizzes.findViewById(R.id.answer_activity_listview);
        // getChildCount counts laid-out rows, so this waits until the ListView has actually drawn
        // both quizzes.
        AppStart.idleUntil(() -> levels.getChildCount() == 2);
        assertEquals("读书知识竞赛", text(levels.getChildAt(0), R.id.title));
        assertEquals("已闯关卡:0(共2关）", text(levels.getChildAt(0), R.id.barrierNum));

        // Row 0, level 0: the first quiz's first level button, as level() finds it.
        level(levels, 0, 0).performClick();
        AnswerActivityDetailActivity answering = AppStart.follow(quizzes, AnswerActivityDetailActivity.class);
        TextView time = answering.findViewById(R.id.time);
        // Waiting for one second on the clock shows the timer is running before any answer.
        AppStart.idleUntil(() -> "00:00:01".equals(time.getText().toString()));
        assertEquals("第 1 关", text(answering, R.id.checkpoint));
        assertEquals("1/3", text(answering, R.id.textview_titlenum));
        assertEquals("《西游记》的作者是谁？", text(answering, R.id.textview_for_title));
        // Next with no option picked is refused with a toast and stays on question 1.
        answering.findViewById(R.id.relative_next).performClick();
        assertEquals("请做出选择", ShadowToast.getTextOfLatestToast());
        // B then A answer questions 1 and 2, so the counter reads 3/3 afterwards.
        answer(answering, R.id.relative_for_B);
        answer(answering, R.id.relative_for_A);
        assertEquals("3/3", text(answering, R.id.textview_titlenum));
        // The time shown just before the last answer sets a lower bound for the answer time stored
        // on the server.
        String shown = time.getText().toString();
        // Answering the last question submits the level and opens the score sheet.
        answer(answering, R.id.relative_for_A);

        TranscriptsActivity sheet = AppStart.follow(answering, TranscriptsActivity.class);
        assertEquals("本次成绩为20分", text(sheet, R.id.transcripts_report));
        assertEquals("答对题数：2", text(sheet, R.id.transcripts_answer_correctly));
        ListView wrong = sheet.findViewById(R.id.transcripts_listview);
        assertEquals(1, wrong.getAdapter().getCount());
        View miss = wrong.getAdapter().getView(0, null, wrong);
        assertEquals("3. 《海的女儿》出自哪部童话集？", text(miss, R.id.titleView));
        assertEquals("你的选择是：A. 格林童话", text(miss, R.id.answerSelect));
        assertEquals("正确答案是：B. 安徒生童话", text(miss, R.id.trueAnswer));
        JsonObject kept = app.server.state.find("quizAnswers", "questionGradeId", "11");
        // substring(6) takes the seconds from HH:MM:SS; for example, 00:00:07 gives 7, and the
        // stored answerTime must be at least that.
        assertTrue(kept.get("answerTime").getAsInt() >= Integer.parseInt(shown.substring(6)));

        // With a level left, going back offers the continue dialog instead of just closing.
        sheet.findViewById(R.id.transcripts_return_answer_activity).performClick();
        Dialog next = ShadowDialog.getLatestDialog();
        assertTrue(next instanceof ContinueAnswerDialog);
        next.findViewById(R.id.button_continue_answer).performClick();
        // The next level opens from the sheet, not from the quiz list.
        answering = AppStart.follow(sheet, AnswerActivityDetailActivity.class);
        TextView checkpoint = answering.findViewById(R.id.checkpoint);
        AppStart.idleUntil(() -> "第 2 关".equals(checkpoint.getText().toString()));
        assertEquals("《昆虫记》的作者是？", text(answering, R.id.textview_for_title));
        answer(answering, R.id.relative_for_A);
        answer(answering, R.id.relative_for_C);
        sheet = AppStart.follow(answering, TranscriptsActivity.class);
        assertEquals("本次成绩为40分", text(sheet, R.id.transcripts_report));
        assertEquals("答错题数：0", text(sheet, R.id.transcripts_answer_correctly));
        sheet.findViewById(R.id.transcripts_return_answer_activity).performClick();
        assertTrue("with no level left the sheet just closes", sheet.isFinishing());

        // A fresh list, so the progress it shows is loaded again after both levels.
        quizzes = open(me);
        ListView after = quizzes.findViewById(R.id.answer_activity_listview);
        AppStart.idleUntil(() -> after.getChildCount() == 2);
        assertEquals("已闯关卡:2(共2关）", text(after.getChildAt(0), R.id.barrierNum));
        level(after, 0, 0).performClick();
        // Once both levels are done, the first quiz refuses with one alert, and the second quiz,
        // already ended, refuses with another.
        assertEquals("该答题活动已经答题完毕，请换个活动作答", alert());
        level(after, 1, 0).performClick();
        assertEquals("该答题活动已经结束，请换个活动作答", alert());

        // The collection holds the single miss from level 1.
        me.clickMyAnswerActivity(null);
        WrongQuestionCollectionActivity book = AppStart.follow(me, WrongQuestionCollectionActivity.class);
        ListView collected = book.findViewById(R.id.wrong_question_collection_listview);
        AppStart.idleUntil(() -> collected.getAdapter() != null);
        assertEquals(1, collected.getAdapter().getCount());
        View entryRow = collected.getAdapter().getView(0, null, collected);
        assertEquals("错选：A. 格林童话", text(entryRow, R.id.answerSelect));
        assertEquals("正确选项：B. 安徒生童话", text(entryRow, R.id.trueAnswer));
    }

    /** The quiz list, from the personal centre's 答题闯关 row. */
    private static AnswerActivity open(M0100Activity me) {
        // Found by its visible text, as the row is matched without an id.
        AppStart.textView(me.getWindow().getDecorView(), "答题闯关").performClick();
        AnswerActivity quizzes = AppStart.follow(me, AnswerActivity.class);
        assertNotNull(quizzes);
        return quizzes;
    }

    /** Picks an option and goes on to the next question, or submits after the last. */
    private static void answer(AnswerActivityDetailActivity answering, int option) {
        // The option is clicked before Next, which otherwise only shows the toast checked in the
        // test.
        answering.findViewById(option).performClick();
        answering.findViewById(R.id.relative_next).performClick();
    }

    private static View level(ListView list, int row, int level) {
        // Each quiz row holds its level buttons in this layout; level is a child index in it, and
        // the clickable part is that child's relative view.
        ViewGroup levels = list.getChildAt(row).findViewById(R.id.linearlayout_answer_listview);
        return levels.getChildAt(level).findViewById(R.id.relative);
    }

    private static String alert() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // Called only right after a click that raises an alert, so one is always there to read.
        return shadowOf(alert).getMessage().toString();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
