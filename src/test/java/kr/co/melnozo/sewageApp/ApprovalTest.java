/*
 * Exercises the approvals screens against the in-process server. Each test first files requests by
 * calling the app's own api classes directly, then logs in through the UI, opens the approvals
 * list from the drawer and reads rows from the adapters. The helpers chain: changePlan or
 * changeWork goes through request, which returns the newest auth row's id. openApprovals, shown
 * and openRequest walk the screens, and details and requestRow read a request's rows. The screen
 * helpers read the field menu, so each test sets it with login before using them.
 */
package kr.co.melnozo.sewageApp;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import kr.co.melnozo.sewageApp.adapter.auth.UserAuthListAdapter;
import kr.co.melnozo.sewageApp.api.auth.apiActionAuthHist;
import kr.co.melnozo.sewageApp.api.auth.apiAuthChangeWork;
import kr.co.melnozo.sewageApp.api.auth.apiAuthNightShiftWork;
import kr.co.melnozo.sewageApp.api.auth.apiAuthOvertimeWork;
import stubserver.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Drawer "approvals": UserAuthListFragment → UserAuthDetailViewFragment with UserAuthDetailAdapter (jobs 25–28). */
public class ApprovalTest extends AppTestBase {

    /**
     * Field initializers run after the base constructor, so both dates are taken once the time
     * zone is already pinned; dashed expects them as eight-digit yyyyMMdd strings.
     */
    private final String today = Db.today(), twoDaysAgo = Db.plusDays(Db.today(), -2);

    @Before
    public void days() {
        server().db().table("notice").clear();
        server().db().insertDay(WORKER_HP, today, "0900", "1800");
        server().db().insertDay(MANAGER_HP, today, "0900", "1800");
        // The returned row is edited in place so that two days back has a recorded end of 15:00.
        // Job 27 then shows an approved work change replacing it with the requested 18:00.
        Map<String, String> d = server().db().insertDay(WORKER_HP, twoDaysAgo, "0900", "1800");
        d.put("workStartTime", "0900");
        d.put("workEndTime", "1500");
    }

    // ------------------------------------------------------------------ job 25

    @Test
    public void aWorkerSeesHisOwnRequestsAnApproverTheOfficesByStateAndPeriod() {
        String plan = changePlan(WORKER_HP, today);
        String work = changeWork(WORKER_HP, twoDaysAgo);
        // Acts on the work-change request before anyone logs in, so it no longer counts as
        // pending; it shows up under radioButtonOk below.
        assertTrue(new apiActionAuthHist(app(), "C001", work, "26002", swg(WORKER_HP, twoDaysAgo), "Y").httpRequest(0));
        // The manager's overtime request shows up in the approver's list at the end, never in the
        // worker's own list.
        String over = request(new apiAuthOvertimeWork(app(), MANAGER_HP, today, "1800", "2000", "연장", swg(MANAGER_HP, today)).httpRequest(0));

        menu = login(WORKER_ID, WORKER_PW);
        Fragment list = openApprovals();
        assertEquals(List.of(plan), shown());                     // default: pending only
        search(list, R.id.radioButtonAll);
        assertEquals(List.of(work, plan), shown());          // newest first
        search(list, R.id.radioButtonOk);
        assertEquals(List.of(work), shown());

        // a period that holds none of them: nothing found
        pickDate(list, R.id.editUserDutyAuthFromDT, Db.plusDays(today, -10));
        // A window from ten to eight days back holds neither today nor two days ago, so the search
        // finds nothing.
        pickDate(list, R.id.editUserDutyAuthToDT, Db.plusDays(today, -8));
        search(list, R.id.radioButtonAll);
        // latestAlert reads the newest dialog even if it is already closed, so the not-found box
        // is still seen after settle.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.alert_not_found_str), latestAlert());
        assertEquals(List.of(), shown());

        menu = login(MANAGER_ID, MANAGER_PW);
        openApprovals();
        // The approved work change is missing because the default shows pending requests only.
        assertEquals(List.of(over, plan), shown());
    }

    // ------------------------------------------------------------------ job 26

    @Test
    public void aRequestShowsTheValuesBeforeAndTheRequestedOnes() {
        String plan = changePlan(WORKER_HP, today);
        String night = request(new apiAuthNightShiftWork(app(), WORKER_HP, today, today, "2200", Db.plusDays(today, 1), "0600",
                "야간 점검", swg(WORKER_HP, today)).httpRequest(0));
        menu = login(WORKER_ID, WORKER_PW);
        openApprovals();

        ListView rows = openRequest(plan);
        assertEquals(List.of("신청구분=근무계획 변경 신청",
                "구분=변경전", "근무일자=" + dashed(today), "계획 시작시간=09:00", "계획 종료시간=18:00", "계획 시간=9시간 0분",
                "구분=변경후", "근무일자=" + dashed(today), "계획 시작시간=08:00", "계획 종료시간=17:00", "계획 시간=9시간 0분",
                "요청사항=조기 출근"), details(rows));

        // Going back makes the list screen load again, so the test waits for both pending requests
        // before reading it.
        menu.onBackPressed();
        awaitScreen(UserAuthListFragment.class);
        await("the list again", () -> shown().size() == 2);
        List<String> d = details(openRequest(night));
        assertEquals("신청구분=야간근무 신청", d.get(0));
        assertEquals("구분=신청", d.get(1));
        // The night shift runs from 22:00 to 06:00 on the next day, which the detail gives as 8
        // hours.
        assertTrue(d.toString(), d.contains("야간근무 종료일=" + dashed(Db.plusDays(today, 1))));
        assertTrue(d.toString(), d.contains("야간근무 시간=8시간 0분"));
        assertEquals("요청사항=야간 점검", d.get(d.size() - 1));
        // rotate gives a new activity; the helpers below read menu, so the field is replaced.
        menu = rotate();   // turning the device while a request is shown

        // a request left before its rows came
        openApprovals();
        // Holds the night-shift detail reply on the latch. The screen is left before its rows
        // arrive, then the reply is released and the looper run, so the late answer reaches a
        // fragment that is gone; the test passes if nothing throws.
        CountDownLatch detail = new CountDownLatch(1);
        hold("apiAuthNightWorkDetail", p -> List.of(), detail);
        listView().performItemClick(null, shown().indexOf(night), shown().indexOf(night));
        awaitScreen(UserAuthDetailViewFragment.class);
        menu.onBackPressed();
        detail.countDown();
        settle();
    }

    // ------------------------------------------------------------------ job 27

    @Test
    public void anApproverApprovesOrRejectsAPendingRequest() {
        String work = changeWork(WORKER_HP, twoDaysAgo);
        String plan = changePlan(WORKER_HP, today);
        menu = login(MANAGER_ID, MANAGER_PW);
        openApprovals();

        View buttons = requestRow(openRequest(work));
        assertEquals(View.VISIBLE, buttons.findViewById(R.id.btnUserDutyAuthOk).getVisibility());
        assertEquals(View.VISIBLE, buttons.findViewById(R.id.btnUserDutyAuthNo).getVisibility());
        buttons.findViewById(R.id.btnUserDutyAuthOk).performClick();
        // The app confirms with a message naming the requester, and the stored request state
        // changes.
        await("the approval", () -> latestAlert().equals("이현장님 승인요청 내역이 처리 되었습니다."));
        assertEquals("24002", server().db().byId("auth", work).get("authState"));
        // The approved work change has overwritten the 15:00 end that the @Before hook stored with
        // the requested 09:00 to 18:00.
        Map<String, String> day = server().db().day(WORKER_HP, twoDaysAgo);
        assertEquals("0900", day.get("workStartTime"));
        assertEquals("1800", day.get("workEndTime"));

        menu.onBackPressed();
        awaitScreen(UserAuthListFragment.class);
        // With the work change approved, only the plan change is still pending.
        await("the pending list", () -> shown().equals(List.of(plan)));
        requestRow(openRequest(plan)).findViewById(R.id.btnUserDutyAuthNo).performClick();
        await("the rejection", () -> latestAlert().equals("이현장님 승인요청 내역이 반려 되었습니다."));
        assertEquals("24003", server().db().byId("auth", plan).get("authState"));
        // A rejected plan change leaves the day's plan at 09:00 instead of the requested 08:00.
        assertEquals("0900", server().db().day(WORKER_HP, today).get("planStartTime"));
    }

    // ------------------------------------------------------------------ job 28

    @Test
    public void theRequesterWithdrawsAPendingRequest() {
        String plan = changePlan(WORKER_HP, today);
        menu = login(WORKER_ID, WORKER_PW);
        openApprovals();

        View buttons = requestRow(openRequest(plan));
        // The requester gets no approve or reject buttons, only withdraw.
        assertEquals(View.GONE, buttons.findViewById(R.id.btnUserDutyAuthOk).getVisibility());
        assertEquals(View.GONE, buttons.findViewById(R.id.btnUserDutyAuthNo).getVisibility());
        assertEquals(View.VISIBLE, buttons.findViewById(R.id.btnUserDutyAuthDelete).getVisibility());
        buttons.findViewById(R.id.btnUserDutyAuthDelete).performClick();

        awaitScreen(UserAuthListFragment.class);
        // Withdrawing removes the auth row itself; it is not kept with a changed state.
        assertEquals(null, server().db().byId("auth", plan));
        // With nothing left pending, the reloaded list answers with the not-found message.
        await("the empty list", () -> latestAlert().equals(RuntimeEnvironment.getApplication().getString(R.string.alert_not_found_str)));
    }

    // ------------------------------------------------------------------ helpers

    private static android.content.Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Every api request carries the swgId of the day row it concerns.
     */
    private static String swg(String hp, String date) {
        return server().db().day(hp, date).get("swgId");
    }

    /** Checks that a request made through the app's own api class (as its screens send them) went through; gives its id. */
    private static String request(boolean sent) {
        assertTrue(sent);
        // Assumes the call just made appended the newest row at the end of the auth table.
        List<Map<String, String>> auth = server().db().table("auth");
        return auth.get(auth.size() - 1).get("authId");
    }

    private static String changePlan(String hp, String date) {
        // The "P" request asks to move the day's plan to 08:00 to 17:00. Job 26 lists it as a
        // work-plan change with those times after the change.
        return request(new apiAuthChangeWork(app(), hp, date, "P", "0800", "1700", "조기 출근", swg(hp, date)).httpRequest(0));
    }

    private static String changeWork(String hp, String date) {
        // The "W" request asks for recorded times of 09:00 to 18:00, which an approval writes into
        // the day.
        return request(new apiAuthChangeWork(app(), hp, date, "W", "0900", "1800", "퇴근 미기록", swg(hp, date)).httpRequest(0));
    }

    private Fragment openApprovals() {
        openDrawerItem(menu, R.id.week52_my_auth_list);
        Fragment list = awaitScreen(UserAuthListFragment.class);
        // Waits for at least one row, so this times out if the list comes up empty.
        await("the requests", () -> listView().getAdapter() != null && listView().getAdapter().getCount() > 0);
        return list;
    }

    private void search(Fragment list, int state) {
        list.requireView().findViewById(state).performClick();
        list.requireView().findViewById(R.id.btnSearch).performClick();
        // The result may be empty, so there is no row count to wait for; the looper is run for a
        // fixed time instead.
        settle();
    }

    /** The ids of the listed requests, in list order. */
    private List<String> shown() {
        List<String> ids = new ArrayList<>();
        // With another screen shown, or its view gone, there is no adapter and the result is
        // empty. That lets await conditions poll shown() during screen changes.
        UserAuthListAdapter a = current() instanceof UserAuthListFragment && current().getView() != null
                ? (UserAuthListAdapter) listView().getAdapter() : null;
        for (int i = 0; a != null && i < a.getCount(); i++) ids.add(a.getItem(i).getAuthID());
        return ids;
    }

    private ListView openRequest(String authId) {
        // The id must be listed; the click goes to its position.
        int i = shown().indexOf(authId);
        listView().performItemClick(null, i, i);
        awaitScreen(UserAuthDetailViewFragment.class);
        // current() is now the detail screen, so listView() gives that screen's list, not the
        // request list.
        await("the request's rows", () -> listView().getAdapter() != null && listView().getAdapter().getCount() > 0);
        return listView();
    }

    /** The rows of a request as "title=value". */
    private static List<String> details(ListView rows) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Rows are built fresh from the adapter with no recycled view, so they do not depend
            // on what the list has laid out.
            View row = rows.getAdapter().getView(i, null, rows);
            l.add(((TextView) row.findViewById(R.id.tv_userDutyAuthDetailTitle)).getText() + "="
                    + ((TextView) row.findViewById(R.id.tv_userDutyAuthDetailValue)).getText());
        }
        return l;
    }

    /** The "요청사항" row, which carries the buttons. */
    private static View requestRow(ListView rows) {
        // The request row is taken to be the last one; the asserts fail if it is not, or if its
        // button bar is hidden.
        int last = rows.getAdapter().getCount() - 1;
        View row = rows.getAdapter().getView(last, null, rows);
        assertEquals("요청사항", ((TextView) row.findViewById(R.id.tv_userDutyAuthDetailTitle)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.layout_button).getVisibility());
        return row;
    }

    private static String dashed(String date) {
        // Turns yyyyMMdd into yyyy-MM-dd, the form the detail rows show.
        return date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8);
    }
}
