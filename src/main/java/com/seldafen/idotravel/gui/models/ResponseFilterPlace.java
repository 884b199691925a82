package com.seldafen.idotravel.gui.models;

/**
 * Adds nothing to BaseResponseHasPaging. It only fixes the item type to PlaceForReview.
 */
public class ResponseFilterPlace extends BaseResponseHasPaging<PlaceForReview> {
}
