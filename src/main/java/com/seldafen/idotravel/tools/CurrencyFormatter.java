package com.seldafen.idotravel.tools;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Prices with comma thousands separators, e.g. 5400000 as "5,400,000".
 */
public class CurrencyFormatter {

    public static String convertIntToStringWithComma(long value) {
        return new DecimalFormat("#,##0", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }

    /**
     * Keeps up to two decimals when there are any: 1234.5 gives "1,234.5".
     */
    public static String convertDoubleToStringWithComma(double value) {
        return new DecimalFormat("#,##0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }
}
