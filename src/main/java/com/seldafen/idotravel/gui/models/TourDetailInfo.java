/*
 * Describes one tour in detail: identity, text sections, photos, logo and link, adult, child and
 * infant prices, seats and vacancies, duration, contact number, liked state and view and rating
 * figures, plus nested currency, departure, itinerary, surcharge and schedule data. Every value is
 * set and read only through its own accessor pair; none is derived from another and nothing is
 * validated. Under Gson's default naming the capitalized fields match JSON keys of the same name,
 * while four fields carry SerializedName to bind keys that differ from their Java names.
 */
package com.seldafen.idotravel.gui.models;

import com.google.gson.annotations.SerializedName;
import com.seldafen.idotravel.gui.models.params.DepartureSchedule;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable reaches the nested objects too: Java serialization also writes Departure,
 * CurrencyInfo and every list element, so each of those types and the list implementations must be
 * Serializable or writeObject throws NotSerializableException.
 */
public class TourDetailInfo implements Serializable {

    private long TourId;
    private String Name;
    private String Description;
    private List<String> PhotoUrls;
    private String LogoUrl;
    private int FreeVacancies;
    private String TourUrl;
    private int ViewCount;
    private float RatingCount;
    private String OtherInformation;
    private String Included;
    private String Excluded;
    /**
     * Four prices stored as plain ints with no currency of their own; Currency supplies that
     * separately, and no method relates DiscountPrice to Price.
     */
    private int Price;
    private int DiscountPrice;
    private int ChildrenPrice;
    private int InfantPrice;
    /**
     * Kept as a raw String; nothing in this class parses or checks its format.
     */
    private String DepartureDate;
    private String PhoneNumber;
    private boolean IsLiked;
    /**
     * This schedule id is a long kept apart from the DepartureSchedule list below; no code ties
     * the two together.
     */
    private long TourDepartureScheduleId;
    private int NumberOfSeat;
    /**
     * Days and nights are stored independently; a four-day, three-night tour needs both set, since
     * nothing derives one from the other.
     */
    private int NumOfDays;
    private int NumOfNights;
    /**
     * Nested CurrencyInfo object, null until set.
     */
    private CurrencyInfo Currency;
    /**
     * Without this annotation Gson would look for a JSON key named after the lowercase Java field;
     * the annotation binds the key Departure instead.
     */
    @SerializedName("Departure")
    private Departure departure;

    /**
     * The JSON key TourItineraryInfo fills this list; if the key is absent the field stays null,
     * not empty.
     */
    @SerializedName("TourItineraryInfo")
    private List<TourItineraryInfo> lstTourItineraryInfo;

    /**
     * The singular JSON key TourSurcharge maps to this plural field, which holds a list.
     */
    @SerializedName("TourSurcharge")
    private List<TourSurcharge> tourSurcharges;

    /**
     * DepartureSchedule elements come from the params package, not from this models package.
     */
    @SerializedName("DepartureSchedule")
    private List<DepartureSchedule> departureSchedules;


    public long getTourId() {
        return TourId;
    }

    public void setTourId(long tourId) {
        TourId = tourId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    /**
     * List getters return the stored list itself, so edits made through it change this object.
     */
    public List<String> getPhotoUrls() {
        return PhotoUrls;
    }

    public void setPhotoUrls(List<String> photoUrls) {
        PhotoUrls = photoUrls;
    }

    public String getLogoUrl() {
        return LogoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        LogoUrl = logoUrl;
    }

    public int getFreeVacancies() {
        return FreeVacancies;
    }

    public void setFreeVacancies(int freeVacancies) {
        FreeVacancies = freeVacancies;
    }

    public int getViewCount() {
        return ViewCount;
    }

    public void setViewCount(int viewCount) {
        ViewCount = viewCount;
    }

    public float getRatingCount() {
        return RatingCount;
    }

    public void setRatingCount(float ratingCount) {
        RatingCount = ratingCount;
    }

    public String getOtherInformation() {
        return OtherInformation;
    }

    public void setOtherInformation(String otherInformation) {
        OtherInformation = otherInformation;
    }

    public String getIncluded() {
        return Included;
    }

    public void setIncluded(String included) {
        Included = included;
    }

    public String getExcluded() {
        return Excluded;
    }

    public void setExcluded(String excluded) {
        Excluded = excluded;
    }

    public int getPrice() {
        return Price;
    }

    public void setPrice(int price) {
        Price = price;
    }

    public int getDiscountPrice() {
        return DiscountPrice;
    }

    public void setDiscountPrice(int discountPrice) {
        DiscountPrice = discountPrice;
    }

    public int getChildrenPrice() {
        return ChildrenPrice;
    }

    public void setChildrenPrice(int childrenPrice) {
        ChildrenPrice = childrenPrice;
    }

    public int getInfantPrice() {
        return InfantPrice;
    }

    public void setInfantPrice(int infantPrice) {
        InfantPrice = infantPrice;
    }

    public String getDepartureDate() {
        return DepartureDate;
    }

    public void setDepartureDate(String departureDate) {
        DepartureDate = departureDate;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }

    public boolean isLiked() {
        return IsLiked;
    }

    /**
     * The setter is setLiked while the getter is isLiked, matching a liked property rather than
     * the IsLiked field name.
     */
    public void setLiked(boolean liked) {
        IsLiked = liked;
    }

    public int getNumberOfSeat() {
        return NumberOfSeat;
    }

    public void setNumberOfSeat(int numberOfSeat) {
        NumberOfSeat = numberOfSeat;
    }

    public long getTourDepartureScheduleId() {
        return TourDepartureScheduleId;
    }

    public void setTourDepartureScheduleId(long tourDepartureScheduleId) {
        TourDepartureScheduleId = tourDepartureScheduleId;
    }

    public int getNumOfDays() {
        return NumOfDays;
    }

    public void setNumOfDays(int numOfDays) {
        NumOfDays = numOfDays;
    }

    public int getNumOfNights() {
        return NumOfNights;
    }

    public void setNumOfNights(int numOfNights) {
        NumOfNights = numOfNights;
    }

    public CurrencyInfo getCurrency() {
        return Currency;
    }

    public void setCurrency(CurrencyInfo currency) {
        Currency = currency;
    }

    public Departure getDeparture() {
        return departure;
    }

    public void setDeparture(Departure departure) {
        this.departure = departure;
    }

    public List<TourItineraryInfo> getLstTourItineraryInfo() {
        return lstTourItineraryInfo;
    }

    public void setLstTourItineraryInfo(List<TourItineraryInfo> lstTourItineraryInfo) {
        this.lstTourItineraryInfo = lstTourItineraryInfo;
    }

    public List<TourSurcharge> getTourSurcharges() {
        return tourSurcharges;
    }

    public void setTourSurcharges(List<TourSurcharge> tourSurcharges) {
        this.tourSurcharges = tourSurcharges;
    }

    public List<DepartureSchedule> getDepartureSchedules() {
        return departureSchedules;
    }

    public void setDepartureSchedules(List<DepartureSchedule> departureSchedules) {
        this.departureSchedules = departureSchedules;
    }

    public String getTourUrl() {
        return TourUrl;
    }

    public void setTourUrl(String tourUrl) {
        TourUrl = tourUrl;
    }


}
