/*
 * Flattens the itinerary days into one ordered list of items, picks out the items' review
 * attractions as map markers, copies an attraction's fields into a PlaceForReview, and filters
 * campaigns by type. getListAttraction$Review builds on getListTourItineraryDetail, so markers
 * keep the day order and then the item order. The three list methods return a new list and give an
 * empty one for a null input list.
 */
package com.seldafen.idotravel.tools;

import com.seldafen.idotravel.gui.models.BaseMapMarker;
import com.seldafen.idotravel.gui.models.Campaign;
import com.seldafen.idotravel.gui.models.PlaceForReview;
import com.seldafen.idotravel.gui.models.TourItineraryDetail;
import com.seldafen.idotravel.gui.models.TourItineraryInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reshapes server lists for the screens.
 */
public class DataUtils {

    /**
     * All itinerary items of all days, in order.
     */
    public static List<TourItineraryDetail> getListTourItineraryDetail(List<TourItineraryInfo> infos) {
        List<TourItineraryDetail> details = new ArrayList<>();
        if (infos != null) {
            for (TourItineraryInfo info : infos) {
                // A day whose detail list is null is skipped, since addAll would throw on null.
                if (info.getTourItineraryDetails() != null) {
                    details.addAll(info.getTourItineraryDetails());
                }
            }
        }
        return details;
    }

    /**
     * The attractions the itinerary visits, as map markers.
     */
    public static List<BaseMapMarker> getListAttraction$Review(List<TourItineraryInfo> infos) {
        List<BaseMapMarker> attractions = new ArrayList<>();
        for (TourItineraryDetail detail : getListTourItineraryDetail(infos)) {
            // Items without an attraction are skipped, so there can be fewer markers than
            // itinerary items.
            if (detail.getAttraction4Review() != null) {
                attractions.add(detail.getAttraction4Review());
            }
        }
        return attractions;
    }

    /**
     * Copies the ids, name, photo URL and the rating, comment and view counts one by one into a
     * new PlaceForReview.
     */
    public static PlaceForReview convertPlaceForReviewFromAttraction4Review(TourItineraryDetail.Attraction4Review attraction) {
        PlaceForReview place = new PlaceForReview();
        place.setAttractionId(attraction.getAttractionId());
        place.setAttractionTypeId(attraction.getAttractionTypeId());
        place.setName(attraction.getName());
        place.setPhotoUrl(attraction.getPhotoUrl());
        place.setRatingCount(attraction.getRatingCount());
        place.setCommentCount(attraction.getCommentCount());
        place.setViewCount(attraction.getViewCount());
        return place;
    }

    public static List<Campaign> filterListCampaignWithType(int campaignTypeId, List<Campaign> campaigns) {
        List<Campaign> filtered = new ArrayList<>();
        if (campaigns != null) {
            for (Campaign campaign : campaigns) {
                // Matching campaigns keep their original order; with no match the result is empty
                // rather than null.
                if (campaign.getCampaignTypeId() == campaignTypeId) {
                    filtered.add(campaign);
                }
            }
        }
        return filtered;
    }
}
