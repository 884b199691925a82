/*
 * Error carrying an HTTP-style int response code and its ResponseObject. This response code is
 * stored separately from the base class code, which stays 0, and with no text set the message
 * resolves to the default error string.
 */
package vn.wellaren.paymentsdk.data.exception;

import vn.wellaren.paymentsdk.data.model.response.ResponseObject;

public class ResponseObjectException extends WellarenException {

  private final int responseCode;
  private final ResponseObject response;

  public ResponseObjectException(final int responseCode, final ResponseObject response) {
    this.responseCode = responseCode;
    this.response = response;
  }

  public int getResponseCode() {
    return responseCode;
  }

  public ResponseObject getResponse() {
    return response;
  }
}
