/*
 * Names four HTTP verbs; HttpRequest's own HTTP_METHOD covers only GET and POST.
 */
package com.seldafen.idotravel.data;

import java.io.Serializable;

public enum HttpRequestType implements Serializable {
	GET, POST, PUT, DELETE
}
