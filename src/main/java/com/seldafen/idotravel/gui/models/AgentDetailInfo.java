/*
 * Holds a travel agent's details together with its branches in plain fields, read and written
 * through getters and setters with no checks or conversion. The nested BranchAgentInfo is a
 * BaseMapMarker, so a branch can be handled as a marker: its position comes from Geog and its
 * tooltip text is built from its address and phone number. List and GeoInfo setters store the
 * references they are given, and the getters return those same references.
 */
package com.seldafen.idotravel.gui.models;

import android.text.TextUtils;

import java.util.List;

/**
 * Not Serializable, unlike several sibling models, so it cannot be handed to
 * Bundle.putSerializable as it stands.
 */
public class AgentDetailInfo {
    private int TravelAgentId;
    private String Name;
    private String Logo;
    /**
     * Stays null until setPhotoUrls is called, and getPhotoUrls then returns null.
     */
    private List<String> PhotoUrls;
    private String ShortName;
    private String Desctiption;
    private String CompanyCode;
    private String TravelLicense;
    private String Representative;
    private String HOAddress;
    private String PhoneNumber;
    private String Fax;
    private String Email;
    private String Website;
    private GeoInfo Geog;
    private int OpeningTourCount;
    private int ClosingTourCount;
    /**
     * Each entry is a BranchAgentInfo; the list is kept as passed, so changes the caller makes
     * later show through getBranches.
     */
    private List<BranchAgentInfo> Branches;

    /**
     * Initialize a new instance of AgentDetailInfo.
     */
    public AgentDetailInfo() {
    }

    /**
     * Get or Set TravelAgentId
     */
    public int getTravelAgentId() {
        return TravelAgentId;
    }

    public void setTravelAgentId(int value) {
        TravelAgentId = value;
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
     * Get or Set Logo
     */
    public String getLogo() {
        return Logo;
    }

    public void setLogo(String value) {
        Logo = value;
    }

    /**
     * Get or Set PhotoUrls
     */
    public List<String> getPhotoUrls() {
        // Returns the stored list itself, not a copy, so a caller's edits to it change this
        // object.
        return PhotoUrls;
    }

    public void setPhotoUrls(List<String> photoUrls) {
        PhotoUrls = photoUrls;
    }

    /**
     * Get or Set ShortName
     */
    public String getShortName() {
        return ShortName;
    }

    public void setShortName(String value) {
        ShortName = value;
    }

    /**
     * Get or Set Desctiption
     */
    public String getDesctiption() {
        return Desctiption;
    }

    public void setDesctiption(String value) {
        Desctiption = value;
    }

    /**
     * Get or Set CompanyCode
     */
    public String getCompanyCode() {
        return CompanyCode;
    }

    public void setCompanyCode(String value) {
        CompanyCode = value;
    }

    /**
     * Get or Set TravelLicense
     */
    public String getTravelLicense() {
        return TravelLicense;
    }

    public void setTravelLicense(String value) {
        TravelLicense = value;
    }

    /**
     * Get or Set Representative
     */
    public String getRepresentative() {
        return Representative;
    }

    public void setRepresentative(String value) {
        Representative = value;
    }

    /**
     * Get or Set HOAddress
     */
    public String getHOAddress() {
        return HOAddress;
    }

    public void setHOAddress(String value) {
        HOAddress = value;
    }

    /**
     * Get or Set PhoneNumber
     */
    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setPhoneNumber(String value) {
        PhoneNumber = value;
    }

    /**
     * Get or Set Fax
     */
    public String getFax() {
        return Fax;
    }

    public void setFax(String value) {
        Fax = value;
    }

    /**
     * Get or Set Website
     */
    public String getWebsite() {
        return Website;
    }

    public void setWebsite(String value) {
        Website = value;
    }

    /**
     * Get or Set Geog
     */
    public GeoInfo getGeog() {
        return Geog;
    }

    public void setGeog(GeoInfo value) {
        Geog = value;
    }

    /**
     * Get or Set OpeningTourCount
     */
    public int getOpeningTourCount() {
        return OpeningTourCount;
    }

    public void setOpeningTourCount(int value) {
        OpeningTourCount = value;
    }


    /**
     * Get or Set ClosingTourCount
     */
    public int getClosingTourCount() {
        return ClosingTourCount;
    }

    public void setClosingTourCount(int value) {
        ClosingTourCount = value;
    }

    /**
     * Get or Set Branches
     */
    public List<BranchAgentInfo> getBranches() {
        return Branches;
    }

    public void setBranches(List<BranchAgentInfo> branches) {
        Branches = branches;
    }

    /**
     * Get or Set Email
     */
    public String getEmail() {
        return Email;
    }

    public void setEmail(String value) {
        Email = value;
    }

    /**
     * A branch as a map marker: the three BaseMapMarker methods supply a fixed id, the branch's
     * position and its tooltip text.
     */
    public static class BranchAgentInfo extends BaseMapMarker {
        /**
         * This branch's own agent id, separate from the outer object's TravelAgentId; nothing here
         * links the two.
         */
        private int TravelAgentId;
        private String Address;
        private String Name;
        private String PhoneNumber;
        private String Email;
        /**
         * False until setIsHeadquarter is called.
         */
        private boolean mIsHeadquarter;

        private GeoInfo Geog;

        /**
         * Initialize a new instance of BranchAgentInfo.
         */
        public BranchAgentInfo() {
        }

        /**
         * Get or Set TravelAgentId
         */
        public int getTravelAgentId() {
            return TravelAgentId;
        }

        public void setTravelAgentId(int value) {
            TravelAgentId = value;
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
         * Get or Set Address
         */
        public String getAddress() {
            return Address;
        }

        public void setAddress(String value) {
            Address = value;
        }

        /**
         * Get or Set PhoneNumber
         */
        public String getPhoneNumber() {
            return PhoneNumber;
        }

        public void setPhoneNumber(String value) {
            PhoneNumber = value;
        }

        /**
         * Get or Set Email
         */
        public String getEmail() {
            return Email;
        }

        public void setEmail(String value) {
            Email = value;
        }

        /**
         * Get or Set Geog
         */
        public GeoInfo getGeog() {
            return Geog;
        }

        public void setGeog(GeoInfo value) {
            Geog = value;
        }

        @Override
        public int getAttractionId() {
            // Every branch returns 0, so callers cannot tell branches apart by this id.
            return 0;
        }

        @Override
        public GeoInfo getGeoInfo() {
            // Returns the same value as getGeog, which lets code reach the position through the
            // BaseMapMarker type.
            return this.Geog;
        }

        @Override
        public String getTooltipName() {
            // Builds the tooltip from whichever of address and phone is non-empty. Address "5 Elm
            // St" with phone "0123" gives "5 Elm St" and "0123" on two lines. Address alone gives
            // "5 Elm St", phone alone gives "0123", and both empty or null gives an empty string.
            String tooltipName;
            // TextUtils.isEmpty treats null and "" alike, so a missing value never reaches
            // String.format to be printed as the text "null".
            if (TextUtils.isEmpty(this.Address)) {
                tooltipName = !TextUtils.isEmpty(this.PhoneNumber) ? this.PhoneNumber : "";
            } else if (TextUtils.isEmpty(this.PhoneNumber)) {
                // Reached only when Address is non-empty and PhoneNumber is empty.
                tooltipName = !TextUtils.isEmpty(this.Address) ? this.Address : "";
            } else {
                // The newline puts the address and the phone on separate tooltip lines.
                tooltipName = String.format("%s\n%s", this.Address, this.PhoneNumber);
            }
            return tooltipName;
        }

        public boolean getIsHeadquarter() {
            return mIsHeadquarter;
        }

        public void setIsHeadquarter(boolean isHeadquarter) {
            mIsHeadquarter = isHeadquarter;
        }
    }
}
