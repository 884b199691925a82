/*
 * Id and name pair for a guide type, held by TourGuides; the two fields are 0 and null until set.
 */
package com.seldafen.idotravel.gui.models;

public class TourGuideTypeInfo {
	private int TourGuideTypeId;
	private String Name;

	public int getTourGuideTypeId() {
		return TourGuideTypeId;
	}

	public void setTourGuideTypeId(int tourGuideTypeId) {
		TourGuideTypeId = tourGuideTypeId;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

}
