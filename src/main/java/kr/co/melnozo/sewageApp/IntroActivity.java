/*
 * Runs the app's start-up as a chain of background requests, each callback starting the next step,
 * all sharing the user record mItem and the static context. First the device's ANDROID_ID is used
 * to look up the user on the server, and the answer is copied into mItem and saved to preferences.
 * Next, runtime permissions are checked or requested. Once they are granted, checkApplication
 * records device details and asks for service notices. A shown notice holds the start on a dialog;
 * otherwise company "00000" goes straight to SliderActivity, and any other company first has its
 * app version checked.
 */
package kr.co.melnozo.sewageApp;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import kr.co.melnozo.sewageApp.adapter.user.UserInfoItem;
import kr.co.melnozo.sewageApp.api.oa.apiGetNoticeList;
import kr.co.melnozo.sewageApp.api.user.apiCheckAppVersion;
import kr.co.melnozo.sewageApp.api.user.apiGetUserInfoByUDID;
import kr.co.melnozo.sewageApp.dialog.AlertCustomDialog;
import kr.co.melnozo.sewageApp.utils.AESCryptoUtil;
import kr.co.melnozo.sewageApp.utils.HttpUtils;
import kr.co.melnozo.sewageApp.utils.ObjectUtils;

public class IntroActivity extends AppCompatActivity {

    /**
     * Request code matched in onRequestPermissionsResult; results with any other code go to the
     * superclass.
     */
    private static final int PERMISSION_REQUEST_CODE = 300;
    private static final String PREF_UNIQUE_ID = "PREF_SWG_UNIQUE_ID";
    /**
     * Set to this activity in onCreate and used by the inner task classes and the dialogs as their
     * Context.
     */
    private static Context context;
    /**
     * Cache for getUniqueID: null until its first call, then the same value for the rest of the
     * process.
     */
    private static String uniqueID = null;

    private AlertCustomDialog alertDialog;
    private apiGetUserInfoByUDID mUserInfoByUDID;
    private apiCheckAppVersion mCheckAppVersion;
    private apiGetNoticeList mNoticeList;

    /**
     * The user record shared by every step: it is loaded from preferences in onCreate, filled by
     * the user lookup and saved again after each change.
     */
    private UserInfoItem mItem = null;

    final String TAG = "melnozo.co.kr";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        transparentStatusAndNavigation();

        // The object made here is replaced on the next line by the record read from preferences,
        // so mItem holds the stored values when the lookup starts.
        if (ObjectUtils.isEmpty(mItem)) {
            mItem = new UserInfoItem();
        }

        mItem = ObjectUtils.getUserInfoItemPref(context);

        // Starts the chain with the device's ANDROID_ID as the lookup key; every later step is
        // started from a task callback or the permission result.
        new OnGetUserInfoByUDIDTask().execute(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    /**
     * Lets content draw under the status and navigation bars and makes both bars transparent.
     */
    private void transparentStatusAndNavigation() {
        //make fully Android Transparent Status bar
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // The translucent flags are cleared because the window ignores setStatusBarColor and
        // setNavigationBarColor while they are set.
        setWindowFlag(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, false);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().setNavigationBarColor(Color.TRANSPARENT);
    }

    /**
     * Sets the given bits when on is true and clears them otherwise, leaving other flags
     * untouched; for example flags 0b1011 with bits 0b0011 and on false become 0b1000.
     */
    private void setWindowFlag(final int bits, boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Fetches service notices for the company and decides whether start-up stops on a notice or
     * goes on to the version check or the slider.
     */
    public class ServiceNoticeListTask extends HttpUtils.ThreadTask<String, Boolean> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(String... params) {
            // params are the company ID and a fixed code, as passed by checkApplication.
            mNoticeList = new apiGetNoticeList(IntroActivity.context, params);
            return mNoticeList.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // A false result means the request itself failed, so nothing is parsed.
            if(result) {
                mNoticeList.parserJSON();

                if(mNoticeList.getResultCode().equals("OK"))
                {
                    List<Map<String, Object>> listMap = mNoticeList.getListItem();

                    if (listMap.size() > 0) {
                        AlertDialog.Builder myAlertBuilder = new AlertDialog.Builder(IntroActivity.context);
                        myAlertBuilder.setIcon(R.mipmap.ic_app_launcher_round);
                        myAlertBuilder.setTitle(getString(R.string.introactivity_str3));
                        // Only the first notice's noticeDesc is shown, whatever the size of the
                        // list.
                        myAlertBuilder.setMessage(Objects.requireNonNull(listMap.get(0).get("noticeDesc")).toString());
                        // Closing the notice closes the activity, so start-up never goes past a
                        // shown notice.
                        myAlertBuilder.setNegativeButton(getString(R.string.introactivity_str4), (dialog, which) -> {
                            dialog.cancel();
                            finish();
                        });
                        AlertDialog mNoticeDialog = myAlertBuilder.create();
                        mNoticeDialog.show();
                    }
                }
                else if (mNoticeList.getResultCode().equals("NOK")) {
                    // A NOK answer shows its reason but does not stop the start: the check below
                    // still runs.
                    alertDialog = new AlertCustomDialog(IntroActivity.context, mNoticeList.getResultReason(), 0.0f);
                    alertDialog.show();
                }
            }
            // With no service notice to show, the start goes on.
            if (!result || !mNoticeList.getResultCode().equals("OK") || mNoticeList.getListItem().isEmpty()) {
                // Because of short-circuiting, the result code is read only when result is true;
                // for example, result true with code NOK reaches this point. Company "00000" skips
                // the version check and opens the slider at once.
                if(mItem.getCompanyID().equals("00000")){
                    Intent intent = new Intent(IntroActivity.this, SliderActivity.class);
                    startActivity(intent);
                    finish();
                }
                else {
                    new OnCheckVersion().execute(mItem.getCompanyID(), "10003");
                }
            }
        }
    }

    /**
     * Looks up the user registered for this device and stores the answer in mItem before the
     * permission step.
     */
    public class OnGetUserInfoByUDIDTask extends HttpUtils.ThreadTask<String, Boolean> {

        @Override
        protected void onPreExecute() { }

        @Override
        protected Boolean doInBackground(String... params) {
            mUserInfoByUDID = new apiGetUserInfoByUDID(IntroActivity.context, params);

            return mUserInfoByUDID.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if(result)
            {
                mUserInfoByUDID.parserJSON();

                if (mUserInfoByUDID.getResultCode().equals("OK")) {
                    Map<String, Object> map = mUserInfoByUDID.getListItem();
                    // Built with the context just before the static aesDecode call and then
                    // discarded; the password arrives encoded and is kept decoded in mItem.
                    new AESCryptoUtil(IntroActivity.context);
                    String decryptedValue = AESCryptoUtil.aesDecode(Objects.requireNonNull(map.get("userPasswd")).toString());

                    // Every field is read through requireNonNull, so a response missing any of
                    // these keys throws before the record is saved.
                    mItem.setUserID(Objects.requireNonNull(map.get("userId")).toString());
                    mItem.setUserPasswd(decryptedValue);
                    mItem.setUserName(Objects.requireNonNull(map.get("userName")).toString());
                    mItem.setUserHP(Objects.requireNonNull(map.get("userHP")).toString());
                    mItem.setCompanyName(Objects.requireNonNull(map.get("companyName")).toString());
                    mItem.setCompanyID(Objects.requireNonNull(map.get("companyId")).toString());
                    mItem.setOfficeName(Objects.requireNonNull(map.get("officeName")).toString());
                    mItem.setOfficeCode(Objects.requireNonNull(map.get("officeCode")).toString());
                    mItem.setAuthGu(Objects.requireNonNull(map.get("authGu")).toString());
                    mItem.setScheduleGu(Objects.requireNonNull(map.get("scheduleGu")).toString());
                    mItem.setDeviceType(Objects.requireNonNull(map.get("userDeviceType")).toString());
                    // isPushToken is compared as an object with "Y", so push counts as enabled
                    // only when the value is exactly that string.
                    mItem.setIsEnablePushToken((Objects.requireNonNull(map.get("isPushToken")).equals("Y")));
                    mItem.setDeviceAuthToken(Objects.requireNonNull(map.get("deviceAuthToken")).toString());
                    // Each successful lookup resets the notice-popup opt-out to false.
                    mItem.setIsDisablePopupNotice(false);
                    mItem.setPrivateGubun(Objects.requireNonNull(map.get("privateGu")).toString());
                }
                else if (mUserInfoByUDID.getResultCode().equals("NOK")) {
                    // A NOK answer clears the stored login but keeps the other values read from
                    // preferences.
                    mItem.setUserID("");
                    mItem.setUserPasswd("");
                }

                // The slider flag is set whatever the result code, and the record is saved before
                // permissions are handled so later screens can read it.
                mItem.setIsEnableIntroSlider(true);

                ObjectUtils.setUserInfoItemPref(IntroActivity.context, mItem);

                // With every permission granted the chain goes on at once; otherwise it resumes
                // from onRequestPermissionsResult.
                if(!needsPermission()) {
                    checkApplication(IntroActivity.context);
                }
                else {
                    requestPermissionAndContinue();
                }
            }
            else {
                // Without an answer the chain stops here: the alert shows and the activity stays
                // open without going further.
                alertDialog = new AlertCustomDialog(IntroActivity.context, "처리결과 없음", 0.0f);
                alertDialog.show();
            }
        }
    }

    /**
     * Compares the server's app version for the company with the installed one, then either offers
     * an update or opens the slider.
     */
    public class OnCheckVersion extends HttpUtils.ThreadTask<String, Boolean> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(String... params) {
            mCheckAppVersion = new apiCheckAppVersion(IntroActivity.context, params);

            return mCheckAppVersion.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if(result) {
                mCheckAppVersion.parserJSON();

                if(mCheckAppVersion.getResultCode().equals("OK"))
                {
                    Map<String, Object> map = mCheckAppVersion.getListItem();

                    // Both versions are parsed as doubles, so "1.10" and "1.1" count as equal; any
                    // other difference shows the update prompt.
                    if(Double.parseDouble(Objects.requireNonNull(Objects.requireNonNull(map.get("appVersion")).toString())) != Double.parseDouble(Objects.requireNonNull(getPackageInfo(IntroActivity.context)).versionName)) {
                        AlertDialog.Builder myAlertBuilder = new AlertDialog.Builder(IntroActivity.context);

                        myAlertBuilder.setIcon(R.mipmap.ic_app_launcher_round);
                        myAlertBuilder.setTitle(getString(R.string.introactivity_str5));
                        myAlertBuilder.setMessage(getString(R.string.introactivity_str6));

                        myAlertBuilder.setPositiveButton(getString(R.string.introactivity_str7), (dialog, which) -> {
                            // UpdateApp opens downloadURL and finishes this activity.
                            UpdateApp(Objects.requireNonNull(Objects.requireNonNull(map.get("downloadURL")).toString()));
                            dialog.dismiss();
                        });
                        myAlertBuilder.setNegativeButton(getString(R.string.introactivity_str4), (dialog, which) -> {
                            dialog.cancel();
                            finish();
                        });

                        AlertDialog versionCheck = myAlertBuilder.create();
                        versionCheck.show();
                    } else {
                        Intent intent = new Intent(IntroActivity.this, SliderActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
                else {
                    // Any result code other than OK shows the reason and finishes.
                    alertDialog = new AlertCustomDialog(IntroActivity.context, mCheckAppVersion.getResultReason(), 0.0f);
                    alertDialog.show();
                    finish();
                }
            } else {
                // The version could not be checked: the start goes on as with a matching version.
                Intent intent = new Intent(IntroActivity.this, SliderActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }
    /**
     * Records device details in mItem, saves it and starts the notice step; it returns at once
     * while any permission is still missing, so the chain cannot pass the permission step.
     */
    public void checkApplication(Context context) {
        if(needsPermission())
            return;

        // The same ANDROID_ID that served as the key for the user lookup.
        mItem.setUUID(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        mItem.setAppVersion(Objects.requireNonNull(getPackageInfo(IntroActivity.context)).versionName);
        mItem.setAndroidVersion(Build.VERSION.RELEASE);

        Log.w(TAG,"uuid = " + mItem.getUUID());
        Log.w(TAG,"appVersion = " + mItem.getAppVersion());
        Log.w(TAG,"androidVersion = " + mItem.getAndroidVersion());
        Log.w(TAG,"slider = " + mItem.getIsEnableIntroSlider());

        ObjectUtils.setUserInfoItemPref(IntroActivity.context, mItem);

        new ServiceNoticeListTask().execute(mItem.getCompanyID(), "12003");
    }

    /**
     * Returns a per-install ID, read from its own preferences file or, on first use, made from a
     * random UUID with the dashes removed (32 hex characters) and saved; synchronized so that two
     * first calls cannot make different IDs.
     */
    public static synchronized String getUniqueID(Context context) {
        if (uniqueID == null) {
            SharedPreferences sharedPrefs = context.getSharedPreferences(
                    PREF_UNIQUE_ID, Context.MODE_PRIVATE);

            uniqueID = sharedPrefs.getString(PREF_UNIQUE_ID, null);

            if (uniqueID == null) {
                uniqueID = UUID.randomUUID().toString().replace("-", "");

                SharedPreferences.Editor editor = sharedPrefs.edit();

                editor.putString(PREF_UNIQUE_ID, uniqueID);
                editor.apply();
            }
        }
        return uniqueID;
    }

    /**
     * True when any needed permission is missing: phone state and fine location on every release,
     * plus notification posting from Android 13 (TIRAMISU).
     */
    private boolean needsPermission() {
        int phoneStateResult = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        int locationResult = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            int notificationResult = ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS);
            return (phoneStateResult != PackageManager.PERMISSION_GRANTED || locationResult != PackageManager.PERMISSION_GRANTED || notificationResult != PackageManager.PERMISSION_GRANTED);
        }
        else {
            return (phoneStateResult != PackageManager.PERMISSION_GRANTED || locationResult != PackageManager.PERMISSION_GRANTED);
        }
    }

    /**
     * Returns true when nothing is missing; otherwise it asks for the permissions and returns
     * false, and the answer comes back through onRequestPermissionsResult.
     */
    private boolean requestPermissionAndContinue() {
        if(!needsPermission()) {
            return true;
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // When the system says a rationale should be shown, the request waits for a press on
            // the dialog's button; cancelling the dialog leaves the chain where it is.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS)){
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setCancelable(true);
                builder.setTitle(getString(R.string.introactivity_str1));
                builder.setMessage(getString(R.string.introactivity_str2));
                builder.setPositiveButton("허용", (dialog, which) -> ActivityCompat.requestPermissions(IntroActivity.this,
                        new String[]{Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.POST_NOTIFICATIONS},
                        PERMISSION_REQUEST_CODE));

                AlertDialog alert_confirm = builder.create();
                alert_confirm.show();
            } else {
                // Without a rationale, the system prompt is shown directly.
                ActivityCompat.requestPermissions(IntroActivity.this,
                        new String[]{Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.POST_NOTIFICATIONS},
                        PERMISSION_REQUEST_CODE);
            }
            return false;
        }
        else {
            // Before Android 13 only phone state and location are asked for, since
            // POST_NOTIFICATIONS is a runtime permission only from that release.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setCancelable(true);
                builder.setTitle(getString(R.string.introactivity_str1));
                builder.setMessage(getString(R.string.introactivity_str2));
                builder.setPositiveButton(android.R.string.yes, (dialog, which) -> ActivityCompat.requestPermissions(IntroActivity.this,
                        new String[]{Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.ACCESS_FINE_LOCATION},
                        PERMISSION_REQUEST_CODE));

                AlertDialog alert_confirm = builder.create();
                alert_confirm.show();
            } else {
                ActivityCompat.requestPermissions(IntroActivity.this,
                        new String[]{Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.ACCESS_FINE_LOCATION},
                        PERMISSION_REQUEST_CODE);
            }
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Empty arrays, which the system delivers when the request is interrupted, count as a
            // denial.
            if (permissions.length > 0 && grantResults.length > 0) {
                boolean allpermissionGranted = true;

                // One denied permission is enough; for example, results [GRANTED, DENIED, GRANTED]
                // stop at the second entry and lead to the alert and finish.
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        allpermissionGranted = false;
                        break;
                    }
                }
                if (allpermissionGranted) {
                    checkApplication(IntroActivity.context);
                } else {
                    alertDialog = new AlertCustomDialog(IntroActivity.context, getString(R.string.introactivity_str8), 0.0f);
                    alertDialog.show();
                    finish();
                }
            }
            else {
                alertDialog = new AlertCustomDialog(IntroActivity.context, getString(R.string.introactivity_str8), 0.0f);
                alertDialog.show();
                finish();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Returns the installed package's info, or null when the lookup throws; callers wrap it in
     * requireNonNull, so a null ends in NullPointerException.
     */
    private PackageInfo getPackageInfo(Context context) {
        PackageInfo info = null;
        try {
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            info = pm.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
        }catch (Exception e){
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Hands the URL to whichever app handles ACTION_VIEW and closes this activity.
     */
    public void UpdateApp(String remoteUrl) {
        Uri uri = Uri.parse(remoteUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        IntroActivity.context.startActivity(intent);
        finish();
    }
}
