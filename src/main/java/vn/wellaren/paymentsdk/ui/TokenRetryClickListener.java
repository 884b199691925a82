/*
 * On a retry click, reaches the token fragment through the error consumer it holds and reloads the
 * card list.
 */
package vn.wellaren.paymentsdk.ui;

import android.view.View;

class TokenRetryClickListener implements View.OnClickListener {

    final TokenLoadErrorConsumer fragment;

    TokenRetryClickListener(TokenLoadErrorConsumer fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.fragment.loadTokens();
    }
}
