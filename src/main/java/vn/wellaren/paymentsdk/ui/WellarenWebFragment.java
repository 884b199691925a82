/*
 * Shows the URL passed under "extra_url" in an embedded WebView. onCreate reads the URL,
 * onViewCreated configures and loads the view, and onPause and onResume forward lifecycle calls
 * while the WebView exists. onDestroyView destroys the WebView and drops the reference. While
 * shown the screen title is the app title, and it switches to the pay-at-store title when the view
 * goes away.
 */
package vn.wellaren.paymentsdk.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import vn.wellaren.paymentsdk.R;
import vn.wellaren.paymentsdk.ui.base.BaseFragment;

public class WellarenWebFragment extends BaseFragment {
    private WebView webView;
    private String url;

    public static WellarenWebFragment newInstance(@NonNull Bundle args) {
        WellarenWebFragment  fragment = new WellarenWebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_wellaren_web;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Without the key, url stays null.
            this.url = arguments.getString("extra_url");
        }
    }

    @Override
    public void onDestroyView() {
        // The pay-at-store title is set as this view is torn down.
        showMessage(getResources().getString(R.string.screen_title_pay_at_store));
        this.webView.destroy();
        // Clearing the reference makes the null checks in onPause and onResume skip a destroyed
        // WebView.
        this.webView = null;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.webView != null) {
            this.webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.webView != null) {
            this.webView.onResume();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showMessage(getResources().getString(R.string.wellaren));
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress);
        this.webView = (WebView) view.findViewById(R.id.web_view);
        webView.loadUrl(url);
        // JavaScript is enabled and pinch zoom works without on-screen zoom buttons, with wide
        // pages fitted to the screen width.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        // The progress bar stays visible until ProgressWebViewClient sees a page finish.
        webView.setWebViewClient(new ProgressWebViewClient(progressBar));
        webView.setWebChromeClient(new WebChromeClient());
    }
}
