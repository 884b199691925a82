package com.seldafen.idotravel.gui.models;

/**
 * Adds nothing to BaseResponseHasPaging. It only fixes the item type to DiscountExchange.
 */
public class ResponseDiscountExchange extends BaseResponseHasPaging<DiscountExchange> {
}
