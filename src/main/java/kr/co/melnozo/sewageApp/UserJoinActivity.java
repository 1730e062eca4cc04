/*
 * Runs a sign-up screen in steps. The user first checks that the phone number is not already taken
 * ("P"). A passing result unlocks the ID field and its check button. A passing ID check ("U") then
 * unlocks the password, name, company and office inputs and the join button. The company list is
 * fetched in onCreate, and picking a company fetches that company's offices. Each spinner choice
 * is copied into mItem through parallel code and name lists. Join validates the input, encrypts
 * the password and sends mItem's values; on "OK" it stores mItem and opens LoginActivity. Each
 * task keeps its API object in a field, which its onPostExecute reads back.
 */
package kr.co.melnozo.sewageApp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kr.co.melnozo.sewageApp.adapter.user.UserInfoItem;
import kr.co.melnozo.sewageApp.api.oa.apiGetCodeList;
import kr.co.melnozo.sewageApp.api.oa.apiGetCompanyList;
import kr.co.melnozo.sewageApp.api.user.apiCheckDupUser;
import kr.co.melnozo.sewageApp.api.user.apiJoinUser;
import kr.co.melnozo.sewageApp.dialog.AlertCustomDialog;
import kr.co.melnozo.sewageApp.utils.AESCryptoUtil;
import kr.co.melnozo.sewageApp.utils.HttpUtils;
import kr.co.melnozo.sewageApp.utils.ObjectUtils;

public class UserJoinActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    /**
     * Assigned to this activity in onCreate and used by every task and dialog below as the Context
     * for API objects, adapters and dialogs.
     */
    private static Context context;
    /**
     * The user record being built. Spinner choices and form fields are written into it, its
     * getters supply the join request, and it is saved to preferences after a successful join.
     */
    private UserInfoItem mItem = null;

    private AlertCustomDialog alertDialog;

    final String TAG = "app.example";

    private EditText editUserPasswdConfirm;
    private EditText editUserPasswd;
    private EditText editUserID;
    private EditText editUserJoinPhoneNumber;
    private EditText editUserJoinName;
    private Spinner spinnerUserJoinCompany;
    private Spinner spinnerUserJoinOffice;
    private Button btnUserJoin;
    private Button btnUserJoinDupChkID;

    /**
     * Parallel lists: index i of the ID list, index i of the name list and spinner position i all
     * describe the same company. Index 0 is always the "00000" placeholder added in
     * OnCompanyListTask.onPostExecute.
     */
    private static final List<String> spinnerCompanyID = new ArrayList<>();
    private static final List<String> spinnerCompanyName = new ArrayList<>();

    /**
     * Office counterpart of the company lists, kept index-aligned the same way and rebuilt by
     * OnOfficeListTask.onPostExecute.
     */
    private static final List<String> spinnerOfficeCode = new ArrayList<>();
    private static final List<String> spinnerOfficeName = new ArrayList<>();

    /**
     * Each new duplicate check replaces this object in doInBackground, and its onPostExecute reads
     * results from the same field.
     */
    private apiCheckDupUser mCheckDupUser;
    // "U" checks the user ID, "P" checks the phone number
    private String mCheckDupFlag;

    /**
     * Set by OnCompanyListTask and OnOfficeListTask, then parsed in their onPostExecute.
     */
    private apiGetCompanyList mCompanyList;
    private apiGetCodeList mOfficeList;

    private apiJoinUser mJoinUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_user);

        context = this;
        if (ObjectUtils.isEmpty(mItem)) {
            mItem = new UserInfoItem();
        }
        // Replaces mItem with the stored item. This screen never sets app version, Android version
        // or UUID, so those join parameters come only from this stored item.
        mItem = ObjectUtils.getUserInfoItemPref(context);

        editUserJoinPhoneNumber = findViewById(R.id.editUserJoinPhoneNumber);
        // Focus starts on the phone number because the phone duplicate check is the first step
        // that unlocks the rest.
        editUserJoinPhoneNumber.requestFocus();
        editUserID = findViewById(R.id.editUserID);
        editUserPasswd = findViewById(R.id.editUserPasswd);
        editUserPasswdConfirm = findViewById(R.id.editUserPasswdConfirm);
        editUserJoinName = findViewById(R.id.editUserJoinName);

        spinnerUserJoinCompany = findViewById(R.id.spinnerCompany);
        spinnerUserJoinOffice = findViewById(R.id.spinnerOffice);

        spinnerUserJoinCompany.setOnItemSelectedListener(this);
        spinnerUserJoinOffice.setOnItemSelectedListener(this);

        btnUserJoin = findViewById(R.id.btnUserJoin);
        ObjectUtils.setColorStateList(btnUserJoin, ContextCompat.getColor(this, android.R.color.white), btnUserJoin.getCurrentTextColor());
        btnUserJoin.setOnClickListener(view -> {
            if (validationCheck()) {
                mItem.setUserID(editUserID.getText().toString());
                mItem.setUserPasswd(editUserPasswd.getText().toString());

                mItem.setUserName(editUserJoinName.getText().toString());
                mItem.setUserHP(editUserJoinPhoneNumber.getText().toString());
                mItem.setDeviceType("11001");

                // Only the trimmed, encrypted password goes to the server. mItem keeps the plain
                // password, which is what gets saved to preferences after a successful join.
                new AESCryptoUtil(context);
                String encryptedPasswd = AESCryptoUtil.aesEncode(mItem.getUserPasswd()).trim();

                // The parameters are positional: ID, encrypted password, company ID, office code,
                // name, device type, phone, app version, Android version, UUID. apiJoinUser
                // receives them as one String array in this order.
                new OnJoinUserTask().execute(mItem.getUserID(), encryptedPasswd, mItem.getCompanyID(), mItem.getOfficeCode(), mItem.getUserName(), mItem.getDeviceType(), mItem.getUserHP(), mItem.getAppVersion(), mItem.getAndroidVersion(), mItem.getUUID());
            }
        });

        btnUserJoinDupChkID = findViewById(R.id.btnUserJoinDupChkID);
        ObjectUtils.setColorStateList(btnUserJoinDupChkID, ContextCompat.getColor(this, android.R.color.white), btnUserJoinDupChkID.getCurrentTextColor());
        btnUserJoinDupChkID.setOnClickListener(view -> {
            if (editUserID.getText().toString().equals("")) {
                alertDialog = new AlertCustomDialog(context, getString(R.string.userjoinactivity_str1), 0);
                alertDialog.show();
                editUserID.requestFocus();
            } else {
                // The flag is set before the task starts because onPostExecute reads it to decide
                // which step to unlock.
                mCheckDupFlag = "U";
                new OnCheckDupTask().execute(editUserID.getText().toString(), mCheckDupFlag);
            }
        });

        Button btnUserJoinDupChkPhone = findViewById(R.id.btnUserJoinDupChkPhone);
        ObjectUtils.setColorStateList(btnUserJoinDupChkPhone, ContextCompat.getColor(this, android.R.color.white), btnUserJoinDupChkPhone.getCurrentTextColor());
        btnUserJoinDupChkPhone.setOnClickListener(view -> {
            if (editUserJoinPhoneNumber.getText().toString().equals("")) {
                alertDialog = new AlertCustomDialog(context, getString(R.string.userjoinactivity_str2), 0);
                alertDialog.show();
                editUserJoinPhoneNumber.requestFocus();
            } else {
                // "P" marks a phone check; a passing result enables only the ID step, not the user
                // fields.
                mCheckDupFlag = "P";
                new OnCheckDupTask().execute(editUserJoinPhoneNumber.getText().toString(), mCheckDupFlag);
            }
        });

        // The ID and user fields stay disabled until the duplicate checks pass
        setEnableButtonUI(false);
        setEnableUserUI(false);

        // The company spinner gets its adapter only when this task finishes, so no company can be
        // chosen before then.
        new OnCompanyListTask().execute("Y");
    }

    /**
     * Checks run in order and stop at the first failure, which shows its own dialog. It returns
     * true only when a password is entered and the passwords match, a real company and office are
     * selected ("00000" or empty means the placeholder), and the name is non-empty.
     */
    private boolean validationCheck() {
        boolean ret = false;
        if (editUserPasswd.getText().toString().equals("")) {
            alertDialog = new AlertCustomDialog(context, getString(R.string.loginactivity_str2), 0);
            alertDialog.show();
        } else if (!editUserPasswd.getText().toString().equals(editUserPasswdConfirm.getText().toString())) {
            alertDialog = new AlertCustomDialog(context, getString(R.string.userjoinactivity_str3), 0);
            alertDialog.show();
        } else if (ObjectUtils.isEmpty(mItem.getCompanyID()) || mItem.getCompanyID().equals("00000")) {
            alertDialog = new AlertCustomDialog(context, getString(R.string.userjoinactivity_str4), 0);
            alertDialog.show();
        } else if (ObjectUtils.isEmpty(mItem.getOfficeCode()) || mItem.getOfficeCode().equals("00000")) {
            alertDialog = new AlertCustomDialog(context, getString(R.string.userjoinactivity_str5), 0);
            alertDialog.show();
        } else if (editUserJoinName.getText().toString().equals("")) {
            alertDialog = new AlertCustomDialog(context, getString(R.string.userjoinactivity_str6), 0);
            alertDialog.show();
        } else {
            ret = true;
        }
        return ret;
    }

    /**
     * Locks or unlocks the ID step. The button is dimmed to 0.3 alpha and made unclickable rather
     * than disabled, so its enabled state never changes.
     */
    private void setEnableButtonUI(boolean flag) {
        editUserID.setEnabled(flag);
        btnUserJoinDupChkID.setClickable(flag);
        btnUserJoinDupChkID.setAlpha(flag ? 1.0f : 0.3f);
    }

    /**
     * Locks or unlocks every input after the ID step, plus the join button, using the same alpha
     * and clickable approach.
     */
    private void setEnableUserUI(boolean flag) {
        editUserPasswd.setEnabled(flag);
        editUserPasswdConfirm.setEnabled(flag);
        editUserJoinName.setEnabled(flag);
        spinnerUserJoinCompany.setEnabled(flag);
        spinnerUserJoinOffice.setEnabled(flag);

        btnUserJoin.setClickable(flag);
        btnUserJoin.setAlpha(flag ? 1.0f : 0.3f);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.spinnerOffice) {
            mItem.setOfficeCode(spinnerOfficeCode.get(position));
            mItem.setOfficeName(spinnerOfficeName.get(position));
        } else if (parent.getId() == R.id.spinnerCompany) {
            mItem.setCompanyID(spinnerCompanyID.get(position));
            mItem.setCompanyName(spinnerCompanyName.get(position));

            Log.w(TAG, "getCompanyID = " + mItem.getCompanyID());
            // The placeholder and empty IDs skip the office fetch. The office spinner then keeps
            // whatever list it last loaded, and mItem keeps the last office chosen.
            if (!ObjectUtils.isEmpty(mItem.getCompanyID()) && !mItem.getCompanyID().equals("00000")) {
                // Load the offices of the selected company
                new OnOfficeListTask().execute(mItem.getCompanyID(), "01000");
            }
        } else {
            // Reached only for a spinner other than the two registered in onCreate.
            alertDialog = new AlertCustomDialog(context, getString(R.string.internal_exception_message), 0);
            alertDialog.show();
        }
    }
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Another interface callback
    }

    /**
     * Checks whether the given value is already taken. Its parameters are the value and the flag.
     * doInBackground creates apiCheckDupUser and returns its httpRequest result, which
     * onPostExecute receives.
     */
    public class OnCheckDupTask extends HttpUtils.ThreadTask<String, Boolean> {
        @Override
        protected Boolean doInBackground(String... param) {
            mCheckDupUser = new apiCheckDupUser(context, param);

            return mCheckDupUser.httpRequest(0);
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(Boolean result) {
            // A false request result, or a code other than "OK" or "NOK", shows nothing and
            // unlocks nothing.
            if (result) {
                mCheckDupUser.parserJSON();

                if (mCheckDupUser.getResultCode().equals("OK")) {
                    alertDialog = new AlertCustomDialog(context, mCheckDupUser.getResultReason(), 0);
                    alertDialog.show();
                    // Example: a phone check returning "OK" unlocks the ID field. A following ID
                    // check returning "OK" takes the else branch and unlocks the password, name,
                    // spinners and join button.
                    if (mCheckDupFlag.equals("P")) {
                        setEnableButtonUI(true);
                        editUserID.requestFocus();
                    } else {
                        setEnableUserUI(true);
                        editUserPasswd.requestFocus();
                    }
                } else if (mCheckDupUser.getResultCode().equals("NOK")) {
                    alertDialog = new AlertCustomDialog(context, mCheckDupUser.getResultReason(), 0);
                    alertDialog.show();
                }

            }
        }
    }

    /**
     * Sends the join request built from the join button's parameters and acts on the server's
     * result code.
     */
    public class OnJoinUserTask extends HttpUtils.ThreadTask<String, Boolean> {
        @Override
        protected Boolean doInBackground(String... param) {
            mJoinUser = new apiJoinUser(context, param);

            return mJoinUser.httpRequest(0);
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                mJoinUser.parserJSON();

                if (mJoinUser.getResultCode().equals("OK")) {
                    // The item is saved before LoginActivity starts. finish() removes this screen,
                    // so Back from login does not return here.
                    ObjectUtils.setUserInfoItemPref(context, mItem);
                    Intent intent = new Intent(UserJoinActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else if (mJoinUser.getResultCode().equals("NOK")) {
                    alertDialog = new AlertCustomDialog(context, mJoinUser.getResultReason(), 0);
                    alertDialog.show();
                }
            }
        }
    }

    /**
     * Loads the company list. It runs once from onCreate with the single parameter "Y".
     */
    public class OnCompanyListTask extends HttpUtils.ThreadTask<String, Boolean> {
        @Override
        protected Boolean doInBackground(String... param) {
            mCompanyList = new apiGetCompanyList(context, param);

            return mCompanyList.httpRequest(0);
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The lists are rebuilt and the placeholder re-added even when the request fails, so
            // the spinner always has at least position 0.
            spinnerCompanyID.clear();
            spinnerCompanyName.clear();

            // "00000" is the placeholder entry asking for a selection
            spinnerCompanyID.add("00000");
            // Label for the placeholder at position 0, kept aligned with ID "00000".
            spinnerCompanyName.add("\uc0ac\uc5c5\uc7a5\uc744 \uc120\ud0dd\ud558\uc138\uc694");

            if (result) {
                mCompanyList.parserJSON();

                if (mCompanyList.getResultCode().equals("OK")) {
                    List<Map<String, Object>> list = mCompanyList.getListItem();
                    // Example: two companies returned gives three entries, so spinner position 2
                    // maps to the second company's codeId and codeName.
                    for (int i = 0; i < list.size(); i++) {
                        // Objects.requireNonNull throws a NullPointerException if an entry lacks
                        // codeId or codeName, which stops the rebuild partway.
                        spinnerCompanyID.add(Objects.requireNonNull(list.get(i).get("codeId")).toString());
                        spinnerCompanyName.add(Objects.requireNonNull(list.get(i).get("codeName")).toString());
                    }
                } else if (mCompanyList.getResultCode().equals("NOK")) {
                    alertDialog = new AlertCustomDialog(context, getString(R.string.userjoinactivity_str7), 0);
                    alertDialog.show();
                }
            }
            // The adapter wraps the name list itself. Position p in the spinner is index p in
            // spinnerCompanyName, matching index p in spinnerCompanyID.
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, spinnerCompanyName);

            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerUserJoinCompany.setAdapter(dataAdapter);
        }
    }

    /**
     * Loads the offices of one company. It is started from onItemSelected with the company ID and
     * "01000" as parameters.
     */
    public class OnOfficeListTask extends HttpUtils.ThreadTask<String, Boolean> {
        @Override
        protected Boolean doInBackground(String... param) {
            mOfficeList = new apiGetCodeList(context, param);

            return mOfficeList.httpRequest(0);
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Cleared and given the placeholder whatever the result, so a failed fetch leaves only
            // "00000" and validationCheck blocks joining.
            spinnerOfficeCode.clear();
            spinnerOfficeName.clear();

            // "00000" is the placeholder entry asking for a selection
            spinnerOfficeCode.add("00000");
            // Label for the office placeholder at position 0, aligned with code "00000".
            spinnerOfficeName.add("\uadfc\ubb34\uc9c0\ub97c \uc120\ud0dd\ud558\uc138\uc694");

            if (result) {
                mOfficeList.parserJSON();

                if (mOfficeList.getResultCode().equals("OK")) {
                    List<Map<String, Object>> list = mOfficeList.getListItem();
                    for (int i = 0; i < list.size(); i++) {
                        // Code and name are added together so the two office lists stay
                        // index-aligned; a missing value throws before either list grows.
                        spinnerOfficeCode.add(Objects.requireNonNull(list.get(i).get("codeId")).toString());
                        spinnerOfficeName.add(Objects.requireNonNull(list.get(i).get("codeName")).toString());
                        Log.w(TAG, "OnOfficeListTask = " + Objects.requireNonNull(list.get(i).get("codeName")).toString());
                    }
                } else if (mOfficeList.getResultCode().equals("NOK")) {
                    alertDialog = new AlertCustomDialog(context, getString(R.string.userjoinactivity_str8), 0);
                    alertDialog.show();
                }
            }

            // Setting a new adapter replaces the previous company's offices in the spinner.
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, spinnerOfficeName);

            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerUserJoinOffice.setAdapter(dataAdapter);
        }
    }
}
