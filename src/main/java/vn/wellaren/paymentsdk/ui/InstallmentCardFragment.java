/*
 * Collects installment card details for one bank, picks a period, validates the form and hands a
 * card plus contact bundle to the host callback. onCreate reads the strategy, bank and payment
 * detail from the arguments, and onViewCreated binds the views. A debounced card-number stream
 * updates the bank list, and showRequiredFields shows only the inputs the bank's card setting asks
 * for. validateFields builds one Completable from those shown inputs. Its result enables the
 * continue button on resume and gates fetchInstallments, whose fee result leads to submitPayment.
 */
package vn.wellaren.paymentsdk.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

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
import vn.wellaren.paymentsdk.data.model.CardSetting;
import vn.wellaren.paymentsdk.data.model.CustomerContact;
import vn.wellaren.paymentsdk.data.model.response.PaymentDetail;
import vn.wellaren.paymentsdk.data.model.type.CardFieldWithCvv;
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

public class InstallmentCardFragment extends BaseFragment {
    AppCompatImageView bankIcon;
    LinearLayout bankListLayout;
    Button continueButton;
    @Nullable
    Bank bank;
    @Nullable
    private PaymentDetail paymentResponse;
    /**
     * Period sent to calculateFeeNew, starting at 0 until another value is stored here.
     */
    int selectedPeriod = 0;
    /**
     * Bank code from the merchant config, filled only when the arguments set "has_bank_code".
     * Otherwise it stays "".
     */
    String bankCode = "";

    /**
     * One shared watcher is attached to every visible input, so hideCardFields can detach it by
     * the same reference.
     */
    private TextWatcher textWatcher = new TextChangeWatcher(this);
    private ArrayAdapter<Integer> periodAdapter;
    private Spinner periodSpinner;
    private LinearLayout holderNameLayout;
    private LinearLayout issuanceDateLayout;
    private LinearLayout creditCardLayout;
    private LinearLayout domesticExpiryLayout;
    private LinearLayout periodLayout;
    private ClearableEditText holderNameEdit;
    private ClearableEditText cvvEdit;
    private ClearableEditText phoneEdit;
    private ClearableEditText emailEdit;
    private WellarenCardNumberEditText cardNumberEdit;
    private WellarenCardDateEditText issuanceDateEdit;
    private WellarenCardDateEditText creditExpiryEdit;
    private WellarenCardDateEditText domesticExpiryEdit;
    /**
     * Fields decoded from the bank's card-setting mask. validateFields adds rules for these only,
     * and it adds none while this is null.
     */
    private List<CardFieldWithCvv> requiredFields;
    /**
     * Validation builder from the SDK. validateFields chains rules onto it and runs it, and
     * updateContinueButton checks emptiness with it.
     */
    FormValidator validationService;
    PaymentMethodStrategy strategy;
    /**
     * Inputs that must be non-empty before the continue button is enabled. The phone input is
     * always included, card inputs are added or removed with their layouts, and the list is
     * emptied when the view is destroyed.
     */
    private List<ClearableEditText> editFields = new ArrayList<>();

    public static InstallmentCardFragment newInstance(@NonNull Bundle extras) {
        InstallmentCardFragment fragment = new InstallmentCardFragment();
        fragment.setArguments(extras);

        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_payment_installment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PaymentConfig config = WellarenPaymentSDK.getInstance()
                .getWellarenMerchant()
                .getPaymentConfig();

        // Missing arguments or a missing strategy key leave strategy, bank and paymentResponse
        // null. The view code then hides the periods and card fields and shows an amount of 0.0.
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("extra_payment_method_strategy")) {
                strategy = arguments.getParcelable("extra_payment_method_strategy");
                if (strategy != null) {
                    paymentResponse = strategy.getResponse();
                    bank = strategy.getBank();
                }
            }
            if (arguments.getBoolean("has_bank_code", false)) {
                bankCode = config.getBankCode();
            }
        }
        validationService = WellarenPaymentSDK.getInstance().getValidationService();
    }

    @Override
    public void onDestroyView() {
        // The list holds view references, so it is emptied before the views go away.
        // showRequiredFields refills it on the next onViewCreated.
        editFields.clear();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Validation runs again on each resume so the button state matches the current field
        // contents, for example after returning from a dialog or another screen. The success and
        // failure handlers are registered with the fragment's disposables.
        getDisposables().add(validateFields().subscribe(new EnablePayButtonAction(this),
                new ThrowableDisableConsumer(this)));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showMessageRes(R.string.screen_title_domestic_card_info);

        holderNameLayout = view.findViewById(R.id.layout_card_holder_name);
        issuanceDateLayout = view.findViewById(R.id.layout_issuance_date);
        domesticExpiryLayout = view.findViewById(R.id.layout_domestic_expiration_date);
        creditCardLayout = view.findViewById(R.id.layout_credit_card);
        bankListLayout = view.findViewById(R.id.layout_py_bank_list);
        periodLayout = view.findViewById(R.id.layoutPeriod);
        bankIcon = view.findViewById(R.id.icon_bank);


        cardNumberEdit = view.findViewById(R.id.edit_card_number);

        holderNameEdit = view.findViewById(R.id.edit_card_holder_name);
        issuanceDateEdit = view.findViewById(R.id.edit_issuance_date);
        domesticExpiryEdit = view.findViewById(R.id.edit_card_domestic_expiration_date);
        creditExpiryEdit = view.findViewById(R.id.edit_card_credit_expiration_date);

        phoneEdit = view.findViewById(R.id.edit_customer_phone);
        emailEdit = view.findViewById(R.id.edit_customer_email);
        cvvEdit = view.findViewById(R.id.edit_card_cvv);

        continueButton = view.findViewById(R.id.button_continue);

        ((WellarenCurrencyTextView) view.findViewById(R.id.text_estimated_amount)).setCurrency(paymentResponse == null ? 0.0 : paymentResponse.getCashAmount());

        continueButton.setOnClickListener(new PaymentSubmitClickListener(this));

        periodSpinner = view.findViewById(R.id.spnPeriods);
        periodSpinner.setOnItemSelectedListener(new SpinnerSelectListener(this));

        // The period spinner and card inputs are looked up above, because showRequiredFields and
        // showPeriods both touch them. Without a bank or card settings, the periods are hidden and
        // no card inputs are shown.
        if (bank == null || bank.getCardSettings() == null) {
            showPeriods(false);
        } else {
            showRequiredFields();
            showPeriods(true);
        }

        // The phone input is always required. The email input only gets the watcher, so an empty
        // email never disables the button.
        editFields.add(phoneEdit);
        emailEdit.addTextChangedListener(textWatcher);
        phoneEdit.addTextChangedListener(textWatcher);

        // The watchers are attached before these config values are written, so prefilling phone
        // and email already triggers the watcher.
        phoneEdit.setText(WellarenPaymentSDK.getInstance().getWellarenMerchant().getPaymentConfig().getCustomerPhone());
        emailEdit.setText(WellarenPaymentSDK.getInstance().getWellarenMerchant().getPaymentConfig().getCustomerEmail());

        emailEdit.setOnEditorActionListener(new EditorActionListener(this));

        // A bank with a logo shows just the logo and hides the bank grid. Without a bank or logo
        // URL, the grid is shown so a bank can be chosen.
        if (bank == null || TextUtils.isEmpty(bank.getLogoUrl())) {
            bankIcon.setVisibility(View.GONE);
            bankListLayout.setVisibility(View.VISIBLE);
        } else {
            bankIcon.setVisibility(View.VISIBLE);
            bankListLayout.setVisibility(View.GONE);
            loadBankLogo();
        }

        RecyclerView bankListView = view.findViewById(R.id.list);
        BankListAdapter adapter = new BankListAdapter(new InstallmentBankListener(this));

        // A three-column grid of the strategy's payment-method banks. Taps go to
        // InstallmentBankListener.
        bankListView.setLayoutManager(new GridLayoutManager(getHostContext(), 3));
        adapter.setBanks(strategy.getPaymentMethod().getBanks());
        bankListView.setAdapter(adapter);

        // Card-number edits are debounced by 200 ms, so only a pause in typing maps the text to a
        // bank list. The result is moved to the main thread before InstallmentBankListConsumer
        // updates views.
        getDisposables().add(RxUtils.INSTANCE.observeTextChanges(cardNumberEdit, true)
                .debounce(200L, TimeUnit.MILLISECONDS)
                .map(new BanksFilterFunction(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new InstallmentBankListConsumer(this), new ErrorLogConsumer(this)));
    }

    /**
     * Only the first fee entry is used, so an empty list throws. The card type and code come from
     * the card setting that matches the entered number, and they stay 0 and "" without a bank.
     */
    void submitPayment(List<BankFeeInfo> feeInfoList) {
        BankFeeInfo cardInfo = feeInfoList.get(0);
        String cardNumber = cardNumberEdit.getCardNumber();
        int cardType = 0;
        String cardCode = "";
        if (bank != null) {
            cardType = bank.getCardSetting(cardNumber).getBankType();
            cardCode = bank.getCardSetting(cardNumber).getCardCode();
        }

        Card.CardBuilder cardBuilder = Card.newBuilder()
                .setBankCode(bank == null ? "" : bank.getBankCode())
                .setCardHolderName(holderNameEdit.getText().toString().trim())
                .setCardNumber(cardNumber)
                .setCardType(cardType)
                .setBankId(bank.getBankId())
                .setCardCode(cardCode)
                .setCvv(cvvEdit.getText().toString().trim())
                .setExpirationDate(CardFieldWithCvv.cvvIncluded ? creditExpiryEdit.getText().toString().trim() : domesticExpiryEdit.getText().toString().trim())
                .setIssuanceDate(issuanceDateEdit.getText().toString().trim());

        CustomerContact extraInfo = CustomerContact.builder()
                .setPhone(phoneEdit.getText().toString().trim())
                .setEmail(emailEdit.getText().toString().trim())
                .build();
        // When the matching card setting lists no auth methods, the card is finished with an empty
        // auth method. It is then bundled with the strategy data and sent to the callback with
        // code 3.
        if (bank.getCardSettings() != null && (bank.getCardSetting(CardMasker.getRawCardNumber(cardNumberEdit)).getAuthMethods() == null || bank.getCardSetting(CardMasker.getRawCardNumber(cardNumberEdit)).getAuthMethods().isEmpty())) {
            Card card = cardBuilder.setAuthMethod("").build();
            Bundle args = strategy.setBank(bank)
                    .setCardInfo(cardInfo)
                    .setDetail(card)
                    .setExtraInfo(extraInfo)
                    .toBundle();
            callback.onResult(3, args);

        } else if (bank.getCardSettings() != null) {

            CharSequence[] items = new CharSequence[bank.getCardSetting(CardMasker.getRawCardNumber(cardNumberEdit)).getAuthMethods().size()];

            for (int i = 0; i < items.length; i++) {
                items[i] = bank.getCardSetting(CardMasker.getRawCardNumber(cardNumberEdit)).getAuthMethods().get(i);
            }

            showListDialog(items, new DialogItemClickListener(this, items, cardInfo, cardBuilder, extraInfo));
        }

    }

    /**
     * Hiding also clears the spinner adapter so no stale periods stay selectable. Showing reads
     * bank.getPeriods(), so it needs a non-null bank, which onViewCreated checks before calling
     * it.
     */
    void showPeriods(boolean visible) {
        if (!visible) {
            periodSpinner.setAdapter(null);
            periodLayout.setVisibility(View.GONE);
            return;
        }
        periodAdapter = new ArrayAdapter<>(getHostContext(), R.layout.item_periods, bank.getPeriods());
        periodSpinner.setAdapter(periodAdapter);
        periodLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Asks the server for installment fees for the current bank, amount, card prefix and period.
     * Nothing happens when the payment detail or bank is missing.
     */
    final void fetchInstallments() {
        if (paymentResponse == null)
            return;
        // first six digits of the card number, or empty when fewer were entered
        String prefix = !TextUtils.isEmpty(cardNumberEdit.getCardNumber()) && cardNumberEdit.getCardNumber().length() >= 6
                ? cardNumberEdit.getCardNumber().substring(0, 6) : "";
        if (bank != null) {
            // The card setting is looked up by the six-digit prefix, or by "" for a short number,
            // and provides the card code and bank type for the request.
            CardSetting bankSetting = bank.getCardSetting(prefix);
            // andThen subscribes to the fee request only after validation completes. A validation
            // failure skips the request and goes to ErrorDisplayConsumer, and a progress indicator
            // covers the request while it runs.
            getDisposables().add(validateFields()
                    .andThen(WellarenPaymentSDK.getInstance().getDataManager()
                            .calculateFeeNew(bank.getBankCode(), PaymentMethod.INSTALLMENT, paymentResponse.getCashAmount(), prefix,
                                    selectedPeriod, bankSetting.getCardCode(), bankSetting.getBankType()))
                    .compose(getProgressService().applySingleLoading())
                    .compose(RxUtils.INSTANCE.applySingleIoTransformer())
                    .subscribe(new InstallmentPaymentMethodsConsumer(this), new ErrorDisplayConsumer(this)));
        }
    }

    /**
     * Shows exactly the inputs named by the card setting for the current raw card number, then
     * revalidates. Without a bank or card settings, every card input stays hidden.
     */
    final void showRequiredFields() {
        if (bank == null || bank.getCardSettings() == null) {
            hideCardFields();
        } else {
            requiredFields = CardFieldWithCvv.fromMask(bank.getCardSetting(CardMasker.getRawCardNumber(cardNumberEdit)).getBankSettings());
            // Everything is reset first, so inputs from a previous card setting neither stay
            // visible nor stay in editFields.
            hideCardFields();
            for (CardFieldWithCvv field : requiredFields) {
                switch (field) {
                    case CARD_HOLDER_NAME:
                        holderNameEdit.addTextChangedListener(textWatcher);
                        holderNameLayout.setVisibility(View.VISIBLE);
                        editFields.add(holderNameEdit);
                        break;
                    case CARD_ISSUANCE_DATE:
                        issuanceDateEdit.addTextChangedListener(textWatcher);
                        issuanceDateLayout.setVisibility(View.VISIBLE);
                        editFields.add(issuanceDateEdit);
                        break;
                    // The CVV flag brings in both the credit expiry and the CVV, shown together in
                    // the credit-card layout.
                    case CARD_CVV:
                        creditExpiryEdit.addTextChangedListener(textWatcher);
                        cvvEdit.addTextChangedListener(textWatcher);
                        creditCardLayout.setVisibility(View.VISIBLE);
                        editFields.add(creditExpiryEdit);
                        editFields.add(cvvEdit);
                        break;
                    case CARD_EXPIRATION_DATE:
                        // The domestic expiry is shown only when cvvIncluded is false, because
                        // otherwise the credit expiry already covers the date.
                        if (!CardFieldWithCvv.cvvIncluded) {
                            domesticExpiryEdit.addTextChangedListener(textWatcher);
                            domesticExpiryLayout.setVisibility(View.VISIBLE);
                            editFields.add(domesticExpiryEdit);
                        }
                        break;
                }
            }
        }
        // Validation runs once after the layout changes, so the button reflects the new set of
        // required fields.
        getDisposables().add(validateFields().subscribe(new InstallmentEnableButtonAction(this), new DisableButtonErrorConsumer(this)));
    }

    /**
     * Undoes every effect showRequiredFields can have on the card inputs: layouts hidden, watcher
     * detached, entries removed from editFields. The phone entry is left in place.
     */
    private void hideCardFields() {
        holderNameLayout.setVisibility(View.GONE);
        issuanceDateLayout.setVisibility(View.GONE);
        domesticExpiryLayout.setVisibility(View.GONE);
        creditCardLayout.setVisibility(View.GONE);

        holderNameEdit.removeTextChangedListener(textWatcher);
        issuanceDateEdit.removeTextChangedListener(textWatcher);
        domesticExpiryEdit.removeTextChangedListener(textWatcher);
        creditExpiryEdit.removeTextChangedListener(textWatcher);
        cvvEdit.removeTextChangedListener(textWatcher);

        editFields.remove(holderNameEdit);
        editFields.remove(issuanceDateEdit);
        editFields.remove(domesticExpiryEdit);
        editFields.remove(creditExpiryEdit);
        editFields.remove(cvvEdit);
    }

    /**
     * Loads the bank logo on the IO transformer into bankIcon. Failures are passed to
     * InstallmentLogOnlyErrorConsumer. bank must be non-null, which onViewCreated ensures before
     * calling this.
     */
    final void loadBankLogo() {
        getDisposables().add(WellarenPaymentSDK.getInstance().getImageService().loadImage(bank.getLogoUrl())
                .compose(RxUtils.INSTANCE.applyObservableIoTransformer())
                .subscribe(new ImageBitmapConsumer(this),
                        new InstallmentLogOnlyErrorConsumer(this)));
    }

    /**
     * Builds a Completable from the current text of every input: the rules for each required card
     * field, then bank, phone and amount checks. The result is observed on the main thread so
     * subscribers can update views.
     */
    private Completable validateFields() {
        if (requiredFields != null)
            for (CardFieldWithCvv field : requiredFields)
                switch (field) {
                    // Credit-card cards check the credit expiry for digits and require a CVV
                    // value.
                    case CARD_CVV:
                        validationService = validationService.requireDigits(creditExpiryEdit.getText().toString().trim())
                                .requireValue(cvvEdit.getText().toString().trim());
                        break;
                    case CARD_EXPIRATION_DATE:
                        // The expiry rule depends on cvvIncluded: a validity check of the credit
                        // expiry when it is set, a digits check of the domestic expiry otherwise.
                        validationService = CardFieldWithCvv.cvvIncluded ? validationService.requireValid(creditExpiryEdit.getText().toString().trim(), true) :
                                validationService.requireDigits(domesticExpiryEdit.getText().toString().trim());
                        break;
                    case CARD_HOLDER_NAME:
                        validationService = validationService.requireFormat(holderNameEdit.getText().toString().trim());
                        break;
                    case CARD_ISSUANCE_DATE:
                        validationService = validationService.requireChecksum(issuanceDateEdit.getText().toString().trim());
                }

        validationService
                .requireBank(CardMasker.getRawCardNumber(cardNumberEdit), bank)
                .requireLength(phoneEdit.getText().toString().trim())
                .requireAmount(paymentResponse == null ? 0.0 : paymentResponse.getCashAmount(), bank);

        // Email is optional. Its pattern is checked only when something was typed.
        if (!emailEdit.getText().toString().trim().isEmpty())
            validationService.requirePattern(emailEdit.getText().toString().trim());

        return validationService
                .execute()
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The button is enabled only when no input in editFields is empty. This is an emptiness check
     * only, and the format rules run in validateFields.
     */
    final void updateContinueButton() {
        continueButton.setEnabled(!validationService.hasEmptyField(editFields));
    }
}
