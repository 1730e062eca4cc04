/*
 * Checks the timecard home tab that opens after login. Its duty, overtime and night-shift buttons
 * follow the work state the server reports, and login can also bring up today's notice popup or a
 * consent popup. Days and approval requests are written into the stub server's tables, and the
 * refresh icon then reloads the state. Popups are told apart by a view their layout contains,
 * using shown. Held routes let a test act while a request is still pending, as when the device is
 * rotated.
 */
package kr.co.melnozo.sewageApp;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import stubserver.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The timecard home (MainTabFragment → TimecardRecordFragment) with the popups it opens: today's notice and consent. */
public class TimecardHomeTest extends AppTestBase {

    /** The shown dialogs whose layout has this view (popup_notice: R.id.number, popup_contract: R.id.chkContract). */
    private static List<Dialog> shown(int viewId) {
        // getShownDialogs keeps dialogs that have since been closed, so the count tells how many
        // times a popup was opened.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(viewId) != null).collect(Collectors.toList());
    }

    private static String text(View textView) {
        return ((TextView) textView).getText().toString();
    }

    /**
     * Returning to the home from the drawer lets the tests check that a popup is not opened again.
     */
    private static void openHomeFromTheDrawer(MenuActivity menu) {
        openDrawerItem(menu, R.id.week52_commute_card);
        settle();
    }

    @Test
    public void homeShowsTodaysStateAndTheDutyButtonItAllows() {
        server().db().table("notice").clear();
        CountDownLatch state = new CountDownLatch(1);
        // With the state request held, the duty button cannot be used yet.
        hold("apiUserWorkState", server().route("apiUserWorkState"), state);
        MenuActivity menu = login(WORKER_ID, WORKER_PW);
        View duty = menu.findViewById(R.id.btnDuty), overtime = menu.findViewById(R.id.btnOverTime);
        assertFalse("no duty before the state is known", duty.isClickable());
        state.countDown();
        // The worker has no day, so the no-schedule alert shows once and all three buttons stay
        // off, dimmed to 0.3 alpha.
        await("the no-schedule message", () -> alerts("근무스케쥴 정보가 존재하지 않습니다.\n근무스케쥴을 생성해 주세요") == 1);
        assertFalse(duty.isClickable() || overtime.isClickable() || menu.findViewById(R.id.btnNightShiftTime).isClickable());
        assertEquals(0.3F, duty.getAlpha(), 0.01F);

        // Adding today's day planned 09:00 to 18:00 and refreshing offers clock-in, while overtime
        // stays off until the worker has clocked in.
        Map<String, String> day = server().db().insertDay(WORKER_HP, Db.today(), "0900", "1800");
        menu.findViewById(R.id.imgRefresh).performClick();
        await("clock-in offered", () -> text(duty).equals("출근"));
        assertTrue(duty.isClickable());
        assertFalse(overtime.isClickable());
        assertEquals("일반근무", text(menu.findViewById(R.id.txtWorkType)));
        assertEquals("정상근무", text(menu.findViewById(R.id.txtWorkState)));
        // Plan times stored as HHmm are shown as HH:mm.
        await("today's plan", () -> text(menu.findViewById(R.id.txtOverTimeAlarm)).equals("계획된 근무시간 : 09:00 ~ 18:00"));

        // clocked in, with an overtime request waiting for approval
        day.put("workStartTime", "0900");
        // A pending overtime row (authType 26004, authState 24001) linked to today's day by swgId
        // makes the state text show the approval as waiting.
        server().db().insert("auth", Map.of("companyId", "C001", "officeCode", "01001", "userHP", WORKER_HP,
                "authType", "26004", "authGu", "R", "authState", "24001", "authReqDT", Db.today(),
                "authReqTime", "090000", "workDate", Db.today(), "swgId", day.get("swgId")));
        menu.findViewById(R.id.imgRefresh).performClick();
        await("clock-out offered", () -> text(duty).equals("퇴근"));
        // Once the worker has clocked in, duty offers clock-out and overtime becomes available.
        assertTrue(duty.isClickable() && overtime.isClickable());
        assertEquals("정상근무 (연장근무 승인대기중)", text(menu.findViewById(R.id.txtWorkState)));

        // turning the device while the state's requests are on their way
        CountDownLatch requests = new CountDownLatch(1);
        // The request list stays held until after rotate; releasing it then and settling lets the
        // late answer reach the recreated activity.
        AtomicInteger sent = hold("apiAuthUserWorkList", server().route("apiAuthUserWorkList"), requests);
        menu.findViewById(R.id.imgRefresh).performClick();
        await("the requests sent", () -> sent.get() == 1);
        rotate();
        requests.countDown();
        settle();
    }

    @Test
    public void todaysNoticePopsUpOncePerLoginAndPages() {
        String today = Db.today();
        server().db().table("notice").clear();
        // Three notices: one whose window ends today, one that starts today, and one that ended
        // yesterday.
        server().db().insert("notice", Map.of("companyId", "C001", "noticeType", "12001", "noticeTitle", "점검",
                "noticeDesc", "둘째 공지", "noticePublishStartDT", Db.plusDays(today, -2), "noticePublishEndDT", today));
        server().db().insert("notice", Map.of("companyId", "C001", "noticeType", "12002", "noticeTitle", "교육",
                "noticeDesc", "첫째 공지", "noticePublishStartDT", today, "noticePublishEndDT", Db.plusDays(today, 3)));
        server().db().insert("notice", Map.of("companyId", "C001", "noticeType", "12001", "noticeTitle", "지난 공지",
                "noticeDesc", "지난 공지", "noticePublishStartDT", Db.plusDays(today, -9), "noticePublishEndDT", Db.plusDays(today, -1)));

        MenuActivity menu = login(WORKER_ID, WORKER_PW);
        // One popup holds both current notices, with the one starting today first, numbered 1/2
        // and with no previous button.
        await("today's notice", () -> shown(R.id.number).size() == 1);
        Dialog popup = shown(R.id.number).get(0);
        assertEquals("1/2", text(popup.findViewById(R.id.number)));
        assertEquals("첫째 공지", text(popup.findViewById(R.id.textview)));
        assertEquals(View.GONE, popup.findViewById(R.id.prev).getVisibility());

        // Next moves to page 2/2 and hides next, and prev moves back.
        popup.findViewById(R.id.next).performClick();
        assertEquals("2/2", text(popup.findViewById(R.id.number)));
        assertEquals("둘째 공지", text(popup.findViewById(R.id.textview)));
        assertEquals(View.GONE, popup.findViewById(R.id.next).getVisibility());
        popup.findViewById(R.id.prev).performClick();
        assertEquals("첫째 공지", text(popup.findViewById(R.id.textview)));
        popup.findViewById(R.id.finish).performClick();
        assertFalse(popup.isShowing());

        openHomeFromTheDrawer(menu);
        // Returning to the home does not open the popup again, and shown still counts only the one
        // from login.
        assertEquals(1, shown(R.id.number).size());
    }

    @Test
    public void consentIsAskedOfAnUndecidedUserAndTheAnswerKept() {
        // privateGu N leaves the user undecided, so login asks for consent.
        server().db().user(WORKER_HP).put("privateGu", "N");
        MenuActivity menu = login(WORKER_ID, WORKER_PW);
        assertEquals(1, shown(R.id.chkContract).size());
        // The consent popup comes up instead of today's notice.
        assertEquals(0, shown(R.id.number).size());
        Dialog consent = shown(R.id.chkContract).get(0);

        // Ticking the box and closing sends the answer, which the server stores as 1.
        consent.findViewById(R.id.chkContract).performClick();
        consent.findViewById(R.id.imgClose).performClick();
        await("the consent sent", () -> !consent.isShowing());
        assertEquals("1", server().db().user(WORKER_HP).get("privateGu"));

        openHomeFromTheDrawer(menu);
        // Consent is not asked again when the home reopens.
        assertEquals(1, shown(R.id.chkContract).size());
        // the profile shows the answer, and the push registration made at entry is still there
        openDrawerItem(menu, R.id.my_info);
        settle();
        ListView profile = menu.findViewById(R.id.listView);
        // Row 9 is the push registration and row 10 the consent.
        assertEquals("등록", value(profile, 9));
        assertEquals("동의", value(profile, 10));
    }
}
