/*
 * Binds BaseResponseHasPaging to TourInfo elements and declares no members of its own.
 */
package com.seldafen.idotravel.gui.models;

public class ResponseFilterTour extends BaseResponseHasPaging<TourInfo> {
}
