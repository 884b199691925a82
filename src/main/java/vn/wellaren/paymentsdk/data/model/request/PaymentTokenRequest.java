/*
 * Request body naming a saved payment token by auth token, payment token ID and user ID, on top of
 * the BaseRequest common fields. The factory takes the three strings in that order and stores them
 * unchecked, so null values stay null.
 */
package vn.wellaren.paymentsdk.data.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentTokenRequest extends BaseRequest {
	@Expose
	@SerializedName("AuthToken")
	private String authToken;
	@Expose
	@SerializedName("PaymentTokenID")
	private String paymentTokenId;
	@Expose
	@SerializedName("UserID")
	private String userId;

	private PaymentTokenRequest(String authToken, String paymentTokenId, String userId) {
		this.authToken = authToken;
		this.paymentTokenId = paymentTokenId;
		this.userId = userId;
	}

	public static PaymentTokenRequest create(String authToken, String paymentTokenId, String userId) {
		return new PaymentTokenRequest(authToken, paymentTokenId, userId);
	}
}
