/*
 * Collects card-holder details field by field through setters, and Gson then turns the whole
 * object into JSON under the keys named in @SerializedName. No field is checked or formatted here.
 * Card number, expiry and CVV are kept as strings exactly as set, and the nested Country is
 * written as its own object next to a separate CountryCode string.
 */
package com.seldafen.idotravel.gui.models;

import com.google.gson.annotations.SerializedName;

/**
 * Card holder and card entered on the Visa step; the registration sends it as
 * PaymentTransactionRequest. CardType travels as the constant name.
 */
public class VisaInfo {
    @SerializedName("FirstName")
    private String mFirstName;
    @SerializedName("LastName")
    private String mLastName;
    @SerializedName("Email")
    private String mEmail;
    @SerializedName("City")
    private String mCity;
    @SerializedName("Address")
    private String mAddress;
    @SerializedName("PostalCode")
    private String mPostalCode;
    /**
     * Kept as a String so leading zeros and spacing survive unchanged. This class does no length
     * or digit check.
     */
    @SerializedName("CardNumber")
    private String mCardNumber;
    @SerializedName("ExpiredDate")
    private String mExpiredDate;
    /**
     * Not transient, so the CVV is part of every JSON form of this object.
     */
    @SerializedName("CVVNumber")
    private String mCVVNumber;
    /**
     * Gson writes the enum by name, not by ordinal. Reordering the constants changes nothing on
     * the wire, but renaming one changes the value sent.
     */
    @SerializedName("CardType")
    private CardType mCardType;
    /**
     * Country and CountryCode are set separately, and nothing here keeps the two consistent.
     */
    @SerializedName("Country")
    private Country mCountry;
    @SerializedName("CountryCode")
    private String mCountryCode;

    public String getFirstName() {
        return mFirstName;
    }

    public void setFirstName(String firstName) {
        mFirstName = firstName;
    }

    public String getLastName() {
        return mLastName;
    }

    public void setLastName(String lastName) {
        mLastName = lastName;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        mCity = city;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        mAddress = address;
    }

    public String getPostalCode() {
        return mPostalCode;
    }

    public void setPostalCode(String postalCode) {
        mPostalCode = postalCode;
    }

    public String getCardNumber() {
        return mCardNumber;
    }

    public void setCardNumber(String cardNumber) {
        mCardNumber = cardNumber;
    }

    public String getExpiredDate() {
        return mExpiredDate;
    }

    public void setExpiredDate(String expiredDate) {
        mExpiredDate = expiredDate;
    }

    public String getCVVNumber() {
        return mCVVNumber;
    }

    public void setCVVNumber(String cVVNumber) {
        mCVVNumber = cVVNumber;
    }

    public CardType getCardType() {
        return mCardType;
    }

    public void setCardType(CardType cardType) {
        mCardType = cardType;
    }

    public Country getCountry() {
        return mCountry;
    }

    public void setCountry(Country country) {
        mCountry = country;
    }

    public String getCountryCode() {
        return mCountryCode;
    }

    public void setCountryCode(String countryCode) {
        mCountryCode = countryCode;
    }

    /**
     * Adding a constant here also adds a value Gson can write into or read from CardType.
     */
    public enum CardType {
        VISA, MASTERCARD, JCB
    }
}
