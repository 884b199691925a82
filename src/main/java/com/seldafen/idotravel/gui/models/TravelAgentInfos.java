/*
 * Pairs a travel agent id with a display name.
 */
package com.seldafen.idotravel.gui.models;

public class TravelAgentInfos {

    private int TravelAgentId;


    private String Name;

    public int getTravelAgentId() {
        return TravelAgentId;
    }

    public void setTravelAgentId(int travelAgentId) {
        TravelAgentId = travelAgentId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    /**
     * This is the only constructor and it needs both values, so no no-argument constructor exists.
     */
    public TravelAgentInfos(int travelAgentId, String name) {
        TravelAgentId = travelAgentId;
        Name = name;
    }

}
