/*
 * Holds one traveller's details as a form fills them in, and as Gson writes them into a request or
 * reads them back. Every serialized field has a setter except IsSingleRoom, which only gets a
 * value from parsed JSON. Each person carries two surcharge lists: the tour surcharges on offer
 * and the registration surcharges booked for them.
 */
package com.seldafen.idotravel.gui.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A traveller of a registration, also the contact of a booking without an account. Gender
 * (1 male, 2 female, 3 other) and NationalityId (a Country id) stay null until picked. The
 * position in the country list is screen state only, so it is transient.
 */
public class PersonInfo {
    @SerializedName("FirstName")
    private String mFirstName;
    @SerializedName("LastName")
    private String mLastName;
    /**
     * Dates here are plain strings, with no parsing or checks in this class. The format is
     * whatever the caller sets, and the same holds for IssuedDate and ExpiredDate.
     */
    @SerializedName("DateOfBirth")
    private String mDateOfBirth;
    /**
     * Integer rather than int, so "not yet picked" can be told apart from a chosen value.
     * getGender may return null, and unboxing that into an int throws NullPointerException.
     */
    @SerializedName("Gender")
    private Integer mGender;
    /**
     * The same boxing rule as Gender applies: check for null, or compare with equals, before
     * unboxing.
     */
    @SerializedName("NationalityId")
    private Integer mNationalityId;
    @SerializedName("Passport")
    private String mPassport;
    @SerializedName("IssuedDate")
    private String mIssuedDate;
    @SerializedName("ExpiredDate")
    private String mExpiredDate;
    @SerializedName("PhoneNumber")
    private String mPhoneNumber;
    @SerializedName("Email")
    private String mEmail;
    /**
     * A plain int, so it is 0 until setPersonType is called or the JSON supplies a value.
     */
    @SerializedName("PersonType")
    private int mPersonType;
    @SerializedName("IsSingleRoom")
    private boolean mIsSingleRoom;
    /**
     * Both surcharge lists are stored by reference through their setters. Any change the caller
     * later makes to a list it passed in also shows up here.
     */
    @SerializedName("TourSurcharges")
    private List<TourSurcharge> mTourSurcharges;
    @SerializedName("ListRegistrationSurcharge")
    private List<TourRegistrationSurcharge> mListRegistrationSurcharge;
    private transient int mPositionOfCountryList;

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

    public String getDateOfBirth() {
        return mDateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        mDateOfBirth = dateOfBirth;
    }

    public Integer getGender() {
        return mGender;
    }

    public void setGender(Integer gender) {
        mGender = gender;
    }

    public Integer getNationalityId() {
        return mNationalityId;
    }

    public void setNationalityId(Integer nationalityId) {
        mNationalityId = nationalityId;
    }

    public String getPassport() {
        return mPassport;
    }

    public void setPassport(String passport) {
        mPassport = passport;
    }

    public String getIssuedDate() {
        return mIssuedDate;
    }

    public void setIssuedDate(String issuedDate) {
        mIssuedDate = issuedDate;
    }

    public String getExpiredDate() {
        return mExpiredDate;
    }

    public void setExpiredDate(String expiredDate) {
        mExpiredDate = expiredDate;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        mPhoneNumber = phoneNumber;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public int getPersonType() {
        return mPersonType;
    }

    public void setPersonType(int personType) {
        mPersonType = personType;
    }

    public boolean isSingleRoom() {
        return mIsSingleRoom;
    }

    public List<TourSurcharge> getTourSurcharges() {
        return mTourSurcharges;
    }

    public void setTourSurcharges(List<TourSurcharge> tourSurcharges) {
        mTourSurcharges = tourSurcharges;
    }

    public List<TourRegistrationSurcharge> getListRegistrationSurcharge() {
        return mListRegistrationSurcharge;
    }

    public void setListRegistrationSurcharge(List<TourRegistrationSurcharge> listRegistrationSurcharge) {
        mListRegistrationSurcharge = listRegistrationSurcharge;
    }

    public void setPositionOfCountryList(int positionOfCountryList) {
        mPositionOfCountryList = positionOfCountryList;
    }
}
