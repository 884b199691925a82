/*
 * Lists the request body encodings a task can declare: form, JSON or plain text.
 */
package com.seldafen.idotravel.data;

public enum HttpContentType {
   APP_FORM,
   JSON,
   PLAIN_TEXT
}
