/*
 * Lets a view click act like the back key by calling the activity's onBackPressed.
 */
package vn.wellaren.paymentsdk.ui;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final WellarenPaymentSdkActivity activity;

    BackClickListener(WellarenPaymentSdkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
