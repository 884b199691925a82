/*
 * Receives the saved cards loaded for PaymentTokenFragment. An empty list switches to the empty
 * state; otherwise the content state is shown and the adapter is given the cards.
 */
package vn.wellaren.paymentsdk.ui;

import io.reactivex.functions.Consumer;

import java.util.List;

import vn.wellaren.paymentsdk.data.model.CardDetails;

class BanksLoadConsumer implements Consumer<List<CardDetails>> {

    final PaymentTokenFragment fragment;

    BanksLoadConsumer(PaymentTokenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void accept(List<CardDetails> tokens) throws Exception {
        if (tokens.isEmpty()) {
            // Empty state
            fragment.stateManager.setState(2);
        } else {
            // Content state
            fragment.stateManager.setState(0);
            fragment.adapter.setItems(tokens);
        }
    }
}
