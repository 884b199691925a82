/*
 * Turns a double amount into display text with grouped thousands and a currency suffix.
 */
package vn.wellaren.paymentsdk.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Formats amounts in Vietnamese dong, e.g. 1500000 as "1,500,000 VND".
 */
public final class CurrencyUtils {

    private CurrencyUtils() {
    }

    public static String format(double amount) {
        // Locale.US fixes the grouping separator as a comma on any device locale; "#,##0" drops
        // decimals with half-even rounding, so 2500.5 gives "2,500 VND".
        return new DecimalFormat("#,##0", DecimalFormatSymbols.getInstance(Locale.US)).format(amount) + " VND";
    }
}
