/*
 * Models a member profile that Gson fills from the server's JSON and that Java serialization can
 * write out whole, with the nested State and MemberShipInfo included. Most fields are read-only
 * after parsing. Only the photo URL, password and birthday have setters, so those are the values
 * the app can change on a kept copy. The counts and the total point are plain ints and read 0 when
 * their keys are absent.
 */
package com.seldafen.idotravel.gui.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A member profile. Serializable because the signed-in member is kept in SavedStore
 * ("pref_member_info"), so State and MemberShipInfo are Serializable too. The password is the
 * app's own copy; the server never returns it.
 */
public class MemberInfo implements Serializable {
    @SerializedName("MemberId")
    private long mMemberId;
    @SerializedName("FirstName")
    private String mFirstName;
    @SerializedName("LastName")
    private String mLastName;
    @SerializedName("UserName")
    private String mUserName;
    @SerializedName("Email")
    private String mEmail;
    @SerializedName("PhotoUrl")
    private String mPhotoUrl;
    @SerializedName("Address")
    private String mAddress;
    @SerializedName("PhoneNumber")
    private String mPhoneNumber;
    /**
     * The field is not transient and the class is Serializable, so the password is written out
     * with the rest of the object whenever it is serialized.
     */
    @SerializedName("Password")
    private String mPassword;
    @SerializedName("Birthday")
    private String mBirthday;
    /**
     * Null when the reply omits State, so getState().getStateName() needs a null check first.
     */
    @SerializedName("State")
    private State mState;
    /**
     * Likewise null when absent. Read the level through getMemberShipInfo().getMemberShipId() only
     * after checking for null.
     */
    @SerializedName("MemberShipInfo")
    private MemberShipInfo mMemberShipInfo;
    @SerializedName("TourCount")
    private int mTourCount;
    @SerializedName("TotalPoint")
    private int mTotalPoint;
    @SerializedName("CommentCount")
    private int mCommentCount;

    /**
     * A long that reads 0 if MemberId is missing from the JSON.
     */
    public long getMemberId() {
        return mMemberId;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public String getLastName() {
        return mLastName;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getPhotoUrl() {
        return mPhotoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        mPhotoUrl = photoUrl;
    }

    public String getAddress() {
        return mAddress;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public String getBirthday() {
        return mBirthday;
    }

    public void setBirthday(String birthday) {
        mBirthday = birthday;
    }

    public State getState() {
        return mState;
    }

    public MemberShipInfo getMemberShipInfo() {
        return mMemberShipInfo;
    }

    public int getTourCount() {
        return mTourCount;
    }

    public int getTotalPoint() {
        return mTotalPoint;
    }

    public int getCommentCount() {
        return mCommentCount;
    }

    /**
     * The state the member lives in.
     */
    public static class State implements Serializable {
        @SerializedName("StateName")
        private String mStateName;

        public String getStateName() {
            return mStateName;
        }
    }
}
