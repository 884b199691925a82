package com.seldafen.idotravel.gui.models;

/**
 * Bank option for payment choice. It is not Serializable.
 */
public class BankInfo {
    private int BankId;
    private String Name;
    private String Code;
    private String LogoURL;
    /**
     * UI selection state kept next to the bank data; false until setSelected(true). No code here
     * keeps only one bank selected.
     */
    private boolean isSelected;

    /**
     * Initialize a new instance of BankInfo.
     */
    public BankInfo() {
    }

    /**
     * Get or Set BankId
     */
    public int getBankId() {
        return BankId;
    }

    public void setBankId(int value) {
        BankId = value;
    }

    /**
     * Get or Set Name
     */
    public String getName() {
        return Name;
    }

    public void setName(String value) {
        Name = value;
    }

    /**
     * Get or Set Code
     */
    public String getCode() {
        return Code;
    }

    public void setCode(String value) {
        Code = value;
    }

    /**
     * Get or Set LogoURL
     */
    public String getLogoURL() {
        return LogoURL;
    }

    public void setLogoURL(String value) {
        LogoURL = value;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
