/*
 * Holds one message and derives two values from it. The read label is computed when the confirm
 * flag is set. The date is formatted through TimeUtils.getDateTimeFormat on every read, while the
 * raw string stays stored.
 */
package kr.co.melnozo.sewageApp.adapter.oa;

import kr.co.melnozo.sewageApp.utils.TimeUtils;

public class MyMessageItem {
    private String msgID;
    private String msgTitle;
    private String msgContents;
    private String msgConfirm;
    private String msgDT;
    /**
     * Set only by setMsgConfirm, so it stays null until that method runs.
     */
    private String msgConfirmName;

    public String getID() {
        return msgID;
    }
    public void setID(String msgID) {
        this.msgID = msgID;
    }

    /**
     * Formats on every call; the stored msgDT is the raw value that was passed to setMsgDT.
     */
    public String getMsgDT() {
        return TimeUtils.getDateTimeFormat(msgDT);
    }
    public void setMsgDT(String msgDT) {
        this.msgDT = msgDT;
    }

    public String getMsgContents() { return msgContents; }
    public void setMsgContents(String msgContents) {
        this.msgContents = msgContents;
    }

    public String getMsgTitle() {
        return msgTitle;
    }
    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public String getMsgConfirm() {
        return msgConfirm;
    }
    public void setMsgConfirm(String msgConfirm) {
        // Only exactly "Y" counts as read; "y", "N" and an empty string all give "안읽음". The label
        // is computed here, so it changes only when this setter runs.
        if (msgConfirm.equals("Y")) {
            msgConfirmName = "확인";
        }else{
            msgConfirmName = "안읽음";
        }
        this.msgConfirm = msgConfirm;
    }
    public String getConfirmName() {
        return msgConfirmName;
    }
}
