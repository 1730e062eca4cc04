/*
 * Checks the three report screens against a fixed set of days. @Before writes four March 2024
 * records and one May record into the stub database, then logs in. Each test opens a screen
 * through open, picks a month or year with the picker, presses search, and reads rows by label
 * through stat or by position through cell. In two places hold keeps a server route waiting on
 * CountDownLatch gates. That lets an answer arrive while a second request is pending, or after the
 * screen has been left, and the test then checks what remains on screen.
 */
package kr.co.melnozo.sewageApp;

import android.widget.ListView;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;

/**
 * Work reports: statistics (UserWorkStaticListFragment), weekly totals (UserWorkWeeklyStaticListFragment →
 * UserWorkWeekListFragment) and monthly totals (UserWorkMonthlyStaticListFragment): jobs 32–35. The records
 * lie in March and May 2024, chosen through the pickers, so the figures do not depend on today.
 */
public class WorkReportTest extends AppTestBase {

    @Before
    public void workedDays() {
        // Clearing notices keeps a popup from covering the drawer after login.
        server().db().table("notice").clear();
        // March 2024 (the 1st is a Friday, week 2 is the 3rd to the 9th): three worked days 09:00-18:00
        // planned, one with 2 h overtime, one with a night shift 22:00-02:00, and a day of leave
        day("20240304", "0900", "1800");
        // Clocked 09:00 to 20:00, with an overtime record from 18:00 to 20:00, which gives the 2시간
        // 0분 of overtime.
        Map<String, String> over = day("20240305", "0900", "2000");
        over.put("overTimeStartDate", "20240305");
        over.put("overTimeStartTime", "1800");
        over.put("overTimeEndDate", "20240305");
        over.put("overTimeEndTime", "2000");
        // The clock-out of 0200 sits on the 6th's row, while the night-shift record runs from
        // 22:00 on the 6th to 02:00 on the 7th; the tests expect 3시간 30분 of night time for this
        // four-hour span.
        Map<String, String> night = day("20240306", "0900", "0200");
        night.put("nightShiftStartDate", "20240306");
        night.put("nightShiftStartTime", "2200");
        night.put("nightShiftEndDate", "20240307");
        night.put("nightShiftEndTime", "0200");
        // The leave day is inserted without day(), so it has a plan but no clocked times and none
        // of the worked-state code.
        Map<String, String> leave = server().db().insertDay(WORKER_HP, "20240307", "0900", "1800");
        leave.put("holidayCode", "22001");
        leave.put("workState", "25013");
        // The May record gives the yearly view a second month.
        day("20240502", "0900", "1800");
        menu = login(WORKER_ID, WORKER_PW);
    }

    // ------------------------------------------------------------------ job 32

    @Test
    public void showsTheStatisticsOfAMonthAndOfADateRange() {
        // open returns once the screen's first automatic search has set an adapter.
        Fragment stats = open(R.id.week52_my_work_static, UserWorkStaticListFragment.class);
        stats.requireView().findViewById(R.id.imgCalender).performClick();
        pickYearMonth("YearMonthPicker", 2024, 3);
        assertEquals("2024-03", text(stats, R.id.txtSearchDT));
        search(stats);
        // Three worked days (the 4th, 5th and 6th) at eight hours each give 24시간 0분; the leave day
        // on the 7th adds nothing.
        assertEquals("3", stat(stats, R.string.userworkstaticlistfragment_str1));
        assertEquals("24시간 0분", stat(stats, R.string.userworkstaticlistfragment_str4));
        assertEquals("3", stat(stats, R.string.userworkstaticlistfragment_str5));
        assertEquals("24시간 0분", stat(stats, R.string.userworkstaticlistfragment_str6));
        assertEquals("3시간 0분", stat(stats, R.string.userworkstaticlistfragment_str7));
        assertEquals("2시간 0분", stat(stats, R.string.userworkstaticlistfragment_str9));
        assertEquals("3시간 30분", stat(stats, R.string.userworkstaticlistfragment_str11));
        assertEquals("0시간 30분", stat(stats, R.string.userworkstaticlistfragment_str12));
        // 29시간 30분 is 24 hours plus 2 hours of overtime plus 3 h 30 min of night time.
        assertEquals("29시간 30분", stat(stats, R.string.userworkstaticlistfragment_str13));
        // 9시간 50분 is that total over three days: 29.5 h / 3 ≈ 9.83 h, about 9 h 50 min.
        assertEquals("9시간 50분", stat(stats, R.string.userworkstaticlistfragment_str14));

        // range: the 5th to the 7th, picked in the date fields once the switch is off
        ((Switch) stats.requireView().findViewById(R.id.switchSearch)).setChecked(false);
        // The range from the 5th to the 7th holds two worked days: 16 hours, and 21시간 30분 once the
        // overtime and night time are added.
        pickDate(stats, R.id.editFromDate, "20240305");
        pickDate(stats, R.id.editToDate, "20240307");
        assertEquals("2024-03-05", text(stats, R.id.editFromDate));
        assertEquals("2024-03-07", text(stats, R.id.editToDate));
        // pressed twice: the first answer shows while the second is still on its way
        CountDownLatch first = new CountDownLatch(1), second = new CountDownLatch(1);
        // The route's own handler is passed to hold with one latch per press, so the two answers
        // come back in the order the latches are counted down.
        hold("apiUserWorkStatic", server().route("apiUserWorkStatic"), first, second);
        stats.requireView().findViewById(R.id.btnSearch).performClick();
        stats.requireView().findViewById(R.id.btnSearch).performClick();
        first.countDown();
        // The wait ends on the first answer's figures while the second request is still held.
        await("the first answer", () -> list(stats).getAdapter().getCount() > 0 && "16시간 0분".equals(stat(stats, R.string.userworkstaticlistfragment_str6)));
        second.countDown();
        // Letting the second answer land must leave the same figures, since both presses asked for
        // the same range.
        settle();
        assertEquals("2", stat(stats, R.string.userworkstaticlistfragment_str1));
        assertEquals("2", stat(stats, R.string.userworkstaticlistfragment_str5));
        assertEquals("16시간 0분", stat(stats, R.string.userworkstaticlistfragment_str6));
        assertEquals("21시간 30분", stat(stats, R.string.userworkstaticlistfragment_str13));
    }

    // ------------------------------------------------------------------ jobs 33, 34

    @Test
    public void showsAMonthsWeeklyTotalsAndAWeeksDays() {
        // Like the other screens, this one waits for its first search before the picker is used.
        Fragment weekly = open(R.id.week52_my_weekly_static, UserWorkWeeklyStaticListFragment.class);
        weekly.requireView().findViewById(R.id.imgCalender).performClick();
        pickYearMonth("YearMonthPicker", 2024, 3);
        search(weekly);
        ListView weeks = list(weekly);
        // March 2024 starts on a Friday and has 31 days, so its weeks are the 1st–2nd, 3rd–9th,
        // 10th–16th, 17th–23rd, 24th–30th and the 31st; that is six rows plus a total row.
        assertEquals(7, weeks.getAdapter().getCount());
        assertEquals("2024년 03월 (1주차)", cell(weeks, 0, R.id.tv_monthWeek));
        assertEquals("0시간 0분", cell(weeks, 0, R.id.tv_workTime));
        assertEquals("2024년 03월 (2주차)", cell(weeks, 1, R.id.tv_monthWeek));
        assertEquals("24시간 0분", cell(weeks, 1, R.id.tv_workTime));
        // Week 2's figure in brackets is the overtime and night time together: 2 h plus 3 h 30
        // min.
        assertEquals("(5시간 30분)", cell(weeks, 1, R.id.tv_overTime));
        assertEquals("합계", cell(weeks, 6, R.id.tv_monthWeek));
        assertEquals("24시간 0분", cell(weeks, 6, R.id.tv_workTime));
        assertEquals("(5시간 30분)", cell(weeks, 6, R.id.tv_overTime));

        // the total row opens nothing; week 2 opens its days
        weeks.performItemClick(null, 6, 6);
        // After settle the weekly screen is still current, so tapping the total row opened no
        // week.
        settle();
        assertEquals(weekly, current());
        weeks.performItemClick(null, 1, 1);
        Fragment week = awaitScreen(UserWorkWeekListFragment.class);
        ListView days = list(week);
        // Eight rows are the seven days of the week plus a total row.
        await("the week's days", () -> days.getAdapter() != null && days.getAdapter().getCount() == 8);
        assertEquals("2024-03-03 일", cell(days, 0, R.id.tv_workDT));
        assertEquals("0시간\n0분", cell(days, 0, R.id.tv_realWorkTime));
        assertEquals("2024-03-05 화", cell(days, 2, R.id.tv_workDT));
        assertEquals("8시간\n0분", cell(days, 2, R.id.tv_workTime));
        assertEquals("2시간\n0분", cell(days, 2, R.id.tv_overTime));
        // The 5th shows eight planned-length hours plus 2 hours of overtime, for 10 hours.
        assertEquals("10시간\n0분", cell(days, 2, R.id.tv_realWorkTime));
        assertEquals("3시간\n30분", cell(days, 3, R.id.tv_nightShiftTime));
        // The 6th shows 8 hours plus 3 h 30 min of night time, for 11 h 30 min.
        assertEquals("11시간\n30분", cell(days, 3, R.id.tv_realWorkTime));
        // Row 4 is the leave day on the 7th, with no worked time.
        assertEquals("0시간\n0분", cell(days, 4, R.id.tv_workTime));
        assertEquals("합계", cell(days, 7, R.id.tv_workDT));
        assertEquals("24시간\n0분", cell(days, 7, R.id.tv_workTime));
        assertEquals("2시간\n0분", cell(days, 7, R.id.tv_overTime));
        assertEquals("3시간\n30분", cell(days, 7, R.id.tv_nightShiftTime));
        // The total matches the monthly statistics: 24 h plus 2 h plus 3 h 30 min.
        assertEquals("29시간\n30분", cell(days, 7, R.id.tv_realWorkTime));

        // back returns to the weekly list
        menu.onBackPressed();
        // Back pops the week screen, and the weekly list reloads before it is tapped again.
        Fragment again = awaitScreen(UserWorkWeeklyStaticListFragment.class);
        await("the weekly list", () -> list(again).getAdapter() != null && list(again).getAdapter().getCount() > 0);

        // a week left before its days came
        CountDownLatch answer = new CountDownLatch(1);
        // The week route here answers with an empty list, and only once the latch is released.
        hold("apiUserWorkWeekStatic", p -> List.of(), answer);
        list(again).performItemClick(null, 0, 0);
        awaitScreen(UserWorkWeekListFragment.class);
        // The user leaves for another drawer item while the week's answer is still held.
        openDrawerItem(menu, R.id.my_info);
        answer.countDown();
        // The answer then reaches a screen that is no longer shown; the test expects no failure in
        // settle.
        settle();
    }

    // ------------------------------------------------------------------ job 35

    @Test
    public void showsTheMonthlyTotalsOfAYear() {
        Fragment monthly = open(R.id.week52_my_monthly_static, UserWorkMonthlyStaticListFragment.class);
        monthly.requireView().findViewById(R.id.imgCalender).performClick();
        // The yearly view uses a separate picker tag, and only the year is shown afterwards.
        pickYearMonth("YearPicker", 2024, 0);
        assertEquals("2024", text(monthly, R.id.txtSearchYear));
        search(monthly);
        ListView months = list(monthly);
        // The year lists only March and May, the two months with records.
        assertEquals(2, months.getAdapter().getCount());
        assertEquals("202403", cell(months, 0, R.id.tv_month));
        assertEquals("24시간 0분", cell(months, 0, R.id.tv_workTime));
        assertEquals("(5시간 30분)", cell(months, 0, R.id.tv_overTime));
        assertEquals("202405", cell(months, 1, R.id.tv_month));
        assertEquals("8시간 0분", cell(months, 1, R.id.tv_workTime));
        // May has one plain day: 8 hours and no overtime.
        assertEquals("(0시간 0분)", cell(months, 1, R.id.tv_overTime));
    }

    // ------------------------------------------------------------------ helpers

    /** A worked day of the worker: planned 09:00-18:00, clocked in and out at the given times. */
    private static Map<String, String> day(String date, String start, String end) {
        // Each worked day gets the same plan and the worked-state code; the leave day built in
        // @Before gets neither clocked times nor this code.
        Map<String, String> d = server().db().insertDay(WORKER_HP, date, "0900", "1800");
        d.put("workStartTime", start);
        d.put("workEndTime", end);
        d.put("workState", "25004");
        return d;
    }

    private Fragment open(int drawerItem, Class<? extends Fragment> screen) {
        openDrawerItem(menu, drawerItem);
        Fragment f = awaitScreen(screen);
        // The adapter appears only after the automatic first search, which search() and stat rely
        // on when they read the row count.
        await("the first search", () -> list(f).getAdapter() != null);
        return f;
    }

    /** Presses the search button and waits for the list to be filled again. */
    private static void search(Fragment f) {
        f.requireView().findViewById(R.id.btnSearch).performClick();
        // A count above zero is taken as a sign that the search answer has filled the list.
        await("the search", () -> list(f).getAdapter().getCount() > 0);
    }

    private static ListView list(Fragment f) {
        return f.requireView().findViewById(R.id.listView);
    }

    /** The value of a statistics row, found by its label. */
    private String stat(Fragment f, int label) {
        // Rows are compared with the label's string in the running locale; the first matching
        // row's value is returned, and a missing label fails the test with that label.
        ListView rows = list(f);
        for (int i = 0; i < rows.getAdapter().getCount(); i++)
            if (cell(rows, i, R.id.tv_staticTitle).equals(menu.getString(label)))
                return cell(rows, i, R.id.tv_staticValue);
        throw new AssertionError("no row " + menu.getString(label));
    }
}
