package com.seldafen.idotravel.tools;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.widget.EditText;

import com.google.android.gms.maps.model.LatLng;
import com.seldafen.idotravel.gui.activities.MainApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Locale;

public class CommonUtils {

    /**
     * URL-encodes a query value as UTF-8; null becomes "".
     */
    public static String encodeParam(String value) {
        try {
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Counts as 999, 1.2K, 3.4M.
     */
    public static String formatNumberWithK(long number) {
        if (number < 1000) {
            return String.valueOf(number);
        }
        boolean millions = number >= 1000000;
        String text = formatFloatWith1Decimal(number / (millions ? 1000000d : 1000d));
        return (text.endsWith(".0") ? text.substring(0, text.length() - 2) : text) + (millions ? "M" : "K");
    }

    public static String formatFloatWith1Decimal(double value) {
        return String.format(Locale.US, "%.1f", value);
    }

    /**
     * The initials shown in place of a missing avatar: first letters of first and last name.
     */
    public static String getRepresentWordOfUser(String firstName, String lastName) {
        return (initial(firstName) + initial(lastName)).toUpperCase(Locale.getDefault());
    }

    /**
     * The initials of an agent's short name: first letters of its first two words.
     */
    public static String getRepresentWordOfAgent(String shortName) {
        String[] words = shortName == null ? new String[0] : shortName.trim().split("\\s+");
        return (initial(words.length > 0 ? words[0] : null) + initial(words.length > 1 ? words[1] : null))
                .toUpperCase(Locale.getDefault());
    }

    private static String initial(String word) {
        return word == null || word.trim().isEmpty() ? "" : word.trim().substring(0, 1);
    }

    /**
     * "5 minutes ago" style text for a server date-time; empty when it does not parse.
     */
    public static String getTimeAgo(String dateTime) {
        Date date = DateUtis.convertDateWithGTM(dateTime);
        return date == null ? "" : DateUtils.getRelativeTimeSpanString(date.getTime(),
                System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /**
     * The device's Android id, sent as DeviceCode.
     */
    public static String getDeviceUID() {
        String id = Settings.Secure.getString(MainApplication.getMainApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * Opens the dialer with the number filled in.
     */
    public static void makeCall(Context context, String phoneNumber) {
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /**
     * Opens a mail app with the message; addresses and attachment may be null. Throws when the
     * attachment cannot be read.
     */
    public static void composeEmail(Context context, String[] addresses, File attachment, String subject, String text)
            throws FileNotFoundException {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("message/rfc822")
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .putExtra(Intent.EXTRA_TEXT, text);
        if (addresses != null) {
            intent.putExtra(Intent.EXTRA_EMAIL, addresses);
        }
        if (attachment != null) {
            if (!attachment.canRead()) {
                throw new FileNotFoundException(attachment.getPath());
            }
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(attachment));
        }
        context.startActivity(Intent.createChooser(intent, subject));
    }

    /**
     * Opens directions from start to end in the maps app or the browser.
     */
    public static void openGoogleMapWithDirection(Context context, LatLng start, LatLng end) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://maps.google.com/maps?saddr="
                + start.latitude + "," + start.longitude + "&daddr=" + end.latitude + "," + end.longitude)));
    }

    /**
     * Marks an input: sets its background, hint colour and hint.
     */
    public static void showError(EditText editText, int backgroundRes, int hintColor, String hint) {
        editText.setBackgroundResource(backgroundRes);
        editText.setHintTextColor(hintColor);
        editText.setHint(hint);
    }
}
