/*
 * Shows one commute record handed in through the fragment arguments. Lets the user change its
 * start and end date, hour and minute, and submits the change as an authorisation request chosen
 * by the auth type code. doSetting fills the views once they are bound. Each picker writes its
 * field and calls setTimeHourMin to redraw the duration. The save button runs validationCheck
 * before starting one of the request tasks, and each task keeps its api object in a fragment field
 * so onPostExecute can parse the reply and show its reason in an AlertCustomDialog.
 */
package kr.co.melnozo.sewageApp;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.util.Calendar;
import java.util.Locale;

import kr.co.melnozo.sewageApp.adapter.user.UserInfoItem;
import kr.co.melnozo.sewageApp.api.auth.apiAuthChangeWork;
import kr.co.melnozo.sewageApp.api.auth.apiAuthNightShiftWork;
import kr.co.melnozo.sewageApp.api.auth.apiAuthOvertimeWork;
import kr.co.melnozo.sewageApp.api.auth.apiSendPushMessage;
import kr.co.melnozo.sewageApp.dialog.AlertCustomDialog;
import kr.co.melnozo.sewageApp.utils.HttpUtils;
import kr.co.melnozo.sewageApp.utils.ObjectUtils;
import kr.co.melnozo.sewageApp.utils.TimeUtils;

/**
 * Registered with MenuActivity as its back-press listener from onAttach until onBack clears it, so
 * the activity can hand back presses to onBack.
 */
public class AuthCommuteDetailViewFragment extends Fragment implements MenuActivity.OnBackPressedListener {

    @Override
    public void onBack() {
        Log.e("Other", "onBack()");

        // Unregisters before replacing itself so the activity stops forwarding back presses to a
        // fragment that is being removed; getActivity can return null once detached, hence the
        // check.
        MenuActivity menuActivity = (MenuActivity) getActivity();
        if (menuActivity != null) {
            menuActivity.setOnBackPressedListener(null);
        }

        Fragment fragment = new UserWorkListFragment();
        // Swaps whatever sits in content_fragment_layout for a fresh work list; no back-stack
        // entry is added by this transaction.
        requireActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_fragment_layout, fragment).commit();
    }
    @Override
    public void onAttach (Context context) {
        super.onAttach(context);

        Log.e(TAG, "AuthCommuteDetailViewFragment :: onAttach()");

        // The cast throws ClassCastException unless the host activity is a MenuActivity;
        // registering here lets back presses reach onBack as soon as the fragment is attached.
        MenuActivity myMenuActivity = (MenuActivity) context;
        myMenuActivity.setOnBackPressedListener(this);
    }

    /**
     * Static, so it is shared by every instance; onCreateView points it at the current hosting
     * activity, and the pickers, dialogs and request tasks all use it.
     */
    private static Context context;
    final String TAG = "melnozo.co.kr";
    private Button btnAuthSave;
    /**
     * Null until the first onCreateView loads it from preferences; only its phone value is read,
     * as the first parameter of every request.
     */
    private UserInfoItem userInfo = null;
    private TextView txtWorkStartTime, txtWorkEndTime, txtTimeHourMin;
    private EditText editWorkDT, editWorkStartDT, editWorkEndDT, editWorkStartTimeHour, editWorkStartTimeMin, editWorkEndTimeHour, editWorkEndTimeMin, editAuthReqReason;
    /**
     * Values copied from the arguments. mStartDT and mEndDT hold compact yyyyMMdd dates, and
     * mStartTime and mEndTime hold HHmm strings. The date pickers update the two dates directly,
     * but the two times are rebuilt from the hour and minute fields only on save.
     */
    private String mAuthType, mCommuteID, mWeekDayName, mWorkDate, mHolidayCode, mHolidayName, mWorkTypeName, mWorkStateName, mWorkState
            , mStartDT, mStartTime, mEndDT, mEndTime;
    /**
     * Each field holds the api object of the last task of its kind; it is written in
     * doInBackground and read back in onPostExecute of the same task.
     */
    private apiAuthNightShiftWork mAuthNightShiftCommute;
    private apiAuthOvertimeWork mAuthOvertimeCommute;
    private apiAuthChangeWork mAuthChangeCommute;
    private AlertCustomDialog alertDialog;
    private apiSendPushMessage mAuthReqPushMessage;

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_auth_commute_detailview, container, false);

        context = getActivity();
        // Asks for the soft keyboard to be shown and for the window to pan rather than resize, so
        // the focused field stays visible.
        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Captured once per view creation; both date dialogs open on this date, not on the
        // record's own start or end date.
        Calendar cal = Calendar.getInstance();
        /**
         *  UserInfo Setting
         */
        if (ObjectUtils.isEmpty(userInfo)) {
            userInfo = new UserInfoItem();
            // Replaces the freshly built item with the one stored in preferences, so the stored
            // value is what later requests use.
            userInfo = ObjectUtils.getUserInfoItemPref(context);
        }

        /**
         * EditBox
         */
        editWorkDT = v.findViewById(R.id.editAuthWorkDT);
        // Display only; doSetting fills it with the formatted work date followed by the weekday
        // name.
        editWorkDT.setEnabled(false);
        txtWorkStartTime = v.findViewById(R.id.txtWorkStartTime);
        txtWorkEndTime = v.findViewById(R.id.txtWorkEndTime);
        txtTimeHourMin = v.findViewById(R.id.txtTimeHourMin);
        editWorkStartDT = v.findViewById(R.id.editWorkStartDT);
        editWorkStartDT.setOnClickListener(view -> {
                DatePickerDialog startDTDlg = new DatePickerDialog(context, (datePicker, year, month, dayOfMonth) -> {
                        // DatePickerDialog reports a zero-based month, hence month+1: month index
                        // 2 becomes "03". The field gets the dashed form for display, while
                        // mStartDT gets the compact yyyyMMdd form used by the night-shift request
                        // and the duration calculation.
                        editWorkStartDT.setText(String.format(Locale.KOREA, "%04d-%02d-%02d", year, month+1, dayOfMonth));

                        mStartDT = String.format(Locale.KOREA, "%04d%02d%02d", year, month+1, dayOfMonth);

                        // Redraws the duration at once from the new date and the current time
                        // fields.
                        setTimeHourMin();
                }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));                // 현재 날짜

                startDTDlg.show();
        });

        editWorkStartTimeHour = v.findViewById(R.id.editWorkStartTimeHour);
        editWorkStartTimeHour.setOnClickListener(view -> {
            // custom dialog
            final NumberPicker picker = new NumberPicker(context);
            picker.setMinValue(0);
            picker.setMaxValue(23);
            // Starts the picker at the field's current hour. The text must parse as an integer,
            // which doSetting ensures by filling two digits before any click; otherwise parseInt
            // throws NumberFormatException.
            picker.setValue(Integer.parseInt(editWorkStartTimeHour.getText().toString()));

            FrameLayout layout = new FrameLayout(context);
            FrameLayout.LayoutParams params =  new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT
                    , Gravity.CENTER);
            layout.addView(picker, params);

            // The picker sits centred in a FrameLayout used as the dialog's custom view; the
            // message string is the same one validationCheck shows for an empty start hour.
            new AlertDialog.Builder(context)
                    .setView(layout)
                    .setMessage(getString(R.string.authcommutedetailviewfragment_str1))
                    .setPositiveButton(R.string.alert_dialog_ok, (dialog, which) -> {
                        // %02d pads to two digits, e.g. 7 becomes "07", so hour plus minute always
                        // joins into the four-character HHmm form that save and setTimeHourMin
                        // build. Cancel leaves the field unchanged.
                        editWorkStartTimeHour.setText(String.format(Locale.KOREA, "%02d", picker.getValue()));
                        setTimeHourMin();
                    })
                    .setNegativeButton(R.string.alert_dialog_cancel, (dialog, which) -> {
                        // no   op
                    })
                    .show();

        });
        editWorkStartTimeMin = v.findViewById(R.id.editWorkStartTimeMin);
        editWorkStartTimeMin.setOnClickListener(view -> {
            // custom dialog
            final NumberPicker picker = new NumberPicker(context);
            picker.setMinValue(0);
            picker.setMaxValue(59);
            // Same pattern as the start hour, with the range 0 to 59 for minutes.
            picker.setValue(Integer.parseInt(editWorkStartTimeMin.getText().toString()));

            FrameLayout layout = new FrameLayout(context);
            FrameLayout.LayoutParams params =  new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT
                    , Gravity.CENTER);
            layout.addView(picker, params);

            new AlertDialog.Builder(context)
                    .setView(layout)
                    .setMessage(getString(R.string.authcommutedetailviewfragment_str2))
                    .setPositiveButton(R.string.alert_dialog_ok, (dialog, which) -> {
                        editWorkStartTimeMin.setText(String.format(Locale.KOREA, "%02d", picker.getValue()));
                        setTimeHourMin();
                    })
                    .setNegativeButton(R.string.alert_dialog_cancel, (dialog, which) -> {
                        // no   op
                    })
                    .show();

        });

        editWorkEndDT = v.findViewById(R.id.editWorkEndDT);
        editWorkEndDT.setOnClickListener(view -> {
            // Mirrors the start date picker but writes the end field and mEndDT; it too opens on
            // the date captured in cal.
            DatePickerDialog endDTDlg = new DatePickerDialog(context, (datePicker, year, month, dayOfMonth) -> {
                    editWorkEndDT.setText(String.format(Locale.KOREA, "%04d-%02d-%02d", year, month+1, dayOfMonth));

                    mEndDT = String.format(Locale.KOREA, "%04d%02d%02d", year, month+1, dayOfMonth);

                    setTimeHourMin();
            }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));                // 현재 날짜

            endDTDlg.show();
        });
        editWorkEndTimeHour = v.findViewById(R.id.editWorkEndTimeHour);
        editWorkEndTimeHour.setOnClickListener(view -> {
            // custom dialog
            final NumberPicker picker = new NumberPicker(context);
            picker.setMinValue(0);
            picker.setMaxValue(23);
            // End hour picker, 0 to 23; its confirmed value triggers the same duration redraw as
            // the start pickers.
            picker.setValue(Integer.parseInt(editWorkEndTimeHour.getText().toString()));

            FrameLayout layout = new FrameLayout(context);
            FrameLayout.LayoutParams params =  new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT
                    , Gravity.CENTER);
            layout.addView(picker, params);

            new AlertDialog.Builder(context)
                    .setView(layout)
                    .setMessage(getString(R.string.authcommutedetailviewfragment_str3))
                    .setPositiveButton(R.string.alert_dialog_ok, (dialog, which) -> {
                        editWorkEndTimeHour.setText(String.format(Locale.KOREA, "%02d", picker.getValue()));
                        setTimeHourMin();
                    })
                    .setNegativeButton(R.string.alert_dialog_cancel, (dialog, which) -> {
                        // no   op
                    })
                    .show();

        });

        editWorkEndTimeMin = v.findViewById(R.id.editWorkEndTimeMin);
        editWorkEndTimeMin.setOnClickListener(view -> {
            // custom dialog
            final NumberPicker picker = new NumberPicker(context);
            picker.setMinValue(0);
            picker.setMaxValue(59);
            picker.setValue(Integer.parseInt(editWorkEndTimeMin.getText().toString()));

            FrameLayout layout = new FrameLayout(context);
            FrameLayout.LayoutParams params =  new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT
                    , Gravity.CENTER);
            layout.addView(picker, params);

            new AlertDialog.Builder(context)
                    .setView(layout)
                    .setMessage(getString(R.string.authcommutedetailviewfragment_str4))
                    .setPositiveButton(R.string.alert_dialog_ok, (dialog, which) -> {
                        editWorkEndTimeMin.setText(String.format(Locale.KOREA, "%02d", picker.getValue()));
                        setTimeHourMin();
                    })
                    .setNegativeButton(R.string.alert_dialog_cancel, (dialog, which) -> {
                        // no   op
                    })
                    .show();

        });

        editAuthReqReason = v.findViewById(R.id.editAuthReqReason);

        /**
         * Auth Save Button Setting
         */
        btnAuthSave = v.findViewById(R.id.btnAuthSave);
        btnAuthSave.setOnClickListener(view -> {
            if (validationCheck()) {
                // The times are rebuilt from the fields only here, e.g. hour "08" and minute "30"
                // give "0830"; until save, mStartTime and mEndTime keep the values loaded by
                // doSetting.
                mStartTime = editWorkStartTimeHour.getText().toString()+editWorkStartTimeMin.getText().toString();
                mEndTime = editWorkEndTimeHour.getText().toString()+editWorkEndTimeMin.getText().toString();

                // 전원켬 Auth Request (26001)
                if (mAuthType.equals("26001")) {
                    // Codes 26001 and 26002 both go through OnAuthChangeCommuteTask and differ
                    // only in the third parameter, "P" or "W". Neither sends the start or end
                    // dates, only mWorkDate.
                    new OnAuthChangeCommuteTask().execute(
                            userInfo.getUserHP()
                            , mWorkDate
                            ,  "P"
                            , mStartTime
                            , mEndTime
                            , editAuthReqReason.getText().toString()
                            , mCommuteID);
                }   // 근무변경 Auth Request (26002)
                else if (mAuthType.equals("26002")) {
                    new OnAuthChangeCommuteTask().execute(
                            userInfo.getUserHP()
                            , mWorkDate
                            ,  "W"
                            , mStartTime
                            , mEndTime
                            , editAuthReqReason.getText().toString()
                            , mCommuteID);
                }   // 연장/휴일근무 Auth Request (26004)
                else if (mAuthType.equals("26004")) {
                    // Sends six values: phone, work date, start and end HHmm, reason and commute
                    // id.
                    new OnAuthOvertimeCommuteTask().execute(
                            userInfo.getUserHP()
                            , mWorkDate
                            , mStartTime
                            , mEndTime
                            , editAuthReqReason.getText().toString()
                            , mCommuteID);
                }
                // 야간근무 Auth Request (26009)
                else if (mAuthType.equals("26009")) {
                    // The only request that also sends mStartDT and mEndDT, in yyyyMMdd form, next
                    // to the times. Any auth type code other than the four checked here sends
                    // nothing and shows no message.
                    new OnAuthNightShiftCommuteTask().execute(
                            userInfo.getUserHP()
                            , mWorkDate
                            , mStartDT
                            , mStartTime
                            , mEndDT
                            , mEndTime
                            , editAuthReqReason.getText().toString()
                            , mCommuteID);
                }
            }
        });

        // Must run after every view above is bound, since doSetting writes into them and finishes
        // with setTimeHourMin.
        doSetting();

        return v;
    }

    /**
     * Checks the fields in a fixed order and shows a dialog only for the first empty one, so one
     * tap reports at most one problem. Returns true only when all six fields have text; range and
     * format are not checked beyond being non-empty.
     */
    private boolean validationCheck() {
        boolean valid = false;

        // 근무일
        if (editWorkDT.getText().toString().equals("")) {
            // Each message is a new AlertCustomDialog stored in alertDialog, replacing the
            // previous reference.
            alertDialog = new AlertCustomDialog(context, getString(R.string.authcommutedetailviewfragment_str5), 0);
            alertDialog.show();
        }
        // 근무시작 - Hour
        else if (editWorkStartTimeHour.getText().toString().equals("")) {
            alertDialog = new AlertCustomDialog(context, getString(R.string.authcommutedetailviewfragment_str1), 0);
            alertDialog.show();
        }
        // 근무시작 - Min
        else if (editWorkStartTimeMin.getText().toString().equals("")) {
            alertDialog = new AlertCustomDialog(context, getString(R.string.authcommutedetailviewfragment_str2), 0);
            alertDialog.show();
        }
        // 근무종료 - Hour
        else if (editWorkEndTimeHour.getText().toString().equals("")) {
            alertDialog = new AlertCustomDialog(context, getString(R.string.authcommutedetailviewfragment_str3), 0);
            alertDialog.show();
        }
        // 근무종료 - Min
        else if (editWorkEndTimeMin.getText().toString().equals("")) {
            alertDialog = new AlertCustomDialog(context, getString(R.string.authcommutedetailviewfragment_str4), 0);
            alertDialog.show();
        }
        // 신청사유
        else if (editAuthReqReason.getText().toString().equals("")) {
            // doSetting prefills the reason for the four known auth types, so this fires only
            // after the user clears it or for another type.
            alertDialog = new AlertCustomDialog(context, getString(R.string.authcommutedetailviewfragment_str6), 0);
            alertDialog.show();
        }else {
            valid = true;
        }

        return valid;
    }

    private void doSetting() {
        // getArguments must be non-null, and the auth type, work date, dates and times must be
        // present: they are dereferenced below by equals or substring, so a missing one throws
        // NullPointerException.
        mAuthType = getArguments().getString("authType");
        mCommuteID = getArguments().getString("commuteID");
        mWeekDayName = getArguments().getString("weekDayName");
        mWorkTypeName = getArguments().getString("workTypeName");
        mWorkStateName = getArguments().getString("workStateName");
        mHolidayName = getArguments().getString("holidayName");
        mHolidayCode = getArguments().getString("holidayCode");
        mWorkState = getArguments().getString("workState");

        mWorkDate = getArguments().getString("workDate");
        mStartDT = getArguments().getString("startDT");
        mStartTime = getArguments().getString("startTime");
        mEndDT = getArguments().getString("endDT");
        mEndTime = getArguments().getString("endTime");

        // "-" marks an empty value. A missing date falls back to the work date and a missing time
        // to "0000", so the substring calls below see four characters for those cases.
        if (mStartDT.equals("-")) {
            mStartDT = mWorkDate;
        }
        if (mEndDT.equals("-")) {
            mEndDT = mWorkDate;
        }
        if (mStartTime.equals("-")) {
            mStartTime = "0000";
        }
        if (mEndTime.equals("-")) {
            mEndTime = "0000";
        }

        editWorkDT.setText(TimeUtils.getDateFormat(mWorkDate)+" "+mWeekDayName);
        editWorkStartDT.setText(TimeUtils.getDateFormat(mStartDT));
        // Splits HHmm into its two parts, e.g. "0830" gives hour "08" and minute "30"; a time
        // shorter than four characters throws StringIndexOutOfBoundsException.
        editWorkStartTimeHour.setText(mStartTime.substring(0, 2));
        editWorkStartTimeMin.setText(mStartTime.substring(2, 4));
        editWorkEndDT.setText(TimeUtils.getDateFormat(mEndDT));
        editWorkEndTimeHour.setText(mEndTime.substring(0, 2));
        editWorkEndTimeMin.setText(mEndTime.substring(2, 4));

        // 상태별 Title Setting
        if(mAuthType.equals("26001")) {
            // Labels and the default reason text depend on the auth type; an unknown type keeps
            // whatever the layout set and leaves the reason as it was.
            txtWorkStartTime.setText(getString(R.string.authcommutedetailviewfragment_str7));
            txtWorkEndTime.setText(getString(R.string.authcommutedetailviewfragment_str8));
            editAuthReqReason.setText(getString(R.string.authcommutedetailviewfragment_str9));
        }
        else if(mAuthType.equals("26002")) {
            txtWorkStartTime.setText(getString(R.string.authcommutedetailviewfragment_str10));
            txtWorkEndTime.setText(getString(R.string.authcommutedetailviewfragment_str11));
            editAuthReqReason.setText(getString(R.string.authcommutedetailviewfragment_str12));
        }
        else if(mAuthType.equals("26004")) {
            txtWorkStartTime.setText(getString(R.string.authcommutedetailviewfragment_str13));
            txtWorkEndTime.setText(getString(R.string.authcommutedetailviewfragment_str14));
            editAuthReqReason.setText(getString(R.string.authcommutedetailviewfragment_str15));
        }
        else if(mAuthType.equals("26009")) {
            txtWorkStartTime.setText(getString(R.string.authcommutedetailviewfragment_str16));
            txtWorkEndTime.setText(getString(R.string.authcommutedetailviewfragment_str17));
            editAuthReqReason.setText(getString(R.string.authcommutedetailviewfragment_str18));
        }
        // Shows the duration of the loaded record before any picker is touched.
        setTimeHourMin();
    }

    private void setTimeHourMin() {
        // Reads the time fields rather than mStartTime and mEndTime, so the shown duration follows
        // unsaved picker choices. The dates come from mStartDT and mEndDT in yyyyMMdd form and are
        // passed with the HHmm times to TimeUtils.getDateTimeDiff.
        txtTimeHourMin.setText(TimeUtils.getDateTimeDiff(mStartDT, editWorkStartTimeHour.getText().toString()+editWorkStartTimeMin.getText().toString(),
                mEndDT, editWorkEndTimeHour.getText().toString()+editWorkEndTimeMin.getText().toString()));
    }

    /**
     * API 26009 - 야간근무 Auth Request
     */
    public class OnAuthNightShiftCommuteTask extends HttpUtils.ThreadTask<String, Boolean> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground (String... params) {
            // String... params means String array
            mAuthNightShiftCommute = new apiAuthNightShiftWork(context, params);
            // The api object is kept in a field so onPostExecute can parse the same response; the
            // boolean from httpRequest becomes the task result.
            return mAuthNightShiftCommute.httpRequest(0);
        }

        @Override
        protected void onPostExecute (Boolean result) {
            // A false result shows nothing. After parsing, both the OK and any other result code
            // show the server's reason text, so the user sees the outcome either way and the
            // fragment stays open.
            if (result) {
                mAuthNightShiftCommute.parserJSON();
                if (mAuthNightShiftCommute.getResultCode().equals("OK")) {
                    alertDialog = new AlertCustomDialog(context, mAuthNightShiftCommute.getResultReason(), 0);
                    alertDialog.show();
                } else {
                    alertDialog = new AlertCustomDialog(context, mAuthNightShiftCommute.getResultReason(), 0);
                    alertDialog.show();
                }
            }
        }
    }

    /**
     * API 26004 - 연장/휴일 근무 Auth Request (26004)
     */
    public class OnAuthOvertimeCommuteTask extends HttpUtils.ThreadTask<String, Boolean> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground (String... params) {
            // String... params means String array
            mAuthOvertimeCommute = new apiAuthOvertimeWork(context, params);
            // Same flow as the night-shift task, using the overtime api object.
            return mAuthOvertimeCommute.httpRequest(0);
        }

        @Override
        protected void onPostExecute (Boolean result) {
            // As in the night-shift task: nothing on a false result, and the reason text for any
            // result code.
            if (result) {
                mAuthOvertimeCommute.parserJSON();
                if (mAuthOvertimeCommute.getResultCode().equals("OK")) {
                    alertDialog = new AlertCustomDialog(context, mAuthOvertimeCommute.getResultReason(), 0);
                    alertDialog.show();
                } else {
                    alertDialog = new AlertCustomDialog(context, mAuthOvertimeCommute.getResultReason(), 0);
                    alertDialog.show();
                }
            }
        }
    }

    /**
     * API 26001, 26002 - 전원켬, 근무변경 Auth Request (26001, 26002)
     */
    public class OnAuthChangeCommuteTask extends HttpUtils.ThreadTask<String, Boolean> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground (String... params) {
            // String... params means String array
            mAuthChangeCommute = new apiAuthChangeWork(context, params);
            // Serves both 26001 and 26002; the "P" or "W" value travels inside params.
            return mAuthChangeCommute.httpRequest(0);
        }

        @Override
        protected void onPostExecute (Boolean result) {
            // Shows the reason text for any result code; a false result shows nothing.
            if (result) {
                mAuthChangeCommute.parserJSON();
                if (mAuthChangeCommute.getResultCode().equals("OK")) {
                    alertDialog = new AlertCustomDialog(context, mAuthChangeCommute.getResultReason(), 0);
                    alertDialog.show();

                } else {
                    alertDialog = new AlertCustomDialog(context, mAuthChangeCommute.getResultReason(), 0);
                    alertDialog.show();
                }
            }
        }
    }

    /**
     * Send Push Message Task
     */
    public class OnSendPushMessageTask extends HttpUtils.ThreadTask<String, Boolean> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground (String... params) {
            // String... params means String array
            mAuthReqPushMessage = new apiSendPushMessage(context, params);
            // Stored so onPostExecute can parse the reply from this request.
            return mAuthReqPushMessage.httpRequest(0);
        }

        @Override
        protected void onPostExecute (Boolean result) {
            if (result) {
                mAuthReqPushMessage.parserJSON();
                // After parsing, returns to the work list through onBack; a false result leaves
                // the fragment in place.
                onBack();
            }
        }
    }
}
