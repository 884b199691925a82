package android.support.v7.widget;

import android.view.View;

/**
 * A ViewHolder that hears when it is bound and unbound. It sits in RecyclerView's package so that
 * it can hook the package-private reset RecyclerView runs when it recycles a holder.
 */
public abstract class BindAwareViewHolder extends RecyclerView.ViewHolder {

    public BindAwareViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Subclasses call this once they hold their item, and start their work in the override.
     */
    protected void onBind() {
    }

    /**
     * Runs when a bound holder is recycled: release what onBind started.
     */
    protected void onUnbind() {
    }

    @Override
    void resetInternal() {
        final boolean wasBound = isBound();
        super.resetInternal();
        if (wasBound) {
            onUnbind();
        }
    }
}
