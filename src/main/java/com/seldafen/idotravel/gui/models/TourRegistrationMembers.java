/*
 * Describes one traveler in a registration: name, age, birthday, sex, country, passport with issue
 * and expiry dates, contact details, photo, member type and a single-room flag. Each value has a
 * plain getter and setter. None of the fields carry annotations, so a reflection-based JSON
 * mapping would use these capitalized names as keys.
 */
package com.seldafen.idotravel.gui.models;

public class TourRegistrationMembers {
    private long TourMemberId;
    private String LastName;
    private String FirstName;
    /**
     * Age, Sex, CountryId and MemberTypeId are shorts, holding -32768 to 32767. Callers with int
     * values must cast, and a larger value wraps instead of failing: (short) 40000 gives -25536.
     */
    private short Age;
    private String Birthday;
    private short Sex;
    private short CountryId;
    private String Passport;
    /**
     * Birthday, issue and expiry dates are strings that are never parsed or compared here.
     */
    private String IssueDate;
    private String ExpiryDate;
    private String PhoneNumber;
    private String Email;
    private String PhotoUrl;
    private short MemberTypeId;

    /**
     * Starts false, so a member counts as single-room only after setIsSingleRoom(true) or incoming
     * data sets it.
     */
    private boolean IsSingleRoom = false;

    public long getTourMemberId() {
        return TourMemberId;
    }

    public void setTourMemberId(long tourMemberId) {
        TourMemberId = tourMemberId;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public short getAge() {
        return Age;
    }

    public void setAge(short age) {
        Age = age;
    }

    public String getBirthday() {
        return Birthday;
    }

    public void setBirthday(String birthday) {
        Birthday = birthday;
    }

    public short getSex() {
        return Sex;
    }

    public void setSex(short sex) {
        Sex = sex;
    }

    public short getCountryId() {
        return CountryId;
    }

    public void setCountryId(short countryId) {
        CountryId = countryId;
    }

    public String getPassport() {
        return Passport;
    }

    public void setPassport(String passport) {
        Passport = passport;
    }

    public String getIssueDate() {
        return IssueDate;
    }

    public void setIssueDate(String issueDate) {
        IssueDate = issueDate;
    }

    public String getExpiryDate() {
        return ExpiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        ExpiryDate = expiryDate;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public boolean isSingleRoom() {
        return IsSingleRoom;
    }

    public void setIsSingleRoom(boolean isSingleRoom) {
        IsSingleRoom = isSingleRoom;
    }

    public String getPhotoUrl() {
        return PhotoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        PhotoUrl = photoUrl;
    }

    public short getMemberTypeId() {
        return MemberTypeId;
    }

    public void setMemberTypeId(short memberTypeId) {
        MemberTypeId = memberTypeId;
    }


}
