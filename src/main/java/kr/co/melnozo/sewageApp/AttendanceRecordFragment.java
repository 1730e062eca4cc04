/*
 * Shows a user's weekly attendance. Each time the fragment resumes, it sends a work-state request
 * using the company ID and phone number from the user info stored in preferences. If the reply is
 * OK and holds a schedule, the reply's four parts are written to preferences, and doUISetting
 * reads them back to fill the day list, the titles, the weekly and average totals, and two
 * progress bars. The static context and the views bound in onCreateView are shared by the task and
 * doUISetting, so onCreateView must run before any reply arrives.
 */
package kr.co.melnozo.sewageApp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import kr.co.melnozo.sewageApp.adapter.commute.AttendanceRecordAdapter;
import kr.co.melnozo.sewageApp.adapter.user.UserInfoItem;
import kr.co.melnozo.sewageApp.api.commute.apiUserWorkState;
import kr.co.melnozo.sewageApp.dialog.AlertCustomDialog;
import kr.co.melnozo.sewageApp.utils.HttpUtils;
import kr.co.melnozo.sewageApp.utils.ObjectUtils;
import kr.co.melnozo.sewageApp.utils.TimeUtils;

public class AttendanceRecordFragment extends Fragment {

    /**
     * Holds the most recent dialog the task showed, for a missing schedule or a "NOK" reason.
     */
    private AlertCustomDialog alertDialog;

    /**
     * Set from getActivity() in onCreateView; the task and doUISetting both use it for preference
     * access, the request and dialogs.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context context;

    /**
     * Loaded from preferences on the first onCreateView and then kept; onResume takes its request
     * parameters from it.
     */
    private UserInfoItem userInfo = null;

    private ProgressBar progressBarAvgWeekTime;
    private ProgressBar progressBarWeekTime;

    private TextView txtAvgWeekWorkTimeHourMin;
    private TextView txtOverTimeHourMin;
    private TextView txtWorkTimeHourMin;

    private TextView txtAvgWeekTimeTitle;
    private TextView txtWeekSheetTitle;


    private ListView mListView;
    private AttendanceRecordAdapter mAttendanceRecordAdapter;

    /**
     * These four caches are reloaded from preferences at the start of every doUISetting, after the
     * task has written fresh values.
     */
    private List<Map<String, Object>> weekWorkListItem;
    private Map<String, Object> userWorkStateInfoItem;
    private Map<String, Object> avgWorkTimePerWeekItem;
    private Map<String, Object> workTimePerWeekItem;

    /**
     * Created in doInBackground and read in onPostExecute, so it carries the reply across the two
     * steps.
     */
    private apiUserWorkState mUserWorkState;


    final String TAG = "sewage.example";

    public AttendanceRecordFragment() {}


    @SuppressLint("LogNotTimber")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.fragment_attendance_record, container, false);
        // Stored in the static field so the inner task and doUISetting can reach it without a
        // view.
        context = getActivity();

        requireActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // The user info is read from preferences only while the field is still empty; the new
        // UserInfoItem is replaced at once by the stored one.
        if(ObjectUtils.isEmpty(userInfo)) {
            userInfo = new UserInfoItem();
            userInfo = ObjectUtils.getUserInfoItemPref(context);
        }

        progressBarAvgWeekTime = layout.findViewById(R.id.progressBarAvgWeekTime);
        // Scaling Y by 2 doubles the drawn thickness of the bar, not its range.
        progressBarAvgWeekTime.setScaleY(2F);

        progressBarWeekTime = layout.findViewById(R.id.progressBarWeekTime);
        progressBarWeekTime.setScaleY(2F);

        txtAvgWeekWorkTimeHourMin = layout.findViewById(R.id.txtAvgWeekWorkTimeHourMin);
        txtOverTimeHourMin = layout.findViewById(R.id.txtOverTimeHourMin);
        txtWorkTimeHourMin = layout.findViewById(R.id.txtWorkTimeHourMin);

        txtAvgWeekTimeTitle = layout.findViewById(R.id.txtAvgWeekTime);
        txtWeekSheetTitle = layout.findViewById(R.id.txtWeekSheetTitle);


        mListView = layout.findViewById(R.id.listView);
        // The listener is empty, so tapping a row does nothing.
        mListView.setOnItemClickListener((parent, view, position, id) -> {});


        return layout;
    }

    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n", "RtlHardcoded"})
    private void doUISetting() {

        userWorkStateInfoItem = ObjectUtils.getUserWorkStateInfoItemPref(context);

        avgWorkTimePerWeekItem = ObjectUtils.getAvgWorkTimePerWeekItemPref(context);
        workTimePerWeekItem = ObjectUtils.getWorkTimePerWeekItemPref(context);
        weekWorkListItem = ObjectUtils.getWeekWorkListItemPref(context);


        String weekDayName;
        String workDate;
        String startTime;
        String endTime;
        String endDate;
        String workTime;
        String overTime;
        String nightShiftTime;
        String realWorkTime;

        if(ObjectUtils.isEmpty(mAttendanceRecordAdapter)) { mAttendanceRecordAdapter = new AttendanceRecordAdapter(); }
        // The adapter is reused across refreshes; clearing it stops each onResume fetch from
        // appending a second copy of the week's rows.
        mAttendanceRecordAdapter.clearItem();

        // Each map in the week list becomes one row, in list order.
        for(int i=0; i<weekWorkListItem.size(); i++) {

            weekDayName = Objects.requireNonNull(weekWorkListItem.get(i).get("weekDayName")).toString();
            workDate = Objects.requireNonNull(weekWorkListItem.get(i).get("workDate")).toString();


            // "-" is the marker for a missing start time and is passed through to the row
            // unchanged.
            if(!Objects.requireNonNull(weekWorkListItem.get(i).get("workStartTime")).toString().equals("-")) {
                startTime = Objects.requireNonNull(weekWorkListItem.get(i).get("workStartTime")).toString();
            } else { startTime = "-"; }


            // End date/time comes from the latest segment worked: night shift, then overtime, then regular work
            endDate = Objects.requireNonNull(weekWorkListItem.get(i).get("workDate")).toString();
            // If workEndTime is "-", the end time is "-" even when overtime or night-shift ends
            // are set. With work and overtime ends set but a night-shift end of "-", the overtime
            // end date and time are shown. With only a work end set, endDate stays the workDate.
            if(!Objects.requireNonNull(weekWorkListItem.get(i).get("workEndTime")).toString().equals("-")) {
                if(!Objects.requireNonNull(weekWorkListItem.get(i).get("overTimeEndTime")).toString().equals("-")) {
                    if(!Objects.requireNonNull(weekWorkListItem.get(i).get("nightShiftEndTime")).toString().equals("-")) {
                        endDate = Objects.requireNonNull(weekWorkListItem.get(i).get("nightShiftEndDate")).toString();
                        endTime = Objects.requireNonNull(weekWorkListItem.get(i).get("nightShiftEndTime")).toString();
                    } else {
                        endDate = Objects.requireNonNull(weekWorkListItem.get(i).get("overTimeEndDate")).toString();
                        endTime = Objects.requireNonNull(weekWorkListItem.get(i).get("overTimeEndTime")).toString();
                    }
                } else {
                    endTime = Objects.requireNonNull(weekWorkListItem.get(i).get("workEndTime")).toString();
                }
            } else { endTime = "-"; }


            // Durations show hours with "H" and minutes on a second line with "m". Hour "8" and
            // minute "30" give "8H\n30m", "0" and "15" give "\n15m", which keeps minutes on the
            // second line, and "0" and "0" give "-".
            if(!Objects.requireNonNull(weekWorkListItem.get(i).get("workTimeHour")).toString().equals("0")) {
                workTime = Objects.requireNonNull(weekWorkListItem.get(i).get("workTimeHour")).toString() + "H";
            } else { workTime = "-"; }
            if(!Objects.requireNonNull(weekWorkListItem.get(i).get("workTimeMin")).toString().equals("0"))  {
                if(!workTime.equals("-")) {
                    workTime += "\n" + Objects.requireNonNull(weekWorkListItem.get(i).get("workTimeMin")).toString() + "m";
                } else {
                    workTime = "\n" + Objects.requireNonNull(weekWorkListItem.get(i).get("workTimeMin")).toString() + "m";
                }
            }

            // Overtime uses the same hour/minute rules as work time.
            if(!Objects.requireNonNull(weekWorkListItem.get(i).get("overTimeHour")).toString().equals("0")) {
                overTime = Objects.requireNonNull(weekWorkListItem.get(i).get("overTimeHour")).toString() + "H";
            } else { overTime = "-"; }
            if(!Objects.requireNonNull(weekWorkListItem.get(i).get("overTimeMin")).toString().equals("0")) {
                if(!overTime.equals("-")) {
                    overTime += "\n" + Objects.requireNonNull(weekWorkListItem.get(i).get("overTimeMin")).toString() + "m";
                } else {
                    overTime = "\n" + Objects.requireNonNull(weekWorkListItem.get(i).get("overTimeMin")).toString() + "m";
                }
            }

            // Night-shift time uses the same hour/minute rules.
            if(!Objects.requireNonNull(weekWorkListItem.get(i).get("nightShiftHour")).toString().equals("0")) {
                nightShiftTime = Objects.requireNonNull(weekWorkListItem.get(i).get("nightShiftHour")).toString() + "H";
            } else { nightShiftTime = "-"; }
            if(!Objects.requireNonNull(weekWorkListItem.get(i).get("nightShiftMin")).toString().equals("0")) {
                if(!nightShiftTime.equals("-")) {
                    nightShiftTime += "\n" + Objects.requireNonNull(weekWorkListItem.get(i).get("nightShiftMin")).toString() + "m";
                } else {
                    nightShiftTime = "\n" + Objects.requireNonNull(weekWorkListItem.get(i).get("nightShiftMin")).toString() + "m";
                }
            }

            // Real work time uses the same hour/minute rules.
            if(!Objects.requireNonNull(weekWorkListItem.get(i).get("realWorkTimeHour")).toString().equals("0")) {
                realWorkTime = Objects.requireNonNull(weekWorkListItem.get(i).get("realWorkTimeHour")).toString() + "H";
            } else { realWorkTime = "-"; }
            if(!Objects.requireNonNull(weekWorkListItem.get(i).get("realWorkTimeMin")).toString().equals("0")) {
                if(!realWorkTime.equals("-")) {
                    realWorkTime += "\n" + Objects.requireNonNull(weekWorkListItem.get(i).get("realWorkTimeMin")).toString() + "m";
                } else {
                    realWorkTime = "\n" + Objects.requireNonNull(weekWorkListItem.get(i).get("realWorkTimeMin")).toString() + "m";
                }
            }


            // The argument order must match addItem's parameter order, since all the values are
            // plain strings.
            mAttendanceRecordAdapter.addItem(weekDayName, workDate, startTime, endDate, endTime, workTime, overTime, nightShiftTime, realWorkTime);

        }


        // The adapter is attached only after it is filled, and it is attached again on each
        // refresh.
        mListView.setAdapter(mAttendanceRecordAdapter);
        mListView.setBackgroundResource(R.drawable.listview_shape);


        String workPeriod = Objects.requireNonNull(userWorkStateInfoItem.get("workPeriod")).toString();
        String workYYMM = Objects.requireNonNull(userWorkStateInfoItem.get("workYYMM")).toString();
        String weekNum = Objects.requireNonNull(userWorkStateInfoItem.get("weekNum")).toString();

        // workPeriod holds two yyyyMMdd dates separated by one character
        String workStartDate = workPeriod.substring(0, 8);
        // workPeriod holds the start date in characters 0–7 and the end date in 9–16; index 8 is
        // skipped. A shorter string throws StringIndexOutOfBoundsException.
        String workEndDate = workPeriod.substring(9, 17);


        // Characters 4–5 of workYYMM are the month, so a month part "03" shows "(03월)".
        txtAvgWeekTimeTitle.setText("(" + workYYMM.substring(4, 6) + "월)");

        // Builds the week header from the month, the week number and the period's two dates, which
        // TimeUtils reformats as month and day.
        txtWeekSheetTitle.setText(workYYMM.substring(4, 6) + "월" + weekNum + "주차 ("
                + TimeUtils.getDateFormatMMDD(workStartDate) + "~"
                + TimeUtils.getDateFormatMMDD(workEndDate) + ")");


        String weekWorkTimeHour;

        String weekOverTimeHour;

        // Weekly totals use "시간" and "분" on one line, joined by a space. Hours "40" with minutes
        // "0" give "40시간", hours "0" with minutes "30" give "30분", and both "0" give "-".
        if(!Objects.requireNonNull(workTimePerWeekItem.get("weekWorkTimeHour")).toString().equals("0")) {
            weekWorkTimeHour = Objects.requireNonNull(workTimePerWeekItem.get("weekWorkTimeHour")).toString() + "시간";
        } else { weekWorkTimeHour = "-"; }

        if(!Objects.requireNonNull(workTimePerWeekItem.get("weekWorkTimeMin")).toString().equals("0")) {
            if(!weekWorkTimeHour.equals("-")) {
                weekWorkTimeHour = weekWorkTimeHour + " " + Objects.requireNonNull(workTimePerWeekItem.get("weekWorkTimeMin")).toString() + "분";
            } else {
                weekWorkTimeHour = Objects.requireNonNull(workTimePerWeekItem.get("weekWorkTimeMin")).toString() + "분";
            }
        }


        // Weekly overtime follows the same rules as weekly work time.
        if(!Objects.requireNonNull(workTimePerWeekItem.get("weekOverTimeHour")).toString().equals("0")) {
            weekOverTimeHour = Objects.requireNonNull(workTimePerWeekItem.get("weekOverTimeHour")).toString() + "시간";
        } else { weekOverTimeHour = "-"; }

        if(!Objects.requireNonNull(workTimePerWeekItem.get("weekOverTimeMin")).toString().equals("0")) {
            if(!weekOverTimeHour.equals("-")) {
                weekOverTimeHour = weekOverTimeHour + " " + Objects.requireNonNull(workTimePerWeekItem.get("weekOverTimeMin")).toString() + "분";
            } else {
                weekOverTimeHour = Objects.requireNonNull(workTimePerWeekItem.get("weekOverTimeMin")).toString() + "분";
            }
        }


        // The trailing "  /" separates the work total from the overtime text shown beside it.
        txtWorkTimeHourMin.setText(weekWorkTimeHour + "  /");
        txtOverTimeHourMin.setText(weekOverTimeHour);


        // The values are parsed as float and widened to double. The week bar compares worked plus
        // overtime hours against allowed work plus allowed overtime: 45 worked out of 52 allowed
        // gives 86.5, which the int cast truncates to 86.
        double availWorkTime = Float.parseFloat(Objects.requireNonNull(userWorkStateInfoItem.get("availWorkTime")).toString())
                + Float.parseFloat(Objects.requireNonNull(userWorkStateInfoItem.get("availOverTime")).toString());
        double weekWorkTime = Float.parseFloat(Objects.requireNonNull(workTimePerWeekItem.get("weekWorkTime")).toString())
                + Float.parseFloat(Objects.requireNonNull(workTimePerWeekItem.get("weekOverTime")).toString());
        double weekWorkTimeRate = (weekWorkTime / availWorkTime) * 100;


        progressBarWeekTime.setProgress((int)weekWorkTimeRate);


        String avgWeekWorkTimeHour;

        // The monthly average uses the same hour/minute rules as the weekly totals.
        if(!Objects.requireNonNull(avgWorkTimePerWeekItem.get("avgWorkTimeHour")).toString().equals("0")) {
            avgWeekWorkTimeHour = Objects.requireNonNull(avgWorkTimePerWeekItem.get("avgWorkTimeHour")).toString() + "시간";
        } else { avgWeekWorkTimeHour = "-"; }

        if(!Objects.requireNonNull(avgWorkTimePerWeekItem.get("avgWorkTimeMin")).toString().equals("0")) {
            if(!avgWeekWorkTimeHour.equals("-")) {
                avgWeekWorkTimeHour = avgWeekWorkTimeHour + " " + Objects.requireNonNull(avgWorkTimePerWeekItem.get("avgWorkTimeMin")).toString() + "분";
            } else {
                avgWeekWorkTimeHour = Objects.requireNonNull(avgWorkTimePerWeekItem.get("avgWorkTimeMin")).toString() + "분";
            }
        }


        txtAvgWeekWorkTimeHourMin.setText(avgWeekWorkTimeHour);


        // The average bar compares against availWorkTime alone, without overtime: an average of 36
        // out of 40 gives 90.
        double availAvgWorkTime = Float.parseFloat(Objects.requireNonNull(userWorkStateInfoItem.get("availWorkTime")).toString());
        double avgWeekWorkTime = Float.parseFloat(Objects.requireNonNull(avgWorkTimePerWeekItem.get("avgWorkTime")).toString());
        double avgWeekWorkTimeRate = (avgWeekWorkTime / availAvgWorkTime) * 100;

        progressBarAvgWeekTime.setProgress((int)avgWeekWorkTimeRate);

    }


    @SuppressLint("LogNotTimber")
    @Override
    public void onResume() {

        // Lifecycle events here and in the methods below are logged at error level under TAG.
        Log.e(TAG, "onResume of Fragment");

        super.onResume();

        // A new task is started on every resume, so the data is refetched each time the fragment
        // comes back into view. The company ID and phone number reach apiUserWorkState as
        // params[0] and params[1].
        new UserWorkStateTask().execute(userInfo.getCompanyID(), userInfo.getUserHP());


    }


    @SuppressLint("LogNotTimber")
    @Override
    public void onStop() {

        Log.e(TAG, "OnStop of Fragment");

        super.onStop();
    }


    @SuppressLint("LogNotTimber")
    @Override
    public void onPause() {

        Log.e(TAG, "OnPause of Fragment");

        super.onPause();
    }


    @SuppressLint("LogNotTimber")
    @Override
    public void onDestroy() {

        Log.e(TAG, "OnDestroy of Fragment");

        super.onDestroy();

    }




    @SuppressLint("StaticFieldLeak")
    public class UserWorkStateTask extends HttpUtils.ThreadTask<String, Boolean> {

        @Override
        protected void onPreExecute() {

        }


        @Override
        protected Boolean doInBackground(String...params) {

            mUserWorkState = new apiUserWorkState(context, params);
            return mUserWorkState.httpRequest(0);
        }


        @Override
        protected void onPostExecute(Boolean result) {

            // When the request reports false, nothing is shown and the screen keeps its earlier
            // content.
            if (result) {

                // parserJSON must run before the result code and the list items are read.
                mUserWorkState.parserJSON();

                if (mUserWorkState.getResultCode().equals("OK")) {

                    // A workDate of "-" means no schedule exists, so a dialog is shown and neither
                    // preferences nor the screen are changed.
                    if(Objects.requireNonNull(mUserWorkState.getListItem().get("workDate")).toString().equals("-")) {
                        alertDialog = new AlertCustomDialog(context, "근무스케줄 정보가 존재하지 않습니다.\n근무스케줄을 생성해 주세요", 0.0F);
                        alertDialog.show();
                    } else {

                        // All four parts are stored before doUISetting runs, because doUISetting
                        // reads them back from preferences.
                        ObjectUtils.setUserWorkStateInfoItemPref(context, mUserWorkState.getListItem());

                        ObjectUtils.setAvgWorkTimePerWeekItemPref(context, mUserWorkState.getAvgWorkTimePerWeekItem());
                        ObjectUtils.setWorkTimePerWeekItemPref(context, mUserWorkState.getWorkTimePerWeekItem());
                        ObjectUtils.setWeekWorkListItemPref(context, mUserWorkState.getWeekWorkListItem());

                        userWorkStateInfoItem = ObjectUtils.getUserWorkStateInfoItemPref(context);

                        doUISetting();

                    }

                } else if (mUserWorkState.getResultCode().equals("NOK")) {
                    // The server's reason text is shown as is; result codes other than "OK" and
                    // "NOK" produce no reaction.
                    alertDialog = new AlertCustomDialog(context, mUserWorkState.getResultReason(), 0.0F);
                    alertDialog.show();
                }

            }

        }

    }

}
