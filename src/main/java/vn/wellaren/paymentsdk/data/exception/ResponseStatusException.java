/*
 * Error carrying the PaymentOption whose status was rejected; with no code or text, its message
 * resolves to the default string.
 */
package vn.wellaren.paymentsdk.data.exception;

import vn.wellaren.paymentsdk.data.model.response.PaymentOption;

public class ResponseStatusException extends WellarenException {

  private final PaymentOption response;

  public ResponseStatusException(final PaymentOption response) {
    this.response = response;
  }

  public PaymentOption getResponse() {
    return response;
  }
}
