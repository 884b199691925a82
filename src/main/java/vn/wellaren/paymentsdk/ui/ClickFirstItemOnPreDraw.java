/*
 * Clicks the row at adapter position 0 just before the list is next drawn, then unregisters itself
 * so the click happens only once.
 */
package vn.wellaren.paymentsdk.ui;

import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

class ClickFirstItemOnPreDraw implements ViewTreeObserver.OnPreDrawListener {
  final PaymentMethodsConsumer owner;

  ClickFirstItemOnPreDraw(PaymentMethodsConsumer owner) {
    this.owner = owner;
  }

  @Override public boolean onPreDraw() {
    RecyclerView.ViewHolder holder =
        owner.owner.recyclerView.findViewHolderForAdapterPosition(0);
    holder.itemView.performClick();
    owner.owner.recyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
    // Returning true lets the pending draw go ahead.
    return true;
  }
}
