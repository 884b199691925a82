/*
 * Shows one voucher campaign's price, point cost and usage terms, and lets the user exchange
 * points for it after a yes/no confirmation. newInstance stores the campaign and a request tag in
 * the fragment arguments, and onCreateView reads them back. onCreateView then binds the views,
 * fills them in initUIData and wires the buy button in initAction. Confirming sends a POST for the
 * campaign through HttpDataHelper, tagged with that string, and closes this dialog at once.
 */
package com.seldafen.idotravel.gui.dialogs;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldafen.idotravel.R;
import com.seldafen.idotravel.data.HttpDataHelper;
import com.seldafen.idotravel.data.HttpRequestType;
import com.seldafen.idotravel.data.HttpURL;
import com.seldafen.idotravel.data.models.HttpMethod;
import com.seldafen.idotravel.data.models.HttpMethodParams;
import com.seldafen.idotravel.gui.models.Campaign;
import com.seldafen.idotravel.tools.CurrencyFormatter;

public class ExchangeDialog extends DialogFragment {
    
    /**
     * These argument keys are written by newInstance and read back in onCreateView.
     */
    public static String BUNDLE_KEY = "voucher_exchange_data";

    public static String BUNDLE_TAG_KEY = "voucher_exchange_tag";
    
    private ImageView ivLogo;

    private TextView tvVoucherExchangePrice;

    private TextView tvVoucherExchangePoint;

    private TextView tvVoucherExchangeDetail;

    private Button btnVoucherExchangeBuy;

    private Campaign mCampaign;

    /**
     * This tag is taken from the arguments and passed on in HttpMethodParams with the buy request.
     */
    private String TAG;
    
    /**
     * The data goes through the arguments Bundle rather than fields, so the framework can restore
     * it when it recreates the fragment. For the same reason the campaign must be Serializable.
     */
    public static ExchangeDialog newInstance(Campaign campaign, String TAG) {
        ExchangeDialog dialog = new ExchangeDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_KEY, campaign);
        bundle.putString(BUNDLE_TAG_KEY, TAG);
        dialog.setArguments(bundle);

        return dialog;
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mCampaign = (Campaign) getArguments().getSerializable(BUNDLE_KEY);
        TAG = getArguments().getString(BUNDLE_TAG_KEY);

        // remove title, background dialog
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // With a transparent window background, only the inflated layout's own background shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // get layout dialog
        View view = inflater.inflate(R.layout.dialog_voucher_exchange, container, false);

        ivLogo = (ImageView) view.findViewById(R.id.iv_voucher_exchange_logo_frm);
        tvVoucherExchangePrice = (TextView) view.findViewById(R.id.tv_voucher_exchange_price_frm);
        tvVoucherExchangePoint = (TextView) view.findViewById(R.id.tv_voucher_exchange_point_frm);
        tvVoucherExchangeDetail = (TextView) view.findViewById(R.id.tv_voucher_exchange_detail_frm);
        btnVoucherExchangeBuy = (Button) view.findViewById(R.id.bt_voucher_exchange_buy);

        // initial ui data
        initUIData();

        // initial action
        initAction();

        return view;
    }

    private void initUIData() {
        // If the arguments hold no campaign, every text view keeps its layout text.
        if (mCampaign != null) {

            tvVoucherExchangePrice.setText(CurrencyFormatter.convertDoubleToStringWithComma(mCampaign.getDiscountPrice()));
            // Every "%s" in the string is replaced by the whole point count, as in the campaign grid.
            tvVoucherExchangePoint.setText(getActivity().getResources().getString(R.string.voucher_exchange_point_text).replace("%s", Integer.toString(mCampaign.getPoint())));

            // If the minimum tour price is positive, the detail template is filled with the
            // formatted amount followed directly by the currency symbol, with no space. The symbol
            // is empty when the campaign has no currency or no symbol. Otherwise a fixed text with
            // no amount is used.
            if (mCampaign.getMinTourPriceUse() > 0) {
                
                String symbol = "";
                if(mCampaign.getCurrency() != null && mCampaign.getCurrency().getSymbol() != null) {
                    symbol = mCampaign.getCurrency().getSymbol();
                }
                
                String voucherDetail = getActivity().getApplicationContext().getResources().getString(R.string.voucher_detail_text).replace("%s", CurrencyFormatter.convertDoubleToStringWithComma(mCampaign.getMinTourPriceUse()) + symbol);
                tvVoucherExchangeDetail.setText(voucherDetail);
            } else {
                String voucherDetail = getActivity().getApplicationContext().getResources().getString(R.string.voucher_detail_text2);
                tvVoucherExchangeDetail.setText(voucherDetail);
            }
        }

    }
    
    private void initAction(){
        btnVoucherExchangeBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second, framework AlertDialog asks for confirmation. Only "yes" sends the
                // request; "no" just closes the alert and leaves this dialog open.
                new AlertDialog.Builder(getActivity())
                        .setTitle(getActivity().getString(R.string.utility_status_register_confirm))
                        .setMessage(getActivity().getString(R.string.voucher_exchange_confirm_text))
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                callAPIExchangeBuyVoucher();
                            }
                        })
                        .setNegativeButton(android.R.string.no, null).show();

            }
        });
    }
    
    private void callAPIExchangeBuyVoucher(){
        // Every %s in the URL template is replaced by the campaign id, so campaign 42 puts 42 in
        // each of those places.
        String url= HttpURL.URL_BUY_VOUCHER_EXCHANGE.replace("%s", Long.toString(mCampaign.getCampaignId()));
        HttpDataHelper.getInstance().executeAppFormData(false, url, HttpRequestType.POST, null,
                new HttpMethodParams(HttpMethod.EXCHANGE_BUY_VOUCHER , TAG));
        
        // The dialog is dismissed right after the request is handed to HttpDataHelper, without
        // waiting for a response.
        dismiss();
    }
    
}
