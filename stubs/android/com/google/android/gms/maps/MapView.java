/*
 * Stand-in for the Google Maps SDK (com.google.android.gms:play-services-maps), which is not
 * available here. Only the members the app calls. A plain FrameLayout that draws no map; its
 * GoogleMap keeps what the app puts on it.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A view holding one map. The lifecycle calls are accepted; with nothing drawn they have nothing to do. */
public class MapView extends FrameLayout {

    private final GoogleMap googleMap = new GoogleMap(this);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Hands this view's map to callback on the main thread (posted to the main Looper). */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(googleMap));
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}
