/*
 * Holds the options for one payment: credentials, customer contact details, locale, theme, a
 * preselected method, and the allowed methods and services. A private constructor copies the
 * Builder's values, so instances come only from newBuilder().build(). Item code, service and
 * supported methods can still change afterwards through the with and set methods, which return the
 * same object. Builder strings start empty rather than null, while service and paymentMethod start
 * as null.
 */
package vn.wellaren.paymentsdk;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import vn.wellaren.paymentsdk.data.model.type.PaymentMethod;

@Keep
public class PaymentConfig {

    private final String authToken;
    private final String customerEmail;
    private final String customerPhone;
    private final Locale locale;
    @Nullable
    private final PaymentMethod paymentMethod;
    private final int themeResId;
    private final String userId;
    private String bankCode;
    /**
     * Starts empty and changes only through withItemCode, since the builder has no item code
     * setting.
     */
    private String itemCode = "";
    private List<PaymentMethod> supportedPaymentMethods;
    private List<String> supportedServices;
    /**
     * Stays null until withService is called, because the constructor never sets it.
     */
    private String service;

    private PaymentConfig(Builder builder) {
        authToken = builder.authToken;
        customerEmail = builder.customerEmail;
        customerPhone = builder.customerPhone;
        locale = builder.locale;
        paymentMethod = builder.paymentMethod;
        themeResId = builder.styleResId;
        userId = builder.userId;
        bankCode = builder.bankCode;
        // Keeps the builder's list object itself, not a copy. Later in-place changes made through
        // withSupportedPaymentMethods therefore also show in the builder and in any other config
        // built from it.
        supportedPaymentMethods = builder.paymentMethods;
        supportedServices = builder.services;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Returns the platform's own Locale instance when the given one equals an entry of
     * Locale.getAvailableLocales(). A null or unlisted locale falls back to LOCALE_VI, so a locale
     * absent from that list yields vi_VN.
     */
    private static Locale normalizeLocale(@Nullable Locale locale) {
        if (locale == null) {
            return WellarenPaymentSDK.LOCALE_VI;
        }
        for (Locale l : Locale.getAvailableLocales()) {
            if (l.equals(locale)) {
                return l;
            }
        }
        return WellarenPaymentSDK.LOCALE_VI;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getBankCode() {
        return bankCode;
    }

    public String getCustomerEmail() {
        return customerEmail;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public String getItemCode() {
        return itemCode;
    }

    public Locale getLocale() {
        return locale;
    }

    @Nullable
    public PaymentMethod getPaymentMethod() {
        return paymentMethod;
    }

    public String getService() {
        return service;
    }

    public List<PaymentMethod> getSupportedPaymentMethods() {
        return supportedPaymentMethods;
    }

    public List<String> getSupportedServices() {
        return supportedServices;
    }

    @StyleRes
    public int getThemeResId() {
        return themeResId;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * True only when userId and authToken are both non-null and non-empty. With the builder
     * defaults both are empty, so the result is false.
     */
    public boolean isAuthorized() {
        return !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(authToken);
    }

    public void setSupportedPaymentMethods(List<PaymentMethod> supportedPaymentMethods) {
        this.supportedPaymentMethods = supportedPaymentMethods;
    }

    @Override
    public String toString() {
        return "PaymentConfig{" +
                "authToken='" + authToken + '\'' +
                ", customerEmail='" + customerEmail + '\'' +
                ", customerPhone='" + customerPhone + '\'' +
                ", locale=" + locale +
                ", paymentMethod=" + paymentMethod +
                ", themeResId=" + themeResId +
                ", userId='" + userId + '\'' +
                ", bankCode='" + bankCode + '\'' +
                ", service='" + service + '\'' +
                ", itemCode='" + itemCode + '\'' +
                ", supportedPaymentMethods=" + supportedPaymentMethods +
                ", supportedServices=" + supportedServices +
                '}';
    }

    public PaymentConfig withItemCode(String itemCode) {
        this.itemCode = itemCode;
        return this;
    }

    public PaymentConfig withService(String service) {
        this.service = service;
        return this;
    }

    /**
     * Replaces the contents in place. A null list, as after setSupportedPaymentMethods(null), is
     * recreated with the input's size; otherwise it is cleared and refilled. An empty input leaves
     * it empty, unlike the builder's version.
     */
    public PaymentConfig withSupportedPaymentMethods(@NonNull List<PaymentMethod> list) {
        if (supportedPaymentMethods == null) {
            supportedPaymentMethods = new ArrayList<>(list.size());
        } else {
            supportedPaymentMethods.clear();
        }
        supportedPaymentMethods.addAll(list);
        return this;
    }

    @Keep
    public static class Builder {

        /**
         * Strings start empty rather than null, so a config built without calling any setter has
         * empty credentials.
         */
        private String authToken = "";
        private String bankCode = "";
        private String customerEmail = "";
        private String customerPhone = "";
        private Locale locale = WellarenPaymentSDK.LOCALE_VI;
        private PaymentMethod paymentMethod;
        private List<PaymentMethod> paymentMethods = new ArrayList<>();
        private List<String> services = new ArrayList<>();

        @StyleRes
        private int styleResId = R.style.WellarenSdkTheme;
        private String userId = "";

        private Builder() {
        }

        public PaymentConfig build() {
            return new PaymentConfig(this);
        }

        public Builder withAuthToken(String authToken) {
            this.authToken = authToken;
            return this;
        }

        public Builder withBankCode(String bankCode) {
            this.bankCode = bankCode;
            return this;
        }

        public Builder withCustomerEmail(String email) {
            customerEmail = email;
            return this;
        }

        public Builder withCustomerPhone(String phone) {
            customerPhone = phone;
            return this;
        }

        /**
         * Passes the value through normalizeLocale, so withLocale(null) keeps vi_VN instead of
         * storing null.
         */
        public Builder withLocale(Locale locale) {
            this.locale = normalizeLocale(locale);
            return this;
        }

        public Builder withPaymentMethod(PaymentMethod paymentMethod) {
            this.paymentMethod = paymentMethod;
            return this;
        }

        public Builder withStyleResId(@StyleRes int styleRes) {
            styleResId = styleRes;
            return this;
        }

        /**
         * A null or empty list is ignored and the previous contents are kept; a non-empty list
         * replaces them. For example, passing [A] after [B, C] leaves [A].
         */
        public Builder withSupportedPaymentMethods(List<PaymentMethod> list) {
            if (list != null && !list.isEmpty()) {
                paymentMethods.clear();
                paymentMethods.addAll(list);
            }
            return this;
        }

        /**
         * Follows the same rule as withSupportedPaymentMethods: null or empty input is ignored,
         * and otherwise the contents are replaced.
         */
        public Builder withSupportedServices(List<String> list) {
            if (list != null && !list.isEmpty()) {
                services.clear();
                services.addAll(list);
            }
            return this;
        }

        public Builder withUserId(String userId) {
            this.userId = userId;
            return this;
        }
    }
}
