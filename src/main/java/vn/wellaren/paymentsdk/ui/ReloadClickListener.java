/*
 * View click handler that calls the owning fragment's showMapScreen on each click.
 */
package vn.wellaren.paymentsdk.ui;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
  final PayAtStoreFragment owner;

  ReloadClickListener(PayAtStoreFragment owner) {
    this.owner = owner;
  }

  @Override public void onClick(View v) {
    owner.showMapScreen();
  }
}
