/*
 * Hosts the main drawer screen after sign-in. It loads the user record from preferences, shows
 * company, office, name and phone in the drawer header, and puts MainTabFragment into the content
 * area. When the record's push-token flag is false, it asks Firebase Cloud Messaging for a token
 * and sends it through OnSetPushToken; an OK reply saves the token and flag, so later launches
 * skip the fetch. Drawer items swap the fragment and toolbar title, and the options menu offers
 * logout to LoginActivity or a confirmed exit. Back is handed to a listener that fragments can
 * register.
 */
package kr.co.melnozo.sewageApp;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Objects;

import kr.co.melnozo.sewageApp.adapter.user.UserInfoItem;
import kr.co.melnozo.sewageApp.api.user.apiPushToken;
import kr.co.melnozo.sewageApp.dialog.AlertCustomDialog;
import kr.co.melnozo.sewageApp.utils.HttpUtils;

import static kr.co.melnozo.sewageApp.utils.ObjectUtils.getUserInfoItemPref;
import static kr.co.melnozo.sewageApp.utils.ObjectUtils.isEmpty;
import static kr.co.melnozo.sewageApp.utils.ObjectUtils.setUserInfoItemPref;

public class MenuActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Set by setOnBackPressedListener; while it is null, Back does nothing on this screen.
     */
    private OnBackPressedListener mBackListener;
    private Dialog dialog;
    /**
     * Static, so the inner token task and every instance share it; onCreate points it at the
     * newest instance.
     */
    private static Context context;
    private AlertCustomDialog alertDialog;
    private apiPushToken mPushToken;
    private UserInfoItem mItem = null;

    final String TAG = "melnozo.co.kr";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        context = this;

        if (isEmpty(mItem)) {
            mItem = new UserInfoItem();
            mItem = getUserInfoItemPref(context);
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        View headview = navigationView.getHeaderView(0);
        TextView head_company = headview.findViewById(R.id.head_company);
        TextView head_emp = headview.findViewById(R.id.head_emp);

        // Header text comes from the record saved at login: company and office on two lines, then
        // the name with the phone in parentheses.
        head_company.setText(mItem.getCompanyName() + "\n" + mItem.getOfficeName());
        head_emp.setText(mItem.getUserName() + " (" + mItem.getUserHP() + ")");

        // Runs only while the stored flag is false; the flag becomes true once the server accepts
        // a token.
        if (!mItem.getIsEnablePushToken()) {
            // Get new FCM registration token
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {
                    // On failure a warning is only logged, with no retry; the flag stays false, so
                    // the next onCreate tries again.
                    if (!task.isSuccessful()) {
                        Log.w(TAG, "토큰 생성 실패", task.getException());
                    } else {
                        // Get new FCM registration token
                        String token = task.getResult();

                        // The token is kept in mItem so OnSetPushToken can read it back after the
                        // request.
                        mItem.setPushToken(token);
                        // Arguments in order: phone number, token, and the literal "R".
                        new OnSetPushToken().execute(mItem.getUserHP(), mItem.getPushToken(), "R");
                    }
                }
            });
        }

        // Same fragment and title as the week52_commute_card drawer item.
        Fragment fragment = new MainTabFragment();

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_fragment_layout, fragment);
        fragmentTransaction.commit();

        // requireNonNull throws if no action bar is installed; setSupportActionBar above installs
        // the toolbar as one.
        Objects.requireNonNull(getSupportActionBar()).setTitle(getResources().getString(R.string.frag_timecard_title));
    }

    // 리스너 인터페이스
    public interface OnBackPressedListener {
        /**
         * Called from onBackPressed in place of the default Back handling.
         */
        public void onBack();
    }

    // 리스너 설정 메소드
    public void setOnBackPressedListener(OnBackPressedListener listener) {
        // Only one listener is kept: a new call replaces the previous one, and null clears it.
        mBackListener = listener;
    }
    @Override
    public void onBackPressed() {
        // super.onBackPressed() is never called, so without a listener Back is ignored and the
        // activity stays open.
        if(mBackListener != null) {
            mBackListener.onBack();
            Log.e(TAG, "Listener is not null");
        }
    }

    /**
     * 제목 표시줄 옵션메뉴 함수
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    /**
     * 제목 표시줄의 옵션 메뉴가 표시될 때 호출
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        Log.d(TAG, "onPrepareOptionsMenu - 옵션메뉴가 화면에 보여질때 마다 호출됨");

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * 제목 표시줄 옵션 메뉴에서 메뉴를 선택했을때 함수
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Logout opens a new login screen and finishes this one. Stored preferences are not
        // cleared here, so LoginActivity prefills the saved ID and password and dims its join and
        // find buttons.
        switch(item.getItemId()) {
            case R.id.action_logout:
                startActivity(new Intent(MenuActivity.this, LoginActivity.class));
                finish();
                break;
            case R.id.action_exit:
                showExitDialog();
                break;
        }
        // Both handled items still go on to the superclass call.
        return super.onOptionsItemSelected(item);
    }

    /**
     * 종료 다이얼로그
     */
    public void showExitDialog() {
        // A new Dialog is created on each call and stored in the field that the button listeners
        // below close over.
        dialog = new Dialog(this);

        dialog.setContentView(R.layout.alert_dialog);
        dialog.show();
        // getWindow is used after show(). The transparent background leaves only the layout's own
        // drawing visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button noBtn = dialog.findViewById(R.id.noBtn);
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.yesBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Yes ends the whole process at once, without finishing activities normally;
                // System.exit(1) follows killProcess as a second step.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
            }
        });
    }

    /**
     * 메뉴가 눌렸을 때의 함수
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        Fragment fragment = null;
        // Starts empty, so an unmatched item sets a blank toolbar title.
        String title = "";
        int id = item.getItemId();

        if (id == R.id.week52_commute_card) {
            //출퇴근카드
            fragment = new MainTabFragment();
            title = getResources().getString(R.string.frag_timecard_title);
        } else if (id == R.id.my_info) {
            fragment = new UserProfileDetailViewFragment();
            title = getResources().getString(R.string.frag_my_info_title);
        } else if (id == R.id.my_qa) {
            fragment = new MyQAFragment();
            title = getResources().getString(R.string.frag_my_qa_title);
        } else if (id == R.id.my_message) {
            fragment = new MyMessageFragment();
            title = getResources().getString(R.string.frag_my_message_title);
        } else if (id == R.id.site_notice) {
            fragment = new SiteNoticeFragment();
            title = getResources().getString(R.string.frag_site_notice_title);
        } else if (id == R.id.contract_list) {
            fragment = new ContractFragment();
            title = getResources().getString(R.string.frag_contract_title);
        } else if (id == R.id.office_notice) {
            // Both notice items use the same fragment class and differ only in the code passed in.
            fragment = new NoticeFragment("12002");
            title = getResources().getString(R.string.frag_office_notice_title);
        } else if (id == R.id.service_notice) {
            fragment = new NoticeFragment("12001");
            title = getResources().getString(R.string.frag_service_notice_title);
        } else if (id == R.id.week52_my_work_list) {
            /** 근로자 근무(업무) 계획 및 실적 현황 리스트 */
            fragment = new UserWorkListFragment();
            title = getResources().getString(R.string.frag_userworklist_title);
        } else if (id == R.id.week52_my_auth_list) {
            /** 사용자권한리스트 */
            fragment = new UserAuthListFragment();
            title = getResources().getString(R.string.frag_userdutyauth_title);
        } else if (id == R.id.week52_commute_site) {
            /** 출근사이트설정 */
            fragment = new CommuteSiteFragment();
            title = getResources().getString(R.string.frag_commute_site_title);
        } else if (id == R.id.week52_my_work_static) {
            fragment = new UserWorkStaticListFragment();
            title = getResources().getString(R.string.frag_work_static_title);
        } else if (id == R.id.week52_my_weekly_static) {
            fragment = new UserWorkWeeklyStaticListFragment();
            title = getResources().getString(R.string.frag_weekly_static_title);
        } else if (id == R.id.week52_my_monthly_static) {
            fragment = new UserWorkMonthlyStaticListFragment();
            title = getResources().getString(R.string.frag_monthly_static_title);
        } else if (id == R.id.week52_my_holiday) {
            fragment = new UserHolidayListFragment();
            title = getResources().getString(R.string.frag_user_holiday_title);
        } else if (id == R.id.week52_my_holiday_list) {
            fragment = new UserAuthHolidayListFragment();
            title = getResources().getString(R.string.frag_user_holiday_list_title);
        }

        // If no branch matched, no transaction is made and the current fragment stays.
        if (fragment != null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.content_fragment_layout, fragment);
            fragmentTransaction.commit();
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The drawer closes for every item, matched or not, and returning true marks the item as
        // selected.
        drawer.closeDrawer(GravityCompat.START);

        return true;
    }

    public class OnSetPushToken extends HttpUtils.ThreadTask<String, Boolean> {

        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            mPushToken = new apiPushToken(context, strings);
            // The api object is kept in a field so onPostExecute parses this same response.
            return mPushToken.httpRequest(0);
        }

        protected void onPostExecute(final Boolean result) {

            if (result) {
                mPushToken.parserJSON();

                // The token is read from mItem before the reload below, because the reload
                // replaces mItem with the stored record.
                if(mPushToken.getResultCode().equals("OK")) {
                    String token = mItem.getPushToken();
                    mItem = getUserInfoItemPref(context); // keeps what the home screen stored meanwhile
                    mItem.setPushToken(token);
                    mItem.setIsEnablePushToken(true);
                    setUserInfoItemPref(context, mItem);
                }

                // The reason is shown for any parsed reply, OK or not; a failed request shows
                // nothing.
                alertDialog = new AlertCustomDialog(context, mPushToken.getResultReason(), 0.0F);
                alertDialog.show();
            }
        }

    }

}
