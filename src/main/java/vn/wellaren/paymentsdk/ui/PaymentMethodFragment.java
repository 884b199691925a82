/*
 * Shows the payment methods that the merchant config supports and drives the step after one is
 * chosen. loadPaymentMethods filters the configured methods through the data manager and hands the
 * result to PaymentMethodsConsumer. loadBankList fetches banks for a method, submitPayment creates
 * a pre-order for the chosen method and bank, and showFormDialog hands the resulting detail to a
 * strategy. The adapter and StateAdapter outlive view recreation, so a rebuilt view reuses them
 * instead of reloading. Every request is added to getDisposables().
 */
package vn.wellaren.paymentsdk.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import io.reactivex.android.schedulers.AndroidSchedulers;

import vn.wellaren.paymentsdk.PaymentConfig;
import vn.wellaren.paymentsdk.WellarenPaymentSDK;
import vn.wellaren.paymentsdk.R;
import vn.wellaren.paymentsdk.data.model.Bank;
import vn.wellaren.paymentsdk.data.model.Order;
import vn.wellaren.paymentsdk.data.model.response.PaymentDetail;
import vn.wellaren.paymentsdk.data.model.type.PaymentMethod;
import vn.wellaren.paymentsdk.ui.base.BaseFragment;
import vn.wellaren.paymentsdk.ui.strategy.PaymentMethodStrategy;
import vn.wellaren.paymentsdk.ui.strategy.PaymentStrategyFactory;
import vn.wellaren.paymentsdk.util.RxUtils;
import vn.wellaren.paymentsdk.util.StateAdapter;

public class PaymentMethodFragment extends BaseFragment {
  /**
   * Created on the first onViewCreated and kept for later view recreations.
   */
  PaymentMethodAdapter adapter;
  /**
   * Read from the arguments in onCreate; while it is null, submitPayment does nothing.
   */
  @Nullable Order order;
  StateAdapter stateAdapter;
  /**
   * Inflated in onViewCreated and kept in a field, unlike the loading and empty views, which are
   * only local.
   */
  View errorView;
  RecyclerView recyclerView;
  private PaymentConfig paymentConfig;

  /**
   * A null bank maps to an empty bank code for createPreOrderWithMethod.
   */
  private String bankCodeOf(Bank bank) {
    return bank != null ? bank.getBankCode() : "";
  }

  public static PaymentMethodFragment newInstance(@Nullable Bundle bundle) {
    final PaymentMethodFragment fragment = new PaymentMethodFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  /**
   * itemIndex plays no part in the request; it is only passed on to BanksLoadedConsumer. Each bank
   * is mapped through BankObservableFunction after observeOn moves work to the main thread, toList
   * gathers the results into one list, and errors go to IgnoreErrorConsumer.
   */
  void loadBankList(PaymentMethod paymentMethod, int itemIndex) {
    getDisposables().add(
        WellarenPaymentSDK.getInstance()
            .getDataManager()
            .getBanks(paymentMethod)
            .compose(getProgressService().applySingleLoading())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMapObservable(new BankObservableFunction(this, paymentMethod))
            .toList()
            .subscribe(new BanksLoadedConsumer(this, paymentMethod, itemIndex),
                new IgnoreErrorConsumer(this)));
  }

  void submitPayment(@NonNull PaymentMethod method, @Nullable final Bank bank) {
    // Without an order, no request is made and nothing is reported.
    if (order != null) {
      // The service comes from the merchant payment config and the bank code from bankCodeOf.
      // ResponseConsumer receives the method and bank for the next step, and errors go to
      // ErrorHandlerConsumer.
      getDisposables().add(
          WellarenPaymentSDK.getInstance()
              .getDataManager()
              .createPreOrderWithMethod(WellarenPaymentSDK.getInstance()
                  .getWellarenMerchant()
                  .getPaymentConfig()
                  .getService(), order, method, bankCodeOf(bank))
              .compose(getProgressService().applySingleLoading())
              .compose(RxUtils.INSTANCE.applySingleIoTransformer())
              .subscribe(new ResponseConsumer(this, method, bank), new ErrorHandlerConsumer(this)));
    }
  }

  final void showFormDialog(@NonNull PaymentMethod method, @NonNull PaymentDetail detail,
      @Nullable Bank bank) {
    // The trailing false is passed to the factory unchanged. PaymentCallback is built with the
    // same strategy instance that dispatches it.
    final PaymentMethodStrategy paymentMethodStrategy =
        PaymentStrategyFactory.create(method, detail, bank, false);
    paymentMethodStrategy.dispatch(new PaymentCallback(this, paymentMethodStrategy));
  }

  final void loadPaymentMethods() {
    // The state is set to 1 before the request starts; the consumers receive the outcome.
    stateAdapter.setState(1);
    getDisposables().add(
        WellarenPaymentSDK.getInstance()
            .getDataManager()
            .filterPaymentMethods(paymentConfig.getSupportedPaymentMethods())
            .compose(RxUtils.INSTANCE.applySingleIoTransformer())
            .subscribe(new PaymentMethodsConsumer(this), new ErrorViewConsumer(this)));
  }

  @Override protected int getLayoutResId() {
    return R.layout.fragment_payment_method;
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    final Bundle arguments = getArguments();
    // Must run before onViewCreated, because loadPaymentMethods, called from there, dereferences
    // paymentConfig.
    paymentConfig = WellarenPaymentSDK.getInstance().getWellarenMerchant().getPaymentConfig();
    if (arguments != null) order = arguments.getParcelable("extra_order");
  }

  @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    showMessage(getString(R.string.text_payment_method));
    recyclerView = (RecyclerView) view.findViewById(R.id.list);
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    final View loadingView =
        LayoutInflater.from(getActivity()).inflate(R.layout.view_loading, recyclerView, false);
    final View emptyView =
        LayoutInflater.from(getActivity()).inflate(R.layout.view_empty, recyclerView, false);
    errorView =
        LayoutInflater.from(getActivity()).inflate(R.layout.view_error, recyclerView, false);
    // On the first view creation the adapters are built and loaded. Later creations reuse them and
    // set the state from the item count: for example, 0 items gives state 2 and 3 items give state
    // 0.
    if (adapter == null) {
      adapter = new PaymentMethodAdapter(new PaymentMethodCallback(this));
      stateAdapter = new StateAdapter(adapter, loadingView, emptyView, errorView);
      recyclerView.setAdapter(stateAdapter);
      loadPaymentMethods();
    } else {
      recyclerView.setAdapter(stateAdapter);
      if (adapter.getItemCount() == 0) {
        stateAdapter.setState(2);
      } else {
        stateAdapter.setState(0);
      }
    }
  }
}
