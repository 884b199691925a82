/*
 * Collects a customer's phone and email for a payment method chosen on an earlier screen,
 * validates them and requests a fee quote. onCreate unpacks a PaymentMethodStrategy from the
 * arguments, and from it the payment response and bank. onViewCreated binds the views, prefills
 * both fields from the merchant's PaymentConfig and attaches listeners that take the fragment
 * back. onResume runs the validation once. submitCustomerPayment chains the same validation ahead
 * of the fee request, so the request starts only after validation completes. updateContinueButton
 * gates the button on both fields being non-blank.
 */
package vn.wellaren.paymentsdk.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import vn.wellaren.paymentsdk.WellarenPaymentSDK;
import vn.wellaren.paymentsdk.R;
import vn.wellaren.paymentsdk.data.model.Bank;
import vn.wellaren.paymentsdk.data.model.BankFeeInfo;
import vn.wellaren.paymentsdk.data.model.response.PaymentDetail;
import vn.wellaren.paymentsdk.ui.base.BaseFragment;
import vn.wellaren.paymentsdk.ui.service.FormValidator;
import vn.wellaren.paymentsdk.ui.strategy.PaymentMethodStrategy;
import vn.wellaren.paymentsdk.ui.widget.ClearableEditText;
import vn.wellaren.paymentsdk.ui.widget.WellarenCurrencyTextView;
import vn.wellaren.paymentsdk.util.RxUtils;

public class CustomerInfoFragment extends BaseFragment {

  Button continueButton;
  ClearableEditText phoneEditText;
  ClearableEditText emailEditText;

  @Nullable private Bank bank;
  /**
   * Stays null when the arguments carry no strategy; submitCustomerPayment then does nothing.
   */
  @Nullable private PaymentDetail paymentResponse;
  @Nullable PaymentMethodStrategy paymentMethodStrategy;

  private FormValidator validationService;

  /**
   * The fields that updateContinueButton checks. It is filled in onViewCreated and cleared in
   * onDestroyView, so a recreated view does not leave entries pointing at the old widgets.
   */
  private List<ClearableEditText> editTexts = new ArrayList<>();

  public static CustomerInfoFragment newInstance(final Bundle extras) {
    final CustomerInfoFragment fragment = new CustomerInfoFragment();
    fragment.setArguments(extras);

    return fragment;
  }

  @Override protected int getLayoutResId() {
    return R.layout.fragment_payment_customer;
  }

  @Override
  public void onCreate(@Nullable final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    final Bundle arguments = getArguments();

    if (arguments != null) {
      // Response and bank both come from the strategy, so without this key all three stay null.
      if (arguments.containsKey("extra_payment_method_strategy")) {
        paymentMethodStrategy = arguments.getParcelable("extra_payment_method_strategy");
        paymentResponse = paymentMethodStrategy.getResponse();
        bank = paymentMethodStrategy.getBank();
      }
    }

    validationService = WellarenPaymentSDK.getInstance().getValidationService();
  }

  @Override
  public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    showMessageRes(R.string.screen_title_customer_info);
    final WellarenCurrencyTextView estimatedAmountTextView = view.findViewById(R.id.text_estimated_amount);
    // The amount comes from the response, so it must be set by the strategy before the view is
    // created.
    estimatedAmountTextView.setCurrency(paymentResponse.getCashAmount());
    continueButton = view.findViewById(R.id.button_continue);
    continueButton.setOnClickListener(new CardFormSubmitClickListener(this));
    phoneEditText = view.findViewById(R.id.edit_customer_phone);
    emailEditText = view.findViewById(R.id.edit_customer_email);
    editTexts.add(emailEditText);
    editTexts.add(phoneEditText);

    // The watchers are attached before the setText prefill below, so the configured phone and
    // email reach them the same way typed input does.
    emailEditText.addTextChangedListener(new CardFormTextWatcher(this));
    phoneEditText.addTextChangedListener(new CardFormPhoneTextWatcher(this));
    phoneEditText.setText(WellarenPaymentSDK.getInstance()
            .getWellarenMerchant()
            .getPaymentConfig()
            .getCustomerPhone());
    emailEditText.setText(WellarenPaymentSDK.getInstance()
            .getWellarenMerchant()
            .getPaymentConfig()
            .getCustomerEmail());

    emailEditText.setOnEditorActionListener(new CardFormEditorActionListener(CustomerInfoFragment.this));
  }

  @Override public void onDestroyView() {
    editTexts.clear();

    super.onDestroyView();
  }

  @Override public void onResume() {
    super.onResume();

    // The validation runs again on every resume against the current field text. The subscription
    // goes into the base class's disposables with the other work.
    getDisposables().add(validateCustomerInfo().subscribe(new CardFormEnableSubmitAction(this),
            new CardFormErrorHandler(CustomerInfoFragment.this)));
  }

  final void submitCustomerPayment() {
    // Skips the submit when the strategy or response is missing, for example when onCreate found
    // no strategy key.
    if (paymentMethodStrategy != null && paymentResponse != null) {

      // Only the first six digits of the card number are sent for the fee lookup
      final String cardNumberState =
              !TextUtils.isEmpty(paymentMethodStrategy.getDetail().getCardNumber())
                      && paymentMethodStrategy.getDetail().getCardNumber().length() >= 6 ? paymentMethodStrategy.getDetail()
                      .getCardNumber()
                      .substring(0, 6) : "";

      // andThen subscribes to the fee request only after the validation completes, so a validation
      // error reaches CustomerFragmentErrorConsumer and no request is sent. A null bank sends an
      // empty bank code. The loading and IO transformers wrap the fee Single. For example, the
      // card number "4111222233334444" sends "411122", and "12345" sends "".
      getDisposables().add(validateCustomerInfo().andThen(WellarenPaymentSDK.getInstance()
                      .getDataManager()
                      .calculateFeeNew(bank != null
                                      ? bank.getBankCode()
                                      : "", paymentMethodStrategy.getPaymentMethod(), paymentResponse.getCashAmount(), cardNumberState, 0, "",
                              paymentMethodStrategy.getPaymentMethod().getType()))
                      .compose(getProgressService().applySingleLoading())
                      .compose(RxUtils.INSTANCE.applySingleIoTransformer())
                      .subscribe(new CardFormPaymentConsumer(CustomerInfoFragment.this), new CustomerFragmentErrorConsumer(
                              CustomerInfoFragment.this)));
    }
  }

  /**
   * Applies requirePattern to the trimmed email and requireLength to the trimmed phone, then
   * execute. Results are observed on the main thread because the consumers touch views.
   */
  private Completable validateCustomerInfo() {
    return validationService.requirePattern(emailEditText.getText().toString().trim())
            .requireLength(phoneEditText.getText().toString().trim())
            .execute()
            .observeOn(AndroidSchedulers.mainThread());
  }

  final void updateContinueButton() {
    // The loop stops at the first blank field. If the list is empty, the flag stays false and the
    // button is enabled. For example, an email of "a@b" with a phone of "  " trims to "" and
    // disables the button.
    boolean isInputEmpty = false;
    for (final ClearableEditText editText : editTexts) {
      isInputEmpty = TextUtils.isEmpty(editText.getText().toString().trim());
      if (isInputEmpty) {
        break;
      }
    }
    continueButton.setEnabled(!isInputEmpty);
  }
}
