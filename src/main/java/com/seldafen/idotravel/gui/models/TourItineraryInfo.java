/*
 * Holds one tour itinerary as plain mutable state: an id, a name, a description, two
 * departure-date strings and a list of detail entries. Each value is reached through its own
 * getter and setter, with no checks or conversion.
 */
package com.seldafen.idotravel.gui.models;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of an instance succeeds only when the detail list and every element in it are
 * serializable; otherwise writing throws NotSerializableException.
 */
public class TourItineraryInfo implements Serializable {

    private int TourItineraryId;
    private String Name;
    private String Description;
    private String DepartureDate;
    private String DepartureDateNormal;
    private List<TourItineraryDetail> TourItineraryDetails;

    public int getTourItineraryId() {
        return TourItineraryId;
    }

    public void setTourItineraryId(int tourItineraryId) {
        TourItineraryId = tourItineraryId;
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

    public String getDepartureDate() {
        return DepartureDate;
    }

    public void setDepartureDate(String departureDate) {
        DepartureDate = departureDate;
    }

    public String getDepartureDateNormal() {
        return DepartureDateNormal;
    }

    public void setDepartureDateNormal(String departureDateNormal) {
        DepartureDateNormal = departureDateNormal;
    }

    public List<TourItineraryDetail> getTourItineraryDetails() {
        // Returns the stored list itself, so a caller's edits change this object; it stays null
        // until set.
        return TourItineraryDetails;
    }

    public void setTourItineraryDetails(List<TourItineraryDetail> tourItineraryDetails) {
        TourItineraryDetails = tourItineraryDetails;
    }

}
