/*
 * Error carrying the PaymentOption that caused it; with no text set, its message resolves to the
 * default string.
 */
package vn.wellaren.paymentsdk.data.exception;

import vn.wellaren.paymentsdk.data.model.response.PaymentOption;

public class ResponseErrorException extends WellarenException {

  private final PaymentOption response;

  public ResponseErrorException(final PaymentOption response) {
    this.response = response;
  }

  public PaymentOption getResponse() {
    return response;
  }
}
