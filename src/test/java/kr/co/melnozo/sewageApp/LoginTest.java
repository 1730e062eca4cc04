/*
 * Exercises the login screen through LoginActivity instances built by Robolectric or through the
 * base class's login helper, checking what the user sees (latestText, field contents, the drawer
 * header) and what the stub server's database holds afterwards. Refusals are checked step by step:
 * each click of the login button comes with one more field filled, so each message can be asserted
 * in turn. The find-user dialog's two fields are gathered by openFindDialog, which walks the
 * dialog's view tree.
 */
package kr.co.melnozo.sewageApp;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** LoginActivity: log in (and the automatic clock-out of a commute left open), find user info. */
public class LoginTest extends AppTestBase {

    @Test
    public void rightIdAndPasswordOpenTheMenu() {
        MenuActivity menu = login(WORKER_ID, WORKER_PW);
        NavigationView nav = menu.findViewById(R.id.nav_view);
        // The drawer header shows the worker's name followed by the phone number in brackets.
        assertEquals("이현장 (01033334444)", ((TextView) nav.getHeaderView(0).findViewById(R.id.head_emp)).getText().toString());
    }

    @Test
    public void emptyFieldsAndWrongPasswordAreRefused() {
        // setup() brings the activity through create, start and resume, so its views can be
        // clicked.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText id = activity.findViewById(R.id.editUserID), pw = activity.findViewById(R.id.editUserPasswd);

        // With both fields empty the message is loginactivity_str1; with only the id filled it is
        // loginactivity_str2, and both come without a server call.
        activity.findViewById(R.id.btnUserLogin).performClick();
        assertEquals(activity.getString(R.string.loginactivity_str1), latestText());
        id.setText(WORKER_ID);
        activity.findViewById(R.id.btnUserLogin).performClick();
        assertEquals(activity.getString(R.string.loginactivity_str2), latestText());

        pw.setText("worker9999");
        activity.findViewById(R.id.btnUserLogin).performClick();
        // A wrong password is refused by the server, so its reason arrives only after the answer.
        await("the server's reason", () -> "비밀번호가 일치하지 않습니다.".equals(latestText()));
        settle();
        // No activity was started, so a refused login leaves the user on this screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void commuteLeftOpenIsClosedAtLogin() {
        String yesterday = Db.plusDays(Db.today(), -1);
        // Yesterday's record has a start time and site but no end, i.e. a commute left open.
        Map<String, String> day = server().db().insertDay(WORKER_HP, yesterday, "0900", "1800");
        day.put("workStartTime", "0855");
        day.put("workInSite", "본사 사무소");
        day.put("workInLatitude", "37.5665");
        day.put("workInLongitude", "126.9780");

        login(WORKER_ID, WORKER_PW);
        // Logging in closes it with the scheduled end 1800 and the start site as the out site; the
        // check reads the same day map, so the record is updated in place.
        assertEquals("1800", day.get("workEndTime"));
        assertEquals("본사 사무소", day.get("workOutSite"));
    }

    @Test
    public void phoneAndNameGiveBackIdAndPassword() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Fields come back in view-tree order, so index 0 is the phone number and 1 the name, as
        // their hints confirm.
        List<EditText> fields = openFindDialog(activity);
        assertEquals("휴대폰 번호", fields.get(0).getHint().toString());
        assertEquals("이름", fields.get(1).getHint().toString());
        fields.get(0).setText(WORKER_HP);
        fields.get(1).setText("이현장");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        EditText id = activity.findViewById(R.id.editUserID), pw = activity.findViewById(R.id.editUserPasswd);
        // A match fills the login screen's id and password fields rather than opening another
        // screen.
        await("login fields filled", () -> WORKER_ID.equals(id.getText().toString()));
        assertEquals(WORKER_PW, pw.getText().toString());

        fields = openFindDialog(activity);
        fields.get(0).setText(WORKER_HP);
        // The same phone with another name gets the server's no-match reason.
        fields.get(1).setText("홍길동");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("the server's reason", () -> "일치하는 사용자 정보가 없습니다.".equals(latestText()));
    }

    private static List<EditText> openFindDialog(LoginActivity activity) {
        activity.findViewById(R.id.btnFindUserInfo).performClick();
        List<EditText> fields = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), fields);
        // Exactly two inputs are expected, which the indexes used by the test rely on.
        assertEquals(2, fields.size());
        return fields;
    }
}
