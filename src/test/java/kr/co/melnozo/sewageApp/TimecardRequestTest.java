/*
 * Drives the three request dialogs on the home tab for a logged-in worker at a pinned local hour:
 * the flexible-work plan, overtime and night shift. Each test writes today's day row into the stub
 * server, opens the dialog from its button, sets the hour and minute pickers, saves, and reads the
 * resulting alert through closeAlert or confirm. A refused save is checked by its message and by
 * the day row or the auth table staying unchanged. A save that goes through is checked by the row
 * written and the home tab's state text. Server routes are held or replaced to check behaviour
 * while an answer is pending or failing.
 */
package kr.co.melnozo.sewageApp;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import stubserver.Db;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab's plan and request dialogs: FlexChoiceTimeDialog (job 14), OverTimeDialog (17), NightShiftTimeDialog (18). */
public class TimecardRequestTest extends TimecardTestBase {

    // ------------------------------------------------------------------ job 14

    @Test
    public void aFlexibleWorkerChoosesTodaysPlan() {
        // Pinning the hour keeps the time checks the same whenever the test runs.
        pinLocalHour(9);
        server().db().user(WORKER_HP).put("workType", "19003");   // seed flex plan 1: start 07-10, end 16-22, 8 h, rest 1 h
        // Today's day has no plan yet, which the dashes show.
        Map<String, String> day = server().db().insertDay(WORKER_HP, Db.today(), "-", "-");
        TimecardRecordFragment home = home(WORKER_ID, WORKER_PW);
        CountDownLatch plan = new CountDownLatch(1);
        hold("apiUserFlexWorkPlan", server().route("apiUserFlexWorkPlan"), plan);
        tap(home.requireView().findViewById(R.id.btnDuty));
        Dialog flex = ShadowDialog.getLatestDialog();
        // Save stays disabled while the plan request is held; once released, the plan's list fills
        // with four rows.
        assertFalse("no saving before the plan is known", flex.findViewById(R.id.btnSave).isEnabled());
        plan.countDown();
        ListView periods = flex.findViewById(R.id.listView);
        await("the plan", () -> periods.getAdapter() != null && periods.getAdapter().getCount() == 4);
        tap(flex.findViewById(R.id.btnSave));
        // Saving before any time is picked gives the string resource message.
        assertEquals(flex.getContext().getString(R.string.maplocationfragment_str2), closeAlert());

        pick(flex.findViewById(R.id.editWorkStartTimeHour), 10);
        pick(flex.findViewById(R.id.editWorkStartTimeMin), 30);
        pick(flex.findViewById(R.id.editWorkEndTimeHour), 18);
        pick(flex.findViewById(R.id.editWorkEndTimeMin), 0);
        tap(flex.findViewById(R.id.btnSave));
        // A 10:30 start falls after the plan's 07:00 to 10:00 start range, so it is refused.
        assertEquals("선택근무 시작시간 범위를 벗어났습니다. (07:00 ~ 10:00)", closeAlert());

        pick(flex.findViewById(R.id.editWorkStartTimeHour), 7);
        pick(flex.findViewById(R.id.editWorkStartTimeMin), 0);
        // 07:00 to 18:00 is 11 hours less the 1 hour rest, which gives the 10 hours shown.
        assertEquals("근무시간 : 10시간 0분", ((TextView) flex.findViewById(R.id.txtWorkTime)).getText().toString());
        tap(flex.findViewById(R.id.btnSave));
        AlertDialog workTime = ShadowAlertDialog.getLatestAlertDialog();
        // 10 hours differs from the required 8, so the alert states the required time; cancelling
        // leaves the plan unset.
        assertEquals("소정 근무시간은 [ 8시간 0분 ] 입니다.", shadowOf(workTime).getMessage().toString());
        tap(workTime.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals("-", day.get("planStartTime"));

        pick(flex.findViewById(R.id.editWorkStartTimeHour), 9);
        tap(flex.findViewById(R.id.btnSave));
        // A 09:00 start gives 9 hours less 1 hour rest, which matches the 8 hours, so a confirm
        // shows the plan.
        assertEquals("[ 09:00 ~ 18:00 ] 근무계획으로 등록 합니다.", confirm());
        await("the saved plan", () -> !flex.isShowing());
        // The plan is saved on the day row as HHmm and then shows on the home tab.
        assertEquals("0900", day.get("planStartTime"));
        assertEquals("1800", day.get("planEndTime"));
        await("the plan on the home tab", () -> text(home, R.id.txtOverTimeAlarm).equals("계획된 근무시간 : 09:00 ~ 18:00"));
    }

    // ------------------------------------------------------------------ job 17

    @Test
    public void requestsOvertimeWithinTheDaysMaximum() {
        pinLocalHour(10);
        Map<String, String> day = server().db().insertDay(WORKER_HP, Db.today(), "0900", "1800");
        TimecardRecordFragment home = home(WORKER_ID, WORKER_PW);
        // The worker has not clocked in yet, so overtime is off.
        assertFalse("not clocked in", home.requireView().findViewById(R.id.btnOverTime).isClickable());

        // a day off
        day.put("workState", "25013");
        day.put("holidayCode", "22006");
        tap(home.requireView().findViewById(R.id.imgRefresh));
        Dialog dayOff = overtime(home, "휴가 (휴무)");
        tap(dayOff.findViewById(R.id.btnSave));
        assertEquals("휴무일에는 연장근무를 신청할 수 없습니다.", closeAlert());

        // clocked in; the server allows 2 h a day (closing the dialog reloads the home tab)
        day.put("workState", "25001");
        day.put("holidayCode", "-");
        day.put("workStartTime", "0850");
        // dayMaxOverTime is in minutes: 120 gives the [02:00] limit in the alert.
        server().db().byId("company", "C001").put("dayMaxOverTime", "120");
        tap(dayOff.findViewById(R.id.imgClose));
        Dialog dialog = overtime(home, "정상근무");
        TextView duration = dialog.findViewById(R.id.txtDurationOverTime);
        pick(dialog.findViewById(R.id.editWorkStartTimeHour), 18);
        pick(dialog.findViewById(R.id.editWorkStartTimeMin), 0);
        pick(dialog.findViewById(R.id.editWorkEndTimeHour), 22);
        pick(dialog.findViewById(R.id.editWorkEndTimeMin), 0);
        // The duration shown is the server's figure for 18:00 to 22:00, which is 3 hours 30
        // minutes and not a plain 4 hours.
        await("the server's check", () -> duration.getText().toString().equals("3시간 30분"));
        tap(dialog.findViewById(R.id.btnSave));
        // The range is over the 2 hour limit, so the save is refused and no auth row is written.
        assertEquals("하루 신청 가능한 연장근무시간은 [02:00] 입니다.", closeAlert());
        settle();
        assertTrue(server().db().table("auth").isEmpty());

        // a range whose server check fails is not sent
        StubServer.Route check = server().route("apiCheckValidOverTime");
        // With the check failing, changing the end hour alone already shows the server's message,
        // and saving shows it again.
        server().route("apiCheckValidOverTime", p -> StubServer.result("NOK", "연장근무 시간을 확인할 수 없습니다."));
        pick(dialog.findViewById(R.id.editWorkEndTimeHour), 21);
        assertEquals("연장근무 시간을 확인할 수 없습니다.", closeAlert());
        tap(dialog.findViewById(R.id.btnSave));
        assertEquals("연장근무 시간을 확인할 수 없습니다.", closeAlert());
        settle();
        assertTrue(server().db().table("auth").isEmpty());
        // Restored so the next range is checked normally.
        server().route("apiCheckValidOverTime", check);

        pick(dialog.findViewById(R.id.editWorkEndTimeHour), 20);
        // 18:00 to 20:00 comes back as exactly 2 hours, which is within the limit.
        await("the server's check", () -> duration.getText().toString().equals("2시간 0분"));
        tap(dialog.findViewById(R.id.btnSave));
        await("the request", () -> !dialog.isShowing());
        assertEquals("연장근무 승인요청이 등록되었습니다.", closeAlert());
        // The stored request carries the overtime type, the pending state, today's swgId, the
        // times as HHmm and the default reason.
        Map<String, String> a = server().db().table("auth").get(0);
        assertEquals("26004", a.get("authType"));
        assertEquals("24001", a.get("authState"));
        assertEquals(day.get("swgId"), a.get("swgId"));
        assertEquals("1800", a.get("startTime"));
        assertEquals("2000", a.get("endTime"));
        assertEquals("연장근무를 신청합니다.", a.get("authReq"));

        // listed: on the home tab and in the dialog
        Dialog again = overtime(home, "정상근무 (연장근무 승인대기중)");
        ListView pending = again.findViewById(R.id.listView);
        await("the listed request", () -> pending.getAdapter() != null && pending.getAdapter().getCount() == 1);
        tap(again.findViewById(R.id.imgClose));
    }

    // ------------------------------------------------------------------ job 18

    @Test
    public void requestsANightShiftEndingTheNextDay() {
        pinLocalHour(10);
        String today = Db.today();
        Map<String, String> day = server().db().insertDay(WORKER_HP, today, "0900", "1800");
        TimecardRecordFragment home = home(WORKER_ID, WORKER_PW);
        tap(home.requireView().findViewById(R.id.btnNightShiftTime));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog fills in its reason and an end date of today as yyyy-MM-dd, built here from
        // today's yyyyMMdd.
        assertEquals("야간근무를 신청합니다.", ((TextView) dialog.findViewById(R.id.editAuthReqReason)).getText().toString());
        String date = today.substring(0, 4) + "-" + today.substring(4, 6) + "-" + today.substring(6);
        assertEquals(date, ((TextView) dialog.findViewById(R.id.editNightShiftEndDT)).getText().toString());

        pick(dialog.findViewById(R.id.editWorkStartTimeHour), 22);
        pick(dialog.findViewById(R.id.editWorkStartTimeMin), 0);
        pick(dialog.findViewById(R.id.editWorkEndTimeHour), 6);
        pick(dialog.findViewById(R.id.editWorkEndTimeMin), 0);
        tap(dialog.findViewById(R.id.btnSave));
        // 22:00 to 06:00 on the same date ends before it starts, so it is refused.
        assertEquals("종료일시는 시작일시보다 뒤여야 합니다.", closeAlert());

        // the end on the next day
        LocalDate next = Db.date(today).plusDays(1);
        tap(dialog.findViewById(R.id.editNightShiftEndDT));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker counts months from zero, so getMonthValue() - 1.
        picker.updateDate(next.getYear(), next.getMonthValue() - 1, next.getDayOfMonth());
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(next.toString(), ((TextView) dialog.findViewById(R.id.editNightShiftEndDT)).getText().toString());
        tap(dialog.findViewById(R.id.btnSave));
        await("the request", () -> !dialog.isShowing());
        assertEquals("야간근무 승인요청이 등록되었습니다.", closeAlert());
        Map<String, String> a = server().db().table("auth").get(0);
        assertEquals("26009", a.get("authType"));
        assertEquals("24001", a.get("authState"));
        assertEquals(day.get("swgId"), a.get("swgId"));
        // Date and time are stored as separate fields; joined they read yyyyMMddHHmm, i.e. today
        // with 2200 and tomorrow with 0600.
        assertEquals(today + "2200", a.get("nightShiftStartDate") + a.get("nightShiftStartTime"));
        assertEquals(Db.plusDays(today, 1) + "0600", a.get("nightShiftEndDate") + a.get("nightShiftEndTime"));
        assertEquals("야간근무를 신청합니다.", a.get("authReq"));
        await("the pending request", () -> text(home, R.id.txtWorkState).equals("정상근무 (야간근무 승인대기중)"));
    }

    /** Waits until the home tab shows the state, and opens the overtime dialog from its button. */
    private static Dialog overtime(TimecardRecordFragment home, String state) {
        // Both the state text and a clickable overtime button are waited for, because the button
        // is tapped right after.
        await(state, () -> text(home, R.id.txtWorkState).equals(state)
                && home.requireView().findViewById(R.id.btnOverTime).isClickable());
        tap(home.requireView().findViewById(R.id.btnOverTime));
        return ShadowDialog.getLatestDialog();
    }
}
