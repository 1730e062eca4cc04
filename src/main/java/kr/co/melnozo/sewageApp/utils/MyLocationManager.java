package kr.co.melnozo.sewageApp.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.location.LocationResult;

import java.util.Collections;

/**
 * Location updates from the device's GPS and network providers. Every fix is handed to the
 * listener on the main thread as a LocationResult holding that one location. Updates flow from
 * startLocationUpdates until stopLocationUpdates.
 */
public class MyLocationManager {

    public interface OnLocationResultListener {
        void onLocationResult(LocationResult locationResult);
    }

    private static final String TAG = "melnozo.co.kr";
    private static final long UPDATE_INTERVAL = 1000;     // 1초 (ms)
    private static final float UPDATE_DISTANCE = 0.0f;    // every fix, however short the move (m)

    private final LocationManager mLocationManager;
    private final OnLocationResultListener mListener;

    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(@NonNull Location location) {
            mListener.onLocationResult(LocationResult.create(Collections.singletonList(location)));
        }

        // Needed below API 29, where these methods have no default.
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(@NonNull String provider) {
        }

        @Override
        public void onProviderDisabled(@NonNull String provider) {
        }
    };

    public MyLocationManager(Context context, OnLocationResultListener listener) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        mListener = listener;
    }

    /**
     * Needs ACCESS_FINE_LOCATION, which IntroActivity asks for. Without it nothing is delivered.
     */
    @SuppressLint("MissingPermission")
    public void startLocationUpdates() {
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (mLocationManager.getAllProviders().contains(provider)) {
                    mLocationManager.requestLocationUpdates(provider, UPDATE_INTERVAL, UPDATE_DISTANCE, mLocationListener, Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            Log.e(TAG, "startLocationUpdates :: " + e.getMessage());
        }
    }

    public void stopLocationUpdates() {
        mLocationManager.removeUpdates(mLocationListener);
    }
}
