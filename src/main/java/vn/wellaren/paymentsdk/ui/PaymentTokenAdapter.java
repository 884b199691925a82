/*
 * RecyclerView adapter for saved cards. It keeps its own token list, which setItems replaces
 * wholesale and removeItem shrinks, and it inflates one row per token. Each view holder shows the
 * card number and holder name and loads the bank logo through the SDK image service. Clicks and
 * long presses go to the optional action listener through separate listener objects, and onUnbind
 * disposes the logo request started by the last bind.
 */
package vn.wellaren.paymentsdk.ui;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.BindAwareViewHolder;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import vn.wellaren.paymentsdk.WellarenPaymentSDK;
import vn.wellaren.paymentsdk.R;
import vn.wellaren.paymentsdk.data.model.CardDetails;
import vn.wellaren.paymentsdk.util.RxUtils;

public class PaymentTokenAdapter extends RecyclerView.Adapter<PaymentTokenAdapter.TokenViewHolder> {
  /**
   * setItems copies the given items into this list instead of keeping the caller's list.
   */
  @NonNull private final List<CardDetails> tokens;
  @Nullable private final OnTokenActionListener listener;

  protected PaymentTokenAdapter(@Nullable OnTokenActionListener listener) {
    this.listener = listener;
    tokens = new ArrayList<>();
  }

  /**
   * index must be valid for tokens; an out-of-range index throws from remove before
   * notifyItemRemoved runs.
   */
  public void removeItem(int index) {
    tokens.remove(index);
    notifyItemRemoved(index);
  }

  public void setItems(@NonNull List<CardDetails> items) {
    tokens.clear();
    tokens.addAll(items);
    notifyDataSetChanged();
  }

  @Override public void onBindViewHolder(@NonNull TokenViewHolder holder, int position) {
    holder.bind(tokens.get(position));
  }

  @Override public int getItemCount() {
    return tokens.size();
  }

  @NonNull @Override public TokenViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
      int viewType) {
    return new TokenViewHolder(
        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_payment_token, parent, false),
        listener);
  }

  /**
   * Holds one row's views and the token it currently shows; the click listeners read token at
   * event time, not at construction.
   */
  static class TokenViewHolder extends BindAwareViewHolder {
    private final AppCompatTextView cardNumberView;
    private final AppCompatTextView cardHolderView;
    final AppCompatImageView bankIconView;
    CardDetails token;
    /**
     * Handle to the logo load started by the latest bind, disposed in onUnbind.
     */
    private Disposable imageDisposable;

    TokenViewHolder(View itemView, OnTokenActionListener listener) {
      super(itemView);
      cardNumberView = (AppCompatTextView) itemView.findViewById(R.id.card_number);
      cardHolderView = (AppCompatTextView) itemView.findViewById(R.id.card_holder_name);
      bankIconView = (AppCompatImageView) itemView.findViewById(R.id.icon_bank);
      itemView.setOnClickListener(new TokenClickListener(this, listener));
      itemView.setOnLongClickListener(new TokenLongClickListener(this, listener));
    }

    /**
     * token must be set before onBind runs, because onBind reads it.
     */
    void bind(CardDetails item) {
      token = item;
      onBind();
    }

    @Override protected void onBind() {
      super.onBind();
      if (token != null) {
        // A null or empty number is turned into an empty string before setText; the holder name is
        // handled the same way.
        cardNumberView.setText(TextUtils.isEmpty(token.getBankNumber()) ?
            "" :
            token.getBankNumber());
        cardHolderView.setText(TextUtils.isEmpty(token.getBankHolder()) ?
            "" :
            token.getBankHolder());
        // The logo is requested only when the token has a bank with a non-empty logo URL;
        // otherwise this method does not update the icon view.
        if (token.getBank() != null && !TextUtils.isEmpty(token.getBank().getLogoUrl())) {
          imageDisposable =
              WellarenPaymentSDK.getInstance()
                  .getImageService()
                  .loadImage(token.getBank().getLogoUrl())
                  .compose(RxUtils.INSTANCE.applyObservableIoTransformer())
                  .subscribe(new TokenImageConsumer(this), new TokenImageErrorConsumer(this));
        }
      }
    }

    @Override protected void onUnbind() {
      super.onUnbind();
      // Skips the dispose when no load was started or the request is already disposed.
      if (imageDisposable != null && !imageDisposable.isDisposed()) {
        imageDisposable.dispose();
      }
    }
  }

  public interface OnTokenActionListener {
    void onTokenClick(CardDetails token);

    void onTokenLongClick(int pos, CardDetails token);
  }
}
