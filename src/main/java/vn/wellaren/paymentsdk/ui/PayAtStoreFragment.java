/*
 * Shows how to pay at a store for an order that has already been created. The payment code, pay-by
 * date, order number and total come from the ResponseData passed in the arguments, and a WebView
 * below them loads a remote page with a progress bar. The close button reports the payment as
 * finished to the SDK through finishWithResult. showMapScreen pushes a web screen for the map URL
 * on top of this one.
 */
package vn.wellaren.paymentsdk.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;

import vn.wellaren.paymentsdk.WellarenPaymentSDK;
import vn.wellaren.paymentsdk.R;
import vn.wellaren.paymentsdk.data.model.response.ResponseData;
import vn.wellaren.paymentsdk.data.model.response.ResponseObject;
import vn.wellaren.paymentsdk.ui.base.BaseFragment;
import vn.wellaren.paymentsdk.util.CurrencyUtils;
import vn.wellaren.paymentsdk.util.DateFormatter;

/**
 * A screen shows payment instructions to help users know how to pay
 */

public class PayAtStoreFragment extends BaseFragment {

    /**
     * Set in onCreate from the "extra_response_object" argument. onViewCreated reads it with no
     * null check, so the arguments must carry it.
     */
    @Nullable
    private ResponseData responseData;

    /**
     * Instantiates a new instance of this fragment.
     *
     * @return a new instance of this fragment.
     */
    public static PayAtStoreFragment newInstance(@Nullable Bundle extras) {
        // Null extras are accepted, but then responseData stays null.
        PayAtStoreFragment fragment = new PayAtStoreFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_pay_at_store;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null && args.containsKey("extra_response_object")) {
            responseData = args.getParcelable("extra_response_object");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        showMessageRes(R.string.screen_title_pay_at_store);
        AppCompatTextView paymentCode = view.findViewById(R.id.text_payment_code);
        paymentCode.setText(responseData.getPaymentCode());
        AppCompatTextView paidBy = view.findViewById(R.id.text_paid_by);
        paidBy.setText(DateFormatter.formatDate(responseData.getPaymentExpired()));
        AppCompatTextView orderNo = view.findViewById(R.id.text_order_no);
        orderNo.setText(responseData.getOrderId());
        AppCompatTextView amount = view.findViewById(R.id.text_amount);
        amount.setText(CurrencyUtils.format(responseData.getTotalAmount()));
        ProgressBar progressBar=view.findViewById(R.id.progress);
        final WebView webView = view.findViewById(R.id.web_view);
        webView.loadUrl("https://sdk-vendor.example/v2/merchants/logo_shop_paylater.php");
        // JavaScript is enabled for the page. Pinch zoom works, but the on-screen zoom buttons are
        // hidden. Overview mode zooms out so the page fits the view's width.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        // ProgressWebViewClient is given the progress bar so the bar can follow page loading.
        webView.setWebViewClient(new ProgressWebViewClient(progressBar));
        webView.setWebChromeClient(new WebChromeClient());
        Button findButton = view.findViewById(R.id.button_find);
        // VectorDrawableCompat lets the vector icon load on platform versions without native
        // vector support. If create returns null, the button simply has no icon.
        VectorDrawableCompat vectorDrawableCompat = VectorDrawableCompat.create(getResources(),
                R.drawable.ic_location, null);
        // The icon goes on the left side, drawn at its own size.
        findButton.setCompoundDrawablesWithIntrinsicBounds(vectorDrawableCompat, null, null, null);
        findButton.setOnClickListener(new ReloadClickListener(this));
        Button closeButton = view.findViewById(R.id.button_close);
        closeButton.setOnClickListener(new PayAtStoreClickListener(this));
    }

    final void finishWithResult() {
        // The response data is wrapped with the fixed code 10500 and an empty message. The SDK is
        // then notified with 0 as the payment method.
        ResponseObject responseObject = new ResponseObject(10500, responseData, "");
        WellarenPaymentSDK.getInstance().notifyPaymentComplete(getActivity(), 0, responseObject);
    }

    /**
     * Opens url_map in a WellarenWebFragment stacked on top of this screen.
     */
    final void showMapScreen() {
        Resources resources = getResources();
        String url = resources.getString(R.string.url_map);
        Bundle data = new Bundle();
        // The map address is handed to the web screen under the "extra_url" key.
        data.putString("extra_url", url);

        WellarenWebFragment fragment = WellarenWebFragment.newInstance(data);
        FragmentManager fragmentManager = null;
        // When the fragment is detached from an activity, nothing is pushed.
        if (getActivity() != null) {
            fragmentManager = getActivity().getSupportFragmentManager();
            // Using add instead of replace keeps this screen underneath, and the back-stack entry
            // makes back pop the web screen with the pop animations. Committing with state loss
            // allowed lets this run after state is saved, at the cost that the transaction can be
            // lost when the activity is restored.
            fragmentManager.beginTransaction()
                    .addToBackStack(fragment.getClass().getSimpleName())
                    .setCustomAnimations(
                            R.anim.enter,
                            R.anim.exit,
                            R.anim.pop_enter,
                            R.anim.pop_exit)
                    .add(R.id.container, fragment, fragment.getClass().getSimpleName())
                    .commitAllowingStateLoss();
        }
    }
}
