/*
 * Shows a web page full screen under an action bar with a title. showDialog stores the URL and
 * title in the arguments and shows the dialog under TAG. onCreate reads them back, and
 * onCreateView loads the page into the WebView and makes the back icon close the dialog.
 */
package com.seldafen.idotravel.gui.dialogs;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.seldafen.idotravel.R;
import com.seldafen.idotravel.gui.components.ActionBarLayout;

public class TermsAndConditionsDialog extends DialogFragment {
    public static final String TAG = "TermsAndConditionsDialog";

    private static final String URL = "URL";
    private static final String TITLE = "TITLE";

    private WebView webView;
    private String mUrl;
    private String mTitle;

    public static TermsAndConditionsDialog showDialog(FragmentManager fragmentManager, String url, String title) {
        TermsAndConditionsDialog dialog = new TermsAndConditionsDialog();
        Bundle bundle = new Bundle();
        bundle.putString(URL, url);
        bundle.putString(TITLE, title);
        dialog.setArguments(bundle);
        dialog.show(fragmentManager, TAG);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame plus the translucent theme lets the content fill the screen without the usual
        // dialog chrome.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent);

        Bundle bundle = getArguments();
        // Without arguments, both the URL and the title stay null.
        if (bundle != null) {
            mUrl = bundle.getString(URL);
            mTitle = bundle.getString(TITLE);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.terms_and_conditions, container, false);
        ActionBarLayout actionBarLayout = (ActionBarLayout) view.findViewById(R.id.action_bar);
        webView = (WebView) view.findViewById(R.id.wv_terms_and_conditions);
        webView.loadUrl(mUrl);
        webView.getSettings().setJavaScriptEnabled(true);
        // Lets page scripts open windows on their own, on top of having JavaScript enabled.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        actionBarLayout.setOnActionBarClickListener(new ActionBarLayout.OnActionBarClickListener() {
            @Override
            public void onBackIconClicked() {
                dismiss();
            }
        });
        // The title comes from the arguments and may be null when none were given.
        actionBarLayout.setTitle(mTitle);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
