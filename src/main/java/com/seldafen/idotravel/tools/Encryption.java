package com.seldafen.idotravel.tools;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Encodes text into a form safe for keys, such as the response cache keys built from URLs.
 */
public class Encryption {

    public static String encodeBase64(String text) {
        return Base64.encodeToString(String.valueOf(text).getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}
