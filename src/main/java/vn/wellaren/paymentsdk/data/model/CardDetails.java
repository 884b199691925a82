/*
 * Holds a saved card read from JSON. Gson fills the five exposed fields from the server keys. The
 * payment method and bank are attached afterwards through chainable setters, and Gson skips them
 * when it is set to honour @Expose.
 */
package vn.wellaren.paymentsdk.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import vn.wellaren.paymentsdk.data.model.type.PaymentMethod;

public class CardDetails {

	@Expose
	@SerializedName("BankCode")
	private String bankCode;

	@Expose
	@SerializedName("BankHolder")
	private String bankHolder;

	@Expose
	@SerializedName("BankNumber")
	private String bankNumber;

	@Expose
	@SerializedName("RequireCVV")
	private boolean requireCvv;

	@Expose
	@SerializedName("PaymentTokenID")
	private String paymentTokenId;

	/**
	 * Set only through setPaymentMethod. No constructor fills it, so it stays null until a caller
	 * attaches it.
	 */
	private PaymentMethod paymentMethod;
	private Bank bank;

	public Bank getBank() {
		return bank;
	}

	/**
	 * Returns this so setBank and setPaymentMethod can be chained.
	 */
	public CardDetails setBank(Bank bank) {
		this.bank = bank;
		return this;
	}

	public CardDetails setPaymentMethod(PaymentMethod paymentMethod) {
		this.paymentMethod = paymentMethod;
		return this;
	}

	public String getBankCode() {
		return bankCode;
	}

	public String getBankHolder() {
		return bankHolder;
	}

	public String getBankNumber() {
		return bankNumber;
	}

	public PaymentMethod getPaymentMethod() {
		return paymentMethod;
	}

	public String getPaymentTokenId() {
		return paymentTokenId;
	}

	public boolean isRequireCvv() {
		return requireCvv;
	}
}
