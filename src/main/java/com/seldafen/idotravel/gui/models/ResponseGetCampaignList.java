/*
 * Binds BaseResponseHasPaging to Campaign elements and declares no members of its own.
 */
package com.seldafen.idotravel.gui.models;

public class ResponseGetCampaignList extends BaseResponseHasPaging<Campaign> {
}
