package com.seldafen.idotravel.gui.models;

/**
 * Adds nothing to BaseResponseHasPaging. It only fixes the item type to AttractionSuggestions.
 */
public class ResponseAttractionSuggestions extends BaseResponseHasPaging<AttractionSuggestions> {
}
