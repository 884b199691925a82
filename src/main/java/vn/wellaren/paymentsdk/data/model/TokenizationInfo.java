/*
 * Carries the tokens and IDs for a saved card: auth token, temporary auth token, payment token ID
 * and user ID. It is serialized by Gson and can travel through a Parcel. Instances come from the
 * builder, from Gson, or from a Parcel via TokenizationInfoCreator. The builder has no setter for
 * the temporary token, so it is set afterwards with setAuthTokenTemp, which changes the instance
 * and returns it for chaining.
 */
package vn.wellaren.paymentsdk.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TokenizationInfo implements Parcelable {
	@Expose
	@SerializedName("AuthToken")
	private String authToken;
	@Expose
	@SerializedName("AuthTokenTemp")
	private String authTokenTemp;
	@Expose
	@SerializedName("PaymentTokenID")
	private String paymentTokenId;
	@Expose
	@SerializedName("UserID")
	private String userId;

	/**
	 * Reads the four strings in the order writeToParcel writes them. Reordering only one side
	 * would shift values between fields.
	 */
	protected TokenizationInfo(Parcel in) {
		authToken = in.readString();
		authTokenTemp = in.readString();
		paymentTokenId = in.readString();
		userId = in.readString();
	}

	public static final Creator<TokenizationInfo> CREATOR = new TokenizationInfoCreator();

	/**
	 * Copies each builder field. authTokenTemp is always null here because the builder never
	 * assigns it.
	 */
	private TokenizationInfo(TokenizationInfoBuilder b) {
		this.authToken = b.authToken;
		this.authTokenTemp = b.authTokenTemp;
		this.paymentTokenId = b.paymentTokenId;
		this.userId = b.userId;
	}

	/**
	 * Sets new value for authTokenTemp
	 */
	public TokenizationInfo setAuthTokenTemp(String value) {
		// Changes this instance in place, so every holder of the object sees the new temporary
		// token.
		this.authTokenTemp = value;
		return this;
	}

	/**
	 * creates builder to build {@link vn.wellaren.paymentsdk.data.model.TokenizationInfo}.
	 */
	public static TokenizationInfoBuilder builder() {
		return new TokenizationInfoBuilder();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getAuthToken() {
		return authToken;
	}

	public String getAuthTokenTemp() {
		return authTokenTemp;
	}

	public String getPaymentTokenId() {
		return paymentTokenId;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(authToken);
		dest.writeString(authTokenTemp);
		dest.writeString(paymentTokenId);
		dest.writeString(userId);
	}

	/**
	 * builder to build {@link vn.wellaren.paymentsdk.data.model.TokenizationInfo}.
	 */
	public static final class TokenizationInfoBuilder {
		private String authToken;
		private String authTokenTemp;
		private String paymentTokenId;
		private String userId;

		private TokenizationInfoBuilder() {
		}

		public TokenizationInfoBuilder setAuthToken(String authToken) {
			this.authToken = authToken;
			return this;
		}

		public TokenizationInfo build() {
			return new TokenizationInfo(this);
		}

		public TokenizationInfoBuilder setPaymentTokenId(String paymentTokenId) {
			this.paymentTokenId = paymentTokenId;
			return this;
		}

		public TokenizationInfoBuilder setUserId(String userId) {
			this.userId = userId;
			return this;
		}
	}
}
