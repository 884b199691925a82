/*
 * Plain Serializable holder for one campaign record made of ids, counts, monetary doubles, text
 * fields, date strings and a CurrencyInfo. Every accessor reads or writes its field with no checks
 * or conversion. Ranges and agreement between fields are left to whoever fills and reads the
 * object.
 */
package com.seldafen.idotravel.gui.models;

import java.io.Serializable;

/**
 * Because it implements Serializable, writing a Campaign also requires its CurrencyInfo to be
 * serializable at run time.
 */
public class Campaign implements Serializable {
    /**
     * Numeric fields start at 0 and object fields at null until their setters run, so an unset
     * campaign looks the same as one with id 0.
     */
    private long CampaignId;
    private int CampaignTypeId;
    private int Point;
    private int NumberEffectiveDate;
    /**
     * Money values are doubles, so sums such as 0.1 + 0.2 do not come out exactly as 0.3.
     */
    private double MinTourPricePaid;
    private double MinTourPriceUse;
    private double DiscountPrice;
    /**
     * Kept apart from DiscountPrice; nothing here derives one from the other or checks which of
     * the two is set.
     */
    private double DiscountPercent;
    private String Name;
    private String CampaignTypeName;
    private String Description;
    /**
     * Dates are held as raw strings; no format is parsed or checked here, so comparing them as
     * dates needs parsing first.
     */
    private String StartDate;
    private String EndDate;
    /**
     * Null until setCurrency is called.
     */
    private CurrencyInfo Currency;

    /**
     * Initialize a new instance of Campaign.
     */
    public Campaign() {
    }

    /**
     * Get or Set CampaignId
     */
    public long getCampaignId() {
        return CampaignId;
    }

    public void setCampaignId(long value) {
        CampaignId = value;
    }

    /**
     * Get or Set CampaignTypeId
     */
    public int getCampaignTypeId() {
        return CampaignTypeId;
    }

    public void setCampaignTypeId(int value) {
        CampaignTypeId = value;
    }

    /**
     * Get or Set Point
     */
    public int getPoint() {
        return Point;
    }

    public void setPoint(int value) {
        Point = value;
    }

    /**
     * Get or Set NumberEffectiveDate
     */
    public int getNumberEffectiveDate() {
        return NumberEffectiveDate;
    }

    public void setNumberEffectiveDate(int value) {
        NumberEffectiveDate = value;
    }

    /**
     * Get or Set MinTourPricePaid
     */
    public double getMinTourPricePaid() {
        return MinTourPricePaid;
    }

    public void setMinTourPricePaid(double value) {
        MinTourPricePaid = value;
    }

    /**
     * Get or Set MinTourPriceUse
     */
    public double getMinTourPriceUse() {
        return MinTourPriceUse;
    }

    public void setMinTourPriceUse(double value) {
        MinTourPriceUse = value;
    }

    /**
     * Get or Set DiscountPrice
     */
    public double getDiscountPrice() {
        return DiscountPrice;
    }

    public void setDiscountPrice(double value) {
        DiscountPrice = value;
    }

    /**
     * Get or Set DiscountPercent
     */
    public double getDiscountPercent() {
        return DiscountPercent;
    }

    public void setDiscountPercent(double value) {
        DiscountPercent = value;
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
     * Get or Set CampaignTypeName
     */
    public String getCampaignTypeName() {
        return CampaignTypeName;
    }

    public void setCampaignTypeName(String value) {
        CampaignTypeName = value;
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
     * Get or Set StartDate
     */
    public String getStartDate() {
        return StartDate;
    }

    public void setStartDate(String value) {
        StartDate = value;
    }

    /**
     * Get or Set EndDate
     */
    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String value) {
        EndDate = value;
    }

    /**
     * Get or Set Currency
     */
    public CurrencyInfo getCurrency() {
        // Returns the stored CurrencyInfo itself, so changes made to it affect this campaign.
        return Currency;
    }

    public void setCurrency(CurrencyInfo value) {
        Currency = value;
    }
}
