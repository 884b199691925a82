/*
 * Maps each supported file kind to an id, a MIME type string and a file extension.
 */
package com.seldafen.idotravel.data.models;

public enum MimeType {

    PDF(0, "application/pdf", "pdf"),
    DOC(1, "application/msword", "doc"),
    DOCX(2, "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "docx"),
    PNG(3, "image/png", "png"),
    JPG(4, "image/jpg", "jpg"),
    JPEG(5, "image/jpeg", "jpeg");

    private int mId;
    private String mimeType;
    private String ext;

    /**
     * Ids 0 to 5 follow declaration order, matching ordinal(), but are stored separately.
     */
    MimeType(int _id, String _mimeType, String _ext) {
        this.mId = _id;
        this.mimeType = _mimeType;
        this.ext = _ext;
    }

    public String getMineType() {
        return mimeType;
    }
    /**
     * Enum constants are single shared instances, so this setter and setExt change the value for
     * every user of that constant in the process.
     */
    public void setMimeType(String value) {
        mimeType = value;
    }

    public int getValue() {
        return mId;
    }

    public String getExt() {
        return ext;
    }
    public void setExt(String value) {
        ext = value;
    }
}
