/*
 * When run, clicks the row at the stored consumer's position, so that method's row reacts as if
 * the user had tapped it.
 */
package vn.wellaren.paymentsdk.ui;

import android.support.v7.widget.RecyclerView;

class ClickFirstItemRunnable implements Runnable {
  final BanksLoadedConsumer task;

  ClickFirstItemRunnable(BanksLoadedConsumer task) {
    this.task = task;
  }

  @Override public void run() {
    RecyclerView.ViewHolder holder =
        task.owner.recyclerView.findViewHolderForAdapterPosition(task.position);
    holder.itemView.performClick();
  }
}
