package kr.co.melnozo.sewageApp.adapter.commute;

// 근태 현황 관리 리스트 Adapter data class
public class AttendanceRecordItem {
    /**
     * All fields are raw strings that are returned unchanged. The adapter formats the start and
     * end dates and times, and shows the duration fields as given.
     */
    private String startDT; // 조회 시작 날
    private String startTime; // 조회 시작 시간
    private String endDT; // 조회 끝 날
    private String endTime; // 조회 종료 시간
    /**
     * The four duration fields are not checked against each other; any relation between them comes
     * from the data as supplied.
     */
    private String realWorkTime; // 실 근무 시간
    private String nightShiftTime; // 야간 근무 시간
    private String overTime; // 초과 근무 시간
    private String workTime; // 총 근무 시간
    private String weekName; // 요일 (예 : 월, 일)


    public String getStartDT() {
        return startDT;
    }

    public void setStartDT(String startDT) {
        this.startDT = startDT;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndDT() {
        return endDT;
    }

    public void setEndDT(String endDT) {
        this.endDT = endDT;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getRealWorkTime() {
        return realWorkTime;
    }

    public void setRealWorkTime(String realWorkTime) {
        this.realWorkTime = realWorkTime;
    }

    public String getNightShiftTime() {
        return nightShiftTime;
    }

    public void setNightShiftTime(String nightShiftTime) {
        this.nightShiftTime = nightShiftTime;
    }

    public String getOverTime() {
        return overTime;
    }

    public void setOverTime(String overTime) {
        this.overTime = overTime;
    }

    public String getWorkTime() {
        return workTime;
    }

    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }

    public String getWeekName() {
        return weekName;
    }

    public void setWeekName(String weekName) {
        this.weekName = weekName;
    }


}
