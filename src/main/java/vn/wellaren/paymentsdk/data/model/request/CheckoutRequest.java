/*
 * Request body sending an order's checksum and order info with a bank code and payment method
 * type, plus the BaseRequest fields. There are two factories: one also carries a saved payment
 * token ID, and the other leaves it null. Both read from the order and call getType() on the
 * method, so neither may be null.
 */
package vn.wellaren.paymentsdk.data.model.request;

import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import vn.wellaren.paymentsdk.data.model.Order;
import vn.wellaren.paymentsdk.data.model.type.PaymentMethod;

public class CheckoutRequest extends BaseRequest {

	@Expose
	@SerializedName("CheckSum")
	private final String checkSum;

	@Expose
	@SerializedName("OrderInfo")
	private final String orderInfo;

	@Expose
	@SerializedName("BankCode")
	private final String bankCode;

	@Expose
	@SerializedName("PaymentMethod")
	private Integer paymentMethod;

	/**
	 * Null when built by the three-argument factory. Gson omits null fields unless serializeNulls
	 * is enabled.
	 */
	@Expose
	@SerializedName("PaymentTokenID")
	private String paymentTokenId;

	private CheckoutRequest(@NonNull Order order,
	                        @NonNull String bankCode,
	                        @NonNull String paymentTokenId,
	                        @NonNull PaymentMethod paymentMethod) {
		checkSum = order.getChecksum();
		orderInfo = order.getOrderInfo();
		this.bankCode = bankCode;
		this.paymentTokenId = paymentTokenId;
		this.paymentMethod = paymentMethod.getType();
	}

	private CheckoutRequest(@NonNull Order order,
	                        @NonNull PaymentMethod paymentMethod,
	                        @NonNull String bankCode) {
		checkSum = order.getChecksum();
		orderInfo = order.getOrderInfo();
		this.paymentMethod = paymentMethod.getType();
		this.bankCode = bankCode;
	}

	public static CheckoutRequest create(@NonNull Order order,
	                                     @NonNull String bankCode,
	                                     @NonNull String paymentTokenId,
	                                     @NonNull PaymentMethod paymentMethod) {
		return new CheckoutRequest(order, bankCode, paymentTokenId, paymentMethod);
	}

	/**
	 * Argument order differs from the four-argument overload: here the payment method comes second
	 * and the bank code last.
	 */
	public static CheckoutRequest create(@NonNull Order order,
	                                     @NonNull PaymentMethod paymentMethod,
	                                     @NonNull String bankCode) {
		return new CheckoutRequest(order, paymentMethod, bankCode);
	}
}
