package kr.co.melnozo.sewageApp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.fragment.app.Fragment;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the time card tests (ClockInOutTest, TimecardRequestTest) share: the home tab, taps, number pickers, dialogs and location fixes.
 */
public abstract class TimecardTestBase extends AppTestBase {

    /** Logs in (no notice popup) and gives the home tab once it shows the day's state. */
    protected TimecardRecordFragment home(String userId, String password) {
        server().db().table("notice").clear();
        menu = login(userId, password);
        return awaitHome();
    }

    protected TimecardRecordFragment awaitHome() {
        TimecardRecordFragment[] home = new TimecardRecordFragment[1];
        await("the home tab", () -> {
            Fragment main = current();
            if (!(main instanceof MainTabFragment) || !main.isAdded()) {
                return false;
            }
            for (Fragment f : main.getChildFragmentManager().getFragments()) {
                if (f instanceof TimecardRecordFragment && f.isResumed()) {
                    home[0] = (TimecardRecordFragment) f;
                }
            }
            return home[0] != null && !text(home[0], R.id.txtWorkType).isEmpty();
        });
        return home[0];
    }

    /** A user's tap: only on an enabled, clickable view. */
    protected static void tap(View view) {
        assertTrue("tappable", view.isEnabled() && view.isClickable());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a time field and picks value in the number picker it opens. */
    protected static void pick(View field, int value) {
        tap(field);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        NumberPicker picker = (NumberPicker) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
        picker.setValue(value);
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Presses the positive button of the latest AlertDialog and gives its message. */
    protected static String confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        return message;
    }

    /** Reads the message of the latest dialog (the app's AlertCustomDialog) and closes it with its button. */
    protected static String closeAlert() {
        await("the app's message", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.txtMessage) != null);
        String message = latestAlert();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.yesBtn));
        return message;
    }

    /** A GPS fix a second after the last one. */
    protected void locate(double latitude, double longitude) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) menu.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
