/*
 * Checks the timecard home's attendance tab against one seeded day: the stub server gets a day
 * with planned hours 09-18, actual hours 09-20 and overtime 18-20, then a worker logs in and opens
 * the second tab. The test waits for the seven-row week list and checks three things in turn: the
 * week title, today's row and the week and month totals. Every expected string is built from
 * today's date through the Db helpers, so the test holds on any day it runs.
 */
package kr.co.melnozo.sewageApp;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

import java.util.Map;

import stubserver.Db;

import static org.junit.Assert.assertEquals;

/** The attendance tab of the timecard home (AttendanceRecordFragment): this week's rows and totals. */
public class AttendanceTest extends AppTestBase {

    @Test
    public void attendanceTabShowsThisWeeksRowsAndTotals() {
        // today: planned 09-18, worked 09-20 with approved overtime 18-20 (work 8 h, overtime 2 h)
        String today = Db.today();
        Map<String, String> day = server().db().insertDay(WORKER_HP, today, "0900", "1800");
        // Changes the seeded row's actual times and adds an overtime span on the same date, so the
        // day reads as worked 09:00 to 20:00.
        day.putAll(Map.of("workStartTime", "0900", "workEndTime", "2000", "overTimeStartDate", today,
                "overTimeStartTime", "1800", "overTimeEndDate", today, "overTimeEndTime", "2000"));
        // Empties the notice table before logging in.
        server().db().table("notice").clear();

        MenuActivity menu = login(WORKER_ID, WORKER_PW);
        ((TabLayout) menu.findViewById(R.id.tabLayout)).getTabAt(1).select();
        ListView list = menu.findViewById(R.id.listView);
        // The list is filled asynchronously, so the test waits for the full week of seven rows,
        // one per day, before reading any of them.
        await("this week's rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == 7);

        // The title takes its month from today but its range from the week's own first and last
        // days, so it reads as "MM월N주차 (MM-DD~MM-DD)" even when the week spans two months.
        String sunday = Db.weekStart(today), month = today.substring(4, 6);
        assertEquals(month + "월" + Db.weekNum(today) + "주차 (" + sunday.substring(4, 6) + "-" + sunday.substring(6)
                + "~" + Db.plusDays(sunday, 6).substring(4, 6) + "-" + Db.plusDays(sunday, 6).substring(6) + ")",
                text(menu.getWindow().getDecorView(), R.id.txtWeekSheetTitle));
        ListAdapter rows = list.getAdapter();
        // Row index is the 1-based weekday minus one, so the week's first day maps to row 0.
        int i = Db.weekDay(today) - 1;
        View row = rows.getView(i, null, list);
        String mmdd = month + "-" + today.substring(6);
        assertEquals(Db.weekDayName(today), text(row, R.id.txtWeekName));
        assertEquals(mmdd + "\n09:00", text(row, R.id.txtWorkStartTime));
        assertEquals(mmdd + "\n20:00", text(row, R.id.txtWorkEndTime));
        assertEquals("8H", text(row, R.id.txtWorkTime));
        assertEquals("2H", text(row, R.id.txtOverTime));
        assertEquals("-", text(row, R.id.txtNightShiftTime));
        assertEquals("10H", text(row, R.id.txtRealWorkTime));
        // The "% 7" wraps from the last row back to row 0, so this always checks a neighbouring
        // day with no record, which shows "-".
        assertEquals("-", text(rows.getView((i + 1) % 7, null, list), R.id.txtWorkTime));

        // week: 8 h work and 2 h overtime of 40 + 12 available; month: 10 h over the weeks so far
        View page = menu.getWindow().getDecorView();
        assertEquals("8시간  /", text(page, R.id.txtWorkTimeHourMin));
        assertEquals("2시간", text(page, R.id.txtOverTimeHourMin));
        // The weekly bar counts worked minutes against 40 h plus 12 h available: 600 * 100 / (2400
        // + 720) = 60000 / 3120 = 19 after integer division.
        assertEquals(600 * 100 / (2400 + 720), ((ProgressBar) page.findViewById(R.id.progressBarWeekTime)).getProgress());
        // The monthly average divides the 600 minutes by the number of weeks so far. In week 3 it
        // is 200 minutes, which the next check expects as "3시간 20분"; in week 2 it is 300 minutes,
        // shown as "5시간" with no minutes part.
        int avg = 600 / Db.weekNum(today);
        assertEquals("(" + month + "월)", text(page, R.id.txtAvgWeekTime));
        assertEquals(avg / 60 + "시간" + (avg % 60 == 0 ? "" : " " + avg % 60 + "분"), text(page, R.id.txtAvgWeekWorkTimeHourMin));
    }
}
