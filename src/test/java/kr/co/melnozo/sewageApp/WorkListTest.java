/*
 * Covers the drawer's work list, its day detail and the change-request form. Each test starts from
 * a logged-in worker whose today row is planned 09:00 to 18:00, clocked in at 09:00 and not yet
 * clocked out. worked adds earlier days to the stub database before the list opens. openWorkList
 * opens the drawer item and waits for today's row, and openDay taps a row and returns the detail's
 * list. position, tap and cell find rows by work date in the adapter, so added days do not shift
 * the checks, while the detail rows are read by fixed position. Requests are checked in the
 * server's auth table.
 */
package kr.co.melnozo.sewageApp;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import kr.co.melnozo.sewageApp.adapter.report.UserWorkListAdapter;
import stubserver.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Drawer "work list": UserWorkListFragment → UserWorkDetailViewFragment → AuthCommuteDetailViewFragment (jobs 20–24). */
public class WorkListTest extends AppTestBase {

    /**
     * The date is in the eight-digit year-month-day form that year, month and the substring checks
     * slice at 0–4 and 4–6.
     */
    private final String today = Db.today();

    @Before
    public void worker() {
        // Clearing notices keeps a notice popup from covering the screens after login.
        server().db().table("notice").clear();
        // A clock-in with no clock-out is what makes today's actual time show a dash, and what
        // makes the detail screen refuse a change of actual times.
        Map<String, String> d = server().db().insertDay(WORKER_HP, today, "0900", "1800");
        d.put("workStartTime", "0900");
        menu = login(WORKER_ID, WORKER_PW);
    }

    // ------------------------------------------------------------------ job 20

    @Test
    public void searchesByDateRangeAndByMonth() {
        // Three days ago falls inside the default seven-day window, ten days ago only inside a
        // range starting there, and forty days ago in the month search.
        String threeDaysAgo = Db.plusDays(today, -3), tenDaysAgo = Db.plusDays(today, -10), fortyDaysAgo = Db.plusDays(today, -40);
        worked(threeDaysAgo, "0900", "1500");
        worked(tenDaysAgo, "0900", "1700");
        worked(fortyDaysAgo, "0900", "1800");

        // default: the last 7 days, the month calendar off
        UserWorkListFragment list = openWorkList();
        // The month calendar stays disabled while the search switch is off.
        assertFalse(list.requireView().findViewById(R.id.imgCalender).isEnabled());
        assertEquals("09:00\n18:00", cell(threeDaysAgo, R.id.tv_planTime));
        assertEquals("09:00\n15:00", cell(threeDaysAgo, R.id.tv_workTime));
        // The expected worked time runs an hour under the clock span: 09:00 to 15:00 is six hours
        // and shows as 5시간 0분, and later 09:00 to 17:00 shows as 7시간 0분.
        assertEquals("5시간\n0분", cell(threeDaysAgo, R.id.tv_realWorkTime));
        assertEquals("09:00\n-", cell(today, R.id.tv_workTime));
        // Ten days back lies outside the default window, so it is not yet listed.
        assertEquals(-1, position(tenDaysAgo));

        // range: the from date picked ten days back
        pickDate(list, R.id.editFromDate, tenDaysAgo);
        list.requireView().findViewById(R.id.btnSearch).performClick();
        // The search reloads from the server, so the new row is awaited before its cells are read.
        await("the 10-day range", () -> position(tenDaysAgo) >= 0);
        assertEquals("09:00\n17:00", cell(tenDaysAgo, R.id.tv_workTime));
        assertEquals("7시간\n0분", cell(tenDaysAgo, R.id.tv_realWorkTime));

        // month: the month of forty days ago (always an earlier month) through the year-month picker
        ((Switch) list.requireView().findViewById(R.id.switchSearch)).setChecked(true);
        // Turning the switch on enables the calendar that opens the year-month picker.
        assertTrue(list.requireView().findViewById(R.id.imgCalender).isEnabled());
        list.requireView().findViewById(R.id.imgCalender).performClick();
        pickYearMonth("YearMonthPicker", year(fortyDaysAgo), month(fortyDaysAgo));
        // The picked month is shown as yyyy-MM, built here from the eight-digit date.
        assertEquals(fortyDaysAgo.substring(0, 4) + "-" + fortyDaysAgo.substring(4, 6),
                ((TextView) list.requireView().findViewById(R.id.txtSearchDT)).getText().toString());
        list.requireView().findViewById(R.id.btnSearch).performClick();
        await("the month's days", () -> position(fortyDaysAgo) >= 0);
        // A month search lists every day of the month, with or without a record: a 31-day month
        // gives 31 rows, the first dated the 1st.
        assertEquals(Db.date(fortyDaysAgo).lengthOfMonth(), adapter().getCount());
        assertEquals(fortyDaysAgo.substring(0, 6) + "01", adapter().getItem(0).getWorkDate());
        assertEquals("09:00\n18:00", cell(fortyDaysAgo, R.id.tv_workTime));
        // Today's absence shows the month search replaced the earlier range instead of adding to
        // it.
        assertEquals(-1, position(today));
    }

    // ------------------------------------------------------------------ job 21

    @Test
    public void aRowOpensItsDayOnlyWhenThereIsARecord() {
        // Only the day two days back has a record; yesterday has none.
        worked(Db.plusDays(today, -2), "0900", "1500");
        openWorkList();

        // Yesterday has no record, so the tap must leave the list on screen.
        tap(Db.plusDays(today, -1));
        settle();
        assertTrue(current() instanceof UserWorkListFragment);

        ListView rows = openDay(Db.plusDays(today, -2));
        // The detail list has sixteen rows, read by position. Rows 3 and 4 hold the plan and its
        // length, rows 5 and 6 hold the clocked span and its length, and row 15 repeats the worked
        // length.
        assertEquals(16, rows.getAdapter().getCount());
        assertEquals("09:00 ~ 18:00", value(rows, 3));
        assertEquals("8시간 0분", value(rows, 4));
        assertEquals("09:00 ~ 15:00", value(rows, 5));
        assertEquals("5시간 0분", value(rows, 6));
        assertEquals("5시간 0분", value(rows, 15));
    }

    // ------------------------------------------------------------------ job 22

    @Test
    public void requestsAChangeOfPlannedTimesButNotOfTodaysOpenWorkTimes() {
        openWorkList();
        ListView rows = openDay(today);

        // actual times of today while the clock-out is missing: refused with a message, no form
        rows.performItemClick(null, 5, 5);
        settle();
        assertTrue(current() instanceof UserWorkDetailViewFragment);
        // The refusal is a DialogFragment found by its "dialog" tag, and the detail screen stays
        // current.
        Dialog refusal = ((DialogFragment) menu.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        assertEquals(menu.getString(R.string.userworkdetailviewfragment_str1),
                ((TextView) refusal.findViewById(android.R.id.message)).getText().toString());
        // Dismissing the refusal keeps it from lying over the form that row 3 opens next.
        refusal.dismiss();

        // planned times: the form starts from the day's plan
        rows.performItemClick(null, 3, 3);
        AuthCommuteDetailViewFragment form = awaitScreen(AuthCommuteDetailViewFragment.class);
        // The form's hour fields start from the day's plan of 0900 to 1800.
        assertEquals("09", text(form, R.id.editWorkStartTimeHour));
        assertEquals("18", text(form, R.id.editWorkEndTimeHour));
        pick(form, R.id.editWorkStartTimeHour, 8);
        pick(form, R.id.editWorkEndTimeHour, 17);
        // Moving the plan to 08 through 17 gives a span shown in full as nine hours, with no hour
        // taken off here.
        assertEquals("9시간 0분", text(form, R.id.txtTimeHourMin));

        ((EditText) form.requireView().findViewById(R.id.editAuthReqReason)).setText("");
        // An empty reason is refused on the spot: the message is read without waiting and the auth
        // table stays empty.
        form.requireView().findViewById(R.id.btnAuthSave).performClick();
        assertEquals(menu.getString(R.string.authcommutedetailviewfragment_str6), latestAlert());
        assertTrue(server().db().table("auth").isEmpty());

        ((EditText) form.requireView().findViewById(R.id.editAuthReqReason)).setText("조기 출근");
        form.requireView().findViewById(R.id.btnAuthSave).performClick();
        await("the request stored", () -> !server().db().table("auth").isEmpty());
        Map<String, String> a = server().db().table("auth").get(0);
        // The row carries the codes the form sends for this request, the new times as HHmm, and
        // the old end, 1800, as beforeEndTime.
        assertEquals("26001", a.get("authType"));
        assertEquals("24001", a.get("authState"));
        assertEquals("0800", a.get("startTime"));
        assertEquals("1700", a.get("endTime"));
        assertEquals("1800", a.get("beforeEndTime"));
        assertEquals("조기 출근", a.get("authReq"));
        // The plan itself is unchanged; saving only stores a request.
        assertEquals("0900", server().db().day(WORKER_HP, today).get("planStartTime"));
        await("the server's answer", () -> latestAlert().contains("승인요청이 등록되었습니다"));
    }

    // ------------------------------------------------------------------ job 23

    @Test
    public void requestsOvertimeForTheDay() {
        openWorkList();
        // Row 9 of the detail opens the form for an overtime request, which comes with a default
        // reason.
        openDay(today).performItemClick(null, 9, 9);
        AuthCommuteDetailViewFragment form = awaitScreen(AuthCommuteDetailViewFragment.class);
        assertEquals(menu.getString(R.string.authcommutedetailviewfragment_str15), text(form, R.id.editAuthReqReason));
        pick(form, R.id.editWorkStartTimeHour, 18);
        pick(form, R.id.editWorkEndTimeHour, 20);
        // Picking 30 in the minute field turns the 20 o'clock end into 2030.
        pick(form, R.id.editWorkEndTimeMin, 30);
        form.requireView().findViewById(R.id.btnAuthSave).performClick();

        await("the overtime request", () -> !server().db().table("auth").isEmpty());
        Map<String, String> a = server().db().table("auth").get(0);
        assertEquals("26004", a.get("authType"));
        assertEquals("24001", a.get("authState"));
        assertEquals(today, a.get("workDate"));
        assertEquals("1800", a.get("startTime"));
        assertEquals("2030", a.get("endTime"));
        await("the server's answer", () -> latestAlert().contains("승인요청이 등록되었습니다"));
    }

    // ------------------------------------------------------------------ job 24

    @Test
    public void requestsANightShiftEndingTheNextDay() {
        openWorkList();
        // Row 12 opens the night-shift form.
        openDay(today).performItemClick(null, 12, 12);
        AuthCommuteDetailViewFragment form = awaitScreen(AuthCommuteDetailViewFragment.class);
        pick(form, R.id.editWorkStartTimeHour, 22);
        // An end of 06 with the end date still on the work date lies before the 22 o'clock start.
        pick(form, R.id.editWorkEndTimeHour, 6);

        // both on the work date: the end is before the start
        form.requireView().findViewById(R.id.btnAuthSave).performClick();
        // The refusal is awaited, and nothing must have been stored.
        await("the refusal", () -> latestAlert().contains("종료시간"));
        assertTrue(server().db().table("auth").isEmpty());

        String tomorrow = Db.plusDays(today, 1);
        // Moving the end date to tomorrow makes 22:00 to 06:00 an eight-hour span.
        pickDate(form, R.id.editWorkEndDT, tomorrow);
        assertEquals("8시간 0분", text(form, R.id.txtTimeHourMin));
        form.requireView().findViewById(R.id.btnAuthSave).performClick();

        await("the night-shift request", () -> !server().db().table("auth").isEmpty());
        Map<String, String> a = server().db().table("auth").get(0);
        assertEquals("26009", a.get("authType"));
        assertEquals("24001", a.get("authState"));
        // The request stores the start and end dates separately from the HHmm times.
        assertEquals(today, a.get("nightShiftStartDate"));
        assertEquals("2200", a.get("nightShiftStartTime"));
        assertEquals(tomorrow, a.get("nightShiftEndDate"));
        assertEquals("0600", a.get("nightShiftEndTime"));
    }

    // ------------------------------------------------------------------ helpers

    private void worked(String date, String start, String end) {
        // Every added day has the same 0900–1800 plan, so only the clocked times differ between
        // days.
        Map<String, String> d = server().db().insertDay(WORKER_HP, date, "0900", "1800");
        d.put("workStartTime", start);
        d.put("workEndTime", end);
    }

    private UserWorkListFragment openWorkList() {
        openDrawerItem(menu, R.id.week52_my_work_list);
        UserWorkListFragment list = awaitScreen(UserWorkListFragment.class);
        // The list loads from the server after the screen appears, so today's row is awaited
        // before any test reads it.
        await("the work list", () -> position(today) >= 0);
        return list;
    }

    private ListView openDay(String date) {
        tap(date);
        // The detail screen is awaited, and its list is returned for reading and tapping rows by
        // position.
        UserWorkDetailViewFragment day = awaitScreen(UserWorkDetailViewFragment.class);
        return day.requireView().findViewById(R.id.listView);
    }

    private UserWorkListAdapter adapter() {
        return (UserWorkListAdapter) listView().getAdapter();
    }

    private int position(String date) {
        // position returns -1 while the list is not the current screen or has no adapter yet, so
        // await conditions can poll it without throwing.
        if (!(current() instanceof UserWorkListFragment) || current().getView() == null || adapter() == null) return -1;
        for (int i = 0; i < adapter().getCount(); i++)
            if (adapter().getItem(i).getWorkDate().equals(date)) return i;
        return -1;
    }

    private void tap(String date) {
        // The row is found by date, so the tap hits the same day however many days the list holds.
        int i = position(date);
        listView().performItemClick(null, i, i);
    }

    private String cell(String date, int id) {
        return cell(listView(), position(date), id);
    }

    /** Taps a time field and chooses a value in its number picker. */
    private static void pick(Fragment form, int id, int value) {
        // The form's dialog is the appcompat AlertDialog, so the picker is found by searching its
        // decor view instead of by child position.
        form.requireView().findViewById(id).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        NumberPicker picker = find(dialog.getWindow().getDecorView(), NumberPicker.class);
        assertNotNull(picker);
        picker.setValue(value);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the form write the chosen value and recompute the span
        // before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * find searches depth-first in child order and returns the first view of the type, or null
     * when there is none.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        return null;
    }

    /**
     * The date is parsed as its first four digits, for example 2024 from 20240305.
     */
    private static int year(String date) {
        return Integer.parseInt(date.substring(0, 4));
    }

    /**
     * The month is parsed from digits 4 and 5, so 20240305 gives 3.
     */
    private static int month(String date) {
        return Integer.parseInt(date.substring(4, 6));
    }
}
