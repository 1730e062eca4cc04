package kr.co.melnozo.sewageApp.adapter.oa;

import kr.co.melnozo.sewageApp.utils.ObjectUtils;

/**
 * Holder for one commute site. Latitude and longitude are kept as strings, exactly as given.
 */
public class CommuteSiteItem {
    private String commuteSiteID;
    private String commuteSiteName;
    private String commuteSiteLatitude;
    private String commuteSiteLongitude;
    private String commuteSiteAddr;
    private String commuteSiteAreaName;
    private String commuteSiteAreaCode;
    private String officeCommuteID;

    public String getCommuteSiteID() {
        return commuteSiteID;
    }
    public void setCommuteSiteID(String CommuteSiteID) {
        this.commuteSiteID = CommuteSiteID;
    }

    public String getCommuteSiteName() {
        return commuteSiteName;
    }
    public void setCommuteSiteName(String CommuteSiteName) {
        this.commuteSiteName = CommuteSiteName;
    }

    public String getCommuteSiteLatitude () { return commuteSiteLatitude ; }
    public void setCommuteSiteLatitude (String CommuteSiteLatitude) {
        this.commuteSiteLatitude = CommuteSiteLatitude;
    }

    public String getCommuteSiteLongitude() { return commuteSiteLongitude; }
    public void setCommuteSiteLongitude(String CommuteSiteLongitude) {
        this.commuteSiteLongitude = CommuteSiteLongitude;
    }

    public String getCommuteSiteAddr() {
        return commuteSiteAddr;
    }
    public void setCommuteSiteAddr(String CommuteSiteAddr) {
        this.commuteSiteAddr = CommuteSiteAddr;
    }

    public String getCommuteSiteAreaName() {
        return commuteSiteAreaName;
    }
    public void setCommuteSiteAreaName(String CommuteSiteAreaName) {
        this.commuteSiteAreaName = CommuteSiteAreaName;
    }

    public String getCommuteSiteAreaCode() { return commuteSiteAreaCode; }
    public void setCommuteSiteAreaCode(String CommuteSiteAreaCode) {
        this.commuteSiteAreaCode = CommuteSiteAreaCode;
    }

    public String getOfficeCommuteID() {
        return officeCommuteID;
    }
    public void setOfficeCommuteID(String OfficeCommuteID) {
        this.officeCommuteID = OfficeCommuteID;
    }

    /**
     * Returns "미설정" when officeCommuteID is "-" or empty, and "설정" otherwise. Example: "-" gives
     * "미설정" and "17" gives "설정". The equals check runs first, so officeCommuteID has to hold a
     * non-null value before this is called.
     */
    public String getCommuteSiteGubun() {
        if(officeCommuteID.equals("-") || ObjectUtils.isEmpty(officeCommuteID) ){
            return "미설정";
        }else{
            return "설정";
        }
    }
}
