/*
 * Signals a pending approval, passing code 10241 and its message resource.
 */
package vn.wellaren.paymentsdk.data.exception;

import vn.wellaren.paymentsdk.R;

public class PendingApprovalException extends WellarenException {

  public PendingApprovalException() {
    super(10241, R.string.message_error_pending_approval);
  }
}
