/*
 * Holds the fifteen strings behind one holiday summary row: three totals and twelve numbered slot
 * counts. UserAuthHolidayMainDetailAdapter fills them through the setters in addItem and reads
 * them through the getters in getView. Values are stored exactly as given, with no parsing, range
 * checks or defaults, so every field stays null until it is set.
 */
package kr.co.melnozo.sewageApp.adapter.auth;

public class UserAuthHolidayMainDetailItem {
    /**
     * Slot counts 1 to 12. The adapter treats "-" as an empty slot and calls equals on each value,
     * so each must be set to a non-null string before the row is drawn.
     */
    private String holidayCnt1;
    private String holidayCnt2;
    private String holidayCnt3;
    private String holidayCnt4;
    private String holidayCnt5;
    private String holidayCnt6;
    private String holidayCnt7;
    private String holidayCnt8;
    private String holidayCnt9;
    private String holidayCnt10;
    private String holidayCnt11;
    private String holidayCnt12;

    /**
     * The available and used counts are independent strings; neither is derived here from the
     * total or from the slots.
     */
    private String availHolidayCnt;
    private String usedHolidayCnt;

    /**
     * Shown as the row's total count, in the same text form it was given.
     */
    private String totalHolidayCnt;


    public String getHolidayCnt1() {
        return holidayCnt1;
    }

    public void setHolidayCnt1(String holidayCnt1) {
        this.holidayCnt1 = holidayCnt1;
    }

    public String getHolidayCnt2() {
        return holidayCnt2;
    }

    public void setHolidayCnt2(String holidayCnt2) {
        this.holidayCnt2 = holidayCnt2;
    }

    public String getHolidayCnt3() {
        return holidayCnt3;
    }

    public void setHolidayCnt3(String holidayCnt3) {
        this.holidayCnt3 = holidayCnt3;
    }

    public String getHolidayCnt4() {
        return holidayCnt4;
    }

    public void setHolidayCnt4(String holidayCnt4) {
        this.holidayCnt4 = holidayCnt4;
    }

    public String getHolidayCnt5() {
        return holidayCnt5;
    }

    public void setHolidayCnt5(String holidayCnt5) {
        this.holidayCnt5 = holidayCnt5;
    }

    public String getHolidayCnt6() {
        return holidayCnt6;
    }

    public void setHolidayCnt6(String holidayCnt6) {
        this.holidayCnt6 = holidayCnt6;
    }

    public String getHolidayCnt7() {
        return holidayCnt7;
    }

    public void setHolidayCnt7(String holidayCnt7) {
        this.holidayCnt7 = holidayCnt7;
    }

    public String getHolidayCnt8() {
        return holidayCnt8;
    }

    public void setHolidayCnt8(String holidayCnt8) {
        this.holidayCnt8 = holidayCnt8;
    }

    public String getHolidayCnt9() {
        return holidayCnt9;
    }

    public void setHolidayCnt9(String holidayCnt9) {
        this.holidayCnt9 = holidayCnt9;
    }

    public String getHolidayCnt10() {
        return holidayCnt10;
    }

    public void setHolidayCnt10(String holidayCnt10) {
        this.holidayCnt10 = holidayCnt10;
    }

    public String getHolidayCnt11() {
        return holidayCnt11;
    }

    public void setHolidayCnt11(String holidayCnt11) {
        this.holidayCnt11 = holidayCnt11;
    }

    public String getHolidayCnt12() {
        return holidayCnt12;
    }

    public void setHolidayCnt12(String holidayCnt12) {
        this.holidayCnt12 = holidayCnt12;
    }

    /**
     * These one-line accessors, like the multi-line ones, are plain reads and writes of the field.
     */
    public String getAvailHolidayCnt() { return  availHolidayCnt; }

    public void setAvailHolidayCnt(String availHolidayCnt) { this.availHolidayCnt = availHolidayCnt; }

    public String getUsedHolidayCnt() {
        return  usedHolidayCnt;
    }

    public void setUsedHolidayCnt(String usedHolidayCnt) {
        this.usedHolidayCnt = usedHolidayCnt;
    }

    /**
     * Returns the total as stored; the adapter passes it to setText unchanged.
     */
    public String getTotalHolidayCnt() { return totalHolidayCnt; }

    public void setTotalHolidayCnt(String totalHolidayCnt) { this.totalHolidayCnt = totalHolidayCnt; }
}
