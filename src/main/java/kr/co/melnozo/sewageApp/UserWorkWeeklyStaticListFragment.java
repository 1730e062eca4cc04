/*
 * Shows one employee's work and overtime totals for each week of a chosen month, and opens
 * UserWorkWeekListFragment for a tapped week. The employee comes from user info stored in
 * preferences. The month starts as the current one and changes through YearMonthPickerDialog; both
 * are kept in fields that doSearch reads. doSearch starts a UserWorkWeeklyStaticTask, which
 * requests the rows in the background, then on the UI thread builds one labelled entry per week in
 * the adapter bound to the ListView.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import kr.co.melnozo.sewageApp.adapter.report.UserWorkWeeklyStaticAdapter;
import kr.co.melnozo.sewageApp.adapter.user.UserInfoItem;
import kr.co.melnozo.sewageApp.api.report.apiUserWorkWeeklyStatic;
import kr.co.melnozo.sewageApp.dialog.AlertCustomDialog;
import kr.co.melnozo.sewageApp.dialog.YearMonthPickerDialog;
import kr.co.melnozo.sewageApp.utils.HttpUtils;
import kr.co.melnozo.sewageApp.utils.ObjectUtils;

public class UserWorkWeeklyStaticListFragment extends Fragment implements MenuActivity.OnBackPressedListener {

    final String TAG = "app.example";

    private ListView mListView;
    private TextView txtSearchDT;
    private ImageView imgCalender;
    private Button btnSearch;
    private UserWorkWeeklyStaticAdapter mUserWorkWeeklyStaticAdapter = null;
    private apiUserWorkWeeklyStatic mUserWorkWeeklyStatic = null;
    @SuppressLint("StaticFieldLeak")
    private static Context context;
    private UserInfoItem userInfo = null;
    /**
     * The month as six digits, year then month. The week labels, the request and the drill-down
     * arguments all use this form.
     */
    private String mYearMonth;

    private AlertCustomDialog alertDialog;

    @Override
    public void onBack() {
        // Only logs, so a back press routed here does not change screens.
        Log.e(TAG, "onBack()");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.e(TAG, "onAttach()");

        // The cast throws ClassCastException if the host is not a MenuActivity.
        MenuActivity menuActivity = (MenuActivity)context;
        menuActivity.setOnBackPressedListener(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_weekly_static, container, false);

        context = getActivity();

        // User info is loaded once per instance from preferences. Its getUserHP() value is sent as
        // the employee id, both in searches and to the weekly detail screen.
        if(ObjectUtils.isEmpty(userInfo)){
            userInfo = new UserInfoItem();
            userInfo = ObjectUtils.getUserInfoItemPref(context);
        }

        mListView = view.findViewById(R.id.listView);

        mListView.setOnItemClickListener((parent, itemView, position, id) -> {

            // The total row has no week to open, so taps on it are ignored.
            if (mUserWorkWeeklyStaticAdapter.getItem(position).getWeekName().equals("합계")) return;

            Bundle args;

            args = new Bundle();
            args.putString("empID", userInfo.getUserHP());
            // Read at tap time, so it holds the last picked month even if btnSearch has not been
            // pressed since.
            args.putString("yearMonth", mYearMonth);
            args.putString("weekNum", mUserWorkWeeklyStaticAdapter.getItem(position).getWeekNum());
            // This replaces the summary screen. The detail screen's onBack creates a new instance
            // of this fragment, which starts again at the current month.
            Fragment fragment = new UserWorkWeekListFragment();
            fragment.setArguments(args);

            FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content_fragment_layout, fragment);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.commit();

        });


        txtSearchDT = view.findViewById(R.id.txtSearchDT);

        imgCalender = view.findViewById(R.id.imgCalender);
        imgCalender.setOnClickListener(v -> {

            YearMonthPickerDialog pd = new YearMonthPickerDialog();
            // The picker only updates the shown month and mYearMonth through dateSetListener. A new
            // search runs only when btnSearch is pressed.
            pd.setListener(dateSetListener);
            pd.show(requireActivity().getSupportFragmentManager(), "YearMonthPicker");

        });

        btnSearch = view.findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(v -> doSearch());

        // The display uses yyyy-MM with a dash; removing the dash gives the six-digit mYearMonth.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM", Locale.KOREA);
        Date date = new Date(System.currentTimeMillis());

        txtSearchDT.setText(dateFormat.format(date));
        mYearMonth = dateFormat.format(date).replace("-","");
        doSearch();
        return view;
    }

    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayofmonth) {
            Log.d(TAG, "year = " + year + ", month = " + month + ", day = " + dayofmonth + "1");
            // %02d pads a one-digit month, which keeps mYearMonth six characters long for the
            // substring split in onPostExecute.
            txtSearchDT.setText(String.format(Locale.KOREA, "%04d-%02d", year, month));
            mYearMonth = String.format(Locale.KOREA, "%04d%02d", year, month);

        }
    };

    private void doSearch() {

        // The adapter is reused across searches and emptied before each request.
        if (ObjectUtils.isEmpty(mUserWorkWeeklyStaticAdapter)) {
            mUserWorkWeeklyStaticAdapter = new UserWorkWeeklyStaticAdapter();
        }
        mUserWorkWeeklyStaticAdapter.clearItem();

        UserWorkWeeklyStaticTask userWorkWeeklyStaticAsync = new UserWorkWeeklyStaticTask();
        String[] params = {userInfo.getUserHP(),  mYearMonth};
        userWorkWeeklyStaticAsync.execute(params);
    }


    public class UserWorkWeeklyStaticTask extends HttpUtils.ThreadTask<String, Boolean> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(String... strings) {

            // Kept in the field so that onPostExecute parses the same response.
            mUserWorkWeeklyStatic = new apiUserWorkWeeklyStatic(context, strings);
            return mUserWorkWeeklyStatic.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (!isAdded()) return;   // the screen was left before the reply came
            if (result) {
                mUserWorkWeeklyStaticAdapter.clearItem();
                mUserWorkWeeklyStatic.parserJSON();

                // Only "OK" fills the list and only "NOK" shows the server's reason; any other
                // code leaves the list empty with no alert.
                if (mUserWorkWeeklyStatic.getResultCode().equals("OK")) {
                    List<Map<String, Object>> list = mUserWorkWeeklyStatic.getListItem();

                    for (int i = 0; i < list.size(); i++) {

                        String weekName;

                        // The "합계" total row keeps weekNum as its label. Other rows get year,
                        // month and week, so weekNum 3 gives "<year>년 <month>월 (3주차)". The year
                        // and month are cut from mYearMonth as it stands when the reply arrives.
                        if(list.get(i).get("weekNum").equals("합계")){
                            weekName = Objects.requireNonNull(list.get(i).get("weekNum")).toString();

                        }else {
                            weekName = mYearMonth.substring(0, 4) +  "년 " + mYearMonth.substring(4, 6) +
                                    "월 " +  "(" + Objects.requireNonNull(list.get(i).get("weekNum")) + "주차)";

                        }


                        // Rows whose weekNum is "-" are dropped. Each kept row stores weekNum as
                        // its second value, which the click handler passes on. Work and overtime
                        // are stored as text built from the raw values, so hour 8 and minute 30
                        // give "8시간 30분".
                        if (!list.get(i).get("weekNum").equals("-")) {
                            mUserWorkWeeklyStaticAdapter.addItem(
                                    weekName,
                                    Objects.requireNonNull(list.get(i).get("weekNum")).toString(),
                                    Objects.requireNonNull(list.get(i).get("workTimeHour")) + "시간 "
                                            + Objects.requireNonNull(list.get(i).get("workTimeMin")) + "분",
                                    Objects.requireNonNull(list.get(i).get("overTimeHour")) + "시간 "
                                            + Objects.requireNonNull(list.get(i).get("overTimeMin")) + "분"
                            );
                        }
                    }

                } else if (mUserWorkWeeklyStatic.getResultCode().equals("NOK")) {
                    alertDialog = new AlertCustomDialog(context, mUserWorkWeeklyStatic.getResultReason(), 0.0F);
                    alertDialog.show();
                }
            } else {
                alertDialog = new AlertCustomDialog(context, getString(R.string.alert_not_found_str), 0.0F);
                alertDialog.show();
            }
            // Set on every outcome, so a failed search shows the emptied list.
            mListView.setAdapter(mUserWorkWeeklyStaticAdapter);

            mListView.setBackgroundResource(R.drawable.listview_shape);
        }
    }
}
