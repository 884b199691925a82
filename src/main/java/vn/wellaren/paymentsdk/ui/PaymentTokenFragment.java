/*
 * Lists the user's saved payment cards and pays with the one that is tapped. loadTokens fetches
 * the cards with the user id and auth token read in onCreate. Its consumers switch the shared
 * StateManager between the loading, content, empty and error views. A tap either asks for the CVV
 * or goes straight to payWithToken, which creates a pre-order. The pre-order result reaches
 * processPayment, which builds a strategy for the card's method and lets PaymentRequestCallback
 * forward the outcome. A long tap asks for confirmation before deleting the card.
 */
package vn.wellaren.paymentsdk.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import vn.wellaren.paymentsdk.WellarenPaymentSDK;
import vn.wellaren.paymentsdk.R;
import vn.wellaren.paymentsdk.data.model.CardDetails;
import vn.wellaren.paymentsdk.data.model.Order;
import vn.wellaren.paymentsdk.data.model.response.PaymentDetail;
import vn.wellaren.paymentsdk.ui.base.BaseFragment;
import vn.wellaren.paymentsdk.ui.strategy.PaymentMethodStrategy;
import vn.wellaren.paymentsdk.ui.strategy.PaymentStrategyFactory;
import vn.wellaren.paymentsdk.util.RxUtils;
import vn.wellaren.paymentsdk.util.StateManager;

public class PaymentTokenFragment extends BaseFragment implements PaymentTokenAdapter.OnTokenActionListener {
    
    /**
     * Read from the payment config in onCreate and sent with the card-list request.
     */
    String userId;
    
    String authToken;
    
    /**
     * Taken from the "extra_order" argument. While it is null, payWithToken does nothing.
     */
    @Nullable
    Order order;
    
    /**
     * Survives view re-creation, which lets onViewCreated restore the list without reloading it.
     */
    PaymentTokenAdapter adapter;
    
    StateManager stateManager;
    
    /**
     * Holds the inflated view_error layout, whose message and retry button TokenLoadErrorConsumer
     * fills in.
     */
    View loadingView;
    
    /**
     * Instantiates a new instance of this fragment.
     *
     * @return a new instance of this fragment.
     */
    public static PaymentTokenFragment newInstance(@NonNull Bundle extras) {
        PaymentTokenFragment fragment = new PaymentTokenFragment();
        fragment.setArguments(extras);
        return fragment;
    }
    
    final void processPayment(PaymentDetail detail, CardDetails token, CharSequence cvv) {
        // The strategy is chosen from the card's own payment method and bank, together with the
        // detail the pre-order returned.
        PaymentMethodStrategy request = PaymentStrategyFactory.create(token.getPaymentMethod(),
                detail, token.getBank(), true);
        // The callback keeps the strategy, card and CVV so it can build the card details if the
        // strategy asks for the internal screen.
        request.dispatch(new PaymentRequestCallback(this, request, token, cvv));
    }
    
    void payWithToken(CardDetails token, CharSequence cvv) {
        if (null != order) {
            // The request is added to the fragment's disposables. On success
            // PaymentConfirmConsumer hands the result to processPayment; on failure
            // PaymentErrorConsumer logs and shows the error.
            getDisposables().add(
                    WellarenPaymentSDK.getInstance()
                            .getDataManager()
                            .createPreOrder(
                                    WellarenPaymentSDK.getInstance().getWellarenMerchant().getPaymentConfig().getService(),
                                    order,
                                    token.getBankCode(),
                                    token.getPaymentTokenId(),
                                    token.getPaymentMethod()
                            )
                            .compose(getProgressService().applySingleLoading())
                            .compose(RxUtils.INSTANCE.applySingleIoTransformer())
                            .subscribe(new PaymentConfirmConsumer(this, token, cvv), new PaymentErrorConsumer(this))
            );
        }
    }
    
    private void payWithoutCvv(CardDetails token) {
        payWithToken(token, null);
    }
    
    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_payment_token;
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Bundle args = getArguments();
        if (null != args) {
            // If the arguments lack the order it stays null, and paying later does nothing.
            order = args.getParcelable("extra_order");
        }
        userId = WellarenPaymentSDK.getInstance().getWellarenMerchant().getPaymentConfig().getUserId();
        authToken=WellarenPaymentSDK.getInstance().getWellarenMerchant().getPaymentConfig().getAuthToken();
    }
    
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        showMessageRes(R.string.text_token_selection);
        AppCompatButton button = view.findViewById(R.id.button);
        button.setOnClickListener(new AddCardClickListener(this));
        
        RecyclerView recyclerView = view.findViewById(R.id.list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        
        // Three views are inflated: loading, empty and error. Only the error view is kept in a
        // field, for the error consumer.
        View loadingView = LayoutInflater.from(getActivity()).inflate(R.layout.view_loading, recyclerView, false);
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.view_empty, recyclerView, false);
        this.loadingView = LayoutInflater.from(getActivity()).inflate(R.layout.view_error, recyclerView, false);
        
        // On the first view the adapter is created and the cards are loaded. The state manager
        // must exist before loadTokens runs, because loadTokens sets its state.
        if (null == adapter) {
            adapter = new PaymentTokenAdapter(this);
            stateManager = new StateManager(adapter, loadingView, emptyView, this.loadingView);
            recyclerView.setAdapter(stateManager);
            loadTokens();
        } else {
            // When the view is re-created the fragment still has its adapter, so only a new state
            // manager is wrapped around it and nothing is fetched. For example, with 3 cards the
            // content state shows; with none, the empty state shows.
            stateManager = new StateManager(adapter, loadingView, emptyView, this.loadingView);
            recyclerView.setAdapter(stateManager);
            if (adapter.getItemCount() == 0) {
                // Empty state
                stateManager.setState(2);
            } else {
                // Content state
                stateManager.setState(0);
            }
        }
    }
    
    /**
     * Also called from the retry button. Each call shows the loading state and issues a fresh
     * request.
     */
    final void loadTokens() {
        // Loading state
        stateManager.setState(1);
        // Results are observed on the main thread because both consumers change views.
        getDisposables().add(
                WellarenPaymentSDK.getInstance().getDataManager()
                        .getCardTypes(userId,authToken)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BanksLoadConsumer(this), new TokenLoadErrorConsumer(this))
        );
    }
    
    @Override
    public void onTokenLongClick(int position, CardDetails token) {
        // No dialog is built when the fragment is detached or its activity is closing.
        if (null != getActivity() && !getActivity().isFinishing()) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.wellaren)
                    .setMessage(R.string.text_confirm_remove_token)
                    .setCancelable(true)
                    .setPositiveButton(R.string.text_ok, new DeleteTokenClickListener(this, token, position))
                    .setNegativeButton(R.string.button_title_cancel, new DismissClickListener(this))
                    .show();
        }
    }
    
    @Override
    public void onTokenClick(CardDetails token) {
        // A card that needs a CVV opens an input dialog whose value goes to ValueReceivedListener.
        // Other cards are paid at once with a null CVV.
        if (token.isRequireCvv()) {
            showInputDialog(getString(R.string.message_cvv_required), "", 3, 18,
                    new ValueReceivedListener(this, token));
        } else {
            payWithoutCvv(token);
        }
    }
}
