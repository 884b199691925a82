/*
 * Maps a payment method to a new strategy instance. From outside this package it is the route to
 * the package-private domestic card and e-wallet constructors.
 */
package vn.wellaren.paymentsdk.ui.strategy;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import vn.wellaren.paymentsdk.data.model.Bank;
import vn.wellaren.paymentsdk.data.model.response.PaymentDetail;
import vn.wellaren.paymentsdk.data.model.type.PaymentMethod;

/**
 * Description: Use to get a particular strategy base-on payment method
 */

public final class PaymentStrategyFactory {

    @NonNull
    public static PaymentMethodStrategy create(@NonNull PaymentMethod method,
                                               @NonNull PaymentDetail paymentResponse,
                                               @Nullable Bank bank,
                                               boolean preferredEmbedded) {
        // Bank and embedded preference reach only the domestic card, international card and
        // installment strategies, while pay-at-store and e-wallet get just the response. Any other
        // method value reaches the default branch and gets null. A null method throws
        // NullPointerException at the switch.
        switch (method) {
            case DOMESTIC_CARD:
                return new DomesticCardStrategy(paymentResponse, bank, preferredEmbedded);
            case INTERNATIONAL_CARD:
                return new InternationalCardStrategy(paymentResponse, bank, preferredEmbedded);
            case PAY_AT_STORE:
                return new PayAtStoreStrategy(paymentResponse);
            case E_WALLET:
                return new EWalletStrategy(paymentResponse);
            case INSTALLMENT:
                return new InstallmentStrategy(paymentResponse, bank, preferredEmbedded);
            default:
                return null;
        }
    }
}
