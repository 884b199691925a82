/*
 * Error carrying the failed PaymentOption response; it sets no code or text, so its message
 * resolves to the default string.
 */
package vn.wellaren.paymentsdk.data.exception;

import vn.wellaren.paymentsdk.data.model.response.PaymentOption;

public class ResponseFailureException extends WellarenException {

  private final PaymentOption response;

  public ResponseFailureException(final PaymentOption response) {
    this.response = response;
  }

  public PaymentOption getResponse() {
    return response;
  }
}
