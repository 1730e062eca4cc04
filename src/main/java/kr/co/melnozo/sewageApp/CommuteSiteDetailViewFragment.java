/*
 * Shows one commute site for adding or editing. The user can pick its area from a code list
 * fetched from the server, open a map picker, submit the site with a request reason, or toggle its
 * office setting. The fragment registers itself with MenuActivity for back presses in onAttach.
 * onCreateView binds the views and calls doSetting, which rebuilds mItem from the fragment
 * arguments and starts CommonCodeListTask to fill the area spinner. Button handlers copy the edit
 * texts into mItem before starting OnSaveTask or OnSettingTask, and onBack returns to
 * CommuteSiteFragment.
 */
package kr.co.melnozo.sewageApp;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import kr.co.melnozo.sewageApp.adapter.oa.CommuteSiteItem;
import kr.co.melnozo.sewageApp.adapter.user.UserInfoItem;
import kr.co.melnozo.sewageApp.api.auth.apiAuthCommuteSite;
import kr.co.melnozo.sewageApp.api.auth.apiSendPushMessage;
import kr.co.melnozo.sewageApp.api.oa.apiGetCodeList;
import kr.co.melnozo.sewageApp.api.oa.apiSetCommuteSite;
import kr.co.melnozo.sewageApp.dialog.AlertCustomDialog;
import kr.co.melnozo.sewageApp.utils.HttpUtils;
import kr.co.melnozo.sewageApp.utils.ObjectUtils;

public class CommuteSiteDetailViewFragment extends Fragment implements
        AdapterView.OnItemSelectedListener,
        MenuActivity.OnBackPressedListener {
    final String TAG = "melnozo.co.kr";
    /**
     * Static, and set from getActivity() in onCreateView; the tasks and dialogs below read it, so
     * they rely on onCreateView having run first.
     */
    private static Context context;

    private EditText    editCommuteSiteName;
    private EditText    editCommuteSiteAddr;
    private Spinner     spinnerCommuteSiteArea;
    private TextView    txtCommuteSiteLocation;
    private EditText    editAuthReqReason;
    private Button btnSave;
    private Button btnSetting;
    private Button btnUpdate;
    private Button btnCommuteSiteLocation;

    /**
     * Parallel lists: the code and the display name at the same index describe one spinner entry,
     * and index 0 is a placeholder with a blank code. Being static, they are shared by every
     * instance of this fragment and are cleared and refilled on each successful code list fetch.
     */
    private final static List<String> spinnerSiteAreaCode = new ArrayList<>();
    private final static List<String> spinnerSiteAreaName = new ArrayList<>();

    private UserInfoItem userInfo = null;
    private AlertCustomDialog alertDialog;

    private apiGetCodeList mCommonCodeList;
    private apiAuthCommuteSite mAuthCommuteSite;
    private apiSendPushMessage mSendPushMessage;
    private apiSetCommuteSite mSetCommuteSite;

    private CommuteSiteItem mItem; // 전역변수 설정

    /**
     * Called by MenuActivity on a back press while this fragment is registered. The listener is
     * cleared first so that later back presses are not routed to the fragment being replaced.
     * CommuteSiteFragment then takes its place in the same container, and no back stack entry is
     * added.
     */
    @Override
    public void onBack() {
        Log.e(TAG, "onBack()");
        final MenuActivity menuActivity = (MenuActivity) getActivity();
        if (menuActivity != null) {
            menuActivity.setOnBackPressedListener(null);
        }

        Fragment fragment = new CommuteSiteFragment();
        FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.content_fragment_layout, fragment)
                .commit();
    }

    /**
     * Registers this fragment as the back handler; the cast requires the host to be a MenuActivity
     * and throws ClassCastException otherwise.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Log.e(TAG, "onAttach()");
        ((MenuActivity) context).setOnBackPressedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater
            , ViewGroup container
            , Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_commute_site_detailview, container, false);

        context = getActivity();
        // Pans the window instead of resizing it when the keyboard opens, and asks for the
        // keyboard to be shown on entry.
        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        // User info is loaded from stored preferences when none is held yet. Its phone, office
        // code and company ID are the first arguments of the requests below.
        if (ObjectUtils.isEmpty(userInfo)) {
            userInfo = new UserInfoItem();
            userInfo = ObjectUtils.getUserInfoItemPref(context);
        }

        editCommuteSiteName = view.findViewById(R.id.editAvailOverTime);
        editCommuteSiteAddr = view.findViewById(R.id.editWorkStartTimeHour);

        spinnerCommuteSiteArea = view.findViewById(R.id.spinnerCommuteSiteArea);
        spinnerCommuteSiteArea.setOnItemSelectedListener(this);

        txtCommuteSiteLocation = view.findViewById(R.id.txtCommuteSiteLocation);

        editAuthReqReason = view.findViewById(R.id.editAuthReqReason);

        btnSave = view.findViewById(R.id.btnCommuteSiteSave);
        // mItem holds what doSetting loaded, so the name and address typed since then are copied
        // in before validating and sending.
        btnSave.setOnClickListener(v -> {
            mItem.setCommuteSiteName(editCommuteSiteName.getText().toString());
            mItem.setCommuteSiteAddr(editCommuteSiteAddr.getText().toString());

            if (validationCheck()) {
                // A blank or "0" ID means a new site, and both cases send "0" as the last
                // argument; otherwise the existing ID is sent. The arguments go in the order
                // phone, name, latitude, longitude, area code, address, reason, ID.
                if (mItem.getCommuteSiteID().equals("0") || mItem.getCommuteSiteID().equals("")) {
                    new OnSaveTask().execute(userInfo.getUserHP(),
                            mItem.getCommuteSiteName(),
                            mItem.getCommuteSiteLatitude(),
                            mItem.getCommuteSiteLongitude(),
                            mItem.getCommuteSiteAreaCode(),
                            mItem.getCommuteSiteAddr(),
                            editAuthReqReason.getText().toString(),
                            "0"
                            );
                }
                else {
                    new OnSaveTask().execute(userInfo.getUserHP(),
                            mItem.getCommuteSiteName(),
                            mItem.getCommuteSiteLatitude(),
                            mItem.getCommuteSiteLongitude(),
                            mItem.getCommuteSiteAreaCode(),
                            mItem.getCommuteSiteAddr(),
                            editAuthReqReason.getText().toString(),
                            mItem.getCommuteSiteID()
                    );
                }
            }
        });

        btnSetting = view.findViewById(R.id.btnCommuteSiteCheck);
        // saveType is "Y" unless the site already has an office commute ID (not "-" and not
        // empty), in which case "N" is sent. The same test picks the button label in doSetting.
        btnSetting.setOnClickListener(v -> {
            String saveType = "Y";
            if (!mItem.getOfficeCommuteID().equals("-") && !ObjectUtils.isEmpty(mItem.getOfficeCommuteID())) {
                saveType = "N";
            }
            new OnSettingTask().execute(userInfo.getOfficeCode(),
                    saveType,
                    mItem.getCommuteSiteID());
        });

        btnCommuteSiteLocation = view.findViewById(R.id.btnCommuteSiteLocation);
        // Puts the edited name and address into mItem, then passes every field under the same keys
        // that doSetting reads, so the location fragment gets the current state of the form.
        btnCommuteSiteLocation.setOnClickListener(v -> {
            mItem.setCommuteSiteName(editCommuteSiteName.getText().toString());
            mItem.setCommuteSiteAddr(editCommuteSiteAddr.getText().toString());

            Bundle bundle = new Bundle();
            bundle.putString("commuteSiteID", mItem.getCommuteSiteID());
            bundle.putString("commuteSiteName", mItem.getCommuteSiteName());
            bundle.putString("commuteSiteLatitude", mItem.getCommuteSiteLatitude());
            bundle.putString("commuteSiteLongitude", mItem.getCommuteSiteLongitude());
            bundle.putString("commuteSiteAddr", mItem.getCommuteSiteAddr());
            bundle.putString("commuteSiteAreaCode", mItem.getCommuteSiteAreaCode());
            bundle.putString("officeCommuteID", mItem.getOfficeCommuteID());

            Fragment fragment = new CommuteSiteLocationFragment();
            fragment.setArguments(bundle);

            FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            fragmentTransaction.replace(R.id.content_fragment_layout, fragment)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .commit();
        });

        doSetting();

        return view;
    }

    /**
     * Checks name, address, coordinates, area code and reason in that order. It shows a dialog for
     * the first check that fails and returns false, and returns true only when all pass. For a new
     * site with no area picked, the area code is the placeholder "" from the spinner, so the
     * fourth check fails.
     */
    private boolean validationCheck() {
        boolean isres = false;

        if (ObjectUtils.isEmpty(mItem.getCommuteSiteName()) || mItem.getCommuteSiteName().equals("")) {
            alertDialog = new AlertCustomDialog(context, getString(R.string.commutesitedetailviewfragment_str1),0);
            alertDialog.show();
        }
        else if (ObjectUtils.isEmpty(mItem.getCommuteSiteAddr()) || mItem.getCommuteSiteAddr().equals("")) {
            alertDialog = new AlertCustomDialog(context, getString(R.string.commutesitedetailviewfragment_str2),0);
            alertDialog.show();
        }
        else if (ObjectUtils.isEmpty(mItem.getCommuteSiteLatitude()) || mItem.getCommuteSiteLatitude().equals("")
            || mItem.getCommuteSiteLongitude().equals("")) {
            alertDialog = new AlertCustomDialog(context, getString(R.string.commutesitedetailviewfragment_str3),0);
            alertDialog.show();
        }
        else if (ObjectUtils.isEmpty(mItem.getCommuteSiteAreaCode()) || mItem.getCommuteSiteAreaCode().equals("")) {
            alertDialog = new AlertCustomDialog(context, getString(R.string.commutesitedetailviewfragment_str4),0);
            alertDialog.show();
        }
        else if (editAuthReqReason.getText().toString().equals("")) {
            alertDialog = new AlertCustomDialog(context, getString(R.string.commutesitedetailviewfragment_str5),0);
            alertDialog.show();
        }
        else {
            isres = true;
        }

        return isres;
    }

    /**
     * Must run after the views are bound, because it sets button texts and field states. An empty
     * commuteSiteID (add mode) hides the setting button and leaves the area code unset. Any other
     * ID (edit mode) also restores the area code and officeCommuteID. The arguments must be
     * present and hold commuteSiteID, or this throws.
     */
    private void doSetting() {
        mItem = new CommuteSiteItem();
        mItem.setCommuteSiteID(getArguments().getString("commuteSiteID"));

        if (mItem.getCommuteSiteID().equals("")) {
            btnSave.setVisibility(View.VISIBLE);
            btnSave.setText(R.string.add);

            btnSetting.setVisibility(View.GONE);

            mItem.setCommuteSiteName(getArguments().getString("commuteSiteName"));
            mItem.setCommuteSiteLatitude(getArguments().getString("commuteSiteLatitude"));
            mItem.setCommuteSiteLongitude(getArguments().getString("commuteSiteLongitude"));
            mItem.setCommuteSiteAddr(getArguments().getString("commuteSiteAddr"));
            editCommuteSiteName.setText(mItem.getCommuteSiteName());
            editCommuteSiteAddr.setText(mItem.getCommuteSiteAddr());
            editCommuteSiteAddr.setHint(getString(R.string.commutesitedetailviewfragment_str6));
            editCommuteSiteAddr.setEnabled(false);

            // Coordinates are shown only when a longitude was passed. Both values are then parsed
            // as doubles and printed with six decimals, so "37.5" and "127.0" appear as
            // "(37.500000/127.000000)".
            if (!ObjectUtils.isEmpty(mItem.getCommuteSiteLongitude())) {
                txtCommuteSiteLocation.setText("("
                        + String.format(Locale.KOREA, "%.6f", Double.parseDouble(mItem.getCommuteSiteLatitude())) + "/"
                        + String.format(Locale.KOREA, "%.6f", Double.parseDouble(mItem.getCommuteSiteLongitude())) + ")");
            }

            editAuthReqReason.setText(getString(R.string.commutesitedetailviewfragment_str7));
        }
        else {
            btnSave.setVisibility(View.VISIBLE);
            btnSave.setText(R.string.update);

            btnSetting.setVisibility(View.VISIBLE);

            mItem.setCommuteSiteName(getArguments().getString("commuteSiteName"));
            mItem.setCommuteSiteLatitude(getArguments().getString("commuteSiteLatitude"));
            mItem.setCommuteSiteLongitude(getArguments().getString("commuteSiteLongitude"));
            mItem.setCommuteSiteAddr(getArguments().getString("commuteSiteAddr"));
            mItem.setCommuteSiteAreaCode(getArguments().getString("commuteSiteAreaCode"));
            mItem.setOfficeCommuteID(getArguments().getString("officeCommuteID"));

            editCommuteSiteName.setText(mItem.getCommuteSiteName());
            editCommuteSiteAddr.setText(mItem.getCommuteSiteAddr());
            editCommuteSiteAddr.setEnabled(false);

            // Unlike add mode, edit mode parses both coordinates without a check, so it expects
            // numeric strings in the arguments.
            txtCommuteSiteLocation.setText("("
                    + String.format(Locale.KOREA, "%.6f", Double.parseDouble(mItem.getCommuteSiteLatitude())) + "/"
                    + String.format(Locale.KOREA, "%.6f", Double.parseDouble(mItem.getCommuteSiteLongitude())) + ")");

            // A real officeCommuteID (not "-" and not empty) gets one label and anything else gets
            // the other; the setting button's saveType is chosen by the same test.
            if (!mItem.getOfficeCommuteID().equals("-") && !ObjectUtils.isEmpty(mItem.getOfficeCommuteID())) {
                btnSetting.setText("해제");
            }
            else {
                btnSetting.setText("설정");
            }

            editAuthReqReason.setText(getString(R.string.commutesitedetailviewfragment_str8));
        }

        // The area spinner is filled only when this fetch returns; until then, mItem's area code
        // is whatever the arguments gave.
        new CommonCodeListTask().execute(userInfo.getCompanyID(), "21000");
    }

    /**
     * Copies the code and name at the chosen position from the parallel lists; position 0 gives
     * the blank placeholder code.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        switch (adapterView.getId()) {
            case R.id.spinnerCommuteSiteArea:
                mItem.setCommuteSiteAreaCode(spinnerSiteAreaCode.get(position));
                mItem.setCommuteSiteAreaName(spinnerSiteAreaName.get(position));
                break;
            default:
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * doInBackground builds the code list request from its arguments and returns whether the
     * request succeeded. onPostExecute does nothing when it is false, so the spinner then stays
     * empty.
     */
    public class CommonCodeListTask extends HttpUtils.ThreadTask<String, Boolean> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            mCommonCodeList = new apiGetCodeList(context, strings);
            return mCommonCodeList.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                spinnerSiteAreaCode.clear();
                spinnerSiteAreaName.clear();

                mCommonCodeList.parserJSON();
                if (mCommonCodeList.getResultCode().equals("OK")) {

                    // Index 0 is the placeholder entry, so every server code lands one place later
                    // in the spinner than in the response list.
                    spinnerSiteAreaCode.add("");
                    spinnerSiteAreaName.add("선택안함");

                    // In edit mode, the entry whose codeId matches mItem's area code is
                    // preselected. For example, with codes [A, B, C] and area code B, i = 1 gives
                    // selectIndex 2, the position of B in ["", A, B, C]. In add mode, or when
                    // nothing matches, selectIndex stays 0.
                    int selectIndex = 0;
                    List list = mCommonCodeList.getListItem();
                    for (int i = 0; i < list.size(); i++) {
                        if (!mItem.getCommuteSiteID().equals("")
                                && mItem.getCommuteSiteAreaCode().equals(Objects.requireNonNull(((Map) list.get(i)).get("codeId")).toString())) {
                            selectIndex = i+1;
                        }
                        spinnerSiteAreaCode.add(Objects.requireNonNull(((Map) list.get(i)).get("codeId")).toString());
                        spinnerSiteAreaName.add(Objects.requireNonNull(((Map) list.get(i)).get("codeName")).toString());
                    }

                    ArrayAdapter spinnerAdapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item, spinnerSiteAreaName);
                    spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                    spinnerCommuteSiteArea.setAdapter(spinnerAdapter);
                    spinnerCommuteSiteArea.setSelection(selectIndex);

                    // mItem is also set directly from the chosen index, so its area code matches
                    // the spinner without waiting for a selection callback. In add mode this
                    // resets it to "".
                    mItem.setCommuteSiteAreaCode(spinnerSiteAreaCode.get(selectIndex));
                    mItem.setCommuteSiteAreaName(spinnerSiteAreaName.get(selectIndex));
                } else if (mCommonCodeList.getResultCode().equals("NOK")) {
                    alertDialog = new AlertCustomDialog(context, mCommonCodeList.getResultReason(), 0);
                    alertDialog.show();
                }
            }
        }
    }

    /**
     * Sends the site request built by the save button. OK and NOK both show the server's reason in
     * a dialog, and the fragment stays open.
     */
    public class OnSaveTask extends HttpUtils.ThreadTask<String, Boolean> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            mAuthCommuteSite = new apiAuthCommuteSite(context, strings);
            return mAuthCommuteSite.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                mAuthCommuteSite.parserJSON();
                if (mAuthCommuteSite.getResultCode().equals("OK")) {
                    alertDialog = new AlertCustomDialog(context, mAuthCommuteSite.getResultReason(), 0);
                    alertDialog.show();
                }
                else if (mAuthCommuteSite.getResultCode().equals("NOK")) {
                    alertDialog = new AlertCustomDialog(context, mAuthCommuteSite.getResultReason(), 0);
                    alertDialog.show();
                }
            }
        }
    }

    /**
     * Sends the office setting change built by the setting button. On OK it shows the reason and
     * then returns to the site list via onBack; on NOK it only shows the reason.
     */
    public class OnSettingTask extends HttpUtils.ThreadTask<String, Boolean> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            mSetCommuteSite = new apiSetCommuteSite(context, strings);
            return mSetCommuteSite.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                mSetCommuteSite.parserJSON();
                if (mSetCommuteSite.getResultCode().equals("OK")) {
                    alertDialog = new AlertCustomDialog(context, mSetCommuteSite.getResultReason(), 0);
                    alertDialog.show();

                    onBack();
                }
                else if (mSetCommuteSite.getResultCode().equals("NOK")) {
                    alertDialog = new AlertCustomDialog(context, mSetCommuteSite.getResultReason(), 0);
                    alertDialog.show();
                }
            }
        }
    }

    /**
     * Runs apiSendPushMessage with its arguments. Once the request succeeds, it returns via onBack
     * whatever the result code is. A failed request leaves the fragment as it is.
     */
    public class OnSendPushMessageTask extends HttpUtils.ThreadTask<String, Boolean> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            mSendPushMessage = new apiSendPushMessage(context, strings);
            return mSendPushMessage.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                mSendPushMessage.parserJSON();
                if (mSendPushMessage.getResultCode().equals("OK")) {
                }
                else if (mSendPushMessage.getResultCode().equals("NOK")) {
                }
                onBack();
            }
        }
    }

}
