package kr.co.melnozo.sewageApp.adapter.report;

/**
 * Month (yyyyMM as the server sends it), work time and overtime of one monthly total, stored and
 * returned as given.
 */
public class UserWorkMonthlyStaticItem {
    private String month;
    private String workTime;
    private String overTime;
    public String getMonth() {
        return this.month;
    }
    public void setMonth(String month) {
        this.month = month;
    }
    public String getWorkTime() {return this.workTime;}
    public void setWorkTime(String workTime) {this.workTime = workTime;}
    public String getOverTime() {return this.overTime;}
    public void setOverTime(String overTime) {this.overTime = overTime;}
}
