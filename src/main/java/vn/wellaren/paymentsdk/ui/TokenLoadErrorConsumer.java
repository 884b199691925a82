/*
 * Handles a failed card-list load. It logs the error, switches to the error state, and fills the
 * error view kept in the fragment with a message and a retry button that reloads the list.
 */
package vn.wellaren.paymentsdk.ui;

import android.view.View;
import android.widget.TextView;

import io.reactivex.functions.Consumer;

import vn.wellaren.paymentsdk.R;
import vn.wellaren.paymentsdk.util.Ln;

class TokenLoadErrorConsumer implements Consumer<Throwable> {

    final PaymentTokenFragment fragment;

    TokenLoadErrorConsumer(PaymentTokenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void accept(Throwable throwable) {
        Ln.w(throwable);
        // Error state
        fragment.stateManager.setState(3);
        TextView textView = fragment.loadingView.findViewById(R.id.text);
        textView.setText(fragment.getString(R.string.message_error_payment_tokens));
        View button = fragment.loadingView.findViewById(R.id.action);
        // Each failure sets a new listener, replacing the previous one.
        button.setOnClickListener(new TokenRetryClickListener(this));
    }
}
