package com.seldafen.idotravel.gui.models;

import java.io.Serializable;

/**
 * Id and name of an attraction suggestion. It is Serializable and holds no nested objects.
 */
public class AttractionSuggestions implements Serializable {
    private long AttractionId;
    private String Name;

    /**
     * Initialize a new instance of AttractionSuggestions.
     */
    public AttractionSuggestions() {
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
     * Get or Set Name
     */
    public String getName() {
        return Name;
    }

    public void setName(String value) {
        Name = value;
    }
}
