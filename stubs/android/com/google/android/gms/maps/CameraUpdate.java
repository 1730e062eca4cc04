/*
 * Stand-in for the Google Maps SDK (com.google.android.gms:play-services-maps), which is not
 * available here. Made by CameraUpdateFactory and applied by GoogleMap.moveCamera/animateCamera.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/** A change of the camera: computes the new position from the current one and the map's size. */
public abstract class CameraUpdate {

    CameraUpdate() {
    }

    abstract CameraPosition apply(CameraPosition current, int mapWidth, int mapHeight);
}
