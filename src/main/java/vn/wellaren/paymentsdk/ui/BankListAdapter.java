/*
 * Shows bank logos in a RecyclerView and reports taps on them. Each holder keeps its bound bank,
 * and the click listener reads that bank at click time, so a recycled row reports the bank it now
 * shows. Binding cancels any logo load still running for the holder's previous bank, then starts a
 * new one. The load's consumers either set the bitmap or log the error and leave the icon empty.
 */
package vn.wellaren.paymentsdk.ui;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import vn.wellaren.paymentsdk.WellarenPaymentSDK;
import vn.wellaren.paymentsdk.R;
import vn.wellaren.paymentsdk.data.model.Bank;
import vn.wellaren.paymentsdk.util.RxUtils;

import io.reactivex.disposables.Disposable;

/**
 * An adapter to handle banks list.
 *
 */

public class BankListAdapter extends RecyclerView.Adapter<BankListAdapter.BankViewHolder> {

    /**
     * Owned by the adapter. setBanks replaces its contents, so later edits to the caller's list do
     * not show until setBanks is called again.
     */
    private final List<Bank> banks;

    @Nullable
    private final OnBankClickListener listener;

    BankListAdapter(@Nullable OnBankClickListener listener) {
        this.listener = listener;
        this.banks = new ArrayList<>();
    }

    public void setBanks(List<Bank> banks) {
        this.banks.clear();
        this.banks.addAll(banks);
        // A full refresh rebinds every visible row, and each rebind restarts that row's logo load.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull BankViewHolder holder, int position) {
        holder.bind(this.banks.get(position));
    }

    @Override
    public int getItemCount() {
        return this.banks.size();
    }

    @NonNull
    @Override
    public BankViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_bank, parent, false);
        // Every holder the adapter creates shares the same listener instance, which may be null.
        return new BankViewHolder(view, listener);
    }

    static class BankViewHolder extends RecyclerView.ViewHolder {

        final AppCompatImageView icon;

        /**
         * Null only until the first bind, and replaced on every bind after that.
         */
        Bank bank;

        @Nullable
        Disposable logoLoad;

        BankViewHolder(View view, OnBankClickListener listener) {
            super(view);
            icon = view.findViewById(R.id.icon);
            view.setOnClickListener(new BankItemClickListener(this, listener));
        }

        /**
         * The returned Disposable is kept so the load is cancelled when the holder is rebound.
         */
        @SuppressLint("CheckResult")
        void bind(Bank bank) {
            this.bank = bank;
            if (logoLoad != null) {
                logoLoad.dispose();
                logoLoad = null;
            }
            // Clearing the icon first keeps a recycled row from showing the previous bank's logo
            // while the new one loads.
            icon.setImageDrawable(null);
            // With no logo URL the icon stays empty.
            if (null != bank && !TextUtils.isEmpty(bank.getLogoUrl())) {
                logoLoad = WellarenPaymentSDK.getInstance()
                        .getImageService()
                        .loadImage(bank.getLogoUrl())
                        .compose(RxUtils.INSTANCE.applyObservableIoTransformer())
                        .subscribe(new LogoLoadConsumer(this, bank), new LogoErrorConsumer(this));
            }
        }
    }

    /**
     * A listener to handle selected bank event.
     */
    public interface OnBankClickListener {
        void onBankClick(Bank bank);
    }
}
