/*
 * Holds one day's work record as plain Strings: identifiers and the calendar position, state and
 * holiday codes, planned and actual start and end times, and hour/minute pairs for planned,
 * actual, meal, rest, overtime, night-shift and real work time. The only logic is getting and
 * setting; nothing here parses, validates or sums the values. UserWorkListAdapter.addItem fills
 * every field in one call. Its getView then treats "-" in commuteId, workStateName and holidayCode
 * as markers that change how the row is displayed.
 */
package kr.co.melnozo.sewageApp.adapter.report;

public class UserWorkListItem {
    /**
     * The value "-" here makes UserWorkListAdapter leave out the date and weekday line, so this
     * must be set, and not null, before the item is displayed.
     */
    private String commuteId;
    private String workYYMM;
    private String weekNum; //주차
    private String weekDay; //해당 요일
    private String weekDayName; //해당 요일 명
    private String workDate;
    private String workTypeName;
    /**
     * The value "-" makes the adapter blank the whole row; any other value is shown under the date
     * line.
     */
    private String workStateName; //상태명
    private String workState; //상태
    /**
     * The value "-" means no holiday is shown. Any other code makes the adapter append holidayName
     * in parentheses after the state name.
     */
    private String holidayCode;
    private String holidayName;
    /**
     * The planned and actual start and end times are each formatted with TimeUtils.getTimeFormat
     * and shown as two-line start/end cells.
     */
    private String planStartTime;
    private String planEndTime;
    /**
     * Durations are split into hour and minute strings, and no code here combines or checks them.
     * A caller that needs minutes must parse both, for example "1" and "30" give 90.
     */
    private String planTimeHour;
    private String planTimeMin;
    private String workStartTime;
    private String workEndTime;
    private String workTimeHour;
    private String workTimeMin;
    private String mealTimeHour;
    private String mealTimeMin;
    private String restTimeHour;
    private String restTimeMin;
    /**
     * Overtime and night shift each keep their own start date and end date fields apart from
     * workDate, next to the times; the list adapter does not display them.
     */
    private String overStartDT;
    private String overStartTime;
    private String overEndDT;
    private String overEndTime;
    private String overTimeHour;
    private String overTimeMin;
    private String restOverTimeHour;
    private String restOverTimeMin;
    private String nightShiftStartDT;
    private String nightShiftStartTime;
    private String nightShiftEndDT;
    private String nightShiftEndTime;
    private String nightShiftTimeHour;
    private String nightShiftTimeMin;
    private String restNightShiftTimeHour;
    private String restNightShiftTimeMin;
    /**
     * This pair is the only duration the list adapter shows; it passes both strings to
     * TimeUtils.getTimeHour.
     */
    private String realWorkTimeHour;
    private String realWorkTimeMin;

    /**
     * Every accessor below reads or writes one field directly, with no null checks or trimming. A
     * getter returns null until its setter has run.
     */
    public String getRestNightShiftTimeMin() {
        return restNightShiftTimeMin;
    }

    public void setRestNightShiftTimeMin(String restNightShiftTimeMin) {
        this.restNightShiftTimeMin = restNightShiftTimeMin;
    }

    public String getRestNightShiftTimeHour() {
        return restNightShiftTimeHour;
    }

    public void setRestNightShiftTimeHour(String restNightShiftTimeHour) {
        this.restNightShiftTimeHour = restNightShiftTimeHour;
    }

    public String getNightShiftTimeMin() {
        return nightShiftTimeMin;
    }

    public void setNightShiftTimeMin(String nightShiftTimeMin) {
        this.nightShiftTimeMin = nightShiftTimeMin;
    }

    public String getNightShiftTimeHour() {
        return nightShiftTimeHour;
    }

    public void setNightShiftTimeHour(String nightShiftTimeHour) {
        this.nightShiftTimeHour = nightShiftTimeHour;
    }

    public String getNightShiftEndTime() {
        return nightShiftEndTime;
    }

    public void setNightShiftEndTime(String nightShiftEndTime) {
        this.nightShiftEndTime = nightShiftEndTime;
    }

    public String getNightShiftEndDT() {
        return nightShiftEndDT;
    }

    public void setNightShiftEndDT(String nightShiftEndDT) {
        this.nightShiftEndDT = nightShiftEndDT;
    }

    public String getNightShiftStartTime() {
        return nightShiftStartTime;
    }

    public void setNightShiftStartTime(String nightShiftStartTime) {
        this.nightShiftStartTime = nightShiftStartTime;
    }

    public String getNightShiftStartDT() {
        return nightShiftStartDT;
    }

    public void setNightShiftStartDT(String nightShiftStartDT) {
        this.nightShiftStartDT = nightShiftStartDT;
    }

    public String getRestOverTimeMin() {
        return restOverTimeMin;
    }

    public void setRestOverTimeMin(String restOverTimeMin) {
        this.restOverTimeMin = restOverTimeMin;
    }

    public String getRestOverTimeHour() {
        return restOverTimeHour;
    }

    public void setRestOverTimeHour(String restOverTimeHour) {
        this.restOverTimeHour = restOverTimeHour;
    }

    public String getOverTimeMin() {
        return overTimeMin;
    }

    public void setOverTimeMin(String overTimeMin) {
        this.overTimeMin = overTimeMin;
    }

    public String getOverTimeHour() {
        return overTimeHour;
    }

    public void setOverTimeHour(String overTimeHour) {
        this.overTimeHour = overTimeHour;
    }

    public String getOverEndDT() {
        return overEndDT;
    }

    public void setOverEndDT(String overEndDT) {
        this.overEndDT = overEndDT;
    }

    public String getOverEndTime() {
        return overEndTime;
    }

    public void setOverEndTime(String overEndTime) {
        this.overEndTime = overEndTime;
    }

    public String getOverStartDT() {
        return overStartDT;
    }

    public void setOverStartDT(String overStartDT) {
        this.overStartDT = overStartDT;
    }

    public String getOverStartTime() {
        return overStartTime;
    }

    public void setOverStartTime(String overStartTime) {
        this.overStartTime = overStartTime;
    }

    public String getRealWorkTimeMin() {
        return realWorkTimeMin;
    }

    public void setRealWorkTimeMin(String realWorkTimeMin) {
        this.realWorkTimeMin = realWorkTimeMin;
    }

    public String getRealWorkTimeHour() {
        return realWorkTimeHour;
    }

    public void setRealWorkTimeHour(String realWorkTimeHour) {
        this.realWorkTimeHour = realWorkTimeHour;
    }

    public String getRestTimeHour() {
        return restTimeHour;
    }

    public void setRestTimeHour(String restTimeHour) {
        this.restTimeHour = restTimeHour;
    }

    public String getRestTimeMin() {
        return restTimeMin;
    }

    public void setRestTimeMin(String restTimeMin) {
        this.restTimeMin = restTimeMin;
    }

    public String getMealTimeHour() {
        return mealTimeHour;
    }

    public void setMealTimeHour(String mealTimeHour) {
        this.mealTimeHour = mealTimeHour;
    }

    public String getMealTimeMin() {
        return mealTimeMin;
    }

    public void setMealTimeMin(String mealTimeMin) {
        this.mealTimeMin = mealTimeMin;
    }

    public String getWorkTimeMin() {
        return workTimeMin;
    }

    public void setWorkTimeMin(String workTimeMin) {
        this.workTimeMin = workTimeMin;
    }

    public String getWorkTimeHour() {
        return workTimeHour;
    }

    public void setWorkTimeHour(String workTimeHour) {
        this.workTimeHour = workTimeHour;
    }

    public String getWorkEndTime() {
        return workEndTime;
    }

    public void setWorkEndTime(String workEndTime) {
        this.workEndTime = workEndTime;
    }

    public String getWorkStartTime() {
        return workStartTime;
    }

    public void setWorkStartTime(String workStartTime) {
        this.workStartTime = workStartTime;
    }

    public String getPlanTimeMin() {
        return planTimeMin;
    }

    public void setPlanTimeMin(String planTimeMin) {
        this.planTimeMin = planTimeMin;
    }

    public String getPlanTimeHour() {
        return planTimeHour;
    }

    public void setPlanTimeHour(String planTimeHour) {
        this.planTimeHour = planTimeHour;
    }

    public String getPlanEndTime() {
        return planEndTime;
    }

    public void setPlanEndTime(String planEndTime) {
        this.planEndTime = planEndTime;
    }

    public String getPlanStartTime() {
        return planStartTime;
    }

    public void setPlanStartTime(String planStartTime) {
        this.planStartTime = planStartTime;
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

    public String getWorkState() {
        return workState;
    }

    public void setWorkState(String workState) {
        this.workState = workState;
    }

    public String getWorkStateName() {
        return workStateName;
    }

    public void setWorkStateName(String workStateName) {
        this.workStateName = workStateName;
    }

    /**
     * The accessor is spelled CommuteID but the field is commuteId, so look for both spellings
     * when renaming.
     */
    public String getCommuteID() {return this.commuteId;}

    public void setCommuteID(String commuteId) {
        this.commuteId = commuteId;
    }

    /**
     * This is stored as given and is not read by UserWorkListAdapter.getView.
     */
    public String getWorkYYMM() {return this.workYYMM;}

    public void setWorkYYMM(String workYYMM) {
        this.workYYMM = workYYMM;
    }

    public String getWeekNum() {return this.weekNum;}

    public void setWeekNum(String weekNum) {
        this.weekNum = weekNum;
    }

    public String getWeekDay() {
        return this.weekDay;
    }

    public void setWeekDay(String weekDay) {this.weekDay = weekDay;}

    /**
     * The adapter appends this after the formatted workDate, separated by one space, to build the
     * first line of the state column.
     */
    public String getWeekDayName() {
        return this.weekDayName;
    }

    public void setWeekDayName(String weekDayName) {
        this.weekDayName = weekDayName;
    }

    /**
     * This is passed to TimeUtils.getDateFormat only when commuteId is not "-".
     */
    public String getWorkDate() {
        return this.workDate;
    }

    public void setWorkDate(String workDate) {
        this.workDate = workDate;
    }

    public String getWorkTypeName() {
        return workTypeName;
    }

    public void setWorkTypeName(String workTypeName) {
        this.workTypeName = workTypeName;
    }
}
