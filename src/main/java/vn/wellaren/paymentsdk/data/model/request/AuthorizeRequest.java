/*
 * Wraps a merchant signature and a request data string under the keys Authorize and RequestData.
 * It does not extend BaseRequest, so no OS, language, timestamp or version fields are added. Both
 * fields carry @Keep so code shrinking does not remove them.
 */
package vn.wellaren.paymentsdk.data.model.request;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import vn.wellaren.paymentsdk.data.model.MerchantSignature;

public class AuthorizeRequest {
	@Expose
	@SerializedName("Authorize")
	@Keep
	private final MerchantSignature authorize;
	@Expose
	@SerializedName("RequestData")
	@Keep
	private final String requestData;

	private AuthorizeRequest(@NonNull MerchantSignature authorize,
	                         String requestData) {
		this.authorize = authorize;
		this.requestData = requestData;
	}

	@NonNull
	public static AuthorizeRequest create(@NonNull MerchantSignature authorize,
	                                      @NonNull String requestData) {
		return new AuthorizeRequest(authorize, requestData);
	}
}
