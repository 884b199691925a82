/*
 * Request body carrying only a payment method's integer type, on top of the BaseRequest common
 * fields. The public constructor and the create factory do the same thing.
 */
package vn.wellaren.paymentsdk.data.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import vn.wellaren.paymentsdk.data.model.type.PaymentMethod;

public class PaymentMethodRequest extends BaseRequest {
	@Expose
	@SerializedName("PaymentMethod")
	private final int paymentMethod;

	public PaymentMethodRequest(PaymentMethod paymentMethod) {
		this.paymentMethod = paymentMethod.getType();
	}

	public static PaymentMethodRequest create(PaymentMethod paymentMethod) {
		return new PaymentMethodRequest(paymentMethod);
	}
}
