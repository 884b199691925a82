/*
 * Supplies the common fields of request bodies: OS, language, request time in seconds and SDK
 * version, all fixed at construction. Subclass constructors run this first.
 */
package vn.wellaren.paymentsdk.data.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Calendar;

import vn.wellaren.paymentsdk.PaymentConfig;
import vn.wellaren.paymentsdk.WellarenPaymentSDK;

public class BaseRequest {
	@Expose
	@SerializedName("Os")
	private final int os;
	@Expose
	@SerializedName("Language")
	private final int language;
	@Expose
	@SerializedName("RequestTimestamp")
	private final long requestTimestamp;
	@Expose
	@SerializedName("Version")
	private final String version;

	public BaseRequest() {
		os = 0;

		// Requires the SDK singleton and its merchant to exist whenever any request is
		// constructed. The config itself may be null.
		PaymentConfig paymentConfig = WellarenPaymentSDK.getInstance().getWellarenMerchant().getPaymentConfig();
		// Language is 1 for any configured locale other than LOCALE_VI. It is 0 when the config or
		// its locale is null, or when the locale equals LOCALE_VI.
		language = paymentConfig != null && paymentConfig.getLocale() != null &&
				!paymentConfig.getLocale().equals(WellarenPaymentSDK.LOCALE_VI) ? 1 : 0;

		// Integer division drops the milliseconds, so 12,345 ms becomes 12 seconds.
		requestTimestamp = Calendar.getInstance().getTimeInMillis() / 1000L;

		version = "2.2.0";
	}

	public static BaseRequest create() {
		return new BaseRequest();
	}
}
