/*
 * Plain data holder for one map site: each setter stores its argument without checks and each
 * getter returns it unchanged, so whoever fills the item decides every value.
 */
package kr.co.melnozo.sewageApp.adapter.oa;

/**
 * Holder for one commute site on the map. Unlike CommuteSiteItem, the coordinates and the radius
 * are kept as numbers; the radius is in metres.
 */
public class SiteLocationItem {
    private String siteID;
    private String siteName;
    private String siteAddr;
    /**
     * Coordinates default to 0.0 and the strings to null until set, so an unfilled item reads as a
     * nameless site at latitude 0, longitude 0.
     */
    private double siteLatitude;
    private double siteLongitude;
    private double siteRadius;

    public String getSiteID() {
        return siteID;
    }
    public void setSiteID(String siteID) {
        this.siteID = siteID;
    }

    public String getSiteName() {
        return siteName;
    }
    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getSiteAddr() {
        return siteAddr;
    }
    public void setSiteAddr(String siteAddr) {
        this.siteAddr = siteAddr;
    }

    public double getSiteLatitude() { return siteLatitude; }
    public void setSiteLatitude(double siteLatitude) {
        this.siteLatitude = siteLatitude;
    }

    public double getSiteLongitude() { return siteLongitude; }
    public void setSiteLongitude(double siteLongitude) {
        this.siteLongitude = siteLongitude;
    }

    public double getSiteRadius() { return siteRadius; }
    public void setSiteRadius(double siteRadius) {
        this.siteRadius = siteRadius;
    }
}
