/*
 * Holds one detail row: a title, a value and an icon that UserWorkDetailAdapter copies into its
 * row. It also has an int input type and a boolean layout flag that the adapter's addItem never
 * sets, so they stay 0 and false unless some caller sets them.
 */
package kr.co.melnozo.sewageApp.adapter.report;

import android.graphics.drawable.Drawable;

public class UserWorkDetailItem {
    private String title;
    private String value;
    private Drawable imageIcon;

    private int inputType;
    private boolean layout;

    public int getInputType() {
        return inputType;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public boolean getLayout() {
        return layout;
    }

    public void setLayout(boolean layout) {
        this.layout = layout;
    }

    public String getUserWorkDetailTitle() {
        return this.title;
    }
    public void setUserWorkDetailTitle(String title) {
        this.title = title;
    }
    public String getUserWorkDetailValue() {return this.value;}
    public void setUserWorkDetailValue(String value) {this.value = value;}
    public void setUserWorkDetailIcon(Drawable imageIcon) {
        this.imageIcon = imageIcon ;
    }
    public Drawable getUserWorkDetailIcon() {
        return this.imageIcon ;
    }
}
