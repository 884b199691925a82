/*
 * Routes the outcomes of a payment method strategy inside the SDK activity. External card entry
 * opens the matching card fragment, a redirect launches another activity and finishes this one, a
 * result shows the pay-at-store screen, and unavailability returns to the payment method list. The
 * external and redirect paths run only when the activity's installment validation accepts the
 * method.
 */
package vn.wellaren.paymentsdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import vn.wellaren.paymentsdk.data.model.type.PaymentMethod;
import vn.wellaren.paymentsdk.ui.base.BaseFragment;
import vn.wellaren.paymentsdk.ui.strategy.PaymentMethodStrategy;

class MethodStrategyListener implements PaymentMethodStrategy.PaymentStrategyCallback {
    final WellarenPaymentSdkActivity activity;
    final PaymentMethod method;

    MethodStrategyListener(WellarenPaymentSdkActivity activity, PaymentMethod method) {
        this.activity = activity;
        this.method = method;
    }

    /**
     * Internal outcomes leave the activity unchanged.
     */
    @Override
    public void onInternal(@NonNull Bundle bundle) {
    }

    @Override
    public void onExternal(@NonNull Bundle args) {
        if (this.activity.validateInstallment(this.method)) {
            // The flag is written before the fragment is built so whichever card fragment is
            // chosen receives it in its arguments.
            args.putBoolean("has_bank_code", true);
            BaseFragment fragment = null;
            PaymentMethod selectedMethod = this.method;
            if (selectedMethod == PaymentMethod.DOMESTIC_CARD) {
                fragment = DomesticCardFragment.newInstance(args);
            } else if (selectedMethod == PaymentMethod.INTERNATIONAL_CARD) {
                fragment = InternationalCardFragment.newInstance(args);
            } else if (selectedMethod == PaymentMethod.INSTALLMENT) {
                fragment = InstallmentCardFragment.newInstance(args);
            }

            // Methods other than the three card types leave fragment null, so nothing is shown and
            // the flag set above has no visible effect.
            if (fragment != null) {
                activity.showFragment(fragment, false);
            }
        }
    }

    /* Starts the given intent and closes this activity */
    @Override
    public void onRedirect(@NonNull Intent intent) {
        // When validation rejects the method, the intent is not started and the activity stays
        // open.
        if (this.activity.validateInstallment(this.method)) {
            this.activity.startActivity(intent);
            this.activity.finish();
        }
    }

    @Override
    public void onResult(@NonNull Bundle args) {
        PayAtStoreFragment fragment = PayAtStoreFragment.newInstance(args);
        this.activity.showFragment(fragment, false);
    }

    @Override
    public void onUnavailable() {
        // Rebuilds the method list from the activity's launch extras rather than from the
        // strategy's bundle.
        PaymentMethodFragment fragment = PaymentMethodFragment.newInstance(this.activity.getIntent().getExtras());
        this.activity.showFragment(fragment, false);
    }
}
