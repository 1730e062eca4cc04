package kr.co.melnozo.sewageApp;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the server stand-in runs in-process on the port of apiServerURL
 * (http://localhost:18480/) and is reseeded before each test; the app's requests run on worker
 * threads and finish on the main looper, so tests wait with {@link #await}.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    public static final String WORKER_ID = "worker", WORKER_PW = "worker1234", WORKER_HP = "01033334444";
    public static final String MANAGER_ID = "manager", MANAGER_PW = "manager1234", MANAGER_HP = "01011112222";

    private static StubServer server;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = StubServer.start(18480);
        } else {
            server.reset();
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.POST_NOTIFICATIONS);
    }

    protected static StubServer server() {
        return server;
    }

    /** Runs the main looper until the condition holds (the app's requests finish there), or fails after 10 s. */
    protected static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper for a while, for checks that something does not happen. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the activity starts another one, and gives that intent. */
    protected static Intent awaitStarted(Activity from, Class<? extends Activity> target) {
        Intent[] started = new Intent[1];
        await(target.getSimpleName() + " started", () -> {
            Intent next = shadowOf(from).peekNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(target.getName())) {
                started[0] = shadowOf(from).getNextStartedActivity();
                return true;
            }
            return false;
        });
        return started[0];
    }

    /** Logs in through LoginActivity as the app does and gives the MenuActivity that it opens. */
    protected static MenuActivity login(String userId, String password) {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = login.get();
        ((EditText) activity.findViewById(R.id.editUserID)).setText(userId);
        ((EditText) activity.findViewById(R.id.editUserPasswd)).setText(password);
        activity.findViewById(R.id.btnUserLogin).performClick();
        Intent menu = awaitStarted(activity, MenuActivity.class);
        assertNotNull(menu);
        MenuActivity menuActivity = Robolectric.buildActivity(MenuActivity.class, menu).setup().get();
        settle();
        return menuActivity;
    }
}
