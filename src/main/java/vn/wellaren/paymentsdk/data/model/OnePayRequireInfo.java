/*
 * Immutable bundle of an auth URL, payment type, response code and voucher number. It is created
 * only through the static factory and sent as the OnePayRequireInfo object inside
 * FullPaymentRequest.
 */
package vn.wellaren.paymentsdk.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OnePayRequireInfo {
	/**
	 * The JSON key is spelled AuthUrL with a capital L. Gson uses it exactly, so changing its case
	 * changes the key that is sent.
	 */
	@Expose
	@SerializedName("AuthUrL")
	private final String authUrl;
	@Expose
	@SerializedName("PaymentType")
	private final int paymentType;
	@Expose
	@SerializedName("ResponseCode")
	private final int responseCode;
	@Expose
	@SerializedName("VoucherNo")
	private final String voucherNo;

	private OnePayRequireInfo(String authUrl, int paymentType, int responseCode, String voucherNo) {
		this.authUrl = authUrl;
		this.paymentType = paymentType;
		this.responseCode = responseCode;
		this.voucherNo = voucherNo;
	}

	public static OnePayRequireInfo create(String authUrl,
	                                       int paymentType,
	                                       int responseCode,
	                                       String voucherNo) {
		return new OnePayRequireInfo(
				authUrl, paymentType, responseCode, voucherNo);
	}
}
