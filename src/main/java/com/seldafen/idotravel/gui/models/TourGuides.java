/*
 * Member record for a tour guide: id, first and last name, user name, password, email, photo,
 * status, device token, plus nested membership and guide-type objects. Each value goes through a
 * plain getter and setter with no checks.
 */
package com.seldafen.idotravel.gui.models;

public class TourGuides {
	private long MemberId;
	private String FirstName;
	private String LastName;
	private String UserName;
	private String Password;
	private String Email;
	private String PhotoUrl;
	/**
	 * StatusId is a bare int with no defined set of values in this class.
	 */
	private int StatusId;
	private String DeviceTokenId;
	/**
	 * This field shares its name with its type MemberShipInfo; inside this class a bare
	 * MemberShipInfo in an expression resolves to the field, so static members of that type need a
	 * qualified name here.
	 */
	private MemberShipInfo MemberShipInfo;
	/**
	 * The same field and type name clash as above, here for TourGuideTypeInfo.
	 */
	private TourGuideTypeInfo TourGuideTypeInfo;

	public TourGuideTypeInfo getTourGuideTypeInfo() {
		return TourGuideTypeInfo;
	}

	public void setTourGuideTypeInfo(TourGuideTypeInfo tourGuideTypeInfo) {
		TourGuideTypeInfo = tourGuideTypeInfo;
	}

	public long getMemberId() {
		return MemberId;
	}

	public void setMemberId(long memberId) {
		MemberId = memberId;
	}

	public String getFirstName() {
		return FirstName;
	}

	public void setFirstName(String firstName) {
		FirstName = firstName;
	}

	public String getLastName() {
		return LastName;
	}

	public void setLastName(String lastName) {
		LastName = lastName;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getPassword() {
		return Password;
	}

	public void setPassword(String password) {
		Password = password;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public String getPhotoUrl() {
		return PhotoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		PhotoUrl = photoUrl;
	}

	public int getStatusId() {
		return StatusId;
	}

	public void setStatusId(int statusId) {
		StatusId = statusId;
	}

	public String getDeviceTokenId() {
		return DeviceTokenId;
	}

	public void setDeviceTokenId(String deviceTokenId) {
		DeviceTokenId = deviceTokenId;
	}


	public MemberShipInfo getMemberShipInfo() {
		return MemberShipInfo;
	}

	public void setMemberShipInfo(MemberShipInfo memberShipInfo) {
		MemberShipInfo = memberShipInfo;
	}

}
