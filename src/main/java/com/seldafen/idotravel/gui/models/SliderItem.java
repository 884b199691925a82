package com.seldafen.idotravel.gui.models;

// Model for a slider item with an image, an icon and a text
public class SliderItem {
	private int mIconId;
	private int mImageId;
	private String mText;

	/**
	 * The image id comes before the icon id, the reverse of the field order. There are no setters,
	 * so the values are fixed once built.
	 */
	public SliderItem(int imageId, int iconId, String text) {
		super();
		this.mIconId = iconId;
		this.mImageId = imageId;
		this.mText = text;
	}

	public int getImageId() {
		return mImageId;
	}


	public int getIconId() {
		return mIconId;
	}
	public String getText() {
		return mText;
	}
}
