/*
 * Holds one day's attendance record for the holiday grid and derives what the adapter needs from
 * it. It reports whether the day's date falls in the month value set through setYYMM and gives the
 * day part of that date. It also chooses which holiday code and name to show, preferring the auth
 * values unless the auth code is the "-" placeholder.
 */
package kr.co.melnozo.sewageApp.adapter.commute;

public class UserHolidayDetailItem {
    private String tmYYMM;          // 기준 년월
    /**
     * Set through setWorkDT; read whole or sliced by getWorkDT and isEnableHoliday.
     */
    private String tmDate;          // 기준 일자
    private String weekDay;         // 요일
    private String weekNum;         // 주차
    private String holidayCode;     // 근태코드
    private String holidayName;     // 근태명
    private String workTypeCode;    // 근무유형 코드
    private String workStateCode;   // 근무현황 코드
    private String authID;          // 승인자 ID
    private String swgID;           // 사원번호
    private String companyID;      // 거래처 코드

    private String authHolidayCode; //결재근태 코드
    private String authHolidayName; //결재근태 명
    private String authHolidayDesc; //결재 설명

    /**
     * True when the first six characters of the work date equal the value from setYYMM. Days whose
     * date has a different six-character prefix are drawn blank by the adapter. Throws if the date
     * is null or shorter than six characters.
     */
    public boolean isEnableHoliday() {
        return tmDate.substring(0, 6).equals(tmYYMM);
    }

    public void setYYMM(String yymm) {
        tmYYMM = yymm;
    }

    public String getWeekDay() {
        return weekDay;
    }

    public void setWeekDay(String weekDay) {
        this.weekDay = weekDay;
    }

    public String getWeekNum() {
        return weekNum;
    }

    public void setWeekNum(String weekNum) {
        this.weekNum = weekNum;
    }

    public String getAuthHolidayDesc() {
        return authHolidayDesc;
    }

    public void setAuthHolidayDesc(String authHolidayDesc) {
        this.authHolidayDesc = authHolidayDesc;
    }

    public String getAuthHolidayName() {
        return authHolidayName;
    }

    public void setAuthHolidayName(String authHolidayName) {
        this.authHolidayName = authHolidayName;
    }

    public String getAuthHolidayCode() {
        return authHolidayCode;
    }

    public void setAuthHolidayCode(String authHolidayCode) {
        this.authHolidayCode = authHolidayCode;
    }

    /**
     * Uses the auth code unless it is "-", then falls back to the plain holiday code.
     * authHolidayCode must be set, or this throws.
     */
    public String getSelectedHolidayCode() {
        if (getAuthHolidayCode().equals("-")) {
            return getHolidayCode();
        }
        return getAuthHolidayCode();
    }

    public String getAuthID() {
        return authID;
    }

    public void setAuthID(String authID) {
        this.authID = authID;
    }

    public String getHolidayName() {
        return holidayName;
    }

    public void setHolidayName(String holidayName) {
        this.holidayName = holidayName;
    }

    public String getHolidayCode() {
        return holidayCode;
    }

    public void setHolidayCode(String holidayCode) {
        this.holidayCode = holidayCode;
    }

    public String getWorkStateCode() {
        return workStateCode;
    }

    public void setWorkStateCode(String workStateCode) {
        this.workStateCode = workStateCode;
    }

    public String getWorkTypeCode() {
        return workTypeCode;
    }

    public void setWorkTypeCode(String workTypeCode) {
        this.workTypeCode = workTypeCode;
    }

    public String getSwgID() {
        return swgID;
    }

    public void setSwgID(String swgID) {
        this.swgID = swgID;
    }

    public String getCompanyID() {
        return companyID;
    }

    public void setCompanyID(String companyID) {
        this.companyID = companyID;
    }

    /**
     * With isDay true, returns the two characters at index 6 and 7, which for an eight-character
     * date are its last two. Otherwise returns the full string, which the adapter compares to "-"
     * to decide whether a tap opens the dialog.
     */
    public String getWorkDT(boolean isDay) {
        if (isDay) {
            return tmDate.substring(6, 8);
        }
        return tmDate;
    }

    public void setWorkDT(String workDT) {
        tmDate = workDT;
    }

    /**
     * Chooses the name by the same test as getSelectedHolidayCode: authHolidayCode "-" means
     * holidayName, otherwise authHolidayName. For the same state, the code and the name therefore
     * come from the same source.
     */
    public String getWeekHoliday() {

        if (authHolidayCode.equals("-")) {
            return holidayName; // 근태명
        }
        return authHolidayName;  // 결재 근태명
    }
}
