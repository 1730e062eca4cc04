/*
 * Shows a dialog for requesting overtime on the stored work date: it fills its fields from
 * work-state and weekly-time maps saved in preferences and lists that day's authorization records
 * fetched from the server. Confirming any time picker asks the server to validate the entered span
 * once all four fields hold values, and that reply sets the requested time used later. Save runs
 * validationCheck and then submits the request, after which the dialog always closes. A worker
 * thread posts a message every second to a main-looper handler, which redraws a countdown to the
 * 20:00 cutoff and refreshes overTimeFlag, which validationCheck reads. onCreate must finish,
 * ending with doUISetting, before the pickers get their hour bounds and before the tasks have a
 * work date to send.
 */
package kr.co.melnozo.sewageApp.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import kr.co.melnozo.sewageApp.R;
import kr.co.melnozo.sewageApp.adapter.auth.UserAuthTimecardRecordAdapter;
import kr.co.melnozo.sewageApp.adapter.user.UserInfoItem;
import kr.co.melnozo.sewageApp.api.auth.apiAuthOvertimeWork;
import kr.co.melnozo.sewageApp.api.auth.apiAuthUserWorkList;
import kr.co.melnozo.sewageApp.api.auth.apiSendPushMessage;
import kr.co.melnozo.sewageApp.api.commute.apiCheckValidOverTime;
import kr.co.melnozo.sewageApp.utils.HttpUtils;
import kr.co.melnozo.sewageApp.utils.ObjectUtils;
import kr.co.melnozo.sewageApp.utils.TimeUtils;

/**
 * Back presses and outside touches do not close it; the close icon and the end of a submit are the
 * exits, and each clears timeThreadFlag before dismiss so the ticking thread stops.
 */
public class OverTimeDialog extends Dialog {
    /**
     * Holds only the latest alert; each failing check or server reply builds and shows a fresh
     * one.
     */
    private AlertCustomDialog alertDialog;

    private EditText editOverStartTimeHour, editOverStartTimeMin;
    private EditText editOverEndTimeHour, editOverEndTimeMin;
    private EditText editAuthReqReason;
    private Button btnSave;
    private TextView txtTimeHourMin, txtAvailOverTime;
    private TextView txtOverTimeAlarm;

    private ImageButton imgClose;

    /**
     * Static and overwritten by every constructor call, so the tasks and alerts use the context of
     * the most recently built dialog.
     */
    private static Context context;

    /**
     * Filled by doUISetting from the stored work-state map; mWorkStateCode is compared with raw
     * codes such as "25002", "25008" and "25013" in the checks below.
     */
    private String mSwgID, mWorkDT, mWorkStateCode;
    /**
     * "DUTY_IN" when no start time is stored, "DUTY_OUT" when a start time exists but no end time,
     * otherwise "-".
     */
    private String mDutyGubun;
    private String mWeekDayName;
    /**
     * Only the hour bounds are assigned, in doUISetting: the lower one is the hour of planEndTime
     * or 19, and the upper one is 22.
     */
    private int pickerStartTimeMinHour, pickerStartTimeMaxHour;
    private int pickerStartTimeMinMinute, pickerStartTimeMaxMinute;
    private int pickerEndTimeMinHour, pickerEndTimeMaxHour;
    private int pickerEndTimeMinMinute, pickerEndTimeMaxMinute;

    private ListView mListView;
    /**
     * Numeric form of the available time from TimeUtils.getParseIntMinDiff; compared with
     * mReqOverTime only in validationCheck's branch without a server check.
     */
    private int mAvailOverTime;
    /**
     * Requested overtime as the server reports it in overWorkTime; it stays 0 until a validity
     * check returns OK.
     */
    private int mReqOverTime;
    /**
     * Takes the value of mReqOverTime when the server reports chkUsedOverTime "Y"; it is added to
     * the available time for state "25002".
     */
    private int mAuthOverTime;

    private apiAuthUserWorkList mUserAuthWorkList;
    private apiCheckValidOverTime mCheckValidOverTime;
    private apiAuthOvertimeWork mAuthOvertimeCommute;

    private UserAuthTimecardRecordAdapter mUserDutyAuthListAdapter = null;

    private UserInfoItem userInfo = null;

    /**
     * Recomputed on every tick: true before 20:00 local time, false from 20:00 on; validationCheck
     * refuses to submit while it is false.
     */
    private boolean overTimeFlag = false;
    /**
     * Both maps come from preferences in onCreate; doUISetting needs each key it reads to be
     * present.
     */
    private Map<String, Object> userWorkStateInfoItem;
    private Map<String, Object> userWorkTimePerWeekItem;

    // 뒷 배경 dim 값
    private final float dimAlpha;

    /**
     * dimAlpha is kept for onCreate, where it becomes the window's dimAmount.
     */
    public OverTimeDialog(Context context, float dimAlpha) {
        super(context);
        OverTimeDialog.context = context;
        this.dimAlpha = dimAlpha;
        if (ObjectUtils.isEmpty(userInfo)) {
            userInfo = new UserInfoItem();
            // The user item read from preferences replaces the empty one created just before it,
            // so later tasks take the phone, office code and company ID from the stored item.
            userInfo = ObjectUtils.getUserInfoItemPref(context);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this, a back press would dismiss the dialog and bypass the close icon, which
        // stops the timer thread.
        setCancelable(false);
        setContentView(R.layout.popup_over_time);

        // The flag is removed here and added again after dimAmount is set, so the dim uses the
        // caller's alpha.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // Full width and content height make the dialog fill the screen horizontally.
        WindowManager.LayoutParams lpWindow = getWindow().getAttributes();
        lpWindow.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lpWindow.width = WindowManager.LayoutParams.MATCH_PARENT;

        // dim 이 true 일 경우 WindowManager.LayoutParams.FLAG_DIM_BEHIND 를 추가해야 BackGround Dim 값 동작 함
        lpWindow.dimAmount = dimAlpha;
        getWindow().setAttributes(lpWindow);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // A transparent window background lets only the layout's own drawables show, and the
        // system bars are made transparent next.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        transparentStatusAndNavigation();

        mListView = findViewById(R.id.listView);

        // 인증 목록 아이템 선택 시 동작 없음
        mListView.setOnItemClickListener((parent, view, position, id) -> {
        });

        // 저장된 근무 상태 정보를 불러온다.
        userWorkStateInfoItem = ObjectUtils.getUserWorkStateInfoItemPref(context);
        // The weekly map is only used for weekOverTime, which is subtracted from the available
        // time in doUISetting.
        userWorkTimePerWeekItem = ObjectUtils.getWorkTimePerWeekItemPref(context);

        editOverStartTimeHour = findViewById(R.id.editWorkStartTimeHour);
        editOverStartTimeHour.setOnClickListener(view -> {
            // The picker's range comes from fields that doUISetting sets at the end of onCreate,
            // before any click can arrive, so a stored plan end of "1800" gives hours 18 to 22.
            final NumberPicker picker = new NumberPicker(context);

            picker.setMinValue(pickerStartTimeMinHour);

            picker.setMaxValue(pickerStartTimeMaxHour);

            FrameLayout layout = new FrameLayout(context);
            layout.addView(picker, new FrameLayout.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

            new AlertDialog.Builder(context)
                    .setView(layout)
                    .setMessage(context.getString(R.string.overtimedetailviewfragment_str1))
                    .setPositiveButton(R.string.alert_dialog_ok,(dialogInterface, which) -> {
                        // "%02d" pads the hour to two digits, for example 9 becomes "09", so
                        // joining hour and minute always yields four characters such as "0930".
                        editOverStartTimeHour.setText(String.format(Locale.KOREA,"%02d", picker.getValue()));
                        // Passing "N" requests a server check, which runs only once all four time
                        // fields hold text.
                        setTimeHourMin("N");
                    })
                    .setNegativeButton(R.string.alert_dialog_cancel, (dialogInterface, which) -> {

                    })
                    .show();
        });

        editOverStartTimeMin = findViewById(R.id.editWorkStartTimeMin);
        // Minutes accept any value from 0 to 59, whichever hour is chosen.
        editOverStartTimeMin.setOnClickListener(view -> {
            final NumberPicker picker = new NumberPicker(context);
            picker.setMinValue(0);
            picker.setMaxValue(59);

            FrameLayout layout = new FrameLayout(context);
            layout.addView(picker, new FrameLayout.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER));

            new AlertDialog.Builder(context)
                    .setView(layout)
                    .setMessage(context.getString(R.string.overtimedetailviewfragment_str2))
                    .setPositiveButton(R.string.alert_dialog_ok,(dialogInterface, which) -> {
                        editOverStartTimeMin.setText(String.format(Locale.KOREA,"%02d", picker.getValue()));
                        setTimeHourMin("N");
                    })
                    .setNegativeButton(R.string.alert_dialog_cancel, (dialogInterface, which) -> {

                    })
                    .show();
        });

        editOverEndTimeHour = findViewById(R.id.editWorkEndTimeHour);
        // The end hour uses its own bounds, but doUISetting sets them to the same values as the
        // start bounds.
        editOverEndTimeHour.setOnClickListener(view -> {
            final NumberPicker picker = new NumberPicker(context);
            picker.setMinValue(pickerEndTimeMinHour);
            picker.setMaxValue(pickerEndTimeMaxHour);

            FrameLayout layout = new FrameLayout(context);
            layout.addView(picker, new FrameLayout.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER));

            new AlertDialog.Builder(context)
                    .setView(layout)
                    .setMessage(context.getString(R.string.overtimedetailviewfragment_str3))
                    .setPositiveButton(R.string.alert_dialog_ok,(dialogInterface, which) -> {
                        editOverEndTimeHour.setText(String.format(Locale.KOREA,"%02d", picker.getValue()));
                        setTimeHourMin("N");
                    })
                    .setNegativeButton(R.string.alert_dialog_cancel, (dialogInterface, which) -> {

                    })
                    .show();
        });

        editOverEndTimeMin = findViewById(R.id.editWorkEndTimeMin);
        // Like the start minute, this allows 0 to 59 and triggers a server check when all four
        // fields are filled.
        editOverEndTimeMin.setOnClickListener(view -> {
            final NumberPicker picker = new NumberPicker(context);
            picker.setMinValue(0);
            picker.setMaxValue(59);

            FrameLayout layout = new FrameLayout(context);
            layout.addView(picker, new FrameLayout.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER));

            new AlertDialog.Builder(context)
                    .setView(layout)
                    .setMessage(context.getString(R.string.overtimedetailviewfragment_str4))
                    .setPositiveButton(R.string.alert_dialog_ok,(dialogInterface, which) -> {
                        editOverEndTimeMin.setText(String.format(Locale.KOREA,"%02d", picker.getValue()));
                        setTimeHourMin("N");
                    })
                    .setNegativeButton(R.string.alert_dialog_cancel, (dialogInterface, which) -> {

                    })
                    .show();
        });

        imgClose = findViewById(R.id.imgClose);
        imgClose.setOnClickListener(view -> {
            // Clearing the flag lets OvertimeThread leave its loop after its current sleep.
            timeThreadFlag = false;
            dismiss();
        });

        txtOverTimeAlarm = findViewById(R.id.txtOverTimeAlarm);
        txtTimeHourMin = findViewById(R.id.txtDurationOverTime);
        txtAvailOverTime = findViewById(R.id.txtAvailOverTime);
        editAuthReqReason = findViewById(R.id.editAuthReqReason);
        // The reason field starts with default text, so the empty-reason check fails only if the
        // user clears it.
        editAuthReqReason.setText(R.string.overtimedetailviewfragment_str5);
        btnSave = findViewById(R.id.btnSave);
        btnSave.setOnClickListener(view -> {
            if (validationCheck()) {
                // Hour and minute strings are joined into "HHmm", for example "19" and "30" give
                // "1930".
                String startTime = editOverStartTimeHour.getText().toString() + editOverStartTimeMin.getText().toString();
                String endTime = editOverEndTimeHour.getText().toString() + editOverEndTimeMin.getText().toString();

                // The arguments reach apiAuthOvertimeWork as a string array in this order: phone,
                // work date, start, end, reason, swgId.
                new OnAuthOvertimeCommuteTask().execute(
                        userInfo.getUserHP(),
                        mWorkDT,
                        startTime,
                        endTime,
                        editAuthReqReason.getText().toString(),
                        mSwgID
                );
            }
        });

        // Fills the countdown and sets overTimeFlag at once, without waiting for the first message
        // from the thread.
        setOverTimeAlarm();

        // The flag must be true before the thread starts, or its while loop would end at once.
        timeThreadFlag = true;
        new Thread(new OvertimeThread()).start();

        // Runs last because it needs the views found above, and it sets the picker bounds that the
        // listeners read.
        doUISetting();
    }


    /**
     * Bound to the main looper so that the label update runs on the UI thread and not on the
     * worker thread that sends the messages.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Every message gets the same handling; msg.what is not read.
            setOverTimeAlarm();
            super.handleMessage(msg);
        }
    };

    /** The window also goes without close or submit, with its activity: the ticking ends then too. */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        timeThreadFlag = false;
    }

    /**
     * Posts one redraw message per second until timeThreadFlag is cleared by close, by submit or
     * when the window goes.
     * An interrupt is logged, and the loop carries on while the flag stays true.
     */
    public class OvertimeThread implements Runnable {
        @Override
        public void run() {
            while (timeThreadFlag) {
                try {
                    // A new Message is made each time, since a message cannot be sent again while
                    // it is still queued.
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                    // The flag is checked only after each sleep, so up to one more redraw may be
                    // posted after the dialog closes.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The label shows the countdown, the closed text, the running text, or null after a parse
     * failure.
     */
    private void setOverTimeAlarm() {
        txtOverTimeAlarm.setText(getTimeDifference());
    }

    /**
     * Example at 18:45:30: the target is 20:00:00 that day, the difference is 1h 14m 30s, and the
     * label reads "...: 01:14:30".
     */
    private String getTimeDifference() {
        // 연장근무 실행중일 때
        if(!ObjectUtils.isEmpty(mWorkDT) && mWorkStateCode.equals("25002")) {
            return "연장근무 실행중 입니다.";
        }

        String targetTime = "";
        DateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
        DateFormat formatDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
        // "HH" is the 24-hour hour, so the check below compares against 20 meaning 8 p.m.
        DateFormat formatHour = new SimpleDateFormat("HH", Locale.KOREA);

        Date currentTime = new Date(System.currentTimeMillis());
        int currHour = Integer.parseInt(formatHour.format(currentTime));

        String strTime = "";
        // From 20:00 until midnight, submitting is closed; after midnight a new target on the new
        // date opens it again.
        if (currHour < 20) {
            targetTime = formatDate.format(currentTime) + " 20:00:00";

            try {
                // The target is parsed in the default time zone, the same one the date was
                // formatted in, so the difference stays consistent.
                long diff = Objects.requireNonNull(formatDateTime.parse(targetTime)).getTime() - currentTime.getTime();

                // diffDays is 0 here because the target is at most 20 hours ahead; it is still
                // removed before the hours are taken.
                long diffDays = diff / (24 * 60 * 60 * 1000);
                diff -= (diffDays * 24 * 60 * 60 * 1000);

                long diffHour = diff / (60 * 60 * 1000);
                diff -= (diffHour * 60 * 60 * 1000);

                long diffMin = diff / (60 * 1000);
                diff -= (diffMin * 60 * 1000);

                long diffSec = diff / 1000;

                String diffHourStr = "";
                String diffMinStr = "";
                String diffSecStr = "";

                // Each part is padded by hand to two digits, so 5 minutes shows as "05".
                if (diffHour < 10 ) {
                    diffHourStr = "0" + diffHour;
                } else {
                    diffHourStr = Long.toString(diffHour);
                }

                if (diffMin < 10 ) {
                    diffMinStr = diffHourStr + ":" + "0"+ diffMin;
                } else {
                    diffMinStr = diffHourStr + ":" + diffMin;
                }

                if (diffSec < 10) {
                    diffSecStr = diffMinStr + ":" + "0" + diffSec;
                } else {
                    diffSecStr = diffMinStr + ":" + diffSec;
                }
                strTime = "연장근무 신청까지 남은시간 : " + diffSecStr;
            } catch (ParseException e) {
                e.printStackTrace();
                // After a parse failure the label gets null, but overTimeFlag below still becomes
                // true.
                strTime = null;
            }
            overTimeFlag = true;

        } else {
            strTime = "연장근무 신청 마감";
            overTimeFlag = false;
        }
        return strTime;
    }

    /**
     * Returns true only when no branch shows an alert. The work state and duty checks come first,
     * then the cutoff. After that the branch depends on whether any server time check has run.
     * Once mCheckValidOverTime exists, only its result and the daily maximum are checked, and the
     * available-time and empty-field checks are skipped.
     */
    private boolean validationCheck() {
        boolean returnFlag = false;

        // Blocks states other than "25013" while no work start time is stored (DUTY_IN).
        if (!mWorkStateCode.equals("25013") && mDutyGubun.equals("DUTY_IN")) {
            alertDialog = new AlertCustomDialog(OverTimeDialog.context,context.getString(R.string.overtimedetailviewfragment_str6),0.0f);
            alertDialog.show();
        }
        else if (mWorkStateCode.equals("25013")) {
            // Any "25013" state is refused here, whatever the duty value.
            alertDialog = new AlertCustomDialog(OverTimeDialog.context,context.getString(R.string.overtimedetailviewfragment_str12),0.0f);
            alertDialog.show();
        }
        else if (mWorkStateCode.equals("25008") && mDutyGubun.equals("DUTY_OUT")) {
            // State "25008" after clock-in with no clock-out (DUTY_OUT) is refused.
            alertDialog = new AlertCustomDialog(OverTimeDialog.context,context.getString(R.string.overtimedetailviewfragment_str7),0.0f);
            alertDialog.show();
        }
        else if (!overTimeFlag) {
            alertDialog = new AlertCustomDialog(OverTimeDialog.context,context.getString(R.string.overtimedetailviewfragment_str8),0.0f);
            alertDialog.show();
        } else {
            // mCheckValidOverTime is assigned when the first validity check starts its request, so
            // from then on this branch is taken even if that request failed.
            if(!ObjectUtils.isEmpty(mCheckValidOverTime)) {
                // The times now entered must have passed the latest server check.
                if (!mCheckValidOverTime.getResultCode().equals("OK")) {
                    alertDialog = new AlertCustomDialog(OverTimeDialog.context, mCheckValidOverTime.getResultReason(), 0.0f);
                    alertDialog.show();
                    return returnFlag;
                }
                // The daily cap is parsed as a float and rounded, for example "120.4" becomes 120;
                // the message shows hour and minute fields with "%02d", so 2 and 0 print as
                // "02:00".
                if (mReqOverTime > Math.round(Float.parseFloat(Objects.requireNonNull(mCheckValidOverTime.getListItem().get("dayOfMaxOverTime")).toString()))) {
                    alertDialog = new AlertCustomDialog(OverTimeDialog.context, "하루 신청 가능한 연장근무시간은 [" + String.format(Locale.KOREA,"%02d:%02d",
                            Integer.parseInt(Objects.requireNonNull(mCheckValidOverTime.getListItem().get("dayOfMaxOverTimeHour")).toString()),
                            Integer.parseInt(Objects.requireNonNull(mCheckValidOverTime.getListItem().get("dayOfMaxOverTimeMin")).toString())
                                    ) + "] 입니다.", 0.0f);
                    alertDialog.show();
                    return returnFlag;
                }
            }
            else {
                // This branch is taken only when no server check has started, and it compares the
                // requested value with the locally derived available time.
                if (mReqOverTime > mAvailOverTime) {

                    // Only state "25002" may also use time already authorized, so the limit
                    // becomes mAuthOverTime plus mAvailOverTime.
                    if (!mWorkStateCode.equals("25002")) {
                        alertDialog = new AlertCustomDialog(OverTimeDialog.context, context.getString(R.string.overtimedetailviewfragment_str9), 0.0f);
                        alertDialog.show();
                        return returnFlag;
                    } else if (mReqOverTime > (mAuthOverTime + mAvailOverTime)) {
                        alertDialog = new AlertCustomDialog(OverTimeDialog.context, context.getString(R.string.overtimedetailviewfragment_str9), 0.0f);
                        alertDialog.show();
                        return returnFlag;
                    }
                } else if (editOverStartTimeHour.getText().toString().equals("")) {
                    alertDialog = new AlertCustomDialog(OverTimeDialog.context, context.getString(R.string.overtimedetailviewfragment_str1), 0.0f);
                    alertDialog.show();
                    return returnFlag;
                } else if (editOverStartTimeMin.getText().toString().equals("")) {
                    alertDialog = new AlertCustomDialog(OverTimeDialog.context, context.getString(R.string.overtimedetailviewfragment_str2), 0.0f);
                    alertDialog.show();
                    return returnFlag;
                } else if (editOverEndTimeHour.getText().toString().equals("")) {
                    alertDialog = new AlertCustomDialog(OverTimeDialog.context, context.getString(R.string.overtimedetailviewfragment_str3), 0.0f);
                    alertDialog.show();
                    return returnFlag;
                } else if (editOverEndTimeMin.getText().toString().equals("")) {
                    alertDialog = new AlertCustomDialog(OverTimeDialog.context, context.getString(R.string.overtimedetailviewfragment_str4), 0.0f);
                    alertDialog.show();
                    return returnFlag;
                } else if (editAuthReqReason.getText().toString().equals("")) {
                    alertDialog = new AlertCustomDialog(OverTimeDialog.context, context.getString(R.string.overtimedetailviewfragment_str10), 0.0f);
                    alertDialog.show();
                    return returnFlag;
                }
            }

            // Reached only when no inner check returned early.
            returnFlag = true;
        }
        return returnFlag;
    }

    private void doUISetting() {
        // Each key goes through requireNonNull, so a stored map missing any of them throws
        // NullPointerException here.
        mSwgID = Objects.requireNonNull(userWorkStateInfoItem.get("swgId")).toString();
        mWorkDT = Objects.requireNonNull(userWorkStateInfoItem.get("workDate")).toString();
        mWeekDayName = Objects.requireNonNull(userWorkStateInfoItem.get("weekDayName")).toString();
        mWorkStateCode = Objects.requireNonNull(userWorkStateInfoItem.get("workState")).toString();

        // "-" stays when both start and end times are stored, and none of the duty-based checks in
        // validationCheck then match.
        mDutyGubun = "-";

        if(Objects.requireNonNull(userWorkStateInfoItem.get("workStartTime")).toString().equals("-")) {
            mDutyGubun = "DUTY_IN";
        }

        if (!Objects.requireNonNull(userWorkStateInfoItem.get("workStartTime")).toString().equals("-") &&
                Objects.requireNonNull(userWorkStateInfoItem.get("workEndTime")).toString().equals("-")) {
            mDutyGubun = "DUTY_OUT";
        }

        // Labels are cleared before they are filled again from stored data and server replies.
        txtTimeHourMin.setText("");
        txtAvailOverTime.setText("");
        txtOverTimeAlarm.setText("");

        String overStartTime = Objects.requireNonNull(userWorkStateInfoItem.get("overTimeStartTime")).toString();
        String overEndTime = Objects.requireNonNull(userWorkStateInfoItem.get("overTimeEndTime")).toString();
        String planEndTime = Objects.requireNonNull(userWorkStateInfoItem.get("planEndTime")).toString();

        // 최소시작시간 설정
        if (!planEndTime.equals("-")) {
            // planEndTime is read as "HHmm"; its first two characters give the lowest hour, for
            // example "1800" gives 18.
            pickerStartTimeMinHour = Integer.parseInt(planEndTime.substring(0, 2));
            pickerEndTimeMinHour = Integer.parseInt(planEndTime.substring(0, 2));
            pickerEndTimeMaxHour = 22;
            pickerStartTimeMaxHour = 22;
        } else {
            // 근무계획 없을 경우 기본근무시간으로 설정
            pickerStartTimeMinHour = 19;
            pickerEndTimeMinHour = 19;
            pickerEndTimeMaxHour = 22;
            pickerStartTimeMaxHour = 22;
        }

        if(!overStartTime.equals("-")) {
            // Stored overtime times use the same "HHmm" form: "1930" becomes "19" and "30".
            editOverStartTimeHour.setText(overStartTime.substring(0, 2));
            editOverStartTimeMin.setText(overStartTime.substring(2, 4));
        } else {
            editOverStartTimeHour.setText("");
            editOverStartTimeMin.setText("");
        }

        if(!overEndTime.equals("-")) {
            editOverEndTimeHour.setText(overEndTime.substring(0, 2));
            editOverEndTimeMin.setText(overEndTime.substring(2, 4));
            // Passing "Y" starts a server check for the stored span, but only if a start time is
            // also stored, since all four fields must hold text.
            setTimeHourMin("Y");
        } else {
            editOverEndTimeHour.setText("");
            editOverEndTimeMin.setText("");
        }

        String availOverTime = Objects.requireNonNull(userWorkStateInfoItem.get("availOverTime")).toString();
        String weekOverTime = Objects.requireNonNull(userWorkTimePerWeekItem.get("weekOverTime")).toString();
        // The label shows the difference between the available and weekly overtime values as
        // formatted by TimeUtils, and the numeric form is stored below for validation.
        txtAvailOverTime.setText("[신청 가능시간 : " + TimeUtils.getMinDiff(availOverTime, weekOverTime) + "]");
        mAvailOverTime = TimeUtils.getParseIntMinDiff(availOverTime, weekOverTime);
        doSearchAuthList();
    }

    /**
     * The adapter is created once and reused; it is cleared here and again when results arrive.
     */
    private void doSearchAuthList() {
        if (ObjectUtils.isEmpty(mUserDutyAuthListAdapter)) {
            mUserDutyAuthListAdapter = new UserAuthTimecardRecordAdapter();
        }
        mUserDutyAuthListAdapter.clearItem();

        // Both date arguments are mWorkDT, which limits the list to one day; "24001" is passed
        // through unchanged.
        new UserAuthWorkListTask().execute(
                userInfo.getUserHP(),
                userInfo.getOfficeCode(),
                "24001",
                mWorkDT,
                mWorkDT
        );
    }


    public class UserAuthWorkListTask extends HttpUtils.ThreadTask<String, Boolean> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            // Runs on the worker thread, and the request's outcome becomes the result passed to
            // onPostExecute.
            mUserAuthWorkList = new apiAuthUserWorkList(OverTimeDialog.context, strings);
            return mUserAuthWorkList.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Cleared again so that rows added between the fetch and its reply are not shown
            // twice.
            mUserDutyAuthListAdapter.clearItem();
            if (result) {
                mUserAuthWorkList.parserJSON();

                if (mUserAuthWorkList.getResultCode().equals("OK")) {
                    List<Map<String, Object>> listItem = mUserAuthWorkList.getListItem();

                    for (int i=0; i<listItem.size(); i++) {
                        // Only rows with authType "26004" are kept; a kept row missing any listed
                        // key throws NullPointerException.
                        if (Objects.requireNonNull(listItem.get(i).get("authType")).toString().equals("26004")) {
                            mUserDutyAuthListAdapter.addItem(
                                    Objects.requireNonNull(listItem.get(i).get("authId")).toString(),
                                    Objects.requireNonNull(listItem.get(i).get("authReqDT")).toString(),
                                    Objects.requireNonNull(listItem.get(i).get("authReqTime")).toString(),
                                    Objects.requireNonNull(listItem.get(i).get("userHP")).toString(),
                                    Objects.requireNonNull(listItem.get(i).get("userName")).toString(),
                                    Objects.requireNonNull(listItem.get(i).get("authTypeName")).toString(),
                                    Objects.requireNonNull(listItem.get(i).get("authType")).toString(),
                                    Objects.requireNonNull(listItem.get(i).get("authGu")).toString(),
                                    Objects.requireNonNull(listItem.get(i).get("swgId")).toString(),
                                    Objects.requireNonNull(listItem.get(i).get("authState")).toString(),
                                    Objects.requireNonNull(listItem.get(i).get("authStateName")).toString()
                            );
                        }
                    }
                }
            } else {
                // A failed request shows one placeholder row with id "0" and blank fields, while
                // an OK request with a non-OK code leaves the list empty.
                mUserDutyAuthListAdapter.addItem("0", "", "", "", "", "", "", "", "", "", "");
            }

            // 리스트뷰에 보여주기
            mListView.setAdapter(mUserDutyAuthListAdapter);
            mListView.setBackgroundResource(R.drawable.listview_shape);
        }
    }

    public class CheckValidOverTimeTask extends HttpUtils.ThreadTask<String, Boolean> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            // The field is set before the request is sent, so validationCheck starts using the
            // server branch as soon as any check begins.
            mCheckValidOverTime = new apiCheckValidOverTime(OverTimeDialog.context, strings);
            return mCheckValidOverTime.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                mCheckValidOverTime.parserJSON();

                if (mCheckValidOverTime.getResultCode().equals("OK")) {
                    // Shows the server's hour and minute fields as "N시간 M분".
                    txtTimeHourMin.setText(Objects.requireNonNull(mCheckValidOverTime.getListItem().get("overWorkTimeHour")) + "시간 " + Objects.requireNonNull(mCheckValidOverTime.getListItem().get("overWorkTimeMin")) + "분");
                    mReqOverTime = Integer.parseInt(Objects.requireNonNull(mCheckValidOverTime.getListItem().get("overWorkTime")).toString());
                    // With "Y" the requested time also counts as already authorized, which raises
                    // the "25002" limit in validationCheck.
                    if (mCheckValidOverTime.getChkUsedOverTime().equals("Y")) {
                        mAuthOverTime = mReqOverTime;
                    }

                } else if (mCheckValidOverTime.getResultCode().equals("NOK")) {
                    alertDialog = new AlertCustomDialog(OverTimeDialog.context,mCheckValidOverTime.getResultReason(),0.0f);
                    alertDialog.show();
                }
            }
        }
    }

    /**
     * gubun is passed to the server as the last argument: "N" from the pickers and "Y" from stored
     * data.
     */
    private void setTimeHourMin(String gubun) {
        if (!editOverStartTimeHour.getText().toString().equals("") && !editOverStartTimeMin.getText().toString().equals("") &&
                !editOverEndTimeHour.getText().toString().equals("") && !editOverEndTimeMin.getText().toString().equals("")) {
            // Both times are sent as "HHmm" strings built from the zero-padded fields.
            String startTime = editOverStartTimeHour.getText().toString() + editOverStartTimeMin.getText().toString();
            String endTime = editOverEndTimeHour.getText().toString() + editOverEndTimeMin.getText().toString();

            new CheckValidOverTimeTask().execute(
                    userInfo.getCompanyID(),
                    userInfo.getUserHP(),
                    mWorkDT,
                    startTime,
                    endTime,
                    gubun
            );
        }
    }


    /**
     * Static, so a single flag is shared by every instance of this dialog in the process; a new
     * dialog setting it true also keeps an older thread running.
     */
    private static boolean timeThreadFlag = false;

    public class OnAuthOvertimeCommuteTask extends HttpUtils.ThreadTask<String, Boolean> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            mAuthOvertimeCommute = new apiAuthOvertimeWork(OverTimeDialog.context, strings);
            return mAuthOvertimeCommute.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // OK and NOK both show the server's reason; a failed request shows nothing.
            if (result) {
                mAuthOvertimeCommute.parserJSON();

                if (mAuthOvertimeCommute.getResultCode().equals("OK")) {
                    alertDialog = new AlertCustomDialog(OverTimeDialog.context,mAuthOvertimeCommute.getResultReason(),0.0f);
                    alertDialog.show();
                }
                else if (mAuthOvertimeCommute.getResultCode().equals("NOK")) {
                    alertDialog = new AlertCustomDialog(OverTimeDialog.context,mAuthOvertimeCommute.getResultReason(),0.0f);
                    alertDialog.show();
                }
            }

            // The dialog stops its timer and closes after every outcome, including a failed
            // request.
            timeThreadFlag = false;
            dismiss();
        }
    }

    private apiSendPushMessage mAuthReqPushMessage;

    public class OnSendPushMessageTask extends HttpUtils.ThreadTask<String, Boolean> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            // Sends its string arguments through apiSendPushMessage; the parsed result code
            // selects neither branch for any further work.
            mAuthReqPushMessage = new apiSendPushMessage(OverTimeDialog.context, strings);
            return mAuthReqPushMessage.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                mAuthReqPushMessage.parserJSON();

                if (mAuthReqPushMessage.getResultCode().equals("OK")) {
                }
                else if (mAuthReqPushMessage.getResultCode().equals("NOK")) {
                }
            }
        }
    }

    /**
     * The layout extends behind the status and navigation bars, the translucent flags are cleared,
     * and both bars are painted transparent.
     */
    private void transparentStatusAndNavigation() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        );

        setWindowFlag(( WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION ),false
        );

        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().setNavigationBarColor(Color.TRANSPARENT);
    }


    /**
     * Sets or clears the given bits and leaves the rest unchanged: flags 0b1100 with bits 0b0100
     * and on false give 0b1000.
     */
    private void setWindowFlag(final int bits, boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();

        if(on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }

        win.setAttributes(winParams);
    }
}
