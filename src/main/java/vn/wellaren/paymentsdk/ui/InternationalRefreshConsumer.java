/*
 * Ignores the emitted string, so every emission just makes the international-card fragment
 * re-evaluate its continue button.
 */
package vn.wellaren.paymentsdk.ui;

import io.reactivex.functions.Consumer;

class InternationalRefreshConsumer implements Consumer<String> {
    final InternationalCardFragment fragment;

    InternationalRefreshConsumer(InternationalCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void accept(String s) {
        this.fragment.updateContinueButton();
    }
}
