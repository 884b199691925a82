package com.seldafen.idotravel.gui.activities;

import android.Manifest;

/**
 * Constants shared by the screens: permission groups, listing modes, and the type names and ids
 * the backend uses for commented objects and notifications.
 */
public class Constant {

    public static final String[] PERMISSION_LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    public static final String[] PERMISSION_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] PERMISSION_CAPTURE_CAMERA = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * What a listing screen shows: the plain list, search results or the recommended items.
     */
    public enum ListingMode {
        NORMAL, SEARCH, RECOMMENDED
    }

    /**
     * Object types as the API names them in its paths (comments, likes, reports, shares and
     * statistics).
     */
    public enum ParentType {
        TOUR("tour"), ATTRACTION("attraction"), EVENT("event"), TIP("tip"), COMMENT("comment"), SHARE_APP("app");

        private final String mName;

        ParentType(String name) {
            mName = name;
        }

        public String getName() {
            return mName;
        }
    }

    /**
     * ParentTypeId of a notification: the kind of object a reply notification belongs to.
     */
    public enum ParentTypeId {
        REGISTERED_TOUR(1), PLACE(2), EVENT(3), TIP(4);

        private final int mParentTypeId;

        ParentTypeId(int parentTypeId) {
            mParentTypeId = parentTypeId;
        }

        public int getParentTypeId() {
            return mParentTypeId;
        }
    }

    /**
     * Groups of NotificationTypeId by the screen a tap opens. Type 25 (tour) is handled apart by
     * NotificationFragment.
     */
    public enum NotificationType {
        REGISTERED_TOUR(1, 2, 3), USER_PROFILE(4), VOUCHER(5, 6), NO_DIRECT(7), TOUR_DETAIL(8), REPLY_COMMENT(9);

        private final int[] mTypeIds;

        NotificationType(int... typeIds) {
            mTypeIds = typeIds;
        }

        public boolean isExistedNotificationTypeId(int notificationTypeId) {
            for (int typeId : mTypeIds) {
                if (typeId == notificationTypeId) {
                    return true;
                }
            }
            return false;
        }
    }
}
