/*
 * Stand-in for the Google Maps SDK (com.google.android.gms:play-services-maps), which is not
 * available here. Only the members the app calls.
 */
package com.google.android.gms.maps;

/** Called on the main thread once the map of a MapView is ready. */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
