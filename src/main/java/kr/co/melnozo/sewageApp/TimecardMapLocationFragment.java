/*
 * Shows the user's live position on a Google map and lets them record a clock-in or clock-out,
 * either at the nearest registered work site or as a deemed-work time request. The fragment's
 * arguments carry the commute record, date, time, duty direction and planned hours. onCreateView
 * wires the button, the checkbox and four time fields, and the map loads asynchronously into
 * onMapReady. Location fixes arrive in onLocationResult, which draws the user marker, starts one
 * site-list request and, for site-bound users, runs checkCommuteSite to pick the nearest site and
 * gate the button. The button opens a confirmation dialog whose OK starts one of two HTTP tasks,
 * and a successful reply returns to the main tab through onBack.
 */
package kr.co.melnozo.sewageApp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.location.LocationResult;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import kr.co.melnozo.sewageApp.adapter.oa.SiteLocationItem;
import kr.co.melnozo.sewageApp.adapter.user.UserInfoItem;
import kr.co.melnozo.sewageApp.api.auth.apiAuthOutsideWork;
import kr.co.melnozo.sewageApp.api.auth.apiSendPushMessage;
import kr.co.melnozo.sewageApp.api.commute.apiInsertCommuteHist;
import kr.co.melnozo.sewageApp.api.oa.apiGetCommuteSiteList;
import kr.co.melnozo.sewageApp.dialog.AlertCustomDialog;
import kr.co.melnozo.sewageApp.utils.HttpUtils;
import kr.co.melnozo.sewageApp.utils.MyLocationManager;
import kr.co.melnozo.sewageApp.utils.ObjectUtils;
import kr.co.melnozo.sewageApp.utils.TimeUtils;

/**
 * Registers itself with the host MenuActivity as the back handler and with MyLocationManager as
 * the listener, so back presses and location fixes both route into this instance.
 */
public class TimecardMapLocationFragment extends Fragment implements OnMapReadyCallback, MenuActivity.OnBackPressedListener, MyLocationManager.OnLocationResultListener {

    /**
     * Commute record ID from the arguments; only the deemed-work request sends it.
     */
    private String mCommuteID;
    private String mWorkDT;
    private String mWorkTime;
    private String mPlanStartTime;
    private String mPlanEndTime;
    private Marker mPositionMarker;
    private LatLng mUserLatLng;
    private GoogleMap mGoogleMap;
    /**
     * Set to true only by onMapReady. Until then, location fixes update mUserLatLng but draw
     * nothing, since mGoogleMap is still null.
     */
    private Boolean mInitMapReady = false;
    private MapView mapView = null;

    /**
     * Static, so it keeps the activity from the most recent onCreateView across instances; the
     * background tasks build their API objects and dialogs with it.
     */
    private static Context context;

    private EditText editConsiderWorkStartTimeHour;
    private EditText editConsiderWorkStartTimeMin;
    private EditText editConsiderWorkEndTimeHour;
    private EditText editConsiderWorkEndTimeMin;
    private CheckBox chkConsiderWork;
    private Button btnInOutDuty;
    private TextView txtAreaDesc;

    private apiSendPushMessage mSendPushMessage;

    private apiAuthOutsideWork mAuthConsiderWork;
    private apiInsertCommuteHist mCommuteAction;
    private apiGetCommuteSiteList mCommuteSiteList;
    private UserInfoItem userInfo = null;
    /**
     * Filled by OfficeCommuteSiteListTask and appended to, never cleared, in this class;
     * checkCommuteSite scans it to find the nearest site.
     */
    private final ArrayList<SiteLocationItem> mCommuteSiteItems = new ArrayList<>();
    private final float enableAlpha = 1.0f;
    private final float disableAlpha = 0.3f;
    /**
     * Index into mCommuteSiteItems of the nearest site, and its distance on the next line.
     * checkCommuteSite writes both, and the button's dialog and the commute request read them.
     */
    private int mSelectSiteIndex = 0;
    private float mMinDistance = 0.0f;
    /**
     * Duty direction, where "DUTY_IN" means clock-in and any other value is treated as clock-out,
     * plus the work type and state codes. All three are copied from the arguments and sent
     * unchanged with the commute request.
     */
    private String mDutyGubun, mWorkTypeCode, mWorkStateCode;
    private AlertCustomDialog alertDialog;
    final String TAG = "melnozo.co.kr";

    /**
     * Clears the back listener first so later back presses no longer route here, then swaps the
     * main tab fragment into the content layout. requireActivity throws if the fragment is
     * detached, which is why the tasks check isAdded before calling this.
     */
    @Override //OnBackPressedListener
    public void onBack() {
        Log.e(TAG, "onBack()");
        MenuActivity menuActivity = (MenuActivity) getActivity();
        if (menuActivity != null) {
            menuActivity.setOnBackPressedListener(null);
        }
        MainTabFragment mainFragment = new MainTabFragment();
        requireActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_fragment_layout, mainFragment)
                .commit();

    }

    /**
     * The cast below needs the host to be a MenuActivity; any other host throws ClassCastException
     * on attach.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Log.e(TAG, "onAttach()");
        ((MenuActivity) context).setOnBackPressedListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_location_mapview, container, false);
        context = getActivity();

        // getArguments must be non-null and carry all eight keys. planStartTime and planEndTime
        // must be at least four characters in hour-minute form, because the time fields below
        // slice them with substring; for example "0830" gives hour "08" and minute "30".
        mCommuteID = getArguments().getString("commuteID");
        mWorkDT = getArguments().getString("workDT");
        mWorkTime = getArguments().getString("workTime");
        mDutyGubun = getArguments().getString("dutyGubun");
        mWorkTypeCode = getArguments().getString("workTypeCode");
        mWorkStateCode = getArguments().getString("workStateCode");
        mPlanStartTime = getArguments().getString("planStartTime");
        mPlanEndTime = getArguments().getString("planEndTime");

        // userInfo starts null, so this branch runs on every fresh view and loads the stored user
        // profile from preferences.
        if (ObjectUtils.isEmpty(userInfo)) {
            userInfo = new UserInfoItem();
            userInfo = ObjectUtils.getUserInfoItemPref(context);
        }
        btnInOutDuty = rootView.findViewById(R.id.btnInOutDuty);
        // Builds the confirmation text from the current state. With the checkbox ticked it shows a
        // deemed-work label with the four entered times; for site-bound users it shows the nearest
        // site and its distance; when getPrivateGubun is "1" it shows a plain in or out label.
        btnInOutDuty.setOnClickListener(view -> {

            String dialogTitle = userInfo.getUserName() + "\n" + userInfo.getCompanyName() + "(" + userInfo.getOfficeName() + ")";
            String dialogLabel;
            if (chkConsiderWork.isChecked()) {
                dialogLabel = "\n" + "간주근로 (" + editConsiderWorkStartTimeHour.getText() + ":" + editConsiderWorkStartTimeMin.getText() + "~" + editConsiderWorkEndTimeHour.getText() + ":" + editConsiderWorkEndTimeMin.getText() + ") 출퇴근 신청";
            }
            else if (!userInfo.getPrivateGubun().equals("1")) {
                // Distances above 1000 m switch to kilometres: 850 gives "850.0M", while 1234.5
                // gives "1.2KM". With the box unticked, the button is enabled for site users only
                // after checkCommuteSite has found a site in range, so the list is non-empty here.
                String strMinDistance = String.format(Locale.KOREA, "%.1fM", mMinDistance);
                if (mMinDistance > 1000.f) {
                    strMinDistance = String.format(Locale.KOREA, "%.1fKM", mMinDistance / 1000.f);
                }
                if (mDutyGubun.equals("DUTY_IN")) {
                    dialogLabel = "\n" + mCommuteSiteItems.get(mSelectSiteIndex).getSiteName() + " [" + strMinDistance + " 진입] 출근 기록";
                }
                else {
                    dialogLabel = "\n" + mCommuteSiteItems.get(mSelectSiteIndex).getSiteName() + " [" + strMinDistance + " 진입] 퇴근 기록";
                }
            }else {
                if(mDutyGubun.equals("DUTY_IN")) {
                    dialogLabel = "\n" + " 출근 기록";
                }else{
                    dialogLabel = "\n" + " 퇴근 기록";
                }
            }
            new AlertDialog.Builder(context)
                    .setIcon(R.mipmap.icons8_male_user_40)
                    .setTitle(dialogTitle)
                    .setMessage(dialogLabel)

                    // '확인' 버튼 클릭시 메시지 설정
                    .setPositiveButton(getString(mDutyGubun.equals("DUTY_IN") ?  R.string.timecarddetailviewfragment_str8 : R.string.timecarddetailviewfragment_str9)
                            , (dialog, whichButton) -> {
                        if (chkConsiderWork.isChecked()) {
                            // Hours and minutes are joined into four-digit strings, e.g. "09" and
                            // "30" give "0930", and TimeUtils compares them against mWorkDT before
                            // anything is sent.
                            String startTime = editConsiderWorkStartTimeHour.getText().toString() + editConsiderWorkStartTimeMin.getText().toString();
                            String endTime = editConsiderWorkEndTimeHour.getText().toString() + editConsiderWorkEndTimeMin.getText().toString();

                            int timeGap = TimeUtils.getParseIntTimeDiff(mWorkDT, startTime, endTime);
                            // A gap above 540 shows a warning dialog and sends no request.
                            // Otherwise the deemed-work request goes out with the phone number,
                            // date, both times, a fixed request title and the commute ID.
                            if(timeGap > 540) {
                                alertDialog = new AlertCustomDialog(context, getString(R.string.maplocationfragment_str1), .0f);
                                alertDialog.show();
                            }else {
                                OnAuthConsiderWorkTask authConsiderWorkTask = new OnAuthConsiderWorkTask();
                                authConsiderWorkTask.execute(
                                        userInfo.getUserHP(),
                                        mWorkDT,
                                        startTime,
                                        endTime,
                                        "간주근로 승인요청",
                                        mCommuteID);
                            }
                        }
                        else {
                            // Site-bound users send the nearest site ID with "-" for both
                            // coordinates. When getPrivateGubun is "1", the site is "-" and the
                            // latitude and longitude of the last fix are sent instead, which needs
                            // mUserLatLng set by an earlier location fix.
                            OnCommuteActionTask commuteActionTask = new OnCommuteActionTask();
                            commuteActionTask.execute(
                                    userInfo.getCompanyID(),
                                    userInfo.getUserHP(),
                                    mDutyGubun,
                                    mWorkTypeCode,
                                    mWorkStateCode,
                                    !userInfo.getPrivateGubun().equals("1") ? mCommuteSiteItems.get(mSelectSiteIndex).getSiteID() : "-",
                                    !userInfo.getPrivateGubun().equals("1") ? "-" : Double.toString(mUserLatLng.latitude),
                                    userInfo.getPrivateGubun().equals("1") ? Double.toString(mUserLatLng.longitude) : "-",
                                    mWorkDT,
                                    mWorkTime);
                        }
                        // Closes the dialog at once; the task's onPostExecute handles the reply
                        // later.
                        dialog.dismiss();
                    })

                    // '닫기' 버튼 클릭시 메시지 설정
                    .setNegativeButton("닫기",
                            (dialog, whichButton) -> dialog.cancel())

                    .create().show();
        });

        chkConsiderWork = rootView.findViewById(R.id.chkConsiderWork);
        // Ticking the box unlocks the time fields and forces the button on. Unticking locks them
        // and disables the button until the next location fix re-evaluates it.
        chkConsiderWork.setOnCheckedChangeListener((buttonView, isChecked) -> {
            setEnabledConsiderWork(isChecked);
            setEnabledCommuteButton(isChecked);
        });

        editConsiderWorkEndTimeHour = rootView.findViewById(R.id.editConsiderWorkEndTimeHour);
        editConsiderWorkEndTimeHour.setText(mPlanEndTime.substring(0,2));
        editConsiderWorkEndTimeHour.setOnClickListener(v -> {
            // Each of the four time fields opens the same kind of dialog: a NumberPicker centred
            // in a FrameLayout, seeded from the planned time rather than the field's current text.
            // OK writes the value back zero-padded, so 7 becomes "07", and Cancel leaves the field
            // unchanged.
            NumberPicker numberPicker = new NumberPicker(context);
            numberPicker.setMinValue(0);
            numberPicker.setMaxValue(23);
            numberPicker.setValue(Integer.parseInt(mPlanEndTime.substring(0, 2)));

            FrameLayout layout = new FrameLayout(context);
            layout.addView(numberPicker, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER));

            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setView(layout)
                    .setMessage(getString(R.string.maplocationfragment_str2))
                    .setPositiveButton(R.string.alert_dialog_ok, (dialog, which) -> {
                        editConsiderWorkEndTimeHour.setText(String.format(Locale.KOREA, "%02d", numberPicker.getValue()));
                    })
                    .setNegativeButton(R.string.alert_dialog_cancel, (dialog, which) -> {
                    });
            builder.show();
        });

        editConsiderWorkEndTimeMin = rootView.findViewById(R.id.editConsiderWorkEndTimeMin);
        editConsiderWorkEndTimeMin.setText(mPlanEndTime.substring(2,4));
        editConsiderWorkEndTimeMin.setOnClickListener(v -> {
            // Minute picker for the end time, range 0 to 59, seeded from characters two and three
            // of mPlanEndTime.
            NumberPicker numberPicker = new NumberPicker(context);
            numberPicker.setMinValue(0);
            numberPicker.setMaxValue(59);
            numberPicker.setValue(Integer.parseInt(mPlanEndTime.substring(2, 4)));

            FrameLayout layout = new FrameLayout(context);
            layout.addView(numberPicker, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER));

            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setView(layout)
                    .setMessage(getString(R.string.maplocationfragment_str3))
                    .setPositiveButton(R.string.alert_dialog_ok, (dialog, which) -> {
                        editConsiderWorkEndTimeMin.setText(String.format(Locale.KOREA, "%02d", numberPicker.getValue()));
                    })
                    .setNegativeButton(R.string.alert_dialog_cancel, (dialog, which) -> {
                    });
            builder.show();
        });

        editConsiderWorkStartTimeHour = rootView.findViewById(R.id.editConsiderWorkStartTimeHour);
        editConsiderWorkStartTimeHour.setText(mPlanStartTime.substring(0,2));
        editConsiderWorkStartTimeHour.setOnClickListener(v -> {
            // Hour picker for the start time, range 0 to 23, seeded from the first two characters
            // of mPlanStartTime.
            NumberPicker numberPicker = new NumberPicker(context);
            numberPicker.setMinValue(0);
            numberPicker.setMaxValue(23);
            numberPicker.setValue(Integer.parseInt(mPlanStartTime.substring(0, 2)));

            FrameLayout layout = new FrameLayout(context);
            layout.addView(numberPicker, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER));

            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setView(layout)
                    .setMessage(getString(R.string.maplocationfragment_str2))
                    .setPositiveButton(R.string.alert_dialog_ok, (dialog, which) -> {
                        editConsiderWorkStartTimeHour.setText(String.format(Locale.KOREA, "%02d", numberPicker.getValue()));
                    })
                    .setNegativeButton(R.string.alert_dialog_cancel, (dialog, which) -> {
                    });
            builder.show();
        });

        editConsiderWorkStartTimeMin = rootView.findViewById(R.id.editConsiderWorkStartTimeMin);
        editConsiderWorkStartTimeMin.setText(mPlanStartTime.substring(2,4));
        editConsiderWorkStartTimeMin.setOnClickListener(v -> {
            // Minute picker for the start time, range 0 to 59, seeded from characters two and
            // three of mPlanStartTime.
            NumberPicker numberPicker = new NumberPicker(context);
            numberPicker.setMinValue(0);
            numberPicker.setMaxValue(59);
            numberPicker.setValue(Integer.parseInt(mPlanStartTime.substring(2, 4)));

            FrameLayout layout = new FrameLayout(context);
            layout.addView(numberPicker, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER));

            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setView(layout)
                    .setMessage(getString(R.string.maplocationfragment_str3))
                    .setPositiveButton(R.string.alert_dialog_ok, (dialog, which) -> {
                        editConsiderWorkStartTimeMin.setText(String.format(Locale.KOREA, "%02d", numberPicker.getValue()));
                    })
                    .setNegativeButton(R.string.alert_dialog_cancel, (dialog, which) -> {
                    });
            builder.show();

        });

        txtAreaDesc = rootView.findViewById(R.id.txtAreaDesc);
        // Placeholder status that stays until checkCommuteSite writes the in-range or out-of-range
        // text.
        txtAreaDesc.setText("현재 " + userInfo.getUserName() + "님의 위치를 검색중입니다...");
        txtAreaDesc.setTextColor(Color.DKGRAY);

        mapView = rootView.findViewById(R.id.map);
        // getMapAsync later calls onMapReady on this fragment. The MapView also needs onCreate and
        // the other lifecycle calls forwarded below in order to render.
        mapView.getMapAsync(this);
        if (mapView != null) {
            mapView.onCreate(savedInstanceState);
        }

        // The view starts with the time fields locked and the button disabled; only a location fix
        // or the checkbox turns the button on.
        setEnabledConsiderWork(false);
        setEnabledCommuteButton(false);

        return rootView;
    }

    /**
     * Recreated in every onResume and stopped in onPause, so location updates flow only while the
     * fragment is resumed.
     */
    private MyLocationManager locationManager;

    @Override //MyLocationManager
    public void onLocationResult(LocationResult locationResult) {
        // A null result is logged and ignored, leaving mUserLatLng at its previous value.
        if (locationResult == null) {
            System.out.println("onLocationResult :: NO location data.");
            return;
        }

        mUserLatLng = new LatLng(locationResult.getLastLocation().getLatitude(), locationResult.getLastLocation().getLongitude());

        // Skips drawing before onMapReady, though the fix is still kept in mUserLatLng.
        if (mInitMapReady) {
            // The first fix after the map is ready clears the map, places the user marker, zooms
            // to level 17 and starts the only site-list request. Later fixes skip this block
            // because mPositionMarker is already set.
            if (mPositionMarker == null) {
                mGoogleMap.clear();
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.icons8_male_user_40));
                markerOptions.position(mUserLatLng);
                markerOptions.flat(true);       //마커설정
                markerOptions.anchor(0.5f, 0.5f);
                markerOptions.alpha(1.0f);
                markerOptions.title(userInfo.getUserName());
                markerOptions.snippet(userInfo.getCompanyName() + "(" + userInfo.getOfficeName() + ")");
                mPositionMarker = mGoogleMap.addMarker(markerOptions);
                mPositionMarker.showInfoWindow();

                mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mUserLatLng, 17.f));

                OfficeCommuteSiteListTask siteListTask = new OfficeCommuteSiteListTask();
                siteListTask.execute(
                        userInfo.getCompanyID(),
                        userInfo.getOfficeCode()
                );
            }

            // On every update, slides the marker to the new fix and pans the camera there.
            animateMarker(mPositionMarker, mUserLatLng);
            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLng(mUserLatLng));

            // On the first fix the site request has only just started, so checkCommuteSite sees an
            // empty list and the button stays off; a later fix, after the sites arrive, can enable
            // it. Users with getPrivateGubun "1" get the button on any fix.
            if(!userInfo.getPrivateGubun().equals("1")) {
                checkCommuteSite();
            }
            else {
                setEnabledCommuteButton(true);
            }
        }
    }

    /**
     * Moves the marker linearly from its current position to the target over 500 ms, reposting
     * itself every 16 ms on a Handler bound to the calling thread's Looper. For example, at 250 ms
     * elapsed t is 0.5 and the marker sits halfway; once t reaches 1, reposting stops.
     */
    private void animateMarker(final Marker marker, final LatLng targetLocation) {
        final Handler handler = new Handler();
        final long startTime = SystemClock.uptimeMillis();

        final LatLng startLatLng = marker.getPosition();
        final Interpolator interpolator = new LinearInterpolator();

        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - startTime;
                float t = interpolator.getInterpolation((float) elapsed / 500);

                double lng = t * targetLocation.longitude + (1 - t) * startLatLng.longitude;
                double lat = t * targetLocation.latitude + (1 - t) * startLatLng.latitude;

                marker.setPosition(new LatLng(lat, lng));

                if (t < 1.0) {
                    handler.postDelayed(this, 16);
                }
            }
        });
    }

    /**
     * Finds the site nearest to mUserLatLng. The first site seeds the minimum, and each later site
     * replaces it only when strictly closer. With sites at 300 m and 120 m, the index becomes 1
     * and the distance 120. An empty list leaves index 0 and distance 0 and changes neither the
     * text nor the button.
     */
    private void checkCommuteSite() {
        mSelectSiteIndex = 0;
        mMinDistance = 0.f;
        for (int i = 0; i < mCommuteSiteItems.size(); i++) {
            LatLng siteLocation = new LatLng(mCommuteSiteItems.get(i).getSiteLatitude(), mCommuteSiteItems.get(i).getSiteLongitude());
            float distance = ObjectUtils.getLocationDistance(mUserLatLng, siteLocation);
            if (i == 0 || distance < mMinDistance) {
                mMinDistance = distance;
                mSelectSiteIndex = i;
            }
        }

        if (mCommuteSiteItems.size() > 0) {
            String strMinDistance = String.format(Locale.KOREA, "%.1f M", mMinDistance);
            if (mMinDistance > 1000.f) {
                strMinDistance = String.format(Locale.KOREA, "%.1f KM", mMinDistance / 1000.f);
            }
            // The user counts as in range only when the distance is strictly below the site
            // radius, so a radius of 100 with a distance of 100 counts as outside.
            if (mCommuteSiteItems.get(mSelectSiteIndex).getSiteRadius() > mMinDistance) {
                txtAreaDesc.setText(mCommuteSiteItems.get(mSelectSiteIndex).getSiteName() + " (" + strMinDistance + ") 출퇴근 반경 진입");
                txtAreaDesc.setTextColor(Color.BLUE);
                setEnabledCommuteButton(true);
            }
            else {
                txtAreaDesc.setText(mCommuteSiteItems.get(mSelectSiteIndex).getSiteName() + " (" + strMinDistance + ") 출퇴근 반경 이탈");
                txtAreaDesc.setTextColor(Color.RED);
                setEnabledCommuteButton(false);
            }
        }
    }

    /**
     * With the deemed-work box ticked, the button is enabled whatever the argument is; otherwise
     * the argument decides. The label is the same in both branches, chosen from mDutyGubun, and a
     * disabled button is dimmed to 0.3 alpha.
     */
    private void setEnabledCommuteButton(boolean enabled) {
        if (chkConsiderWork.isChecked()) {
            btnInOutDuty.setText(mDutyGubun.equals("DUTY_IN") ? getString(R.string.timecarddetailviewfragment_str18) : getString(R.string.timecarddetailviewfragment_str19));
            btnInOutDuty.setClickable(true);
            btnInOutDuty.setEnabled(true);
            btnInOutDuty.setAlpha(enableAlpha);
        }
        else {
            btnInOutDuty.setText(mDutyGubun.equals("DUTY_IN") ? getString(R.string.timecarddetailviewfragment_str18) : getString(R.string.timecarddetailviewfragment_str19));
            btnInOutDuty.setClickable(enabled);
            btnInOutDuty.setEnabled(enabled);
            btnInOutDuty.setAlpha(enabled ? enableAlpha : disableAlpha);
        }
    }

    /**
     * Locks or unlocks all four deemed-work time fields together. Disabled views do not perform
     * clicks, so their pickers cannot open while locked.
     */
    private void setEnabledConsiderWork(boolean enabled) {
        editConsiderWorkStartTimeHour.setEnabled(enabled);
        editConsiderWorkStartTimeMin.setEnabled(enabled);

        editConsiderWorkEndTimeHour.setEnabled(enabled);
        editConsiderWorkEndTimeMin.setEnabled(enabled);
    }

    /**
     * Describes a site's check-in area: a circle of the given radius in metres around the site,
     * with a thin dark-grey outline and a translucent red fill.
     */
    private CircleOptions drawCircleMarker(LatLng point, Double radius) {
        CircleOptions circleOptions = new CircleOptions();
        circleOptions.center(point);
        circleOptions.radius(radius);
        circleOptions.strokeColor(Color.DKGRAY);
        circleOptions.fillColor(0x30ff0000);
        circleOptions.strokeWidth(1.0f);
        return circleOptions;
    }

    /**
     * These lifecycle overrides forward each call to the MapView, as the Maps SDK requires for the
     * map to draw and release its resources.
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
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // GPS Request
        mapView.onResume();

        // A fresh location manager is built on each resume, and its updates are stopped in
        // onPause.
        locationManager = new MyLocationManager(context, this);
        locationManager.startLocationUpdates();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();

        if (locationManager != null) {
            locationManager.stopLocationUpdates();
        }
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

    @Override
    public void onMapReady(@NonNull GoogleMap googleMap) {
        mGoogleMap = googleMap;
        mGoogleMap.getUiSettings().setZoomControlsEnabled(true);
        mGoogleMap.getUiSettings().setMyLocationButtonEnabled(true);

        // From here on, onLocationResult may draw; the camera does not move until the first fix
        // arrives.
        mInitMapReady = true;
    }

    /**
     * Sends the clock-in or clock-out record. doInBackground builds the API call from the ten
     * parameters in the order the dialog passes them, and returns whether the HTTP request
     * succeeded. The reply is parsed only on success: "OK" shows the server's reason and leaves
     * the screen, "NOK" shows the reason and stays, and other codes or a failed request show
     * nothing.
     */
    @SuppressLint("StaticFieldLeak")
    public class OnCommuteActionTask extends HttpUtils.ThreadTask<String, Boolean> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(String... params) {
            mCommuteAction = new apiInsertCommuteHist(context, params);
            return mCommuteAction.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean bRet) {
            if (bRet) {
                mCommuteAction.parserJSON();
                if (mCommuteAction.getResultCode().equals("OK")) {
                    alertDialog = new AlertCustomDialog(context, mCommuteAction.getResultReason(), 0.f);
                    alertDialog.show();

                    if (isAdded()) onBack();   // not when the screen was already left
                } else if (mCommuteAction.getResultCode().equals("NOK")) {
                    alertDialog = new AlertCustomDialog(context, mCommuteAction.getResultReason(), 0.f);
                    alertDialog.show();
                }
            }
        }
    }

    /**
     * Same pattern for the deemed-work approval request, with the six parameters passed from the
     * dialog. "OK" shows the reason and returns to the main tab, "NOK" only shows the reason, and
     * a failed request shows nothing.
     */
    @SuppressLint("StaticFieldLeak")
    public class OnAuthConsiderWorkTask extends HttpUtils.ThreadTask<String, Boolean> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(String... params) {
            mAuthConsiderWork = new apiAuthOutsideWork(context, params);
            return mAuthConsiderWork.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean bRet) {
            if (bRet) {
                mAuthConsiderWork.parserJSON();
                if (mAuthConsiderWork.getResultCode().equals("OK")) {
                    alertDialog = new AlertCustomDialog(context, mAuthConsiderWork.getResultReason(), 0.f);
                    alertDialog.show();

                    if (isAdded()) onBack();   // not when the screen was already left
                } else if (mAuthConsiderWork.getResultCode().equals("NOK")) {
                    alertDialog = new AlertCustomDialog(context, mAuthConsiderWork.getResultReason(), 0.f);
                    alertDialog.show();
                }
            }
        }
    }

    /**
     * Sends a push message built from the given parameters and, when the HTTP request succeeds,
     * parses the reply.
     */
    @SuppressLint("StaticFieldLeak")
    public class OnSendPushMessageTask extends HttpUtils.ThreadTask<String, Boolean> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(String... params) {
            mSendPushMessage = new apiSendPushMessage(context, params);
            return mSendPushMessage.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean bRet) {
            if (bRet) {
                mSendPushMessage.parserJSON();
                // Leaves the screen whatever the result code is
                if (isAdded()) onBack();   // not when the screen was already left
            }
        }
    }

    /**
     * Loads the office's registered work sites using the company ID and office code. Each row
     * becomes a SiteLocationItem, drawn on the map as a radius circle plus a marker and then
     * appended to mCommuteSiteItems for checkCommuteSite. A missing key makes requireNonNull
     * throw, and a non-numeric coordinate or radius makes parseDouble throw. "NOK" shows the
     * server's reason, and a failed request shows a not-found message.
     */
    public class OfficeCommuteSiteListTask extends HttpUtils.ThreadTask<String, Boolean> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(String... params) {
            mCommuteSiteList = new apiGetCommuteSiteList(context, params);
            return mCommuteSiteList.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean bRet) {
            if (!isAdded()) return;   // the screen was left before the reply came
            if (bRet) {
                mCommuteSiteList.parserJSON();
                if (mCommuteSiteList.getResultCode().equals("OK")) {
                    List<java.util.Map<String, Object>> list = mCommuteSiteList.getListItem();

                    SiteLocationItem item = null;
                    for (int i = 0; i < list.size(); i++) {
                        item = new SiteLocationItem();
                        item.setSiteID(Objects.requireNonNull(list.get(i).get("commuteSiteId")).toString());
                        item.setSiteName(Objects.requireNonNull(list.get(i).get("commuteSiteName")).toString());
                        item.setSiteLatitude(Double.parseDouble(Objects.requireNonNull(list.get(i).get("commuteSiteLat")).toString()));
                        item.setSiteLongitude(Double.parseDouble(Objects.requireNonNull(list.get(i).get("commuteSiteLongi")).toString()));
                        item.setSiteAddr(Objects.requireNonNull(list.get(i).get("commuteSiteAddr")).toString());
                        // The radius is parsed from the commuteSiteAreaName field, so that value
                        // must be numeric.
                        item.setSiteRadius(Double.parseDouble(Objects.requireNonNull(list.get(i).get("commuteSiteAreaName")).toString()));

                        LatLng siteLocation = new LatLng(item.getSiteLatitude(), item.getSiteLongitude());

                        // mGoogleMap is set by this point, because this task starts only from
                        // onLocationResult after onMapReady has run.
                        mGoogleMap.addCircle(drawCircleMarker(siteLocation, item.getSiteRadius()));
                        mGoogleMap.addMarker(new MarkerOptions()
                                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icons8_company_64))
                                .position(siteLocation)
                                .flat(true)       //마커설정
                                .anchor(0.5f, 0.5f)
                                .alpha(1.0f)
                                .title(item.getSiteName())
                                .snippet(item.getSiteAddr()));

                        mCommuteSiteItems.add(item);
                    }

                } else if (mCommuteSiteList.getResultCode().equals("NOK")) {
                    alertDialog = new AlertCustomDialog(context, mCommuteSiteList.getResultReason(), 0.f);
                    alertDialog.show();
                }
            } else {
                alertDialog = new AlertCustomDialog(context, getString(R.string.alert_not_found_str), 0.f);
                alertDialog.show();
            }
        }
    }

}
