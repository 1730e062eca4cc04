/*
 * Shows the detail of one attendance request in a list. The request's ids and type arrive as
 * fragment arguments in onCreateView, and doSearch picks one of four task classes by the type
 * code. Each task fetches its record through an API object held in a shared field and parses the
 * reply. It then fills the one shared adapter with label/value rows and attaches that adapter to
 * the ListView. The back key is taken over while the fragment is attached, and onBack swaps in one
 * of two list screens chosen by the flag given at construction.
 */
package kr.co.melnozo.sewageApp;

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

import kr.co.melnozo.sewageApp.adapter.auth.UserAuthDetailAdapter;
import kr.co.melnozo.sewageApp.api.auth.apiAuthHolidayDetail;
import kr.co.melnozo.sewageApp.api.auth.apiAuthNightWorkDetail;
import kr.co.melnozo.sewageApp.api.auth.apiAuthWorkSiteDetail;
import kr.co.melnozo.sewageApp.api.auth.apiAuthWorkTimeDetail;
import kr.co.melnozo.sewageApp.dialog.AlertCustomDialog;
import kr.co.melnozo.sewageApp.utils.HttpUtils;
import kr.co.melnozo.sewageApp.utils.ObjectUtils;
import kr.co.melnozo.sewageApp.utils.TimeUtils;

/**
 * Registers itself with MenuActivity in onAttach and clears that registration in onBack, so
 * MenuActivity must host this fragment or the cast in onAttach throws ClassCastException.
 */
public class UserAuthDetailViewFragment extends Fragment implements MenuActivity.OnBackPressedListener {

    // 근태 정보를 보여주는 리스트뷰
    private ListView mListView = null;

    // 근태 정보를 보여주기 위한 Adapter
    private UserAuthDetailAdapter mUserAuthDetailAdapter = null;

    // Alert Dialog
    private AlertCustomDialog alertDialog = null;

    // 근태 정보를 담아올 객체
    private apiAuthWorkTimeDetail mAuthWorkTimeDetail = null;
    /**
     * Each API field is written by its task's doInBackground and read back in the same task's
     * onPostExecute, so a field holds the most recent request of its kind.
     */
    private apiAuthNightWorkDetail mAuthNightWorkDetail = null;
    private apiAuthHolidayDetail mAuthHolidayDetail = null;
    private apiAuthWorkSiteDetail mAuthWorkSiteDetail = null;

    // 넘어온 데이터의 값들
    private Boolean mDetailFlag = false;
    /**
     * Filled from the argument Bundle in onCreateView and read again by doSearch and the tasks;
     * mAuthType decides which task runs and, for the work-time task, which labels the rows get.
     */
    private String mCompanyID, mAuthID, mAuthType, mIdSWG, mAuthGu, mAuthState, mEmpHP, mEmpName = null;

    /**
     * Set to the host activity in every onCreateView; the tasks pass it to the API constructors
     * and to AlertCustomDialog.
     */
    private static Context context = null;

    // LOG TAG
    final String TAG = "corp.example";

    // Constructor
    public UserAuthDetailViewFragment(Boolean detailFlag) {
        // The flag only decides where onBack goes: true returns to UserAuthListFragment, false to
        // UserAuthHolidayListFragment.
        this.mDetailFlag = detailFlag;
    }

    /** For the framework, which re-creates the fragment with its saved state. */
    public UserAuthDetailViewFragment() {
    }

    /** Kept for a re-creation, which goes through the constructor without arguments. */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read back at the top of onCreateView, or a re-created
        // fragment falls back to the default false.
        outState.putBoolean("detailFlag", mDetailFlag);
    }

    @Override
    public void onBack() {
        // Removes this fragment as the back listener before replacing it, so a later back press is
        // not routed to a fragment that is leaving.
        Log.e(TAG, "onBack()");

        final MenuActivity activity = (MenuActivity) getActivity();

        if (activity != null) {
            activity.setOnBackPressedListener(null);
        }

        // The Boolean is compared with equals, so a stored false and a restored false both take
        // the holiday-list branch.
        if (mDetailFlag.equals(true)) {
            final Fragment userAuthListFragment = new UserAuthListFragment();
            // Replacing the container's content removes this fragment, which ends its task
            // callbacks through the isAdded checks.
            requireActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_fragment_layout, userAuthListFragment).commit();
        } else {
            final Fragment userAuthHolidayListFragment = new UserAuthHolidayListFragment();
            requireActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_fragment_layout, userAuthHolidayListFragment).commit();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Log.e(TAG, "onAttach()");
        ((MenuActivity) context).setOnBackPressedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The flag is restored before anything else, so onBack after a rotation still returns to
        // the right list.
        if (savedInstanceState != null) mDetailFlag = savedInstanceState.getBoolean("detailFlag");

        View layoutView = inflater.inflate(R.layout.fragment_user_auth_detailview_list, container, false);

        // 액티비티 Context
        context = getActivity();

        // ListView Setting
        mListView = layoutView.findViewById(R.id.listView);
        mListView.setOnItemClickListener((parent, v, position, id) -> {

        });

        // Fragment 전환을 할 때 사용하는 Bundle 데이터
        Bundle bundle = getArguments();

        // 넘어온 데이터
        mCompanyID = bundle.getString("companyID");
        mAuthID = bundle.getString("authID");
        mAuthType = bundle.getString("authType");
        mIdSWG = bundle.getString("swgID");
        mAuthGu = bundle.getString("authGu");
        mAuthState = bundle.getString("authState");
        mEmpHP = bundle.getString("empHP");
        mEmpName = bundle.getString("empName");

        // Runs only after all eight fields are read, because doSearch and the tasks use them
        // directly.
        doSearch();

        return layoutView;
    }

    /**
     * Sends one detail request for the current mAuthType. The adapter is created once and reused
     * on later calls. Example: type "26003" starts AuthWorkTimeDetailTask with ("26003", swgID,
     * authID). A type outside the five listed codes starts no task, so the ListView never receives
     * the adapter. A null mAuthType throws at the first equals.
     */
    private void doSearch() {

        if (ObjectUtils.isEmpty(mUserAuthDetailAdapter)) {
            mUserAuthDetailAdapter = new UserAuthDetailAdapter(this);
        }

        // Passes all eight request values to the adapter before any rows exist.
        mUserAuthDetailAdapter.setUserAuthItem(mCompanyID, mAuthID, mAuthType, mIdSWG, mAuthGu, mAuthState, mEmpHP, mEmpName);
        // Rows are emptied before a request starts; each task empties them again before adding the
        // reply's rows.
        mUserAuthDetailAdapter.clearItem();

        if (mAuthType.equals("26001") || mAuthType.equals("26002") || mAuthType.equals("26003") || mAuthType.equals("26004")) {
            // Only the work-time task receives the type itself, because its onPostExecute picks
            // labels by type; the others get the company id or just the two ids.
            new AuthWorkTimeDetailTask().execute(mAuthType, mIdSWG, mAuthID);
        } else if (mAuthType.equals("26009")) {
            new AuthNightWorkDetailTask().execute(mIdSWG, mAuthID);
        } else if (mAuthType.equals("26005")) {
            new AuthHolidayDetailTask().execute(mCompanyID, mIdSWG, mAuthID);
        } else if (mAuthType.equals("26007")) {
            new AuthWorkSiteDetailTask().execute(mCompanyID, mIdSWG, mAuthID);
        }
    }

    /**
     * Handles four type codes with one request, differing only in the header text and field labels
     * of the rows it builds.
     */
    public class AuthWorkTimeDetailTask extends HttpUtils.ThreadTask<String, Boolean> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(String... args) {
            // args arrive in the order doSearch passed them: type, swgID, authID.
            mAuthWorkTimeDetail = new apiAuthWorkTimeDetail(context, args);
            return mAuthWorkTimeDetail.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // getString needs an attached fragment and throws IllegalStateException otherwise, so
            // nothing is built once the fragment is gone.
            if (!isAdded()) return;   // the screen was left before the reply came
            // A false result means the request itself failed, and the fixed message str41 is shown
            // instead of any rows.
            if (result) {
                mUserAuthDetailAdapter.clearItem();
                // parserJSON must run before getResultCode and getListItem, which read what it
                // parsed.
                mAuthWorkTimeDetail.parserJSON();

                // Only "OK" builds rows and only "NOK" shows the server's reason; any other code
                // leaves the list empty with no dialog.
                if (mAuthWorkTimeDetail.getResultCode().equals("OK")) {
                    List<Map<String, Object>> list = mAuthWorkTimeDetail.getListItem();

                    // The header row is added once, on the first record; each record then adds
                    // five rows plus an optional request-note row. Example: two records of type
                    // 26004 give 1 + 2 × 5 = 11 rows, or up to 13 with notes.
                    for (int cnt = 0; cnt < list.size(); cnt++) {
                        // The three branches build the same fields; 26004 labels them with str28
                        // to str31, 26002 and 26003 with str14 and str34 to str36, and 26001 with
                        // str14 and str38 to str40.
                        if (mAuthType.equals("26004")) {
                            if (cnt == 0) {
                                mUserAuthDetailAdapter.addItem(getString(R.string.userdutyauthdetailviewfragment_str1), getString(R.string.userdutyauthdetailviewfragment_str27));
                            }

                            // requireNonNull makes a record missing a key throw
                            // NullPointerException instead of showing a blank value.
                            mUserAuthDetailAdapter.addItem(getString(R.string.userdutyauthdetailviewfragment_str6), getGubunName(list.size(), Objects.requireNonNull(list.get(cnt).get("authGubun")).toString()));
                            mUserAuthDetailAdapter.addItem(getString(R.string.userdutyauthdetailviewfragment_str28), TimeUtils.getDateFormat(Objects.requireNonNull(list.get(cnt).get("workDate")).toString()));
                            mUserAuthDetailAdapter.addItem(getString(R.string.userdutyauthdetailviewfragment_str29), TimeUtils.getTimeFormat(Objects.requireNonNull(list.get(cnt).get("startTime")).toString()));
                            mUserAuthDetailAdapter.addItem(getString(R.string.userdutyauthdetailviewfragment_str30), TimeUtils.getTimeFormat(Objects.requireNonNull(list.get(cnt).get("endTime")).toString()));
                            // Hour and minute come from separate fields and are combined by
                            // TimeUtils.getTimeHour with its flag set to false.
                            mUserAuthDetailAdapter.addItem(getString(R.string.userdutyauthdetailviewfragment_str31), TimeUtils.getTimeHour(Objects.requireNonNull(list.get(cnt).get("timeHour")).toString(), Objects.requireNonNull(list.get(cnt).get("timeMin")).toString(), false));

                            // A note of "-" adds no row, so records without a note are one row
                            // shorter.
                            if (!Objects.requireNonNull(list.get(cnt).get("authReq")).toString().equals("-")) {
                                mUserAuthDetailAdapter.addItem(getString(R.string.userdutyauthdetailviewfragment_str3), Objects.requireNonNull(list.get(cnt).get("authReq")).toString());
                            }
                        } else if (mAuthType.equals("26002") || mAuthType.equals("26003")) {
                            if (cnt == 0) {
                                if (mAuthType.equals("26002")) {
                                    mUserAuthDetailAdapter.addItem(getString(R.string.userdutyauthdetailviewfragment_str1), getString(R.string.userdutyauthdetailviewfragment_str32));
                                } else {
                                    mUserAuthDetailAdapter.addItem(getString(R.string.userdutyauthdetailviewfragment_str1), getString(R.string.userdutyauthdetailviewfragment_str33));
                                }
                            }

                            mUserAuthDetailAdapter.addItem(getString(R.string.userdutyauthdetailviewfragment_str6), getGubunName(list.size(), Objects.requireNonNull(list.get(cnt).get("authGubun")).toString()));
                            mUserAuthDetailAdapter.addItem(getString(R.string.userdutyauthdetailviewfragment_str14), TimeUtils.getDateFormat(Objects.requireNonNull(list.get(cnt).get("workDate")).toString()));
                            mUserAuthDetailAdapter.addItem(getString(R.string.userdutyauthdetailviewfragment_str34), TimeUtils.getTimeFormat(Objects.requireNonNull(list.get(cnt).get("startTime")).toString()));
                            mUserAuthDetailAdapter.addItem(getString(R.string.userdutyauthdetailviewfragment_str35), TimeUtils.getTimeFormat(Objects.requireNonNull(list.get(cnt).get("endTime")).toString()));
                            mUserAuthDetailAdapter.addItem(getString(R.string.userdutyauthdetailviewfragment_str36), TimeUtils.getTimeHour(Objects.requireNonNull(list.get(cnt).get("timeHour")).toString(), Objects.requireNonNull(list.get(cnt).get("timeMin")).toString(), false));

                            if (!Objects.requireNonNull(list.get(cnt).get("authReq")).toString().equals("-")) {
                                mUserAuthDetailAdapter.addItem(getString(R.string.userdutyauthdetailviewfragment_str3), Objects.requireNonNull(list.get(cnt).get("authReq")).toString());
                            }
                        } else if (mAuthType.equals("26001")) {
                            if (cnt == 0) {
                                mUserAuthDetailAdapter.addItem(getString(R.string.userdutyauthdetailviewfragment_str1), getString(R.string.userdutyauthdetailviewfragment_str37));
                            }

                            mUserAuthDetailAdapter.addItem(getString(R.string.userdutyauthdetailviewfragment_str6), getGubunName(list.size(), Objects.requireNonNull(list.get(cnt).get("authGubun")).toString()));
                            mUserAuthDetailAdapter.addItem(getString(R.string.userdutyauthdetailviewfragment_str14), TimeUtils.getDateFormat(Objects.requireNonNull(list.get(cnt).get("workDate")).toString()));
                            mUserAuthDetailAdapter.addItem(getString(R.string.userdutyauthdetailviewfragment_str38), TimeUtils.getTimeFormat(Objects.requireNonNull(list.get(cnt).get("startTime")).toString()));
                            mUserAuthDetailAdapter.addItem(getString(R.string.userdutyauthdetailviewfragment_str39), TimeUtils.getTimeFormat(Objects.requireNonNull(list.get(cnt).get("endTime")).toString()));
                            mUserAuthDetailAdapter.addItem(getString(R.string.userdutyauthdetailviewfragment_str40), TimeUtils.getTimeHour(Objects.requireNonNull(list.get(cnt).get("timeHour")).toString(), Objects.requireNonNull(list.get(cnt).get("timeMin")).toString(), false));

                            if (!Objects.requireNonNull(list.get(cnt).get("authReq")).toString().equals("-")) {
                                mUserAuthDetailAdapter.addItem(getString(R.string.userdutyauthdetailviewfragment_str3), Objects.requireNonNull(list.get(cnt).get("authReq")).toString());
                            }
                        }
                    }
                } else if (mAuthWorkTimeDetail.getResultCode().equals("NOK")) {
                    // For "NOK" the dialog text is the reason returned by the server, not a local
                    // string.
                    alertDialog = new AlertCustomDialog(context, mAuthWorkTimeDetail.getResultReason(), 0f);
                    alertDialog.show();
                }
            } else {
                alertDialog = new AlertCustomDialog(context, getString(R.string.userdutyauthdetailviewfragment_str41), 0f);
                alertDialog.show();
            }

            // Runs on every path, failure included, so the list always shows the adapter with
            // whatever rows it holds.
            mListView.setAdapter(mUserAuthDetailAdapter);
            mListView.setBackgroundResource(R.drawable.listview_shape);
        }
    }

    /**
     * Builds, per record, six rows for start date, start time, end date, end time and duration,
     * plus the optional note, under one header row.
     */
    public class AuthNightWorkDetailTask extends HttpUtils.ThreadTask<String, Boolean> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(String... args) {
            // args here are only swgID and authID, as passed by doSearch for type "26009".
            mAuthNightWorkDetail = new apiAuthNightWorkDetail(context, args);
            return mAuthNightWorkDetail.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Same guard as the work-time task: getString below would throw once the fragment is
            // detached.
            if (!isAdded()) return;   // the screen was left before the reply came
            if (result) {
                mUserAuthDetailAdapter.clearItem();
                mAuthNightWorkDetail.parserJSON();

                if (mAuthNightWorkDetail.getResultCode().equals("OK")) {
                    List<Map<String, Object>> list = mAuthNightWorkDetail.getListItem();

                    for (int cnt = 0; cnt < list.size(); cnt++) {
                        if (cnt == 0) {
                            mUserAuthDetailAdapter.addItem(getString(R.string.userdutyauthdetailviewfragment_str1), getString(R.string.userdutyauthdetailviewfragment_str21));
                        }

                        // Start and end dates and times are separate fields, formatted separately
                        // with getDateFormat and getTimeFormat.
                        mUserAuthDetailAdapter.addItem(getString(R.string.userdutyauthdetailviewfragment_str6), getGubunName(list.size(), Objects.requireNonNull(list.get(cnt).get("authGubun")).toString()));
                        mUserAuthDetailAdapter.addItem(getString(R.string.userdutyauthdetailviewfragment_str22), TimeUtils.getDateFormat(Objects.requireNonNull(list.get(cnt).get("nightShiftStartDate")).toString()));
                        mUserAuthDetailAdapter.addItem(getString(R.string.userdutyauthdetailviewfragment_str23), TimeUtils.getTimeFormat(Objects.requireNonNull(list.get(cnt).get("nightShiftStartTime")).toString()));
                        mUserAuthDetailAdapter.addItem(getString(R.string.userdutyauthdetailviewfragment_str24), TimeUtils.getDateFormat(Objects.requireNonNull(list.get(cnt).get("nightShiftEndDate")).toString()));
                        mUserAuthDetailAdapter.addItem(getString(R.string.userdutyauthdetailviewfragment_str25), TimeUtils.getTimeFormat(Objects.requireNonNull(list.get(cnt).get("nightShiftEndTime")).toString()));
                        // The duration joins nightShiftHour and nightShiftMin the same way as the
                        // work-time rows.
                        mUserAuthDetailAdapter.addItem(getString(R.string.userdutyauthdetailviewfragment_str26), TimeUtils.getTimeHour(Objects.requireNonNull(list.get(cnt).get("nightShiftHour")).toString(), Objects.requireNonNull(list.get(cnt).get("nightShiftMin")).toString(), false));

                        if (!Objects.requireNonNull(list.get(cnt).get("authReq")).toString().equals("-")) {
                            mUserAuthDetailAdapter.addItem(getString(R.string.userdutyauthdetailviewfragment_str3), Objects.requireNonNull(list.get(cnt).get("authReq")).toString());
                        }
                    }
                } else if (mAuthNightWorkDetail.getResultCode().equals("NOK")) {
                    // Shows the server's reason for "NOK"; codes other than "OK" and "NOK" show
                    // nothing.
                    alertDialog = new AlertCustomDialog(context, mAuthNightWorkDetail.getResultReason(), 0f);
                    alertDialog.show();
                }
            } else {
                // A failed request gets the same fixed message str41 as the other tasks.
                alertDialog = new AlertCustomDialog(context, getString(R.string.userdutyauthdetailviewfragment_str41), 0f);
                alertDialog.show();
            }

            mListView.setAdapter(mUserAuthDetailAdapter);
            mListView.setBackgroundResource(R.drawable.listview_shape);
        }
    }

    /**
     * Builds, per record, a date row and a name row, plus the optional note, under one header row.
     */
    public class AuthHolidayDetailTask extends HttpUtils.ThreadTask<String, Boolean> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(String... args) {
            // args are companyID, swgID and authID, as passed for type "26005".
            mAuthHolidayDetail = new apiAuthHolidayDetail(context, args);
            return mAuthHolidayDetail.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Same attached check as the other tasks before any getString call.
            if (!isAdded()) return;   // the screen was left before the reply came
            if (result) {
                mUserAuthDetailAdapter.clearItem();
                mAuthHolidayDetail.parserJSON();

                if (mAuthHolidayDetail.getResultCode().equals("OK")) {
                    List<Map<String, Object>> list = mAuthHolidayDetail.getListItem();

                    for (int cnt = 0; cnt < list.size(); cnt++) {
                        if (cnt == 0) {
                            mUserAuthDetailAdapter.addItem(getString(R.string.userdutyauthdetailviewfragment_str1), getString(R.string.userdutyauthdetailviewfragment_str18));
                        }

                        mUserAuthDetailAdapter.addItem(getString(R.string.userdutyauthdetailviewfragment_str6), getGubunName(list.size(), Objects.requireNonNull(list.get(cnt).get("authGubun")).toString()));
                        mUserAuthDetailAdapter.addItem(getString(R.string.userdutyauthdetailviewfragment_str19), TimeUtils.getDateFormat(Objects.requireNonNull(list.get(cnt).get("holidayDate")).toString()));
                        // holidayName is shown as received, with no formatting applied.
                        mUserAuthDetailAdapter.addItem(getString(R.string.userdutyauthdetailviewfragment_str20), Objects.requireNonNull(list.get(cnt).get("holidayName")).toString());

                        if (!Objects.requireNonNull(list.get(cnt).get("authReq")).toString().equals("-")) {
                            mUserAuthDetailAdapter.addItem(getString(R.string.userdutyauthdetailviewfragment_str3), Objects.requireNonNull(list.get(cnt).get("authReq")).toString());
                        }
                    }
                } else if (mAuthHolidayDetail.getResultCode().equals("NOK")) {
                    // Shows the server's reason for "NOK"; a failed request instead reaches the
                    // str41 dialog below.
                    alertDialog = new AlertCustomDialog(context, mAuthHolidayDetail.getResultReason(), 0f);
                    alertDialog.show();
                }
            } else {
                alertDialog = new AlertCustomDialog(context, getString(R.string.userdutyauthdetailviewfragment_str41), 0f);
                alertDialog.show();
            }

            mListView.setAdapter(mUserAuthDetailAdapter);
            mListView.setBackgroundResource(R.drawable.listview_shape);
        }
    }

    /**
     * Builds, per record, rows for site name, latitude, longitude, area and address, plus the
     * optional note, under one header row.
     */
    public class AuthWorkSiteDetailTask extends HttpUtils.ThreadTask<String, Boolean> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(String... args) {
            // args are companyID, swgID and authID, as passed for type "26007".
            mAuthWorkSiteDetail = new apiAuthWorkSiteDetail(context, args);
            return mAuthWorkSiteDetail.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Same attached check as the other tasks before any getString call.
            if (!isAdded()) return;   // the screen was left before the reply came
            if (result) {
                mUserAuthDetailAdapter.clearItem();
                mAuthWorkSiteDetail.parserJSON();

                if (mAuthWorkSiteDetail.getResultCode().equals("OK")) {
                    List<Map<String, Object>> list = mAuthWorkSiteDetail.getListItem();

                    for (int cnt = 0; cnt < list.size(); cnt++) {
                        if (cnt == 0) {
                            mUserAuthDetailAdapter.addItem(getString(R.string.userdutyauthdetailviewfragment_str1), getString(R.string.userdutyauthdetailviewfragment_str5));
                        }

                        mUserAuthDetailAdapter.addItem(getString(R.string.userdutyauthdetailviewfragment_str6), getGubunName(list.size(), Objects.requireNonNull(list.get(cnt).get("authGubun")).toString()));
                        mUserAuthDetailAdapter.addItem(getString(R.string.userdutyauthdetailviewfragment_str7), Objects.requireNonNull(list.get(cnt).get("siteName")).toString());
                        // Latitude and longitude are shown as the text the reply holds, with no
                        // number formatting.
                        mUserAuthDetailAdapter.addItem(getString(R.string.userdutyauthdetailviewfragment_str8), Objects.requireNonNull(list.get(cnt).get("siteLatitude")).toString());
                        mUserAuthDetailAdapter.addItem(getString(R.string.userdutyauthdetailviewfragment_str9), Objects.requireNonNull(list.get(cnt).get("siteLongitude")).toString());
                        mUserAuthDetailAdapter.addItem(getString(R.string.userdutyauthdetailviewfragment_str10), Objects.requireNonNull(list.get(cnt).get("areaName")).toString());
                        mUserAuthDetailAdapter.addItem(getString(R.string.userdutyauthdetailviewfragment_str11), Objects.requireNonNull(list.get(cnt).get("siteAddress")).toString());

                        if (!Objects.requireNonNull(list.get(cnt).get("authReq")).toString().equals("-")) {
                            mUserAuthDetailAdapter.addItem(getString(R.string.userdutyauthdetailviewfragment_str3), Objects.requireNonNull(list.get(cnt).get("authReq")).toString());
                        }
                    }
                } else if (mAuthWorkSiteDetail.getResultCode().equals("NOK")) {
                    // Shows the server's reason for "NOK"; a failed request instead reaches the
                    // str41 dialog below.
                    alertDialog = new AlertCustomDialog(context, mAuthWorkSiteDetail.getResultReason(), 0f);
                    alertDialog.show();
                }
            } else {
                alertDialog = new AlertCustomDialog(context, getString(R.string.userdutyauthdetailviewfragment_str41), 0f);
                alertDialog.show();
            }

            mListView.setAdapter(mUserAuthDetailAdapter);
            mListView.setBackgroundResource(R.drawable.listview_shape);
        }
    }

    /**
     * Picks the label for a record's authGubun value. "B" always gives str42; any other value
     * gives str43 when the reply holds more than one record and str44 when it holds one. Example:
     * two records with gubun "A" give str43 for both, while a single record with "A" gives str44.
     * All four tasks pass the whole list size, so every record in a reply gets the same non-"B"
     * label.
     */
    private String getGubunName(int listSize, String gubun) {

        String gubunName = "";

        if (gubun.equals("B")) {
            gubunName = getString(R.string.userdutyauthdetailviewfragment_str42);
        } else {
            if (listSize > 1) {
                gubunName = getString(R.string.userdutyauthdetailviewfragment_str43);
            } else {
                gubunName = getString(R.string.userdutyauthdetailviewfragment_str44);
            }
        }

        return gubunName;
    }
}
