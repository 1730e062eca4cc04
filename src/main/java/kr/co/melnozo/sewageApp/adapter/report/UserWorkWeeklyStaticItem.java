package kr.co.melnozo.sewageApp.adapter.report;

/**
 * One week of the weekly totals. weekName is the label shown ("yyyy년 MM월 (N주차)" or "합계"),
 * weekNum is the server's week number that a tap passes on.
 */
public class UserWorkWeeklyStaticItem {
    private String weekName;
    private String weekNum;
    private String workTime;
    private String overTime;
    public String getWeekName() {
        return this.weekName;
    }
    public void setWeekName(String weekName) {
        this.weekName = weekName;
    }
    public String getWeekNum() {
        return this.weekNum;
    }
    public void setWeekNum(String weekNum) {
        this.weekNum = weekNum;
    }
    public String getWorkTime() {return this.workTime;}
    public void setWorkTime(String workTime) {this.workTime = workTime;}
    public String getOverTime() {return this.overTime;}
    public void setOverTime(String overTime) {this.overTime = overTime;}
}
