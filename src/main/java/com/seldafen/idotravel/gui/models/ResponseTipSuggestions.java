/*
 * Binds the paging base to plain String elements and adds no members.
 */
package com.seldafen.idotravel.gui.models;

public class ResponseTipSuggestions extends BaseResponseHasPaging<String> {
}
