package com.seldafen.idotravel.gui.models;

import java.io.Serializable;

/**
 * Location and address parts of a place. Java serialization is used with no serialVersionUID, so
 * adding, removing or renaming a field changes the stream form and stops older serialized data
 * from loading.
 */
public class AddressInfo implements Serializable {

    /**
     * Lat and Lng default to 0.0, so an unset position cannot be told apart from one at 0,0.
     */
    private double Lat;

    private double Lng;

    // State Code
    private String StateCode;

    // State name
    private String StateName;

    // CountryCode
    private String CountryCode;
    // Country name
    private String CountryName;
    // Post code
    private String PostalCode;

    // City name
    private String CityName;

    // Address within the city
    private String CityAddress;

    // Full address
    private String FullAddress;

    /**
     * KnownName and PlaceId are plain strings with no checks; null until set.
     */
    private String KnownName;

    private String PlaceId;

    /**
     * Initialize a new instance of AddressInfo.
     */
    public AddressInfo() {
    }

    /**
     * Get or Set Lat
     */
    public double getLat() {
        return Lat;
    }

    public void setLat(double value) {
        Lat = value;
    }

    /**
     * Get or Set Lng
     */
    public double getLng() {
        return Lng;
    }

    public void setLng(double value) {
        Lng = value;
    }

    /**
     * Get or Set StateCode
     */
    public String getStateCode() {
        return StateCode;
    }

    public void setStateCode(String value) {
        StateCode = value;
    }

    /**
     * Get or Set StateName
     */
    public String getStateName() {
        return StateName;
    }

    public void setStateName(String value) {
        StateName = value;
    }

    /**
     * Get or Set CountryCode
     */
    public String getCountryCode() {
        return CountryCode;
    }

    public void setCountryCode(String value) {
        CountryCode = value;
    }

    /**
     * Get or Set CountryName
     */
    public String getCountryName() {
        return CountryName;
    }

    public void setCountryName(String value) {
        CountryName = value;
    }

    /**
     * Get or Set PostalCode
     */
    public String getPostalCode() {
        return PostalCode;
    }

    public void setPostalCode(String value) {
        PostalCode = value;
    }

    /**
     * Get or Set CityName
     */
    public String getCityName() {
        return CityName;
    }

    public void setCityName(String value) {
        CityName = value;
    }

    /**
     * Get or Set CityAddress
     */
    public String getCityAddress() {
        return CityAddress;
    }

    public void setCityAddress(String value) {
        CityAddress = value;
    }

    /**
     * Get or Set FullAddress
     */
    public String getFullAddress() {
        return FullAddress;
    }

    public void setFullAddress(String value) {
        FullAddress = value;
    }

    /**
     * Get or Set KnownName
     */
    public String getKnownName() {
        return KnownName;
    }

    public void setKnownName(String value) {
        KnownName = value;
    }

    /**
     * Get or Set PlaceId
     */
    public String getPlaceId() {
        return PlaceId;
    }

    public void setPlaceId(String value) {
        PlaceId = value;
    }
}
