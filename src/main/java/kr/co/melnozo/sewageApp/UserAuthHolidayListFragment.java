/*
 * Shows, for one year, the signed-in user's holiday requests and an annual-leave summary inside
 * MenuActivity. onCreateView wires the views, loads user info from preferences, sets the year to
 * the current one and calls doSearch. doSearch clears both adapters and starts two background
 * tasks with the user's phone, company ID and mYear. Each task builds its request off the UI
 * thread, then in onPostExecute parses the JSON, fills its adapter on "OK", reports the reason on
 * "NOK" and attaches the adapter to its ListView. Picking a year only changes mYear and the label,
 * and tapping a request row opens UserAuthDetailViewFragment with that row's fields.
 */
package kr.co.melnozo.sewageApp;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import kr.co.melnozo.sewageApp.adapter.auth.UserAuthHolidayMainDetailAdapter;
import kr.co.melnozo.sewageApp.adapter.auth.UserAuthHolidaySubDetailAdapter;
import kr.co.melnozo.sewageApp.adapter.user.UserInfoItem;
import kr.co.melnozo.sewageApp.api.auth.apiAuthUserHolidayList;
import kr.co.melnozo.sewageApp.api.commute.apiUserHolidayAnnualLeaveList;
import kr.co.melnozo.sewageApp.dialog.AlertCustomDialog;
import kr.co.melnozo.sewageApp.dialog.YearPickerDialog;
import kr.co.melnozo.sewageApp.utils.HttpUtils;
import kr.co.melnozo.sewageApp.utils.ObjectUtils;

public class UserAuthHolidayListFragment extends Fragment implements MenuActivity.OnBackPressedListener {

    /**
     * Set from getActivity in onCreateView, and used by both tasks for their requests and
     * messages.
     */
    private static Context
            context;
    /**
     * Holds the request of the most recently finished task, assigned in onPostExecute on the UI
     * thread.
     */
    private apiAuthUserHolidayList
            mAuthUserHolidayList;
    private apiUserHolidayAnnualLeaveList
            mUserHolidayAnnualLeaveList;
    private ListView
            mListView;
    private ListView
            mHolidayListView;
    private TextView
            txtSearchYear;
    private Button
            btnSearch;
    private ImageView
                    imgCalender;
    /**
     * Four-digit year sent to both tasks. It starts as the current year and is changed by the year
     * picker.
     */
    private String
            mYear;

    private UserInfoItem
            userInfo            = null;
    private UserAuthHolidaySubDetailAdapter
            mAuthHolidaySubDetailAdapter;
    private UserAuthHolidayMainDetailAdapter
            mAuthHolidayMainDetailAdapter;
    private AlertCustomDialog
            alertDialog         = null;
    final String
            TAG       = "melnozo.co.kr";

    @Override
    public void onBack() {
        // Back presses forwarded by MenuActivity are only logged here.
        Log.e(TAG, "onBack()");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.e(TAG, "onAttach()");

        ((MenuActivity)context).setOnBackPressedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_auth_holiday, container, false);
        context = getActivity();

        // search button
        btnSearch = rootView.findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(v -> doSearch());

        // list view
        mListView = rootView.findViewById(R.id.listView);
        // The row position indexes the sub-detail adapter, which is the adapter attached to this
        // list in onPostExecute.
        mListView.setOnItemClickListener((parent, view, position, id) -> {

            Bundle bundle = new Bundle();
            bundle.putString("companyID", userInfo.getCompanyID());
            bundle.putString("authID", mAuthHolidaySubDetailAdapter.getItem(position).getAuthID());
            // authType is the same fixed value for every row of this list.
            bundle.putString("authType", "26005");
            bundle.putString("swgID", mAuthHolidaySubDetailAdapter.getItem(position).getIdSWG());
            bundle.putString("authGu", userInfo.getAuthGu());
            bundle.putString("authState", mAuthHolidaySubDetailAdapter.getItem(position).getAuthState());
            bundle.putString("empHP", userInfo.getUserHP());
            bundle.putString("empName", userInfo.getUserName());

            Fragment f = new UserAuthDetailViewFragment(false);

            f.setArguments(bundle);

            FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
            // Replaces this fragment in the content container, so the detail view takes its place.
            transaction.replace(R.id.content_fragment_layout, f);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.commit();

        });

        mHolidayListView = rootView.findViewById(R.id.holidayListView);
        mHolidayListView.setOnItemClickListener((parent, view, position, id) -> {
        });

        // create user item, and initialize user item information...
        if (ObjectUtils.isEmpty(userInfo)) {
            userInfo = new UserInfoItem();
            userInfo = ObjectUtils.getUserInfoItemPref(context);
        }

        txtSearchYear = rootView.findViewById(R.id.txtSearchDT);

        imgCalender = rootView.findViewById(R.id.imgCalender);
        imgCalender.setOnClickListener(v -> {
            YearPickerDialog dialog = new YearPickerDialog();
            dialog.setListener(dateSetListener);
            dialog.show(requireActivity().getSupportFragmentManager(), "YearPicker");
        });

        // search button
        btnSearch = rootView.findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(v -> doSearch());

        DateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.KOREA);
        Date date = new Date(System.currentTimeMillis());
        txtSearchYear.setText(yearFormat.format(date));

        mYear = yearFormat.format(date).replace("-", "");
        // Runs the first search for the current year as soon as the view is built.
        doSearch();

        return rootView;
    }

    /*
     * 조회...
     */
    private void doSearch() {

        // Both adapters are created on the first search and reused by later ones.
        if (ObjectUtils.isEmpty(mAuthHolidayMainDetailAdapter)) {
            mAuthHolidayMainDetailAdapter = new UserAuthHolidayMainDetailAdapter();
        }

        if (ObjectUtils.isEmpty(mAuthHolidaySubDetailAdapter)) {
            mAuthHolidaySubDetailAdapter = new UserAuthHolidaySubDetailAdapter();
        }

        // Cleared now so old rows disappear while the request runs, and cleared again in
        // onPostExecute before new rows are added.
        mAuthHolidaySubDetailAdapter.clearItem();
        // Parameters reach apiAuthUserHolidayList in this order: phone, then year.
        new AuthUserHolidayListTask().execute(userInfo.getUserHP(),
                mYear);

        mAuthHolidayMainDetailAdapter.clearItem();
        // Parameters in order: company ID, phone, year.
        new UserHolidayAnnualLeaveListTask().execute(userInfo.getCompanyID(),
                userInfo.getUserHP(), mYear);

    }

    /*
     * 휴가신청 리스트 가져오기 위한 AsyncTask 생성한다.
     */
    public class AuthUserHolidayListTask extends HttpUtils.ThreadTask<String, Boolean> {
        /** This task's own request, so a later search started meanwhile does not replace it. */
        private apiAuthUserHolidayList request;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(final String... params) {
            // Stored in the task itself so onPostExecute reads this task's own response.
            request = new apiAuthUserHolidayList(context, params);
            return request.httpRequest(0);
        }

        @Override
        protected void onPostExecute(final Boolean ret) {
            mAuthUserHolidayList = request;
            // On a failed request the cleared adapter is still attached below, so the list shows
            // empty.
            if (ret) {
                mAuthHolidaySubDetailAdapter.clearItem();

                mAuthUserHolidayList.parserJSON();

                // "OK" fills the list and "NOK" shows the server's reason in a toast. Any other
                // code leaves the list empty.
                if (mAuthUserHolidayList.getResultCode()
                        .equals("OK")) {

                    List<Map<String, Object>> item = mAuthUserHolidayList
                            .getListItem();

                    // Each map must carry all eight keys, since requireNonNull throws
                    // NullPointerException for a missing value.
                    for (int loop = 0; loop < item.size(); loop++) {
                        mAuthHolidaySubDetailAdapter.addItem(Objects.requireNonNull(item.get(loop)
                                .get("authId")).toString(),
                                Objects.requireNonNull(item.get(loop).get("authReqDT")).toString(),
                                Objects.requireNonNull(item.get(loop).get("authReqTime")).toString(),
                                Objects.requireNonNull(item.get(loop).get("holidayDT")).toString(),
                                Objects.requireNonNull(item.get(loop).get("holidayName")).toString(),
                                Objects.requireNonNull(item.get(loop).get("swgId")).toString(),
                                Objects.requireNonNull(item.get(loop).get("authState")).toString(),
                                Objects.requireNonNull(item.get(loop).get("authStateName")).toString());
                    }

                } else if (mAuthUserHolidayList.getResultCode()
                        .equals("NOK")) {

                    Toast.makeText(context, mAuthUserHolidayList.getResultReason(), Toast.LENGTH_LONG)
                            .show();
                }
            }

            mListView.setAdapter(mAuthHolidaySubDetailAdapter);
            mListView.setBackgroundResource(R.drawable.listview_shape);
        }
    }

    /*
     * 연차 사용 내역 가져오기 위한 AsyncTask 생성한다.
     */
    public class UserHolidayAnnualLeaveListTask extends
            HttpUtils.ThreadTask<String, Boolean> {
        /** This task's own request, so a later search started meanwhile does not replace it. */
        private apiUserHolidayAnnualLeaveList request;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(final String... params) {
            request = new apiUserHolidayAnnualLeaveList(context,
                    params);
            return request.httpRequest(0);
        }

        @Override
        protected void onPostExecute(final Boolean ret) {
            mUserHolidayAnnualLeaveList = request;
            // One slot per calendar month, index 0 for January.
            List<String> itemData = new ArrayList<>();

            if (ret) {
                mAuthHolidayMainDetailAdapter.clearItem();

                mUserHolidayAnnualLeaveList.parserJSON();

                itemData.clear();
                if (mUserHolidayAnnualLeaveList.getResultCode().equals("OK")) {
                    // Months with no detail entry keep "-".
                    for (int i = 0; i < 12; i++) {
                        itemData.add(i, "-");
                    }

                    Map<String, Object> item = mUserHolidayAnnualLeaveList.getListItem();
                    List<Map<String, Object>> itemAnnualLeaveDetail = mUserHolidayAnnualLeaveList.getAnnualDetailListItem();

                    // yearMonth is yyyyMM; month 01..12 goes to slot 0..11
                    for (int i = 0; i < itemAnnualLeaveDetail.size(); i++) {

                        // The last two characters of yearMonth give the month. For example, "03"
                        // gives 3 - 1 = 2, so slot 2 receives that entry's annualDay. A later
                        // entry for the same month overwrites an earlier one. A value shorter than
                        // six characters, or a month outside 01 to 12, throws.
                        itemData.set(Integer.parseInt(
                                        itemAnnualLeaveDetail.get(i).get("yearMonth").toString()
                                        .substring(4, 6)) - 1,
                                itemAnnualLeaveDetail.get(i).get("annualDay").toString());
                    }

                    // Adds a single row: the total, used and available counts, followed by the
                    // twelve monthly values.
                    mAuthHolidayMainDetailAdapter.addItem(Objects.requireNonNull(item.get("totalAnnualCnt")).toString(),
                            Objects.requireNonNull(item.get("useAnnualCnt")).toString(),
                            Objects.requireNonNull(item.get("availAnnualLeaveCnt")).toString(),
                            itemData.get(0),
                            itemData.get(1),
                            itemData.get(2),
                            itemData.get(3),
                            itemData.get(4),
                            itemData.get(5),
                            itemData.get(6),
                            itemData.get(7),
                            itemData.get(8),
                            itemData.get(9),
                            itemData.get(10),
                            itemData.get(11));

                } else if (mUserHolidayAnnualLeaveList.getResultCode().equals("NOK")) {
                    // A "NOK" result here is shown in a custom dialog rather than a toast.
                    alertDialog = new AlertCustomDialog(context, mUserHolidayAnnualLeaveList.getResultReason(), 0.0f);
                    alertDialog.show();
                }
            }

            // Attached even after a failure, so the summary list shows the cleared adapter.
            mHolidayListView.setAdapter(mAuthHolidayMainDetailAdapter);
            mHolidayListView.setBackgroundResource(R.drawable.listview_shape);
        }
    }

    /**
     * Only the year is used; month and day are ignored. %04d pads short years, so 987 becomes
     * "0987". No search runs here; the new year is used on the next Search tap.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = (view, year, month, dayOfMonth) -> {
        Log.d(TAG, "year = " + year + ", month = " + month + ", day = " + dayOfMonth
                + "1");

        // 선택한 년도를 set해준다.
        txtSearchYear.setText(String.format(Locale.KOREA, "%04d", year));
        mYear = String.format(Locale.KOREA, "%04d", year);
    };
}
