package com.seldafen.idotravel.gui.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A country of the nationality and Visa pickers. Serializable because the list is kept in
 * SavedStore ("pref_country_list"). The wheel picker shows toString().
 */
public class Country implements Serializable {
    @SerializedName("Id")
    private int mId;
    @SerializedName("Name")
    private String mName;
    @SerializedName("Code")
    private String mCode;

    public Country(int id, String name, String code) {
        mId = id;
        mName = name;
        mCode = code;
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getCode() {
        return mCode;
    }

    @Override
    public String toString() {
        return mName;
    }
}
