package kr.co.melnozo.sewageApp.adapter.oa;

import android.graphics.drawable.Drawable;

/**
 * Holder for one notice row. writeDT holds the publish window as "yyyyMMdd ~ yyyyMMdd". The icon
 * is null for a notice outside its publish window, which leaves the row without an image.
 */
public class NoticeItem {
    private Drawable icon;
    private String title;
    private String writeDT;
    private String contents;

    public Drawable getIcon() {
        return icon;
    }
    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }

    public String getWriteDT() {
        return writeDT;
    }
    public void setWriteDT(String writeDT) {
        this.writeDT = writeDT;
    }

    public String getContents() { return contents; }
    public void setContents(String contents) {
        this.contents = contents;
    }
}
