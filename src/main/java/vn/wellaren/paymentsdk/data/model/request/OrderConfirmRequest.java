/*
 * Request body confirming an order: card, customer contact, fee info, order detail, payment method
 * type and tokenization info, plus the BaseRequest fields. Fee info is rebuilt from a BankFeeInfo
 * into a FeeInfo. The payment method type is overridden when a saved payment token is present.
 */
package vn.wellaren.paymentsdk.data.model.request;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import vn.wellaren.paymentsdk.data.model.BankFeeInfo;
import vn.wellaren.paymentsdk.data.model.Card;
import vn.wellaren.paymentsdk.data.model.CustomerContact;
import vn.wellaren.paymentsdk.data.model.FeeInfo;
import vn.wellaren.paymentsdk.data.model.TokenizationInfo;
import vn.wellaren.paymentsdk.data.model.response.PaymentDetail;
import vn.wellaren.paymentsdk.data.model.type.PaymentMethod;

public class OrderConfirmRequest extends BaseRequest {
	@Expose
	@SerializedName("CardInfo")
	private final Card cardInfo;
	@Expose
	@SerializedName("CustomerContact")
	private final CustomerContact customerContact;
	@Expose
	@SerializedName("FeeInfo")
	private final FeeInfo feeInfo;
	@Expose
	@SerializedName("OrderInfo")
	private final PaymentDetail orderInfo;
	@Expose
	@SerializedName("PaymentMethod")
	private final int paymentMethod;
	@Expose
	@SerializedName("TokenizationInfo")
	private final TokenizationInfo tokenizationInfo;

	private OrderConfirmRequest(PaymentDetail orderInfo, PaymentMethod paymentMethod, CustomerContact customerContact,
	                            Card cardInfo, BankFeeInfo bankFee,
	                            TokenizationInfo tokenizationInfo) {
		this.cardInfo = cardInfo;
		this.customerContact = customerContact;
		// Maps BankFeeInfo onto FeeInfo's constructor order: fee total becomes DepositFee, bank
		// fee becomes PartnerFee, then come the formula and installment info. bankFee must be
		// non-null.
		this.feeInfo = new FeeInfo(bankFee.getFeeTotal(),
				bankFee.getBankFee(), bankFee.getPartnerFeeFormula(), bankFee.getInstallmentFeeInfo());
		this.orderInfo = orderInfo;
		// a saved payment token always pays with method type 4
		this.paymentMethod = tokenizationInfo != null && !TextUtils.isEmpty(
				tokenizationInfo.getPaymentTokenId()) ? 4
				: paymentMethod.getType();
		// The type choice above never calls getType() when a non-empty token ID exists, so
		// paymentMethod may be null only in that case. A null tokenization or an empty token ID
		// falls back to the passed method, which must then be non-null.
		this.tokenizationInfo = tokenizationInfo;
	}

	public static OrderConfirmRequest create(PaymentDetail orderInfo,
	                                         PaymentMethod paymentMethod,
	                                         CustomerContact customerContact,
	                                         Card cardInfo,
	                                         BankFeeInfo bankFee,
	                                         TokenizationInfo tokenizationInfo) {
		return new OrderConfirmRequest(
				orderInfo, paymentMethod, customerContact, cardInfo, bankFee,
				tokenizationInfo);
	}
}
