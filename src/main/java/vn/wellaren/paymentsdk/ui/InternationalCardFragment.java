/*
 * Collects international card details and customer contact, validates them, and asks for a fee
 * before the payment goes ahead. onCreate takes the strategy, its bank and response from the
 * arguments, and can take a bank code from the config. onViewCreated binds the fields, prefills
 * contact data, shows the bank logo and save-card option when they apply, and starts two debounced
 * text streams. submitCardPayment chains validation before the fee request. startPaymentFlow packs
 * the entered data into the strategy and hands its bundle to the callback.
 */
package vn.wellaren.paymentsdk.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

import vn.wellaren.paymentsdk.PaymentConfig;
import vn.wellaren.paymentsdk.WellarenPaymentSDK;
import vn.wellaren.paymentsdk.R;
import vn.wellaren.paymentsdk.data.model.Bank;
import vn.wellaren.paymentsdk.data.model.BankFeeInfo;
import vn.wellaren.paymentsdk.data.model.Card;
import vn.wellaren.paymentsdk.data.model.CustomerContact;
import vn.wellaren.paymentsdk.data.model.TokenizationInfo;
import vn.wellaren.paymentsdk.data.model.response.PaymentDetail;
import vn.wellaren.paymentsdk.data.model.type.PaymentMethod;
import vn.wellaren.paymentsdk.ui.base.BaseFragment;
import vn.wellaren.paymentsdk.ui.service.FormValidator;
import vn.wellaren.paymentsdk.ui.strategy.PaymentMethodStrategy;
import vn.wellaren.paymentsdk.ui.widget.ClearableEditText;
import vn.wellaren.paymentsdk.ui.widget.WellarenCardDateEditText;
import vn.wellaren.paymentsdk.ui.widget.WellarenCardNumberEditText;
import vn.wellaren.paymentsdk.ui.widget.WellarenCurrencyTextView;
import vn.wellaren.paymentsdk.util.CardMasker;
import vn.wellaren.paymentsdk.util.RxUtils;

public class InternationalCardFragment extends BaseFragment {

  AppCompatImageView bankIconView;

  private WellarenCardNumberEditText cardNumberEditText;
  private ClearableEditText cardHolderNameEditText;
  private WellarenCardDateEditText cardExpiryEditText;
  private ClearableEditText cvvEditText;
  private ClearableEditText phoneEditText;
  private ClearableEditText emailEditText;
  Button continueButton;
  private AppCompatCheckBox saveCardCheckBox;

  @Nullable Bank bank;
  private PaymentDetail paymentResponse;

  /**
   * Empty by default; it takes the config's bank code only when the "has_bank_code" argument is
   * true.
   */
  String bankCode = "";

  FormValidator validationService;

  PaymentMethodStrategy paymentMethodStrategy;

  public static InternationalCardFragment newInstance(final Bundle extras) {
    final InternationalCardFragment fragment = new InternationalCardFragment();
    fragment.setArguments(extras);

    return fragment;
  }

  @Override
  public void onCreate(@Nullable final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The config is read even when there are no arguments, so the SDK's merchant must already be
    // set up.
    final PaymentConfig config = WellarenPaymentSDK.getInstance().getWellarenMerchant().getPaymentConfig();
    final Bundle arguments = getArguments();

    if (arguments != null) {
      if (arguments.containsKey("extra_payment_method_strategy")) {
        paymentMethodStrategy = arguments.getParcelable("extra_payment_method_strategy");
        bank = paymentMethodStrategy.getBank();
        paymentResponse = paymentMethodStrategy.getResponse();
      }
      // getBoolean defaults to false, so a missing key keeps bankCode empty.
      if (arguments.getBoolean("has_bank_code", false)) {
        bankCode = config.getBankCode();
      }
    }

    validationService = WellarenPaymentSDK.getInstance().getValidationService();
  }

  @Override protected int getLayoutResId() {
    return R.layout.fragment_payment_international;
  }

  @Override
  public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    showMessageRes(R.string.screen_title_international_card_info);

    bankIconView = view.findViewById(R.id.icon_bank);
    cardNumberEditText = view.findViewById(R.id.edit_card_number);
    cardHolderNameEditText = view.findViewById(R.id.edit_card_holder_name);
    cardExpiryEditText = view.findViewById(R.id.edit_card_expiration_date);
    cvvEditText = view.findViewById(R.id.edit_card_cvv);
    phoneEditText = view.findViewById(R.id.edit_customer_phone);
    emailEditText = view.findViewById(R.id.edit_customer_email);
    continueButton = view.findViewById(R.id.button_continue);
    final WellarenCurrencyTextView estimatedAmountTextView = view.findViewById(R.id.text_estimated_amount);
    // Reads the amount through the strategy, so the fragment needs the strategy argument before
    // its view is created.
    estimatedAmountTextView.setCurrency(paymentMethodStrategy.getResponse().getCashAmount());
    saveCardCheckBox = view.findViewById(R.id.checkbox_save_card);

    continueButton.setOnClickListener(new InternationalSubmitClickListener(this));

    phoneEditText.setText(WellarenPaymentSDK.getInstance()
            .getWellarenMerchant()
            .getPaymentConfig()
            .getCustomerPhone());
    emailEditText.setText(WellarenPaymentSDK.getInstance()
            .getWellarenMerchant()
            .getPaymentConfig()
            .getCustomerEmail());
    emailEditText.setOnEditorActionListener(new InternationalEditorActionListener(this));

    // The logo is loaded only when there is a non-empty URL. loadBankLogo reads bank without a
    // check, so callers must make sure bank is non-null.
    if (bank != null && !TextUtils.isEmpty(bank.getLogoUrl())) {
      bankIconView.setVisibility(View.VISIBLE);
      loadBankLogo();
    } else {
      bankIconView.setVisibility(View.GONE);
    }

    // Saving the card is only offered when tokenization is supported and the user is known
    if (paymentMethodStrategy.getPaymentMethod().isTokenSupported()
            && !TextUtils.isEmpty(WellarenPaymentSDK.getInstance()
            .getWellarenMerchant()
            .getPaymentConfig()
            .getUserId())) {
      // When shown, saving the card is preselected.
      saveCardCheckBox.setVisibility(View.VISIBLE);
      saveCardCheckBox.setChecked(true);
    } else {
      saveCardCheckBox.setVisibility(View.GONE);
    }

    // The first stream watches only the card number and runs it through BankSearchFunction, 200 ms
    // after the last keystroke. The second watches six fields and, after the same pause, goes to
    // the refresh consumer. Keystrokes 100 ms apart give one emission 200 ms after the last one.
    // debounce emits off the main thread, hence observeOn before the UI consumers. Both
    // subscriptions share the fragment's disposables.
    getDisposables().addAll(RxUtils.INSTANCE.observeTextChanges(cardNumberEditText, true)
                    .debounce(200, TimeUnit.MILLISECONDS)
                    .map(new BankSearchFunction(InternationalCardFragment.this))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new InternationalBanksConsumer(InternationalCardFragment.this),
                            new InternationalErrorLogger(InternationalCardFragment.this)),

            RxUtils.INSTANCE.observeTextChanges(cardNumberEditText,
                            cardExpiryEditText,
                            cvvEditText,
                            cardHolderNameEditText,
                            phoneEditText,
                            emailEditText)
                    .debounce(200, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new InternationalRefreshConsumer(InternationalCardFragment.this),
                            new CardFormErrorLogger(InternationalCardFragment.this)));
  }

  final void loadBankLogo() {
    // Loads the logo through the image service and applies the IO transformer. The result or error
    // goes to consumers that hold this fragment.
    getDisposables().add(WellarenPaymentSDK.getInstance()
            .getImageService()
            .loadImage(bank.getLogoUrl())
            .compose(RxUtils.INSTANCE.applyObservableIoTransformer())
            .subscribe(new InternationalBitmapConsumer(
                    InternationalCardFragment.this), new InternationalLogErrorConsumer(InternationalCardFragment.this)));
  }

  @Override public void onResume() {
    super.onResume();

    // Runs the card validation on each resume, using the current field text.
    getDisposables().add(validateCardInfo().subscribe(new InternationalEnableSubmitAction(this),
            new InternationalErrorHandler(InternationalCardFragment.this)));
  }

  final void submitCardPayment() {
    // Only the value that CardMasker.getBin derives from the card number goes into the fee lookup.
    final String cardNumber = CardMasker.getBin(cardNumberEditText.getCardNumber());
    // The fee is requested for INTERNATIONAL_CARD whatever the strategy's method is, and only
    // after validateCardInfo completes. A validation error goes to ErrorForwarder and no request
    // is sent. A null bank sends an empty bank code.
    getDisposables().add(validateCardInfo().andThen(WellarenPaymentSDK.getInstance()
            .getDataManager()
            .calculateFeeNew(bank != null
                    ? bank.getBankCode()
                    : "", PaymentMethod.INTERNATIONAL_CARD, paymentResponse.getCashAmount(), cardNumber, 0, "", PaymentMethod.INTERNATIONAL_CARD
                    .getType()))
            .compose(getProgressService().applySingleLoading())
            .compose(RxUtils.INSTANCE.applySingleIoTransformer())
            .subscribe(new PaymentMethodListConsumer(InternationalCardFragment.this), new ErrorForwarder(InternationalCardFragment.this)));
  }

  void startPaymentFlow(final BankFeeInfo bankFeeInfo) {
    // The card number comes from getCardNumber untrimmed, while the other fields are trimmed.
    final String cardNumber = cardNumberEditText.getCardNumber();

    // bank must be non-null here, because its code and the card setting for this number are read.
    // The card, contact and tokenization data are set on the strategy, and the strategy returned
    // by the chain is the one bundled.
    PaymentMethodStrategy paymentMethodStrategy = this.paymentMethodStrategy.setBank(bank)
            .setCardInfo(bankFeeInfo)
            .setDetail(Card.newBuilder()
                    .setBankCode(bank.getBankCode())
                    .setCardHolderName(cardHolderNameEditText.getText().toString().trim())
                    .setCardNumber(cardNumber)
                    .setCvv(cvvEditText.getText().toString().trim())
                    .setExpirationDate(cardExpiryEditText.getText().toString().trim())
                    .setCardType(bank.getCardSetting(cardNumber).getBankType())
                    .setSaveCard(saveCardCheckBox.isChecked())
                    .build())
            .setExtraInfo(CustomerContact.builder()
                    .setPhone(phoneEditText.getText().toString().trim())
                    .setEmail(emailEditText.getText().toString().trim())
                    .build())
            .setPromotion(TokenizationInfo.builder()
                    .setUserId(WellarenPaymentSDK.getInstance().getWellarenMerchant().getPaymentConfig().getUserId())
                    .setAuthToken(WellarenPaymentSDK.getInstance().getWellarenMerchant().getPaymentConfig().getAuthToken())
                    .build());
    // The bundled strategy is passed to the callback inherited from the base fragment.
    callback.onResult(3, paymentMethodStrategy.toBundle());
  }

  private Completable validateCardInfo() {
    // The return values of the chained calls are not kept. The optional email rule and execute are
    // both called on validationService itself.
    validationService.requireBank(CardMasker.getRawCardNumber(cardNumberEditText), bank)
            .requireDigits(cardExpiryEditText.getText().toString().trim())
            .requireValue(cvvEditText.getText().toString().trim())
            .requireFormat(cardHolderNameEditText.getText().toString().trim())
            .requireLength(phoneEditText.getText().toString().trim());
    // The e-mail address is optional and only validated when entered
    if (!emailEditText.getText().toString().trim().isEmpty()) {
      validationService.requirePattern(emailEditText.getText().toString().trim());
    }

    // Observed on the main thread because the success and error handlers update views.
    return validationService.execute().observeOn(AndroidSchedulers.mainThread());
  }

  final void updateContinueButton() {

    // Email is left out, so a blank email still enables the button, which fits the optional email
    // rule in validateCardInfo.
    boolean isInputEmpty = validationService.hasEmptyInput(cardNumberEditText,
            cardExpiryEditText,
            cvvEditText,
            cardHolderNameEditText,
            phoneEditText);
    continueButton.setEnabled(!isInputEmpty);
  }
}
