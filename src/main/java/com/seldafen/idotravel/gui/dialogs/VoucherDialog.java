/*
 * Shows one voucher passed in through the arguments: its discount, expiry status, a QR code and
 * its terms of use. newInstance stores the voucher under BUNDLE_KEY. onCreateView reads it back,
 * removes the title and background, binds the views, then initUIData fills them. If the voucher is
 * null, every view keeps its layout default.
 */
package com.seldafen.idotravel.gui.dialogs;

import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.seldafen.idotravel.R;
import com.seldafen.idotravel.gui.models.Voucher;
import com.seldafen.idotravel.tools.CurrencyFormatter;
import com.seldafen.idotravel.tools.DateUtis;
import com.seldafen.idotravel.tools.QRCodeUtils;

public class VoucherDialog extends DialogFragment {

    public static String BUNDLE_KEY = "voucher_data";
    private ImageView ivLogo, ivQRCode;
    private TextView tvVoucherPrice, tvVoucherExpired, tvVoucherApplyText;
    private Voucher mVoucher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // getArguments is non-null only when the dialog was created through newInstance or given
        // arguments another way.
        mVoucher = (Voucher) this.getArguments().getSerializable(BUNDLE_KEY);

        // The no-title feature has to be requested before the content view is set, so it happens
        // before the view is returned.
        this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        View view = inflater.inflate(R.layout.dialog_voucher, container, false);

        ivLogo = (ImageView) view.findViewById(R.id.iv_voucher_logo_frm);
        ivQRCode = (ImageView) view.findViewById(R.id.iv_voucher_qrcode_frm);
        tvVoucherPrice = (TextView) view.findViewById(R.id.tv_voucher_price_frm);
        tvVoucherExpired = (TextView) view.findViewById(R.id.tv_expired_date_frm);
        tvVoucherApplyText = (TextView) view.findViewById(R.id.tv_voucher_detail_frm);
        initUIData();
        return view;
    }

    private void initUIData() {
        if (mVoucher != null) {
            //set price
            if (mVoucher.getDiscountPrice() > 0) {
                tvVoucherPrice.setText(CurrencyFormatter.convertDoubleToStringWithComma(
                        mVoucher.getDiscountPrice()));
            } else if (mVoucher.getDiscountPercent() > 0) {
                tvVoucherPrice.setText((int) mVoucher.getDiscountPercent() + "%");
            }

            // set expired status
            if (!DateUtis.isExpired(mVoucher.getExpiredDate())) {
                tvVoucherExpired.setText(
                        getActivity().getApplicationContext().
                                getResources().
                                getString(R.string.utility_promotion_exprired_date) +
                                DateUtis.convertFullTimeOffsetToShowStringFormat(
                                        mVoucher.getExpiredDate()));
            } else {
                tvVoucherExpired.setText(
                        getActivity().getResources().
                                getString(R.string.voucher_expired_text)
                );

                tvVoucherExpired.setTextColor(Color.parseColor("#fb5d1e"));
            }

            //set qr code
            Bitmap b = null;
            // The QR content is the voucher info when present, otherwise the voucher code. If
            // encoding fails, the bitmap stays null and the image view is left unchanged.
            try {
                b = QRCodeUtils.TextToImageEncode(
                        mVoucher.getVoucherInfo() != null ?
                                mVoucher.getVoucherInfo() :
                                mVoucher.getVoucherCode());
            } catch (WriterException e) {
                e.printStackTrace();
            }

            if (b != null) {
                ivQRCode.setImageBitmap(b);
            }

            // With a minimum tour price, every literal "%s" in the text is replaced by the
            // formatted amount followed directly by the currency symbol, with no space. The symbol
            // is left off when the voucher has no currency or symbol.
            if (mVoucher.getMinTourPriceUse() > 0) {
                String voucherDetail = getActivity().getApplicationContext().
                        getResources().
                        getString(R.string.voucher_detail_text);

                voucherDetail = voucherDetail.replace("%s",
                        CurrencyFormatter.convertDoubleToStringWithComma(mVoucher.getMinTourPriceUse()) +
                                ((mVoucher.getCurrency() != null && mVoucher.getCurrency().getSymbol() != null) ? mVoucher.getCurrency().getSymbol() : ""));

                tvVoucherApplyText.setText(voucherDetail);
            } else {
                // With no minimum price, a separate text is shown that has no amount to fill in.
                String voucherDetail = getActivity().getApplicationContext()
                        .getResources()
                        .getString(R.string.voucher_detail_text2);

                tvVoucherApplyText.setText(voucherDetail);
            }
        }
    }

    /**
     * Creates the dialog with the voucher in its arguments so that onCreateView can read it back
     * under BUNDLE_KEY.
     */
    public static VoucherDialog newInstance(Voucher mVoucher) {
        VoucherDialog fragment = new VoucherDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_KEY, mVoucher);
        fragment.setArguments(bundle);
        return fragment;
    }

}
