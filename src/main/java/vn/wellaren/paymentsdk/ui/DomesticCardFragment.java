/*
 * Collects domestic card and customer contact details for a payment, validates them and, after a
 * fee calculation, reports the outcome to the host through an integer screen code. onCreate reads
 * the payment strategy, the payment detail and the bank from the fragment arguments. onViewCreated
 * binds the views and shows only the card fields that the bank's card setting asks for. It also
 * feeds debounced card-number changes to bank-filtering handlers. One shared FormValidator serves
 * both the full rule check in validateFields and the empty-field check that enables the continue
 * button. submitPayment runs validation before the fee request, and navigateNext then either sends
 * the card to confirmation with code 3 or first offers a choice of authentication method.
 */
package vn.wellaren.paymentsdk.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import vn.wellaren.paymentsdk.PaymentConfig;
import vn.wellaren.paymentsdk.WellarenPaymentSDK;
import vn.wellaren.paymentsdk.R;
import vn.wellaren.paymentsdk.data.model.Bank;
import vn.wellaren.paymentsdk.data.model.BankFeeInfo;
import vn.wellaren.paymentsdk.data.model.Card;
import vn.wellaren.paymentsdk.data.model.CustomerContact;
import vn.wellaren.paymentsdk.data.model.response.PaymentDetail;
import vn.wellaren.paymentsdk.data.model.type.CardField;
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

public class DomesticCardFragment extends BaseFragment {

    private ClearableEditText cardHolderNameEdit;
    private ClearableEditText phoneEdit;
    private ClearableEditText emailEdit;
    private WellarenCardNumberEditText cardNumberEdit;
    private WellarenCardDateEditText issuanceDateEdit;
    private WellarenCardDateEditText expirationDateEdit;
    private LinearLayout cardHolderNameLayout;
    private LinearLayout issuanceDateLayout;
    private LinearLayout expirationDateLayout;
    /**
     * Inputs that must be non-empty before the continue button is enabled. onViewCreated adds
     * phoneEdit to this list. setupCardFields and hideCardFields add and remove the card inputs.
     * onDestroyView clears the list so that a recreated view starts from nothing.
     */
    private List<ClearableEditText> editTexts = new ArrayList<>();

    AppCompatImageView bankIcon;
    Button continueButton;

    PaymentMethodStrategy paymentStrategy;
    FormValidator validationService;
    /**
     * Stays empty unless the arguments set has_bank_code to true, in which case it takes the bank
     * code from the merchant's payment config.
     */
    String bankCode = "";
    /**
     * Null when the arguments carry no strategy or the strategy has no bank. Several paths then
     * fall back to an empty bank code or to a card type of -1.
     */
    @Nullable
    Bank bank;
    /**
     * When null, submitPayment returns at once and the estimated amount shows 0.
     */
    @Nullable
    private PaymentDetail paymentResponse;
    /**
     * Fields required by the current bank's card setting, filled by setupCardFields. While this is
     * null, validateFields checks no card fields.
     */
    private List<CardField> cardFields;

    public static DomesticCardFragment newInstance(@NonNull Bundle args) {
        DomesticCardFragment fragment = new DomesticCardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    void navigateNext(List<BankFeeInfo> bankFeeInfoList) {
        // The list must hold at least one entry, and only the first one is used as the card's fee
        // info.
        BankFeeInfo cardInfo = bankFeeInfoList.get(0);
        String cardNumber = cardNumberEdit.getCardNumber();
        // The card type comes from the bank's setting for the typed number, or is -1 when no bank
        // is known.
        int cardType = (bank != null) ? bank.getCardSetting(cardNumber).getBankType() : -1;
        Card.CardBuilder cardBuilder = Card.newBuilder().setBankCode(bank == null ? "" : bank.getBankCode())
                .setCardHolderName(cardHolderNameEdit.getText().toString().trim())
                .setCardNumber(cardNumber)
                .setCardType(cardType)
                .setExpirationDate(expirationDateEdit.getText().toString().trim())
                .setIssuanceDate(issuanceDateEdit.getText().toString().trim());

        CustomerContact customerContact = CustomerContact.builder()
                .setPhone(phoneEdit.getText().toString().trim())
                .setEmail(emailEdit.getText().toString().trim())
                .build();

        // If the card setting lists no authentication methods, either a null list or an empty one,
        // there is nothing to choose. The card is then built with an empty auth method, and code 3
        // makes the host show PaymentConfirmFragment with the bundle.
        if (bank.getCardSettings() != null &&
                (bank.getCardSetting(CardMasker.getNumber(cardNumberEdit)).getAuthMethods() == null || bank.getCardSetting(CardMasker.getNumber(cardNumberEdit)).getAuthMethods().isEmpty())) {
            Bundle result = paymentStrategy
                    .setBank(bank)
                    .setCardInfo(cardInfo)
                    .setDetail(cardBuilder.setAuthMethod("")
                            .build())
                    .setExtraInfo(customerContact)
                    .toBundle();

            callback.onResult(3, result);
        } else if (bank.getCardSettings() != null) {
            // The auth methods of the matching card setting are copied into an array of dialog
            // labels, in order. SelectItemDialogListener receives the labels, the fee entry, the
            // partly built card and the contact.
            CharSequence[] authMethodNames = new CharSequence[bank.getCardSetting(CardMasker.getNumber(cardNumberEdit)).getAuthMethods().size()];

            for (int i = 0; i < authMethodNames.length; i++) {
                authMethodNames[i] = bank.getCardSetting(CardMasker.getNumber(cardNumberEdit)).getAuthMethods().get(i);
            }

            showListDialog(authMethodNames, new SelectItemDialogListener(this, authMethodNames, cardInfo, cardBuilder, customerContact));
        }
    }

    final void submitPayment() {
        // Without a payment detail there is no cash amount to price, so the submission is skipped.
        if (paymentResponse == null) {
            return;
        }
        // The fee request receives the card number as formatted by CardMasker.format, not the raw
        // input.
        String inputCardNumber = CardMasker.format(cardNumberEdit.getCardNumber());

        // andThen subscribes to the fee calculation only after validation completes, so a
        // validation error skips the request and reaches DomesticPaymentErrorConsumer. A
        // successful fee result goes to MethodsLoadedConsumer.
        getDisposables().add(validateFields()
                .andThen(WellarenPaymentSDK.getInstance().getDataManager()
                        .calculateFeeNew(bank != null ? bank.getBankCode() : "", PaymentMethod.DOMESTIC_CARD, paymentResponse.getCashAmount(), inputCardNumber, 0, "", PaymentMethod.DOMESTIC_CARD.getType()))
                .compose(getProgressService().applySingleLoading())
                .compose(RxUtils.INSTANCE.applySingleIoTransformer())
                .subscribe(new MethodsLoadedConsumer(this), new DomesticPaymentErrorConsumer(this)));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_payment_domestic;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PaymentConfig paymentConfig = WellarenPaymentSDK.getInstance().getWellarenMerchant().getPaymentConfig();
        Bundle data = getArguments();
        if (data != null) {
            // The strategy supplies both the payment detail and the bank. Without it, both fields
            // stay null.
            if (data.containsKey("extra_payment_method_strategy")) {
                paymentStrategy = data.getParcelable("extra_payment_method_strategy");

                paymentResponse = paymentStrategy.getResponse();
                bank = paymentStrategy.getBank();
            }

            if (data.getBoolean("has_bank_code", false)) {
                bankCode = paymentConfig.getBankCode();
            }
        }

        // A single validator instance is kept here and reused by validateFields and
        // updateContinueButton.
        validationService = WellarenPaymentSDK.getInstance().getValidationService();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        showMessageRes(R.string.screen_title_domestic_card_info);

        cardHolderNameLayout = view.findViewById(R.id.layout_card_holder_name);
        issuanceDateLayout = view.findViewById(R.id.layout_issuance_date);
        expirationDateLayout = view.findViewById(R.id.layout_expiration_date);

        bankIcon = view.findViewById(R.id.icon_bank);

        cardNumberEdit = view.findViewById(R.id.edit_card_number);

        cardHolderNameEdit = view.findViewById(R.id.edit_card_holder_name);
        issuanceDateEdit = view.findViewById(R.id.edit_issuance_date);
        expirationDateEdit = view.findViewById(R.id.edit_card_expiration_date);
        phoneEdit = view.findViewById(R.id.edit_customer_phone);
        emailEdit = view.findViewById(R.id.edit_customer_email);
        continueButton = view.findViewById(R.id.button_continue);

        WellarenCurrencyTextView amountView = view.findViewById(R.id.text_estimated_amount);
        // Shows 0 when no payment detail was passed in.
        amountView.setCurrency(paymentResponse == null ? 0 : paymentResponse.getCashAmount());

        continueButton.setOnClickListener(new SubmitClickListener(this));
        // Without card settings, setupCardFields is not called here, so cardFields stays null and
        // no card input is added to editTexts.
        if (bank != null && bank.getCardSettings() != null) {
            setupCardFields();
        }

        // Phone is tracked for the empty-field check. Email only gets the watcher and is not
        // tracked, so an empty email never disables the button.
        editTexts.add(phoneEdit);
        emailEdit.addTextChangedListener(textWatcher);
        phoneEdit.addTextChangedListener(textWatcher);

        // The watchers are already attached at this point, so prefilling from the merchant's
        // payment config also triggers them.
        phoneEdit.setText(WellarenPaymentSDK.getInstance().getWellarenMerchant().getPaymentConfig().getCustomerPhone());
        emailEdit.setText(WellarenPaymentSDK.getInstance().getWellarenMerchant().getPaymentConfig().getCustomerEmail());

        emailEdit.setOnEditorActionListener(new ImeDoneListener(this));

        if (bank != null && !TextUtils.isEmpty(bank.getLogoUrl())) {
            bankIcon.setVisibility(View.VISIBLE);
            loadBankLogo();
        } else {
            bankIcon.setVisibility(View.GONE);
        }

        // Debouncing by 200 ms means a burst of keystrokes produces one lookup after the user
        // pauses. The result is switched to the main thread before BankListConsumer receives it,
        // and errors go to LogOnlyErrorConsumer.
        getDisposables().add(RxUtils.INSTANCE.observeTextChanges(cardNumberEdit, true)
                .debounce(200, TimeUnit.MILLISECONDS)
                .map(new BankFilterFunction(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BankListConsumer(this), new LogOnlyErrorConsumer(this)));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reruns the full validation. Completion goes to EnableButtonOnCompleteAction
        // and failure to ResetButtonOnErrorConsumer.
        getDisposables().add(validateFields()
                .subscribe(new EnableButtonOnCompleteAction(this), new ResetButtonOnErrorConsumer(this)));
    }

    @Override
    public void onDestroyView() {
        // Clearing the list before the view is destroyed drops references to the old inputs.
        // onViewCreated adds fresh ones for the next view.
        editTexts.clear();
        super.onDestroyView();
    }

    /**
     * Rebuilds the card fields from the mask of the bank's setting for the current card number.
     * All three fields are first hidden, unhooked and untracked. Each field named in the mask is
     * then shown, watched and tracked. Because of this reset, a repeated call replaces listeners
     * and list entries instead of stacking them. The method ends by rerunning validation for the
     * button state.
     */
    final void setupCardFields() {
        if (bank != null && bank.getCardSettings() != null) {
            cardFields = CardField
                    .fromMask(bank.getCardSetting(CardMasker.getNumber(cardNumberEdit)).getBankSettings());
            hideCardFields();
            for (CardField cardField : cardFields) {
                switch (cardField) {
                    case CARD_HOLDER_NAME:
                        cardHolderNameEdit.addTextChangedListener(textWatcher);
                        cardHolderNameLayout.setVisibility(View.VISIBLE);
                        editTexts.add(cardHolderNameEdit);
                        break;
                    case CARD_ISSUANCE_DATE:
                        issuanceDateEdit.addTextChangedListener(textWatcher);
                        issuanceDateLayout.setVisibility(View.VISIBLE);
                        editTexts.add(issuanceDateEdit);
                        break;
                    case CARD_EXPIRATION_DATE:
                        expirationDateEdit.addTextChangedListener(textWatcher);
                        expirationDateLayout.setVisibility(View.VISIBLE);
                        editTexts.add(expirationDateEdit);
                        break;
                }
            }
        } else {
            hideCardFields();
        }

        getDisposables().add(validateFields()
                .subscribe(new EnableButtonAction(this), new DisableOnErrorConsumer(this)));

    }

    /**
     * Hides the three card-field layouts, detaches the shared watcher and removes the inputs from
     * editTexts. Removing a watcher or a list item that is absent changes nothing, so this can run
     * before any field has been shown.
     */
    private void hideCardFields() {
        cardHolderNameLayout.setVisibility(View.GONE);
        issuanceDateLayout.setVisibility(View.GONE);
        expirationDateLayout.setVisibility(View.GONE);

        cardHolderNameEdit.removeTextChangedListener(textWatcher);
        issuanceDateEdit.removeTextChangedListener(textWatcher);
        expirationDateEdit.removeTextChangedListener(textWatcher);
        editTexts.remove(cardHolderNameEdit);
        editTexts.remove(issuanceDateEdit);
        editTexts.remove(expirationDateEdit);
    }

    /**
     * Runs only when a bank with a non-empty logo URL is known. The image load goes through the
     * SDK image service with the IO transformer, and the bitmap is handed to BitmapConsumer.
     */
    final void loadBankLogo() {
        if (bank != null && !TextUtils.isEmpty(bank.getLogoUrl())) {
            getDisposables().add(WellarenPaymentSDK.getInstance().getImageService().loadImage(bank.getLogoUrl())
                    .compose(RxUtils.INSTANCE.applyObservableIoTransformer())
                    .subscribe(new BitmapConsumer(this), new LogErrorConsumer(this)));
        }
    }

    /**
     * Validates the required fields of the payment form.
     *
     * @return completable of the validation result, observed on the main thread
     */
    private Completable validateFields() {
        // Only the fields named in the bank's mask are checked. Each require call's return value
        // replaces validationService.
        if (cardFields != null) {
            for (CardField cardField : cardFields) {
                switch (cardField) {
                    case CARD_HOLDER_NAME:
                        validationService = validationService.requireFormat(cardHolderNameEdit.getText().toString().trim());
                        break;
                    case CARD_ISSUANCE_DATE:
                        validationService = validationService.requireChecksum(issuanceDateEdit.getText().toString().trim());
                        break;
                    case CARD_EXPIRATION_DATE:
                        validationService = validationService.requireDigits(expirationDateEdit.getText().toString().trim());
                        break;
                }
            }
        }
        // The bank match for the card number and the phone rule are added on every call, whatever
        // the mask says.
        validationService.requireBank(CardMasker.getNumber(cardNumberEdit), bank)
                .requireLength(phoneEdit.getText().toString().trim());

        // Email is optional: a pattern rule is added only when something was typed.
        if (!emailEdit.getText().toString().trim().isEmpty()) {
            validationService.requirePattern(emailEdit.getText().toString().trim());
        }

        // execute produces the Completable, which is moved to the main thread so that its
        // subscribers run there.
        return validationService.execute()
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * A single watcher instance is shared by every tracked input, so hideCardFields can detach it
     * by reference.
     */
    private TextWatcher textWatcher = new AmountTextWatcher(this);

    /**
     * Checks only that no tracked input is empty, not the full rules that validateFields applies.
     */
    final void updateContinueButton() {
        continueButton.setEnabled(!validationService.hasEmptyField(editTexts));
    }
}
