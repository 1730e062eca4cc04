/*
 * Stand-in for the Google Maps SDK (com.google.android.gms:play-services-maps), which is not
 * available here. Only the members the app calls.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/** Camera changes: move the target, set the zoom, or fit an area. */
public final class CameraUpdateFactory {

    static final float MIN_ZOOM = 2.0f;
    static final float MAX_ZOOM = 21.0f;

    /** Size of the whole world, in pixels, at zoom 0 (one 256-pixel tile). */
    private static final double WORLD_PX = 256.0;

    private CameraUpdateFactory() {
    }

    /** Centres on latLng, keeping the zoom. */
    public static CameraUpdate newLatLng(final LatLng latLng) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int mapWidth, int mapHeight) {
                return CameraPosition.fromLatLngZoom(latLng, current.zoom);
            }
        };
    }

    /** Centres on latLng at the given zoom. */
    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int mapWidth, int mapHeight) {
                return CameraPosition.fromLatLngZoom(latLng, clampZoom(zoom));
            }
        };
    }

    /** Keeps the target and sets the zoom. */
    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int mapWidth, int mapHeight) {
                return CameraPosition.fromLatLngZoom(current.target, clampZoom(zoom));
            }
        };
    }

    /**
     * Centres on the middle of bounds at the largest zoom that shows all of it inside the map,
     * less padding pixels on each side (Web Mercator, 256-pixel tiles). A single point gives the
     * largest zoom. Before the map has a size, only the target changes.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int mapWidth, int mapHeight) {
                LatLng center = bounds.getCenter();

                double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
                if (lngSpan < 0) {
                    lngSpan += 360.0;
                }
                double latSpan = mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude);

                if (lngSpan == 0 && latSpan == 0) {
                    return CameraPosition.fromLatLngZoom(center, MAX_ZOOM);
                }

                int width = mapWidth - 2 * padding;
                int height = mapHeight - 2 * padding;
                if (width <= 0 || height <= 0) {
                    return CameraPosition.fromLatLngZoom(center, current.zoom);
                }

                double zoom = MAX_ZOOM;
                if (lngSpan > 0) {
                    zoom = Math.min(zoom, log2(width * 360.0 / (WORLD_PX * lngSpan)));
                }
                if (latSpan > 0) {
                    zoom = Math.min(zoom, log2(height * 2 * Math.PI / (WORLD_PX * latSpan)));
                }
                return CameraPosition.fromLatLngZoom(center, clampZoom((float) zoom));
            }
        };
    }

    /** As newLatLngBounds(bounds, padding), for a map of the given size, laid out or not. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int width, final int height, final int padding) {
        final CameraUpdate fit = newLatLngBounds(bounds, padding);
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int mapWidth, int mapHeight) {
                return fit.apply(current, width, height);
            }
        };
    }

    static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    private static double mercatorY(double latitude) {
        double rad = Math.toRadians(latitude);
        return Math.log(Math.tan(Math.PI / 4 + rad / 2));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
