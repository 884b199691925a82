/*
 * Request body for the final payment step. It gathers bank and deposit codes, card holder name,
 * amount, OnePayRequireInfo, OTP code, XML verification data, bank response data, tokenization
 * info, a save-card flag and the card, plus the BaseRequest common fields. Gson serializes nested
 * objects as JSON objects through their own exposed fields. The payment method is reduced to its
 * integer type at construction.
 */
package vn.wellaren.paymentsdk.data.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import vn.wellaren.paymentsdk.data.model.Card;
import vn.wellaren.paymentsdk.data.model.OnePayRequireInfo;
import vn.wellaren.paymentsdk.data.model.TokenizationInfo;
import vn.wellaren.paymentsdk.data.model.type.PaymentMethod;

public class FullPaymentRequest extends BaseRequest {
	@Expose
	@SerializedName("PaymentMethod")
	private int paymentMethod;
	@Expose
	@SerializedName("BankCode")
	private final String bankCode;
	@Expose
	@SerializedName("BankDepositCode")
	private final String bankDepositCode;
	@Expose
	@SerializedName("CardHolderName")
	private final String cardHolderName;
	@Expose
	@SerializedName("CashAmount")
	private final double cashAmount;
	@Expose
	@SerializedName("OnePayRequireInfo")
	private final OnePayRequireInfo onePayRequireInfo;
	@Expose
	@SerializedName("OTPCode")
	private final String otpCode;
	@Expose
	@SerializedName("XmlVerifyData")
	private final String xmlVerifyData;
	@Expose
	@SerializedName("BankResponseData")
	private final String bankResponseData;
	@Expose
	@SerializedName("TokenizationInfo")
	private final TokenizationInfo tokenizationInfo;
	@Expose
	@SerializedName("IsSaveCard")
	private boolean isSaveCard;
	@Expose
	@SerializedName("CardInfo")
	private final Card cardInfo;

	/**
	 * Every argument is stored without checks, so null strings or nested objects reach Gson as
	 * nulls.
	 */
	private FullPaymentRequest(String bankCode, String bankDepositCode, String cardHolderName,
	                           double cashAmount, OnePayRequireInfo onePayRequireInfo, String otpCode,
	                           String xmlVerifyData, String bankResponseData, TokenizationInfo tokenizationInfo,
	                           boolean isSaveCard, Card cardInfo,
	                           PaymentMethod paymentMethod) {
		this.bankCode = bankCode;
		this.bankDepositCode = bankDepositCode;
		this.cardHolderName = cardHolderName;
		this.cashAmount = cashAmount;
		this.onePayRequireInfo = onePayRequireInfo;
		this.otpCode = otpCode;
		this.xmlVerifyData = xmlVerifyData;
		this.bankResponseData = bankResponseData;
		this.tokenizationInfo = tokenizationInfo;
		this.isSaveCard = isSaveCard;
		this.cardInfo = cardInfo;
		// Only paymentMethod is dereferenced, so a null method throws NullPointerException here.
		this.paymentMethod = paymentMethod.getType();
	}

	/**
	 * Takes twelve positional arguments with several adjacent Strings. A swap such as otpCode with
	 * xmlVerifyData compiles silently and sends values under the wrong keys.
	 */
	public static FullPaymentRequest create(String bankCode, String bankDepositCode, String cardHolderName,
	                                        double cashAmount, OnePayRequireInfo onePayRequireInfo, String otpCode,
	                                        String xmlVerifyData, String bankResponseData, TokenizationInfo tokenizationInfo,
	                                        boolean isSaveCard, Card cardInfo, PaymentMethod paymentMethod) {
		return new FullPaymentRequest(
				bankCode, bankDepositCode, cardHolderName,
				cashAmount, onePayRequireInfo, otpCode,
				xmlVerifyData, bankResponseData,
				tokenizationInfo, isSaveCard, cardInfo,
				paymentMethod);
	}
}
