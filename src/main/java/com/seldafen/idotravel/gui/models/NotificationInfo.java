/*
 * Represents one notification parsed by Gson, with a nested AvatarObject that tells whom to show
 * beside it. Besides its own id and type id, it carries a separate ParentId and ParentTypeId pair.
 * Only the read flag can change after parsing, so marking a row read changes this one field and
 * nothing else.
 */
package com.seldafen.idotravel.gui.models;

import com.google.gson.annotations.SerializedName;

/**
 * A notification of the signed-in member. IsRead is flipped locally when the row is tapped.
 */
public class NotificationInfo {
    @SerializedName("NotificationId")
    private long mNotificationId;
    @SerializedName("NotificationTypeId")
    private int mNotificationTypeId;
    @SerializedName("ParentId")
    private long mParentId;
    @SerializedName("ParentTypeId")
    private int mParentTypeId;
    @SerializedName("IsRegisteredTour")
    private boolean mIsRegisteredTour;
    @SerializedName("IsRead")
    private boolean mIsRead;
    @SerializedName("Description")
    private String mDescription;
    @SerializedName("CreatedDate")
    private String mCreatedDate;
    /**
     * Null when the JSON has no AvatarObject, so check it before reading the avatar or the short
     * name.
     */
    @SerializedName("AvatarObject")
    private AvatarObject mAvatarObject;

    public long getNotificationId() {
        return mNotificationId;
    }

    public int getNotificationTypeId() {
        return mNotificationTypeId;
    }

    public long getParentId() {
        return mParentId;
    }

    public int getParentTypeId() {
        return mParentTypeId;
    }

    public boolean isRegisteredTour() {
        return mIsRegisteredTour;
    }

    /**
     * Reads false when IsRead is absent from the JSON, so such a notification counts as unread.
     */
    public boolean getIsRead() {
        return mIsRead;
    }

    public void setIsRead(boolean isRead) {
        mIsRead = isRead;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getCreatedDate() {
        return mCreatedDate;
    }

    public AvatarObject getAvatarObject() {
        return mAvatarObject;
    }

    /**
     * Who the notification shows as its avatar: a travel agent id (0 = none), its logo and short name.
     */
    public static class AvatarObject {
        /**
         * Kept as an int, while the notification's own ids are longs.
         */
        @SerializedName("AvatarObjectId")
        private int mAvatarObjectId;
        @SerializedName("Avatar")
        private String mAvatar;
        @SerializedName("ShortName")
        private String mShortName;

        public int getAvatarObjectId() {
            return mAvatarObjectId;
        }

        public String getAvatar() {
            return mAvatar;
        }

        public String getShortName() {
            return mShortName;
        }
    }
}
