/*
 * Drives the start screens through Robolectric against a stub server whose data and routes each
 * test changes first. A test builds IntroActivity, then waits for the next screen or a dialog with
 * the base class's helpers, because the answers from the server come in after setup returns. The
 * Intent each screen starts is passed on to build the next activity, so the flow from intro
 * through slider to login runs as on a device. Other tests cover permissions, a blocking notice, a
 * version mismatch and server failures that must not stop the start.
 */
package kr.co.melnozo.sewageApp;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import stubserver.Db;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start: IntroActivity (the launcher) → SliderActivity → LoginActivity. Also the README's start command. */
public class AppStartTest extends AppTestBase {

    @Test
    public void unknownDeviceGoesThroughTheSliderToAnEmptyLogin() {
        // setup runs create, start and resume, which begins the intro's checks.
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        Intent slider = awaitStarted(intro, SliderActivity.class);
        System.out.println("start: IntroActivity -> SliderActivity");

        // Built from the Intent the intro started, so whatever extras it carried reach the slider.
        SliderActivity sliderActivity = Robolectric.buildActivity(SliderActivity.class, slider).setup().get();
        ((ViewPager) sliderActivity.findViewById(R.id.view_pager)).setCurrentItem(3);
        // On pager index 3 the start button must be visible before it is clicked.
        assertEquals(View.VISIBLE, sliderActivity.findViewById(R.id.btnStart).getVisibility());
        sliderActivity.findViewById(R.id.btnStart).performClick();
        Intent login = awaitStarted(sliderActivity, LoginActivity.class);
        System.out.println("start: SliderActivity -> LoginActivity");

        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        // An unknown device finds no stored ID or password, so both fields are blank.
        assertEquals("", ((EditText) loginActivity.findViewById(R.id.editUserID)).getText().toString());
        assertEquals("", ((EditText) loginActivity.findViewById(R.id.editUserPasswd)).getText().toString());
    }

    @Test
    public void knownDeviceArrivesAtLoginWithItsIdAndPasswordFilledIn() {
        // The same device id goes into ANDROID_ID and into the worker's row, so the server matches
        // this device to WORKER_ID.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c3a9b7d2468");
        server().db().user(WORKER_ID).put("deviceId", "5e1f0c3a9b7d2468");

        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        Intent slider = awaitStarted(intro, SliderActivity.class);   // server version 1.0 = versionName: goes on
        SliderActivity sliderActivity = Robolectric.buildActivity(SliderActivity.class, slider).setup().get();
        // Skip leads straight to login without paging through the slider.
        sliderActivity.findViewById(R.id.btnSkip).performClick();
        Intent login = awaitStarted(sliderActivity, LoginActivity.class);

        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        assertEquals(WORKER_ID, ((EditText) loginActivity.findViewById(R.id.editUserID)).getText().toString());
        assertEquals(WORKER_PW, ((EditText) loginActivity.findViewById(R.id.editUserPasswd)).getText().toString());
        // For a known device the join and find-account buttons are not clickable.
        assertFalse(loginActivity.findViewById(R.id.btnUserJoin).isClickable());
        assertFalse(loginActivity.findViewById(R.id.btnFindUserInfo).isClickable());
    }

    @Test
    public void permissionsAreAskedAndRefusingThemClosesTheApp() {
        // The order matters: the requested permissions are compared as a list, and the result
        // array below follows the same indexes.
        String[] needed = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.POST_NOTIFICATIONS};
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(needed);

        IntroActivity refused = Robolectric.buildActivity(IntroActivity.class).setup().get();
        await("permission request", () -> shadowOf(refused).getLastRequestedPermission() != null);
        assertEquals(List.of(needed), List.of(shadowOf(refused).getLastRequestedPermission().requestedPermissions));
        // Only the location permission, the second, is refused; that alone must show the refusal
        // text and finish the activity.
        refused.onRequestPermissionsResult(shadowOf(refused).getLastRequestedPermission().requestCode, needed,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals(refused.getString(R.string.introactivity_str8), dialogText(ShadowDialog.getLatestDialog()));
        assertTrue(refused.isFinishing());
        // settle lets pending work run, then every Intent started must have no component, so no
        // screen of the app was opened.
        settle();
        for (Intent next; (next = shadowOf(refused).getNextStartedActivity()) != null; ) {
            assertNull(next.getComponent());   // only the system's permission request
        }

        IntroActivity granted = Robolectric.buildActivity(IntroActivity.class).setup().get();
        await("permission request", () -> shadowOf(granted).getLastRequestedPermission() != null);
        // Granted before the result is reported, so any later check of the permission state also
        // passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(needed);
        granted.onRequestPermissionsResult(shadowOf(granted).getLastRequestedPermission().requestCode, needed,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        awaitStarted(granted, SliderActivity.class);
    }

    @Test
    public void blockingServiceNoticeShowsItsTextAndItsButtonClosesTheApp() {
        // The publish window runs from yesterday to tomorrow so the notice is current on any run
        // day; company "00000" is also what getUserInfoItemPref gives when no company is stored.
        server().db().insert("notice", Map.of("companyId", "00000", "noticeType", "12003", "noticeTitle", "긴급 점검",
                "noticeDesc", "서버 점검 중입니다. 잠시 후 다시 이용해 주세요.",
                "noticePublishStartDT", Db.plusDays(Db.today(), -1), "noticePublishEndDT", Db.plusDays(Db.today(), 1)));

        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        AlertDialog notice = awaitAlert("서버 점검 중입니다. 잠시 후 다시 이용해 주세요.");
        // The notice's negative button must close the intro without starting any screen.
        notice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await("intro closed", intro::isFinishing);
        assertNull(shadowOf(intro).getNextStartedActivity());
    }

    @Test
    public void otherServerVersionShowsTheUpdateDialogWhoseButtonOpensTheDownload() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c3a9b7d2468");
        server().db().user(WORKER_ID).put("deviceId", "5e1f0c3a9b7d2468");
        Map<String, String> version = server().db().find("appVersion", "companyId", "C001", "deviceType", "10003");
        // The server's version is set to 1.1 so it no longer matches the app's.
        version.put("appVersion", "1.1");

        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        AlertDialog update = awaitAlert(intro.getString(R.string.introactivity_str6));
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("intro closed", intro::isFinishing);
        // The update button must open the version row's downloadURL with ACTION_VIEW.
        Intent download = shadowOf(intro).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(version.get("downloadURL"), download.getDataString());

        // no version on record for the company: the app closes too
        server().db().table("appVersion").clear();
        // With the appVersion table emptied, the intro closes and starts nothing.
        IntroActivity noVersion = Robolectric.buildActivity(IntroActivity.class).setup().get();
        await("intro closed", noVersion::isFinishing);
        assertNull(shadowOf(noVersion).getNextStartedActivity());
    }

    @Test
    public void startGoesOnWhenTheServiceNoticeOrTheVersionCannotBeRead() {
        // The notice request answers with a failure, and the start must still reach the slider.
        server().route("apiGetNoticeList", p -> StubServer.nok("점검 공지를 읽을 수 없습니다."));
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        awaitStarted(intro, SliderActivity.class);

        // a known device, whose version check then fails on the server
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c3a9b7d2468");
        server().db().user(WORKER_ID).put("deviceId", "5e1f0c3a9b7d2468");
        // The version check throws on the server for a known device, and the start must still go
        // on.
        server().route("apiCheckAppVersion", p -> {
            throw new IllegalStateException("version table unreadable");
        });
        IntroActivity known = Robolectric.buildActivity(IntroActivity.class).setup().get();
        awaitStarted(known, SliderActivity.class);
    }

    private static AlertDialog awaitAlert(String message) {
        // Waits until the latest dialog is an AlertDialog, is showing and has exactly this
        // message, since it appears only after the server answers.
        await("dialog " + message, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing() && message.equals(dialogText(ShadowDialog.getLatestDialog())));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The text of an AlertDialog or of the app's AlertCustomDialog. */
    private static String dialogText(Dialog dialog) {
        // An AlertDialog keeps its text in android.R.id.message, the app's own dialog in
        // R.id.txtMessage.
        TextView text = dialog.findViewById(dialog instanceof AlertDialog ? android.R.id.message : R.id.txtMessage);
        return text.getText().toString();
    }
}
