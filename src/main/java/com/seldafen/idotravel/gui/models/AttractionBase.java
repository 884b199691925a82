package com.seldafen.idotravel.gui.models;

import java.io.Serializable;

/**
 * Shared fields of attraction models. Serializing an instance also serializes Geog, so GeoInfo
 * must be Serializable whenever Geog is set.
 */
public abstract class AttractionBase implements Serializable {
    private long AttractionId;
    /**
     * A boxed Short, so null means unset. Unboxing a null value into a short throws
     * NullPointerException.
     */
    private Short AttractionTypeId;
    private String Name;
    private String Description;
    private GeoInfo Geog;

    /**
     * Initialize a new instance of AttractionBase.
     */
    public AttractionBase() {
    }

    /**
     * Get or Set AttractionId
     */
    public long getAttractionId() {
        return AttractionId;
    }

    public void setAttractionId(long value) {
        AttractionId = value;
    }

    /**
     * Get or Set AttractionTypeId
     */
    public Short getAttractionTypeId() {
        return AttractionTypeId;
    }

    public void setAttractionTypeId(Short value) {
        AttractionTypeId = value;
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
     * Get or Set Description
     */
    public String getDescription() {
        return Description;
    }

    public void setDescription(String value) {
        Description = value;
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
}
