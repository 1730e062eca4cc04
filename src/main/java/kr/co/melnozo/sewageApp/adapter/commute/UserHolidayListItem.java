/*
 * Holds one row (week) of the holiday grid as seven parallel day slots, numbered 1 to 7. Each slot
 * has a stored date string, a holiday label and a Boolean flag. UserHolidayDetailAdapter.addItem
 * fills all 21 values, and getView reads slot n together with the detail record at offset n - 1 of
 * that row. Day getters return only the characters at index 6 and 7 of the stored string, while
 * label and flag getters return their values unchanged.
 */
package kr.co.melnozo.sewageApp.adapter.commute;

public class UserHolidayListItem {
    /**
     * Full date strings exactly as passed to the setters; only their characters at index 6 and 7
     * are ever handed back.
     */
    private String weekDay7;
    private String weekDay6;
    private String weekDay5;
    private String weekDay4;
    private String weekDay3;
    private String weekDay2;
    private String weekDay1;
    /**
     * Label shown above the day button; the adapter treats "-" as no label and then draws the
     * plain day look.
     */
    private String weekHoliday7;
    private String weekHoliday6;
    private String weekHoliday5;
    private String weekHoliday4;
    private String weekHoliday3;
    private String weekHoliday2;
    private String weekHoliday1;
    /**
     * Chooses the look of a labelled day: true gives text_holiday with whitesmoke text, false
     * gives enable_holiday with colorPrimary text. Because the adapter calls equals on the value,
     * it must be non-null for any labelled day it draws.
     */
    private Boolean bWeekHoliday7;
    private Boolean bWeekHoliday6;
    private Boolean bWeekHoliday5;
    private Boolean bWeekHoliday4;
    private Boolean bWeekHoliday3;
    private Boolean bWeekHoliday2;
    private Boolean bWeekHoliday1;

    /**
     * Returned as stored and possibly null; the same holds for the other six flag getters.
     */
    public Boolean getIsWeekHoliday1() {
        return bWeekHoliday1;
    }

    public void setIsWeekHoliday1(Boolean isHoliday) {
        bWeekHoliday1 = isHoliday;
    }

    public Boolean getIsWeekHoliday2() {
        return bWeekHoliday2;
    }

    public void setIsWeekHoliday2(Boolean isHoliday) {
        bWeekHoliday2 = isHoliday;
    }

    public Boolean getIsWeekHoliday3() {
        return bWeekHoliday3;
    }

    public void setIsWeekHoliday3(Boolean isHoliday) {
        bWeekHoliday3 = isHoliday;
    }

    public Boolean getIsWeekHoliday4() {
        return bWeekHoliday4;
    }

    public void setIsWeekHoliday4(Boolean isHoliday) {
        bWeekHoliday4 = isHoliday;
    }

    public Boolean getIsWeekHoliday5() {
        return bWeekHoliday5;
    }

    public void setIsWeekHoliday5(Boolean isHoliday) {
        bWeekHoliday5 = isHoliday;
    }

    public Boolean getIsWeekHoliday6() {
        return bWeekHoliday6;
    }

    public void setIsWeekHoliday6(Boolean isHoliday) {
        bWeekHoliday6 = isHoliday;
    }

    public Boolean getIsWeekHoliday7() {
        return bWeekHoliday7;
    }

    public void setIsWeekHoliday7(Boolean isHoliday) {
        bWeekHoliday7 = isHoliday;
    }

    /**
     * Returns the characters at index 6 and 7 of the stored value, for example the last two of an
     * eight-character string. Throws if the value is null or shorter than eight characters. The
     * other six day getters behave the same way.
     */
    public String getWeekDay7() {
        return weekDay7.substring(6, 8);
    }

    public void setWeekDay7(String weekDay7) {
        this.weekDay7 = weekDay7;
    }

    public String getWeekDay6() {
        return weekDay6.substring(6, 8);
    }

    public void setWeekDay6(String weekDay6) {
        this.weekDay6 = weekDay6;
    }

    public String getWeekDay5() {
        return weekDay5.substring(6, 8);
    }

    public void setWeekDay5(String weekDay5) {
        this.weekDay5 = weekDay5;
    }

    public String getWeekDay4() {
        return weekDay4.substring(6, 8);
    }

    public void setWeekDay4(String weekDay4) {
        this.weekDay4 = weekDay4;
    }

    public String getWeekDay3() {
        return weekDay3.substring(6, 8);
    }

    public void setWeekDay3(String weekDay3) {
        this.weekDay3 = weekDay3;
    }

    public String getWeekDay2() {
        return weekDay2.substring(6, 8);
    }

    public void setWeekDay2(String weekDay2) {
        this.weekDay2 = weekDay2;
    }

    public String getWeekDay1() {
        return weekDay1.substring(6, 8);
    }

    public void setWeekDay1(String weekDay1) {
        this.weekDay1 = weekDay1;
    }

    /**
     * Returned as stored. The adapter shows it in the text above the day button unless it is "-",
     * and the other label getters work the same way.
     */
    public String getWeekHoliday7() {
        return weekHoliday7;
    }

    public void setWeekHoliday7(String weekHoliday7) {
        this.weekHoliday7 = weekHoliday7;
    }

    public String getWeekHoliday6() {
        return weekHoliday6;
    }

    public void setWeekHoliday6(String weekHoliday6) {
        this.weekHoliday6 = weekHoliday6;
    }

    public String getWeekHoliday5() {
        return weekHoliday5;
    }

    public void setWeekHoliday5(String weekHoliday5) {
        this.weekHoliday5 = weekHoliday5;
    }

    public String getWeekHoliday4() {
        return weekHoliday4;
    }

    public void setWeekHoliday4(String weekHoliday4) {
        this.weekHoliday4 = weekHoliday4;
    }

    public String getWeekHoliday3() {
        return weekHoliday3;
    }

    public void setWeekHoliday3(String weekHoliday3) {
        this.weekHoliday3 = weekHoliday3;
    }

    public String getWeekHoliday2() {
        return weekHoliday2;
    }

    public void setWeekHoliday2(String weekHoliday2) {
        this.weekHoliday2 = weekHoliday2;
    }

    public String getWeekHoliday1() {
        return weekHoliday1;
    }

    public void setWeekHoliday1(String weekHoliday1) {
        this.weekHoliday1 = weekHoliday1;
    }
}
