/*
 * Holds one holiday-work request row as raw strings set by the adapter; getHolidayDT and
 * getAuthReqDT reformat stored strings on every read, and the other getters return their fields
 * unchanged.
 */
package kr.co.melnozo.sewageApp.adapter.auth;

// 홀데이 근무 신청 현황의 상세보기 DATA
public class UserAuthHolidaySubDetailItem {
    private String authID; // 인증 ID

    private String authReqDT; // 인증 요청 일자
    private String authReqTime; // 인증 요청 시간

    private String holidayDT; // 홀데이 근무 일자
    private String holidayName; // 홀데이 명칭
    private String idSWG; // 홀데이 근무 구분 코드 (조 정보)

    private String authState; // 요청 상태
    private String authStateName; // 요청 상태 설명



    public String getAuthStateName() {
        return authStateName;
    }

    public void setAuthStateName(String authStateName) {
        this.authStateName = authStateName;
    }

    public String getAuthState() {
        return authState;
    }

    public void setAuthState(String authState) {
        this.authState = authState;
    }

    public String getIdSWG() {
        return idSWG;
    }

    public void setIdSWG(String idSWG) {
        this.idSWG = idSWG;
    }

    public String getHolidayName() {
        return holidayName;
    }

    public void setHolidayName(String holidayName) {
        this.holidayName = holidayName;
    }

    /**
     * Takes characters 4–6 and 6–8 of the stored value, so "12345678" yields "56-78"; the value
     * must be non-null and at least 8 characters long, or substring throws.
     */
    public String getHolidayDT() {
        return holidayDT.substring(4,6) + "-" + holidayDT.substring(6,8);
    }

    public void setHolidayDT(String holidayDT) {
        this.holidayDT = holidayDT;
    }



    /**
     * Returns the raw stored time; hours and minutes appear formatted only through getAuthReqDT.
     */
    public String getAuthReqTime() {
        return authReqTime;
    }

    public void setAuthReqTime(String authReqTime) {
        this.authReqTime = authReqTime;
    }

    /**
     * Combines two fields: with authReqDT "12345678" and authReqTime "0930", the result is "56-78
     * 09:30". Both must already be set, authReqDT with at least 8 characters and authReqTime with
     * at least 4, or this throws.
     */
    public String getAuthReqDT() {
        return authReqDT.substring(4,6) + "-" + authReqDT.substring(6,8) + " " +
                authReqTime.substring(0,2) + ":" + authReqTime.substring(2,4);
    }

    public void setAuthReqDT(String authReqDT) {
        this.authReqDT = authReqDT;
    }

    public String getAuthID() {
        return authID;
    }

    public void setAuthID(String authID) {
        this.authID = authID;
    }

}
