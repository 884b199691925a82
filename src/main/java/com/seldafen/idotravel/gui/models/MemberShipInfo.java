/*
 * Wraps a member's level id so Gson can read it from the nested MemberShipInfo object; the id is 0
 * when the key is missing.
 */
package com.seldafen.idotravel.gui.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Membership level: 1 basic, 2 gold, 3 platinum.
 */
public class MemberShipInfo implements Serializable {
    @SerializedName("MemberShipId")
    private int mMemberShipId;

    public int getMemberShipId() {
        return mMemberShipId;
    }
}
