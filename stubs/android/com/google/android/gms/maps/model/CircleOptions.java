/*
 * Stand-in for the Google Maps SDK (com.google.android.gms:play-services-maps), which is not
 * available here. Only the members the app calls.
 */
package com.google.android.gms.maps.model;

/** What a new circle looks like; GoogleMap.addCircle makes the circle. */
public final class CircleOptions {
    LatLng center;
    double radius = 0;
    int strokeColor = 0xff000000;
    int fillColor = 0;
    float strokeWidth = 10.0f;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    /** In meters. */
    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public CircleOptions fillColor(int color) {
        this.fillColor = color;
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        this.strokeWidth = width;
        return this;
    }
}
