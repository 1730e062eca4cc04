/*
 * Holds one agency contact row, including the Drawable icon shown in the list. Values are stored
 * as given, with no checks or formatting.
 */
package kr.co.melnozo.sewageApp.adapter.oa;

import android.graphics.drawable.Drawable;

public class ContractItem {
    private Drawable icon;
    /**
     * Agency ID, read and written through getID and setID rather than accessors named after the
     * field.
     */
    private String contractID;
    private String officeName;
    private String contractName;
    /**
     * Phone number as a string. ContractAdapter puts it after "tel:" for the dialer and shows it
     * in the row text.
     */
    private String contractTel;
    /**
     * Region name. It opens the row's first line, followed by the office name in parentheses.
     */
    private String region;
    private String contractPosition;
    private String contractDesc;


    public Drawable getIcon() {
        return icon;
    }
    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getID() {
        return contractID;
    }
    public void setID(String contractID) {
        this.contractID = contractID;
    }

    public String getOfficeName() {
        return officeName;
    }
    public void setOfficeName(String officeName) {
        this.officeName = officeName;
    }

    public String getContractName() { return contractName; }
    public void setContractName(String contractName) {
        this.contractName = contractName;
    }

    public String getContractTel () { return contractTel ; }
    public void setContractTel (String contractTel) {
        this.contractTel = contractTel;
    }

    public String getRegion() {
        return region;
    }
    public void setRegion(String region) {
        this.region = region;
    }

    public String getContractPosition() { return contractPosition; }
    public void setContractPosition(String contractPosition) {
        this.contractPosition = contractPosition;
    }

    public String getContractDesc() { return contractDesc; }
    public void setContractDesc(String contractDesc) {
        this.contractDesc = contractDesc;
    }
}
