package vn.wellaren.paymentsdk.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shows a date with its time in the gateway's day-first form, e.g. "31/12/2026 23:59".
 */
public final class DateFormatter {

    private DateFormatter() {
    }

    public static String formatDate(Date date) {
        return date == null ? "" : new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US).format(date);
    }
}
