/*
 * Carries the merchant's id, secret key, dev-mode flag and the OrderConverter that turns raw
 * objects into orders, all fixed once built. The Builder throws IllegalArgumentException for a
 * null converter, or for a null or empty id or key, as soon as that setter is called. The only
 * mutable part is the PaymentConfig, which stays null until setPaymentConfig stores one.
 */
package vn.wellaren.paymentsdk;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import vn.wellaren.paymentsdk.data.converter.OrderConverter;

@Keep
public final class WellarenMerchant {

    private final boolean isDevMode;

    @NonNull
    private final OrderConverter converter;

    @NonNull
    private final String merchantId;

    @NonNull
    private final String secretKey;

    /**
     * Overwritten on each setPaymentConfig call, so the last config stored wins.
     */
    private PaymentConfig paymentConfig;

    private WellarenMerchant(Builder builder) {
        converter = builder.converter;
        isDevMode = builder.isDevMode;
        merchantId = builder.merchantId;
        secretKey = builder.secretKey;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @NonNull
    public OrderConverter getConverter() {
        return converter;
    }

    public PaymentConfig getPaymentConfig() {
        return paymentConfig;
    }

    public boolean isDevMode() {
        return isDevMode;
    }

    public String merchantId() {
        return merchantId;
    }

    public String secretKey() {
        return secretKey;
    }

    public void setPaymentConfig(PaymentConfig config) {
        paymentConfig = config;
    }

    @Keep
    public static class Builder {

        private OrderConverter converter;
        /**
         * Defaults to true, so a merchant built without isDevMode(false) runs in dev mode.
         */
        private boolean isDevMode = true;
        private String merchantId;
        private String secretKey;

        private Builder() {
        }

        public WellarenMerchant build() {
            return new WellarenMerchant(this);
        }

        public Builder converter(OrderConverter converter) {
            if (converter == null) {
                throw new IllegalArgumentException("converter must not be null");
            }
            this.converter = converter;
            return this;
        }

        public Builder isDevMode(boolean isDevMode) {
            this.isDevMode = isDevMode;
            return this;
        }

        public Builder merchantId(@NonNull String merchantId) {
            // TextUtils.isEmpty is true for both null and "", so either value throws here.
            if (TextUtils.isEmpty(merchantId)) {
                throw new IllegalArgumentException("merchantId must not be null or empty");
            }
            this.merchantId = merchantId;
            return this;
        }

        public Builder secretKey(@NonNull String secretKey) {
            if (TextUtils.isEmpty(secretKey)) {
                throw new IllegalArgumentException("secretKey must not be null or empty");
            }
            this.secretKey = secretKey;
            return this;
        }
    }
}
