/*
 * Covers the utility screens of the main activity: vouchers and their QR dialog, points exchanged
 * for a voucher with the server's refusal, the currency converter with its keypad and currency
 * wheel, the support form, the about dialog with its external links, the delayed rating prompt,
 * notifications with the unread badge, and the notification settings. Most screens are reached
 * through openFromDrawer, which waits for the drawer fragment and clicks one of its buttons.
 * Results are read back from the views and, for points, from the server's members endpoint with
 * the saved token. Dialogs come in two kinds, platform DialogFragments found by tag through
 * getFragmentManager and support ones through getSupportFragmentManager, so each kind has its own
 * wait helper.
 */
package com.seldafen.idotravel;

import static com.seldafen.idotravel.AppRunner.idle;
import static com.seldafen.idotravel.AppRunner.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.seldafen.idotravel.gui.activities.Constant;
import com.seldafen.idotravel.gui.activities.MainActivity;
import com.seldafen.idotravel.gui.activities.MainApplication;
import com.seldafen.idotravel.gui.components.CustomImageWithBottomText;
import com.seldafen.idotravel.gui.components.WheelPickerLayout;
import com.seldafen.idotravel.gui.dialogs.ErrorShowingDialog;
import com.seldafen.idotravel.gui.dialogs.RatingAppDialog;
import com.seldafen.idotravel.gui.dialogs.TermsAndConditionsDialog;
import com.seldafen.idotravel.gui.fragments.CurrencyConverterFragment;
import com.seldafen.idotravel.gui.fragments.DrawerFragment;
import com.seldafen.idotravel.gui.fragments.ExchangeFragment;
import com.seldafen.idotravel.gui.fragments.HotDealFragment;
import com.seldafen.idotravel.gui.fragments.NotificationFragment;
import com.seldafen.idotravel.gui.fragments.SettingFragment;
import com.seldafen.idotravel.gui.fragments.SupportFragment;
import com.seldafen.idotravel.gui.fragments.TourProgramDetailFragment;
import com.seldafen.idotravel.gui.fragments.VoucherFragment;
import com.seldafen.idotravel.gui.models.NotificationInfo;
import com.seldafen.idotravel.tools.SavedStore;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * Jobs 37, 38 and 40-44: vouchers with their QR code, points exchanged for a voucher, the currency
 * converter, support, the about page and app rating, notifications with the unread badge, and the
 * notification settings; each from the launcher against the stub server.
 */
public class UtilityJobsTest extends JobTestBase {

    /**
     * Runs before every test in this class, ahead of any screen being started.
     */
    @Before
    public void grantLocation() {
        // As if the user had allowed it before: the landing screen then asks nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Constant.PERMISSION_LOCATION);
    }

    // Job 37
    @Test
    public void myVouchersShowTheirQrCode() throws Exception {
        MainActivity main = signIn("demo", "demo1234");
        VoucherFragment vouchers = openFromDrawer(main, R.id.bt_discount, VoucherFragment.class);
        RecyclerView grid = (RecyclerView) vouchers.getView().findViewById(R.id.rcv_voucher);
        // The adapter may be set later than the view exists, so its presence is awaited before its
        // count is read.
        idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);

        tapItem(grid, 0);
        // The voucher dialog is a platform DialogFragment, so it is looked up through the
        // activity's platform fragment manager and not the support one.
        android.app.DialogFragment dialog = awaitPlatformDialog(main, "VoucherDialog");
        View view = dialog.getView();
        assertEquals("300,000", text(view, R.id.tv_voucher_price_frm));
        assertTrue(text(view, R.id.tv_expired_date_frm).startsWith("Expires on: "));
        assertEquals("Valid for tours from 3,000,000đ", text(view, R.id.tv_voucher_detail_frm));
        // The image must hold a BitmapDrawable; any other drawable type fails here with a
        // ClassCastException.
        Bitmap qr = ((BitmapDrawable) ((ImageView) view.findViewById(R.id.iv_voucher_qrcode_frm)).getDrawable()).getBitmap();
        // decodeQr reads the pixels back through ZXing, so this checks the encoded text and not
        // only that an image is present.
        assertEquals("Welcome voucher: 300,000 đ off", decodeQr(qr));
    }

    // Job 38
    @Test
    public void pointsExchangedForAVoucher() throws Exception {
        MainActivity main = signIn("demo", "demo1234");
        // Points are read before the exchange so the drop can be checked as a difference: for
        // example 1,200 before must become 700 after.
        int points = serverPoints();
        VoucherFragment vouchers = openFromDrawer(main, R.id.bt_discount, VoucherFragment.class);
        RecyclerView voucherGrid = (RecyclerView) vouchers.getView().findViewById(R.id.rcv_voucher);
        idleUntil(() -> voucherGrid.getAdapter() != null);
        // held is the voucher count before the exchange; the new voucher must make it held + 1.
        int held = voucherGrid.getAdapter().getItemCount();

        exchangeFirstCampaign(main, vouchers);
        // The success toast is the sign that the server request finished; the points are only read
        // again after it.
        idleUntil(() -> "Buy Voucher Success".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(points - 500, serverPoints());

        // Back on the vouchers (the drawer opens them anew), the new one is listed.
        openFromDrawer(main, R.id.bt_currency_converter, CurrencyConverterFragment.class);
        VoucherFragment again = openFromDrawer(main, R.id.bt_discount, VoucherFragment.class);
        RecyclerView grid = (RecyclerView) again.getView().findViewById(R.id.rcv_voucher);
        // Waits for exactly one more voucher than before, so a second voucher or none would not
        // pass.
        idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == held + 1);
    }

    // Job 38, the check the server makes
    @Test
    public void notEnoughPointsForAVoucher() throws Exception {
        // This member holds fewer points than the 500 the first campaign costs.
        MainActivity main = signIn("linh", "linh1234");
        VoucherFragment vouchers = openFromDrawer(main, R.id.bt_discount, VoucherFragment.class);
        exchangeFirstCampaign(main, vouchers);
        String message = awaitErrorDialog(main);
        assertTrue(message, message.startsWith("You need 500 points"));
        // The balance stays at 300: a refused exchange must not take any points.
        assertEquals(300, serverPoints());
    }

    // Job 40
    @Test
    public void amountConvertedByTheServersRate() {
        MainActivity main = startApp();
        CurrencyConverterFragment converter = openFromDrawer(main, R.id.bt_currency_converter, CurrencyConverterFragment.class);
        View view = converter.getView();
        // The default currency pair arrives asynchronously; USD must show before any key is
        // pressed.
        idleUntil(() -> "USD".equals(text(view, R.id.tv_country_code_from)));
        assertEquals("VND", text(view, R.id.tv_country_code_to));

        // The keys 1, 2, 0, 0, bt_prik and 5 build the amount, which shows with a thousands
        // separator.
        for (int key : new int[]{R.id.bt_one, R.id.bt_two, R.id.bt_zero, R.id.bt_zero, R.id.bt_prik, R.id.bt_five}) {
            view.findViewById(key).performClick();
        }
        assertEquals("1,200.5", text(view, R.id.tv_from));
        // Tapping the converter row sends the amount; the result label stays empty until the
        // answer arrives, which the wait below relies on.
        view.findViewById(R.id.lln_layout_converter).performClick();
        idleUntil(() -> text(view, R.id.tv_to).length() > 0);
        // 1,200.5 × 24,500 = 1,200 × 24,500 + 0.5 × 24,500 = 29,400,000 + 12,250 = 29,412,250, so
        // the server's rate here is 24,500 per dollar.
        assertEquals("29,412,250", text(view, R.id.tv_to));

        // The wheel picks euros for the result.
        view.findViewById(R.id.lln_layout_to).performClick();
        WheelPickerLayout picker = (WheelPickerLayout) view.findViewById(R.id.picker_country);
        assertEquals(View.VISIBLE, picker.getVisibility());
        // Index 2 of the wheel is the one the next assertion expects to be EUR.
        picker.setCurrentIndex(2);
        // The pick only takes effect when the wheel's done button is tapped.
        picker.findViewById(R.id.tv_done).performClick();
        assertEquals("EUR", text(view, R.id.tv_country_code_to));
        view.findViewById(R.id.bt_one).performClick();
        view.findViewById(R.id.bt_zero).performClick();
        view.findViewById(R.id.lln_layout_converter).performClick();
        idleUntil(() -> text(view, R.id.tv_to).length() > 0);
        // With the keys 1 and 0 the result 9.2 matches 10 converted at 0.92 euros per dollar.
        assertEquals("9.2", text(view, R.id.tv_to));
    }

    // Job 41 and its empty-text check
    @Test
    public void supportRequestStored() {
        MainActivity main = signIn("demo", "demo1234");
        SupportFragment support = openFromDrawer(main, R.id.bt_support, SupportFragment.class);
        View view = support.getView();
        EditText text = (EditText) view.findViewById(R.id.edtNoiDung);

        // Whitespace-only text is the empty case: the form must refuse it without sending.
        text.setText("   ");
        view.findViewById(R.id.bt_gui).performClick();
        // A refused send gives no event to wait on, so a fixed wait is used and the absent message
        // dialog is the proof that nothing went out.
        idle(500);
        // The refusal shows as the field's hint text.
        assertEquals("Please describe your request", text.getHint().toString());
        assertNull(main.getSupportFragmentManager().findFragmentByTag(ErrorShowingDialog.TAG));

        // Selecting one category deselects the other, as the two assertions check.
        view.findViewById(R.id.ciwbIconLienHeHopTac).performClick();
        assertTrue(((CustomImageWithBottomText) view.findViewById(R.id.ciwbIconLienHeHopTac)).getIsSelected());
        assertFalse(((CustomImageWithBottomText) view.findViewById(R.id.ciwbIconLoiUngDung)).getIsSelected());
        text.setText("We would like to sell your tours in our shop.");
        view.findViewById(R.id.bt_gui).performClick();
        // The success message comes in the same dialog the app uses for errors.
        assertEquals("Thank you, we received your request and will answer soon", awaitErrorDialog(main));
    }

    // Job 42
    @Test
    public void aboutPageStudioLinkAndRating() {
        MainActivity main = startApp();
        DrawerFragment drawer = drawer(main);
        drawer.getView().findViewById(R.id.bt_about).performClick();
        // The about page is a support DialogFragment found under TermsAndConditionsDialog.TAG.
        idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag(TermsAndConditionsDialog.TAG) != null);
        DialogFragment about = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(TermsAndConditionsDialog.TAG);
        // A fixed wait gives the WebView time to be handed its URL.
        idle(300);
        ShadowWebView web = shadowOf((android.webkit.WebView) about.getView().findViewById(R.id.wv_terms_and_conditions));
        assertEquals("https://tours.example/page/about", web.getLastLoadedUrl());
        // The dialog is dismissed so the drawer behind it takes the next clicks.
        about.dismiss();

        drawer.getView().findViewById(R.id.rlLogo).performClick();
        // nextStarted drains every queued start and keeps the last, so starts from earlier steps
        // do not disturb this check.
        assertEquals("http://www.studio.example", nextStarted().getDataString());
        drawer.getView().findViewById(R.id.bt_app_rating).performClick();
        // The store link is built from the app's own package name.
        assertEquals("market://details?id=" + main.getPackageName(), nextStarted().getDataString());
    }

    // Job 42, the rating dialog only after 7 days
    @Test
    public void ratingDialogOnlyAfterSevenDays() {
        startApp();
        // A first launch must show no rating dialog; the fixed wait gives any dialog shown at
        // start time to appear.
        idle(1500);
        assertFalse(ShadowDialog.getLatestDialog() instanceof RatingAppDialog);

        // A week and a day after the first launch, the next start asks for a rating.
        SavedStore.saveLong("pref_first_time_in_milliseconds", System.currentTimeMillis() - 8 * 24 * 3600 * 1000L);
        startApp();
        // The second start reads the moved first-launch time and must now show the rating dialog.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof RatingAppDialog);
        Dialog rating = ShadowDialog.getLatestDialog();
        rating.findViewById(R.id.tv_rate_app_now).performClick();
        // Tapping rate-now closes the dialog as well as opening the store.
        assertFalse(rating.isShowing());
        assertEquals("market://details?id=" + RuntimeEnvironment.getApplication().getPackageName(),
                nextStarted().getDataString());
    }

    // Job 43
    @Test
    public void notificationOpensItsSubjectAndTheBadgeCountsDown() {
        MainActivity main = signIn("demo", "demo1234");
        // One back press leaves the screen shown first after sign-in for the hot deals, which
        // carry the notification badge.
        main.onBackPressed();
        Fragment home = awaitShown(main, HotDealFragment.class);
        TextView badge = (TextView) home.getView().findViewById(R.id.ab_tv_number_notification);
        // The badge stays hidden until the unread count arrives.
        idleUntil(() -> badge.getVisibility() == View.VISIBLE);
        int unread = Integer.parseInt(badge.getText().toString());

        home.getView().findViewById(R.id.ab_rlayout_notification).performClick();
        NotificationFragment notifications = awaitShown(main, NotificationFragment.class);
        ListView list = (ListView) notifications.getView().findViewById(R.id.lv_notification_listing);
        idleUntil(() -> notifications.getAdapter().getCount() > 0);
        // The seed's hot-deal notification (a tour, not a registration) opens the tour's detail.
        int position = 0;
        // Precondition: at least one listed notification is not a registration, or the loop runs
        // past the last item.
        while (notifications.getAdapter().getItem(position).isRegisteredTour()) {
            position++;
        }
        NotificationInfo tour = notifications.getAdapter().getItem(position);
        assertFalse(tour.getIsRead());
        // The position doubles as the child index, so the chosen row must be among the laid-out
        // children.
        list.performItemClick(list.getChildAt(position), position, 0);
        // The read flag is set on the same item object during the tap.
        assertTrue(tour.getIsRead());
        awaitShown(main, TourProgramDetailFragment.class);
        main.onBackPressed();
        // Two back presses: the first leaves the tour detail, the second the notification list.
        main.onBackPressed();
        Fragment again = awaitShown(main, HotDealFragment.class);
        TextView newBadge = (TextView) again.getView().findViewById(R.id.ab_tv_number_notification);
        // The badge counts down by one: for example 3 unread must turn into "2".
        idleUntil(() -> String.valueOf(unread - 1).equals(newBadge.getText().toString()));
    }

    // Job 44
    @Test
    public void settingsChangedAndReadBack() {
        MainActivity main = signIn("demo", "demo1234");
        // The settings screen shows options the application holds after sign-in, so they are
        // awaited before it opens.
        idleUntil(() -> MainApplication.getMainApplication().getSettingOptions() != null);
        SettingFragment settings = openFromDrawer(main, R.id.bt_setting, SettingFragment.class);
        View view = settings.getView();
        ToggleButton email = (ToggleButton) view.findViewById(R.id.tbt_email_address);
        CustomImageWithBottomText tourInfo = (CustomImageWithBottomText) view.findViewById(R.id.ciwb_tour_info);
        // Starting state from the server: email on and tour info selected.
        assertTrue(email.isChecked());
        assertTrue(tourInfo.getIsSelected());

        // Each click flips one option; the save sends them all.
        email.performClick();
        tourInfo.performClick();
        view.findViewById(R.id.bt_save).performClick();
        assertEquals("Your settings were saved", awaitErrorDialog(main));

        // Away and back again: the screen shows what the server now holds.
        openFromDrawer(main, R.id.bt_currency_converter, CurrencyConverterFragment.class);
        // A fixed wait after leaving, before the screen is opened again.
        idle(1000);
        View reopened = openFromDrawer(main, R.id.bt_setting, SettingFragment.class).getView();
        assertFalse(((ToggleButton) reopened.findViewById(R.id.tbt_email_address)).isChecked());
        // Options left untouched must keep their values, so only the two flipped ones may change.
        assertTrue(((ToggleButton) reopened.findViewById(R.id.tbt_phone_number)).isChecked());
        assertFalse(((CustomImageWithBottomText) reopened.findViewById(R.id.ciwb_tour_info)).getIsSelected());
        assertTrue(((CustomImageWithBottomText) reopened.findViewById(R.id.ciwb_new_comment)).getIsSelected());
        assertTrue(((ToggleButton) reopened.findViewById(R.id.tbt_receive_notification)).isChecked());
    }

    // ---------------------------------------------------------------------------------------

    private static DrawerFragment drawer(MainActivity main) {
        // The drawer fragment is attached some time after start, so it is awaited and then looked
        // up by its tag again.
        idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag(DrawerFragment.TAG) != null);
        return (DrawerFragment) main.getSupportFragmentManager().findFragmentByTag(DrawerFragment.TAG);
    }

    private static <T extends Fragment> T openFromDrawer(MainActivity main, int item, Class<T> type) {
        // Clicks the drawer button and waits for a fragment of the given type through the base
        // class's awaitShown.
        drawer(main).getView().findViewById(item).performClick();
        return awaitShown(main, type);
    }

    /** Opens the exchange screen from the vouchers and exchanges the first campaign (500 points). */
    private static ExchangeFragment exchangeFirstCampaign(MainActivity main, VoucherFragment vouchers) {
        vouchers.getView().findViewById(R.id.bt_voucher_exchange).performClick();
        ExchangeFragment exchange = awaitShown(main, ExchangeFragment.class);
        RecyclerView grid = (RecyclerView) exchange.getView().findViewById(R.id.rcv_exchange);
        // The exchange list loads from the server, so its adapter and a first item are awaited
        // before row 0 is tapped.
        idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        tapItem(grid, 0);
        View dialog = awaitPlatformDialog(main, "ExchangeDialog").getView();
        // The cost is checked before buying, so the points arithmetic in the tests holds.
        assertEquals("500 points", text(dialog, R.id.tv_voucher_exchange_point_frm));
        dialog.findViewById(R.id.bt_voucher_exchange_buy).performClick();
        // Buying asks for confirmation in an AlertDialog; the latest shown dialog is taken to be
        // that confirmation.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return exchange;
    }

    private static android.app.DialogFragment awaitPlatformDialog(MainActivity main, String tag) {
        // Both the fragment and its view are awaited: a tag found before its view exists would
        // hand callers a null view.
        idleUntil(() -> main.getFragmentManager().findFragmentByTag(tag) != null
                && main.getFragmentManager().findFragmentByTag(tag).getView() != null);
        return (android.app.DialogFragment) main.getFragmentManager().findFragmentByTag(tag);
    }

    /** The message of the error or success dialog once it shows. */
    private static String awaitErrorDialog(MainActivity main) {
        // Same two-step wait as for platform dialogs, here through the support fragment manager.
        idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag(ErrorShowingDialog.TAG) != null
                && main.getSupportFragmentManager().findFragmentByTag(ErrorShowingDialog.TAG).getView() != null);
        return text(main.getSupportFragmentManager().findFragmentByTag(ErrorShowingDialog.TAG).getView(), R.id.tv_error_message);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The latest started intent. */
    private static Intent nextStarted() {
        Intent intent = null;
        // Each queued start is popped in turn and only the last is kept: with A then B queued, B
        // is returned.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            intent = next;
        }
        // Fails when nothing was started at all.
        assertNotEquals(null, intent);
        return intent;
    }

    private static String decodeQr(Bitmap bitmap) throws Exception {
        // getPixels fills one ARGB int per pixel, row by row, with the bitmap's width as the row
        // stride.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // HybridBinarizer turns the luminance into black and white; decode throws when it finds no
        // code, which fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    /** The signed-in member's points as the server holds them. */
    private static int serverPoints() throws Exception {
        // The request uses the saved token directly, outside the app's own client.
        HttpURLConnection connection = (HttpURLConnection) new URL(AppRunner.SERVER + "/api/v1/members/points").openConnection();
        connection.setRequestProperty("Authorization", SavedStore.getToken());
        try (Scanner in = new Scanner(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
            // With the start-of-input delimiter next() returns the whole body as one token.
            String body = in.useDelimiter("\\A").next();
            // The regex keeps only the digits after "Points": a body {"Data":{"Points":800}}
            // becomes "800". The dot does not match line breaks, so this relies on a single-line
            // body; without the key the body stays unchanged and parseInt throws.
            return Integer.parseInt(body.replaceAll(".*\"Points\":(\\d+).*", "$1"));
        }
    }
}
