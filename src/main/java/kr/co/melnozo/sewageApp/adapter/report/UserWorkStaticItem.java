/*
 * Holds one title and value pair for UserWorkStaticAdapter, stored and returned unchanged.
 */
package kr.co.melnozo.sewageApp.adapter.report;

public class UserWorkStaticItem {
    private String title;
    private String value;
    public String getStaticTitle() {
        return this.title;
    }
    public void setStaticTitle(String title) {
        this.title = title;
    }
    public String getStaticValue() {return this.value;}
    public void setStaticValue(String value) {this.value = value;}
}
