/*
 * Holds one duty-group request as raw strings. The date, time and request-kind getters reformat on
 * every read, and the other getters return fields unchanged. Because formatting lives in the
 * getters, the stored values stay raw, and those three getters throw when the raw strings are null
 * or too short. Two adapters share this class as their row model.
 */
package kr.co.melnozo.sewageApp.adapter.auth;

// 근무조 신청 / 변경 메뉴 리스트 Adptaer data class
public class UserAuthListItem {
    private String authID; // 인증 ID

    private String authReqDT; // 인증 요청 일자
    private String authReqTime; // 인증요청 시간

    private String empName; // 신청자 이름
    private String empHP; // 신청자 전화번호

    private String authTypeName; // 신청 타입 명칭
    private String authType; // 신청 타입
    private String authGu; // 신청 구분 (신청, 변경)

    private String idSWG; // 근무조 변경 신청 ID SWG
    private String authState; // 요청 상태
    private String authStateName; // 요청 상태 설명

    /**
     * The timecard adapter compares this value with "0" to decide whether a row is blanked, so it
     * must be non-null there.
     */
    public String getAuthID() {
        return authID;
    }

    public void setAuthID(String authID) {
        this.authID = authID;
    }

    /**
     * Splits an 8-character date into year, month and day: "12345678" becomes "1234-56-78". It
     * needs at least 8 characters.
     */
    public String getAuthReqDT() {
        return authReqDT.substring(0,4) + "-" + authReqDT.substring(4,6) + "-" + authReqDT.substring(6,8);
    }

    public void setAuthReqDT(String authReqDT) {
        this.authReqDT = authReqDT;
    }

    /**
     * Needs at least 6 characters: "093015" becomes "09:30:15". A 4-character value throws here,
     * whereas the holiday detail item reads only 4.
     */
    public String getAuthReqTime() {
        return authReqTime.substring(0,2) + ":" + authReqTime.substring(2,4) + ":" + authReqTime.substring(4,6);
    }

    public void setAuthReqTime(String authReqTime) {
        this.authReqTime = authReqTime;
    }

    public String getEmpName() {
        return empName;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    public String getEmpHP() {
        return empHP;
    }

    public void setEmpHP(String empHP) {
        this.empHP = empHP;
    }

    public String getAuthTypeName() {
        return authTypeName;
    }

    public void setAuthTypeName(String authTypeName) {
        this.authTypeName = authTypeName;
    }

    public String getAuthType() {
        return authType;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    /**
     * Only the exact, case-sensitive code "R" maps to 신청; every other non-null value maps to 변경,
     * and a null authGu throws NullPointerException.
     */
    public String getAuthGu() {
        if(authGu.equals("R")){
            return "신청";
        }else{
            return "변경";
        }
    }

    public void setAuthGu(String authGu) {
        this.authGu = authGu;
    }

    public String getIdSWG() {
        return idSWG;
    }

    public void setIdSWG(String idSWG) {
        this.idSWG = idSWG;
    }

    public String getAuthState() {
        return authState;
    }

    public void setAuthState(String authState) {
        this.authState = authState;
    }

    public String getAuthStateName() {
        return authStateName;
    }

    public void setAuthStateName(String authStateName) {
        this.authStateName = authStateName;
    }
}
