/*
 * Holds one title and value pair for a detail row. The title is used both as display text and to
 * pick the row's colors and buttons.
 */
package kr.co.melnozo.sewageApp.adapter.auth;

public class UserAuthDetailItem {
    private String title;
    private String value;


    public String getUserAuthDetailTitle() {
        return title;
    }

    public void setUserAuthDetailTitle(String title) {
        this.title = title;
    }

    public String getUserAuthDetailValue() {
        return value;
    }

    public void setUserAuthDetailValue(String value) {
        this.value = value;
    }
}
