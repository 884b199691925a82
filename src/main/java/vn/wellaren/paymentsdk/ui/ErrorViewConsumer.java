/*
 * Shows the fragment's error state when loading fails: it logs the error, switches the state
 * adapter, fills in the error text and wires the action button to retry.
 */
package vn.wellaren.paymentsdk.ui;

import android.widget.TextView;

import io.reactivex.functions.Consumer;

import vn.wellaren.paymentsdk.R;
import vn.wellaren.paymentsdk.data.exception.WellarenException;
import vn.wellaren.paymentsdk.util.Ln;

class ErrorViewConsumer implements Consumer<Throwable> {
  final PaymentMethodFragment owner;

  ErrorViewConsumer(PaymentMethodFragment owner) {

    this.owner = owner;
  }

  @Override public void accept(Throwable throwable) throws Exception {

    Ln.w(throwable);
    owner.stateAdapter.show(3);

    String text;
    // A WellarenException message needs the activity as context; with no activity, or for other
    // errors, the default text is used.
    if (owner.getActivity() != null && throwable instanceof WellarenException) {
      WellarenException wellarenException = (WellarenException) throwable;
      text = wellarenException.getMessage(owner.getActivity());
    } else {
      text = owner.getString(R.string.message_error_default);
    }

    ((TextView) owner.errorView.findViewById(R.id.text)).setText(text);
    // A new RetryClickListener is set on every error and replaces the previous one; clicking it
    // calls loadPaymentMethods again.
    owner.errorView.findViewById(R.id.action).setOnClickListener(new RetryClickListener(this));
  }
}
