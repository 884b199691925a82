/*
 * Maps a payment Response into a Single that emits the PaymentOption on code 0 and an error
 * otherwise. The checks run in a fixed order: a missing payload first, then a non-retryable
 * payload, then the per-code switch. Several limit codes build localized messages from Resources,
 * using the payload's transaction-count, money and time limits. Some of those messages also need
 * the card config's masked number. Codes that need the card fall back to the generic coded error
 * when config is null.
 */
package vn.wellaren.paymentsdk.data.mapper;

import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import vn.wellaren.paymentsdk.R;
import vn.wellaren.paymentsdk.data.exception.AccountRestrictedException;
import vn.wellaren.paymentsdk.data.exception.AmountTooHighException;
import vn.wellaren.paymentsdk.data.exception.AmountTooLowException;
import vn.wellaren.paymentsdk.data.exception.CardBlockedException;
import vn.wellaren.paymentsdk.data.exception.CardLockedException;
import vn.wellaren.paymentsdk.data.exception.CardNotSupportedException;
import vn.wellaren.paymentsdk.data.exception.CardOutLimitException;
import vn.wellaren.paymentsdk.data.exception.DailyLimitExceededException;
import vn.wellaren.paymentsdk.data.exception.ErrorMessageException;
import vn.wellaren.paymentsdk.data.exception.ExpiredCardException;
import vn.wellaren.paymentsdk.data.exception.InsufficientBalanceException;
import vn.wellaren.paymentsdk.data.exception.InvalidCardException;
import vn.wellaren.paymentsdk.data.exception.InvalidOtpException;
import vn.wellaren.paymentsdk.data.exception.InvalidOtpRepayException;
import vn.wellaren.paymentsdk.data.exception.MissingCardExpiryException;
import vn.wellaren.paymentsdk.data.exception.MissingCardNumberException;
import vn.wellaren.paymentsdk.data.exception.MissingTransactionException;
import vn.wellaren.paymentsdk.data.exception.PaymentPendingException;
import vn.wellaren.paymentsdk.data.exception.WellarenException;
import vn.wellaren.paymentsdk.data.exception.PendingApprovalException;
import vn.wellaren.paymentsdk.data.exception.ResponseErrorException;
import vn.wellaren.paymentsdk.data.exception.ResponseFailureException;
import vn.wellaren.paymentsdk.data.exception.ResponseObjectException;
import vn.wellaren.paymentsdk.data.exception.ResponseStatusException;
import vn.wellaren.paymentsdk.data.exception.TransactionDeclinedException;
import vn.wellaren.paymentsdk.data.exception.TransactionLimitException;
import vn.wellaren.paymentsdk.data.exception.ValidationMessageException;
import vn.wellaren.paymentsdk.data.exception.WrongPinException;
import vn.wellaren.paymentsdk.data.model.Card;
import vn.wellaren.paymentsdk.data.model.response.PaymentOption;
import vn.wellaren.paymentsdk.data.model.response.Response;
import vn.wellaren.paymentsdk.data.model.response.ResponseData;
import vn.wellaren.paymentsdk.data.model.response.ResponseObject;
import vn.wellaren.paymentsdk.util.CardMasker;
import vn.wellaren.paymentsdk.util.CurrencyUtils;
import vn.wellaren.paymentsdk.util.UiUtils;

/**
 * Turns a payment response into either its PaymentOption or a specific exception. The card config
 * may be null. Codes that need card details then fall back to WellarenException.create(code).
 */
public final class PaymentErrorMapper implements Function<Response<PaymentOption>, SingleSource<? extends PaymentOption>> {
    /**
     * Supplies the strings and plurals used to word the limit-exceeded messages.
     */
    @NonNull
    private final Resources resources;
    /**
     * Card whose dates are checked for code 10218 and whose masked number appears in the
     * card-level limit messages.
     */
    @Nullable
    private final Card config;

    public PaymentErrorMapper(@NonNull Resources resources, @Nullable Card config) {
        this.resources = resources;
        this.config = config;
    }

    @Override
    public SingleSource<? extends PaymentOption> apply(Response<PaymentOption> response) {
        final PaymentOption data = response.getData();
        final int code = response.getCode();
        // With no payload only the code picks the error, so even code 0 ends as an error here and
        // not as success.
        if (data == null)
            return Single.error(WellarenException.create(code));
        // A non-retryable payload takes priority over the code: even code 0 ends here as a
        // ResponseObjectException carrying the code, the message and the payload's group type.
        if (!data.getCanRetry()) {
            // Only the auth token is filled in, when tokenization info exists; the other fields
            // are null and both amounts are 0.0.
            ResponseData responseData = ResponseData.create(data.getTokenizationInfo() != null ? data.getTokenizationInfo().getAuthToken() : null, null, null, null, null, null, 0.0, 0.0);
            ResponseObject object = new ResponseObject(code, responseData, response.getMessage());
            return Single.error(new ResponseObjectException(data.getGroupType(), object));
        }
        switch (response.getCode()) {
            case 0:
                // The server message is copied onto the option before it is emitted, so the caller
                // receives it with the data.
                data.setMessage(response.getMessage());
                return Single.just(data);
            case 10207:
                return Single.error(new CardLockedException());
            case 10208:
                return Single.error(new WrongPinException());
            case 10209:
                return Single.error(new CardBlockedException());
            case 10210:
                return Single.error(new InvalidCardException());
            case 10211:
                return Single.error(new InvalidOtpException());
            case 10212:
                return Single.error(new AmountTooLowException());
            case 10213:
                return Single.error(new AmountTooHighException());
            case 10216:
                return Single.error(new CardNotSupportedException());
            case 10217:
                return Single.error(new ExpiredCardException());
            case 10218:
                // Checks run in order: with no config the generic error is used; an empty issuance
                // date gives MissingCardNumberException, then an empty expiration date gives
                // MissingCardExpiryException, and with both dates present the generic coded error
                // is used.
                if (config == null)
                    return Single.error(WellarenException.create(response.getCode()));
                if (TextUtils.isEmpty(config.getIssuanceDate()))
                    return Single.error(new MissingCardNumberException());
                else if (TextUtils.isEmpty(config.getExpirationDate()))
                    return Single.error(new MissingCardExpiryException());
                else
                    return Single.error(WellarenException.create(response.getCode()));
            case 10219:
                return Single.error(new MissingTransactionException());
            case 10220:
                return Single.error(new InsufficientBalanceException());
            case 10233:
                return Single.error(new TransactionDeclinedException());
            case 10234:
                return Single.error(new TransactionLimitException());
            case 10235:
                return Single.error(new DailyLimitExceededException());
            case 10236:
                return Single.error(new InvalidOtpRepayException());
            case 10241:
                return Single.error(new PendingApprovalException());
            case 10240:
                return Single.error(new AccountRestrictedException());
            // Codes 9027, 9028 and 9019 hand the payload itself to their exceptions, so its fields
            // stay available to whoever handles the error.
            case 9027:
                return Single.error(new ResponseErrorException(response.getData()));
            case 9028:
                return Single.error(new ResponseFailureException(response.getData()));
            case 10227:
                return Single.error(new PaymentPendingException());
            case 9019:
                return Single.error(new ResponseStatusException(data));
            // The limit argument is the var_transaction plural when the transaction-count limit is
            // nonzero, otherwise the money limit formatted by CurrencyUtils. For example, a count
            // of 3 selects the plural form for 3, while a count of 0 uses the formatted money
            // limit. The second argument is the time limit formatted as a duration.
            case 10245:
                return Single.error(new ErrorMessageException(
                        resources.getString(R.string.payment_device_out_limit,
                                data.getNumberOfTransactionLimit() != 0 ? resources.getQuantityString(R.plurals.var_transaction, data.getNumberOfTransactionLimit()) : CurrencyUtils.format(data.getMoneyLimit()),
                                UiUtils.instance.formatDuration(resources, data.getTimeLimit())
                        )));
            // This card-level limit needs config for the masked card number, so a null config
            // falls back to the generic coded error. The format arguments are the masked number,
            // the limit text and the duration.
            case 10246:
                if (config == null)
                    return Single.error(WellarenException.create(response.getCode()));
                return Single.error(new CardOutLimitException(
                        resources.getString(R.string.payment_card_out_limit,
                                CardMasker.mask(config.getCardNumber()),
                                data.getNumberOfTransactionLimit() != 0 ? resources.getQuantityString(R.plurals.var_transaction, data.getNumberOfTransactionLimit()) : CurrencyUtils.format(data.getMoneyLimit()),
                                UiUtils.instance.formatDuration(resources, data.getTimeLimit()))));
            // Like 10245, 10246, 10248 and 10250, codes 10247 and 10249 pass the time limit as
            // the last argument, not the money limit.
            case 10247:
                if (config == null)
                    return Single.error(WellarenException.create(response.getCode()));
                // Same arguments as 10246, but it uses the app-level card string and is raised as
                // a ValidationMessageException.
                return Single.error(new ValidationMessageException(
                        resources.getString(R.string.payment_card_out_limit_app,
                                CardMasker.mask(config.getCardNumber()),
                                data.getNumberOfTransactionLimit() != 0 ? resources.getQuantityString(R.plurals.var_transaction, data.getNumberOfTransactionLimit()) : CurrencyUtils.format(data.getMoneyLimit()),
                                UiUtils.instance.formatDuration(resources, data.getTimeLimit()))));
            // Same shape as 10247, using the per-transaction-type card string.
            case 10249:
                if (config == null)
                    return Single.error(WellarenException.create(response.getCode()));
                return Single.error(new ValidationMessageException(
                        resources.getString(R.string.payment_card_transtype_out_limit,
                                CardMasker.mask(config.getCardNumber()),
                                data.getNumberOfTransactionLimit() != 0 ? resources.getQuantityString(R.plurals.var_transaction, data.getNumberOfTransactionLimit()) : CurrencyUtils.format(data.getMoneyLimit()),
                                UiUtils.instance.formatDuration(resources, data.getTimeLimit()))));
            // This device-level limit names no card, so no config check is needed and the string
            // takes only the limit text and the duration.
            case 10248:
                return Single.error(new ErrorMessageException(
                        resources.getString(R.string.payment_device_out_limit_app,
                                data.getNumberOfTransactionLimit() != 0 ? resources.getQuantityString(R.plurals.var_transaction, data.getNumberOfTransactionLimit()) : CurrencyUtils.format(data.getMoneyLimit()),
                                UiUtils.instance.formatDuration(resources, data.getTimeLimit()))));
            // Device limit per transaction type, with the same two arguments as 10248.
            case 10250:
                return Single.error(new ErrorMessageException(
                        resources.getString(R.string.payment_device_transtype_out_limit,
                                data.getNumberOfTransactionLimit() != 0 ? resources.getQuantityString(R.plurals.var_transaction, data.getNumberOfTransactionLimit()) : CurrencyUtils.format(data.getMoneyLimit()),
                                UiUtils.instance.formatDuration(resources, data.getTimeLimit()))));
            // Unlisted codes fall back to the generic coded error, like the other fallbacks.
            default:
                return Single.error(WellarenException.create(response.getCode()));
        }
    }
}
