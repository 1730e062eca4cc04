/*
 * Shows one user's work statistics for a year as a list of months. When the view is created, the
 * code loads the signed-in user from preferences, sets the search year to the current year and
 * starts a search. The calendar icon opens a year picker whose listener only updates the chosen
 * year, and the search button runs the query again. Each search clears the adapter and runs
 * UserWorkMonthlyStaticTask with the company ID, phone number and year. Its onPostExecute fills
 * the adapter from the parsed reply or shows an alert, then binds the adapter to the list.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import kr.co.melnozo.sewageApp.adapter.report.UserWorkMonthlyStaticAdapter;
import kr.co.melnozo.sewageApp.adapter.user.UserInfoItem;
import kr.co.melnozo.sewageApp.api.report.apiUserWorkMonthlyStatic;
import kr.co.melnozo.sewageApp.dialog.AlertCustomDialog;
import kr.co.melnozo.sewageApp.dialog.YearPickerDialog;
import kr.co.melnozo.sewageApp.utils.HttpUtils;
import kr.co.melnozo.sewageApp.utils.ObjectUtils;

public class UserWorkMonthlyStaticListFragment extends Fragment implements MenuActivity.OnBackPressedListener{

    final String TAG = "company.example";

    /**
     * Static, so every instance shares it. onCreateView sets it to the host activity, and both the
     * request and the alert dialogs read it.
     */
    private static Context context;
    private ListView mListView;

    private TextView txtSearchYear;
    private ImageView imgCalender;
    private Button btnSearch;

    private UserWorkMonthlyStaticAdapter    mUserWorkMonthlyStaticAdapter     = null;
    private apiUserWorkMonthlyStatic        mUserWorkMonthlyStatic            = null;
    private AlertCustomDialog               alertDialog;

    /**
     * Loaded from preferences only while it is still empty, so a recreated view reuses the same
     * user object.
     */
    private UserInfoItem userInfo = null;

    /**
     * The four-digit year sent as the third request argument. Only the initial setup and the year
     * picker change it, and it is read only when a search starts.
     */
    private String mYear;

    /**
     * A back press only logs here and does nothing else.
     */
    @Override
    public void onBack() {
        Log.e(TAG,"onBack()");
    }

    /**
     * The cast requires the host to be a MenuActivity. Any other host throws ClassCastException
     * here, before any view is built.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Log.e(TAG,"onAttach()");
        ((MenuActivity)context).setOnBackPressedListener(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_monthly_static, container, false);

        context = getActivity();

        mListView = view.findViewById(R.id.listView);
        // Tapping a row takes no action.
        mListView.setOnItemClickListener((parent, itemView, position, id) -> {

        });

        txtSearchYear = view.findViewById(R.id.txtSearchYear);
        imgCalender = view.findViewById(R.id.imgCalender);
        // Picking a year changes only the shown and stored year. The list stays as it is until the
        // search button is pressed.
        imgCalender.setOnClickListener(v -> {
            YearPickerDialog pickerDialog = new YearPickerDialog();
            pickerDialog.setListener(dateSetListener);
            pickerDialog.show(requireActivity().getSupportFragmentManager(),"YearPicker");
        });

        btnSearch   = view.findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(v -> doSearch());

        if(ObjectUtils.isEmpty(userInfo)) {
            userInfo = new UserInfoItem();
            userInfo = ObjectUtils.getUserInfoItemPref(context);
        }

        // 현재 년도 표시 처리
        SimpleDateFormat yearSdf = new SimpleDateFormat("yyyy", Locale.KOREA);
        Date currentTime = new Date(System.currentTimeMillis());
        String currentYear = yearSdf.format(currentTime);

        txtSearchYear.setText(currentYear);
        // The "yyyy" pattern produces no dash, so this replace leaves the year unchanged.
        mYear = currentYear.replace("-","");

        // Runs the first search at once, so the current year's list appears without a button
        // press.
        doSearch();

        return view;
    }

    /**
     * The adapter is created on the first search and reused after that. Clearing it drops the
     * previous year's rows before the new reply arrives.
     */
    private void doSearch() {
        if(ObjectUtils.isEmpty(mUserWorkMonthlyStaticAdapter)) {
            mUserWorkMonthlyStaticAdapter = new UserWorkMonthlyStaticAdapter();
        }
        mUserWorkMonthlyStaticAdapter.clearItem();

        // The arguments reach the request positionally as the strings array, in this order:
        // company ID, phone number, year.
        new UserWorkMonthlyStaticTask().execute(
                userInfo.getCompanyID(),
                userInfo.getUserHP(),
                mYear
        );
    }

    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            Log.d(TAG,"year = "+year+", month = "+month+", day = "+dayOfMonth+"1");
            // %04d zero-pads the year, so 987 becomes "0987". The same text is stored in mYear for
            // the next search.
            txtSearchYear.setText(String.format(Locale.KOREA,"%04d",year));
            mYear = String.format(Locale.KOREA,"%04d",year);
        }
    };

    /**
     * An inner, non-static class, so onPostExecute can reach the fragment's views, its adapter,
     * getString and isAdded().
     */
    @SuppressLint("StaticFieldLeak")
    public class UserWorkMonthlyStaticTask extends HttpUtils.ThreadTask<String, Boolean> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(String... strings) {

            // The request is stored in a fragment field, and onPostExecute reads the parsed result
            // back from that same field.
            mUserWorkMonthlyStatic = new apiUserWorkMonthlyStatic(context, strings);

            return mUserWorkMonthlyStatic.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (!isAdded()) return;   // the screen was left before the reply came
            // true means the HTTP exchange itself succeeded. Only then is the body parsed and its
            // result code checked.
            if(result) {

                // Cleared again so that only this reply's rows end up in the adapter.
                mUserWorkMonthlyStaticAdapter.clearItem();

                mUserWorkMonthlyStatic.parserJSON();

                // Only "OK" fills the list and only "NOK" shows the server's reason. Any other
                // code leaves the list empty with no alert.
                if (mUserWorkMonthlyStatic.getResultCode().equals("OK")) {

                    List<Map<String,Object>> tmpList = mUserWorkMonthlyStatic.getListItem();

                    for(int i = 0 ; i < tmpList.size() ; i++) {

                        // Rows whose workYYMM is "-" are skipped. Every other row becomes one list
                        // entry.
                        if(!(tmpList.get(i).get("workYYMM")).equals("-")) {
                            // Each entry holds the month value, then work time and overtime, each
                            // built as the hour followed by "시간 " and the minute followed by "분".
                            // For example, hour 8 and minute 30 give "8시간 30분".
                            // Objects.requireNonNull throws if a field is missing.
                            mUserWorkMonthlyStaticAdapter.addItem(
                                    Objects.requireNonNull(tmpList.get(i).get("workYYMM")).toString(),
                                    Objects.requireNonNull(tmpList.get(i).get("workTimeHour")) + "시간 " + Objects.requireNonNull(tmpList.get(i).get("workTimeMin")) + "분",
                                    Objects.requireNonNull(tmpList.get(i).get("overTimeHour")) + "시간 " + Objects.requireNonNull(tmpList.get(i).get("overTimeMin")) + "분"
                            );
                        }
                    }

                } else if (mUserWorkMonthlyStatic.getResultCode().equals("NOK")) {

                    alertDialog = new AlertCustomDialog(context, mUserWorkMonthlyStatic.getResultReason(), 0.0F);
                    alertDialog.show();

                }

            } else {
                //네트워크 통신 오류
                alertDialog = new AlertCustomDialog(context, getString(R.string.alert_not_found_str), 0.0F);
                alertDialog.show();
            }

            // Runs in every branch, so the list is bound again even after an error. It then shows
            // whatever the adapter holds, which is empty after a failure.
            mListView.setAdapter(mUserWorkMonthlyStaticAdapter);
            mListView.setBackgroundResource(R.drawable.listview_shape);
        }

    }
}
