/*
 * Click handler that calls the web activity's onBackPressed, so the on-screen back control acts
 * like the system back key.
 */
package vn.wellaren.paymentsdk.ui;

import android.view.View;

class WebBackClickListener implements View.OnClickListener {
    final WellarenWebActivity activity;

    WebBackClickListener(WellarenWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.onBackPressed();
    }
}
