/*
 * Binds BaseResponseHasPaging to CurrencyCountry elements and declares no members of its own.
 */
package com.seldafen.idotravel.gui.models;

public class ResponseGetCurrencyCountry extends BaseResponseHasPaging<CurrencyCountry> {
}
