/*
 * On each animation frame, copies the animator's current value into the row root view's layout
 * height and lays the view out again.
 */
package vn.wellaren.paymentsdk.ui;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
  final PaymentMethodAdapter.PaymentMethodViewHolder holder;

  HeightUpdateListener(PaymentMethodAdapter.PaymentMethodViewHolder holder) {
    this.holder = holder;
  }

  @Override public void onAnimationUpdate(ValueAnimator animation) {
    // The animator must be built with int values, or this cast fails.
    int val = (Integer) animation.getAnimatedValue();
    ViewGroup.LayoutParams layoutParams = holder.rootView.getLayoutParams();
    layoutParams.height = val;
    holder.rootView.requestLayout();
  }
}
