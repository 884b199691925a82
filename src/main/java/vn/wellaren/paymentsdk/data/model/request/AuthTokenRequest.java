/*
 * Request body pairing a user ID with an auth token. The BaseRequest constructor runs first and
 * adds the OS, language, timestamp and version fields that Gson serializes alongside them.
 */
package vn.wellaren.paymentsdk.data.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AuthTokenRequest extends BaseRequest {
	@Expose
	@SerializedName("UserID")
	private final String userId;
	@Expose
	@SerializedName("AuthToken")
	private final String authToken;

	private AuthTokenRequest(String userId, String authToken) {
		this.userId = userId;
		this.authToken = authToken;
	}

	public static AuthTokenRequest create(String userId, String authToken) {
		return new AuthTokenRequest(userId, authToken);
	}
}
