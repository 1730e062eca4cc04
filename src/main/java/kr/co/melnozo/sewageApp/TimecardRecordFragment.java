/*
 * Shows a worker's timecard screen: a blinking clock, the current work state, and buttons to clock
 * in or out and to request overtime or a night shift. On creation it reads the saved user and
 * work-state maps from preferences. UserWorkStateTask then fetches the state from the server,
 * stores it, and chains UserAuthWorkListTask, whose reply drives doUISetting to label and enable
 * the buttons. A background loop posts one message per second to the main-thread handler, which
 * calls doSetCurrentTime to redraw the clock and a countdown to the shift's end. The duty button
 * goes through checkCommuteAction, then doCommuteAction, which swaps this screen for
 * TimecardMapLocationFragment with the shift details as arguments.
 */
package kr.co.melnozo.sewageApp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import kr.co.melnozo.sewageApp.adapter.user.UserInfoItem;
import kr.co.melnozo.sewageApp.api.auth.apiAuthUserWorkList;
import kr.co.melnozo.sewageApp.api.commute.apiCheckCommuteTime;
import kr.co.melnozo.sewageApp.api.commute.apiUserWorkState;
import kr.co.melnozo.sewageApp.api.oa.apiGetTodayNotice;
import kr.co.melnozo.sewageApp.dialog.AlertCustomDialog;
import kr.co.melnozo.sewageApp.dialog.ContractDialog;
import kr.co.melnozo.sewageApp.dialog.FlexChoiceTimeDialog;
import kr.co.melnozo.sewageApp.dialog.NightShiftTimeDialog;
import kr.co.melnozo.sewageApp.dialog.NoticeDialog;
import kr.co.melnozo.sewageApp.dialog.OverTimeDialog;
import kr.co.melnozo.sewageApp.utils.HttpUtils;
import kr.co.melnozo.sewageApp.utils.ObjectUtils;
import kr.co.melnozo.sewageApp.utils.TimeUtils;

public class TimecardRecordFragment extends Fragment {

    /**
     * Static, so it is shared by every instance and holds the activity set by the latest
     * onCreateView; every task and dialog here is built with it.
     */
    private static Context context;
    private AlertCustomDialog alertDialog;

    /**
     * Each holds the request object of the latest task of its kind. doInBackground assigns it and
     * onPostExecute reads it back, so a second task of the same kind started before the first
     * finishes replaces it.
     */
    private apiGetTodayNotice mNoticeList;
    private apiCheckCommuteTime mCheckCommuteTime;
    private apiUserWorkState mUserWorkState;
    private apiAuthUserWorkList mUserAuthWorkList;
    private NoticeDialog mNoticeDialog;

    private ImageButton imgRefresh;
    private TextView txtCurrentDate;
    private TextView txtCurrentTime;
    private TextView txtTimeColons;
    private TextView txtTimeGubun;
    private TextView txtOverTimeAlarm;
    private TextView txtWorkState;
    private TextView txtWorkType;

    private Button btnDuty;
    private Button btnOvertime;
    private Button btnNightShiftTime;

    /**
     * Work date as yyyyMMdd text, the format doUISetting parses. It is null until doUISetting
     * runs, and doSetCurrentTime shows no countdown before then.
     */
    private String mWorkDT;
    /**
     * Date the shift ends on: the day after mWorkDT for state 25008, otherwise the same as
     * mWorkDT.
     */
    private String mTomorrowWorkDT;
    private String mWorkTypeCode;
    private String mWorkStateCode;
    /**
     * "DUTY_IN" when the shift has no start time yet, "DUTY_OUT" when it has started but not
     * ended, and "-" otherwise. Set by doUISetting and read by the clock and by
     * checkCommuteAction.
     */
    private String mDutyGubun;

    /**
     * Flipped on every clock tick, so the colon shows for one second and hides for the next.
     */
    private boolean timeColon = false;
    private final float enableAlpha = 1.0f;
    private final float disableAlpha = 0.3f;

    /**
     * Run flag of the clock loop. onResume sets it and starts a loop if it was clear; onStop
     * clears it. Being static, it is shared by all instances.
     */
    private static boolean timeThreadFlag;

    private UserInfoItem userInfo = null;
    final String TAG = "melnozo.co.kr";

    /**
     * Runs on the main thread, so each message the background loop posts can touch the clock
     * views; the message's content is ignored.
     */
    Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            // A tick still queued when the fragment was replaced finds it detached (no resources).
            if (!isAdded()) return;
            doSetCurrentTime();
            super.handleMessage(msg);
        }
    };

    /**
     * Work-state fields keyed by name: swgId, workDate, workState, plan and actual times, and the
     * overtime and night-shift ranges. Values are read through requireNonNull, so every key used
     * must be present; "-" marks an unset time. Replaced from preferences after each successful
     * refresh.
     */
    private Map<String, Object> userWorkStateInfoItem = new HashMap<>();

    /**
     * Builds the view, wires the buttons, starts the clock, requests the work state, and shows
     * either the contract dialog or the daily notice. Returns the inflated layout.
     */
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_timecard_record, container, false);

        context = getActivity();
        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Only the first creation of this instance loads the user from preferences; a recreated
        // view keeps the object already held.
        if (ObjectUtils.isEmpty(userInfo)) {
            userInfo = new UserInfoItem();
            userInfo = ObjectUtils.getUserInfoItemPref(context);
        }

        // Reads the state saved on an earlier run, so the duty button has data before the server
        // replies.
        userWorkStateInfoItem = ObjectUtils.getUserWorkStateInfoItemPref(context);

        btnDuty = view.findViewById(R.id.btnDuty);
        btnDuty.setOnClickListener(v -> {
            String swgID = Objects.requireNonNull(userWorkStateInfoItem.get("swgId")).toString();
            String workDT = Objects.requireNonNull(userWorkStateInfoItem.get("workDate")).toString();
            String workTypeCD = Objects.requireNonNull(userWorkStateInfoItem.get("workType")).toString();
            String flexPlanID = Objects.requireNonNull(userWorkStateInfoItem.get("flexPlanId")).toString();
            String planStartTime = Objects.requireNonNull(userWorkStateInfoItem.get("planStartTime")).toString();

            // Work type 19003 with no planned start ("-") must first choose a flex time.
            // Dismissing that dialog refreshes the state instead of clocking in.
            if (workTypeCD.equals("19003") && planStartTime.equals("-")) {
                FlexChoiceTimeDialog flexChoiceTimeDialog = new FlexChoiceTimeDialog(context, 0, flexPlanID, workDT, swgID);
                flexChoiceTimeDialog.setOnDismissListener(dialogInterface -> new UserWorkStateTask().execute(userInfo.getCompanyID(), userInfo.getUserHP()));
                flexChoiceTimeDialog.show();
            } else {
                // checkCommuteAction returns true only for a clock-out whose end time has passed.
                // A clock-in is checked by the server and navigates from OnCheckCommuteTimeTask,
                // so it returns false here. For a clock-out, the device time is sent as HHmm, e.g.
                // 18:42 becomes "1842".
                if (checkCommuteAction()) {
                    String workTime = new SimpleDateFormat("HHmm", Locale.KOREA).format(new Date());
                    doCommuteAction(workTime);
                }
            }

        });
        setBtnDuty(false);   // until the work state has loaded

        btnOvertime = view.findViewById(R.id.btnOverTime);
        btnOvertime.setOnClickListener(v -> {
            // Dismissing the dialog, whatever was chosen, refetches the work state so the buttons
            // reflect any new request. The night-shift dialog below works the same way.
            OverTimeDialog overTimeDialog = new OverTimeDialog(context, 0);
            overTimeDialog.setOnDismissListener(dialogInterface -> new UserWorkStateTask().execute(userInfo.getCompanyID(), userInfo.getUserHP()));
            overTimeDialog.show();
        });

        btnNightShiftTime = view.findViewById(R.id.btnNightShiftTime);
        btnNightShiftTime.setOnClickListener(v -> {
            NightShiftTimeDialog nightShiftTimeDialog = new NightShiftTimeDialog(context, 0);
            nightShiftTimeDialog.setOnDismissListener(dialogInterface -> new UserWorkStateTask().execute(userInfo.getCompanyID(), userInfo.getUserHP()));
            nightShiftTimeDialog.show();
        });

        imgRefresh = view.findViewById(R.id.imgRefresh);
        imgRefresh.setOnClickListener(v -> {
            new UserWorkStateTask().execute(userInfo.getCompanyID(), userInfo.getUserHP());
        });

        txtCurrentDate = view.findViewById(R.id.txtCurrentDate);
        txtCurrentTime = view.findViewById(R.id.txtCurrentTime);
        txtTimeColons = view.findViewById(R.id.txtTimeColons);
        txtTimeGubun = view.findViewById(R.id.txtTimeGubun);
        txtOverTimeAlarm = view.findViewById(R.id.txtOverTimeAlarm);
        txtWorkState = view.findViewById(R.id.txtWorkState);
        txtWorkType = view.findViewById(R.id.txtWorkType);

        // Draws the clock once right away rather than waiting for the first tick.
        doSetCurrentTime();
        // The loop runs only while timeThreadFlag is set. If the flag is still clear here, this
        // thread ends at once, and the loop started in onResume drives the clock.
        new Thread(new TimecardRecordThread()).start();

        new UserWorkStateTask().execute(userInfo.getCompanyID(), userInfo.getUserHP());

        // A user whose private flag is "N" sees the contract dialog instead of the notice.
        if (userInfo.getPrivateGubun().equals("N")) {
            ContractDialog contractDialog = new ContractDialog(context, 0);
            contractDialog.show();
        } else {
            popupNotice();
        }

        return view;
    }

    /**
     * Fetches and shows today's notices once. The flag is set and saved before the request, so
     * later screens skip it even if the fetch fails.
     */
    private void popupNotice() {
        if (!userInfo.getIsDisablePopupNotice()) {
            userInfo.setIsDisablePopupNotice(true);
            ObjectUtils.setUserInfoItemPref(context, userInfo);

            new NoticeListTask().execute(userInfo.getCompanyID(), "00000");
        }
    }

    /**
     * A disabled button is dimmed to 0.3 alpha and made unclickable; an enabled one is fully
     * opaque and clickable. The two methods below do the same for their buttons.
     */
    private void setBtnDuty(boolean isEnable) {
        btnDuty.setAlpha(isEnable ? enableAlpha : disableAlpha);
        btnDuty.setClickable(isEnable);
    }

    private void setBtnOvertime(boolean isEnable) {
        btnOvertime.setAlpha(isEnable ? enableAlpha : disableAlpha);
        btnOvertime.setClickable(isEnable);
    }

    private void setBtnNightShiftTime(boolean isEnable) {
        btnNightShiftTime.setAlpha(isEnable ? enableAlpha : disableAlpha);
        btnNightShiftTime.setClickable(isEnable);
    }

    /**
     * Called on every tick. It redraws the AM/PM marker, the date line with its weekday, the
     * 12-hour time, the blinking colon and the status line below.
     */
    private void doSetCurrentTime() {
        final DateFormat fmt = new SimpleDateFormat("MM-dd hh:mm", Locale.KOREA);
        final DateFormat fmtDate = new SimpleDateFormat("yyyyMMdd hh:mm", Locale.KOREA);
        final Date now = new Date();

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; the switch replaces each number
        // with its string resource.
        String currentDay = String.valueOf(cal.get(Calendar.DAY_OF_WEEK));

        String amOrPm = cal.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM";
        txtTimeGubun.setText(amOrPm);

        timeColon = !timeColon;
        if (timeColon) {
            txtTimeColons.setVisibility(View.VISIBLE);
        } else {
            txtTimeColons.setVisibility(View.GONE);
        }

        switch (currentDay) {
            case "1" -> currentDay = getString(R.string.timecarddetailviewfragment_str1);
            case "2" -> currentDay = getString(R.string.timecarddetailviewfragment_str2);
            case "3" -> currentDay = getString(R.string.timecarddetailviewfragment_str3);
            case "4" -> currentDay = getString(R.string.timecarddetailviewfragment_str4);
            case "5" -> currentDay = getString(R.string.timecarddetailviewfragment_str5);
            case "6" -> currentDay = getString(R.string.timecarddetailviewfragment_str6);
            case "7" -> currentDay = getString(R.string.timecarddetailviewfragment_str7);
        }

        // Takes the year, month and day by position from "yyyyMMdd hh:mm": characters 0-3, 4-5 and
        // 6-7.
        txtCurrentDate.setText(fmtDate.format(now).substring(0, 4) + "년 " + fmtDate.format(now).substring(4, 6) + "월 " + fmtDate.format(now).substring(6, 8) + "일 " + currentDay);
        // In "MM-dd hh:mm", characters 6-7 are the 12-hour hour and 9-10 the minutes. So 14:07
        // shows "02 07", with the PM marker and the separately blinking colon.
        txtCurrentTime.setText(fmt.format(now).substring(6, 8) + " " + fmt.format(now).substring(9, 11));

        // mWorkDT is set only by doUISetting, so the status line stays empty until the state
        // loads.
        if (!ObjectUtils.isEmpty(mWorkDT)) {
            String overTimeAlarm = "";
            switch (mWorkStateCode) {
                // Before clocking in, the planned range is shown; state 25008 ends at a fixed 0830
                // on the next day. Otherwise it counts down to the planned end, or shows the str10
                // resource once getTimeDifference returns "00:00".
                case "25001", "25007", "25008" -> {
                    String planStartTime = Objects.requireNonNull(userWorkStateInfoItem.get("planStartTime")).toString();
                    String planEndTime = mWorkStateCode.equals("25008") ? "0830" : Objects.requireNonNull(userWorkStateInfoItem.get("planEndTime")).toString();

                    if (mDutyGubun.equals("DUTY_IN")) {
                        overTimeAlarm = "계획된 근무시간 : " + TimeUtils.getTimeFormat(planStartTime) + " ~ " + (mWorkStateCode.equals("25008") ? "익일 " : "") + TimeUtils.getTimeFormat(planEndTime);
                    } else {
                        String resultTime = getTimeDifference(mTomorrowWorkDT, planEndTime);
                        if (resultTime.equals("00:00")) {
                            overTimeAlarm = getString(R.string.timecarddetailviewfragment_str10);
                        } else {
                            overTimeAlarm = getString(R.string.timecarddetailviewfragment_str11) + " " + resultTime;
                        }

                    }
                }
                // Overtime counts down to its own end date and time rather than to the work date.
                case "25002" -> {
                    String overTimeEndDate = Objects.requireNonNull(userWorkStateInfoItem.get("overTimeEndDate")).toString();
                    String overTimeEndTime = Objects.requireNonNull(userWorkStateInfoItem.get("overTimeEndTime")).toString();
                    String resultTime = getTimeDifference(overTimeEndDate, overTimeEndTime);
                    if (resultTime.equals("00:00")) {
                        overTimeAlarm = getString(R.string.timecarddetailviewfragment_str12);
                    } else {
                        overTimeAlarm = getString(R.string.timecarddetailviewfragment_str13) + " " + resultTime;
                    }
                }
                case "25003" -> {
                    String nightShiftEndDate = Objects.requireNonNull(userWorkStateInfoItem.get("nightShiftEndDate")).toString();
                    String nightShiftEndTime = Objects.requireNonNull(userWorkStateInfoItem.get("nightShiftEndTime")).toString();
                    String resultTime = getTimeDifference(nightShiftEndDate, nightShiftEndTime);
                    if (resultTime.equals("00:00")) {
                        overTimeAlarm = getString(R.string.timecarddetailviewfragment_str14);
                    } else {
                        overTimeAlarm = getString(R.string.timecarddetailviewfragment_str15) + " " + resultTime;
                    }
                }
                // State 25010 counts down to the recorded work end time on mTomorrowWorkDT, which
                // equals mWorkDT for this state.
                case "25010" -> {
                    String workEndTime = Objects.requireNonNull(userWorkStateInfoItem.get("workEndTime")).toString();
                    String resultTime = getTimeDifference(mTomorrowWorkDT, workEndTime);
                    if (resultTime.equals("00:00")) {
                        overTimeAlarm = getString(R.string.timecarddetailviewfragment_str16);
                    } else {
                        overTimeAlarm = getString(R.string.timecarddetailviewfragment_str17) + " " + resultTime;
                    }
                }
            }

            txtOverTimeAlarm.setText(overTimeAlarm);
        } else {
            txtOverTimeAlarm.setText("");
        }
    }

    /**
     * Returns the time left until endDate (yyyyMMdd) plus endTime (HHmm). The result is
     * "HH:MM:SS", prefixed with "N Day " for a day or more, or "00:00" once the end minute is
     * reached. The two shapes never coincide, so callers test for "00:00". If the end can't be
     * parsed, it returns null.
     */
    private String getTimeDifference(String endDate, String endTime) {
        final DateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA);
        final DateFormat fmt = new SimpleDateFormat("yyyyMMddHHmm", Locale.KOREA);
        final Date now = new Date(System.currentTimeMillis());

        // The current date and time, so an end on the day after the work date is reached too.
        String nowTime = fmt.format(now);
        String endDateTime = endDate + endTime;

        String strDiffTime = "00:00";

        // Both sides are 12-digit yyyyMMddHHmm numbers, so numeric order is time order. During the
        // end minute itself they are equal, and the end counts as reached.
        if (Long.parseLong(nowTime) < Long.parseLong(endDateTime)) {
            // Appends seconds as "00" to match the 14-digit parse format.
            endDateTime = endDate + endTime + "00";
            strDiffTime = null;

            try {
                Date parsedEnd = Objects.requireNonNull(format.parse(endDateTime));
                long diff = parsedEnd.getTime() - now.getTime();
                // Example: end 1830 today and now 17:15:20 give 4,480,000 ms. That is 0 days, 1
                // hour, 14 minutes and 40 seconds, so "01:14:40". An end 26 hours away gives "1
                // Day 02:00:00".
                long diffDays = diff / (24 * 60 * 60 * 1000);

                diff -= (diffDays * (24 * 60 * 60 * 1000));

                long diffHours = diff / (60 * 60 * 1000);
                diff -= diffHours * (60 * 60 * 1000);
                long diffMinutes = diff / (60 * 1000);
                diff -= diffMinutes * (60 * 1000);
                long diffSeconds = diff / 1000;

                // Hours, minutes and seconds are zero-padded to two digits; days are added only
                // when at least one full day remains.
                strDiffTime = diffDays > 0 ? diffDays + " Day " : "";
                strDiffTime = diffHours < 10 ? strDiffTime + "0" + diffHours : strDiffTime + diffHours;
                strDiffTime = diffMinutes < 10 ? strDiffTime + ":0" + diffMinutes : strDiffTime + ":" + diffMinutes;
                strDiffTime = diffSeconds < 10 ? strDiffTime + ":0" + diffSeconds : strDiffTime + ":" + diffSeconds;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return strDiffTime;
    }

    /**
     * Applies the freshly loaded state: the type and state labels, both shift dates, mDutyGubun,
     * and which buttons are enabled and what the duty button says. Runs from UserAuthWorkListTask
     * after each refresh.
     */
    private void doUISetting() {
        mWorkTypeCode = Objects.requireNonNull(userWorkStateInfoItem.get("workType")).toString();
        mWorkStateCode = Objects.requireNonNull(userWorkStateInfoItem.get("workState")).toString();

        txtWorkType.setText(Objects.requireNonNull(userWorkStateInfoItem.get("workTypeName")).toString());

        String authTypeName = "-";
        // A pending request is taken from the first auth-list item, and only when that request
        // answered OK; otherwise "-" means none.
        if (mUserAuthWorkList.getResultCode().equals("OK")) {
            authTypeName = mUserAuthWorkList.getListItem().size() > 0 ?
                    Objects.requireNonNull(mUserAuthWorkList.getListItem().get(0).get("authTypeName")).toString() : "-";
        }

        String workStateName;
        // State 25013 shows the holiday name in place of any pending request.
        if (mWorkStateCode.equals("25013")) {
            workStateName = Objects.requireNonNull(userWorkStateInfoItem.get("workStateName")) + " (" + Objects.requireNonNull(userWorkStateInfoItem.get("holidayName")) + ")";
            txtWorkState.setText(workStateName);
        } else {
            if (!authTypeName.equals("-")) {
                workStateName = Objects.requireNonNull(userWorkStateInfoItem.get("workStateName")).toString();
                txtWorkState.setText(workStateName + " (" + authTypeName + " 승인대기중)");
            } else {
                workStateName = Objects.requireNonNull(userWorkStateInfoItem.get("workStateName")).toString();
                txtWorkState.setText(workStateName);
            }

        }

        mWorkDT = Objects.requireNonNull(userWorkStateInfoItem.get("workDate")).toString();

        // For 25008 the shift ends on the next calendar day; Calendar.add rolls the month and year
        // over. If the work date fails to parse, the calendar keeps the current time, so the
        // result is tomorrow's date.
        if (mWorkStateCode.equals("25008")) {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
            Calendar cal = Calendar.getInstance();
            try {
                cal.setTime(Objects.requireNonNull(format.parse(mWorkDT)));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            cal.add(Calendar.DATE, 1);
            mTomorrowWorkDT = format.format(cal.getTime());
        } else {
            mTomorrowWorkDT = mWorkDT;
        }

        mDutyGubun = "-";
        // These three states are the only ones that can be clocked in or out, and night shift is
        // enabled for them. The two checks below are exclusive: no start time means clock-in, and
        // a start without an end means clock-out.
        if (mWorkStateCode.equals("25001") || mWorkStateCode.equals("25007") || mWorkStateCode.equals("25008")) {
            setBtnNightShiftTime(true);

            if (Objects.requireNonNull(userWorkStateInfoItem.get("workStartTime")).toString().equals("-")) {
                mDutyGubun = "DUTY_IN";

                btnDuty.setText(getString(R.string.timecarddetailviewfragment_str8));

                setBtnDuty(true);
                setBtnOvertime(false);
            }

            if (!Objects.requireNonNull(userWorkStateInfoItem.get("workStartTime")).toString().equals("-") && Objects.requireNonNull(userWorkStateInfoItem.get("workEndTime")).toString().equals("-")) {
                mDutyGubun = "DUTY_OUT";

                btnDuty.setText(getString(R.string.timecarddetailviewfragment_str9));

                btnDuty.setAlpha(enableAlpha);
                setBtnDuty(true);
                setBtnOvertime(true);
            }
        }

        // With nothing to clock, either another state or a shift already started and ended, the
        // duty button becomes a disabled label. Overtime and night-shift requests stay open.
        if (mDutyGubun.equals("-")) {
            String btnLabel;
            setBtnDuty(false);
            setBtnOvertime(true);
            setBtnNightShiftTime(true);

            switch (mWorkStateCode) {
                case "25002" -> {
                    String overTimeStartDate = Objects.requireNonNull(userWorkStateInfoItem.get("overTimeStartDate")).toString();
                    String overTimeStartTime = Objects.requireNonNull(userWorkStateInfoItem.get("overTimeStartTime")).toString();
                    String overTimeEndDate = Objects.requireNonNull(userWorkStateInfoItem.get("overTimeEndDate")).toString();
                    String overTimeEndTime = Objects.requireNonNull(userWorkStateInfoItem.get("overTimeEndTime")).toString();

                    // The label gives month-day and time at both ends, since the range may cross
                    // midnight.
                    btnLabel = workStateName + " (" + TimeUtils.getDateFormatMMDD(overTimeStartDate) + " " + TimeUtils.getTimeFormat(overTimeStartTime) + " ~ " + TimeUtils.getDateFormatMMDD(overTimeEndDate) + " " + TimeUtils.getTimeFormat(overTimeEndTime) + ")";
                    btnDuty.setText(btnLabel);
                }
                case "25003" -> {
                    String nightShiftStartDate = Objects.requireNonNull(userWorkStateInfoItem.get("nightShiftStartDate")).toString();
                    String nightShiftStartTime = Objects.requireNonNull(userWorkStateInfoItem.get("nightShiftStartTime")).toString();
                    String nightShiftEndDate = Objects.requireNonNull(userWorkStateInfoItem.get("nightShiftEndDate")).toString();
                    String nightShiftEndTime = Objects.requireNonNull(userWorkStateInfoItem.get("nightShiftEndTime")).toString();

                    btnLabel = workStateName + " (" + TimeUtils.getDateFormatMMDD(nightShiftStartDate) + " " + TimeUtils.getTimeFormat(nightShiftStartTime) + " ~ " + TimeUtils.getDateFormatMMDD(nightShiftEndDate) + " " + TimeUtils.getTimeFormat(nightShiftEndTime) + ")";
                    btnDuty.setText(btnLabel);
                }
                case "25010" -> {
                    String workStartTime = Objects.requireNonNull(userWorkStateInfoItem.get("workStartTime")).toString();
                    String workEndTime = Objects.requireNonNull(userWorkStateInfoItem.get("workEndTime")).toString();

                    btnLabel = workStateName + " (" + TimeUtils.getTimeFormat(workStartTime) + " ~ " + TimeUtils.getTimeFormat(workEndTime) + ")";
                    btnDuty.setText(btnLabel);
                }
                // Any other state shows only its name.
                default -> btnDuty.setText(workStateName);
            }
        }

    }

    /**
     * Decides whether the duty button may go straight to the map screen. Clock-in always returns
     * false after starting OnCheckCommuteTimeTask, which navigates if the server agrees. Clock-out
     * returns true only when the shift end, chosen by state, has been reached; otherwise it shows
     * when clock-out opens. With mDutyGubun "-" it returns false and does nothing.
     */
    private boolean checkCommuteAction() {
        final DateFormat fm = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
        final DateFormat fmt = new SimpleDateFormat("HHmm", Locale.KOREA);
        final Date now = new Date();

        if (mDutyGubun.equals("DUTY_IN")) { //출근
            String currentDate = fm.format(now);
            String currentTime = fmt.format(now);

            new OnCheckCommuteTimeTask().execute(userInfo.getCompanyID(), userInfo.getUserID(), currentDate, currentTime);
        } else if (mDutyGubun.equals("DUTY_OUT")) { //퇴근
            String endDate;
            String endTime;

            switch (mWorkStateCode) {
                case "25002" -> { //연장근무
                    endDate = Objects.requireNonNull(userWorkStateInfoItem.get("overTimeEndDate")).toString();
                    endTime = Objects.requireNonNull(userWorkStateInfoItem.get("overTimeEndTime")).toString();
                }
                case "25003" -> { //야간교대
                    endDate = Objects.requireNonNull(userWorkStateInfoItem.get("nightShiftEndDate")).toString();
                    endTime = Objects.requireNonNull(userWorkStateInfoItem.get("nightShiftEndTime")).toString();
                }
                // State 25008 ends at a fixed 0830 on the following day, matching the clock's
                // countdown.
                case "25008" -> {
                    endDate = mTomorrowWorkDT;
                    endTime = "0830";
                }
                // Every other state ends at the planned end time on the work date.
                default -> { //그 이외
                    endDate = mWorkDT;
                    endTime = Objects.requireNonNull(userWorkStateInfoItem.get("planEndTime")).toString();
                }
            }

            String alertMSG = "퇴근은 " + TimeUtils.getDateFormatMMDD(endDate) + " " + TimeUtils.getTimeFormat(endTime) + " 부터 활성화 됩니다.";
            String resultTime = getTimeDifference(endDate, endTime);
            if (resultTime.equals("00:00")) {
                return true;
            } else {
                alertDialog = new AlertCustomDialog(context, alertMSG, 0);
                alertDialog.show();
            }
        }

        return false;
    }

    /**
     * workTime is HHmm, from the device clock or from the server's reply. The shift details are
     * passed as arguments, and this screen is replaced in content_fragment_layout by
     * TimecardMapLocationFragment; the transaction is not added to the back stack.
     */
    private void doCommuteAction(String workTime) {
        Bundle bundle = new Bundle(); // 해당 fragment에 전달할 Data
        bundle.putString("commuteID", Objects.requireNonNull(userWorkStateInfoItem.get("swgId")).toString()); // 출퇴근 고유키
        bundle.putString("workDT", mWorkDT); // 근무일자
        bundle.putString("workTime", workTime); // 출퇴근시간
        bundle.putString("dutyGubun", mDutyGubun); // 출근=DUTY_IN / 퇴근=DUTY_OUT
        bundle.putString("workTypeCode", mWorkTypeCode); // 근무유형
        bundle.putString("workStateCode", mWorkStateCode); // 근무상태
        bundle.putString("planStartTime", Objects.requireNonNull(userWorkStateInfoItem.get("planStartTime")).toString()); // 출근계획시간
        bundle.putString("planEndTime", Objects.requireNonNull(userWorkStateInfoItem.get("planEndTime")).toString()); // 퇴근계획시간

        Fragment fragment = new TimecardMapLocationFragment();
        fragment.setArguments(bundle);

        FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_fragment_layout, fragment);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        fragmentTransaction.commit();
    }

    /**
     * Posts one message per second to the handler while timeThreadFlag is set. The flag is checked
     * only between sleeps, so clearing it ends the loop within a second. An interrupt is printed
     * and the loop goes on.
     */
    public class TimecardRecordThread implements Runnable {
        @Override
        public void run() {
            while (timeThreadFlag) {
                try {
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);

                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fetches the user's work state by company ID and phone number off the main thread. On success
     * it saves the state to preferences and chains the pending-request lookup; a failed request
     * shows nothing.
     */
    public class UserWorkStateTask extends HttpUtils.ThreadTask<String, Boolean> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(String... params) {
            mUserWorkState = new apiUserWorkState(context, params);
            return mUserWorkState.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                mUserWorkState.parserJSON();

                if (mUserWorkState.getResultCode().equals("OK")) {
                    String currentDuty = Objects.requireNonNull(mUserWorkState.getListItem().get("workDate")).toString();

                    // A work date of "-" means no schedule exists. Every button is disabled and
                    // nothing is saved, so the previously saved state stays.
                    if (currentDuty.equals("-")) {
                        alertDialog = new AlertCustomDialog(context, "근무스케쥴 정보가 존재하지 않습니다.\n근무스케쥴을 생성해 주세요", 0);
                        alertDialog.show();

                        setBtnDuty(false);
                        setBtnOvertime(false);
                        setBtnNightShiftTime(false);
                    } else {
                        // Saves the state, weekly average, weekly total and week list, then
                        // rereads the map from preferences rather than taking it directly from the
                        // reply.
                        ObjectUtils.setUserWorkStateInfoItemPref(context, mUserWorkState.getListItem());
                        ObjectUtils.setAvgWorkTimePerWeekItemPref(context, mUserWorkState.getAvgWorkTimePerWeekItem());
                        ObjectUtils.setWorkTimePerWeekItemPref(context, mUserWorkState.getWorkTimePerWeekItem());
                        ObjectUtils.setWeekWorkListItemPref(context, mUserWorkState.getWeekWorkListItem());
                        userWorkStateInfoItem = ObjectUtils.getUserWorkStateInfoItemPref(context);

                        // Looks up requests of code 24001 for the single work date, passed as both
                        // ends of the range; doUISetting waits on this reply.
                        new UserAuthWorkListTask().execute(userInfo.getUserHP(), userInfo.getOfficeCode(), "24001", Objects.requireNonNull(userWorkStateInfoItem.get("workDate")).toString(), Objects.requireNonNull(userWorkStateInfoItem.get("workDate")).toString());
                    }
                } else if (mUserWorkState.getResultCode().equals("NOK")) {
                    alertDialog = new AlertCustomDialog(context, mUserWorkState.getResultReason(), 0);
                    alertDialog.show();
                }
            }
        }
    }

    /**
     * Fetches the user's pending requests, then runs doUISetting whether or not the request
     * succeeded, so the buttons are set up after every refresh that reaches here.
     */
    public class UserAuthWorkListTask extends HttpUtils.ThreadTask<String, Boolean> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(String... params) {
            mUserAuthWorkList = new apiAuthUserWorkList(context, params);
            return mUserAuthWorkList.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (!isAdded()) return;   // the screen was left before the reply came
            if (result) {
                mUserAuthWorkList.parserJSON();
            }
            doUISetting();
        }
    }

    /**
     * Fetches today's notices for the company and shows them in a dialog; a NOK reply shows the
     * server's reason instead.
     */
    public class NoticeListTask extends HttpUtils.ThreadTask<String, Boolean> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(String... params) {
            mNoticeList = new apiGetTodayNotice(context, params);
            return mNoticeList.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                mNoticeList.parserJSON();

                if (mNoticeList.getResultCode().equals("OK")) {
                    List<Map<String, Object>> noticeList = mNoticeList.getListItem();

                    mNoticeDialog = new NoticeDialog(context, noticeList);
                    mNoticeDialog.show();

                } else if (mNoticeList.getResultCode().equals("NOK")) {
                    alertDialog = new AlertCustomDialog(context, mNoticeList.getResultReason(), 0);
                    alertDialog.show();
                }
            }
        }
    }

    /**
     * 출퇴근 가능시간 체크
     */
    public class OnCheckCommuteTimeTask extends HttpUtils.ThreadTask<String, Boolean> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(String... params) {
            mCheckCommuteTime = new apiCheckCommuteTime(context, params);
            return mCheckCommuteTime.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (!isAdded()) return;   // the screen was left before the reply came
            if (result) {
                mCheckCommuteTime.parserJSON();

                // On OK, the reply's reason field carries the clock-in time, which is handed to
                // doCommuteAction as workTime. On NOK, the reason is shown as the refusal message.
                if (mCheckCommuteTime.getResultCode().equals("OK")) {
                    doCommuteAction(mCheckCommuteTime.getResultReason()); //이동
                } else if (mCheckCommuteTime.getResultCode().equals("NOK")) {
                    alertDialog = new AlertCustomDialog(context, mCheckCommuteTime.getResultReason(), 0);
                    alertDialog.show();
                }
            }
        }
    }

    /**
     * Restarts the clock loop if onStop cleared the flag, and redraws at once so the clock is
     * current as soon as the screen returns.
     */
    @Override
    public void onResume() {
        Log.e(TAG, "onResume of Fragment");

        if (!timeThreadFlag) {
            timeThreadFlag = true;
            new Thread(new TimecardRecordThread()).start();
        }

        doSetCurrentTime();

        super.onResume();
    }

    /**
     * Clears the shared flag so the clock loop ends; onResume starts a new one.
     */
    @Override
    public void onStop() {
        Log.e(TAG, "OnStop of Fragment");
        timeThreadFlag = false;
        super.onStop();
    }

    @Override
    public void onPause() {
        Log.e(TAG, "OnPause of Fragment");
        super.onPause();
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "OnDestroy of Fragment");
        super.onDestroy();
    }
}
