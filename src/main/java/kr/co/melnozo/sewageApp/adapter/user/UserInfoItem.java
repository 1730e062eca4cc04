/*
 * Holds the logged-in user's account, company, device and setting values in one mutable object.
 * Every getter returns the stored field and every setter replaces it without checks, so callers
 * read and write the whole state through these pairs.
 */
package kr.co.melnozo.sewageApp.adapter.user;

/**
 * The logged-in user as kept in preferences by ObjectUtils. A fresh item already holds the "no
 * company" state: companyID and officeCode are "00000", privateGubun is "N" (not yet decided), the
 * other strings are empty and every flag is false.
 */
public class UserInfoItem {
    /**
     * Setters accept null, which replaces these non-null defaults, so once a null is set the
     * matching getter returns null rather than an empty string.
     */
    private String userID = "";
    private String userPasswd = ""; // 복호화된 비밀번호
    private String userName = "";
    private String userHP = ""; // 사번으로 쓰는 휴대폰 번호
    private String companyName = "";
    /**
     * The default is the no-company value, so an item never filled in still holds "00000" here.
     */
    private String companyID = "00000"; // "00000" = 소속 회사 없음
    private String officeName = "";
    private String officeCode = "00000";
    /**
     * No code value is validated in this class: anything outside the values noted beside the
     * fields is stored as given.
     */
    private String authGu = ""; // "Y" = 승인권자
    private String scheduleGu = "";
    private String deviceType = ""; // "11001" = Android
    private String deviceAuthToken = "";
    private String privateGubun = "N"; // 1 = 동의, 2 = 거부, N = 미결정, D = 비활성화
    private String pushToken = "";
    /**
     * The flags use getIs/setIs accessor names, so callers read them as getIsEnablePushToken and
     * the like.
     */
    private boolean isEnablePushToken = false;
    private boolean isDisablePopupNotice = false;
    private boolean isEnableIntroSlider = false;
    /**
     * Device and app details start empty and stay so until a caller sets them.
     */
    private String uuid = "";
    private String appVersion = "";
    private String androidVersion = "";

    public String getUserID() {
        return userID;
    }
    public void setUserID(String userID) {
        this.userID = userID;
    }

    /**
     * Returns the stored password string exactly as set; the class neither hashes nor encodes it.
     */
    public String getUserPasswd() {
        return userPasswd;
    }
    public void setUserPasswd(String userPasswd) {
        this.userPasswd = userPasswd;
    }

    public String getUserName() {
        return userName;
    }
    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserHP() {
        return userHP;
    }
    public void setUserHP(String userHP) {
        this.userHP = userHP;
    }

    public String getCompanyName() {
        return companyName;
    }
    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyID() {
        return companyID;
    }
    public void setCompanyID(String companyID) {
        this.companyID = companyID;
    }

    public String getOfficeName() {
        return officeName;
    }
    public void setOfficeName(String officeName) {
        this.officeName = officeName;
    }

    /**
     * officeCode shares the "00000" default with companyID, so both read as unassigned on a fresh
     * item.
     */
    public String getOfficeCode() {
        return officeCode;
    }
    public void setOfficeCode(String officeCode) {
        this.officeCode = officeCode;
    }

    public String getAuthGu() {
        return authGu;
    }
    public void setAuthGu(String authGu) {
        this.authGu = authGu;
    }

    public String getScheduleGu() {
        return scheduleGu;
    }
    public void setScheduleGu(String scheduleGu) {
        this.scheduleGu = scheduleGu;
    }

    public String getDeviceType() {
        return deviceType;
    }
    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceAuthToken() {
        return deviceAuthToken;
    }
    public void setDeviceAuthToken(String deviceAuthToken) {
        this.deviceAuthToken = deviceAuthToken;
    }

    public String getPrivateGubun() {
        return privateGubun;
    }
    public void setPrivateGubun(String privateGubun) {
        this.privateGubun = privateGubun;
    }

    public String getPushToken() {
        return pushToken;
    }
    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public boolean getIsEnablePushToken() {
        return isEnablePushToken;
    }
    public void setIsEnablePushToken(boolean isEnablePushToken) {
        this.isEnablePushToken = isEnablePushToken;
    }

    public boolean getIsDisablePopupNotice() {
        return isDisablePopupNotice;
    }
    public void setIsDisablePopupNotice(boolean isDisablePopupNotice) {
        this.isDisablePopupNotice = isDisablePopupNotice;
    }

    public boolean getIsEnableIntroSlider() {
        return isEnableIntroSlider;
    }
    public void setIsEnableIntroSlider(boolean isEnableIntroSlider) {
        this.isEnableIntroSlider = isEnableIntroSlider;
    }

    /**
     * The uuid accessors are spelled getUUID/setUUID, unlike the field's lowercase name.
     */
    public String getUUID() {
        return uuid;
    }
    public void setUUID(String uuid) {
        this.uuid = uuid;
    }

    public String getAppVersion() {
        return appVersion;
    }
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * Like the other accessors, returns exactly what setAndroidVersion stored, which is empty on a
     * fresh item.
     */
    public String getAndroidVersion() {
        return androidVersion;
    }
    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }
}
