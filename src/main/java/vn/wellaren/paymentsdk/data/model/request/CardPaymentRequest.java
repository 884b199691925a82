/*
 * Request body for a card payment: bank code, card type, amount, item code, card number,
 * installment period and card code, plus the BaseRequest common fields. The payment method is
 * stored as its integer type, so Gson sends a number and the method object itself is not kept.
 */
package vn.wellaren.paymentsdk.data.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import vn.wellaren.paymentsdk.data.model.type.PaymentMethod;

public class CardPaymentRequest extends BaseRequest {
	@Expose
	@SerializedName("PaymentMethod")
	private final int paymentMethod;

	@Expose
	@SerializedName("BankCode")
	private final String bankCode;

	@Expose
	@SerializedName("CardType")
	private final int cardType;

	@Expose
	@SerializedName("CashAmount")
	private final double cashAmount;

	@Expose
	@SerializedName("ItemCode")
	private final String itemCode;

	@Expose
	@SerializedName("CardNumber")
	private final String cardNumber;

	@Expose
	@SerializedName("InstallmentPeriod")
	private final int installmentPeriod;

	@Expose
	@SerializedName("CardCode")
	private final String cardCode;

	private CardPaymentRequest(String bankCode, PaymentMethod paymentMethod,
	                           double cashAmount, String itemCode, String cardNumber,
	                           int installmentPeriod, String cardCode, int cardType) {
		this.bankCode = bankCode;
		this.cardType = cardType;
		this.cashAmount = cashAmount;
		this.itemCode = itemCode;
		this.cardNumber = cardNumber;
		this.installmentPeriod = installmentPeriod;
		this.cardCode = cardCode;
		// getType() is called unconditionally, so a null paymentMethod throws NullPointerException
		// before any request is returned.
		this.paymentMethod = paymentMethod.getType();
	}

	/**
	 * Parameter order differs from field order: bankCode comes before paymentMethod, and cardType
	 * is last. The adjacent ints installmentPeriod and cardType can be swapped without a compile
	 * error.
	 */
	public static CardPaymentRequest create(String bankCode,
	                                        PaymentMethod paymentMethod,
	                                        double cashAmount,
	                                        String itemCode,
	                                        String cardNumber,
	                                        int installmentPeriod,
	                                        String cardCode,
	                                        int cardType) {
		return new CardPaymentRequest(
				bankCode, paymentMethod, cashAmount, itemCode,
				cardNumber, installmentPeriod, cardCode, cardType);
	}
}
