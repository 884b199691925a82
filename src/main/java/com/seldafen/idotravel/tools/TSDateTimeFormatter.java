package com.seldafen.idotravel.tools;

import java.util.Date;

/**
 * Server date-time parsing for the registered tour screens; the same parsing as DateUtis.
 */
public class TSDateTimeFormatter {

    public static Date convertDateWithGTM(String text) {
        return DateUtis.convertDateWithGTM(text);
    }
}
