/*
 * Shows one user's work statistics either for a chosen month or for a from/to date range, chosen
 * with a switch. onCreateView wires a month picker, two day pickers and the switch. It then seeds
 * the month with the current month, the range with the last seven days and the mode with month
 * search, and starts a search. The pickers only update stored values. doSearch clears the adapter
 * and sends the mode, the month and both range dates to UserWorkStaticTask together. Each task
 * keeps its own request, and onPostExecute turns every returned row into sixteen label/value
 * entries or shows an alert, then binds the adapter to the list.
 */
package kr.co.melnozo.sewageApp;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import kr.co.melnozo.sewageApp.adapter.report.UserWorkStaticAdapter;
import kr.co.melnozo.sewageApp.adapter.user.UserInfoItem;
import kr.co.melnozo.sewageApp.api.report.apiUserWorkStatic;
import kr.co.melnozo.sewageApp.dialog.AlertCustomDialog;
import kr.co.melnozo.sewageApp.dialog.YearMonthPickerDialog;
import kr.co.melnozo.sewageApp.utils.HttpUtils;
import kr.co.melnozo.sewageApp.utils.ObjectUtils;
import kr.co.melnozo.sewageApp.utils.TimeUtils;

public class UserWorkStaticListFragment extends Fragment implements MenuActivity.OnBackPressedListener{

    final String TAG = "company.example";

    /**
     * Static, so every instance shares it. It is set to the host activity in onCreateView and used
     * by the day pickers, the request and the alert dialogs.
     */
    private static Context context;
    private ListView mListView;

    private Switch switchSearch;

    private EditText editFromDT;
    private EditText editToDT;

    private TextView txtSearchDT;
    private ImageView imgCalender;
    private Button btnSearch;

    /**
     * Created on the first search and reused for every later one.
     */
    private UserWorkStaticAdapter           mUserWorkStaticAdapter     = null;
    /**
     * Assigned only in onPostExecute, from the task whose reply is being handled, so it refers to
     * the request behind the list currently shown.
     */
    private apiUserWorkStatic               mUserWorkStatic            = null;
    private AlertCustomDialog               alertDialog;

    private UserInfoItem userInfo = null;

    /**
     * Stored as digits only: "yyyyMM" for the month and "yyyyMMdd" for both range ends. All of
     * them are sent on every search, whatever the mode.
     */
    private String mYearMonth;
    private String mFromDate;
    private String mToDate;
    private String mSearchMode; // 00001 : 월 선택, 00002 : 기간 선택

    /**
     * A back press only logs here and does nothing else.
     */
    @Override
    public void onBack() {
        Log.e(TAG,"onBack()");
    }

    /**
     * The cast requires the host to be a MenuActivity. Any other host throws ClassCastException
     * before the view is built.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Log.e(TAG,"onAttach()");
        ((MenuActivity)context).setOnBackPressedListener(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Captured once per view creation, so both day pickers open at this date rather than at
        // the date already chosen.
        final Calendar calendar = Calendar.getInstance();

        View view = inflater.inflate(R.layout.fragment_work_static, container, false);

        context = getActivity();

        mListView = view.findViewById(R.id.listView);
        mListView.setOnItemClickListener((parent, itemView, position, id) -> {

        });

        editFromDT = view.findViewById(R.id.editFromDate);
        // The field shows the date with dashes, while mFromDate keeps it without them. DatePicker
        // months start at 0, so month+1 is needed: month 0 and day 5 give "-01-05" on screen and
        // "0105" after the stored year.
        editFromDT.setOnClickListener(v -> {
            DatePickerDialog pickerDialog = new DatePickerDialog(context,
                    (datePicker, year, month, dayOfMonth) -> {
                        editFromDT.setText(
                                String.format(Locale.KOREA,"%04d-%02d-%02d",year,month+1,dayOfMonth)
                        );
                        mFromDate = String.format(Locale.KOREA,"%04d%02d%02d",year,month+1,dayOfMonth);
                    }, calendar.get(Calendar.YEAR)
                    ,calendar.get(Calendar.MONTH)
                    ,calendar.get(Calendar.DAY_OF_MONTH)
            );
            pickerDialog.show();
        });

        editToDT = view.findViewById(R.id.editToDate);
        // Handled the same way as the from-date picker, but writes editToDT and mToDate.
        editToDT.setOnClickListener(v -> {
            DatePickerDialog pickerDialog = new DatePickerDialog(context,
                    (datePicker, year, month, dayOfMonth) -> {
                        editToDT.setText(
                                String.format(Locale.KOREA,"%04d-%02d-%02d",year,month+1,dayOfMonth)
                        );
                        mToDate = String.format(Locale.KOREA,"%04d%02d%02d",year,month+1,dayOfMonth);
                    }, calendar.get(Calendar.YEAR)
                    ,calendar.get(Calendar.MONTH)
                    ,calendar.get(Calendar.DAY_OF_MONTH)
            );
            pickerDialog.show();
        });

        txtSearchDT = view.findViewById(R.id.txtSearchDT);

        switchSearch = view.findViewById(R.id.switchSearch);
        // Called before the listener is attached, so it triggers no listener. The initial mode and
        // enabled states are therefore set by hand further down.
        switchSearch.setChecked(true);
        // Turning the switch on selects month search and enables only the month text and icon.
        // Turning it off selects range search and enables only the two date fields. The listener
        // runs only on later user toggles, and by then imgCalender has been assigned below.
        switchSearch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if(isChecked) {
                mSearchMode = "00001";
                //월 선택
                txtSearchDT.setEnabled(true);
                imgCalender.setEnabled(true);

                editFromDT.setEnabled(false);
                editToDT.setEnabled(false);

            } else {
                mSearchMode = "00002";
                //기간 선택
                txtSearchDT.setEnabled(false);
                imgCalender.setEnabled(false);

                editFromDT.setEnabled(true);
                editToDT.setEnabled(true);

            }
        });

        imgCalender = view.findViewById(R.id.imgCalender);
        // The month picker only updates the shown and stored month. Nothing is searched until the
        // button is pressed.
        imgCalender.setOnClickListener(v -> {
            YearMonthPickerDialog pickerDialog = new YearMonthPickerDialog();
            pickerDialog.setListener(dateSetListener);
            pickerDialog.show(requireActivity().getSupportFragmentManager(),"YearMonthPicker");
        });

        btnSearch   = view.findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(v -> doSearch());

        // Loaded from preferences only while it is still empty, so a recreated view keeps the same
        // user object.
        if(ObjectUtils.isEmpty(userInfo)) {
            userInfo = new UserInfoItem();
            userInfo = ObjectUtils.getUserInfoItemPref(context);
        }

        // 현재 월 표시 처리
        SimpleDateFormat monthSdf = new SimpleDateFormat("yyyy-MM", Locale.KOREA);
        Date currentTime = new Date(System.currentTimeMillis());
        String currentMonth = monthSdf.format(currentTime);

        txtSearchDT.setText(currentMonth);
        // Removing the dash turns the shown "yyyy-MM" into the "yyyyMM" form used in the request.
        mYearMonth = currentMonth.replace("-","");

        // 현재 기간(일) 표시 처리
        SimpleDateFormat daySdf = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);

        Date rangeEnd = new Date(System.currentTimeMillis());
        // Seven days is 7 × 86,400,000 = 604,800,000 ms, which fits in an int. The range therefore
        // starts at the same clock time one week earlier, so a to-date on the 10th gives a
        // from-date on the 3rd.
        Date rangeStart = new Date(rangeEnd.getTime()-(7*(1000 * 60 * 60 * 24)));
        String fromDate = daySdf.format(rangeStart);
        String toDate = daySdf.format(rangeEnd);

        editFromDT.setText(fromDate);
        // Both range ends are stored without dashes, in the same "yyyyMMdd" form the day pickers
        // write.
        mFromDate   = fromDate.replace("-","");
        editToDT.setText(toDate);
        mToDate     = toDate.replace("-","");

        // Matches the checked switch above, because setChecked ran before the listener existed and
        // so set no mode.
        mSearchMode = "00001";

        txtSearchDT.setEnabled(true);
        imgCalender.setEnabled(true);

        editFromDT.setEnabled(false);
        editToDT.setEnabled(false);

        // The first search runs immediately for the current month.
        doSearch();

        return view;
    }

    /**
     * Clearing first drops the previous search's entries before the new reply arrives.
     */
    private void doSearch() {
        if(ObjectUtils.isEmpty(mUserWorkStaticAdapter)) {
            mUserWorkStaticAdapter = new UserWorkStaticAdapter();
        }
        mUserWorkStaticAdapter.clearItem();

        // The arguments reach the request positionally as the strings array: company ID, phone
        // number, mode, month, from-date, to-date. Reordering them changes what the request
        // receives.
        new UserWorkStaticTask().execute(
                userInfo.getCompanyID(),
                userInfo.getUserHP(),
                mSearchMode,
                mYearMonth,
                mFromDate,
                mToDate
        );
    }

    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            Log.d(TAG,"year = "+year+", month = "+month+", day = "+dayOfMonth+"1");
            // Shown as "yyyy-MM" and stored as "yyyyMM", with the month value used exactly as the
            // picker passes it.
            txtSearchDT.setText(String.format(Locale.KOREA,"%04d-%02d",year,month));
            mYearMonth = String.format(Locale.KOREA,"%04d%02d",year,month);
        }
    };

    /**
     * An inner, non-static class, so onPostExecute can use the fragment's views, its adapter,
     * getString and isAdded().
     */
    @SuppressLint("StaticFieldLeak")
    public class UserWorkStaticTask extends HttpUtils.ThreadTask<String, Boolean> {
        /**
         * The request belonging to this task alone. It is set in doInBackground and read in
         * onPostExecute.
         */
        private apiUserWorkStatic request;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(String... strings) {

            // Kept in the task so onPostExecute parses the same response this request received,
            // even when a later search has started meanwhile.
            request = new apiUserWorkStatic(context, strings);

            return request.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (!isAdded()) return;   // the screen was left before the reply came
            // From here on, the fragment field refers to the request whose reply is being shown.
            mUserWorkStatic = request;
            // true means the HTTP exchange succeeded. Only then is the reply parsed and its result
            // code checked.
            if(result) {

                // Cleared again so that only this reply's entries end up in the adapter.
                mUserWorkStaticAdapter.clearItem();

                mUserWorkStatic.parserJSON();

                // Only "OK" fills the list and only "NOK" shows the server's reason. Other codes
                // leave the list empty with no alert.
                if (mUserWorkStatic.getResultCode().equals("OK")) {

                    List<Map<String,Object>> tmpList = mUserWorkStatic.getListItem();

                    // Each returned row adds sixteen consecutive label/value entries, so two rows
                    // give 32 entries. The labels come from string resources str1 to str16, in
                    // order.
                    for(int i = 0 ; i < tmpList.size() ; i++) {

                        // The day counts planDay, workDay and deemedWorkDay are shown as their raw
                        // text. Every other value comes from an hour field and a minute field
                        // through TimeUtils.getTimeHour, with false as the third argument.
                        // Objects.requireNonNull throws if any field is missing from the row.
                        mUserWorkStaticAdapter.addItem(getString(R.string.userworkstaticlistfragment_str1)
                                ,Objects.requireNonNull(tmpList.get(i).get("planDay")).toString()
                        );
                        mUserWorkStaticAdapter.addItem(getString(R.string.userworkstaticlistfragment_str2)
                                ,TimeUtils.getTimeHour(
                                        Objects.requireNonNull(tmpList.get(i).get("avgPlanDayTimeHour")).toString()
                                        ,Objects.requireNonNull(tmpList.get(i).get("avgPlanDayTimeMin")).toString()
                                        ,false
                                )
                        );
                        mUserWorkStaticAdapter.addItem(getString(R.string.userworkstaticlistfragment_str3)
                                ,TimeUtils.getTimeHour(
                                        Objects.requireNonNull(tmpList.get(i).get("avgPlanWeekTimeHour")).toString()
                                        ,Objects.requireNonNull(tmpList.get(i).get("avgPlanWeekTimeMin")).toString()
                                        ,false
                                )
                        );
                        mUserWorkStaticAdapter.addItem(getString(R.string.userworkstaticlistfragment_str4)
                                ,TimeUtils.getTimeHour(
                                        Objects.requireNonNull(tmpList.get(i).get("planTimeHour")).toString()
                                        ,Objects.requireNonNull(tmpList.get(i).get("planTimeMin")).toString()
                                        ,false
                                )
                        );
                        mUserWorkStaticAdapter.addItem(getString(R.string.userworkstaticlistfragment_str5)
                                ,Objects.requireNonNull(tmpList.get(i).get("workDay")).toString()
                        );
                        mUserWorkStaticAdapter.addItem(getString(R.string.userworkstaticlistfragment_str6)
                                ,TimeUtils.getTimeHour(
                                        Objects.requireNonNull(tmpList.get(i).get("workTimeHour")).toString()
                                        ,Objects.requireNonNull(tmpList.get(i).get("workTimeMin")).toString()
                                        ,false
                                )
                        );
                        mUserWorkStaticAdapter.addItem(getString(R.string.userworkstaticlistfragment_str7)
                                ,TimeUtils.getTimeHour(
                                        Objects.requireNonNull(tmpList.get(i).get("mealTimeHour")).toString()
                                        ,Objects.requireNonNull(tmpList.get(i).get("mealTimeMin")).toString()
                                        ,false
                                )
                        );
                        mUserWorkStaticAdapter.addItem(getString(R.string.userworkstaticlistfragment_str8)
                                ,TimeUtils.getTimeHour(
                                        Objects.requireNonNull(tmpList.get(i).get("restTimeHour")).toString()
                                        ,Objects.requireNonNull(tmpList.get(i).get("restTimeMin")).toString()
                                        ,false
                                )
                        );
                        mUserWorkStaticAdapter.addItem(getString(R.string.userworkstaticlistfragment_str9)
                                ,TimeUtils.getTimeHour(
                                        Objects.requireNonNull(tmpList.get(i).get("overTimeHour")).toString()
                                        ,Objects.requireNonNull(tmpList.get(i).get("overTimeMin")).toString()
                                        ,false
                                )
                        );
                        mUserWorkStaticAdapter.addItem(getString(R.string.userworkstaticlistfragment_str10)
                                ,TimeUtils.getTimeHour(
                                        Objects.requireNonNull(tmpList.get(i).get("restOverTimeHour")).toString()
                                        ,Objects.requireNonNull(tmpList.get(i).get("restOverTimeMin")).toString()
                                        ,false
                                )
                        );
                        mUserWorkStaticAdapter.addItem(getString(R.string.userworkstaticlistfragment_str11)
                                ,TimeUtils.getTimeHour(
                                        Objects.requireNonNull(tmpList.get(i).get("nightShiftHour")).toString()
                                        ,Objects.requireNonNull(tmpList.get(i).get("nightShiftMin")).toString()
                                        ,false
                                )
                        );
                        mUserWorkStaticAdapter.addItem(getString(R.string.userworkstaticlistfragment_str12)
                                ,TimeUtils.getTimeHour(
                                        Objects.requireNonNull(tmpList.get(i).get("restNightShiftHour")).toString()
                                        ,Objects.requireNonNull(tmpList.get(i).get("restNightShiftMin")).toString()
                                        ,false
                                )
                        );
                        mUserWorkStaticAdapter.addItem(getString(R.string.userworkstaticlistfragment_str13)
                                ,TimeUtils.getTimeHour(
                                        Objects.requireNonNull(tmpList.get(i).get("realWorkTimeHour")).toString()
                                        ,Objects.requireNonNull(tmpList.get(i).get("realWorkTimeMin")).toString()
                                        ,false
                                )
                        );
                        mUserWorkStaticAdapter.addItem(getString(R.string.userworkstaticlistfragment_str14)
                                ,TimeUtils.getTimeHour(
                                        Objects.requireNonNull(tmpList.get(i).get("avgWorkDayTimeHour")).toString()
                                        ,Objects.requireNonNull(tmpList.get(i).get("avgWorkDayTimeMin")).toString()
                                        ,false
                                )
                        );
                        mUserWorkStaticAdapter.addItem(getString(R.string.userworkstaticlistfragment_str15)
                                ,TimeUtils.getTimeHour(
                                        Objects.requireNonNull(tmpList.get(i).get("avgWorkWeekTimeHour")).toString()
                                        ,Objects.requireNonNull(tmpList.get(i).get("avgWorkWeekTimeMin")).toString()
                                        ,false
                                )
                        );
                        mUserWorkStaticAdapter.addItem(getString(R.string.userworkstaticlistfragment_str16)
                                ,Objects.requireNonNull(tmpList.get(i).get("deemedWorkDay")).toString()
                        );

                    }

                } else if (mUserWorkStatic.getResultCode().equals("NOK")) {

                    // The alert shows the reason text the server returned with the NOK code.
                    alertDialog = new AlertCustomDialog(context, mUserWorkStatic.getResultReason(), 0.0F);
                    alertDialog.show();

                }

            } else {
                //네트워크 통신 오류
                alertDialog = new AlertCustomDialog(context, getString(R.string.alert_not_found_str), 0.0F);
                alertDialog.show();
            }

            // Runs in every branch, so the list is bound again even after an error. It then shows
            // whatever the adapter holds, which is empty after a failure.
            mListView.setAdapter(mUserWorkStaticAdapter);
            mListView.setBackgroundResource(R.drawable.listview_shape);
        }

    }
}
