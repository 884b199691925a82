/*
 * Finishes a hide animation on a row's bank list: when the animation ends, the container is made
 * invisible and disabled, and start and repeat need no handling.
 */
package vn.wellaren.paymentsdk.ui;

import android.view.View;
import android.view.animation.Animation;

class HideAfterAnimationListener implements Animation.AnimationListener {
  final PaymentMethodAdapter.PaymentMethodViewHolder holder;

  HideAfterAnimationListener(PaymentMethodAdapter.PaymentMethodViewHolder holder) {
    this.holder = holder;
  }

  @Override public void onAnimationStart(Animation animation) {

  }

  @Override public void onAnimationEnd(Animation animation) {
    // INVISIBLE keeps the container's space in the layout, unlike GONE.
    holder.bankListContainer.setVisibility(View.INVISIBLE);
    holder.bankListContainer.setEnabled(false);
  }

  @Override public void onAnimationRepeat(Animation animation) {

  }
}
