/*
 * Holds one site notice. The ID, date, site ID and name are stored as given. The power, over, flow
 * and desc setters replace exactly "-" with an empty string and keep any other value, so those
 * four getters never return "-".
 */
package kr.co.melnozo.sewageApp.adapter.oa;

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
    public void setID(String noticeID) {
        this.noticeID  = noticeID ;
    }

    public String getNoticeDT() {
        return noticeDT;
    }
    public void setNoticeDT(String noticeDT) {
        this.noticeDT = noticeDT;
    }

    public String getSiteID() {
        return siteID;
    }
    public void setSiteID(String siteID) {
        this.siteID = siteID;
    }

    public String getSiteName() {
        return siteName;
    }
    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getPower() {
        return power;
    }
    public void setPower(String power) {
        // For example, "-" is stored as "", "12" as "12", and " -" with a leading space is kept
        // unchanged, because the match is exact.
        this.power = power.equals("-") ? "" : power;
    }

    public String getOver() {
        return over;
    }
    public void setOver(String over) {
        this.over = over.equals("-") ? "" : over;
    }

    public String getFlow() {
        return flow;
    }
    public void setFlow(String flow) {
        this.flow = flow.equals("-") ? "" : flow;
    }

    public String getDesc() {
        return desc;
    }
    public void setDesc(String desc) {
        // desc uses the same "-" to empty-string rule, even though no list row shows it.
        this.desc = desc.equals("-") ? "" : desc;
    }
}
