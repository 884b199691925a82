/*
 * Binds BaseResponseHasPaging to TourInfo elements, like ResponseFilterTour, and declares no
 * members of its own.
 */
package com.seldafen.idotravel.gui.models;

public class ResponseRegisteredTour extends BaseResponseHasPaging<TourInfo> {
}
