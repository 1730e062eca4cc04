/*
 * Shows one week of per-day work times for an employee, using the empID, yearMonth and weekNum
 * arguments that the weekly summary screen puts in its Bundle. On attach it registers itself with
 * MenuActivity as the back-press listener, and onBack returns to UserWorkWeeklyStaticListFragment.
 * onCreateView calls doSearch, which starts a UserWorkWeekListTask. That task fetches the rows in
 * the background, then on the UI thread turns each row into formatted labels in the adapter and
 * binds the adapter to the ListView.
 */
package kr.co.melnozo.sewageApp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import kr.co.melnozo.sewageApp.adapter.report.UserWorkWeekListAdapter;
import kr.co.melnozo.sewageApp.api.report.apiUserWorkWeekStatic;
import kr.co.melnozo.sewageApp.dialog.AlertCustomDialog;
import kr.co.melnozo.sewageApp.utils.HttpUtils;
import kr.co.melnozo.sewageApp.utils.ObjectUtils;
import kr.co.melnozo.sewageApp.utils.TimeUtils;

public class UserWorkWeekListFragment extends Fragment implements MenuActivity.OnBackPressedListener {

    final String TAG = "app.example";

    private ListView mListView;
    private UserWorkWeekListAdapter mUserWorkWeekListAdapter = null;
    private apiUserWorkWeekStatic mUserWorkWeekList = null;
    /**
     * Holds the host activity set in onCreateView. Being static, it is shared by every instance of
     * this fragment, and the background task uses it to build the request.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context context;

    private AlertCustomDialog alertDialog;

    @Override
    public void onBack() {
        Log.e(TAG, "onBack()");

        MenuActivity activity = (MenuActivity) getActivity();

        // Cleared before the replace below. The incoming fragment's onAttach runs after this
        // commit and sets itself, so it ends up as the listener rather than this one.
        if (activity != null)
            activity.setOnBackPressedListener(null);

        UserWorkWeeklyStaticListFragment fragment = new UserWorkWeeklyStaticListFragment();
        requireActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_fragment_layout, fragment)
                .commit();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.e(TAG, "onAttach()");

        // The cast throws ClassCastException if the host is not a MenuActivity, so this fragment
        // can only be attached to that activity.
        MenuActivity menuActivity = (MenuActivity)context;
        menuActivity.setOnBackPressedListener(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_week_list, container, false);

        context = getActivity();

        mListView = view.findViewById(R.id.listView);

        // The listener is empty, so tapping a day row does nothing.
        mListView.setOnItemClickListener((parent, itemView, position, id) -> {
        });

        // Runs on every view creation, so coming back to this screen queries the server again.
        doSearch();

        return view;
    }

    private void doSearch() {

        // The adapter is reused across searches and emptied before the request, so rows from an
        // earlier search are not shown while it runs.
        if (ObjectUtils.isEmpty(mUserWorkWeekListAdapter)) {
            mUserWorkWeekListAdapter = new UserWorkWeekListAdapter();
        }
        mUserWorkWeekListAdapter.clearItem();

        UserWorkWeekListTask userWorkWeekListAsync = new UserWorkWeekListTask();
        // getArguments() must be non-null and hold all three keys; the values reach
        // apiUserWorkWeekStatic in this order.
        String[] params = {getArguments().getString("empID"), getArguments().getString("yearMonth"), getArguments().getString("weekNum")};
        userWorkWeekListAsync.execute(params);
    }


    public class UserWorkWeekListTask extends HttpUtils.ThreadTask<String, Boolean> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(String... strings) {

            // Runs off the UI thread. The request object is kept in the field so that
            // onPostExecute parses and reads the same response.
            mUserWorkWeekList = new apiUserWorkWeekStatic(context, strings);
            return mUserWorkWeekList.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (!isAdded()) return;   // the screen was left before the reply came
            if (result) {
                // Cleared again just before filling, so only this response's rows end up in the
                // adapter.
                mUserWorkWeekListAdapter.clearItem();
                mUserWorkWeekList.parserJSON();

                // Only "OK" fills the list and only "NOK" shows the server's reason; any other
                // code leaves the adapter empty with no alert.
                if (mUserWorkWeekList.getResultCode().equals("OK")) {
                    List<Map<String, Object>> list = mUserWorkWeekList.getListItem();

                    for (int i = 0; i < list.size(); i++) {

                        String dayLabel;
                        String workTime;
                        String nightShiftTime;
                        String overTime;
                        String realWorkTime;


                        // The "합계" row is the week total and gets that word alone as its label
                        // instead of a date. Its four hour/minute pairs are formatted exactly as a
                        // day's, through TimeUtils.getTimeHour with true. requireNonNull throws
                        // NullPointerException if a key is missing from a row.
                        if (list.get(i).get("weekDayName").equals("합계")) {
                            dayLabel = "합계";
                            workTime = TimeUtils.getTimeHour(Objects.requireNonNull(list.get(i).get("workTimeHour")).toString(), Objects.requireNonNull(list.get(i).get("workTimeMin")).toString(), true);
                            nightShiftTime = TimeUtils.getTimeHour(Objects.requireNonNull(list.get(i).get("nightShiftTimeHour")).toString(), Objects.requireNonNull(list.get(i).get("nightShiftTimeMin")).toString(), true);
                            overTime = TimeUtils.getTimeHour(Objects.requireNonNull(list.get(i).get("overTimeHour")).toString(), Objects.requireNonNull(list.get(i).get("overTimeMin")).toString(), true);
                            realWorkTime = TimeUtils.getTimeHour(Objects.requireNonNull(list.get(i).get("realWorkTimeHour")).toString(), Objects.requireNonNull(list.get(i).get("realWorkTimeMin")).toString(), true);
                        } else {

                            // A day row's label is the formatted workDate, a space, then
                            // weekDayName.
                            dayLabel = TimeUtils.getDateFormat(Objects.requireNonNull(list.get(i).get("workDate")).toString()) + " " + Objects.requireNonNull(list.get(i).get("weekDayName")).toString();
                            workTime = TimeUtils.getTimeHour(Objects.requireNonNull(list.get(i).get("workTimeHour")).toString(), Objects.requireNonNull(list.get(i).get("workTimeMin")).toString(), true);
                            nightShiftTime = TimeUtils.getTimeHour(Objects.requireNonNull(list.get(i).get("nightShiftTimeHour")).toString(), Objects.requireNonNull(list.get(i).get("nightShiftTimeMin")).toString(), true);
                            overTime = TimeUtils.getTimeHour(Objects.requireNonNull(list.get(i).get("overTimeHour")).toString(), Objects.requireNonNull(list.get(i).get("overTimeMin")).toString(), true);
                            realWorkTime = TimeUtils.getTimeHour(Objects.requireNonNull(list.get(i).get("realWorkTimeHour")).toString(), Objects.requireNonNull(list.get(i).get("realWorkTimeMin")).toString(), true);
                        }
                        mUserWorkWeekListAdapter.addItem(
                                dayLabel,
                                workTime,
                                nightShiftTime,
                                overTime ,
                                realWorkTime
                        );
                    }
                } else if (mUserWorkWeekList.getResultCode().equals("NOK")) {
                    alertDialog = new AlertCustomDialog(context, mUserWorkWeekList.getResultReason(), 0.0F);
                    alertDialog.show();
                }
            } else {
                alertDialog = new AlertCustomDialog(context, getString(R.string.alert_not_found_str), 0.0F);
                alertDialog.show();
            }
            // Set on every outcome, so after a failure the list shows the emptied adapter.
            mListView.setAdapter(mUserWorkWeekListAdapter);

            mListView.setBackgroundResource(R.drawable.listview_shape);
        }
    }
}
