/*
 * Holds one TourDetailInfo rather than a page of items; getTourDetail returns null until set.
 */
package com.seldafen.idotravel.gui.models;

public class ResponseGetTourById {
    private TourDetailInfo TourDetail;


    public TourDetailInfo getTourDetail() {
        return TourDetail;
    }

    public void setTourDetail(TourDetailInfo tourDetail) {
        TourDetail = tourDetail;
    }


}
