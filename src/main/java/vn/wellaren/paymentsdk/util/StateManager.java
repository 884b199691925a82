package vn.wellaren.paymentsdk.util;

import android.view.View;

import vn.wellaren.paymentsdk.ui.PaymentTokenAdapter;

/**
 * The state wrapper of the saved card list.
 */
public class StateManager extends StateAdapter {

    public StateManager(PaymentTokenAdapter adapter, View loadingView, View emptyView, View errorView) {
        super(adapter, loadingView, emptyView, errorView);
    }
}
