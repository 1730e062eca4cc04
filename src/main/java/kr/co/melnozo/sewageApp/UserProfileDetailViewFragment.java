/*
 * Shows the signed-in user's profile as a fixed list of twelve label/value rows and lets three of
 * those rows start actions: changing the password, registering the push token, and reviewing the
 * private-data consent. The profile object is read from preferences, edited in memory by the
 * dialogs, then written back by the two network tasks only when the server answers "OK". doSearch
 * rebuilds the rows from that object, and the click handler finds its action by row index, so the
 * row order in doSearch and the click indexes must stay in step.
 */
package kr.co.melnozo.sewageApp;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import kr.co.melnozo.sewageApp.adapter.user.UserInfoItem;
import kr.co.melnozo.sewageApp.adapter.user.UserProfileDetailAdapter;
import kr.co.melnozo.sewageApp.api.user.apiChangePassword;
import kr.co.melnozo.sewageApp.api.user.apiPushToken;
import kr.co.melnozo.sewageApp.dialog.AlertCustomDialog;
import kr.co.melnozo.sewageApp.dialog.ContractDialog;
import kr.co.melnozo.sewageApp.utils.AESCryptoUtil;
import kr.co.melnozo.sewageApp.utils.HttpUtils;
import kr.co.melnozo.sewageApp.utils.ObjectUtils;

public class UserProfileDetailViewFragment extends Fragment implements MenuActivity.OnBackPressedListener {

    /**
     * Static, so it is shared by every instance; set from the host activity in onCreateView and
     * then read by the dialogs and both background tasks.
     */
    private static Context context;
    private ListView mListView;
    private UserProfileDetailAdapter mUserProfileDetailAdapter = null;
    /**
     * In-memory copy of the saved profile; dialogs change it before a request, and the tasks
     * either save it or reload it from preferences.
     */
    private UserInfoItem userInfo = null;
    /**
     * Written in doInBackground and read again in onPostExecute, so the request object has to
     * outlive the background call.
     */
    private apiChangePassword mChangePasswd;
    private apiPushToken mPushToken;

    /**
     * Holds whichever result or error dialog was shown most recently; each new message replaces
     * the reference.
     */
    private AlertCustomDialog alertDialog;

    final String TAG = "app.example";

    @Override
    public void onBack() {
        // Back presses reach this fragment through the listener set in onAttach; it only logs and
        // does nothing else.
        Log.e(TAG, "onBack()");
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Log.e(TAG, "onAttach()");
        ((MenuActivity)context).setOnBackPressedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_user_profile_list, container, false);
        // Stored before any row is built, because the preference lookup below and every later
        // dialog use this context.
        context = getActivity();

        // Preferences are read only when no profile is held yet, so a view recreated later keeps
        // the in-memory copy.
        if(ObjectUtils.isEmpty(userInfo)){
            userInfo = new UserInfoItem();
            userInfo = ObjectUtils.getUserInfoItemPref(context);
        }

        mListView = rootView.findViewById(R.id.listView);

        mListView.setOnItemClickListener((parent, itemView, position, id) -> {
            // Index 5 is the sixth row added in doSearch, the masked password row.
            if( position == 5){
                LinearLayout linear = new LinearLayout(context);
                linear.setOrientation(LinearLayout.VERTICAL);
                // One LayoutParams object is shared by all three fields, so they get the same
                // width and side margins.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.leftMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin);
                params.rightMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin);

                final EditText etPasswdNew = new EditText(getActivity());
                etPasswdNew.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                etPasswdNew.setTransformationMethod(PasswordTransformationMethod.getInstance());
                etPasswdNew.setTextSize(15);
                etPasswdNew.setGravity(Gravity.CENTER);
                etPasswdNew.setHint(getString(R.string.userprofiledetailviewfragment_str1));
                etPasswdNew.setLayoutParams(params);

                final EditText etPasswdNewOK = new EditText(getActivity());
                etPasswdNewOK.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                etPasswdNewOK.setTransformationMethod(PasswordTransformationMethod.getInstance());
                etPasswdNewOK.setTextSize(15);
                etPasswdNewOK.setGravity(Gravity.CENTER);
                etPasswdNewOK.setHint(getString(R.string.userprofiledetailviewfragment_str2));
                etPasswdNewOK.setLayoutParams(params);

                final EditText etPasswd = new EditText(getActivity());
                etPasswd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                etPasswd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                etPasswd.setTextSize(15);
                etPasswd.setGravity(Gravity.CENTER);
                etPasswd.setHint(getString(R.string.userprofiledetailviewfragment_str3));
                etPasswd.setLayoutParams(params);

                // Fields appear top to bottom as current password, new password, then
                // confirmation, whatever order they were built in.
                linear.addView(etPasswd);
                linear.addView(etPasswdNew);
                linear.addView(etPasswdNewOK);

                AlertDialog.Builder a_builder = new AlertDialog.Builder(context)
                        .setIcon(R.mipmap.icons8_forgot_password_30)
                        .setTitle(getString(R.string.userprofiledetailviewfragment_str4))
                        .setMessage(getString(R.string.userprofiledetailviewfragment_str5))
                        .setView(linear)
                        .setPositiveButton(getString(R.string.userprofiledetailviewfragment_str6), (dialog, which) -> {
                            String userID = userInfo.getUserID();
                            String userPasswd = userInfo.getUserPasswd();

                            // Checks run in a fixed order: current password against the stored
                            // plain value, then a non-empty new password, then a matching
                            // confirmation; only the first failure is reported.
                            if( !etPasswd.getText().toString().equals(userPasswd) ){
                                alertDialog = new AlertCustomDialog(context, getString(R.string.userprofiledetailviewfragment_str7), 0);
                                alertDialog.show();
                            }
                            else if( etPasswdNew.getText().toString().equals("") ){
                                alertDialog = new AlertCustomDialog(context, getString(R.string.userprofiledetailviewfragment_str5), 0);
                                alertDialog.show();
                            }
                            else if( !etPasswdNew.getText().toString().equals(etPasswdNewOK.getText().toString()) ){
                                alertDialog = new AlertCustomDialog(context, getString(R.string.userprofiledetailviewfragment_str8), 0);
                                alertDialog.show();
                            }
                            else {
                                // An instance is built with the context before the static
                                // aesEncode call is made.
                                new AESCryptoUtil(context);
                                String encryptedPasswd = AESCryptoUtil.aesEncode(etPasswdNew.getText().toString()).trim();
                                // The new plain password goes into memory before the request;
                                // OnChangePasswd saves it on "OK" and otherwise reloads
                                // preferences, which drops it.
                                userInfo.setUserPasswd(etPasswdNew.getText().toString());

                                new OnChangePasswd().execute(
                                        userID,
                                        encryptedPasswd
                                );
                            }
                            // Runs after every branch, so a failed check still closes the input
                            // dialog and the user must tap the row again.
                            dialog.dismiss();
                        }).setNegativeButton(getString(R.string.userprofiledetailviewfragment_str9), (dialog, whichButton) -> {
                            dialog.cancel();
                        });
                a_builder.create().show();
            }
            else if( position == 9 ){
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(getString(R.string.menuactivity_str5));
                builder.setMessage(getString(R.string.menuactivity_str6))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.menuactivity_str3), (dialog, which) -> {
                            // The token arrives asynchronously; on failure only a warning is
                            // logged and nothing is sent.
                            FirebaseMessaging.getInstance().getToken()
                                    .addOnCompleteListener(new OnCompleteListener<String>() {
                                        @Override
                                        public void onComplete(@NonNull Task<String> task) {
                                            if (!task.isSuccessful()) {
                                                Log.w(TAG, "토큰 생성 실패", task.getException());
                                                return;
                                            }

                                            String messageToken = task.getResult();
                                            userInfo.setPushToken(messageToken);
                                            Log.d("MessageToken", messageToken);

                                            // Sends phone number, the new token and the flag "R";
                                            // the token is already in memory, but it is saved only
                                            // if the server accepts it.
                                            new OnSetPushToken().execute(
                                                    userInfo.getUserHP(),
                                                    userInfo.getPushToken(),
                                                    "R");
                                        }
                                    });
                        })
                        .setNegativeButton(getString(R.string.menuactivity_str4), (dialog, whichButton) -> dialog.cancel());

                builder.create().show();
            }
            else if( position == 10 ) {
                if( !userInfo.getPrivateGubun().equals("D") ) {
                    ContractDialog contractDialog = new ContractDialog(context, 0);
                    contractDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            // The consent dialog may have saved a new value, so the profile is
                            // reread from preferences and the rows are rebuilt.
                            userInfo = ObjectUtils.getUserInfoItemPref(context);
                            doSearch();
                        }
                    });
                    contractDialog.show();
                }
            }
        });

        // Builds the rows once the click listener is in place.
        doSearch();

        return rootView;
    }

    /**
     * Reuses one adapter, clears it and adds rows in a fixed order; click indexes 5, 9 and 10
     * depend on this order, so inserting or moving a row shifts them.
     */
    private void doSearch(){
        if(ObjectUtils.isEmpty(mUserProfileDetailAdapter))
            mUserProfileDetailAdapter = new UserProfileDetailAdapter();

        mUserProfileDetailAdapter.clearItem();
        mUserProfileDetailAdapter.addItem(getString(R.string.userprofiledetailviewfragment_str10), userInfo.getUserName(), null);
        mUserProfileDetailAdapter.addItem(getString(R.string.userprofiledetailviewfragment_str11), userInfo.getCompanyName(), null);
        mUserProfileDetailAdapter.addItem(getString(R.string.userprofiledetailviewfragment_str12), userInfo.getOfficeName(), null);
        mUserProfileDetailAdapter.addItem(getString(R.string.userprofiledetailviewfragment_str13), userInfo.getUserHP(), null);
        mUserProfileDetailAdapter.addItem(getString(R.string.userprofiledetailviewfragment_str14), userInfo.getUserID(), null);
        // The password is never shown; a fixed mask stands in for it and the icon marks the row as
        // tappable.
        mUserProfileDetailAdapter.addItem(getString(R.string.userprofiledetailviewfragment_str15), "*************",
                ResourcesCompat.getDrawable(getResources(), R.mipmap.icons8_forgot_password_30, null));
        // Only the code "11001" shows as Android; every other value, empty included, shows as
        // iPhone.
        mUserProfileDetailAdapter.addItem(getString(R.string.userprofiledetailviewfragment_str16), userInfo.getDeviceType().equals("11001") ? "Android" : "iPhone", null);
        mUserProfileDetailAdapter.addItem(getString(R.string.userprofiledetailviewfragment_str17), userInfo.getDeviceAuthToken(), null);
        mUserProfileDetailAdapter.addItem(getString(R.string.userprofiledetailviewfragment_str18), userInfo.getAuthGu(), null);
        mUserProfileDetailAdapter.addItem(getString(R.string.userprofiledetailviewfragment_str19), userInfo.getIsEnablePushToken() ? "등록" : "미등록",
                ResourcesCompat.getDrawable(getResources(), R.mipmap.icons8_bell_64, null));
        // Three states: "D" shows the disabled text with no icon, "1" shows agreed, and any other
        // value shows not agreed. A null consent value throws here, as it does in the click
        // handler.
        mUserProfileDetailAdapter.addItem(getString(R.string.userprofiledetailviewfragment_str21),
                userInfo.getPrivateGubun().equals("D") ? "비활성화" : userInfo.getPrivateGubun().equals("1") ? "동의" : "미동의",
                !userInfo.getPrivateGubun().equals("D") ? ResourcesCompat.getDrawable(getResources(), R.mipmap.icons8_checked_40, null) : null);
        mUserProfileDetailAdapter.addItem(getString(R.string.userprofiledetailviewfragment_str20), userInfo.getAppVersion() + "(" + userInfo.getAndroidVersion() + ")", null);

        // Set again after each rebuild so the list shows the new rows.
        mListView.setAdapter(mUserProfileDetailAdapter);
    }

    /**
     * Inner class, so it reads and replaces the fragment's profile copy directly; parameters are
     * the user ID and the encrypted new password.
     */
    public class OnChangePasswd extends HttpUtils.ThreadTask<String, Boolean> {
        @Override
        protected void onPreExecute() {}

        @Override
        protected Boolean doInBackground(String... params) {
            mChangePasswd = new apiChangePassword(context, params);
            // The boolean returned here is what onPostExecute gets, and reports whether the HTTP
            // call worked, not whether the change was accepted.
            return mChangePasswd.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // If the request failed, no dialog is shown; the profile is just reloaded below.
            if( result ) {
                mChangePasswd.parserJSON();
                if (mChangePasswd.getResultCode().equals("OK")) {
                    ObjectUtils.setUserInfoItemPref(context, userInfo);
                }

                // The server's reason is shown for both accepted and refused changes.
                alertDialog = new AlertCustomDialog(context, mChangePasswd.getResultReason(), 0);
                alertDialog.show();
            }
            // Back to the saved copy, which holds the new password only once the server took it.
            userInfo = ObjectUtils.getUserInfoItemPref(context);
        }
    }

    /**
     * Parameters are phone number, push token and the flag, in that order.
     */
    public class OnSetPushToken extends HttpUtils.ThreadTask<String, Boolean> {
        @Override
        protected void onPreExecute() {}

        @Override
        protected Boolean doInBackground(String... params) {
            mPushToken = new apiPushToken(context, params);
            return mPushToken.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Parse and report only when the request got through; on failure nothing is shown and
            // the profile stays as it was.
            if (result) {
                mPushToken.parserJSON();

                if( mPushToken.getResultCode().equals("OK") ) {
                    // Both the enabled flag and the token set earlier in memory are saved together
                    // here.
                    userInfo.setIsEnablePushToken(true);

                    ObjectUtils.setUserInfoItemPref(context, userInfo);
                }

                alertDialog = new AlertCustomDialog(context, mPushToken.getResultReason(), 0);
                alertDialog.show();
            }
        }
    }
}
