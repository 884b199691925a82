/*
 * Binds BaseResponseHasPaging to NotificationInfo elements and declares no members of its own.
 */
package com.seldafen.idotravel.gui.models;

public class ResponseGetNotificationList extends BaseResponseHasPaging<NotificationInfo> {
}
