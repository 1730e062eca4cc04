package kr.co.melnozo.sewageApp.adapter.report;

/**
 * Holder for one row of the weekly list. Every value arrives already formatted and is returned
 * unchanged.
 */
public class UserWorkWeekListItem {
    private String workDate; // 근무일자 (예 : 2024-03-04 월) 또는 "합계"
    private String workTime; // 총 근무 시간
    private String nightShiftTime; // 야간 근무 시간
    private String realWorkTime; // 실 근무 시간
    private String overTime; // 초과 근무 시간

    public String getWorkDate() {
        return workDate;
    }

    public void setWorkDate(String workDate) {
        this.workDate = workDate;
    }

    public String getWorkTime() {
        return workTime;
    }

    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }

    public String getNightShiftTime() {
        return nightShiftTime;
    }

    public void setNightShiftTime(String nightShiftTime) {
        this.nightShiftTime = nightShiftTime;
    }

    public String getRealWorkTime() {
        return realWorkTime;
    }

    public void setRealWorkTime(String realWorkTime) {
        this.realWorkTime = realWorkTime;
    }

    public String getOverTime() {
        return overTime;
    }

    public void setOverTime(String overTime) {
        this.overTime = overTime;
    }
}
