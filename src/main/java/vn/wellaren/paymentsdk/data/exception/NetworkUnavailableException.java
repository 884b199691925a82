/*
 * Signals that the network is unavailable, passing only a message resource.
 */
package vn.wellaren.paymentsdk.data.exception;

import vn.wellaren.paymentsdk.R;

public class NetworkUnavailableException extends WellarenException {

  public NetworkUnavailableException() {
    super(R.string.message_error_network_unavailable);
  }
}
