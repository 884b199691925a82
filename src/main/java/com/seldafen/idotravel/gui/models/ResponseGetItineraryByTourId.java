/*
 * Binds BaseResponseHasPaging to TourItineraryInfo elements and declares no members of its own.
 */
package com.seldafen.idotravel.gui.models;

public class ResponseGetItineraryByTourId extends BaseResponseHasPaging<TourItineraryInfo> {
}
