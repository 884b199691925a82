/*
 * Binds BaseResponseHasPaging to Country elements and declares no members of its own.
 */
package com.seldafen.idotravel.gui.models;

public class ResponseGetCountry extends BaseResponseHasPaging<Country> {
}
