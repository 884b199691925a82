/*
 * Confirmation screen for a card payment. onCreate takes the PaymentMethodStrategy from the
 * arguments and caches its bank, fee info and payment detail, and onViewCreated renders the card,
 * contact and amount rows and wires the continue button. confirmPayment submits through the
 * strategy, adding ResponseAssigner on success. submitPayment sends the final request built from
 * the payment field, either with an OTP or with verification data that WellarenWebActivity returns
 * to onActivityResult under request code 100. handlePaymentResponse turns an OrderResponse into
 * the SDK's completion notification.
 */
package vn.wellaren.paymentsdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import vn.wellaren.paymentsdk.WellarenPaymentSDK;
import vn.wellaren.paymentsdk.R;
import vn.wellaren.paymentsdk.data.model.Bank;
import vn.wellaren.paymentsdk.data.model.BankFeeInfo;
import vn.wellaren.paymentsdk.data.model.OnePayRequireInfo;
import vn.wellaren.paymentsdk.data.model.TokenizationInfo;
import vn.wellaren.paymentsdk.data.model.response.OrderResponse;
import vn.wellaren.paymentsdk.data.model.response.PaymentDetail;
import vn.wellaren.paymentsdk.data.model.response.PaymentOption;
import vn.wellaren.paymentsdk.data.model.response.ResponseData;
import vn.wellaren.paymentsdk.data.model.response.ResponseObject;
import vn.wellaren.paymentsdk.ui.base.BaseFragment;
import vn.wellaren.paymentsdk.ui.strategy.PaymentMethodStrategy;
import vn.wellaren.paymentsdk.ui.widget.WellarenCurrencyTextView;
import vn.wellaren.paymentsdk.util.CurrencyUtils;
import vn.wellaren.paymentsdk.util.RxUtils;

public class PaymentConfirmFragment extends BaseFragment {
    /**
     * Cached from the strategy; when null, submitPayment sends an empty bank code.
     */
    private Bank selectedBank;
    /**
     * Its fee total is added to the cash amount both for the displayed totals and for the
     * submitted amount.
     */
    private BankFeeInfo fee;
    /**
     * Its cash amount is the base sum before fees.
     */
    private PaymentDetail amount;
    /**
     * Package-private and read but not written in this class, so it must hold the submit response
     * before submitPayment or openWebPayment run.
     */
    PaymentOption payment;
    /**
     * Only set when the arguments carry "extra_payment_method_strategy"; onViewCreated and both
     * submit methods dereference it, so the key is a precondition.
     */
    private PaymentMethodStrategy strategy;

    /**
     * Callers pass a bundle holding the strategy parcelable under "extra_payment_method_strategy".
     */
    public static PaymentConfirmFragment newInstance(@NonNull Bundle args) {
        PaymentConfirmFragment fragment = new PaymentConfirmFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_payment_confirm;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without the key, strategy, selectedBank, fee and amount all stay null.
        if (args != null && args.containsKey("extra_payment_method_strategy")) {
            this.strategy = (PaymentMethodStrategy) args.getParcelable("extra_payment_method_strategy");
            this.selectedBank = this.strategy.getBank();
            this.fee = this.strategy.getCardInfo();
            this.amount = this.strategy.getResponse();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showMessageRes(R.string.screen_title_confirm);
        ((AppCompatTextView) view.findViewById(R.id.text_card_type)).setText(this.strategy.getPaymentMethod().getStringResId());
        ((AppCompatTextView) view.findViewById(R.id.text_card_number)).setText(this.strategy.getDetail().getMaskedCardNumber());
        LinearLayout layoutExpirationDate = (LinearLayout) view.findViewById(R.id.layout_expiration_date);
        LinearLayout layoutCardHolderName = (LinearLayout) view.findViewById(R.id.layout_card_holder_name);
        LinearLayout layoutFee = (LinearLayout) view.findViewById(R.id.layout_fee);
        LinearLayout layoutEmail = (LinearLayout) view.findViewById(R.id.layoutEmail);
        AppCompatTextView textCardHolderName = (AppCompatTextView) view.findViewById(R.id.text_card_holder_name);
        AppCompatTextView textIssuanceDate = (AppCompatTextView) view.findViewById(R.id.text_issuance_date);
        // Only the two card methods adjust rows here; any other method keeps the layout's default
        // visibility for expiration date, holder name and issuance date.
        switch (this.strategy.getPaymentMethod()) {
            case INTERNATIONAL_CARD:
                if (TextUtils.isEmpty(this.strategy.getDetail().getCardHolderName())) {
                    layoutCardHolderName.setVisibility(View.GONE);
                } else {
                    layoutCardHolderName.setVisibility(View.VISIBLE);
                    textCardHolderName.setText(this.strategy.getDetail().getCardHolderName());
                }
                layoutExpirationDate.setVisibility(View.VISIBLE);
                break;
            case DOMESTIC_CARD:
                if (TextUtils.isEmpty(this.strategy.getDetail().getCardHolderName())) {
                    layoutCardHolderName.setVisibility(View.GONE);
                } else {
                    layoutCardHolderName.setVisibility(View.VISIBLE);
                    textCardHolderName.setText(this.strategy.getDetail().getCardHolderName());
                }
                textIssuanceDate.setVisibility(View.VISIBLE);
                break;
        }
        // The email row shows only when an email exists, and then in its masked form.
        if (TextUtils.isEmpty(this.strategy.getExtraInfo().getEmail())) {
            layoutEmail.setVisibility(View.GONE);
        } else {
            layoutEmail.setVisibility(View.VISIBLE);
            ((AppCompatTextView) view.findViewById(R.id.text_email)).setText(this.strategy.getExtraInfo().getMaskedEmail());
        }
        ((AppCompatTextView) view.findViewById(R.id.text_phone)).setText(this.strategy.getExtraInfo().getPhone());
        AppCompatTextView textPayment = (AppCompatTextView) view.findViewById(R.id.text_payment);
        AppCompatTextView textFee = (AppCompatTextView) view.findViewById(R.id.text_fee);
        AppCompatTextView textTotal = (AppCompatTextView) view.findViewById(R.id.text_total);
        // The payment row shows the cash amount without the fee.
        textPayment.setText(CurrencyUtils.format(this.amount.getCashAmount()));
        long feeTotal = this.fee.getFeeTotal();
        // A zero fee hides the fee row, but the total below still adds it.
        if (feeTotal == 0) {
            layoutFee.setVisibility(View.GONE);
        } else {
            layoutFee.setVisibility(View.VISIBLE);
            textFee.setText(CurrencyUtils.format(this.fee.getFeeTotal()));
        }
        double cashAmount = this.amount.getCashAmount();
        double feeTotal2 = (double) this.fee.getFeeTotal();
        Double.isNaN(feeTotal2);
        // Example: a cash amount of 500000 and a fee total of 11000 display a total of 511000
        // through CurrencyUtils.format.
        textTotal.setText(CurrencyUtils.format(cashAmount + feeTotal2));
        WellarenCurrencyTextView textEstimatedAmount = (WellarenCurrencyTextView) view.findViewById(R.id.text_estimated_amount);
        double cashAmount2 = this.amount.getCashAmount();
        double feeTotal3 = (double) this.fee.getFeeTotal();
        Double.isNaN(feeTotal3);
        // The estimated-amount view receives the same cash-plus-fee sum as the total row.
        textEstimatedAmount.setCurrency(cashAmount2 + feeTotal3);
        ((Button) view.findViewById(R.id.button_continue)).setOnClickListener(new ConfirmRetryClickListener(this));
    }

    /* Submits the payment through the selected payment method strategy */
    public void confirmPayment() {
        // Success goes to PaymentResultConsumer and errors to FragmentErrorHandler; the disposable
        // joins the fragment's disposables.
        getDisposables().add(this.strategy.submit().doOnSuccess(new ResponseAssigner(this))
                .compose(getProgressService().applySingleLoading())
                .compose(RxUtils.INSTANCE.applySingleIoTransformer())
                .subscribe(new PaymentResultConsumer(this), new FragmentErrorHandler(this)));
    }

    /* Sends the payment with the given OTP and verification data */
    final void submitPayment(String otpCode, int paymentCode, String responseData, String redirectUrl) {
        // When called from onActivityResult, paymentCode is the response code parsed there.
        OnePayRequireInfo data = OnePayRequireInfo.create(this.payment.getAuthUrl(), this.payment.getOnePayPaymentType(), paymentCode, "");
        String bankCode = this.selectedBank != null ? this.selectedBank.getBankCode() : "";
        String bankDepositCode = this.payment.getBankDepositCode();
        String cardHolderName = this.strategy.getDetail().getCardHolderName();
        double payment = this.amount.getCashAmount();
        double feeTotal = (double) this.fee.getFeeTotal();
        Double.isNaN(feeTotal);
        // The submitted total equals the displayed total, cash amount plus fee.
        double totalAmount = payment + feeTotal;

        TokenizationInfo tokenizationInfo = null;
        // Tokenization info is sent only when the payment response carries it; the strategy's
        // promotion then takes its temporary auth token.
        if (this.payment.getTokenizationInfo() != null) {
            tokenizationInfo = this.strategy.getPromotion().setAuthTokenTemp(this.payment.getTokenizationInfo().getAuthTokenTemp());
        }
        boolean saveCard = this.strategy.getDetail().isSaveCard();
        // Success goes to ConfigConsumer and errors to FragmentErrorDispatcher.
        getDisposables().add(WellarenPaymentSDK.getInstance().getDataManager().submitPayment(bankCode, bankDepositCode, cardHolderName, totalAmount, data, otpCode, responseData, redirectUrl, tokenizationInfo, saveCard, this.strategy.getDetail(), this.strategy.getPaymentMethod())
                .compose(getProgressService().applySingleLoading())
                .compose(RxUtils.INSTANCE.applySingleIoTransformer())
                .subscribe(new ConfigConsumer(this), new FragmentErrorDispatcher(this)));
    }

    final void openWebPayment() {
        if (getActivity() != null) {
            // Request code 100 is the one onActivityResult handles; a detached fragment opens
            // nothing.
            getActivity().startActivityFromFragment(this, WellarenWebActivity.createIntent(getActivity(), this.payment), 100);
        }
    }

    /* Reports the payment result to the SDK */
    void handlePaymentResponse(OrderResponse response) {
        // Only group type 0 builds ResponseData, taking the auth token only when tokenization info
        // exists; any other group reports null data with the response code and message.
        int groupType = response.getGroupType();
        ResponseData responseData = groupType == 0 ? ResponseData.create(response.getTokenizationInfo() != null ? response.getTokenizationInfo().getAuthToken() : null, null, response.getCustomerEmail(), response.getOrderId(), response.getOrderXml(), null, response.getPaymentFee(), response.getTotalAmount()) : null;

        WellarenPaymentSDK.getInstance().notifyPaymentComplete(getActivity(), groupType, new ResponseObject(response.getCode(), responseData, response.getMessage()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            int responseCode = 0;
            // -1 is Activity.RESULT_OK; any other result, including cancel, reports group type 1
            // with code 0 and "unknown error".
            if (resultCode == -1) {
                String responseData = data.getStringExtra("xmlVerifyData");
                // A non-empty vpc_TxnResponseCode is parsed, so "12" gives 12 and non-digits make
                // parseInt throw; an empty one or a bare response_code leaves 0; with neither
                // extra the default error shows and nothing is submitted.
                if (data.hasExtra("vpc_TxnResponseCode")) {
                    if (!TextUtils.isEmpty(data.getStringExtra("vpc_TxnResponseCode"))) {
                        responseCode = Integer.parseInt(data.getStringExtra("vpc_TxnResponseCode"));
                    }
                } else if (!data.hasExtra("response_code")) {
                    showDefaultError();
                    return;
                }

                // The OTP is empty on this path because verification came back from the web page.
                submitPayment("", responseCode, responseData, data.getStringExtra("extra_url"));
                return;
            }
            WellarenPaymentSDK.getInstance().notifyPaymentComplete(getActivity(), 1, new ResponseObject(0, null, "unknown error"));
        }
    }

    final void requestOtp() {
        // Shows an input dialog for the OTP, and the entered text goes to ValueListener.
        showInputDialog(getString(R.string.message_otp_required), "", 10, 1, new ValueListener(this));
    }
}
