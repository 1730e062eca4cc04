/*
 * Lets the user set a commute site's address and coordinates on a Google map, then hands the
 * edited site back to the detail screen. onCreateView copies the site fields from the arguments
 * into mItem, fills the address box and asks the MapView for its map, and each lifecycle callback
 * forwards to that MapView. Once onMapReady runs, a stored position is marked and zoomed to, and a
 * long press reverse-geocodes the pressed point into mItem. The search button geocodes the typed
 * text instead, moving the marker and updating mItem. On back, mItem's fields go into a Bundle for
 * a new CommuteSiteDetailViewFragment, which replaces this one.
 */
package kr.co.melnozo.sewageApp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import kr.co.melnozo.sewageApp.adapter.oa.CommuteSiteItem;
import kr.co.melnozo.sewageApp.dialog.AlertCustomDialog;
import kr.co.melnozo.sewageApp.utils.ObjectUtils;

public class CommuteSiteLocationFragment extends Fragment implements OnMapReadyCallback, MenuActivity.OnBackPressedListener {

    final String TAG = "melnozo.co.kr";
    /**
     * Static, so every instance of this class shares the last activity set in onCreateView.
     */
    private static Context context;
    private AlertCustomDialog alertDialog;
    private EditText editAddress;
    private Button   btnSearch;
    private MapView mapView = null;
    /**
     * Set only in onMapReady, while the search handler calls it directly, so a search needs the
     * map to be ready first.
     */
    private GoogleMap mGoogleMap;

    /**
     * Built from the arguments in onCreateView, changed by both lookups and read by onBack; it is
     * the only record of this screen's edits.
     */
    private CommuteSiteItem mItem = null;

    @Override
    public void onBack() {
        Log.e(TAG, "onBack()");
        // Unregisters itself first so later back presses no longer reach this fragment once it is
        // replaced.
        MenuActivity activity = (MenuActivity) getActivity();
        if (activity != null)
            activity.setOnBackPressedListener(null);

        // Uses the same keys that CommuteSiteFragment sends, so the detail screen receives the
        // same shape from either path, with the newly chosen address and position.
        Bundle bundle = new Bundle();                            // 현재 근무지 정보를 세팅한다.
        bundle.putString("commuteSiteID",           mItem.getCommuteSiteID());           // 근무지 ID
        bundle.putString("commuteSiteName",         mItem.getCommuteSiteName());         // 근무지명
        bundle.putString("commuteSiteLatitude",     mItem.getCommuteSiteLatitude());     // 근무지위도
        bundle.putString("commuteSiteLongitude",    mItem.getCommuteSiteLongitude());    // 근무지경도
        bundle.putString("commuteSiteAddr",         mItem.getCommuteSiteAddr());         // 근무지주소
        bundle.putString("commuteSiteAreaCode",     mItem.getCommuteSiteAreaCode());     // 근무지지역코드
        bundle.putString("officeCommuteID",         mItem.getOfficeCommuteID());         // 출퇴근정보 ID


        Fragment fragment = new CommuteSiteDetailViewFragment();              // 근무지 상세정보 호출
        fragment.setArguments(bundle);
        FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
        FragmentTransaction trans = fragmentManager.beginTransaction();

        // No transition is set and nothing is added to the back stack.
        trans.replace(R.id.content_fragment_layout, fragment);            // 근무지 상세정보로 돌아감
        trans.commit();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Log.e(TAG, "onAttach()");
        ((MenuActivity) context).setOnBackPressedListener(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_commute_site_mapview, container, false);
        context = getActivity();

        btnSearch = view.findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(v -> {
            // The typed text becomes the site's address only with the coordinates that it was
            // found at.
            String searchAddr = editAddress.getText().toString();
            // An empty box shows the commutesitelocationfragment_str2 alert and leaves mItem
            // unchanged.
            if (!searchAddr.equals("")) {
                Geocoder coder = new Geocoder(context);
                try {
                    // Up to five matches are requested, but only the first is used.
                    List<Address> addr = coder.getFromLocationName(searchAddr,5);

                    if (addr.size() > 0) {
                        Address address = addr.get(0);
                        LatLng latLng  = new LatLng(address.getLatitude(), address.getLongitude());

                        MarkerOptions mOptions = new MarkerOptions();
                        mOptions.position(latLng);
                        mOptions.title(getString(R.string.frag_commute_site_title));
                        mOptions.snippet(searchAddr);
                        // Clearing first keeps a single marker on the map.
                        mGoogleMap.clear();
                        mGoogleMap.addMarker(mOptions);
                        // moveCamera centres at once, then zoomTo(13) animates only the zoom
                        // level.
                        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                        mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(13));

                        mItem.setCommuteSiteLatitude(Double.toString(latLng.latitude));
                        mItem.setCommuteSiteLongitude(Double.toString(latLng.longitude));
                        mItem.setCommuteSiteAddr(searchAddr);
                    } else {
                        // No match shows an alert and leaves mItem unchanged.
                        alertDialog = new AlertCustomDialog(context,getString(R.string.commutesitelocationfragment_str1), 0.0F);
                        alertDialog.show();
                    }
                } catch (IOException e) {
                    // A lookup error is only logged, leaving mItem with its previous address and
                    // coordinates.
                    Log.e(TAG, "onCreateView :: " + e.getMessage());
                    e.printStackTrace();
                }
            } else {
                alertDialog = new AlertCustomDialog(context, getString(R.string.commutesitelocationfragment_str2), 0.0F);
                alertDialog.show();
            }
        });
        // The click handler reads editAddress only when clicked, and by then this assignment has
        // run.
        editAddress = view.findViewById(R.id.editAddress);

        mapView = view.findViewById(R.id.map);
        mapView.getMapAsync(this);
        if (mapView != null) {
            mapView.onCreate(savedInstanceState);
        }

        // getArguments() must be non-null; any key missing from it becomes null in mItem.
        mItem = new CommuteSiteItem();
        mItem.setCommuteSiteID(getArguments().getString("commuteSiteID"));                      // 근무지 ID
        mItem.setCommuteSiteName(getArguments().getString("commuteSiteName"));					// 근무지명
        mItem.setCommuteSiteLatitude(getArguments().getString("commuteSiteLatitude"));			// 근무지위도
        mItem.setCommuteSiteLongitude(getArguments().getString("commuteSiteLongitude"));		// 근무지경도
        mItem.setCommuteSiteAddr(getArguments().getString("commuteSiteAddr"));					// 근무지주소
        mItem.setCommuteSiteAreaCode(getArguments().getString("commuteSiteAreaCode"));			// 근무지지역코드
        mItem.setOfficeCommuteID(getArguments().getString("officeCommuteID"));					// 출퇴근정보 ID

        editAddress.setText(mItem.getCommuteSiteAddr());

        return view;
    }

    /**
     * This and the lifecycle callbacks below forward each event to the MapView, which the Maps SDK
     * needs in order to run and release the map.
     */
    @Override
    public void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        mapView.onStop();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * setMyLocationEnabled needs a granted location permission; the lint check is silenced here,
     * so the permission must already be granted before this screen opens.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.mGoogleMap = googleMap;
        mGoogleMap.getUiSettings().setZoomControlsEnabled(true);
        mGoogleMap.setMyLocationEnabled(true);

        // 지도를 길게 누르면 해당 위치의 주소로 근무지를 지정한다.
        mGoogleMap.setOnMapLongClickListener(latLng -> {
            // The old marker is removed before the lookup, so a failed or empty lookup leaves the
            // map with no marker.
            mGoogleMap.clear();

            try {
                List<Address> listAddress = new Geocoder(context.getApplicationContext(), Locale.getDefault()).getFromLocation(latLng.latitude, latLng.longitude, 1);
                // With no address found, the box shows the not-found text, but mItem keeps its old
                // address and coordinates.
                if (listAddress.isEmpty()) {
                    editAddress.setText(getString(R.string.commutesitelocationfragment_str1));
                } else {
                    // Joins the parts that are present with ", " — for example, country C and
                    // locality L with no admin area give "C, L". If the country is missing, the
                    // text starts with ", ".
                    String address = "";
                    if (!ObjectUtils.isEmpty(listAddress.get(0).getCountryName()))   address += listAddress.get(0).getCountryName();
                    if (!ObjectUtils.isEmpty(listAddress.get(0).getAdminArea()))     address += ", " + listAddress.get(0).getAdminArea();
                    if (!ObjectUtils.isEmpty(listAddress.get(0).getLocality()))      address += ", " + listAddress.get(0).getLocality();
                    if (!ObjectUtils.isEmpty(listAddress.get(0).getFeatureName()))   address += ", " + listAddress.get(0).getFeatureName();
                    mItem.setCommuteSiteAddr(address);
                    editAddress.setText(mItem.getCommuteSiteAddr());

                    LatLng point = new LatLng(latLng.latitude, latLng.longitude);
                    MarkerOptions mOptions = new MarkerOptions();
                    mOptions.position(point);
                    mOptions.title(getString(R.string.frag_commute_site_title));
                    mOptions.snippet(mItem.getCommuteSiteAddr());
                    mGoogleMap.addMarker(mOptions);

                    // Stored as Double.toString text, the same form that onMapReady parses back
                    // with Double.parseDouble.
                    mItem.setCommuteSiteLatitude(Double.toString(latLng.latitude));
                    mItem.setCommuteSiteLongitude(Double.toString(latLng.longitude));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // Values that pass still go through Double.parseDouble, so they must be decimal text such
        // as "37.5" or the parse throws.
        if (    (!ObjectUtils.isEmpty(mItem.getCommuteSiteLatitude()))      && (!ObjectUtils.isEmpty(mItem.getCommuteSiteLongitude()))
                && !mItem.getCommuteSiteLatitude().equals("-") 			    && !mItem.getCommuteSiteLongitude().equals("-")
                && !mItem.getCommuteSiteLatitude().equals("")               && !mItem.getCommuteSiteLongitude().equals("")) {

            // Bounds around one point with 10-pixel padding, fitted to the screen's size, as the map
            // may not be laid out yet. The zoom is then fixed at 13.
            LatLngBounds latLngBounds = LatLngBounds.builder()
                    .include(new LatLng(Double.parseDouble(mItem.getCommuteSiteLatitude()), Double.parseDouble(mItem.getCommuteSiteLongitude())))
                    .build();

            // Clears first so only the stored site's marker is shown.
            mGoogleMap.clear();
            mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(mItem.getCommuteSiteLatitude()), Double.parseDouble(mItem.getCommuteSiteLongitude()))).title("Marker of Finder"));
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds,
                    getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels, 10));
            // The bounds fit sets the centre, then the zoom is animated to 13.
            mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(13));
        }

        // Returning true consumes the tap, so the map's default handling is skipped and this
        // handler recentres on the marker and zooms to 13 instead.
        mGoogleMap.setOnMarkerClickListener(marker -> {
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(marker.getPosition().latitude, marker.getPosition().longitude)));
            mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(13));

            return true;
        });
    }
}
