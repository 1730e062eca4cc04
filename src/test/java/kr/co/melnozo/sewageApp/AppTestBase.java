package kr.co.melnozo.sewageApp;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import kr.co.melnozo.sewageApp.dialog.AlertCustomDialog;
import stubserver.StubServer;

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
    private static ActivityController<MenuActivity> menuController;

    /** The MenuActivity the test works in (the tests that use the screen helpers below set it from {@link #login}). */
    protected MenuActivity menu;

    private final TimeZone zone = TimeZone.getDefault();
    private LocalDate pinnedDate;

    /** Each test runs at 10:mm on the device (and the server), whatever the time of day. */
    protected AppTestBase() {
        pinLocalHour(10);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * Puts the device, and with it the server in the same JVM, in the time zone where it is now
     * hour:mm (mm the current minute), on the date the first call of the test saw in UTC. So plan
     * times and the 20:00 request cut-off hold at any time of day, and no test crosses midnight.
     */
    protected void pinLocalHour(int hour) {
        ZonedDateTime utc = ZonedDateTime.now(ZoneOffset.UTC);
        if (pinnedDate == null) {
            pinnedDate = utc.toLocalDate();
        }
        long hours = Duration.between(pinnedDate.atStartOfDay(ZoneOffset.UTC), utc).toHours();
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours((int) (hour - hours))));
    }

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

    /**
     * Holds the server's replies on the route: its n-th request waits until gates[n] is opened,
     * then reply answers it. The server answers one request at a time, so later ones wait too.
     * Gives the count of the route's requests so far.
     */
    protected static AtomicInteger hold(String route, StubServer.Route reply, CountDownLatch... gates) {
        AtomicInteger calls = new AtomicInteger();
        server.route(route, p -> {
            int n = calls.getAndIncrement();
            if (n < gates.length && !gates[n].await(10, TimeUnit.SECONDS)) {
                throw new IllegalStateException(route + " was never released");
            }
            return reply.handle(p);
        });
        return calls;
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
        menuController = Robolectric.buildActivity(MenuActivity.class, menu).setup();
        settle();
        return menuController.get();
    }

    /** Re-creates the MenuActivity of the last login, as turning the device does, and gives the new one. */
    protected static MenuActivity rotate() {
        MenuActivity turned = menuController.recreate().get();
        settle();
        return turned;
    }

    // ------------------------------------------------------------------ the menu's screens

    /** Taps the drawer item, as a user opens its screen. */
    protected static void openDrawerItem(MenuActivity menu, int item) {
        ((NavigationView) menu.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
    }

    /** Taps the drawer item and waits for the screen's list to show the given number of rows. */
    protected static ListView open(MenuActivity menu, int drawerItem, int rows) {
        openDrawerItem(menu, drawerItem);
        return awaitRows(menu, rows);
    }

    protected static ListView awaitRows(MenuActivity menu, int rows) {
        ListView[] list = new ListView[1];
        await(rows + " rows", () -> {
            list[0] = menu.findViewById(R.id.listView);
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getCount() == rows;
        });
        shadowOf(list[0]).populateItems();
        return list[0];
    }

    /** The fragment now shown in the menu's content. */
    protected Fragment current() {
        return menu.getSupportFragmentManager().findFragmentById(R.id.content_fragment_layout);
    }

    /** The view of the fragment now shown in the menu's content, if it is of that class. */
    protected View current(Class<? extends Fragment> type) {
        menu.getSupportFragmentManager().executePendingTransactions();
        Fragment f = current();
        return type.isInstance(f) ? f.getView() : null;
    }

    /** Waits until the menu's content shows that screen with its view, and gives it. */
    protected <T extends Fragment> T awaitScreen(Class<T> screen) {
        await(screen.getSimpleName(), () -> screen.isInstance(current()) && current().getView() != null);
        return screen.cast(current());
    }

    /** Waits until the menu's content shows that screen with the given number of rows in its list, and gives the list. */
    protected ListView awaitList(Class<? extends Fragment> screen, int rows) {
        await(rows + " rows of " + screen.getSimpleName(), () -> current(screen) != null
                && ((ListView) current(screen).findViewById(R.id.listView)).getCount() == rows);
        return current(screen).findViewById(R.id.listView);
    }

    /** The list of the screen now shown. */
    protected ListView listView() {
        return current().requireView().findViewById(R.id.listView);
    }

    // ------------------------------------------------------------------ texts

    /** The text of the TextView id inside the view. */
    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The text of the TextView id in the fragment's view. */
    protected static String text(Fragment fragment, int id) {
        return text(fragment.requireView(), id);
    }

    /** The text of the TextView id in the list's laid-out row. */
    protected static String text(ListView list, int row, int id) {
        return text(list.getChildAt(row), id);
    }

    /** Row i of the list as the list's adapter makes it. */
    protected static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    /** The text of the TextView id in row i as the list's adapter makes it. */
    protected static String cell(ListView list, int i, int id) {
        return text(row(list, i), id);
    }

    /** The value of row i of a detail list (my info, a day's work). */
    protected static String value(ListView list, int i) {
        return cell(list, i, R.id.tv_userWorkListDetailValue);
    }

    /** The EditTexts under the view, in order (the fields of a dialog built in code). */
    protected static void collect(View view, List<EditText> into) {
        if (view instanceof EditText) {
            into.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    // ------------------------------------------------------------------ the app's messages (AlertCustomDialog)

    /** Waits until a message box (AlertCustomDialog) with this text has been shown. */
    protected static void awaitMessage(String message) {
        await("message " + message, () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                TextView v = d.findViewById(R.id.txtMessage);
                if (v != null && v.getText().toString().equals(message)) return true;
            }
            return false;
        });
    }

    /** The texts of the AlertCustomDialogs shown after the first {@code shown} dialogs. */
    protected static List<String> messagesSince(int shown) {
        List<String> texts = new ArrayList<>();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (Dialog d : dialogs.subList(shown, dialogs.size())) {
            if (d instanceof AlertCustomDialog) {
                texts.add(((TextView) d.findViewById(R.id.txtMessage)).getText().toString());
            }
        }
        return texts;
    }

    /** How many message dialogs (AlertCustomDialog) with this text have been shown. */
    protected static long alerts(String text) {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.txtMessage) != null
                && text.equals(((TextView) d.findViewById(R.id.txtMessage)).getText().toString())).count();
    }

    /** The message of the latest dialog, showing or not; "" if it has none. */
    protected static String latestAlert() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView t = d == null ? null : d.findViewById(R.id.txtMessage);
        return t == null ? "" : t.getText().toString();
    }

    /** Text of the latest AlertCustomDialog shown, or null (also when it is closed). */
    protected static String latestText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.txtMessage);
        return text == null ? null : text.getText().toString();
    }

    // ------------------------------------------------------------------ pickers and maps

    /** Taps the date field of the fragment and picks the date (yyyyMMdd) in the date picker it opens. */
    protected static void pickDate(Fragment fragment, int field, String date) {
        fragment.requireView().findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.getDatePicker().updateDate(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(4, 6)) - 1,
                Integer.parseInt(date.substring(6, 8)));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Chooses a year (and month, unless 0) in the picker dialog (YearMonthPicker, YearPicker) that was just opened. */
    protected void pickYearMonth(String tag, int year, int month) {
        settle();
        Dialog picker = ((DialogFragment) menu.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
        ((NumberPicker) picker.findViewById(R.id.picker_year)).setValue(year);
        if (month > 0) {
            ((NumberPicker) picker.findViewById(R.id.picker_month)).setValue(month);
        }
        picker.findViewById(R.id.btn_confirm).performClick();
    }

    /** The map of the screen's MapView (R.id.map), once it is ready. */
    protected static GoogleMap googleMap(View screen) {
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) screen.findViewById(R.id.map)).getMapAsync(m -> map[0] = m);
        await("the map", () -> map[0] != null);
        return map[0];
    }
}
