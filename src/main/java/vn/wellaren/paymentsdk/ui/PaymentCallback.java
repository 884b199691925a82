/*
 * Adapts a payment strategy's callbacks for PaymentMethodFragment. Redirect intents are started
 * from the host fragment. Result and external bundles are passed to the host's fragment callback
 * with a screen code, which the activity's onResult turns into the next fragment. Unavailable and
 * internal outcomes are ignored.
 */
package vn.wellaren.paymentsdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import vn.wellaren.paymentsdk.ui.strategy.PaymentMethodStrategy;

class PaymentCallback implements PaymentMethodStrategy.PaymentStrategyCallback {
    final PaymentMethodFragment host;
    final PaymentMethodStrategy strategy;

    PaymentCallback(PaymentMethodFragment host, PaymentMethodStrategy strategy) {
        this.host = host;
        this.strategy = strategy;
    }

    @Override
    public void onUnavailable() {
        // do nothing
    }

    @Override
    public void onRedirect(@NonNull Intent intent) {
        host.startActivity(intent);
    }

    @Override
    public void onInternal(@NonNull Bundle data) {
        // do nothing
    }

    @Override
    public void onResult(@NonNull Bundle data) {
        // Only the pay-at-store strategy reports a result: 5 opens PayAtStoreFragment with it.
        host.callback.onResult(5, data);
    }

    @Override
    public void onExternal(@NonNull Bundle data) {
        // Here the strategy's own code chooses the next screen.
        host.callback.onResult(strategy.getCode(), data);
    }
}
