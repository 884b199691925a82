/*
 * Binds BaseResponseHasPaging to TravelAgentInfos elements and declares no members of its own.
 */
package com.seldafen.idotravel.gui.models;

public class ResponseFilterTravelAgent extends BaseResponseHasPaging<TravelAgentInfos> {
}
