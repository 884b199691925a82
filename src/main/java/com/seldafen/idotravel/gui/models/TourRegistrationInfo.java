/*
 * Gathers one tour booking as a Gson-mapped model: contact details, head counts, members, voucher,
 * payment, surcharges and the total amount. The @SerializedName annotations set the JSON keys. A
 * static holder lets code share one working booking: getInstance creates an empty one on first
 * call and returns that same object afterwards, and setmTourRegistrationInfo or
 * setTourRegistrationInfo replaces it. The nested VisaCardInfo keeps card holder, number, CVV and
 * expiry strings. Values are stored as given; nothing here validates them or computes the total.
 */
package com.seldafen.idotravel.gui.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TourRegistrationInfo {

    /**
     * Gson reads and writes the annotation string, not the Java name. Renaming a field leaves the
     * JSON unchanged, but editing an annotation changes the key exchanged with the server.
     */
    @SerializedName("TourRegistrationId")
    private long tourRegistrationId;
    @SerializedName("TourDepartureScheduleId")
    private long tourDepartureScheduleId;

    @SerializedName("PhoneNumber")
    private String phoneNumber;
    @SerializedName("Email")
    private String email;
    private String registeredDate;

    @SerializedName("BankId")
    private int bankId;

    /**
     * Gson matches keys exactly, so this annotation string must stay spelled as it is for the
     * value to be read.
     */
    @SerializedName("NoAccountInfor")
    private PersonInfo userNoAccountInfo;

    @SerializedName("TourRegistrationMembers")
    private List<PersonInfo> personInfos;

    /**
     * As primitives, the three counts stay 0 when parsed JSON omits them.
     */
    @SerializedName("AdultCount")
    private int adultAmount;
    @SerializedName("ChildrenCount")
    private int childrenAmount;
    @SerializedName("InfantCount")
    private int babyAmount;

    @SerializedName("PromotionCode")
    private String voucherCode;
    @SerializedName("PromotionValue")
    private double voucherValue;
    /**
     * Gson skips transient fields both ways, so voucherType and excessVoucherValue live only in
     * memory. A parsed object gets voucherType 0 from this initializer.
     */
    private transient int voucherType = 0;
    private transient double excessVoucherValue;

    @SerializedName("PaymentTypeId")
    private int paymentType;
    @SerializedName("PayAddress")
    private String payAddress;
    @SerializedName("CreatedAt")
    private String createdAt;

    @SerializedName("PaymentTransactionRequest")
    private VisaInfo visaInfo;
    /**
     * Kept apart from visaInfo, which is the object mapped to the PaymentTransactionRequest key.
     */
    private VisaCardInfo mVisaCardInfo;

    @SerializedName("TourRegistrationSurcharge")
    private List<TourRegistrationSurcharge> tourRegistrationSurcharge;

    @SerializedName("AdditionalRequest")
    private String otherRequests;
    @SerializedName("Amount")
    private double total;

    /**
     * There is only a getter for this field, so its value arrives through parsing, never through a
     * setter on this class.
     */
    @SerializedName("Currency")
    private CurrencyInfo Currency;

    @SerializedName("Status")
    private Status status;
    private int tourStatusId;

    /**
     * As a static field, Gson leaves it out of serialization, and one reference is shared by all
     * code in the process.
     */
    private static TourRegistrationInfo mTourRegistrationInfo;

    public TourRegistrationInfo() {
    }

    /**
     * Stores the given object as the shared booking; later getInstance calls return that same
     * object, not a copy.
     */
    public static void setmTourRegistrationInfo(TourRegistrationInfo mTourRegistrationInfo) {
        TourRegistrationInfo.mTourRegistrationInfo = mTourRegistrationInfo;
    }

    /**
     * If a setter has stored null, the next call creates a fresh empty booking, so everything
     * entered before is gone.
     */
    public static TourRegistrationInfo getInstance() {
        if (mTourRegistrationInfo == null) {
            mTourRegistrationInfo = new TourRegistrationInfo();
        }
        return mTourRegistrationInfo;
    }

    public CurrencyInfo getCurrency() {
        return Currency;
    }

    public int getVoucherType() {
        return voucherType;
    }

    public void setVoucherType(int voucherType) {
        this.voucherType = voucherType;
    }

    public double getExcessVoucherValue() {
        return excessVoucherValue;
    }

    public void setExcessVoucherValue(double excessVoucherValue) {
        this.excessVoucherValue = excessVoucherValue;
    }

    public int getBankId() {
        return bankId;
    }

    public void setBankId(int bankId) {
        this.bankId = bankId;
    }

    public List<TourRegistrationSurcharge> getTourRegistrationSurcharge() {
        return tourRegistrationSurcharge;
    }

    public void setTourRegistrationSurcharge(List<TourRegistrationSurcharge> tourRegistrationSurcharge) {
        this.tourRegistrationSurcharge = tourRegistrationSurcharge;
    }

    public String getRegisteredDate() {
        return registeredDate;
    }

    public void setRegisteredDate(String registeredDate) {
        this.registeredDate = registeredDate;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public int getTourStatusId() {
        return tourStatusId;
    }

    public void setTourStatusId(int tourStatusId) {
        this.tourStatusId = tourStatusId;
    }

    /**
     * An instance method that writes the same static field as setmTourRegistrationInfo; the
     * receiver's own fields are untouched.
     */
    public void setTourRegistrationInfo(TourRegistrationInfo mTourRegistrationInfo) {
        TourRegistrationInfo.mTourRegistrationInfo = mTourRegistrationInfo;
    }

    public long getTourRegistrationId() {
        return tourRegistrationId;
    }

    public void setTourRegistrationId(long tourRegistrationId) {
        this.tourRegistrationId = tourRegistrationId;
    }

    public long getTourDepartureScheduleId() {
        return tourDepartureScheduleId;
    }

    public void setTourDepartureScheduleId(long tourDepartureScheduleId) {
        this.tourDepartureScheduleId = tourDepartureScheduleId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public int getAdultAmount() {
        return adultAmount;
    }

    public void setAdultAmount(int adultAmount) {
        this.adultAmount = adultAmount;
    }

    public int getChildrenAmount() {
        return childrenAmount;
    }

    public void setChildrenAmount(int childrenAmount) {
        this.childrenAmount = childrenAmount;
    }

    public int getBabyAmount() {
        return babyAmount;
    }

    public void setBabyAmount(int babyAmount) {
        this.babyAmount = babyAmount;
    }

    public String getVoucherCode() {
        return voucherCode;
    }

    public void setVoucherCode(String voucherCode) {
        this.voucherCode = voucherCode;
    }

    public double getVoucherValue() {
        return voucherValue;
    }

    public void setVoucherValue(double voucherValue) {
        this.voucherValue = voucherValue;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public String getPayAddress() {
        return payAddress;
    }

    public void setPayAddress(String payAddress) {
        this.payAddress = payAddress;
    }

    public String getOtherRequests() {
        return otherRequests;
    }

    public void setOtherRequests(String otherRequests) {
        this.otherRequests = otherRequests;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    /**
     * Returns the stored member list, so a caller's edits show up in what Gson later writes under
     * TourRegistrationMembers.
     */
    public List<PersonInfo> getPersonInfos() {
        return personInfos;
    }

    public void setPersonInfos(List<PersonInfo> personInfos) {
        this.personInfos = personInfos;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public VisaInfo getVisaInfo() {
        return visaInfo;
    }

    public void setVisaInfo(VisaInfo visaInfo) {
        this.visaInfo = visaInfo;
    }

    public VisaCardInfo getVisaCardInfo() {
        return mVisaCardInfo;
    }

    public void setVisaCardInfo(VisaCardInfo mVisaCardInfo) {
        this.mVisaCardInfo = mVisaCardInfo;
    }

    public PersonInfo getUserNoAccountInfo() {
        return userNoAccountInfo;
    }

    public void setUserNoAccountInfo(PersonInfo userNoAccountInfo) {
        this.userNoAccountInfo = userNoAccountInfo;
    }

    /**
     * Static nested, so it is created without an outer booking. All four card values are plain
     * strings with no format or length checks.
     */
    public static class VisaCardInfo {

        private String mCardHolder;
        private String mCardNumber;
        private String mCvvNumber;
        private String mExpireDate;

        public String getCardHolder() {
            return mCardHolder;
        }

        public void setCardHolder(String mCardHolder) {
            this.mCardHolder = mCardHolder;
        }

        public String getCardNumber() {
            return mCardNumber;
        }

        public void setCardNumber(String mCardNumber) {
            this.mCardNumber = mCardNumber;
        }

        public String getExpireDate() {
            return mExpireDate;
        }

        public void setExpireDate(String mExpireDate) {
            this.mExpireDate = mExpireDate;
        }

        public String getCvvNumber() {
            return mCvvNumber;
        }

        public void setCvvNumber(String mCvvNumber) {
            this.mCvvNumber = mCvvNumber;
        }
    }


}
