/*
 * Receives the outcome of a PaymentMethodStrategy dispatched from PaymentTokenFragment and passes
 * it on. A redirect starts the given intent from the fragment. Internal, result and external
 * outcomes go to the fragment's callback with a screen code. An unavailable strategy produces
 * nothing.
 */
package vn.wellaren.paymentsdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import vn.wellaren.paymentsdk.WellarenPaymentSDK;
import vn.wellaren.paymentsdk.data.model.Card;
import vn.wellaren.paymentsdk.data.model.CardDetails;
import vn.wellaren.paymentsdk.data.model.TokenizationInfo;
import vn.wellaren.paymentsdk.ui.strategy.PaymentMethodStrategy;

/**
 * A Callback to handle async data from strategy.
 *
 */

class PaymentRequestCallback implements PaymentMethodStrategy.PaymentStrategyCallback {

    /**
     * The strategy, saved card and CVV are kept from the dispatch so that onInternal can rebuild
     * the card details. The CVV may be null.
     */
    final PaymentTokenFragment fragment;

    final PaymentMethodStrategy request;

    final CardDetails token;

    final CharSequence cvv;

    PaymentRequestCallback(PaymentTokenFragment fragment, PaymentMethodStrategy request, CardDetails token, CharSequence cvv) {
        this.fragment = fragment;
        this.request = request;
        this.token = token;
        this.cvv = cvv;
    }

    /**
     * An unavailable strategy leaves the screen as it is and sends no callback.
     */
    @Override
    public void onUnavailable() {
        // Do nothing here
    }

    @Override
    public void onRedirect(@NonNull Intent intent) {
        fragment.startActivity(intent);
    }

    @Override
    public void onInternal(@NonNull Bundle bundle) {

        // Code 8 (the contact and fee screen) carries card details rebuilt from the token, plus the
        // user id and auth token from the current payment config. The CVV is null when the token
        // needed none.
        fragment.callback.onResult(8,
                request.setDetail(
                        Card.newBuilder()
                                .setCardHolderName(token.getBankHolder())
                                .setCardType(token.getPaymentMethod().getType())
                                .setCardNumber(token.getBankNumber())
                                .setCvv(null != cvv ? cvv.toString() : null)
                                .setBankCode(token.getBankCode())
                                .build()
                ).setPromotion(TokenizationInfo.builder()
                        .setUserId(WellarenPaymentSDK.getInstance().getWellarenMerchant().getPaymentConfig().getUserId())
                        .setAuthToken(WellarenPaymentSDK.getInstance().getWellarenMerchant().getPaymentConfig().getAuthToken())
                        .setPaymentTokenId(token.getPaymentTokenId())
                        .build()).toBundle());
    }

    /**
     * Data supplied by the strategy goes to the same code 8 as onInternal, passed on unchanged.
     */
    @Override
    public void onResult(@NonNull Bundle data) {
        fragment.callback.onResult(8, data);
    }

    /**
     * Here the screen code comes from the strategy rather than being fixed.
     */
    @Override
    public void onExternal(@NonNull Bundle data) {
        fragment.callback.onResult(request.getCode(), data);
    }
}
