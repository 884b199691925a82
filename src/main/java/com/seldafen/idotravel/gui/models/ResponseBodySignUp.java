package com.seldafen.idotravel.gui.models;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of sign-in and sign-up: the session token and the member.
 */
public class ResponseBodySignUp {
    @SerializedName("SessionTokenId")
    private String mSessionTokenId;
    @SerializedName("MemberInfo")
    private MemberInfo mMemberInfo;

    public String getSessionTokenId() {
        return mSessionTokenId;
    }

    public MemberInfo getMemberInfo() {
        return mMemberInfo;
    }
}
