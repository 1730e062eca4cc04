/*
 * Checks the shell opened after login: push-token registration on entry, the drawer header and
 * item navigation, replies that come back after their list was left, and the logout and exit items
 * of the options menu. REGISTERED is the alert shown when registration succeeds, and counting it
 * proves both that the first entry registered and that the second did not register again.
 */
package kr.co.melnozo.sewageApp;

import android.app.Dialog;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MenuActivity, the shell after login: push-token registration, drawer, options menu (logout, exit). */
public class MenuTest extends AppTestBase {

    private static final String REGISTERED = "알림 수신이 등록되었습니다.";

    @Test
    public void enteringRegistersThePushTokenWhenTheUserHasNone() {
        login(WORKER_ID, WORKER_PW);
        await("the registration's answer", () -> alerts(REGISTERED) == 1);
        Map<String, String> worker = server().db().user(WORKER_HP);
        // The server's token must equal the token FirebaseMessaging reports, and isPushToken turns
        // to Y.
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), worker.get("pushToken"));
        assertEquals("Y", worker.get("isPushToken"));

        // now registered on the server: the next entry does not register again
        worker.put("pushToken", "-");
        login(WORKER_ID, WORKER_PW);
        settle();
        assertEquals("-", worker.get("pushToken"));
        assertEquals(1, alerts(REGISTERED));
    }

    @Test
    public void drawerHeaderShowsTheUserAndAnItemOpensItsScreen() {
        MenuActivity menu = login(WORKER_ID, WORKER_PW);
        NavigationView nav = menu.findViewById(R.id.nav_view);
        // The company header puts the company and office on two lines.
        assertEquals("한빛환경\n본사", ((TextView) nav.getHeaderView(0).findViewById(R.id.head_company)).getText().toString());
        assertEquals("이현장 (01033334444)", ((TextView) nav.getHeaderView(0).findViewById(R.id.head_emp)).getText().toString());

        openDrawerItem(menu, R.id.my_info);
        settle();
        assertEquals(menu.getString(R.string.frag_my_info_title), menu.getSupportActionBar().getTitle());
        assertTrue(menu.getSupportFragmentManager().findFragmentById(R.id.content_fragment_layout) instanceof UserProfileDetailViewFragment);

        openDrawerItem(menu, R.id.week52_commute_card);
        settle();
        assertEquals(menu.getString(R.string.frag_timecard_title), menu.getSupportActionBar().getTitle());
        assertTrue(menu.getSupportFragmentManager().findFragmentById(R.id.content_fragment_layout) instanceof MainTabFragment);
    }

    @Test
    public void aListLeftBeforeItsReplyCameDropsTheReply() {
        MenuActivity menu = login(WORKER_ID, WORKER_PW);
        // items and routes are paired by index, so both arrays need the same order and length.
        int[] items = {R.id.week52_commute_site, R.id.my_message, R.id.week52_my_weekly_static, R.id.contract_list,
                R.id.week52_my_monthly_static, R.id.week52_my_work_static, R.id.my_qa, R.id.office_notice,
                R.id.week52_my_holiday, R.id.site_notice};
        String[] routes = {"apiGetCommuteSiteList", "apiGetMessageList", "apiUserWorkWeeklyStatic", "apiGetContractList",
                "apiUserWorkMonthlyStatic", "apiUserWorkStatic", "apiGetQAList", "apiGetNoticeList",
                "apiUserHolidayList", "apiGetSiteNoticeList"};
        for (int i = 0; i < items.length; i++) {
            CountDownLatch reply = new CountDownLatch(1);
            // The held route returns no rows, and its reply is released only after my_info has
            // replaced the list.
            hold(routes[i], p -> List.of(), reply);     // no rows: the list's not-found message
            openDrawerItem(menu, items[i]);
            settle();
            openDrawerItem(menu, R.id.my_info);
            reply.countDown();
            settle();
            // The route name is the failure message; my_info must still be the current fragment
            // after the late reply.
            assertTrue(routes[i], menu.getSupportFragmentManager().findFragmentById(R.id.content_fragment_layout) instanceof UserProfileDetailViewFragment);
        }
    }

    @Test
    public void logoutGoesBackToLogin() {
        MenuActivity menu = login(WORKER_ID, WORKER_PW);
        shadowOf(menu).clickMenuItem(R.id.action_logout);
        // Logout starts LoginActivity and finishes the menu.
        awaitStarted(menu, LoginActivity.class);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void exitAsksAndNoKeepsTheApp() {
        MenuActivity menu = login(WORKER_ID, WORKER_PW);
        shadowOf(menu).clickMenuItem(R.id.action_exit);
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // Choosing no closes the dialog and leaves the menu activity running.
        exit.findViewById(R.id.noBtn).performClick();
        assertFalse(exit.isShowing());
        assertFalse(menu.isFinishing());
    }
}
