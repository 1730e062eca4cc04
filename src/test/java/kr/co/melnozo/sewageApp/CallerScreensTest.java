/*
 * Drives screens that no menu opens directly: a push-message activity started from an Intent
 * extra, the inner request tasks of HttpPostActivity, and the frame-animated loading dialog. Each
 * HttpPostActivity task posts to the stub server and reports through a message box. closeMessage
 * waits for that box and closes it before the next task starts, so each wait only ever sees the
 * newest box. One test also sends a push message through OverTimeDialog's task, then checks the
 * stub database and the message list.
 */
package kr.co.melnozo.sewageApp;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import kr.co.melnozo.sewageApp.dialog.AlertCustomDialog;
import kr.co.melnozo.sewageApp.dialog.OverTimeDialog;
import kr.co.melnozo.sewageApp.dialog.PushMessageDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The screens only other code or a caller opens: PushMessageDialog, HttpPostActivity, LoadingDialog. */
public class CallerScreensTest extends AppTestBase {

    /**
     * Two replies that several tasks show: a success text and a "no result" text.
     */
    private static final String DONE = "정상적으로 처리하였습니다.", NO_RESULT = "처리결과 없음";

    @Test
    public void pushMessageDialogShowsTheTextAndItsButtonClosesIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushMessageDialog.class)
                .putExtra("pushMessage", "연장근무 요청이 승인되었습니다.");
        // setup() runs the activity through its lifecycle, so the text view is already filled from
        // the "pushMessage" extra.
        PushMessageDialog dialog = Robolectric.buildActivity(PushMessageDialog.class, intent).setup().get();
        assertEquals("연장근무 요청이 승인되었습니다.", ((TextView) dialog.findViewById(R.id.textview)).getText().toString());
        assertFalse(dialog.isFinishing());
        // The finish button closes the activity; isFinishing flips from false to true.
        dialog.findViewById(R.id.finish).performClick();
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void httpPostTasksShowTheServersAnswers() {
        HttpPostActivity http = Robolectric.buildActivity(HttpPostActivity.class).setup().get();
        // Tasks run one after another. Each call to closeMessage must see its task's box before
        // the next task runs, or two boxes would overlap.
        http.new OnGetCodeListTask().execute("C001", "21000");
        closeMessage(DONE);
        http.new OnGetCodeNameTask().execute("C001", "21002");
        // Looking up code 21002 returns its name "300", the radius in metres used by the
        // commute-site tests.
        closeMessage("300");
        http.new OnGetSiteListTask().execute(WORKER_HP);
        closeMessage(DONE);
        http.new OnGetSitePhotoListTask().execute("20261201", "0", "C001");
        closeMessage(DONE);
        http.new OnGetPhotoListTask().execute("20261201", "1");
        closeMessage(DONE);

        // a push message to the manager, who has none, is then among his messages
        http.new OnGetMessageListTask().execute("C001", MANAGER_HP);
        // The manager has no messages yet, so the list task reports the "no result" text.
        closeMessage(NO_RESULT);
        // An OverTimeDialog built on this activity sends the push. The stored title turns out to
        // be the text's first line, and the full text is kept as the description.
        new OverTimeDialog(http, 0).new OnSendPushMessageTask().execute(MANAGER_HP, "연장근무 승인 요청\n이현장 18:00~20:00");
        // The push task gets no message box to wait on, so the test polls the database until a row
        // for the manager appears.
        await("the message stored", () -> !server().db().findAll("message", "empHP", MANAGER_HP).isEmpty());
        Map<String, String> message = server().db().find("message", "empHP", MANAGER_HP);
        assertEquals("연장근무 승인 요청", message.get("msgTitle"));
        assertEquals("연장근무 승인 요청\n이현장 18:00~20:00", message.get("msgDesc"));
        http.new OnGetMessageListTask().execute("C001", MANAGER_HP);
        closeMessage(DONE);

        // Deleting the worker succeeds once and removes the user row. The same request a second
        // time finds no matching user and gets a different answer.
        http.new OnDeleteUserTask().execute(WORKER_ID, WORKER_HP);
        closeMessage("탈퇴 처리 되었습니다.");
        assertNull(server().db().user(WORKER_HP));
        http.new OnDeleteUserTask().execute(WORKER_ID, WORKER_HP);
        closeMessage("일치하는 사용자 정보가 없습니다.");
    }

    @Test
    public void loadingDialogAnimatesUntilDismissed() {
        HttpPostActivity host = Robolectric.buildActivity(HttpPostActivity.class).setup().get();
        LoadingDialog loading = new LoadingDialog(host, 0.3F);
        loading.show();
        // Lets the posted show work run, so the animation started on show is running before the
        // checks.
        settle();
        AnimationDrawable animation = (AnimationDrawable) ((ImageView) loading.findViewById(R.id.iv_frame_loading)).getBackground();
        assertEquals(4, animation.getNumberOfFrames());
        assertTrue(loading.isShowing());
        assertTrue(animation.isRunning());

        loading.dismiss();
        assertFalse(loading.isShowing());
        // Dismissing the dialog also stops the animation, not just hiding the window.
        assertFalse(animation.isRunning());
    }

    /** Waits until the newest message box (AlertCustomDialog) shows this text, and closes it. */
    private static void closeMessage(String text) {
        // The isShowing check matters because the same text can come twice in a row (the success
        // text above). Without it, the box already closed for the previous task would match at
        // once.
        await("message " + text, () -> ShadowDialog.getLatestDialog() instanceof AlertCustomDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && text.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtMessage)).getText().toString()));
        // Closes the box with its yes button, so the next wait needs a fresh box to match.
        ShadowDialog.getLatestDialog().findViewById(R.id.yesBtn).performClick();
    }
}
