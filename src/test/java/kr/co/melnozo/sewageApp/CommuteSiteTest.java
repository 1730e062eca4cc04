/*
 * Exercises the drawer's commute-site screens: the list, the detail form, and the map screen that
 * searches an address. A stub geocoding service is registered before each test that searches and
 * replaced after every test. A new site is saved repeatedly while fields are filled one at a time.
 * The messages raised in between are collected by their position in the shown-dialog list and
 * compared in order. Saves that pass create approval requests in the auth table and leave the
 * commuteSite table itself untouched. Link and unlink act at once and are checked by the reloaded
 * list.
 */
package kr.co.melnozo.sewageApp;

import android.location.Address;
import android.location.ILocationManager;
import android.location.provider.ForwardGeocodeRequest;
import android.location.provider.IGeocodeCallback;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kr.co.melnozo.sewageApp.dialog.AlertCustomDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The drawer's commute sites: the list (CommuteSiteFragment), one site (CommuteSiteDetailViewFragment)
 * and its place on the map (CommuteSiteLocationFragment).
 */
public class CommuteSiteTest extends AppTestBase {

    /**
     * The one address the stub geocoder can place.
     */
    private static final String CENTUM = "부산광역시 해운대구 센텀중앙로 79";

    @Test
    public void listsTheCompanysSitesWithRadiusAndTheOfficesLink() {
        ListView list = openSites(2);
        // Site 0 is linked to the office ("설정") with a 300 m radius; site 1 has 500 m and is not
        // linked.
        assertEquals("본사 사무소", cell(list, 0, R.id.tv_commuteSiteName));
        assertEquals("서울특별시 중구 세종대로 110", cell(list, 0, R.id.tv_commuteSiteAddr));
        assertEquals("300", cell(list, 0, R.id.tv_commuteSiteArea));
        assertEquals("설정", cell(list, 0, R.id.tv_commuteSiteGubun));
        assertEquals("중앙처리장", cell(list, 1, R.id.tv_commuteSiteName));
        assertEquals("500", cell(list, 1, R.id.tv_commuteSiteArea));
        assertEquals("미설정", cell(list, 1, R.id.tv_commuteSiteGubun));
    }

    @Test
    public void newSiteNeedsEachFieldThenIsRequestedForApproval() {
        // Installed before the screens open, so every address search in the test goes through it.
        geocodes(CENTUM, 35.1696, 129.1318);
        openSites(2);
        View fragment = current(CommuteSiteFragment.class);
        fragment.findViewById(R.id.fabMenu).performClick();
        fragment.findViewById(R.id.fabNew).performClick();
        View detail = current(CommuteSiteDetailViewFragment.class);
        // The number of dialogs shown so far; messagesSince(shown) later returns only the boxes
        // raised after this point.
        int shown = ShadowDialog.getShownDialogs().size();
        // Saving an empty form gives the first message in the expected list.
        detail.findViewById(R.id.btnCommuteSiteSave).performClick();
        ((EditText) detail.findViewById(R.id.editAvailOverTime)).setText("센텀 처리장");
        // With a name, saving stops at the next missing field, the second message.
        detail.findViewById(R.id.btnCommuteSiteSave).performClick();

        // an address the search cannot place does not become the site's address
        View map = openMap(detail);
        ((EditText) map.findViewById(R.id.editAddress)).setText("어딘가 없는 길 1");
        // The stub returns no place for this text, so the search raises the map screen's "no
        // address" message and the detail's address field stays empty.
        map.findViewById(R.id.btnSearch).performClick();
        detail = back(CommuteSiteDetailViewFragment.class);
        assertEquals("", ((EditText) detail.findViewById(R.id.editWorkStartTimeHour)).getText().toString());
        // The form still lacks an address, so the second message comes again.
        detail.findViewById(R.id.btnCommuteSiteSave).performClick();

        map = openMap(detail);
        ((EditText) map.findViewById(R.id.editAddress)).setText(CENTUM);
        map.findViewById(R.id.btnSearch).performClick();
        detail = back(CommuteSiteDetailViewFragment.class);
        assertEquals("센텀 처리장", ((EditText) detail.findViewById(R.id.editAvailOverTime)).getText().toString());
        assertEquals(CENTUM, ((EditText) detail.findViewById(R.id.editWorkStartTimeHour)).getText().toString());
        // Going back carries the found place into the form, with coordinates shown to six
        // decimals.
        assertEquals("(35.169600/129.131800)", ((TextView) detail.findViewById(R.id.txtCommuteSiteLocation)).getText().toString());
        // Address and place are set but the radius is still "선택안함", giving the fourth message.
        detail.findViewById(R.id.btnCommuteSiteSave).performClick();

        Spinner area = detail.findViewById(R.id.spinnerCommuteSiteArea);
        assertEquals("선택안함", area.getSelectedItem());
        // Item 2 of the spinner is the 300 m radius; settle lets the selection's listener run.
        area.setSelection(2);
        settle();
        assertEquals("300", area.getSelectedItem());
        EditText reason = detail.findViewById(R.id.editAuthReqReason);
        // The reason comes prefilled with a default text; clearing it makes the next save stop
        // with the fifth message.
        assertEquals(menu.getString(R.string.commutesitedetailviewfragment_str7), reason.getText().toString());
        reason.setText("");
        detail.findViewById(R.id.btnCommuteSiteSave).performClick();
        settle();
        assertEquals(List.of(menu.getString(R.string.commutesitedetailviewfragment_str1),
                menu.getString(R.string.commutesitedetailviewfragment_str2),
                menu.getString(R.string.commutesitelocationfragment_str1),
                menu.getString(R.string.commutesitedetailviewfragment_str2),
                menu.getString(R.string.commutesitedetailviewfragment_str4),
                menu.getString(R.string.commutesitedetailviewfragment_str5)), messagesSince(shown));
        // None of the six failed saves stored a request.
        assertEquals(0, server().db().table("auth").size());

        reason.setText("부산 현장 출퇴근용");
        detail.findViewById(R.id.btnCommuteSiteSave).performClick();
        awaitLatestMessage("출퇴근지 등록 승인요청이 등록되었습니다.");
        Map<String, String> request = server().db().table("auth").get(0);
        // A new site is requested with authGu "R" and site id "0". The 300 m choice is stored as
        // area code 21002.
        assertEquals(List.of("26007", "24001", "R", WORKER_HP, "0", "센텀 처리장", CENTUM, "35.1696", "129.1318", "21002", "부산 현장 출퇴근용"),
                values(request, "authType", "authState", "authGu", "userHP", "commuteSiteId", "commuteSiteName", "commuteSiteAddr",
                        "commuteSiteLat", "commuteSiteLongi", "commuteSiteAreaCode", "authReq"));
        // The site table still has its two seeded rows; the new site exists only as a pending
        // request.
        assertEquals(2, server().db().table("commuteSite").size());
    }

    @Test
    public void mapSearchMovesASiteAndBackCarriesItToAChangeRequest() {
        geocodes(CENTUM, 35.1696, 129.1318);
        ListView list = openSites(2);
        list.performItemClick(row(list, 0), 0, 0);
        View site = current(CommuteSiteDetailViewFragment.class);
        assertEquals("(37.566500/126.978000)", ((TextView) site.findViewById(R.id.txtCommuteSiteLocation)).getText().toString());
        // The spinner is set to the site's radius after the form opens, so the test waits for it.
        await("the site's radius chosen", () -> "300".equals(((Spinner) site.findViewById(R.id.spinnerCommuteSiteArea)).getSelectedItem()));
        View mapView = openMap(site);
        GoogleMap map = googleMap(mapView);
        assertEquals(new LatLng(37.5665, 126.978), map.getMarkers().get(0).getPosition());

        EditText address = mapView.findViewById(R.id.editAddress);
        assertEquals("서울특별시 중구 세종대로 110", address.getText().toString());
        int shown = ShadowDialog.getShownDialogs().size();
        address.setText("");
        mapView.findViewById(R.id.btnSearch).performClick();
        // An empty search field raises exactly one message and moves nothing.
        assertEquals(List.of(menu.getString(R.string.commutesitelocationfragment_str2)), messagesSince(shown));

        address.setText(CENTUM);
        mapView.findViewById(R.id.btnSearch).performClick();
        // The search replaces the marker rather than adding one, and moves the camera to the found
        // place.
        assertEquals(1, map.getMarkers().size());
        assertEquals(new LatLng(35.1696, 129.1318), map.getMarkers().get(0).getPosition());
        assertEquals(new LatLng(35.1696, 129.1318), map.getCameraPosition().target);

        // a long press where the device's geocoder knows no address says so in the field and keeps the found place
        map.performLongClick(new LatLng(35.2, 129.2));
        assertEquals(menu.getString(R.string.commutesitelocationfragment_str1), address.getText().toString());

        View detail = back(CommuteSiteDetailViewFragment.class);
        assertEquals(CENTUM, ((EditText) detail.findViewById(R.id.editWorkStartTimeHour)).getText().toString());
        assertEquals("(35.169600/129.131800)", ((TextView) detail.findViewById(R.id.txtCommuteSiteLocation)).getText().toString());
        await("the site's radius chosen", () -> "300".equals(((Spinner) detail.findViewById(R.id.spinnerCommuteSiteArea)).getSelectedItem()));
        // An existing site's save sends a change request (authGu "C"). The request keeps the old
        // latitude and uses a default request text.
        detail.findViewById(R.id.btnCommuteSiteSave).performClick();
        awaitLatestMessage("출퇴근지 변경 승인요청이 등록되었습니다.");
        Map<String, String> request = server().db().table("auth").get(0);
        assertEquals(List.of("C", "1", CENTUM, "35.1696", "129.1318", "21002", "37.5665",
                        menu.getString(R.string.commutesitedetailviewfragment_str8)),
                values(request, "authGu", "commuteSiteId", "commuteSiteAddr", "commuteSiteLat", "commuteSiteLongi",
                        "commuteSiteAreaCode", "beforeCommuteSiteLat", "authReq"));
        // The site's own row keeps its old latitude until the request is approved.
        assertEquals("37.5665", server().db().byId("commuteSite", "1").get("commuteSiteLat"));
    }

    @Test
    public void linkAndUnlinkASiteForTheOffice() {
        ListView list = openSites(2);
        list.performItemClick(row(list, 0), 0, 0);
        TextView button = current(CommuteSiteDetailViewFragment.class).findViewById(R.id.btnCommuteSiteCheck);
        assertEquals("해제", button.getText().toString());
        // A linked site's button unlinks it at once, with no approval request; the list reloads
        // with the site marked "미설정".
        button.performClick();
        awaitLatestMessage("출퇴근지 설정이 해제되었습니다.");
        list = awaitList(CommuteSiteFragment.class, 2);
        assertEquals("미설정", cell(list, 0, R.id.tv_commuteSiteGubun));

        list.performItemClick(row(list, 1), 1, 1);
        button = current(CommuteSiteDetailViewFragment.class).findViewById(R.id.btnCommuteSiteCheck);
        assertEquals("설정", button.getText().toString());
        button.performClick();
        awaitLatestMessage("출퇴근지로 설정되었습니다.");
        // Polls the reloaded list until row 1 shows as linked, since the list refills
        // asynchronously.
        await("중앙처리장 linked", () -> current(CommuteSiteFragment.class) != null
                && ((ListView) current(CommuteSiteFragment.class).findViewById(R.id.listView)).getCount() == 2
                && cell(current(CommuteSiteFragment.class).findViewById(R.id.listView), 1, R.id.tv_commuteSiteGubun).equals("설정"));
        // Linking site 1 does not relink site 0.
        assertEquals("미설정", cell(current(CommuteSiteFragment.class).findViewById(R.id.listView), 0, R.id.tv_commuteSiteGubun));
    }

    /**
     * The device's geocoding service: Robolectric's answers no forward lookup (the app's blocking
     * Geocoder.getFromLocationName waits for it), so the test gives one that knows one address.
     */
    private static void geocodes(String name, double latitude, double longitude) {
        Address place = new Address(Locale.KOREA);
        place.setLatitude(latitude);
        place.setLongitude(longitude);
        // A proxy that answers every method with a default value (null, zero or false). It stands
        // behind every call except the forward lookup.
        Object none = ReflectionHelpers.createNullProxy(ILocationManager.class);
        ShadowServiceManager.addBinderService("location", ILocationManager.class, (ILocationManager) Proxy.newProxyInstance(
                ILocationManager.class.getClassLoader(), new Class<?>[]{ILocationManager.class}, (proxy, method, args) -> {
                    if (!method.getName().equals("forwardGeocode")) {
                        return method.invoke(none, args);
                    }
                    String asked = ((ForwardGeocodeRequest) args[0]).getLocationName();
                    ((IGeocodeCallback) args[1]).onResults(asked.equals(name) ? List.of(place) : List.of());
                    // The answer goes through the callback, so the call itself returns nothing.
                    return null;
                }));
    }

    @After
    public void forgetTheGeocoder() {
        // Puts back a service that answers nothing, so a later test does not inherit this test's
        // known address.
        ShadowServiceManager.addBinderService("location", ILocationManager.class, ReflectionHelpers.createNullProxy(ILocationManager.class));
    }

    private ListView openSites(int rows) {
        // Empties the notice table before logging in.
        server().db().table("notice").clear();
        // Stores the activity in the shared menu field, which back() and the string lookups use.
        menu = login(WORKER_ID, WORKER_PW);
        openDrawerItem(menu, R.id.week52_commute_site);
        return awaitList(CommuteSiteFragment.class, rows);
    }

    private View openMap(View detail) {
        detail.findViewById(R.id.btnCommuteSiteLocation).performClick();
        View map = current(CommuteSiteLocationFragment.class);
        assertNotNull(map);
        // Lets the map screen finish its start-up work before the test reads its views.
        settle();
        return map;
    }

    /** The device's Back key, as MenuActivity hands it to the shown screen. */
    private View back(Class<? extends Fragment> to) {
        // Passes Back to the activity, which hands it to the shown fragment as the device key
        // would.
        menu.onBackPressed();
        View view = current(to);
        assertNotNull(view);
        settle();
        return view;
    }

    private static List<String> values(Map<String, String> row, String... keys) {
        List<String> l = new ArrayList<>();
        for (String k : keys) {
            // Values come out in the order the keys are given; a missing key adds null, so the
            // list comparison fails on that field.
            l.add(row.get(k));
        }
        return l;
    }

    /** Waits until the latest dialog is a message box (AlertCustomDialog) with this text. */
    private static void awaitLatestMessage(String text) {
        // Unlike closeMessage in the caller-screen tests, this only waits and leaves the box open;
        // it does not check isShowing.
        await("message " + text, () -> ShadowDialog.getLatestDialog() instanceof AlertCustomDialog
                && text.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtMessage)).getText().toString()));
    }
}
