/*
 * Shows a user's work records for a chosen period and opens a detail screen when a record is
 * tapped. onCreateView wires the date controls, loads the stored user profile, sets defaults (the
 * current month, and range mode covering the last seven days) and runs a first search. doSearch
 * passes the phone number, search mode and period strings to UserWorkListTask, which calls the
 * work-list API off the main thread and, on success, fills the shared adapter from the parsed rows
 * before attaching it to the list. The mode, month and range fields are written by the switch and
 * pickers and are read only when a search starts.
 */
package kr.co.melnozo.sewageApp;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import kr.co.melnozo.sewageApp.adapter.report.UserWorkListAdapter;
import kr.co.melnozo.sewageApp.adapter.user.UserInfoItem;
import kr.co.melnozo.sewageApp.api.report.apiUserWorkList;
import kr.co.melnozo.sewageApp.dialog.AlertCustomDialog;
import kr.co.melnozo.sewageApp.dialog.YearMonthPickerDialog;
import kr.co.melnozo.sewageApp.utils.HttpUtils;
import kr.co.melnozo.sewageApp.utils.ObjectUtils;

/**
 * Registers itself with the hosting MenuActivity as the back-press listener, so the activity must
 * be a MenuActivity.
 */
public class UserWorkListFragment extends Fragment implements MenuActivity.OnBackPressedListener
{
    /**
     * Static and assigned from getActivity() in each onCreateView, so it points at the activity of
     * the most recently created view; the date pickers and the background task both use it.
     */
    private static Context context;

    /**
     * Filled from stored preferences the first time a view is created; doSearch reads the phone
     * number from it.
     */
    private UserInfoItem userInfo = null;
    /**
     * Created lazily by doSearch and reused across searches, so list contents are replaced by
     * clearItem/addItem rather than by swapping adapters.
     */
    private UserWorkListAdapter mUserWorkListAdapter = null;
    /**
     * Written in the background thread by doInBackground and read in onPostExecute, so it carries
     * the response from one phase of the task to the other.
     */
    private apiUserWorkList mUserWorkList = null;

    private ListView mListView;
    /**
     * Display fields only; the values actually sent are mFromDate and mToDate.
     */
    private EditText editFromDT, editToDT;
    private TextView txtSearchDT;
    /**
     * Checked selects month mode and unchecked selects date-range mode; the listener keeps the two
     * sets of controls mutually enabled or disabled.
     */
    private Switch switchSearch;
    private Button btnSearch;
    private ImageView imgCalender;

    /**
     * Request parameters as sent to the API: mSearchMode is "00001" or "00002", mYearMonth is
     * yyyyMM, and mFromDate and mToDate are yyyyMMdd, with no separators in any of them.
     */
    private String mSearchMode, mYearMonth, mFromDate, mToDate;
    private AlertCustomDialog alertDialog;

    final String TAG = "melnozo.co.kr";

    /**
     * Only logs; no navigation or state change happens on back press here.
     */
    @Override
    public void onBack() {
        Log.e(TAG, "onBack()");
    }

    /**
     * Throws ClassCastException if the fragment is attached to any activity other than
     * MenuActivity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.e(TAG, "UserWorkListFragment :: onAttach()");

        ((MenuActivity) context).setOnBackPressedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it to the container; the fragment manager adds
        // it.
        View view = inflater.inflate(R.layout.fragment_user_worklist, container, false);

        context = getActivity();
        // Captured once, so both range pickers open on the day the view was created, not on the
        // currently selected date.
        Calendar calendar = Calendar.getInstance();

        mListView = view.findViewById(R.id.listView);
        mListView.setOnItemClickListener((parent, itemView, position, id) -> {
            // Rows whose commute ID is "-" cannot be opened; for any other row every field of the
            // item is copied into the arguments under the same key names the detail fragment
            // reads.
            if (!mUserWorkListAdapter.getItem(position).getCommuteID().equals("-")) {
                Bundle bundle = new Bundle();
                bundle.putString("commuteID", mUserWorkListAdapter.getItem(position).getCommuteID());
                bundle.putString("workDate", mUserWorkListAdapter.getItem(position).getWorkDate());
                bundle.putString("workYYMM", mUserWorkListAdapter.getItem(position).getWorkYYMM());
                bundle.putString("weekNum", mUserWorkListAdapter.getItem(position).getWeekNum());
                bundle.putString("weekDay", mUserWorkListAdapter.getItem(position).getWeekDay());
                bundle.putString("weekDayName", mUserWorkListAdapter.getItem(position).getWeekDayName());
                bundle.putString("workTypeName", mUserWorkListAdapter.getItem(position).getWorkTypeName());
                bundle.putString("workStateName", mUserWorkListAdapter.getItem(position).getWorkStateName());
                bundle.putString("workState", mUserWorkListAdapter.getItem(position).getWorkState());
                bundle.putString("holidayCode", mUserWorkListAdapter.getItem(position).getHolidayCode());
                bundle.putString("holidayName", mUserWorkListAdapter.getItem(position).getHolidayName());
                bundle.putString("planStartTime", mUserWorkListAdapter.getItem(position).getPlanStartTime());
                bundle.putString("planEndTime", mUserWorkListAdapter.getItem(position).getPlanEndTime());
                bundle.putString("planTimeHour", mUserWorkListAdapter.getItem(position).getPlanTimeHour());
                bundle.putString("planTimeMin", mUserWorkListAdapter.getItem(position).getPlanTimeMin());
                bundle.putString("workStartTime", mUserWorkListAdapter.getItem(position).getWorkStartTime());
                bundle.putString("workEndTime", mUserWorkListAdapter.getItem(position).getWorkEndTime());
                bundle.putString("workTimeHour", mUserWorkListAdapter.getItem(position).getWorkTimeHour());
                bundle.putString("workTimeMin", mUserWorkListAdapter.getItem(position).getWorkTimeMin());
                bundle.putString("mealTimeHour", mUserWorkListAdapter.getItem(position).getMealTimeHour());
                bundle.putString("mealTimeMin", mUserWorkListAdapter.getItem(position).getMealTimeMin());
                bundle.putString("restTimeHour", mUserWorkListAdapter.getItem(position).getRestTimeHour());
                bundle.putString("restTimeMin", mUserWorkListAdapter.getItem(position).getRestTimeMin());
                bundle.putString("overStartDT", mUserWorkListAdapter.getItem(position).getOverStartDT());
                bundle.putString("overStartTime", mUserWorkListAdapter.getItem(position).getOverStartTime());
                bundle.putString("overEndDT", mUserWorkListAdapter.getItem(position).getOverEndDT());
                bundle.putString("overEndTime", mUserWorkListAdapter.getItem(position).getOverEndTime());
                bundle.putString("overTimeHour", mUserWorkListAdapter.getItem(position).getOverTimeHour());
                bundle.putString("overTimeMin", mUserWorkListAdapter.getItem(position).getOverTimeMin());
                bundle.putString("restOverTimeHour", mUserWorkListAdapter.getItem(position).getRestOverTimeHour());
                bundle.putString("restOverTimeMin", mUserWorkListAdapter.getItem(position).getRestOverTimeMin());
                bundle.putString("nightShiftStartDT", mUserWorkListAdapter.getItem(position).getNightShiftStartDT());
                bundle.putString("nightShiftStartTime", mUserWorkListAdapter.getItem(position).getNightShiftStartTime());
                bundle.putString("nightShiftEndDT", mUserWorkListAdapter.getItem(position).getNightShiftEndDT());
                bundle.putString("nightShiftEndTime", mUserWorkListAdapter.getItem(position).getNightShiftEndTime());
                bundle.putString("nightShiftTimeHour", mUserWorkListAdapter.getItem(position).getNightShiftTimeHour());
                bundle.putString("nightShiftTimeMin", mUserWorkListAdapter.getItem(position).getNightShiftTimeMin());
                bundle.putString("restNightShiftTimeHour", mUserWorkListAdapter.getItem(position).getRestNightShiftTimeHour());
                bundle.putString("restNightShiftTimeMin", mUserWorkListAdapter.getItem(position).getRestNightShiftTimeMin());
                bundle.putString("realWorkTimeHour", mUserWorkListAdapter.getItem(position).getRealWorkTimeHour());
                bundle.putString("realWorkTimeMin", mUserWorkListAdapter.getItem(position).getRealWorkTimeMin());

                // The detail fragment receives all of its data through these arguments rather than
                // fetching the record again.
                Fragment fragment = new UserWorkDetailViewFragment();
                fragment.setArguments(bundle);

                // Replaces the content area without calling addToBackStack, so this list is not
                // kept as a back-stack entry.
                FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.content_fragment_layout, fragment);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                fragmentTransaction.commit();
            }
        });

        /* EditTextViews */
        editFromDT = view.findViewById(R.id.editFromDate);
        // Each tap builds a new DatePickerDialog and shows it; nothing changes until the user
        // confirms a date.
        editFromDT.setOnClickListener(v -> new DatePickerDialog(context,
                (datePicker, year, monthOfYear, dayOfMonth) -> {
                    // DatePickerDialog reports a 0-based month, hence the +1: month index 0 with
                    // day 5 gives "-01-05" on screen and "0105" at the end of mFromDate.
                    editFromDT.setText(String.format(Locale.KOREA, "%04d-%02d-%02d", year, monthOfYear+1, dayOfMonth));
                    // Stored separately from the field text so the request gets the compact
                    // yyyyMMdd form without parsing what is displayed.
                    mFromDate = String.format(Locale.KOREA, "%04d%02d%02d", year, monthOfYear+1, dayOfMonth);
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
        );

        // Same handling as the start date, but it writes mToDate.
        editToDT = view.findViewById(R.id.editToDate);
        editToDT.setOnClickListener(v -> new DatePickerDialog(context,
                (datePicker, year, monthOfYear, dayOfMonth) -> {
                    editToDT.setText(String.format(Locale.KOREA, "%04d-%02d-%02d", year, monthOfYear+1, dayOfMonth));
                    mToDate = String.format(Locale.KOREA, "%04d%02d%02d", year, monthOfYear+1, dayOfMonth);
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
        );

        /* Switch Button */
        txtSearchDT = view.findViewById(R.id.txtSearchDT);
        switchSearch = view.findViewById(R.id.switchSearch);
        // Called before the listener is attached, so it fires no callback; the default mode is
        // applied explicitly further down.
        switchSearch.setChecked(false);
        // imgCalender is assigned a few lines later, but this listener runs only on user toggles,
        // by which time the field is set.
        switchSearch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                // Month mode: only the month text and calendar icon accept input, and the range
                // fields are locked.
                mSearchMode = "00001";
                txtSearchDT.setEnabled(true);
                imgCalender.setEnabled(true);
                editFromDT.setEnabled(false);
                editToDT.setEnabled(false);
            }
            else {
                // Range mode: the reverse of month mode, enabling the two date fields.
                mSearchMode = "00002";
                txtSearchDT.setEnabled(false);
                imgCalender.setEnabled(false);
                editFromDT.setEnabled(true);
                editToDT.setEnabled(true);
            }
        });

        imgCalender = view.findViewById(R.id.imgCalender);
        imgCalender.setOnClickListener(v -> {
            // The month picker reports back through dateSetListener, which updates mYearMonth and
            // the month text.
            YearMonthPickerDialog dialog = new YearMonthPickerDialog();
            dialog.setListener(dateSetListener);

            FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
            dialog.show(fragmentManager, "YearMonthPicker");
        });

        /* Search button */
        btnSearch =  view.findViewById(R.id.btnSearch);
        ObjectUtils.setColorStateList(btnSearch, ContextCompat.getColor(context, android.R.color.white), btnSearch.getCurrentTextColor());
        btnSearch.setOnClickListener(v -> {
            // Searches with whatever mode and period are currently stored; the fields are not
            // re-read from the screen.
            doSearch();
        });

        /* Get Profile Info */
        if (ObjectUtils.isEmpty(userInfo)) {
            // Loaded only when the field is still empty, so a view recreated on the same instance
            // reuses the profile it already has.
            userInfo = new UserInfoItem();
            userInfo = ObjectUtils.getUserInfoItemPref(context);
        }

        /* Default Setting */
        DateFormat dateFormatYM = new SimpleDateFormat("yyyy-MM", Locale.KOREA);
        Date date = new Date(System.currentTimeMillis());

        // The month is shown as yyyy-MM, and removing the dash gives the 6-character yyyyMM form
        // that doSearch cuts with substring(0,6).
        txtSearchDT.setText(dateFormatYM.format(date));
        mYearMonth = dateFormatYM.format(date).replace("-","");

        DateFormat dateFormatYMD = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
        // DAY_IN_MILLIS * 7 is 604,800,000 ms, subtracted from the current time to get the start
        // of the range.
        Date dateE = new Date(System.currentTimeMillis());
        // The range defaults to the last seven days.
        Date dateS = new Date(dateE.getTime() - (DateUtils.DAY_IN_MILLIS * 7));

        editFromDT.setText(dateFormatYMD.format(dateS));
        // Removing the dashes turns the 10-character yyyy-MM-dd text into the 8-character yyyyMMdd
        // request value.
        mFromDate = dateFormatYMD.format(dateS).replace("-","");

        editToDT.setText(dateFormatYMD.format(dateE));
        mToDate = dateFormatYMD.format(dateE).replace("-","");

        // Matches the unchecked switch state set above: range mode with only the date fields
        // enabled.
        mSearchMode = "00002";
        txtSearchDT.setEnabled(false);
        imgCalender.setEnabled(false);
        editFromDT.setEnabled(true);
        editToDT.setEnabled(true);

        // Runs last, after userInfo and all four period fields are set, because doSearch reads
        // each of them.
        doSearch();

        return view;
    }

    /**
     * Receives the picked year and month from YearMonthPickerDialog; the day argument is not used.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            Log.d(TAG, "year = " + year + ", month = " + month + ", day = " + dayOfMonth + "1");
            // The month is formatted exactly as passed in, with no +1 applied, unlike the range
            // pickers.
            txtSearchDT.setText(String.format(Locale.KOREA, "%04d-%02d", year, month));
            // mYearMonth keeps the yyyyMM form that the request expects.
            mYearMonth = String.format(Locale.KOREA, "%04d%02d", year, month);
        }
    };

    /**
     * Each search creates a new task; results are applied on the main thread in onPostExecute.
     */
    public class UserWorkListTask extends HttpUtils.ThreadTask<String, Boolean>
    {
        @Override
        protected Boolean doInBackground(String... params) {
            // The parameter order is fixed by doSearch: phone, search mode, year-month, from-date,
            // to-date.
            mUserWorkList = new apiUserWorkList(context, params);
            // The returned flag says whether the HTTP request succeeded; the body is parsed later,
            // in onPostExecute.
            return mUserWorkList.httpRequest(0);
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // A failed request leaves the adapter as doSearch cleared it and shows a not-found
            // alert; a successful one is parsed even if the result code is not "OK".
            if (result) {
                mUserWorkListAdapter.clearItem();
                // Parsing happens here on the main thread; getResultCode and getListItem reflect
                // only what this call produced.
                mUserWorkList.parserJSON();

                // Any result code other than "OK" leaves the list empty without an alert.
                if (mUserWorkList.getResultCode().equals("OK")) {
                    List<Map<String, Object>> item_list = mUserWorkList.getListItem();

                    for (int cnt = 0; cnt < item_list.size(); cnt++) {
                        // Values are passed by position, so their order must match addItem's
                        // parameters; each key must be present and non-null, or requireNonNull
                        // throws and the whole fill stops.
                        mUserWorkListAdapter.addItem(
                                Objects.requireNonNull(item_list.get(cnt).get("swgId")).toString(),
                                Objects.requireNonNull(item_list.get(cnt).get("workYYMM")).toString(),
                                Objects.requireNonNull(item_list.get(cnt).get("weekNum")).toString(),
                                Objects.requireNonNull(item_list.get(cnt).get("weekDay")).toString(),
                                Objects.requireNonNull(item_list.get(cnt).get("weekDayName")).toString(),
                                Objects.requireNonNull(item_list.get(cnt).get("workDate")).toString(),
                                Objects.requireNonNull(item_list.get(cnt).get("workTypeName")).toString(),
                                Objects.requireNonNull(item_list.get(cnt).get("workStateName")).toString(),
                                Objects.requireNonNull(item_list.get(cnt).get("workState")).toString(),
                                Objects.requireNonNull(item_list.get(cnt).get("holidayCode")).toString(),
                                Objects.requireNonNull(item_list.get(cnt).get("holidayName")).toString(),
                                Objects.requireNonNull(item_list.get(cnt).get("planStartTime")).toString(),
                                Objects.requireNonNull(item_list.get(cnt).get("planEndTime")).toString(),
                                Objects.requireNonNull(item_list.get(cnt).get("planTimeHour")).toString(),
                                Objects.requireNonNull(item_list.get(cnt).get("planTimeMin")).toString(),
                                Objects.requireNonNull(item_list.get(cnt).get("workStartTime")).toString(),
                                Objects.requireNonNull(item_list.get(cnt).get("workEndTime")).toString(),
                                Objects.requireNonNull(item_list.get(cnt).get("workTimeHour")).toString(),
                                Objects.requireNonNull(item_list.get(cnt).get("workTimeMin")).toString(),
                                Objects.requireNonNull(item_list.get(cnt).get("mealTimeHour")).toString(),
                                Objects.requireNonNull(item_list.get(cnt).get("mealTimeMin")).toString(),
                                Objects.requireNonNull(item_list.get(cnt).get("restTimeHour")).toString(),
                                Objects.requireNonNull(item_list.get(cnt).get("restTimeMin")).toString(),
                                Objects.requireNonNull(item_list.get(cnt).get("overStartDT")).toString(),
                                Objects.requireNonNull(item_list.get(cnt).get("overStartTime")).toString(),
                                Objects.requireNonNull(item_list.get(cnt).get("overEndDT")).toString(),
                                Objects.requireNonNull(item_list.get(cnt).get("overEndTime")).toString(),
                                Objects.requireNonNull(item_list.get(cnt).get("overTimeHour")).toString(),
                                Objects.requireNonNull(item_list.get(cnt).get("overTimeMin")).toString(),
                                Objects.requireNonNull(item_list.get(cnt).get("restOverTimeHour")).toString(),
                                Objects.requireNonNull(item_list.get(cnt).get("restOverTimeMin")).toString(),
                                Objects.requireNonNull(item_list.get(cnt).get("nightShiftStartDT")).toString(),
                                Objects.requireNonNull(item_list.get(cnt).get("nightShiftStartTime")).toString(),
                                Objects.requireNonNull(item_list.get(cnt).get("nightShiftEndDT")).toString(),
                                Objects.requireNonNull(item_list.get(cnt).get("nightShiftEndTime")).toString(),
                                Objects.requireNonNull(item_list.get(cnt).get("nightShiftTimeHour")).toString(),
                                Objects.requireNonNull(item_list.get(cnt).get("nightShiftTimeMin")).toString(),
                                Objects.requireNonNull(item_list.get(cnt).get("restNightShiftTimeHour")).toString(),
                                Objects.requireNonNull(item_list.get(cnt).get("restNightShiftTimeMin")).toString(),
                                Objects.requireNonNull(item_list.get(cnt).get("realWorkTimeHour")).toString(),
                                Objects.requireNonNull(item_list.get(cnt).get("realWorkTimeMin")).toString()
                        );
                    }
                }
            } else {
                // The alert is kept in a field, so a later failure replaces the reference to the
                // previous dialog.
                alertDialog = new AlertCustomDialog(context, getString(R.string.alert_not_found_str), 0.f);
                alertDialog.show();
            }

            // Setting the adapter in both branches makes the list show the current contents,
            // including an empty list after a failure.
            mListView.setAdapter(mUserWorkListAdapter);
            mListView.setBackgroundResource(R.drawable.listview_shape);
        }
    }

    /**
     * Clearing before the request empties the list at once; onPostExecute clears again before
     * adding rows.
     */
    private void doSearch() {
        if (ObjectUtils.isEmpty(mUserWorkListAdapter)) {
            mUserWorkListAdapter = new UserWorkListAdapter();
        }
        mUserWorkListAdapter.clearItem();

        // substring(0,6) throws StringIndexOutOfBoundsException if mYearMonth has fewer than six
        // characters; the period values are sent in both modes, and the mode code tells the server
        // which pair applies.
        new UserWorkListTask().execute(userInfo.getUserHP(), mSearchMode, mYearMonth.substring(0,6), mFromDate, mToDate);
    }

}
