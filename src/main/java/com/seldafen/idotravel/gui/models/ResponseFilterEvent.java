package com.seldafen.idotravel.gui.models;

/**
 * Adds nothing to BaseResponseHasPaging. It only fixes the item type to Event4Reviews.
 */
public class ResponseFilterEvent extends BaseResponseHasPaging<Event4Reviews> {
}
