/*
 * Holds one commute site, with every value kept as the string passed in; latitude and longitude
 * are not parsed. The only derived value is the set/unset label from getCommuteSiteGubun. It is
 * worked out from officeCommuteID on every call, so it follows any later change to that field.
 */
package kr.co.melnozo.sewageApp.adapter.oa;

import kr.co.melnozo.sewageApp.utils.ObjectUtils;

public class CommuteSiteItem {
    private String commuteSiteID;
    private String commuteSiteName;
    private String commuteSiteLatitude;
    private String commuteSiteLongitude;
    private String commuteSiteAddr;
    private String commuteSiteAreaName;
    private String commuteSiteAreaCode;
    /**
     * Office commute place ID. A value of "-" or an empty value marks the site as not set, and any
     * other value marks it as set.
     */
    private String officeCommuteID;

    public String getCommuteSiteID() {
        return commuteSiteID;
    }
    public void setCommuteSiteID(String commuteSiteID) {
        this.commuteSiteID = commuteSiteID;
    }

    public String getCommuteSiteName() {
        return commuteSiteName;
    }
    public void setCommuteSiteName(String commuteSiteName) {
        this.commuteSiteName = commuteSiteName;
    }

    public String getCommuteSiteLatitude () { return commuteSiteLatitude ; }
    public void setCommuteSiteLatitude (String commuteSiteLatitude) {
        this.commuteSiteLatitude = commuteSiteLatitude;
    }

    public String getCommuteSiteLongitude() { return commuteSiteLongitude; }
    public void setCommuteSiteLongitude(String commuteSiteLongitude) {
        this.commuteSiteLongitude = commuteSiteLongitude;
    }

    public String getCommuteSiteAddr() {
        return commuteSiteAddr;
    }
    public void setCommuteSiteAddr(String commuteSiteAddr) {
        this.commuteSiteAddr = commuteSiteAddr;
    }

    public String getCommuteSiteAreaName() {
        return commuteSiteAreaName;
    }
    public void setCommuteSiteAreaName(String commuteSiteAreaName) {
        this.commuteSiteAreaName = commuteSiteAreaName;
    }

    public String getCommuteSiteAreaCode() { return commuteSiteAreaCode; }
    public void setCommuteSiteAreaCode(String commuteSiteAreaCode) {
        this.commuteSiteAreaCode = commuteSiteAreaCode;
    }

    public String getOfficeCommuteID() {
        return officeCommuteID;
    }
    public void setOfficeCommuteID(String officeCommuteID) {
        this.officeCommuteID = officeCommuteID;
    }

    /**
     * Returns "미설정" when officeCommuteID is "-" or empty by ObjectUtils.isEmpty, and "설정"
     * otherwise. For example, "-" gives "미설정" and "17" gives "설정". officeCommuteID must hold a
     * non-null value before this runs, because equals is called on it before the emptiness check.
     */
    public String getCommuteSiteGubun() {
        if(officeCommuteID.equals("-") || ObjectUtils.isEmpty(officeCommuteID) ){
            return "미설정";
        }else{
            return "설정";
        }
    }
}
