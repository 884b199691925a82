/*
 * Holds one entry of a tour itinerary: ids, day name and description, departure day and time as
 * strings, and a nested attraction. The nested Attraction4Review extends BaseMapMarker and answers
 * that type's id, location and tooltip queries from its own fields, so the attraction can be
 * handled through the BaseMapMarker type. All values move through plain getters and setters with
 * no checks or derived fields.
 */
package com.seldafen.idotravel.gui.models;

public class TourItineraryDetail {

    /**
     * Its own id is an int, while TourItineraryId is a long.
     */
    private int TourItineraryDetailId;
    private String TourDayDescription;
    private long TourItineraryId;
    /**
     * DepatureDay and DepartureTime are separate raw strings; nothing combines or parses them, and
     * the DepatureDay spelling carries into its accessor names.
     */
    private String DepatureDay;
    private String TourDayName;
    private String DepartureTime;

    /**
     * The field name equals the nested type name; in expressions inside this class a bare
     * Attraction4Review means the field, so static members of the nested class need the
     * TourItineraryDetail.Attraction4Review form.
     */
    private Attraction4Review Attraction4Review;

    public long getTourItineraryId() {
        return TourItineraryId;
    }

    public void setTourItineraryId(long tourItineraryId) {
        TourItineraryId = tourItineraryId;
    }

    public String getDepatureDay() {
        return DepatureDay;
    }

    public void setDepatureDay(String depatureDay) {
        DepatureDay = depatureDay;
    }

    public String getTourDayName() {
        return TourDayName;
    }

    public void setTourDayName(String tourDayName) {
        TourDayName = tourDayName;
    }

    public String getTourDayDescription() {
        return TourDayDescription;
    }

    public void setTourDayDescription(String tourDayDescription) {
        TourDayDescription = tourDayDescription;
    }

    public int getTourItineraryDetailId() {
        return TourItineraryDetailId;
    }

    public void setTourItineraryDetailId(int tourItineraryDetailId) {
        TourItineraryDetailId = tourItineraryDetailId;
    }

    public String getDepartureTime() {
        return DepartureTime;
    }

    public void setDepartureTime(String departureTime) {
        DepartureTime = departureTime;
    }

    public Attraction4Review getAttraction4Review() {
        return Attraction4Review;
    }

    public void setAttraction4Review(Attraction4Review attraction4Review) {
        Attraction4Review = attraction4Review;
    }

    /**
     * Static nested, so instances exist without an enclosing TourItineraryDetail; by extending
     * BaseMapMarker it supplies that type's attraction id, location and tooltip from its own
     * fields.
     */
    public static class Attraction4Review extends BaseMapMarker {

        private int AttractionTypeId;
        private int AttractionId;
        private String Name;
        private int ViewCount;
        private int CommentCount;
        private float RatingCount;
        private String PhotoUrl;
        private String CountryName;
        private String Address;
        private String AttractionTypeName;
        private String CreateByName;
        private int StatusId;
        /**
         * StateCode, CountryCode and CountryId are separate ints alongside the StateName and
         * CountryName strings; none is derived from another.
         */
        private int StateCode;
        private int CountryCode;
        private String StateName;
        private String Description;
        private int CountryId;
        /**
         * CreatedAt stays a raw String; this class never parses it.
         */
        private String CreatedAt;


        /**
         * A single location field, read by both getGeog and getGeoInfo.
         */
        private GeoInfo Geog;

        public int getAttractionTypeId() {
            return AttractionTypeId;
        }

        public void setAttractionTypeId(int attractionTypeId) {
            AttractionTypeId = attractionTypeId;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public GeoInfo getGeog() {
            return Geog;
        }

        public void setGeog(GeoInfo geog) {
            Geog = geog;
        }

        @Override
        public int getAttractionId() {
            return AttractionId;
        }

        /**
         * Returns the same Geog object as getGeog, so setGeog also changes the location seen
         * through BaseMapMarker; null until set.
         */
        @Override
        public GeoInfo getGeoInfo() {
            return Geog;
        }

        /**
         * The tooltip text is the Name field itself, so setName updates it too; a null Name yields
         * a null tooltip.
         */
        @Override
        public String getTooltipName() {
            return Name;
        }

        /**
         * Setter behind the overridden id getter; the base-type view reflects whatever value was
         * last set.
         */
        public void setAttractionId(int attractionId) {
            AttractionId = attractionId;
        }

        public String getAddress() {
            return Address;
        }

        public void setAddress(String address) {
            Address = address;
        }

        public String getPhotoUrl() {
            return PhotoUrl;
        }

        public void setPhotoUrl(String photoUrl) {
            PhotoUrl = photoUrl;
        }

        public int getViewCount() {
            return ViewCount;
        }

        public void setViewCount(int viewCount) {
            ViewCount = viewCount;
        }

        public int getCommentCount() {
            return CommentCount;
        }

        public void setCommentCount(int commentCount) {
            CommentCount = commentCount;
        }

        /**
         * The rating is a float, unlike the int view and comment counts.
         */
        public float getRatingCount() {
            return RatingCount;
        }

        public void setRatingCount(float ratingCount) {
            RatingCount = ratingCount;
        }

        public String getAttractionTypeName() {
            return AttractionTypeName;
        }

        public void setAttractionTypeName(String attractionTypeName) {
            AttractionTypeName = attractionTypeName;
        }

        public String getCreateByName() {
            return CreateByName;
        }

        public void setCreateByName(String createByName) {
            CreateByName = createByName;
        }

        /**
         * StatusId is a bare int; no value range is enforced here.
         */
        public int getStatusId() {
            return StatusId;
        }

        public void setStatusId(int statusId) {
            StatusId = statusId;
        }

        public int getStateCode() {
            return StateCode;
        }

        public void setStateCode(int stateCode) {
            StateCode = stateCode;
        }

        public int getCountryCode() {
            return CountryCode;
        }

        public void setCountryCode(int countryCode) {
            CountryCode = countryCode;
        }

        public String getStateName() {
            return StateName;
        }

        public void setStateName(String stateName) {
            StateName = stateName;
        }

        public String getCountryName() {
            return CountryName;
        }

        public void setCountryName(String countryName) {
            CountryName = countryName;
        }

        public String getDescription() {
            return Description;
        }

        public void setDescription(String description) {
            Description = description;
        }

        public int getCountryId() {
            return CountryId;
        }

        public void setCountryId(int countryId) {
            CountryId = countryId;
        }

        public String getCreatedAt() {
            return CreatedAt;
        }

        public void setCreatedAt(String createdAt) {
            CreatedAt = createdAt;
        }


    }

}
