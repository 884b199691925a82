package vn.wellaren.paymentsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import vn.wellaren.paymentsdk.data.model.Order;
import vn.wellaren.paymentsdk.data.model.response.ResponseObject;
import vn.wellaren.paymentsdk.data.service.AuthorizeInterceptor;
import vn.wellaren.paymentsdk.data.service.WellarenService;
import vn.wellaren.paymentsdk.data.service.PaymentService;
import vn.wellaren.paymentsdk.data.service.PaymentServiceImpl;
import vn.wellaren.paymentsdk.data.service.WellarenCrypto;
import vn.wellaren.paymentsdk.data.service.ResponseInterceptor;
import vn.wellaren.paymentsdk.ui.WellarenPaymentSdkActivity;
import vn.wellaren.paymentsdk.ui.service.ImageService;
import vn.wellaren.paymentsdk.ui.service.FormValidator;
import vn.wellaren.paymentsdk.util.Ln;
import vn.wellaren.paymentsdk.util.Tls12SocketFactory;

/**
 * Process-wide singleton that holds the merchant, HTTP clients, crypto, image and validation
 * services, and the current completion listener.
 */
public final class WellarenPaymentSDK {

    /**
     * Live server URL
     */
    @Keep
    public static final String BASE_URL_LIVE = "https://app.pay-gateway.example";

    /**
     * Sandbox server URL
     */
    @Keep
    public static final String BASE_URL_SANDBOX = "https://app-sb.pay-gateway.example";

    /**
     * Intent extra keys
     */
    @Keep
    public static final String EXTRA_GROUP_TYPE = "extra_group_type";

    @Keep
    public static final String EXTRA_RESPONSE_OBJECT = "extra_response_object";

    @Keep
    public static final Locale LOCALE_EN = new Locale("en", "US");

    @Keep
    public static final Locale LOCALE_VI = new Locale("vi", "VN");

    /**
     * Applied separately to connect, read and write, so one call can wait up to 2 minutes at each
     * stage.
     */
    @Keep
    public static final int NETWORK_TIMEOUT_IN_MINUTES = 2;

    @Keep
    public static final int REQUEST_CODE_ACTIVITY_WEB = 100;

    @Keep
    public static final int REQUEST_CODE_WELLAREN_PAYMENT_SDK = 9999;

    /**
     * Volatile so the double-checked lock in initialize() publishes a fully built instance to
     * other threads.
     */
    private static volatile WellarenPaymentSDK instance;

    @NonNull
    private final PaymentService dataManager;

    @NonNull
    private final OkHttpClient httpClient;

    @NonNull
    private final WellarenMerchant merchant;

    @NonNull
    private final Gson gson;

    @NonNull
    private final WellarenCrypto encryptionService;

    @NonNull
    private final ImageService imageService;

    @NonNull
    private final FormValidator validationService;

    /**
     * Weak, so the SDK does not keep a finished Activity or Fragment alive. Once it is collected,
     * the callback is skipped.
     */
    private WeakReference<OnWellarenPaymentCompleteListener> listenerRef;

    private void setListener(@NonNull OnWellarenPaymentCompleteListener listener) {
        listenerRef = new WeakReference<>(listener);
    }

    private WellarenPaymentSDK(@NonNull Context context, @NonNull WellarenMerchant merchant) {
        this.merchant = merchant;

        // init Gson object
        gson = new GsonBuilder()
                .setDateFormat("dd/MM/yyyy HH:mm:ss")
                .setPrettyPrinting()
                .disableHtmlEscaping()
                .excludeFieldsWithoutExposeAnnotation()
                .create();

        // init crypto service with the merchant
        encryptionService = new WellarenCrypto(merchant);

        // init interceptor
        AuthorizeInterceptor authorizeInterceptor = new AuthorizeInterceptor(encryptionService, gson, merchant);
        // Both interceptors are added to the payment client only. The image client gets neither.
        ResponseInterceptor responseInterceptor = new ResponseInterceptor(context, encryptionService);

        // init Okhttp for payment service
        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder()
                .connectTimeout(NETWORK_TIMEOUT_IN_MINUTES, TimeUnit.MINUTES)
                .readTimeout(NETWORK_TIMEOUT_IN_MINUTES, TimeUnit.MINUTES)
                .writeTimeout(NETWORK_TIMEOUT_IN_MINUTES, TimeUnit.MINUTES)
                .retryOnConnectionFailure(true)
                .addInterceptor(authorizeInterceptor)
                .addInterceptor(responseInterceptor);

        // init Okhttp for image service
        OkHttpClient.Builder httpImageBuilder = new OkHttpClient.Builder()
                .connectTimeout(NETWORK_TIMEOUT_IN_MINUTES, TimeUnit.MINUTES)
                .readTimeout(NETWORK_TIMEOUT_IN_MINUTES, TimeUnit.MINUTES)
                .writeTimeout(NETWORK_TIMEOUT_IN_MINUTES, TimeUnit.MINUTES)
                .retryOnConnectionFailure(true);
        // In dev mode both clients use a socket factory built over the platform default trust
        // manager. If the context cannot be created, the warning is logged and both builders keep
        // OkHttp's defaults.
        if (merchant.isDevMode()) {
            try {
                final X509TrustManager x509TrustManager = createX509TrustManager();
                TrustManager[] tmArray = new TrustManager[]{x509TrustManager};
                SSLContext sslContext = SSLContext.getInstance("SSL");
                sslContext.init(null, tmArray, new SecureRandom());
                SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
                httpBuilder.sslSocketFactory(sslSocketFactory, x509TrustManager)
                        .hostnameVerifier(new AllowAllHostnameVerifier(this));
                httpImageBuilder.sslSocketFactory(sslSocketFactory, x509TrustManager)
                        .hostnameVerifier(new AllowAllHostnameVerifier(this));
            } catch (KeyManagementException | NoSuchAlgorithmException e) {
                Ln.w(e);
            }
        }
        int sdkVersion = Build.VERSION.SDK_INT;
        // This runs after the dev-mode block. On API 16–21 it replaces the payment client's socket
        // factory, while the image client keeps the dev-mode one.
        if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN && sdkVersion < 22) {
            // enable TLS 1.2 on Android 4.1 up to (excluding) Android 5.1
            try {
                SSLContext sc = SSLContext.getInstance("TLSv1.2");
                sc.init(null, null, null);
                httpBuilder.sslSocketFactory(new Tls12SocketFactory(sc.getSocketFactory()));

                // The TLS 1.2-only spec comes first, then COMPATIBLE_TLS as a fallback, and
                // CLEARTEXT so plain http URLs are not refused.
                ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                        .tlsVersions(TlsVersion.TLS_1_2)
                        .build();

                List<ConnectionSpec> specs = new ArrayList<>();
                specs.add(cs);
                specs.add(ConnectionSpec.COMPATIBLE_TLS);
                specs.add(ConnectionSpec.CLEARTEXT);

                httpBuilder.connectionSpecs(specs);
            } catch (Exception exc) {
                Ln.w(exc);
            }
        }
        // Built only after every socket and spec change above, because later builder changes do
        // not reach this client.
        httpClient = httpBuilder.build();

        // init Retrofit used by payment service
        String baseUrl = merchant.isDevMode() ? BASE_URL_SANDBOX : BASE_URL_LIVE;
        // The stub-server setting (the app's HttpURL.toLocal) replaces the host when it is set.
        baseUrl = System.getProperty("idotravel.server", baseUrl);
        // Calls subscribe on Schedulers.io() by default. The Gson instance passed here serializes
        // only @Expose fields and uses the dd/MM/yyyy HH:mm:ss date format.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(httpClient)
                .build();
        WellarenService wellarenService = retrofit.create(WellarenService.class);
        dataManager = new PaymentServiceImpl(context, wellarenService);

        validationService = new FormValidator(context);

        // init image loader service
        imageService = ImageService.getInstance(context, httpImageBuilder.build());
    }

    /**
     * Returns the first X509TrustManager from the default factory loaded with the system key store
     * (null KeyStore). Throws IllegalStateException if there is none or setup fails.
     */
    public static X509TrustManager createX509TrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    return (X509TrustManager) trustManager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No default X509TrustManager available");
    }

    /**
     * Throws until initialize() has run. It never creates the instance itself.
     */
    public static WellarenPaymentSDK getInstance() {
        if (instance == null) {
            throw new IllegalStateException("WellarenPaymentSDK has to be initialized before using. " +
                    "Call <WellarenPaymentSDK.initialize();> in your Application.");
        }
        return instance;
    }

    /**
     * Init {@link WellarenPaymentSDK} with merchant
     *
     * @param context  application context
     * @param merchant merchant config
     */
    public static void initialize(@NonNull Context context, @NonNull WellarenMerchant merchant) {
        // Only the first call takes effect. Later calls with a different merchant or context are
        // ignored silently.
        if (instance == null) {
            synchronized (WellarenPaymentSDK.class) {
                if (instance == null) {
                    instance = new WellarenPaymentSDK(context, merchant);
                }
            }
        }
    }

    /**
     * Start payment process with a raw data object type T from an activity.
     * <br/>
     * We convert the object type T to {@link Order} object using {@link WellarenMerchant#converter},
     * which {@link WellarenMerchant} instance was defined when you initialize {@link WellarenPaymentSDK}.
     * <br/>
     * The payment config {@link PaymentConfig} will be applied by default.
     *
     * @param activity  start a payment from this activity
     * @param rawObject raw data object.
     * @param <T>       raw data object type
     */
    public static <T> void pay(@NonNull Activity activity, @NonNull T rawObject) {
        // With default config the locale is LOCALE_VI and the token and user id are empty, so
        // isAuthorized() is false.
        Order order = getInstance().getWellarenMerchant().getConverter().convert(rawObject);
        PaymentConfig config = PaymentConfig.newBuilder().build();
        pay(activity, order, config);
    }

    /**
     * Start payment process with a raw data object type T from an activity.
     * <br/>
     * We convert the object type T to {@link Order} object using {@link WellarenMerchant#converter},
     * which {@link WellarenMerchant} instance was defined when you initialize {@link WellarenPaymentSDK}.
     *
     * @param activity  start a payment from this activity
     * @param config    uses this config when making the payment
     * @param rawObject raw data object.
     * @param <T>       raw data object type
     */
    public static <T> void pay(@NonNull Activity activity, @NonNull T rawObject, @NonNull PaymentConfig config) {
        Order order = getInstance().getWellarenMerchant().getConverter().convert(rawObject);
        pay(activity, order, config);
    }

    /**
     * Start payment process with an order from an activity.
     *
     * @param activity start a payment from this activity
     * @param config   uses this config when making the payment
     * @param order    order to create a payment.
     */
    public static void pay(@NonNull Activity activity, @NonNull Order order, @NonNull PaymentConfig config) {
        // Stored on the shared merchant, so starting another payment replaces this config.
        getInstance().getWellarenMerchant().setPaymentConfig(config);

        // When the activity is not a listener, the previously registered listener stays in place
        // and will receive this result.
        if (activity instanceof OnWellarenPaymentCompleteListener) {
            getInstance().setListener((OnWellarenPaymentCompleteListener) activity);
        }

        Intent intent = WellarenPaymentSdkActivity.createIntent(activity, order);
        activity.startActivity(intent);
    }

    /**
     * Start payment process with a raw data object type T from a fragment.
     * <br/>
     * We convert the object type T to {@link Order} object using {@link WellarenMerchant#converter},
     * which {@link WellarenMerchant} instance was defined when you initialize {@link WellarenPaymentSDK}.
     * <br/>
     * The payment config {@link PaymentConfig} will be applied by default.
     *
     * @param fragment  start a payment from this fragment
     * @param rawObject raw data object.
     * @param <T>       raw data object type
     */
    public static <T> void pay(@NonNull Fragment fragment, @NonNull T rawObject) {
        Order order = getInstance().getWellarenMerchant().getConverter().convert(rawObject);
        PaymentConfig config = PaymentConfig.newBuilder().build();
        pay(fragment, order, config);
    }

    /**
     * Start payment process with a raw data object type T from a fragment.
     * <br/>
     * We convert the object type T to {@link Order} object using {@link WellarenMerchant#converter},
     * which {@link WellarenMerchant} instance was defined when you initialize {@link WellarenPaymentSDK}.
     *
     * @param fragment  start a payment from this fragment
     * @param config    uses this config when making the payment
     * @param rawObject raw data object.
     * @param <T>       raw data object type
     */
    public static <T> void pay(@NonNull Fragment fragment, @NonNull T rawObject, @NonNull PaymentConfig config) {
        Order order = getInstance().getWellarenMerchant().getConverter().convert(rawObject);
        pay(fragment, order, config);
    }

    /**
     * Start payment process with an order from a fragment.
     *
     * @param fragment start a payment from this fragment
     * @param config   uses this config when making the payment
     * @param order    order to create a payment.
     */
    public static void pay(@NonNull Fragment fragment, @NonNull Order order, @NonNull PaymentConfig config) {
        // A detached fragment makes this whole call a no-op: no config, listener or activity
        // start.
        if (fragment.getActivity() != null) {
            getInstance().getWellarenMerchant().setPaymentConfig(config);

            // The fragment takes precedence when both it and its activity implement the listener.
            if (fragment instanceof OnWellarenPaymentCompleteListener) {
                getInstance().setListener((OnWellarenPaymentCompleteListener) fragment);
            } else if (fragment.getActivity() instanceof OnWellarenPaymentCompleteListener) {
                getInstance().setListener((OnWellarenPaymentCompleteListener) fragment.getActivity());
            }
            Intent intent = WellarenPaymentSdkActivity.createIntent(fragment.getActivity(), order);
            // Started through the fragment, so results are routed via the fragment.
            fragment.startActivity(intent);
        }
    }

    /**
     * Nothing happens when the activity is null or already finishing, and the listener is not
     * called. Otherwise the activity is finished whether or not a listener is still alive.
     */
    public void notifyPaymentComplete(FragmentActivity fragmentActivity, int resultCode, ResponseObject responseObject) {
        if (fragmentActivity != null && !fragmentActivity.isFinishing()) {
            if (listenerRef != null && listenerRef.get() != null) {
                listenerRef.get().onWellarenPaymentComplete(resultCode, responseObject);
            }

            fragmentActivity.finish();
        }
    }

    /**
     * Get the data manager instance
     *
     * @return data manager instance which use to execute data layer functions.
     */
    @Keep
    @NonNull
    public PaymentService getDataManager() {
        return dataManager;
    }

    /**
     * Get encryption service
     *
     * @return encryption service instance which use to execute crypto layer functions.
     */
    @Keep
    @NonNull
    public WellarenCrypto getEncryptionService() {
        return encryptionService;
    }

    /**
     * Get the Gson
     *
     * @return The Gson
     */
    @Keep
    @NonNull
    public Gson getGson() {
        return gson;
    }

    /**
     * Get image cache service
     *
     * @return Image cache service instance which use to execute download avatar from url.
     */
    @Keep
    @NonNull
    public ImageService getImageService() {
        return imageService;
    }

    /**
     * Get the Okhttp
     *
     * @return The Okhttp
     */
    @Keep
    @NonNull
    public OkHttpClient getOkHttpClient() {
        return httpClient;
    }

    /**
     * Get the merchant
     *
     * @return merchant object which was defined by user when init sdk.
     */
    @Keep
    @NonNull
    public WellarenMerchant getWellarenMerchant() {
        return merchant;
    }

    /**
     * Get validation service
     *
     * @return validation service instance which use to execute form validation helpers.
     */
    @Keep
    @NonNull
    public FormValidator getValidationService() {
        return validationService;
    }
}
