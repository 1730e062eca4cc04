/*
 * Drives the worker's leave calendar and leave-request list against the stub server's database,
 * after a login that runs before every test. The calendar helpers find a date's cell by
 * arithmetic: weekRow turns the shown month into the Sunday that starts its first week and divides
 * the day gap by 7 to get the row, and dayButton and dayLabel take the column from Db.weekDay, so
 * a test reads one day without scanning the grid. Records are planted straight into the database
 * with leaveDay and request, screens are driven through pickMonth, openDay and choose, and hold
 * with latches sets the order in which two answers arrive, to check a screen that gets a reply
 * while a newer search is still pending.
 */
package kr.co.melnozo.sewageApp;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import stubserver.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Drawer "my holiday" (UserHolidayListFragment, HolidayDialog) and "my holiday list" (UserAuthHolidayListFragment): jobs 29–31. */
public class HolidayTest extends AppTestBase {

    @Before
    public void worker() {
        server().db().table("notice").clear();
        menu = login(WORKER_ID, WORKER_PW);
    }

    // ------------------------------------------------------------------ job 29

    @Test
    public void showsAMonthsLeaveCalendarAndStepsByMonth() {
        // Two planted days in different months; the waits below show 22001 as 연차 and 22004 as 병가.
        leaveDay("20240305", "22001");
        leaveDay("20240410", "22004");
        // The month is read before the screen opens and both it and the current month are
        // accepted, so the test still passes if the month rolls over in between.
        String before = LocalDate.now().toString().substring(0, 7);
        UserHolidayListFragment list = openCalendar();
        String month = text(list, R.id.txtSearchDT);
        assertTrue(month, month.equals(before) || month.equals(LocalDate.now().toString().substring(0, 7)));

        pickMonth(2024, 3);
        assertEquals("2024-03", text(list, R.id.txtSearchDT));
        await("March 2024", () -> shown() && dayLabel("20240305").equals("연차"));
        // March 2024 begins on a Friday, so its grid starts five days earlier on a Sunday; 5 + 31
        // = 36 days need 6 rows of 7.
        assertEquals(6, listView().getAdapter().getCount());
        assertEquals("05", dayButton("20240305").getText().toString());
        assertEquals("", dayLabel("20240306"));
        // The 29th of February sits in March's first row but lies outside the month, so its button
        // is blank.
        assertEquals("", dayButton("20240229").getText().toString());

        list.requireView().findViewById(R.id.tv_next_icon).performClick();
        assertEquals("2024-04", text(list, R.id.txtSearchDT));
        await("April 2024", () -> shown() && dayLabel("20240410").equals("병가"));
        // April 2024 begins on a Monday: 1 + 30 = 31 days fit in 5 rows.
        assertEquals(5, listView().getAdapter().getCount());

        list.requireView().findViewById(R.id.tv_prev_icon).performClick();
        assertEquals("2024-03", text(list, R.id.txtSearchDT));
        await("March 2024 again", () -> shown() && dayLabel("20240305").equals("연차"));

        // April picked twice quickly: the first answer shows while the second is still on its way
        CountDownLatch first = new CountDownLatch(1), second = new CountDownLatch(1);
        // The two latches hold the two April searches' answers, released one at a time below.
        hold("apiUserHolidayList", server().route("apiUserHolidayList"), first, second);
        pickMonth(2024, 4);
        pickMonth(2024, 4);
        first.countDown();
        // After only the first answer, April's 5 rows must already be drawn while the second
        // answer is still held.
        await("April's five weeks", () -> listView().getAdapter().getCount() == 5);
        second.countDown();
        await("April 2024", () -> shown() && dayLabel("20240410").equals("병가"));
    }

    // ------------------------------------------------------------------ job 30

    @Test
    public void requestsChangesAndDeletesADaysLeave() {
        // the 15th of next month is always a future day
        LocalDate next = LocalDate.now().plusMonths(1).withDayOfMonth(15);
        // BASIC_ISO_DATE gives yyyyMMdd, the form used by the server's date fields and the Db
        // helpers.
        String date = next.format(DateTimeFormatter.BASIC_ISO_DATE);
        openCalendar();
        pickMonth(next.getYear(), next.getMonthValue());
        // Also requires the button to show the day number, date.substring(6), so the grid is next
        // month's and not the one shown before the pick.
        await("next month", () -> shown() && weekRow(date) != null && dayButton(date).getText().toString().equals(date.substring(6)));

        // no leave type chosen
        Dialog dialog = openDay(date);
        // A day with no leave offers only a request: no delete button, and the confirm button
        // reads 신청.
        assertEquals(View.GONE, dialog.findViewById(R.id.btnDelete).getVisibility());
        assertEquals("신청", ((Button) dialog.findViewById(R.id.btnOk)).getText().toString());
        dialog.findViewById(R.id.btnOk).performClick();
        // Confirming with no leave type chosen is refused on the client, as the empty auth table
        // proves.
        assertEquals("휴가를 선택하세요", latestAlert());
        assertTrue(server().db().table("auth").isEmpty());

        // request: the day then shows the pending leave
        choose(dialog, "연차");
        dialog.findViewById(R.id.btnOk).performClick();
        await("the request", () -> !dialog.isShowing());
        assertEquals("휴가 신청이 등록되었습니다.", latestAlert());
        // The stored request map is kept in a; the check on holidayCode after the change reads
        // this same map, so it passes only if the change updates the stored record in place.
        Map<String, String> a = server().db().table("auth").get(0);
        // The new request carries the date, the chosen type 22001 (연차) and state 24001, which the
        // pending dialog below shows as 승인대기.
        assertEquals("26005", a.get("authType"));
        assertEquals(date, a.get("holidayDate"));
        assertEquals("22001", a.get("holidayCode"));
        assertEquals("24001", a.get("authState"));
        await("the pending day", () -> shown() && dayLabel(date).equals("연차"));

        // change it
        Dialog pending = openDay(date);
        // A pending request reopens with its state, a 변경 button and the spinner already on its
        // leave type.
        assertEquals("승인대기", ((TextView) pending.findViewById(R.id.txtAuthState)).getText().toString());
        assertEquals("변경", ((Button) pending.findViewById(R.id.btnOk)).getText().toString());
        assertEquals("연차", ((Spinner) pending.findViewById(R.id.spinnerHoliday)).getSelectedItem().toString());
        choose(pending, "병가");
        pending.findViewById(R.id.btnOk).performClick();
        await("the change", () -> !pending.isShowing());
        assertEquals("휴가 신청이 변경되었습니다.", latestAlert());
        // The change to 병가 is stored as 22004 on the same request record.
        assertEquals("22004", a.get("holidayCode"));
        await("the changed day", () -> shown() && dayLabel(date).equals("병가"));

        // delete it
        Dialog changed = openDay(date);
        // Deleting the pending request empties the auth table and frees the day's label.
        changed.findViewById(R.id.btnDelete).performClick();
        await("the deletion", () -> !changed.isShowing());
        assertEquals("승인요청이 삭제되었습니다.", latestAlert());
        assertTrue(server().db().table("auth").isEmpty());
        await("the freed day", () -> shown() && dayLabel(date).isEmpty());
    }

    @Test
    public void deletesADayOffSetWithoutARequestAndRefusesPastDays() {
        // The 16th of next month is another future day, used for a day off set directly on the day
        // record.
        LocalDate next = LocalDate.now().plusMonths(1).withDayOfMonth(16);
        String future = next.format(DateTimeFormatter.BASIC_ISO_DATE);
        // workState 25013 marks this day as set without a request; the past day below keeps the
        // default state.
        leaveDay(future, "22006").put("workState", "25013");
        leaveDay("20240305", "22006");
        openCalendar();

        // a day off set without a request: no new request, deleted from the day record
        pickMonth(next.getYear(), next.getMonthValue());
        await("the day off", () -> shown() && dayLabel(future).equals("휴무"));
        Dialog dayOff = openDay(future);
        // A day off set this way can only be deleted, so the request button is hidden.
        assertEquals(View.GONE, dayOff.findViewById(R.id.btnOk).getVisibility());
        dayOff.findViewById(R.id.btnDelete).performClick();
        await("the deletion", () -> !dayOff.isShowing());
        assertEquals("휴무 지정이 해제되었습니다.", latestAlert());
        // Deleting clears holidayCode to "-" and puts workState back to 25001 on the day record
        // instead of sending a request.
        assertEquals("-", server().db().day(WORKER_HP, future).get("holidayCode"));
        assertEquals("25001", server().db().day(WORKER_HP, future).get("workState"));
        await("the freed day", () -> shown() && dayLabel(future).isEmpty());

        // past days: neither a request nor a deletion (the buttons are hidden; their handlers refuse too)
        pickMonth(2024, 3);
        await("March 2024", () -> shown() && dayLabel("20240305").equals("휴무"));
        Dialog past = openDay("20240304");
        assertEquals(View.GONE, past.findViewById(R.id.btnOk).getVisibility());
        assertEquals(View.GONE, past.findViewById(R.id.btnDelete).getVisibility());
        // performClick still calls the listener of a GONE button, so this reaches the handler's
        // own past-date check.
        choose(past, "연차");
        past.findViewById(R.id.btnOk).performClick();
        assertEquals("지난 날짜는 휴가 신청이 불가능 합니다.", latestAlert());
        Dialog pastOff = openDay("20240305");
        pastOff.findViewById(R.id.btnDelete).performClick();
        assertEquals("지난 날짜는 휴가 삭제가 불가능 합니다.", latestAlert());
        // settle lets any request the refused clicks might have sent complete before the database
        // is checked.
        settle();
        assertTrue(server().db().table("auth").isEmpty());
        assertEquals("22006", server().db().day(WORKER_HP, "20240305").get("holidayCode"));
    }

    // ------------------------------------------------------------------ job 31

    @Test
    public void listsAYearsRequestsWithTheAnnualLeaveSummaryAndOpensARequest() {
        openDrawerItem(menu, R.id.week52_my_holiday_list);
        Fragment list = awaitScreen(UserAuthHolidayListFragment.class);
        ListView requests = list.requireView().findViewById(R.id.listView);
        ListView summary = list.requireView().findViewById(R.id.holidayListView);
        // Both adapters are set even when the year has no requests, so an empty list reads as a
        // count of 0.
        await("the empty year", () -> requests.getAdapter() != null && summary.getAdapter() != null);
        assertEquals(0, requests.getAdapter().getCount());

        // requests of the year shown (the current year) and of the year before, then a new search
        String year = text(list, R.id.txtSearchDT), lastYear = String.valueOf(Integer.parseInt(year) - 1);
        assertTrue(year, Integer.parseInt(year) == LocalDate.now().getYear() || Integer.parseInt(year) == LocalDate.now().getYear() - 1);
        // Three requests fall in the year shown and one in the year before; only the first three
        // belong to the search.
        request(year + "0115", "22001", "24002");
        request(year + "0316", "22002", "24002");
        request(year + "0317", "22003", "24001");
        request(lastYear + "1224", "22004", "24002");
        // pressed twice: the first answer shows while the second is still on its way
        CountDownLatch first = new CountDownLatch(1), second = new CountDownLatch(1);
        hold("apiAuthUserHolidayList", server().route("apiAuthUserHolidayList"), first, second);
        list.requireView().findViewById(R.id.btnSearch).performClick();
        list.requireView().findViewById(R.id.btnSearch).performClick();
        first.countDown();
        // The first held answer must already show this year's 3 requests while the second answer
        // is still waiting.
        await("this year's requests", () -> requests.getAdapter().getCount() == 3);
        second.countDown();
        await("the summary", () -> summary.getAdapter().getCount() == 1);

        // Row 0 is the request with the latest date, so the list runs newest first; 22003 shows as
        // 오후반차 and the pending 24001 as 승인대기.
        View newest = row(requests, 0);
        assertEquals("03-17", text(newest, R.id.tv_holidayDT));
        assertEquals("오후반차", text(newest, R.id.tv_holidayGubun));
        assertEquals("승인대기", text(newest, R.id.tv_authState));
        View months = row(summary, 0);
        // The three count columns read 1.0, blank and 0.5, which add up to the 1.5 used; available
        // must equal the total minus those 1.5.
        assertEquals(1.5, Double.parseDouble(text(months, R.id.txtUsedHolidayCnt)), 0.001);
        assertEquals(Double.parseDouble(text(months, R.id.txtTotalHolidayCnt)) - 1.5,
                Double.parseDouble(text(months, R.id.txtAvailHolidayCnt)), 0.001);
        assertEquals(1.0, Double.parseDouble(text(months, R.id.txtHolidayCnt1)), 0.001);
        assertEquals("", text(months, R.id.txtHolidayCnt2));
        assertEquals(0.5, Double.parseDouble(text(months, R.id.txtHolidayCnt3)), 0.001);

        // last year through the year picker and the search button
        list.requireView().findViewById(R.id.imgCalender).performClick();
        // The year picker gets 0 as its month, since only the year is chosen there.
        pickYearMonth("YearPicker", Integer.parseInt(lastYear), 0);
        assertEquals(lastYear, text(list, R.id.txtSearchDT));
        list.requireView().findViewById(R.id.btnSearch).performClick();
        await("last year's request", () -> requests.getAdapter().getCount() == 1
                && cell(requests, 0, R.id.tv_holidayDT).equals("12-24"));
        // The pattern accepts the used count written as either 0 or 0.0.
        await("last year's summary", () -> summary.getAdapter().getCount() == 1
                && cell(summary, 0, R.id.txtUsedHolidayCnt).matches("0(\\.0)?"));

        // a request opens its approval detail
        requests.performItemClick(null, 0, 0);
        awaitScreen(UserAuthDetailViewFragment.class);
        ListView detail = listView();
        await("the detail rows", () -> detail.getAdapter() != null && detail.getAdapter().getCount() > 0);
        // texts joins every TextView of every detail row, so the checks find the date and leave
        // type in whichever view holds them; the date appears with dashes.
        String shown = texts(detail);
        assertTrue(shown, shown.contains(lastYear + "-12-24"));
        assertTrue(shown, shown.contains("병가"));
    }

    // ------------------------------------------------------------------ helpers

    /** A day record of the worker with a leave set on it. */
    private static Map<String, String> leaveDay(String date, String code) {
        // Each planted day has 0900–1800 hours, and the map is returned so a caller can set more
        // fields, as the day-off test does with workState.
        Map<String, String> d = server().db().insertDay(WORKER_HP, date, "0900", "1800");
        d.put("holidayCode", code);
        return d;
    }

    /** A leave request of the worker, stored as the server stores it. */
    private static void request(String date, String code, String state) {
        // The request's authReqDT, workDate and holidayDate all take the same date; the remaining
        // fields are fixed for the worker.
        Map<String, String> a = new LinkedHashMap<>();
        for (String[] kv : new String[][]{{"companyId", "C001"}, {"officeCode", "01001"}, {"userHP", WORKER_HP},
                {"authType", "26005"}, {"authGu", "R"}, {"authState", state}, {"authReqDT", date},
                {"authReqTime", "090000"}, {"authReq", "휴가를 신청 합니다."}, {"swgId", "-"}, {"workDate", date},
                {"holidayDate", date}, {"holidayCode", code}, {"beforeHolidayCode", "-"}, {"prevAuthId", "-"}})
            a.put(kv[0], kv[1]);
        server().db().insert("auth", a);
    }

    private UserHolidayListFragment openCalendar() {
        openDrawerItem(menu, R.id.week52_my_holiday);
        // Waits for the fragment, its view and its rows, so the returned fragment can be read at
        // once.
        await("my holiday", () -> current() instanceof UserHolidayListFragment && current().getView() != null
                && shown());
        return (UserHolidayListFragment) current();
    }

    /** Chooses a month with the year-month picker that the month label opens. */
    private void pickMonth(int year, int month) {
        // Tapping the month label opens the picker; settle then lets the search it starts run.
        current().requireView().findViewById(R.id.txtSearchDT).performClick();
        pickYearMonth("YearMonthPicker", year, month);
        settle();
    }

    /** The week row of the date's button (rows start on the Sunday before the month's first day). */
    private View weekRow(String date) {
        // Example: with 2024-03 shown, first is the Sunday before the 1st, five days earlier; the
        // 5th lies 9 days after it, and 9 / 7 = 1 gives the second row.
        String first = Db.weekStart(text(current(), R.id.txtSearchDT).replace("-", "") + "01");
        int row = (int) (ChronoUnit.DAYS.between(Db.date(first), Db.date(date)) / 7);
        // null when the row is past the adapter's count; getView builds a fresh row from the
        // adapter, so it works whether or not the list has laid that row out.
        return row < listView().getAdapter().getCount() ? listView().getAdapter().getView(row, null, listView()) : null;
    }

    /** Whether the calendar shows its rows (not while a search refills it). */
    private boolean shown() {
        // An adapter with 0 rows counts as not shown, so the waits skip the moment a search
        // empties the grid.
        return listView().getAdapter() != null && listView().getAdapter().getCount() > 0;
    }

    /**
     * Both arrays are indexed by Db.weekDay(date) - 1, so weekDay has to return 1 to 7, with 1 for
     * the first (Sunday) column.
     */
    private static final int[] BUTTONS = {R.id.btnWeek1, R.id.btnWeek2, R.id.btnWeek3, R.id.btnWeek4, R.id.btnWeek5, R.id.btnWeek6, R.id.btnWeek7};
    private static final int[] LABELS = {R.id.txtWeek1, R.id.txtWeek2, R.id.txtWeek3, R.id.txtWeek4, R.id.txtWeek5, R.id.txtWeek6, R.id.txtWeek7};

    private Button dayButton(String date) {
        // Unlike dayLabel this has no null check, so a caller waits for weekRow(date) != null
        // first, as the next-month wait does.
        return weekRow(date).findViewById(BUTTONS[Db.weekDay(date) - 1]);
    }

    private String dayLabel(String date) {
        View row = weekRow(date);
        // A missing row gives "?", which never equals a label or "", so the waits keep polling
        // rather than throw.
        return row == null ? "?" : ((TextView) row.findViewById(LABELS[Db.weekDay(date) - 1])).getText().toString();
    }

    /** Taps the day's button and gives the holiday dialog once its leave types are loaded. */
    private Dialog openDay(String date) {
        dayButton(date).performClick();
        Dialog[] shown = new Dialog[1];
        // The poll takes the latest dialog only once it shows the leave-type spinner with more
        // than one entry.
        await("the holiday dialog of " + date, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            if (d == null || !d.isShowing() || d.findViewById(R.id.spinnerHoliday) == null) return false;
            Spinner s = d.findViewById(R.id.spinnerHoliday);
            shown[0] = d;
            return s.getAdapter() != null && s.getAdapter().getCount() > 1;
        });
        // The dialog's date text must begin with the date as yyyy-MM-dd, which proves this dialog
        // belongs to the tapped day and not an earlier one.
        assertEquals(date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6),
                ((TextView) shown[0].findViewById(R.id.txtHolidayDT)).getText().toString().substring(0, 10));
        return shown[0];
    }

    /** Chooses a leave type in the dialog's spinner as a user does. */
    private static void choose(Dialog dialog, String name) {
        // Matches entries by their displayed text, settles so the selection's listener runs, and
        // fails the test when the type is absent.
        Spinner s = dialog.findViewById(R.id.spinnerHoliday);
        for (int i = 0; i < s.getAdapter().getCount(); i++)
            if (s.getAdapter().getItem(i).toString().equals(name)) {
                s.setSelection(i);
                settle();
                return;
            }
        throw new AssertionError("no leave type " + name);
    }

    /** All texts of a list's rows. */
    private static String texts(ListView list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            collect(list.getAdapter().getView(i, null, list), b);
        return b.toString();
    }

    /**
     * A Button is also a TextView, so button texts are collected too; the walk is depth-first with
     * one line per text.
     */
    private static void collect(View v, StringBuilder b) {
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collect(((ViewGroup) v).getChildAt(i), b);
    }
}
