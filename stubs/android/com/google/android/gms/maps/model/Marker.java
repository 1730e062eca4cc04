/*
 * Stand-in for the Google Maps SDK (com.google.android.gms:play-services-maps), which is not
 * available here. Only the members the app calls,
 * plus the getters a test reads.
 */
package com.google.android.gms.maps.model;

/** A marker on a map, made by GoogleMap.addMarker. */
public final class Marker {
    private LatLng position;
    private final String title;
    private final String snippet;
    private final boolean flat;
    private final float alpha;
    private boolean infoWindowShown = false;

    public Marker(MarkerOptions options) {
        if (options.position == null) {
            throw new IllegalArgumentException("no position in MarkerOptions");
        }
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        flat = options.flat;
        alpha = options.alpha;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public boolean isFlat() {
        return flat;
    }

    public float getAlpha() {
        return alpha;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
