package kr.co.melnozo.sewageApp.adapter.oa;

/**
 * Holder for one site notice. Only power, over, flow and desc map the "-" placeholder to an empty
 * string; the id, date and site fields are stored as given.
 */
public class SiteNoticeItem {

    private String noticeID;
    private String noticeDT;
    private String siteID;
    private String siteName;
    private String power;
    private String over;
    private String flow;
    private String desc;

    public String getID() {
        return noticeID ;
    }
    public void setID(String NoticeID) {
        this.noticeID  = NoticeID ;
    }

    public String getNoticeDT() {
        return noticeDT;
    }
    public void setNoticeDT(String NoticeDT) {
        this.noticeDT = NoticeDT;
    }

    public String getSiteID() {
        return siteID;
    }
    public void setSiteID(String SiteID) {
        this.siteID = SiteID;
    }

    public String getSiteName() {
        return siteName;
    }
    public void setSiteName(String SiteName) {
        this.siteName = SiteName;
    }

    public String getPower() {
        return power;
    }
    public void setPower(String Power) {
        // Example: "-" becomes "" and "12.5" stays "12.5". A null argument throws, because equals
        // is called on it.
        this.power = Power.equals("-") ? "" : Power;
    }

    public String getOver() {
        return over;
    }
    public void setOver(String Over) {
        this.over = Over.equals("-") ? "" : Over;
    }

    public String getFlow() {
        return flow;
    }
    public void setFlow(String Flow) {
        this.flow = Flow.equals("-") ? "" : Flow;
    }

    public String getDesc() {
        return desc;
    }
    public void setDesc(String Desc) {
        this.desc = Desc.equals("-") ? "" : Desc;
    }
}
