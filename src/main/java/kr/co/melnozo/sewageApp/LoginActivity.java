/*
 * Runs the sign-in screen: it prefills saved credentials from preferences and checks the two
 * fields. On login it chains background requests in a fixed order: login, then a commute-history
 * check, then a DUTY_OUT commute record only when that check reports OK, and finally opens
 * MenuActivity. A separate dialog asks for phone number and name and, on success, fills the ID and
 * password fields from the reply. The user record mItem is shared by the click handlers and the
 * login task, which copies the server's user fields into it and saves it before the commute check
 * starts. Each task stores its api object in a field in doInBackground and reads it back in
 * onPostExecute.
 */
package kr.co.melnozo.sewageApp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Objects;

import kr.co.melnozo.sewageApp.adapter.user.UserInfoItem;
import kr.co.melnozo.sewageApp.api.commute.apiCheckCommuteHist;
import kr.co.melnozo.sewageApp.api.commute.apiInsertCommuteHist;
import kr.co.melnozo.sewageApp.api.user.apiFindUserInfo;
import kr.co.melnozo.sewageApp.api.user.apiLoginUser;
import kr.co.melnozo.sewageApp.dialog.AlertCustomDialog;
import kr.co.melnozo.sewageApp.utils.AESCryptoUtil;
import kr.co.melnozo.sewageApp.utils.HttpUtils;
import kr.co.melnozo.sewageApp.utils.ObjectUtils;

import static kr.co.melnozo.sewageApp.utils.ObjectUtils.getUserInfoItemPref;
import static kr.co.melnozo.sewageApp.utils.ObjectUtils.isEmpty;
import static kr.co.melnozo.sewageApp.utils.ObjectUtils.setUserInfoItemPref;

public class LoginActivity extends AppCompatActivity {

    private EditText editUserID, editUserPasswd;

    /**
     * Static, so every LoginActivity instance and its inner tasks share it; onCreate reassigns it
     * to the newest instance.
     */
    private static Context context;
    /**
     * Reassigned each time a message is shown, so only the latest dialog is kept here.
     */
    private AlertCustomDialog alertDialog;
    private apiFindUserInfo mFindUserInfo;
    private apiLoginUser mUserLogin;
    private apiCheckCommuteHist mCheckCommuteHist;
    private apiInsertCommuteHist mCommuteAction;
    /**
     * Current user record. onCreate replaces it from preferences, and a successful login fills it
     * with server fields.
     */
    private UserInfoItem mItem = null;

    final String TAG = "melnozo.co.kr";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        context = this;

        if (isEmpty(mItem)) mItem = new UserInfoItem();

        // Whatever the check above produced, the record is replaced with the one stored in
        // preferences, so the saved ID, password and version fields drive this screen.
        mItem = getUserInfoItemPref(context);

        editUserID = findViewById(R.id.editUserID);
        editUserPasswd = findViewById(R.id.editUserPasswd);

        Button btnUserJoin = findViewById(R.id.btnUserJoin);
        // The same styling call is used on all three buttons, with white as one colour and the
        // button's current text colour as the other.
        ObjectUtils.setColorStateList(btnUserJoin, ContextCompat.getColor(LoginActivity.this, android.R.color.white), btnUserJoin.getCurrentTextColor());
        btnUserJoin.setOnClickListener(v -> {
            startActivity(new Intent(LoginActivity.this, UserJoinActivity.class));
            // finish() removes this screen from the back stack, so Back from the join screen does
            // not return here.
            finish();
        });

        Button btnFindUserInfo = findViewById(R.id.btnFindUserInfo);
        ObjectUtils.setColorStateList(btnFindUserInfo, ContextCompat.getColor(LoginActivity.this, android.R.color.white), btnFindUserInfo.getCurrentTextColor());
        btnFindUserInfo.setOnClickListener(v -> {

            // The find-account dialog is built in code: two centred text fields stacked
            // vertically, sharing one LayoutParams object with side margins from
            // R.dimen.dialog_margin.
            LinearLayout paramLayout = new LinearLayout(context);
            paramLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin);
            params.rightMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin);
            final EditText editUserName;

            //사용자 휴대폰 번호
            final EditText editUserHP = new EditText(context);
            // Plain text input, so the phone number is not restricted to digits.
            editUserHP.setInputType(InputType.TYPE_CLASS_TEXT);//입력타입지정
            editUserHP.setTextSize(15);
            editUserHP.setGravity(Gravity.CENTER);
            //hint
            editUserHP.setHint(getString(R.string.loginactivity_str3));
            editUserHP.setLayoutParams(params);

            //사용자 이름
            editUserName = new EditText(context);
            editUserName.setInputType(InputType.TYPE_CLASS_TEXT);
            editUserName.setTextSize(15);
            editUserName.setGravity(Gravity.CENTER);
            //hint
            editUserName.setHint(getString(R.string.loginactivity_str4));
            editUserName.setLayoutParams(params);

            // The order of addView sets the order in the dialog and matches the argument order
            // sent to the server: phone first, then name.
            paramLayout.addView(editUserHP);
            paramLayout.addView(editUserName);

            new AlertDialog.Builder(context)
                    .setIcon(R.mipmap.icons8_forgot_password_30)
                    .setTitle(getString(R.string.loginactivity_str5))//아이콘과 타이틀
                    .setMessage(getString(R.string.loginactivity_str6))//본문
                    .setView(paramLayout)//뷰설정
                    .setPositiveButton(getString(R.string.search),(dialog, whichButton) -> {
                        //수행버튼 클릭 시
                        String[] strings = {editUserHP.getText().toString(), editUserName.getText().toString()};
                        // Both values are sent as typed, without trimming or empty checks.
                        new OnFindUserInfoTask().execute(strings);
                        dialog.dismiss();
                    })
                    .setNegativeButton(getString(R.string.userprofiledetailviewfragment_str9),(dialog, whichButton) -> dialog.cancel())//취소버튼 클릭 시
                    .create()
                    .show();
        });

        Button btnUserLogin = findViewById(R.id.btnUserLogin);
        ObjectUtils.setColorStateList(btnUserLogin, ContextCompat.getColor(LoginActivity.this, android.R.color.white), btnUserLogin.getCurrentTextColor());
        btnUserLogin.setOnClickListener(v -> {
            // Fields are checked before anything is written to mItem, so a blank field leaves the
            // record unchanged.
            if(validationCheck()) {
                mItem.setUserID(editUserID.getText().toString());
                mItem.setUserPasswd(editUserPasswd.getText().toString());

                // An instance is created just before the static aesEncode call and is not kept.
                new AESCryptoUtil(context);   //Password 암호화 처리
                // Only the encoded, trimmed password is sent; mItem keeps the password as typed.
                String passwd = AESCryptoUtil.aesEncode(mItem.getUserPasswd()).trim();

                // Five arguments in this order: ID, encoded password, app version, Android
                // version, UUID; the last three come from the stored record.
                new OnLoginUserTask().execute(mItem.getUserID(), passwd, mItem.getAppVersion(), mItem.getAndroidVersion(), mItem.getUUID());
            }
        });

        TextView appver_txt = findViewById(R.id.txtAppVersion);

        // Prefilled from the stored record, including the saved password.
        editUserID.setText(mItem.getUserID());
        editUserPasswd.setText(mItem.getUserPasswd());
        // The label shows the app version followed by the Android version in parentheses.
        appver_txt.setText("버전 " + mItem.getAppVersion() + "(" + mItem.getAndroidVersion() + ")");

        // When both a saved ID and a saved password exist, join and find are dimmed to 30% opacity
        // and made non-clickable; otherwise both branches set them back to fully opaque and
        // clickable.
        if (!isEmpty(mItem.getUserID()) && !isEmpty(mItem.getUserPasswd())) {
            btnUserJoin.setClickable(false);
            btnUserJoin.setAlpha(0.3f);
            btnFindUserInfo.setClickable(false);
            btnFindUserInfo.setAlpha(0.3f);
        } else {
            btnUserJoin.setClickable(true);
            btnUserJoin.setAlpha(1.0f);
            btnFindUserInfo.setClickable(true);
            btnFindUserInfo.setAlpha(1.0f);
        }
    }

    /**
     * Returns false and shows one message for the first empty field, checking ID before password.
     * A value of only spaces passes, since the test is equality with the empty string.
     */
    private boolean validationCheck() {
        boolean result = true;
        if(editUserID.getText().toString().equals("")) {
            result = false;
            alertDialog = new AlertCustomDialog(context, getString(R.string.loginactivity_str1), 0.0F);
            alertDialog.show();

        } else if (editUserPasswd.getText().toString().equals("")) {
            result = false;
            alertDialog = new AlertCustomDialog(context, getString(R.string.loginactivity_str2), 0.0F);
            alertDialog.show();
        }
        return result;
    }

    public class OnFindUserInfoTask extends HttpUtils.ThreadTask<String, Boolean> {
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(String... strings) {

            mFindUserInfo = new apiFindUserInfo(context, strings);
            // The api object is kept in a field so onPostExecute can parse this same response.
            return mFindUserInfo.httpRequest(0);
        }

        protected void onPostExecute(final Boolean result) {

            if(result) {
                mFindUserInfo.parserJSON();

                if(mFindUserInfo.getResultCode().equals("OK")) {
                    // The reason is split on commas: for a reason of "abc,xyz" the ID field gets
                    // "abc" and the password field "xyz". With fewer than two parts, both fields
                    // are left as they were.
                    String[] temp = mFindUserInfo.getResultReason().split(",");
                    if (temp.length >= 2) {
                        editUserID.setText(temp[0]);
                        editUserPasswd.setText(temp[1]);
                    }
                } else if (mFindUserInfo.getResultCode().equals("NOK")) {
                    alertDialog = new AlertCustomDialog(context, mFindUserInfo.getResultReason(), 0.0F);
                    alertDialog.show();
                }
            } else {
                // Shown when the request itself did not succeed.
                alertDialog = new AlertCustomDialog(context, "처리결과 없음", 0.0F);
                alertDialog.show();
            }
        }

    }

    public class OnLoginUserTask extends HttpUtils.ThreadTask<String, Boolean> {

        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(String... strings) {

            mUserLogin = new apiLoginUser(context, strings);
            return mUserLogin.httpRequest(0);
        }

        protected void onPostExecute(final Boolean result) {

            if(result) {
                mUserLogin.parserJSON();

                if(mUserLogin.getResultCode().equals("OK")) {

                    // Every value below goes through requireNonNull, so a missing key throws
                    // NullPointerException before the record is saved or the commute check starts.
                    Map listItem = mUserLogin.getListItem();

                    mItem.setUserName(Objects.requireNonNull(listItem.get("userName")).toString());
                    mItem.setUserHP(Objects.requireNonNull(listItem.get("userHP")).toString());
                    mItem.setCompanyName(Objects.requireNonNull(listItem.get("companyName")).toString());
                    mItem.setCompanyID(Objects.requireNonNull(listItem.get("companyId")).toString());
                    mItem.setOfficeName(Objects.requireNonNull(listItem.get("officeName")).toString());
                    mItem.setOfficeCode(Objects.requireNonNull(listItem.get("officeCode")).toString());
                    mItem.setAuthGu(Objects.requireNonNull(listItem.get("authGu")).toString());
                    mItem.setScheduleGu(Objects.requireNonNull(listItem.get("scheduleGu")).toString());
                    mItem.setDeviceType(Objects.requireNonNull(listItem.get("userDeviceType")).toString());
                    // The map value is compared as an object with "Y", so only that exact string
                    // sets the flag; MenuActivity reads this flag to decide whether to fetch a
                    // push token.
                    mItem.setIsEnablePushToken(Objects.requireNonNull(listItem.get("isPushToken")).equals("Y"));
                    mItem.setDeviceAuthToken(Objects.requireNonNull(listItem.get("deviceAuthToken")).toString());
                    mItem.setIsDisablePopupNotice(false);   //프로그램실행시 안보기체크 해제
                    mItem.setPrivateGubun(Objects.requireNonNull(listItem.get("privateGu")).toString());

                    // Saved before the commute check, so MenuActivity finds the complete record in
                    // preferences.
                    setUserInfoItemPref(context, mItem);

                    // Both formats use the device's default time zone; a time of 09:05 becomes
                    // "0905".
                    DateFormat df = new SimpleDateFormat("yyyyMMdd");
                    DateFormat tf = new SimpleDateFormat("HHmm");

                    Date today = new Date();

                    //출퇴근 현황 Check
                    String[] temp = {mItem.getUserID(), df.format(today), tf.format(today)};

                    new OnCheckCommuteHistTask().execute(temp);

                } else if (mUserLogin.getResultCode().equals("NOK")) {

                    // The server's reason text is shown as the message.
                    alertDialog = new AlertCustomDialog(context, mUserLogin.getResultReason(), 0.0F);
                    alertDialog.show();
                }
            } else {
                alertDialog = new AlertCustomDialog(context, "처리결과 없음", 0.0F);
                alertDialog.show();
            }
        }

    }

    public class OnCheckCommuteHistTask extends HttpUtils.ThreadTask<String, Boolean> {

        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(String... strings) {

            mCheckCommuteHist = new apiCheckCommuteHist(context, strings);
            return mCheckCommuteHist.httpRequest(0);
        }

        protected void onPostExecute(final Boolean result) {

            if (result) {
                mCheckCommuteHist.parserJSON();

                // OK leads to recording a DUTY_OUT event built from the returned fields, while NOK
                // goes straight to the menu. Any other code leaves the user on this screen with no
                // message.
                if (mCheckCommuteHist.getResultCode().equals("OK")) {

                    Map listItem = mCheckCommuteHist.getListItem();

                    // Ten values in fixed order: company ID, phone, the literal DUTY_OUT, work
                    // type, work state, out site, latitude, longitude, work date and end time. A
                    // missing key throws NullPointerException and stops the chain.
                    String[] temp = {Objects.requireNonNull(listItem.get("companyId")).toString(),
                            Objects.requireNonNull(listItem.get("userHP")).toString(),
                            "DUTY_OUT",
                            Objects.requireNonNull(listItem.get("workType")).toString(),
                            Objects.requireNonNull(listItem.get("workState")).toString(),
                            Objects.requireNonNull(listItem.get("workOutSite")).toString(),
                            Objects.requireNonNull(listItem.get("workOutLatitude")).toString(),
                            Objects.requireNonNull(listItem.get("workOutLongitude")).toString(),
                            Objects.requireNonNull(listItem.get("workDate")).toString(),
                            Objects.requireNonNull(listItem.get("workEndTime")).toString()};

                    new OnCommuteActionTask().execute(temp);

                } else if (mCheckCommuteHist.getResultCode().equals("NOK")) {

                    Intent intent = new Intent(LoginActivity.this, MenuActivity.class);
                    startActivity(intent);
                    // finish() keeps the login screen out of the back stack.
                    finish();

                }
            } else {
                alertDialog = new AlertCustomDialog(context, "처리결과 없음", 0.0F);
                alertDialog.show();
            }
        }
    }

    public class OnCommuteActionTask extends HttpUtils.ThreadTask<String, Boolean> {

        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            mCommuteAction = new apiInsertCommuteHist(context, strings);
            return mCommuteAction.httpRequest(0);
        }

        protected void onPostExecute(final Boolean result) {

            if(result) {
                // The reply is parsed but its code is not checked, so any request that returned
                // true moves on to the menu.
                mCommuteAction.parserJSON();

                Intent intent = new Intent(LoginActivity.this, MenuActivity.class);
                startActivity(intent);
                finish();

            } else {
                alertDialog = new AlertCustomDialog(context, "처리결과 없음", 0.0F);
                alertDialog.show();
            }
        }
    }
}
