/*
 * Hosts the payment flow, which starts either from an order extra or from a result link. For a
 * link, onCreate and onNewIntent parse the query into a ResponseObject and report it to the SDK
 * without inflating the UI. Otherwise the activity sets up the toolbar and chooses a first screen.
 * An authorized config shows the token screen, zero or several supported methods show the method
 * list, and exactly one method goes to startPaymentFlow. startPaymentFlow loads a bank and payment
 * detail and dispatches that method's strategy. Fragments report back through onResult, whose
 * integer code selects the next fragment, added to the back stack.
 */
package vn.wellaren.paymentsdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vn.wellaren.paymentsdk.PaymentConfig;
import vn.wellaren.paymentsdk.WellarenPaymentSDK;
import vn.wellaren.paymentsdk.R;
import vn.wellaren.paymentsdk.data.model.Bank;
import vn.wellaren.paymentsdk.data.model.Order;
import vn.wellaren.paymentsdk.data.model.response.PaymentDetail;
import vn.wellaren.paymentsdk.data.model.response.ResponseData;
import vn.wellaren.paymentsdk.data.model.response.ResponseObject;
import vn.wellaren.paymentsdk.data.model.type.PaymentMethod;
import vn.wellaren.paymentsdk.ui.base.BaseActivity;
import vn.wellaren.paymentsdk.ui.base.BaseFragment;
import vn.wellaren.paymentsdk.ui.strategy.PaymentStrategyFactory;
import vn.wellaren.paymentsdk.util.CurrencyUtils;
import vn.wellaren.paymentsdk.util.Ln;
import vn.wellaren.paymentsdk.util.RxUtils;

public class WellarenPaymentSdkActivity extends BaseActivity implements BaseFragment.FragmentCallback {
    /**
     * Null unless the activity was started with extra_order. It is used by the installment amount
     * checks.
     */
    Order order;


    static {
        // Enables vector drawables from resources through AppCompat. This runs once, when the
        // class is loaded.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * formatAmountTitle reads the bank name from this field, so it must be non-null there.
     */
    Bank bank;
    private ProgressBar progressBar;

    public static Intent createIntent(@NonNull Activity activity, @NonNull Order order) {
        Intent intent = new Intent(activity, WellarenPaymentSdkActivity.class);
        intent.putExtra("extra_order", order);
        return intent;
    }

    private String formatAmountTitle(@StringRes int title, double amount) {
        // The string resource receives the bank name and the formatted amount as its two format
        // arguments.
        return getResources().getString(title, bank.getBankName(), CurrencyUtils.format(amount));
    }

    /**
     * Only status "1" counts as success. In that case token, checksum, order number, fee and total
     * are read from the query and reported with result code 0. Any other status reports -1 with
     * the parsed error code and message. A null link reports -1 with response code 0 and a fixed
     * message.
     */
    private void handleResultUri(Uri uri) {
        int resultCode = -1;
        ResponseObject responseObject;
        if (uri != null) {
            String paymentStatus = uri.getQueryParameter("status");
            if (paymentStatus != null && paymentStatus.equals("1")) {
                String token = uri.getQueryParameter("token");
                String checksum = uri.getQueryParameter("checksum");
                String orderNo = uri.getQueryParameter("order_no");
                String paymentFeeVal = uri.getQueryParameter("paymentFee");
                String totalAmountVal = uri.getQueryParameter("totalAmount");

                double paymentFee;
                double totalAmount;

                try {
                    // An empty or missing amount becomes 0, and an unparsable one is logged and
                    // also becomes 0. For example, paymentFee=abc yields a fee of 0.
                    paymentFee = Double.parseDouble(TextUtils.isEmpty(paymentFeeVal) ? "0" : paymentFeeVal);
                } catch (NumberFormatException e) {
                    paymentFee = 0;
                    Ln.w(e);
                }

                try {
                    totalAmount = Double.parseDouble(TextUtils.isEmpty(totalAmountVal) ? "0" : totalAmountVal);
                } catch (NumberFormatException e) {
                    totalAmount = 0;
                    Ln.w(e);
                }

                ResponseData responseData = ResponseData.create(token, checksum, null, orderNo, null, null, paymentFee, totalAmount);
                responseObject = new ResponseObject(0, responseData, null);
                resultCode = 0;
            } else {
                String errorCodeVal = uri.getQueryParameter("errorcode");
                String errorMsg = uri.getQueryParameter("errormsg");
                int errorCode;
                try {
                    // A missing errorcode makes parseInt throw. The broad catch turns that into
                    // -1, as it does for any unparsable value.
                    errorCode = Integer.parseInt(errorCodeVal);
                } catch (Exception e) {
                    errorCode = -1;
                    Ln.w(e);
                }
                responseObject = new ResponseObject(errorCode, null, errorMsg);
            }
        } else {
            responseObject = new ResponseObject(0, null, "app link is null");
        }
        WellarenPaymentSDK.getInstance().notifyPaymentComplete(this, resultCode, responseObject);
    }

    private void showFragment(Fragment fragment) {
        showFragment(fragment, true);
    }

    /**
     * With stackTrace true, the fragment replaces the container, is tagged with its simple class
     * name and goes on the back stack, so Back returns to the previous screen. With false, it
     * replaces the container without history. commitAllowingStateLoss keeps a commit made after
     * the state has been saved from throwing.
     */
    void showFragment(Fragment fragment, boolean stackTrace) {
        progressBar.setVisibility(View.GONE);

        (stackTrace ? getSupportFragmentManager().beginTransaction()
                .addToBackStack(fragment.getClass().getSimpleName())
                .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                .replace(R.id.container, fragment, fragment.getClass().getSimpleName()) :
                getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                .replace(R.id.container, fragment)).commitAllowingStateLoss();
    }

    private void startPaymentFlow(PaymentConfig paymentConfig) {
        // onCreate calls this only when exactly one method is supported, so the first entry is
        // that method.
        PaymentMethod method = paymentConfig.getSupportedPaymentMethods().get(0);
        String bankCode = paymentConfig.getBankCode();
        Map<String, Bank> bankMap = new HashMap<>();
        progressBar.setVisibility(View.VISIBLE);
        // Supported methods are filtered first, then banks for the method and bank code are loaded
        // into bankMap. first(new Bank()) takes the first emitted bank, or an empty Bank when none
        // is emitted, and that bank is mapped to the payment detail. InvalidParamsAction runs on
        // success, error or disposal alike.
        getDisposables().add(WellarenPaymentSDK.getInstance().getDataManager()
                .filterPaymentMethods(paymentConfig.getSupportedPaymentMethods())
                .compose(RxUtils.INSTANCE.applySingleIoTransformer())
                .flatMapObservable(new BanksLoaderFunction(this, bankMap, method, bankCode))
                .first(new Bank())
                .flatMap(new BankToResponseMapper(this, bankCode, method))
                .doFinally(new InvalidParamsAction(this, bankCode))
                .subscribe(new PaymentMethodConsumer(this, method), new ActivityErrorHandler(this)));
    }

    final void showPaymentMethod(@NonNull PaymentMethod method, @NonNull PaymentDetail response, @Nullable Bank bank) {
        // Builds the strategy for this method, detail and bank and dispatches it. Its outcome goes
        // to MethodStrategyListener.
        PaymentStrategyFactory.create(method, response, bank, false)
                .dispatch(new MethodStrategyListener(this, method));
    }

    boolean validateInstallment(PaymentMethod method) {
        // Only installment payments with a known bank are checked against its limits. Every other
        // case returns true.
        if (method == PaymentMethod.INSTALLMENT && bank != null) {
            // A failed limit ends the payment: code 10001 with the localized limit message is
            // reported with result -1, and false is returned.
            if (!method.isValidMaxAmountInstallment(order, bank)) {

                String title = formatAmountTitle(R.string.installment_max_amount, bank.getMaxAmount());
                ResponseObject responseObject = new ResponseObject(10001, null, title);
                WellarenPaymentSDK.getInstance().notifyPaymentComplete(this, -1, responseObject);
                return false;
            }
            if (!method.isValidMinAmountInstallment(order, bank)) {
                String title = formatAmountTitle(R.string.installment_min_amount, bank.getMinAmount());
                ResponseObject responseObject = new ResponseObject(10001, null, title);
                WellarenPaymentSDK.getInstance().notifyPaymentComplete(this, -1, responseObject);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onResult(int code, Bundle data) {
        BaseFragment fragment = null;
        // Codes map to screens as follows: 3 confirmation, 5 pay at store, 6 international card, 7
        // domestic card, 8 customer info, 9 installment card. Code 1 rebuilds the method list from
        // the launch extras. Any other code leaves the current screen unchanged.
        switch (code) {
            case 3:
                fragment = PaymentConfirmFragment.newInstance(data);
                break;
            case 5:
                fragment = PayAtStoreFragment.newInstance(data);
                break;
            case 6:
                fragment = InternationalCardFragment.newInstance(data);
                break;
            case 7:
                fragment = DomesticCardFragment.newInstance(data);
                break;
            case 8:
                fragment = CustomerInfoFragment.newInstance(data);
                break;
            case 9:
                fragment = InstallmentCardFragment.newInstance(data);
                break;
            case 1:
                fragment = PaymentMethodFragment.newInstance(getIntent().getExtras());
                break;
        }

        if (fragment != null) {
            showFragment(fragment);
        }
    }

    public void setActionBarTitle(@NonNull String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    public void onBackPressed() {
        // When the back stack has entries, Back pops the top fragment. On the root screen, a
        // response stored in preferences is reported with result 0 and then cleared, so it is
        // reported only once. Without a stored response, result 2 is reported with an empty
        // ResponseObject.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else {
            String responseData = PreferenceManager.getDefaultSharedPreferences(this).getString("extra_response_object", null);
            if (responseData != null) {
                ResponseObject responseObject = WellarenPaymentSDK.getInstance().getGson().fromJson(responseData, ResponseObject.class);
                WellarenPaymentSDK.getInstance().notifyPaymentComplete(this, 0, responseObject);
                // In SharedPreferences, putting null removes the key.
                PreferenceManager.getDefaultSharedPreferences(this).edit().putString("extra_response_object", null).apply();
            } else {
                ResponseObject responseObject = new ResponseObject(0, null, null);
                WellarenPaymentSDK.getInstance().notifyPaymentComplete(this, 2, responseObject);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        if (intent != null && intent.hasExtra("extra_order")) {
            order = intent.getParcelableExtra("extra_order");
        }

        // A data link means the activity was opened to deliver a payment result, so it is handled
        // without inflating the layout.
        if (intent != null && intent.getData() != null) {
            handleResultUri(getIntent().getData());
        } else {
            setContentView(R.layout.activity_wellaren_payment_sdk);
            progressBar = findViewById(R.id.progressBar);

            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new BackClickListener(this));

            // A first screen is chosen only on a fresh start with extras. After recreation, the
            // fragment manager restores the previous screen.
            if (savedInstanceState == null && getIntent() != null && getIntent().getExtras() != null) {
                BaseFragment fragment = null;
                PaymentConfig paymentConfig = WellarenPaymentSDK.getInstance().getWellarenMerchant().getPaymentConfig();
                if (paymentConfig.isAuthorized()) {
                    fragment = PaymentTokenFragment.newInstance(getIntent().getExtras());
                } else {
                    List<PaymentMethod> paymentMethods = paymentConfig.getSupportedPaymentMethods();
                    Bundle data = getIntent().getExtras();
                    // An empty list means every method is allowed: it is filled with all
                    // PaymentMethod values and written back before the method list is shown. A
                    // single method skips the list and goes straight to startPaymentFlow.
                    if (paymentMethods.isEmpty() || paymentMethods.size() > 1) {
                        if (paymentMethods.isEmpty()) {
                            paymentMethods.addAll(Arrays.asList(PaymentMethod.values()));
                        }
                        paymentConfig.setSupportedPaymentMethods(paymentMethods);
                        fragment = PaymentMethodFragment.newInstance(data);
                    } else {
                        startPaymentFlow(paymentConfig);
                    }
                }
                if (fragment != null) {
                    showFragment(fragment, false);
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Handles a result link delivered to an existing instance, the same way the link branch of
        // onCreate does.
        handleResultUri(intent.getData());
    }

}
