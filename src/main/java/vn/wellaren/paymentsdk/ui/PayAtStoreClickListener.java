/*
 * Close click on the pay-at-store screen, which reports the result to the SDK through
 * finishWithResult.
 */
package vn.wellaren.paymentsdk.ui;

import android.view.View;

class PayAtStoreClickListener implements View.OnClickListener {

    final PayAtStoreFragment fragment;

    PayAtStoreClickListener(PayAtStoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.finishWithResult();

    }
}
