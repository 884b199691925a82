package com.seldafen.idotravel.components.facebook;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The Facebook profile of the signed-in user, as the Graph API's /me returns it.
 */
public class FacebookUser implements Serializable {
    private final String mId;
    private final String mFirstName;
    private final String mLastName;
    private final String mEmail;

    public FacebookUser(JSONObject me) {
        mId = me.optString("id");
        mFirstName = me.optString("first_name");
        mLastName = me.optString("last_name");
        mEmail = me.optString("email");
    }

    public String getId() {
        return mId;
    }

    public String getFirst_name() {
        return mFirstName;
    }

    public String getLast_name() {
        return mLastName;
    }

    public String getEmail() {
        return mEmail;
    }

    /**
     * The profile picture, large size.
     */
    public String getAvatarURL() {
        return "https://graph.facebook.com/" + mId + "/picture?type=large";
    }
}
