package com.seldafen.idotravel.gui.models;

/**
 * Adds nothing to BaseResponseHasPaging. It only fixes the item type to Discount.
 */
public class ResponseDiscount extends BaseResponseHasPaging<Discount> {
}
