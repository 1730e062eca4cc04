/*
 * Exercises the profile screen, a twelve-row list read by position: some rows show user fields,
 * row 5 opens the password dialog and row 9 the push-token dialog. Each test starts from
 * openProfile, which clears notices, logs in and checks the fragment. The password test works the
 * dialog through changePassword and swaps the server's change route for a refusing one, then
 * restores it. It then logs out and back in to check that the remembered password is the new one.
 * The token test edits the stored user map in place and reads it back after each dialog.
 */
package kr.co.melnozo.sewageApp;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The drawer's "my info" (UserProfileDetailViewFragment): the details, the password change, the push token. */
public class ProfileTest extends AppTestBase {

    @Test
    public void showsMyDetails() {
        ListView list = openProfile();
        // Rows are checked by index; 5 and 9 are the password and push rows used in the tests
        // below.
        assertEquals("이현장", value(list, 0));
        assertEquals("한빛환경", value(list, 1));
        assertEquals("본사", value(list, 2));
        assertEquals(WORKER_HP, value(list, 3));
        assertEquals(WORKER_ID, value(list, 4));
        assertEquals("Android", value(list, 6));
        assertEquals("N", value(list, 8));
        assertEquals("미동의", value(list, 10));
    }

    @Test
    public void changePasswordChecksTheCurrentOneAndTheRepeatThenTheNextLoginNeedsTheNewOne() {
        ListView list = openProfile();
        // Kept to show later that a refused change left the stored password as it was.
        String stored = server().db().find("user", "userId", WORKER_ID).get("userPasswd");

        // A wrong current password, a repeat that differs and empty new fields each give their own
        // message.
        assertEquals(menu.getString(R.string.userprofiledetailviewfragment_str7), changePassword(list, "wrong1234", "new5678", "new5678"));
        assertEquals(menu.getString(R.string.userprofiledetailviewfragment_str8), changePassword(list, WORKER_PW, "new5678", "new9999"));
        assertEquals(menu.getString(R.string.userprofiledetailviewfragment_str5), changePassword(list, WORKER_PW, "", ""));
        // a change the server refuses leaves the current password as it was
        StubServer.Route change = server().route("apiChangePassword");
        server().route("apiChangePassword", p -> StubServer.nok("비밀번호를 변경할 수 없습니다."));
        assertEquals("비밀번호를 변경할 수 없습니다.", changePassword(list, WORKER_PW, "new5678", "new5678"));
        server().route("apiChangePassword", change);
        assertEquals(stored, server().db().find("user", "userId", WORKER_ID).get("userPasswd"));
        assertEquals("비밀번호가 변경되었습니다.", changePassword(list, WORKER_PW, "new5678", "new5678"));

        // Log out (the menu's option) and log in again with what the login screen fills in.
        shadowOf(menu).clickMenuItem(R.id.action_logout);
        // Robolectric does not launch the activity the logout started, so the login screen is
        // built from that intent.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, awaitStarted(menu, LoginActivity.class)).setup().get();
        // The password field is filled from what the app kept, which is now the new password.
        assertEquals("new5678", ((EditText) login.findViewById(R.id.editUserPasswd)).getText().toString());
        login.findViewById(R.id.btnUserLogin).performClick();
        assertNotNull(awaitStarted(login, MenuActivity.class));
    }

    @Test
    public void reRegistersThePushToken() {
        ListView list = openProfile();
        Map<String, String> user = server().db().find("user", "userId", WORKER_ID);
        user.put("pushToken", "-");
        user.put("isPushToken", "N");

        // performItemClick with a null view still runs the item listener; row 9 opens the
        // push-token dialog.
        list.performItemClick(null, 9, 9);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        // Declining leaves the stored token at its dash value.
        assertEquals("-", user.get("pushToken"));

        // Counts the dialogs shown so far, so only messages after this point are compared.
        int shown = ShadowDialog.getShownDialogs().size();
        list.performItemClick(null, 9, 9);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("the token registered", () -> messagesSince(shown).size() == 1);
        assertEquals(List.of("알림 수신이 등록되었습니다."), messagesSince(shown));
        // The stored token is the one FirebaseMessaging reports in this test environment.
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), user.get("pushToken"));
        assertEquals("Y", user.get("isPushToken"));
    }

    private ListView openProfile() {
        // Clearing notices keeps today's notice popup from coming up at login over the profile.
        server().db().table("notice").clear();
        menu = login(WORKER_ID, WORKER_PW);
        openDrawerItem(menu, R.id.my_info);
        menu.getSupportFragmentManager().executePendingTransactions();
        Fragment f = current();
        assertEquals(UserProfileDetailViewFragment.class, f.getClass());
        ListView list = f.requireView().findViewById(R.id.listView);
        // Twelve rows make up the profile; the tests read rows up to index 10.
        assertEquals(12, list.getCount());
        return list;
    }

    /** Taps the password row, fills the dialog's three fields (current, new, repeat) and confirms; gives the message shown. */
    private static String changePassword(ListView list, String current, String next, String repeat) {
        // Row 5 opens the password dialog.
        list.performItemClick(null, 5, 5);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<EditText> fields = new ArrayList<>();
        // The fields are used in the order they appear in the dialog's view tree: current, new,
        // repeat.
        collect(dialog.getWindow().getDecorView(), fields);
        fields.get(0).setText(current);
        fields.get(1).setText(next);
        fields.get(2).setText(repeat);
        // Counting the shown dialogs before confirming makes the single message after it the
        // answer to this attempt.
        int shown = ShadowDialog.getShownDialogs().size();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("the password message", () -> messagesSince(shown).size() == 1);
        return messagesSince(shown).get(0);
    }
}
