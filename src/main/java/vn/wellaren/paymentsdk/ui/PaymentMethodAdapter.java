/*
 * Shows payment methods as RecyclerView rows, each with an icon, a title and a collapsible
 * three-column grid of that method's banks. The adapter keeps its own list, which
 * setPaymentMethods replaces and updateBanks edits in place. Each view holder keeps its bound
 * PaymentMethod, its expanded flag and a cached collapsed height. Row clicks and bank clicks go
 * through listener objects that hold the holder and the shared OnPaymentMethodActionListener.
 * toggleBankList measures the grid and animates the row height between its collapsed and expanded
 * sizes.
 */
package vn.wellaren.paymentsdk.ui;

import android.animation.ValueAnimator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import vn.wellaren.paymentsdk.R;
import vn.wellaren.paymentsdk.data.model.Bank;
import vn.wellaren.paymentsdk.data.model.type.PaymentMethod;

public class PaymentMethodAdapter extends RecyclerView.Adapter<PaymentMethodAdapter.PaymentMethodViewHolder> {

    public interface OnPaymentMethodActionListener {
        void onBankSelected(@NonNull PaymentMethod paymentMethod, int position, @Nullable Bank bank);
        void onBankDeselected(@NonNull PaymentMethod paymentMethod, int position, @Nullable Bank bank);
    }

    @NonNull
    private final OnPaymentMethodActionListener listener;
    /**
     * The adapter's own list. setPaymentMethods copies the caller's items into it, so later
     * structural changes to the caller's list do not show until the next call.
     */
    @NonNull private final List<PaymentMethod> paymentMethods;

    PaymentMethodAdapter(@NonNull final OnPaymentMethodActionListener listener) {
        this.listener = listener;
        paymentMethods = new ArrayList<>();
    }

    void setPaymentMethods(@NonNull final List<PaymentMethod> paymentMethods) {
        this.paymentMethods.clear();
        this.paymentMethods.addAll(paymentMethods);
        // Every row is redrawn after a replacement.
        notifyDataSetChanged();
    }

    void updateBanks(final PaymentMethod paymentMethod,
                     int position,
                     final List<Bank> banks) {
        // indexOf uses equals, so the method must already be in the list; otherwise set receives
        // -1 and throws IndexOutOfBoundsException. Only the passed position is redrawn, so it
        // should be that item's position.
        paymentMethod.setBanks(banks);
        paymentMethods.set(paymentMethods.indexOf(paymentMethod), paymentMethod);
        notifyItemChanged(position);
    }

    @Override
    public void onBindViewHolder(@NonNull final PaymentMethodViewHolder holder, final int position) {
        holder.bind(paymentMethods.get(position));
    }

    @Override
    public int getItemCount() {
        return paymentMethods.size();
    }

    @Override
    @NonNull public PaymentMethodViewHolder onCreateViewHolder(@NonNull final ViewGroup parent,
                                                               final int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View itemView = inflater.inflate(R.layout.item_payment_method, parent, false);

        // Every holder gets the same action listener.
        return new PaymentMethodViewHolder(itemView, listener);
    }

    static class PaymentMethodViewHolder extends RecyclerView.ViewHolder {

        final AppCompatImageView iconView;
        final AppCompatTextView titleView;
        final LinearLayout bankListContainer;
        final RecyclerView bankList;

        View rootView;
        PaymentMethod paymentMethod;
        private BankListAdapter bankAdapter;

        /**
         * Starts false. bind does not reset it, so a recycled holder keeps the state it had.
         */
        private boolean expanded = false;

        /**
         * Zero means the height is not captured yet. It is read from the row on the first toggle
         * and reused after that.
         */
        private int collapsedHeight = 0;

        // Expands or collapses the bank grid by animating the item height
        void toggleBankList() {
            // If the row reports a height of 0 at that moment, the capture is tried again on the
            // next toggle.
            if (collapsedHeight == 0) {
                collapsedHeight = rootView.getHeight();
            }

            // An exact width with an unspecified height makes the grid report the full height of
            // all its rows.
            final int widthSpec =
                    View.MeasureSpec.makeMeasureSpec(bankListContainer.getWidth(), View.MeasureSpec.EXACTLY);
            final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

            bankList.measure(widthSpec, heightSpec);
            final int bankListHeight = bankList.getMeasuredHeight();

            final ValueAnimator expandAnimator;

            if (!expanded) {
                bankListContainer.setVisibility(View.VISIBLE);
                bankListContainer.setEnabled(true);
                expanded = true;
                // Expands to the collapsed height plus a quarter of it plus the grid height. For
                // example, collapsed 150 and grid 300 give 150 + 37 + 300 = 487, since the integer
                // division rounds 37.5 down.
                expandAnimator = ValueAnimator.ofInt(collapsedHeight,
                        collapsedHeight + collapsedHeight / 4 + bankListHeight);
            } else {
                expanded = false;
                // Collapsing runs the same range in reverse, using a freshly measured grid height.
                expandAnimator = ValueAnimator.ofInt(collapsedHeight + collapsedHeight / 4 + bankListHeight,
                        collapsedHeight);
                // A 20 ms fade on the container runs alongside the 200 ms height animation. Its
                // listener holds this holder.
                final AlphaAnimation animation = new AlphaAnimation(1f, 0f);
                animation.setDuration(20);
                animation.setAnimationListener(new HideAfterAnimationListener(this));
                bankListContainer.startAnimation(animation);
            }
            // Each animation frame reaches HeightUpdateListener, which holds this holder.
            expandAnimator.setDuration(200);
            expandAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            expandAnimator.addUpdateListener(new HeightUpdateListener(this));
            expandAnimator.start();
        }

        PaymentMethodViewHolder(final View view,
                                final OnPaymentMethodActionListener actionListener) {
            super(view);
            iconView = view.findViewById(R.id.icon);
            titleView = view.findViewById(R.id.text);
            bankListContainer = view.findViewById(R.id.layout_py_bank_list);
            bankList = view.findViewById(R.id.list);
            bankAdapter = new BankListAdapter(new PaymentMethodBankClickListener(
                    PaymentMethodViewHolder.this, actionListener));

            // Banks are laid out three per row.
            bankList.setLayoutManager(new GridLayoutManager(view.getContext(), 3));
            bankList.setAdapter(bankAdapter);

            view.setOnClickListener(new ItemClickListener(
                    PaymentMethodViewHolder.this, actionListener));
            // expanded is always false in a new holder, so the grid starts hidden and disabled
            // until the first toggle.
            if (!expanded) {
                bankListContainer.setVisibility(View.GONE);
                bankListContainer.setEnabled(false);
            }
        }

        /**
         * The grid shows this method's banks, none when it has none, even in a recycled holder.
         */
        void bind(final PaymentMethod paymentMethod) {
            this.paymentMethod = paymentMethod;

            iconView.setImageDrawable(VectorDrawableCompat.create(iconView.getResources(),
                    paymentMethod.getDrawableResId(),
                    iconView.getContext().getTheme()));
            titleView.setText(paymentMethod.getStringResId());
            bankAdapter.setBanks(paymentMethod.getBanks());
        }
    }
}
