/*
 * Lets a user request a night shift. It loads the stored work state and user info from
 * preferences, fills in the date and time fields, and shows a countdown to today's 20:00 cut-off
 * that refreshes once a second. It also lists the user's earlier requests of one authorization
 * type for the work day, then checks the input and submits it. The static timeThreadFlag ties the
 * background ticker to the dialog's life, and nightShiftTimeFlag, set by each countdown refresh,
 * gates submission. onCreate wires the views, starts the ticker, and only then calls doUISetting,
 * which fills the fields and starts the list request.
 */
package kr.co.melnozo.sewageApp.dialog;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import kr.co.melnozo.sewageApp.R;
import kr.co.melnozo.sewageApp.adapter.auth.UserAuthTimecardRecordAdapter;
import kr.co.melnozo.sewageApp.adapter.user.UserInfoItem;
import kr.co.melnozo.sewageApp.api.auth.apiAuthNightShiftWork;
import kr.co.melnozo.sewageApp.api.auth.apiAuthUserWorkList;
import kr.co.melnozo.sewageApp.api.auth.apiSendPushMessage;
import kr.co.melnozo.sewageApp.utils.HttpUtils;
import kr.co.melnozo.sewageApp.utils.ObjectUtils;
import kr.co.melnozo.sewageApp.utils.TimeUtils;

public class NightShiftTimeDialog extends Dialog {
    /**
     * Static, so every instance shares it: the most recently constructed dialog's context is the
     * one all pickers, alerts and network tasks use.
     */
    private static Context context;
    /**
     * Static and shared across instances. The ticker loop runs while it is true, so clearing it
     * through any instance stops every running NightShiftThread within about a second.
     */
    private static boolean timeThreadFlag;

    private ListView mListView;
    private UserAuthTimecardRecordAdapter mUserDutyAuthListAdapter = null;

    private AlertCustomDialog alertDialog;
    private apiAuthUserWorkList             mUserAuthWorkList;
    private apiAuthNightShiftWork           mAuthNightShiftCommute;
    private apiSendPushMessage              mAuthReqPushMessage;

    /**
     * Read from preferences in onCreate. doUISetting needs the keys swgId, workDate, workState,
     * workStartTime, workEndTime and the four nightShift* entries, and throws if any of them is
     * missing.
     */
    private Map<String, Object> userWorkStateInfoItem;
    private ImageButton imgClose;
    private EditText editNightShiftStartDT, editNightShiftEndDT;
    private EditText editNightShiftStartTimeHour, editNightShiftStartTimeMin;
    private EditText editNightShiftEndTimeHour, editNightShiftEndTimeMin;
    private EditText editAuthReqReason;
    private TextView txtNightShiftTimeAlarm;
    private Button btnSave;

    /**
     * Applied as the window's dimAmount in onCreate. It only shows because FLAG_DIM_BEHIND is
     * added back afterwards.
     */
    private final float dimAlpha;
    private UserInfoItem                    userInfo  = null;

    private String mSwgID;
    private String mWorkDT;
    /**
     * Compact yyyyMMdd date, matching the format getWorkTimeDuration parses. The text field shows
     * a dashed form instead, so the two must be updated together.
     */
    private String mNightShiftStartDT;
    private String mNightShiftEndDT;
    /**
     * Compared against fixed codes in getTimeDifference and validationCheck, so it must be set by
     * doUISetting before either reads it.
     */
    private String mWorkStateCode;
    /**
     * Set by doUISetting to DUTY_IN, DUTY_OUT or "-". Only the DUTY_OUT value is checked, in
     * validationCheck.
     */
    private String mDutyGubun;

    /**
     * True only when the latest countdown refresh ran before 20:00. validationCheck refuses
     * submission while it is false.
     */
    private boolean nightShiftTimeFlag = false;

    /**
     * userInfo starts as null, so the check passes and the user info is always loaded from
     * preferences here, before onCreate uses getUserHP and getOfficeCode.
     */
    public NightShiftTimeDialog(Context context, float dimAlpha) {
        super(context);
        this.context = context;

        this.dimAlpha = dimAlpha;

        if (ObjectUtils.isEmpty(userInfo)) {
            userInfo = new UserInfoItem();
            userInfo = ObjectUtils.getUserInfoItemPref(context);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog cannot be dismissed with Back. The close button and the end of the submit
        // task are the only paths here that dismiss it. The ticking ends when the window goes.
        setCancelable(false);

        setContentView(R.layout.popup_night_shift_time);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        /** 다이얼로그 사이즈 설정 - width 100% 적용 */
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // dimAmount only has an effect while FLAG_DIM_BEHIND is set. The flag was cleared just
        // above and is added again after these attributes are applied.
        params.dimAmount = dimAlpha;
        getWindow().setAttributes(params);

        /** 다이얼로그 뒤 배경 어둡게 처리 */
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        /** 다이얼로그 배경을 투명으로 만들기 */
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        /** 상태바 및 네비게이션바 투명 처리 */
        transparentStatusAndNavigation();

        mListView                    = findViewById(R.id.listView);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
            }
        });

        // Captured once, so both date pickers always open on the day the dialog was created, not
        // on the last date picked or the prefilled work date.
        Calendar calendar = Calendar.getInstance();

        userWorkStateInfoItem = ObjectUtils.getUserWorkStateInfoItemPref(context);

        editNightShiftStartDT           = findViewById(R.id.editNightShiftStartDT);
        editNightShiftStartDT.setOnClickListener(v -> {
            // DatePickerDialog months are zero-based, hence the +1. Picking month index 2, day 5
            // of year Y shows "Y-03-05" and stores "Y0305".
            DatePickerDialog datePickerDialog = new DatePickerDialog(context, (view, year, monthOfYear, dayOfMonth) -> {
                editNightShiftStartDT.setText(String.format(Locale.KOREA, "%04d-%02d-%02d",year,monthOfYear + 1,dayOfMonth));
                mNightShiftStartDT = String.format(Locale.KOREA, "%04d%02d%02d",year,monthOfYear + 1,dayOfMonth);
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.show();
        });

        editNightShiftEndDT             = findViewById(R.id.editNightShiftEndDT);
        editNightShiftEndDT.setOnClickListener(v -> {
            DatePickerDialog datePickerDialog = new DatePickerDialog(context, (view, year, monthOfYear, dayOfMonth) -> {
                editNightShiftEndDT.setText(String.format(Locale.KOREA, "%04d-%02d-%02d",year,monthOfYear + 1,dayOfMonth));
                mNightShiftEndDT = String.format(Locale.KOREA, "%04d%02d%02d",year,monthOfYear + 1,dayOfMonth);
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.show();
        });

        // Only the start-hour picker opens on 22. The other three pickers open at their minimum of
        // 0.
        editNightShiftStartTimeHour     = findViewById(R.id.editWorkStartTimeHour);
        editNightShiftStartTimeHour.setOnClickListener(v -> {
            final NumberPicker picker = new NumberPicker(context);
            picker.setMinValue(0);
            picker.setMaxValue(23);
            picker.setValue(22);

            FrameLayout layout = new FrameLayout(context);
            layout.addView(picker, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

            new AlertDialog.Builder(context)
                    .setView(layout)
                    .setMessage(context.getString(R.string.nightshiftdetailviewfragment_str1))
                    .setPositiveButton(R.string.alert_dialog_ok, (dialog, which) ->
                            editNightShiftStartTimeHour.setText(String.format(Locale.KOREA, "%02d",picker.getValue()))
                    )
                    .setNegativeButton(R.string.alert_dialog_cancel, (dialog, whichButton) -> {
                    }).show();
        });

        // Minutes span 0 to 59. Each picker is built fresh on every tap, so it never remembers the
        // value already in the field.
        editNightShiftStartTimeMin     = findViewById(R.id.editWorkStartTimeMin);
        editNightShiftStartTimeMin.setOnClickListener(v -> {
            final NumberPicker picker = new NumberPicker(context);
            picker.setMinValue(0);
            picker.setMaxValue(59);

            FrameLayout layout = new FrameLayout(context);
            layout.addView(picker, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

            new AlertDialog.Builder(context)
                    .setView(layout)
                    .setMessage(context.getString(R.string.nightshiftdetailviewfragment_str2))
                    .setPositiveButton(R.string.alert_dialog_ok, (dialog, which) ->
                            editNightShiftStartTimeMin.setText(String.format(Locale.KOREA, "%02d",picker.getValue()))
                    )
                    .setNegativeButton(R.string.alert_dialog_cancel, (dialog, whichButton) -> {
                    }).show();
        });

        editNightShiftEndTimeHour       = findViewById(R.id.editWorkEndTimeHour);
        editNightShiftEndTimeHour.setOnClickListener(v -> {
            final NumberPicker picker = new NumberPicker(context);
            picker.setMinValue(0);
            picker.setMaxValue(23);

            FrameLayout layout = new FrameLayout(context);
            layout.addView(picker, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

            new AlertDialog.Builder(context)
                    .setView(layout)
                    .setMessage(context.getString(R.string.nightshiftdetailviewfragment_str3))
                    .setPositiveButton(R.string.alert_dialog_ok, (dialog, which) ->
                            editNightShiftEndTimeHour.setText(String.format(Locale.KOREA, "%02d",picker.getValue()))
                    )
                    .setNegativeButton(R.string.alert_dialog_cancel, (dialog, whichButton) -> {
                    }).show();
        });

        editNightShiftEndTimeMin       = findViewById(R.id.editWorkEndTimeMin);
        editNightShiftEndTimeMin.setOnClickListener(v -> {
            final NumberPicker picker = new NumberPicker(context);
            picker.setMinValue(0);
            picker.setMaxValue(59);

            FrameLayout layout = new FrameLayout(context);
            layout.addView(picker, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

            new AlertDialog.Builder(context)
                    .setView(layout)
                    .setMessage(context.getString(R.string.nightshiftdetailviewfragment_str4))
                    .setPositiveButton(R.string.alert_dialog_ok, (dialog, which) ->
                            editNightShiftEndTimeMin.setText(String.format(Locale.KOREA, "%02d",picker.getValue()))
                    )
                    .setNegativeButton(R.string.alert_dialog_cancel, (dialog, whichButton) -> {
                    }).show();
        });

        imgClose  = findViewById(R.id.imgClose);
        imgClose.setOnClickListener(v -> {
            // The flag is cleared before dismiss so the ticker stops posting refreshes for a
            // dialog that is going away.
            timeThreadFlag = false;
            dismiss();
        });

        txtNightShiftTimeAlarm   = findViewById(R.id.txtNightShiftTimeAlarm);

        editAuthReqReason = findViewById(R.id.editAuthReqReason);
        // Prefilled with default text, so the reason check in validationCheck only fails if the
        // user erases it.
        editAuthReqReason.setText(context.getString(R.string.nightshiftdetailviewfragment_str5));

        btnSave  = findViewById(R.id.btnSave);
        btnSave.setOnClickListener(view -> {
            // validationCheck shows its own alerts, so a false result needs no further handling
            // here.
            if (validationCheck()) {
                // Joins two-digit fields into HHmm. For example, "22" and "30" give "2230".
                String startTime = editNightShiftStartTimeHour.getText().toString() + editNightShiftStartTimeMin.getText().toString();
                String endTime   = editNightShiftEndTimeHour.getText().toString() + editNightShiftEndTimeMin.getText().toString();
                // A zero result covers an end at or before the start, and also an unparsable date.
                // Both show the same alert and send nothing.
                if (getWorkTimeDuration(mNightShiftStartDT, startTime, mNightShiftEndDT, endTime) <= 0L) {
                    alertDialog = new AlertCustomDialog(context, context.getString(R.string.nightshiftdetailviewfragment_str11), 0.0f);
                    alertDialog.show();
                } else {
                    // Parameter order is user phone, work date, start date, start HHmm, end date,
                    // end HHmm, reason, swgId. The request object receives them positionally, so
                    // the order must not change.
                    new OnAuthNightShiftCommuteTask().execute(userInfo.getUserHP(), mWorkDT, mNightShiftStartDT, startTime, mNightShiftEndDT, endTime, editAuthReqReason.getText().toString(), mSwgID);
                }
            }
        });

        // Fills the countdown text at once instead of waiting a second for the first tick.
        setNightShiftTimeAlarm();
        // Must be true before the thread starts, or its loop would exit on the first check.
        timeThreadFlag = true;

        new Thread(new NightShiftThread()).start();


        // doUISetting blanks the countdown text. The ticker's first message is handled on the main
        // looper only after onCreate returns, so the text reappears right away.
        doUISetting();

    }

    /**
     * Joins each date with its HHmm time, plus "00" for seconds, and returns the gap in
     * milliseconds, or 0. For example, start day D with "2200" and end day D+1 with "0600" gives 8
     * h = 28800000 ms. The three formats besides formatter are not used in the calculation.
     */
    private long getWorkTimeDuration(String workStartDt, String workStartTime, String workEndDt, String workEndTime){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA);
        SimpleDateFormat timeFormat = new SimpleDateFormat("HHmm", Locale.KOREA);

        String startDtTime    = workStartDt + workStartTime;
        String endDtTime      = workEndDt + workEndTime;

        // Both yyyyMMddHHmm strings have twelve digits, so comparing them as numbers orders them
        // in time. An equal or earlier end goes straight to 0.
        if (Long.parseLong(startDtTime) < Long.parseLong(endDtTime)) {
            String endDateStr   = workEndDt + workEndTime + "00";
            String startDateStr = workStartDt + workStartTime + "00";
            Date endDate;
            Date startDate;

            try {
                endDate    = formatter.parse(endDateStr);
                startDate  = formatter.parse(startDateStr);
                // Date.getTime values are epoch milliseconds, so their difference is the shift
                // length in ms.
                return Objects.requireNonNull(endDate).getTime() - Objects.requireNonNull(startDate).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Reached only when parsing fails, which the caller treats the same as a non-positive
            // duration.
            return 0;
        } else {
            return 0;
        }

    }

    /** The window also goes without close or submit, with its activity: the ticking ends then too. */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        timeThreadFlag = false;
    }

    /** 1초마다 남은 시간 표시를 갱신하도록 handler 에 메시지 전송 */
    public class NightShiftThread implements Runnable {
        @Override
        public void run() {
            // The flag is read once per loop, so after it is cleared at most one more refresh is
            // posted.
            while (timeThreadFlag) {
                try {
                    Message msg = new Message();
                    msg.what = 1;
                    // Refreshes go through the main-looper handler because this runs on a
                    // background thread and cannot touch the TextView directly.
                    handler.sendMessage(msg);
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Bound to the main looper, so handleMessage updates the view on the UI thread. It ignores
     * msg.what and treats every message as a refresh.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            setNightShiftTimeAlarm();

            super.handleMessage(msg);
        }
    };

    private void setNightShiftTimeAlarm(){
        // Sets whatever getTimeDifference returns, which can be null if the 20:00 time fails to
        // parse.
        txtNightShiftTimeAlarm.setText(getTimeDifference());
    }

    /**
     * Builds the status text and, as a side effect, updates nightShiftTimeFlag. There are three
     * outcomes: a fixed running message, a countdown to 20:00 today, or a closed message from
     * 20:00 on.
     */
    private String getTimeDifference() {
        String timeStr = null;
        long diffDays;
        long diffHours, diffMinutes, diffSeconds;
        // In this branch nightShiftTimeFlag is left at whatever the previous refresh set.
        if (!ObjectUtils.isEmpty(mWorkDT) && mWorkStateCode.equals("25003")) {
            timeStr = "야간근무 실행중 입니다.";
        } else {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH", Locale.KOREA);

            Date currentTime = new Date(System.currentTimeMillis());

            // Compares only the hour of the current time. Any time from 20:00:00 through 23:59:59
            // falls to the closed branch.
            if (Integer.parseInt(timeFormat.format(currentTime)) < 20) {
                String endDateStr = dateFormat.format(currentTime) + " 20:00:00";
                Date endDate;

                try {
                    endDate = formatter.parse(endDateStr);
                    // Example: at 17:45:30 the target is 20:00:00 today, so diff = 8070000 ms,
                    // which is 2 h, 14 min and 30 s.
                    long diff = Objects.requireNonNull(endDate).getTime() - currentTime.getTime();

                    // Integer division truncates each unit. Because the target is later the same
                    // day, diff is under one day and diffDays is always 0 here.
                    diffDays = diff / (24 * 60 * 60 * 1000);
                    diffHours = (diff - diffDays * 24 * 60 * 60 * 1000) / (60 * 60 * 1000);
                    diffMinutes = (diff - (diffDays * 24 * 60 * 60 * 1000) - (diffHours * 60 * 60 * 1000)) / (60 * 1000);
                    diffSeconds = (diff - (diffDays * 24 * 60 * 60 * 1000) - (diffHours * 60 * 60 * 1000) - (diffMinutes * 60 * 1000)) / 1000;

                    String diffHoursStr;
                    String diffMinutesStr;
                    String diffSecondsStr;

                    // Each part is padded to two digits and the pieces are chained, so the example
                    // above reads "02:14:30".
                    if (diffHours < 10) {
                        diffHoursStr = "0" + Long.toString(diffHours);
                    } else {
                        diffHoursStr = Long.toString(diffHours);
                    }
                    if (diffMinutes < 10) {
                        diffMinutesStr = diffHoursStr + ":" + "0" + Long.toString(diffMinutes);
                    } else {
                        diffMinutesStr = diffHoursStr + ":" + Long.toString(diffMinutes);
                    }
                    if (diffSeconds < 10) {
                        diffSecondsStr = diffMinutesStr + ":" + "0" + Long.toString(diffSeconds);
                    } else {
                        diffSecondsStr = diffMinutesStr + ":" + Long.toString(diffSeconds);
                    }
                    timeStr = "야간근무 신청까지 남은시간 : " + diffSecondsStr;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Set after the try block, so it becomes true before 20:00 even if parsing failed.
                nightShiftTimeFlag = true;
            } else {
                // Blocks submission from 20:00 until a later refresh runs before 20:00 again.
                nightShiftTimeFlag = false;
                timeStr = "야간근무 신청 마감";
            }
        }

        return timeStr;
    }

    /**
     * Returns false and shows an alert for the first failing rule. The first check stands apart
     * from the chain below, so that alert and one alert from the chain can both appear.
     */
    private boolean validationCheck() {
        boolean resultFlag = true;

        // Applies only when workState is 25008 and a start time is recorded without an end time.
        if (mWorkStateCode.equals("25008") && mDutyGubun.equals("DUTY_OUT")) {
            alertDialog = new AlertCustomDialog(context, context.getString(R.string.nightshiftdetailviewfragment_str6), 0.0f);
            alertDialog.show();
            resultFlag = false;
        }

        // The chain tests, in order, state 25013, the cut-off flag, the four time fields and the
        // reason. Only the first failure is reported.
        if (mWorkStateCode.equals("25013")) {
            alertDialog = new AlertCustomDialog(context, context.getString(R.string.nightshiftdetailviewfragment_str10), 0.0f);
            alertDialog.show();
            resultFlag = false;
        } else if (!nightShiftTimeFlag){
            alertDialog = new AlertCustomDialog(context, context.getString(R.string.nightshiftdetailviewfragment_str7), 0.0f);
            alertDialog.show();
            resultFlag = false;
        } else if (editNightShiftStartTimeHour.getText().toString().equals("")) {
            alertDialog = new AlertCustomDialog(context, context.getString(R.string.nightshiftdetailviewfragment_str1), 0.0f);
            alertDialog.show();
            resultFlag = false;
        } else if (editNightShiftStartTimeMin.getText().toString().equals("")) {
            alertDialog = new AlertCustomDialog(context, context.getString(R.string.nightshiftdetailviewfragment_str2), 0.0f);
            alertDialog.show();
            resultFlag = false;
        } else if (editNightShiftEndTimeHour.getText().toString().equals("")) {
            alertDialog = new AlertCustomDialog(context, context.getString(R.string.nightshiftdetailviewfragment_str3), 0.0f);
            alertDialog.show();
            resultFlag = false;
        } else if (editNightShiftEndTimeMin.getText().toString().equals("")) {
            alertDialog = new AlertCustomDialog(context, context.getString(R.string.nightshiftdetailviewfragment_str4), 0.0f);
            alertDialog.show();
            resultFlag = false;
        } else if (editAuthReqReason.getText().toString().equals("")) {
            alertDialog = new AlertCustomDialog(context, context.getString(R.string.nightshiftdetailviewfragment_str8), 0.0f);
            alertDialog.show();
            resultFlag = false;
        }

        return resultFlag;
    }

    private void doUISetting() {

        // Objects.requireNonNull throws a NullPointerException when a key is absent, so incomplete
        // stored state makes onCreate fail here.
        mSwgID                                  = Objects.requireNonNull(userWorkStateInfoItem.get("swgId")).toString();

        mWorkDT				                    = Objects.requireNonNull(userWorkStateInfoItem.get("workDate")).toString();
        mWorkStateCode				            = Objects.requireNonNull(userWorkStateInfoItem.get("workState")).toString();
        mDutyGubun                              = "-";

        // "-" marks an empty time. No start time gives DUTY_IN, a start without an end gives
        // DUTY_OUT, and both present leaves "-".
        if (Objects.requireNonNull(userWorkStateInfoItem.get("workStartTime")).toString().equals("-")) {
            mDutyGubun = "DUTY_IN";
        }
        if (!Objects.requireNonNull(userWorkStateInfoItem.get("workStartTime")).toString().equals("-") &&
                Objects.requireNonNull(userWorkStateInfoItem.get("workEndTime")).toString().equals("-")) {
            mDutyGubun = "DUTY_OUT";
        }

        // Both dates default to the work date and all time fields are blanked. Any stored
        // night-shift values then override these defaults below.
        editNightShiftStartDT.setText(TimeUtils.getDateFormat(mWorkDT));
        mNightShiftStartDT = mWorkDT;
        editNightShiftEndDT.setText(TimeUtils.getDateFormat(mWorkDT));
        mNightShiftEndDT = mWorkDT;
        editNightShiftStartTimeHour.setText("");
        editNightShiftStartTimeMin.setText("");
        editNightShiftEndTimeHour.setText("");
        editNightShiftEndTimeMin.setText("");
        txtNightShiftTimeAlarm.setText("");

        String nightShtStrDt   = Objects.requireNonNull(userWorkStateInfoItem.get("nightShiftStartDate")).toString();
        String nightShtEndDt   = Objects.requireNonNull(userWorkStateInfoItem.get("nightShiftEndDate")).toString();
        String nightShtStrTime = Objects.requireNonNull(userWorkStateInfoItem.get("nightShiftStartTime")).toString();
        String nightShtEndTime = Objects.requireNonNull(userWorkStateInfoItem.get("nightShiftEndTime")).toString();

        // Each stored value other than "-" replaces its default on its own, so a saved start date
        // with no saved end date keeps the end on the work date.
        if (!nightShtStrDt.equals("-")) {
            editNightShiftStartDT.setText(TimeUtils.getDateFormat(nightShtStrDt));
            mNightShiftStartDT = nightShtStrDt;
        }
        if (!nightShtStrTime.equals("-")) {
            // Expects stored times as HHmm. The first two characters go to the hour field and the
            // next two to the minute field, and a string shorter than four characters throws.
            editNightShiftStartTimeHour.setText(nightShtStrTime.substring(0, 2));
            editNightShiftStartTimeMin.setText(nightShtStrTime.substring(2, 4));
        }
        if (!nightShtEndDt.equals("-")) {
            editNightShiftEndDT.setText(TimeUtils.getDateFormat(nightShtEndDt));
            mNightShiftEndDT = nightShtEndDt;
        }
        if (!nightShtEndTime.equals("-")) {
            editNightShiftEndTimeHour.setText(nightShtEndTime.substring(0, 2));
            editNightShiftEndTimeMin.setText(nightShtEndTime.substring(2, 4));
        }

        // Needs mWorkDT, which is set above, because the list query uses it as both date bounds.
        doSearchAuthList();

    }

    private void doSearchAuthList() {
        // The adapter is created once and reused, so later searches replace its rows instead of
        // making a new adapter.
        if (ObjectUtils.isEmpty(mUserDutyAuthListAdapter)) {
            mUserDutyAuthListAdapter = new UserAuthTimecardRecordAdapter();
        }
        // Empties the adapter now. onPostExecute clears it again, so only rows from the reply are
        // shown.
        mUserDutyAuthListAdapter.clearItem();

        // Passes user phone, office code, the fixed code 24001 and mWorkDT twice, so the query
        // covers that single day.
        new UserAuthWorkListTask().execute(userInfo.getUserHP(), userInfo.getOfficeCode(), "24001", mWorkDT, mWorkDT);
    }

    /**
     * Lets the dialog's layout extend under the status and navigation bars, then makes both bars
     * transparent.
     */
    private void transparentStatusAndNavigation() {
        //make full transparent statusBar
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // The translucent flags are cleared, not set, because with them set the transparent bar
        // colors applied next would not take effect.
        setWindowFlag(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                false);
        // Together with the layout flags above, this lets the dialog's content show through both
        // bars.
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().setNavigationBarColor(Color.TRANSPARENT);
    }

    /**
     * Sets or clears only the given bits and leaves every other window flag as it was. With on
     * false, flags &= ~bits removes exactly those bits.
     */
    private void setWindowFlag(final int bits, boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Submits the request through apiAuthNightShiftWork, passing its params unchanged in the order
     * built by the save button.
     */
    public class OnAuthNightShiftCommuteTask extends  HttpUtils.ThreadTask<String, Boolean> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Kept in a field so onPostExecute can parse the reply from the same request object.
            mAuthNightShiftCommute = new apiAuthNightShiftWork(context, params);
            return mAuthNightShiftCommute.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The reply's reason is shown for both OK and NOK. A failed request or any other code
            // shows nothing.
            if (result) {
                mAuthNightShiftCommute.parserJSON();
                if (mAuthNightShiftCommute.getResultCode().equals("OK")) {
                    alertDialog = new AlertCustomDialog(context, mAuthNightShiftCommute.getResultReason(), 0.0f);
                    alertDialog.show();

                } else if (mAuthNightShiftCommute.getResultCode().equals("NOK")) {
                    alertDialog = new AlertCustomDialog(context, mAuthNightShiftCommute.getResultReason(), 0.0f);
                    alertDialog.show();
                }
            }

            // Runs whatever the outcome, so the dialog stops its ticker and closes after every
            // submission attempt.
            timeThreadFlag = false;
            dismiss();
        }
    }

    /**
     * Loads the user's authorization records for the work day and fills the list, keeping only
     * rows of one type.
     */
    public class UserAuthWorkListTask extends  HttpUtils.ThreadTask<String, Boolean> {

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

            // Clears again because the adapter may have gained rows since doSearchAuthList cleared
            // it.
            mUserDutyAuthListAdapter.clearItem();
            if (result) {
                mUserAuthWorkList.parserJSON();
                if (mUserAuthWorkList.getResultCode().equals("OK")) {

                    List<Map<String, Object>> list = mUserAuthWorkList.getListItem();

                    for (int i=0; i < list.size(); i++) {
                        // Only records whose authType is 26009 are added. Every field listed must
                        // be present, or requireNonNull throws.
                        if (Objects.requireNonNull(list.get(i).get("authType")).toString().equals("26009")) {
                            mUserDutyAuthListAdapter.addItem(Objects.requireNonNull(list.get(i).get("authId")).toString(),                 // authId
                                                             Objects.requireNonNull(list.get(i).get("authReqDT")).toString(),             // authReqDT
                                                             Objects.requireNonNull(list.get(i).get("authReqTime")).toString(),           // authReqTime
                                                             Objects.requireNonNull(list.get(i).get("userHP")).toString(),                // userHP
                                                             Objects.requireNonNull(list.get(i).get("userName")).toString(),              // userName
                                                             Objects.requireNonNull(list.get(i).get("authTypeName")).toString(),          // authTypeName
                                                             Objects.requireNonNull(list.get(i).get("authType")).toString(),              // authType
                                                             Objects.requireNonNull(list.get(i).get("authGu")).toString(),                // authGu
                                                             Objects.requireNonNull(list.get(i).get("swgId")).toString(),                 // swgId
                                                             Objects.requireNonNull(list.get(i).get("authState")).toString(),             // authState
                                                             Objects.requireNonNull(list.get(i).get("authStateName")).toString());        // authStateName
                        }
                    }

                }
            } else {
                // When the request fails, a single placeholder row with id "0" and empty fields
                // stands in for the list. An OK reply with no matching rows leaves the list empty
                // instead.
                mUserDutyAuthListAdapter.addItem("0", "", "", "","","","","","","","");
            }
            // The adapter is attached only here, after the reply arrives, so the list shows
            // nothing until the first request finishes.
            mListView.setAdapter(mUserDutyAuthListAdapter);
            mListView.setBackgroundResource(R.drawable.listview_shape);

        }
    }

    /**
     * Sends a push message through apiSendPushMessage with the given params and parses the reply.
     */
    public class OnSendPushMessageTask extends  HttpUtils.ThreadTask<String, Boolean> {


        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(String... params) {
            mAuthReqPushMessage = new apiSendPushMessage(context, params);
            return mAuthReqPushMessage.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The reply is parsed when the request succeeds, but neither result code leads to any
            // action or message here.
            if (result) {
                mAuthReqPushMessage.parserJSON();
                if (mAuthReqPushMessage.getResultCode().equals("OK")) {
                } else if (mAuthReqPushMessage.getResultCode().equals("NOK")) {
                }
            }
        }
    }
}
