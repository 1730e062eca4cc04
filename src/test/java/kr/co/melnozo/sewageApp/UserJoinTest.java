/*
 * Drives the join screen through Robolectric against the stub server. openJoin starts it from the
 * login screen and waits for the company spinner. Each test then fills fields, presses the
 * duplicate-check and join buttons, and reads either the latest message or the stored user row.
 * The form unlocks in order: the id field only after the phone check passes, and the password
 * field only after the id check passes, so steps must keep that order. selectCompanyAndOffice
 * needs the company list already loaded, because it waits for the office list that the company
 * choice fetches.
 */
package kr.co.melnozo.sewageApp;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** UserJoinActivity, opened by LoginActivity's join button: checks, company and office, join. */
public class UserJoinTest extends AppTestBase {

    @Test
    public void newUserJoinsAndThenLogsIn() {
        // openJoin returns only once the company spinner holds its two entries, so
        // selectCompanyAndOffice can read index 1 straight away.
        UserJoinActivity join = openJoin();
        text(join, R.id.editUserJoinPhoneNumber, "01055556666");
        join.findViewById(R.id.btnUserJoinDupChkPhone).performClick();
        // The server's answer to the phone check arrives later, so the test polls until the id
        // field turns enabled instead of typing into a locked field.
        await("id field unlocked", () -> join.findViewById(R.id.editUserID).isEnabled());
        text(join, R.id.editUserID, "newbie");
        join.findViewById(R.id.btnUserJoinDupChkID).performClick();
        await("form unlocked", () -> join.findViewById(R.id.editUserPasswd).isEnabled());
        text(join, R.id.editUserPasswd, "newbie1234");
        text(join, R.id.editUserPasswdConfirm, "newbie1234");
        text(join, R.id.editUserJoinName, "박신입");
        selectCompanyAndOffice(join, "동부사업소");
        // Success is seen only as the login screen being started; the intent is kept so that
        // screen can be built with what the join screen handed over.
        join.findViewById(R.id.btnUserJoin).performClick();
        Intent login = awaitStarted(join, LoginActivity.class);

        // The row proves the phone number reached the server, along with the company and office
        // codes that follow from picking index 1 and the office by name.
        Map<String, String> user = server().db().find("user", "userId", "newbie");
        assertEquals("01055556666", user.get("userHP"));
        assertEquals("C001", user.get("companyId"));
        assertEquals("01002", user.get("officeCode"));
        // Logging in straight away must reach MenuActivity, so the new account works without any
        // further step.
        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        loginActivity.findViewById(R.id.btnUserLogin).performClick();   // the fields hold the new id and password
        awaitStarted(loginActivity, MenuActivity.class);
    }

    /**
     * Walks the refusals one at a time, making each check pass before the next is reached, and
     * finally shows that no screen was started for any of them.
     */
    @Test
    public void duplicatesMismatchAndMissingChoicesAreRefused() {
        UserJoinActivity join = openJoin();
        // An empty phone field is refused with a message that is read at once, without awaiting.
        join.findViewById(R.id.btnUserJoinDupChkPhone).performClick();
        assertEquals(join.getString(R.string.userjoinactivity_str2), latestText());
        text(join, R.id.editUserJoinPhoneNumber, WORKER_HP);
        join.findViewById(R.id.btnUserJoinDupChkPhone).performClick();
        // A phone number already registered to the worker account is refused only after the server
        // answers, so the message is awaited; the id field must stay locked.
        await("phone taken", () -> "이미 가입된 휴대폰번호입니다.".equals(latestText()));
        assertFalse(join.findViewById(R.id.editUserID).isEnabled());

        text(join, R.id.editUserJoinPhoneNumber, "01055556666");
        join.findViewById(R.id.btnUserJoinDupChkPhone).performClick();
        await("id field unlocked", () -> join.findViewById(R.id.editUserID).isEnabled());
        // The id check with an empty id is refused immediately with its own string, just as the
        // empty phone was.
        join.findViewById(R.id.btnUserJoinDupChkID).performClick();
        assertEquals(join.getString(R.string.userjoinactivity_str1), latestText());
        text(join, R.id.editUserID, WORKER_ID);
        join.findViewById(R.id.btnUserJoinDupChkID).performClick();
        await("id taken", () -> "이미 사용중인 아이디입니다.".equals(latestText()));
        // A taken id keeps the password field locked, just as a taken phone kept the id field
        // locked.
        assertFalse(join.findViewById(R.id.editUserPasswd).isEnabled());

        text(join, R.id.editUserID, "newbie");
        join.findViewById(R.id.btnUserJoinDupChkID).performClick();
        await("form unlocked", () -> join.findViewById(R.id.editUserPasswd).isEnabled());
        // The join button checks the form in a fixed order: an empty password is refused first.
        join.findViewById(R.id.btnUserJoin).performClick();
        assertEquals(join.getString(R.string.loginactivity_str2), latestText());
        text(join, R.id.editUserPasswd, "newbie1234");
        text(join, R.id.editUserPasswdConfirm, "newbie12");
        join.findViewById(R.id.btnUserJoin).performClick();
        // A confirm value that differs from the password gets its own message.
        assertEquals(join.getString(R.string.userjoinactivity_str3), latestText());
        text(join, R.id.editUserPasswdConfirm, "newbie1234");
        join.findViewById(R.id.btnUserJoin).performClick();
        // Once the passwords match, the next refusal comes from having no company chosen.
        assertEquals(join.getString(R.string.userjoinactivity_str4), latestText());
        // Passing null picks the company but leaves the office spinner at its default, which is
        // refused with the next message.
        selectCompanyAndOffice(join, null);
        join.findViewById(R.id.btnUserJoin).performClick();
        assertEquals(join.getString(R.string.userjoinactivity_str5), latestText());
        selectCompanyAndOffice(join, "본사");
        join.findViewById(R.id.btnUserJoin).performClick();
        assertEquals(join.getString(R.string.userjoinactivity_str6), latestText());
        // Pending work is run so that a start queued late by any of the refusals would still be
        // caught by the check below.
        settle();
        assertNull(shadowOf(join).getNextStartedActivity());
    }

    /** LoginActivity's join button opens the join screen, which loads the companies in use. */
    private static UserJoinActivity openJoin() {
        // Opening the screen from the login button, rather than directly, covers the button's
        // wiring too.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btnUserJoin).performClick();
        // The activity is built from the intent LoginActivity started, so it gets whatever extras
        // the app passes.
        UserJoinActivity join = Robolectric.buildActivity(UserJoinActivity.class,
                awaitStarted(login, UserJoinActivity.class)).setup().get();
        Spinner company = join.findViewById(R.id.spinnerCompany);
        // Exactly two entries are awaited; selectCompanyAndOffice relies on that count when it
        // picks index 1.
        await("companies", () -> company.getAdapter() != null && company.getAdapter().getCount() == 2);
        return join;
    }

    /** Picks the company in use (C001) and, unless office is null, the office of that name. */
    private static void selectCompanyAndOffice(UserJoinActivity join, String office) {
        Spinner company = join.findViewById(R.id.spinnerCompany), offices = join.findViewById(R.id.spinnerOffice);
        assertEquals("한빛환경", company.getAdapter().getItem(1));
        company.setSelection(1);
        // After settle, the office list is polled until it has its four entries, so a late reload
        // cannot replace the list between the search and the selection.
        settle();   // the spinner may report the choice more than once: let every office list arrive
        await("offices", () -> offices.getAdapter() != null && offices.getAdapter().getCount() == 4);
        // With a null office the loop never runs; if two entries share a name, the last match
        // stays selected.
        for (int i = 0; office != null && i < offices.getAdapter().getCount(); i++) {
            if (office.equals(offices.getAdapter().getItem(i))) {
                offices.setSelection(i);
            }
        }
        // Settling again lets any reaction to the office choice finish before the next button
        // press.
        settle();
    }

    /**
     * Sets the text directly, with no typing or focus events, just as the app reads it on a button
     * press.
     */
    private static void text(UserJoinActivity join, int id, String value) {
        ((EditText) join.findViewById(id)).setText(value);
    }
}
