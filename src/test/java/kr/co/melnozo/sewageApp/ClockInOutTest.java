/*
 * Covers the home tab's duty button and the map screen it opens, for clocking in and out (job 15)
 * and for deemed-work requests (job 16). Each test pins the local hour, seeds one day in the stub
 * database and logs in. It then feeds location fixes, taps through the confirm and alert boxes,
 * and polls the seeded row map until the app's request changes it. For the two tests that press
 * Back before the server answers, hold pauses the server's reply on a latch. This checks that a
 * reply arriving after the screen is left is still recorded.
 */
package kr.co.melnozo.sewageApp;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;

import org.junit.Test;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The home tab's clock-in/out button and TimecardMapLocationFragment: jobs 15 (clock in/out) and 16 (deemed work). */
public class ClockInOutTest extends TimecardTestBase {

    // seed commute site 1 "본사 사무소" of office 01001, radius code 21002 = 300 m
    static final double SITE_LAT = 37.5665, SITE_LNG = 126.9780;

    // ------------------------------------------------------------------ job 15

    @Test
    public void clocksInAndOutOnlyInsideASitesRadius() {
        // Pinning the hour to 9 puts the clock inside the planned 09-18 day, so the button offers
        // clock-in.
        pinLocalHour(9);
        String today = Db.today();
        // The test keeps this row map and polls its fields later to see what the clock-in request
        // wrote.
        Map<String, String> day = server().db().insertDay(WORKER_HP, today, "0900", "1800");
        TimecardRecordFragment home = home(WORKER_ID, WORKER_PW);
        assertEquals("출근", text(home, R.id.btnDuty));
        assertFalse(home.requireView().findViewById(R.id.btnOverTime).isClickable());

        // Taken before the map opens; the recorded start must fall between this and the time read
        // after the request. Plain string comparison works because both are fixed-width HHmm.
        String before = Db.nowTime();
        TimecardMapLocationFragment map = openMap(home);
        Button duty = map.requireView().findViewById(R.id.btnInOutDuty);
        assertEquals("출근 기록하기", duty.getText().toString());
        // The record button stays disabled until a fix lands inside a site's radius.
        assertFalse(duty.isEnabled());

        // the first fix loads and draws the office's sites; the next ones are checked against them
        GoogleMap googleMap = googleMap(map.requireView());
        // 0.01 degree of latitude is about 1.11 km, well outside the 300 m radius.
        locate(SITE_LAT + 0.01, SITE_LNG);   // about 1.1 km north
        // The two circles are the office's two seeded sites.
        await("the sites", () -> googleMap.getCircles().size() == 2);
        assertEquals(300, googleMap.getCircles().get(0).getRadius(), 0.001);
        // The same fix sent again is now measured against the loaded sites, giving "1.1 KM" and
        // the "outside radius" text.
        locate(SITE_LAT + 0.01, SITE_LNG);
        assertTrue(text(map, R.id.txtAreaDesc), text(map, R.id.txtAreaDesc).matches("본사 사무소 \\(1\\.1 KM\\) 출퇴근 반경 이탈"));
        assertFalse(duty.isEnabled());
        // 0.001 degree of latitude is about 111 m, which matches "11\d.\d M" and lies inside 300
        // m, so the button turns on.
        locate(SITE_LAT + 0.001, SITE_LNG);  // about 110 m
        assertTrue(text(map, R.id.txtAreaDesc), text(map, R.id.txtAreaDesc).matches("본사 사무소 \\(11\\d\\.\\d M\\) 출퇴근 반경 진입"));
        tap(duty);
        assertTrue(confirm().matches("\n본사 사무소 \\[11\\d\\.\\dM 진입] 출근 기록"));
        await("the clock-in", () -> !day.get("workStartTime").equals("-"));
        String start = day.get("workStartTime");
        assertTrue(start, start.compareTo(before) >= 0 && start.compareTo(Db.nowTime()) <= 0);
        // A clock-in inside a site stores the site's id, 1, and leaves the coordinate fields as
        // "-".
        assertEquals("1", day.get("workInSite"));
        assertEquals("-", day.get("workInLatitude"));
        assertEquals("출근 처리 되었습니다.", closeAlert());

        // back on the home tab: clock-out opens only after the planned end
        home = awaitHome();
        assertEquals("퇴근", text(home, R.id.btnDuty));
        tap(home.requireView().findViewById(R.id.btnDuty));
        // Before the planned end, the clock-out tap only shows this notice with the date as MM-DD
        // and stays on the main tab.
        assertEquals("퇴근은 " + today.substring(4, 6) + "-" + today.substring(6) + " 18:00 부터 활성화 됩니다.", closeAlert());
        assertTrue(current() instanceof MainTabFragment);

        // Moving the clock to 18:00 reaches the planned end, so clock-out opens the map.
        pinLocalHour(18);
        map = openMap(home);
        Button out = map.requireView().findViewById(R.id.btnInOutDuty);
        assertEquals("퇴근 기록하기", out.getText().toString());
        GoogleMap outMap = googleMap(map.requireView());
        // 0.001 degree of longitude at this latitude is about 88 m, inside the radius.
        locate(SITE_LAT, SITE_LNG + 0.001);
        await("the sites", () -> outMap.getCircles().size() == 2);
        // As at clock-in, the first fix loads the circles and the second is the one checked.
        locate(SITE_LAT, SITE_LNG + 0.001);
        tap(out);
        assertTrue(confirm().endsWith("진입] 퇴근 기록"));
        await("the clock-out", () -> !day.get("workEndTime").equals("-"));
        String end = day.get("workEndTime");
        assertTrue(end, end.startsWith("18") || end.equals("1900"));
        assertEquals("1", day.get("workOutSite"));

        // the home tab and this week's attendance show the day done
        await("the done day", () -> text(awaitHome(), R.id.btnDuty).equals("정상근무"));
        assertFalse(awaitHome().requireView().findViewById(R.id.btnDuty).isClickable());
        ((ViewPager) current().requireView().findViewById(R.id.pager)).setCurrentItem(1);
        await("the attendance tab", () -> attendance() != null && attendance().getAdapter() != null
                && attendance().getAdapter().getCount() == 7);
        View row = attendance().getAdapter().getView(Db.weekDay(today) - 1, null, attendance());
        String date = today.substring(4, 6) + "-" + today.substring(6);
        // The row shows the stored HHmm times as HH:MM under the MM-DD date.
        assertEquals(date + "\n" + start.substring(0, 2) + ":" + start.substring(2), text(row, R.id.txtWorkStartTime));
        assertEquals(date + "\n" + end.substring(0, 2) + ":" + end.substring(2), text(row, R.id.txtWorkEndTime));
    }

    /** State 25008 ends at 08:30 the day after its work date: from then on the open screen offers the clock-out. */
    @Test
    public void aNightDutyCanBeClockedOutOnceItsNextMorningEndHasPassed() {
        pinLocalHour(7);
        // A night day on yesterday's date, planned 21:00 to 08:30 the next morning and already
        // clocked in at 21:00.
        Map<String, String> night = server().db().insertDay(WORKER_HP, Db.plusDays(Db.today(), -1), "2100", "0830");
        night.put("workState", "25008");
        night.put("workStartTime", "2100");
        TimecardRecordFragment home = home(WORKER_ID, WORKER_PW);
        // At 07:00 the button already says clock-out. The test then moves the clock past 08:30
        // without reloading the home screen and passes only if the tap reaches the map screen.
        await("clock-out offered", () -> text(home, R.id.btnDuty).equals("퇴근"));
        pinLocalHour(9);   // the screen is still open after 08:30
        openMap(home);
    }

    /** privateGu "1" (location consent given): clock-in anywhere, the position is recorded instead of a site. */
    @Test
    public void aConsentingUserClocksInAnywhereWithHisPosition() {
        pinLocalHour(9);
        // The manager account is the one with privateGu "1".
        Map<String, String> day = server().db().insertDay(MANAGER_HP, Db.today(), "0900", "1800");
        TimecardMapLocationFragment map = openMap(home(MANAGER_ID, MANAGER_PW));
        Button duty = map.requireView().findViewById(R.id.btnInOutDuty);
        googleMap(map.requireView());
        assertFalse(duty.isEnabled());
        // These coordinates are hundreds of kilometres from both seeded sites, yet the button is
        // enabled.
        locate(35.1796, 129.0756);   // far from every site
        assertTrue(duty.isEnabled());
        CountDownLatch answer = new CountDownLatch(1);
        // Holds the server's reply until the latch is released; sent counts the requests that
        // arrived.
        AtomicInteger sent = hold("apiInsertCommuteHist", server().route("apiInsertCommuteHist"), answer);
        tap(duty);
        assertEquals("\n 출근 기록", confirm());
        await("the clock-in sent", () -> sent.get() == 1);
        // Back is pressed while the reply is held. The reply is then released, and the day must
        // still be written and the home tab come back.
        menu.onBackPressed();   // back before the answer comes
        answer.countDown();
        await("the clock-in", () -> !day.get("workStartTime").equals("-"));
        awaitHome();
        // With no site, the clock-in stores the raw coordinates and leaves the site field as "-".
        assertEquals("-", day.get("workInSite"));
        assertEquals("35.1796", day.get("workInLatitude"));
        assertEquals("129.0756", day.get("workInLongitude"));
    }

    // ------------------------------------------------------------------ job 16

    @Test
    public void requestsDeemedWorkOfAtMostNineHours() {
        pinLocalHour(9);
        Map<String, String> day = server().db().insertDay(WORKER_HP, Db.today(), "0900", "1800");
        TimecardMapLocationFragment map = openMap(home(WORKER_ID, WORKER_PW));
        Button duty = map.requireView().findViewById(R.id.btnInOutDuty);
        TextView endHour = map.requireView().findViewById(R.id.editConsiderWorkEndTimeHour);
        assertFalse(endHour.isEnabled());
        assertFalse(duty.isEnabled());

        // without any location fix, the checkbox enables the times (the plan's) and the button
        tap(map.requireView().findViewById(R.id.chkConsiderWork));
        assertTrue(((CheckBox) map.requireView().findViewById(R.id.chkConsiderWork)).isChecked());
        assertTrue(duty.isEnabled());
        assertEquals("0900", text(map, R.id.editConsiderWorkStartTimeHour) + text(map, R.id.editConsiderWorkStartTimeMin));
        assertEquals("18", endHour.getText().toString());

        // An end hour of 19 makes 09:00-19:00, ten hours, so after the confirm the app shows the
        // nine-hour limit message. The auth table stays empty even after settling.
        pick(endHour, 19);
        tap(duty);
        assertEquals("\n간주근로 (09:00~19:00) 출퇴근 신청", confirm());
        assertEquals("간주근로 시간은 9시간을 넘을 수 없습니다.", closeAlert());
        settle();
        assertTrue(server().db().table("auth").isEmpty());

        // An end hour of 17 gives eight hours, within the limit.
        pick(endHour, 17);
        CountDownLatch answer = new CountDownLatch(1);
        AtomicInteger sent = hold("apiAuthOutsideWork", server().route("apiAuthOutsideWork"), answer);
        tap(duty);
        confirm();
        await("the request sent", () -> sent.get() == 1);
        menu.onBackPressed();   // back before the answer comes
        answer.countDown();
        await("the request", () -> !server().db().table("auth").isEmpty());
        Map<String, String> a = server().db().table("auth").get(0);
        // The request row carries the day's swgId, the chosen 0900-1700 span and a fixed request
        // text. The day's own start time stays "-" because no clock-in happens.
        assertEquals("26003", a.get("authType"));
        assertEquals("24001", a.get("authState"));
        assertEquals(day.get("swgId"), a.get("swgId"));
        assertEquals("0900", a.get("startTime"));
        assertEquals("1700", a.get("endTime"));
        assertEquals("간주근로 승인요청", a.get("authReq"));
        assertEquals("-", day.get("workStartTime"));

        // back on the home tab, which names the pending request
        await("the pending request", () -> text(awaitHome(), R.id.txtWorkState).equals("정상근무 (간주근로 승인대기중)"));
    }

    /** Taps the home tab's duty button; the server's time check passes and the map screen opens. */
    private TimecardMapLocationFragment openMap(TimecardRecordFragment home) {
        tap(home.requireView().findViewById(R.id.btnDuty));
        // Waits until the map fragment is both current and resumed, so its views exist before the
        // caller uses them.
        await("the map screen", () -> current() instanceof TimecardMapLocationFragment && current().isResumed());
        return (TimecardMapLocationFragment) current();
    }

    /**
     * Returns null until the pager has resumed the attendance page, which is why callers test for
     * null inside await.
     */
    private ListView attendance() {
        for (Fragment f : current().getChildFragmentManager().getFragments()) {
            if (f instanceof AttendanceRecordFragment && f.isResumed()) {
                return f.requireView().findViewById(R.id.listView);
            }
        }
        return null;
    }
}
