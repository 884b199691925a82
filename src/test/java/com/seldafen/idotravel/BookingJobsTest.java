/*
 * Drives the hot-deal booking flow end to end and checks the result against the backend at
 * AppRunner.SERVER. Each test starts from the hot-deal list, picks a deal by departure schedule id
 * and taps Register. The test then either passes the login gate as the demo member, skips it as a
 * guest, or lands on the support screen. The helpers share the activity in mActivity, so it must
 * be set, by openDealAndRegister or by signIn, before any other helper runs. Screens are reached
 * through the fragments awaitShown returns and dialogs through their fragment tags. The saved
 * registration is then read back over HTTP with get, to check what the app sent.
 */
package com.seldafen.idotravel;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.seldafen.idotravel.gui.activities.MainActivity;
import com.seldafen.idotravel.gui.activities.MainApplication;
import com.seldafen.idotravel.gui.components.CustomInputBox;
import com.seldafen.idotravel.gui.components.WheelPickerLayout;
import com.seldafen.idotravel.gui.dialogs.ListVoucherDialog;
import com.seldafen.idotravel.gui.fragments.HotDealFragment;
import com.seldafen.idotravel.gui.fragments.RegisterCompleteFragment;
import com.seldafen.idotravel.gui.fragments.RegisterInfoFragment;
import com.seldafen.idotravel.gui.fragments.RegisterPaymentFragment;
import com.seldafen.idotravel.gui.fragments.RegisterTourFragment;
import com.seldafen.idotravel.gui.fragments.SearchHotDealFragment;
import com.seldafen.idotravel.gui.fragments.SupportFragment;
import com.seldafen.idotravel.gui.fragments.TourProgramDetailFragment;
import com.seldafen.idotravel.gui.fragments.requirelogin.RegisterNoUserLoginInfoFragment;
import com.seldafen.idotravel.gui.models.TourInfo;
import com.seldafen.idotravel.gui.models.TourRegistrationInfo;
import com.seldafen.idotravel.tools.SavedStore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 14-18: booking a hot deal from its detail screen, as a member who signs in at the login gate
 * (travellers and voucher, traveller details, payment method, confirmation) and as a guest.
 */
public class BookingJobsTest extends JobTestBase {

    /**
     * Main activity of the running test; every helper below reads it, so it must be assigned
     * first.
     */
    private MainActivity mActivity;

    /** Hot deals, the deal of the given departure, its Register button. */
    private void openDealAndRegister(long scheduleId) {
        mActivity = startApp();
        registerFromHotDeals(scheduleId);
    }

    private void registerFromHotDeals(long scheduleId) {
        // The app opens on the hot-deal search; backing out of it shows the hot-deal list itself.
        awaitShown(mActivity, SearchHotDealFragment.class);
        mActivity.onBackPressed();
        final HotDealFragment deals = awaitShown(mActivity, HotDealFragment.class);
        // The list is filled from the server, so the deal is looked for only after at least one
        // item has arrived.
        AppRunner.idleUntil(() -> deals.getAdapter().getCount() > 0);
        openDeal((ListView) deals.getView().findViewById(R.id.lv_tour_program), scheduleId);
    }

    /** Taps the deal of the departure in the list, then Register on its detail screen. */
    private void openDeal(ListView list, long scheduleId) {
        // Scans the adapter rather than the visible rows, and builds the item's view with getView,
        // so a deal further down can still be clicked; if no item has the schedule id, nothing is
        // clicked.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof TourInfo && ((TourInfo) item).getTourDepartureScheduleId() == scheduleId) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                break;
            }
        }
        final TourProgramDetailFragment detail = awaitShown(mActivity, TourProgramDetailFragment.class);
        // Register does nothing until the departure's detail has come.
        AppRunner.idleUntil(() -> AppRunner.screenText(detail.getView()).contains("Free seats"));
        detail.getView().findViewById(R.id.bt_register).performClick();
    }

    /** The login gate opened by Register; the choice made on it; its result handed back. */
    private void passLoginGate(boolean signIn) {
        // Register starts the gate through the application, so its intent is taken from the
        // application's shadow and the gate activity is started by hand.
        Intent gate = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity require = AppRunner.start(gate);
        if (signIn) {
            require.findViewById(R.id.bt_sign_in).performClick();
            // Sign-in is a second activity started from the gate; it is filled with the demo
            // member's credentials, and the test waits for it to finish before reading its result.
            Intent signInIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            final Activity signInActivity = AppRunner.start(signInIntent);
            ((CustomInputBox) signInActivity.findViewById(R.id.customInputBox_username)).setText("demo");
            ((CustomInputBox) signInActivity.findViewById(R.id.customInputBox_password)).setText("demo1234");
            signInActivity.findViewById(R.id.bt_sign_in).performClick();
            AppRunner.idleUntil(signInActivity::isFinishing);
            // The sign-in result must reach the gate before the gate's own result is read; the
            // assertion below expects the gate to be finishing by then.
            shadowOf(require).receiveResult(signInIntent, shadowOf(signInActivity).getResultCode(),
                    shadowOf(signInActivity).getResultIntent());
        } else {
            // The skip link continues as a guest; the guest test checks the no-account flag this
            // sets.
            require.findViewById(R.id.tv_skip).performClick();
        }
        assertTrue(require.isFinishing());
        // Hands the gate's result back to the main activity as the system would, after which
        // booking moves on to its next screen.
        shadowOf(mActivity).receiveResult(gate, shadowOf(require).getResultCode(), shadowOf(require).getResultIntent());
    }

    private static String text(View root, int id) {
        // Trimmed, so comparisons ignore spaces around the label text.
        return ((TextView) root.findViewById(id)).getText().toString().trim();
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** The "+" of a CustomAddSubButton. */
    private static void add(View root, int id) {
        ((ViewGroup) root.findViewById(id)).getChildAt(2).performClick();
    }

    /**
     * These dialogs sit in the framework fragment manager, unlike message(); after the tag
     * appears, a 300 ms pause lets the dialog build its views before the caller reads them.
     */
    private DialogFragment dialog(final String tag) {
        AppRunner.idleUntil(() -> mActivity.getFragmentManager().findFragmentByTag(tag) != null);
        AppRunner.idle(300);
        return (DialogFragment) mActivity.getFragmentManager().findFragmentByTag(tag);
    }

    private android.support.v4.app.DialogFragment message() {
        // Refusals and the thank-you share this support-library tag, so the member test closes the
        // refusal before waiting for the thank-you.
        AppRunner.idleUntil(() -> mActivity.getSupportFragmentManager().findFragmentByTag("ErrorShowingDialog") != null);
        return (android.support.v4.app.DialogFragment) mActivity.getSupportFragmentManager().findFragmentByTag("ErrorShowingDialog");
    }

    private static String messageText(android.support.v4.app.DialogFragment message) {
        // Reads the message from the shown dialog's window.
        return text(message.getDialog().getWindow().getDecorView(), R.id.tv_error_message);
    }

    /** The page of the person at the position (pages are made around the current one). */
    private static View page(ViewPager pager, int position) {
        // The pager keeps only pages near the current one, so it is moved to the position first
        // and given 200 ms to lay the page out.
        pager.setCurrentItem(position);
        AppRunner.idle(200);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // Pages sit side by side at multiples of the pager width, so with a width of 480 the
            // page at position 2 starts at left 960.
            if (page.getLeft() == position * pager.getWidth()) {
                return page;
            }
        }
        // Reached when no child is laid out at the expected offset.
        throw new AssertionError("no page " + position);
    }

    /** The Data of a backend answer; token is the saved Authorization value, as the app sends it. */
    private static JsonObject get(String path, String token) throws Exception {
        // Plain GET; the path is appended to the server base, so it begins with a slash.
        HttpURLConnection c = (HttpURLConnection) new URL(AppRunner.SERVER + path).openConnection();
        // A null token sends no Authorization header, as in the guest test's reads of public tour
        // data.
        if (token != null) {
            c.setRequestProperty("Authorization", token);
        }
        // The "\\A" delimiter makes Scanner return the whole body as one token; on an error status
        // getInputStream throws instead of giving a body.
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // Only the Data member is returned, and callers read the fields under it directly.
            return new JsonParser().parse(s.useDelimiter("\\A").next()).getAsJsonObject().getAsJsonObject("Data");
        }
    }

    /**
     * Member path with two adults and a child, a voucher, a traveller surcharge and cash;
     * afterwards the stored registration is read back so that each choice can be checked on the
     * server.
     */
    @Test
    public void memberBooksTwoAdultsAndAChildWithVoucherAndSurchargeAndPaysCash() throws Exception {
        // Da Nang - Hoi An: 5,790,000 a adult (discounted), 4,500,000 a child, single room 1,500,000.
        openDealAndRegister(201);
        passLoginGate(true);

        // Job 14: travellers and voucher.
        View tour = awaitShown(mActivity, RegisterTourFragment.class).getView();
        AppRunner.idle(500);
        // The starting total is one adult at the discounted fare.
        assertEquals("5,790,000 đ", text(tour, R.id.tv_total));
        add(tour, R.id.customAddSub_adult);
        add(tour, R.id.customAddSub_children);
        // After one more adult and one child: 2 × 5,790,000 + 4,500,000 = 16,080,000.
        assertEquals("16,080,000 đ", text(tour, R.id.tv_total));
        tour.findViewById(R.id.tv_voucher_label).performClick();
        DialogFragment vouchers = dialog("VoucherDialog");
        // Takes the first voucher; the total drops by 300,000, to 15,780,000.
        tapItem((RecyclerView) vouchers.getDialog().findViewById(R.id.rcv_voucher), 0);
        AppRunner.idle(300);
        assertEquals("15,780,000 đ", text(tour, R.id.tv_total));
        // The closed list no longer holds on to the registration screen.
        assertNull(ListVoucherDialog.mOnSelectedListener);
        tour.findViewById(R.id.bt_continue).performClick();

        // Job 15: one tab per traveller; names are required.
        RegisterInfoFragment infoFragment = awaitShown(mActivity, RegisterInfoFragment.class);
        View info = infoFragment.getView();
        final ViewPager pager = (ViewPager) info.findViewById(R.id.pager);
        AppRunner.idleUntil(() -> pager.getAdapter() != null);
        // One tab per traveller: 2 adults + 1 child = 3.
        assertEquals(3, pager.getAdapter().getCount());
        // Continue with blank names must leave the same fragment in place.
        info.findViewById(R.id.bt_continue).performClick();
        AppRunner.idle(300);
        assertTrue(awaitShown(mActivity, RegisterInfoFragment.class) == infoFragment);
        String[] names = {"An", "Binh", "Chi"};
        for (int i = 0; i < names.length; i++) {
            // page moves the pager each time, so each traveller's fields are typed while that page
            // is laid out.
            View page = page(pager, i);
            type(page, R.id.ed_first_name, names[i]);
            type(page, R.id.ed_last_name, "Nguyen");
        }
        View first = page(pager, 0);
        first.findViewById(R.id.tv_country).performClick();
        WheelPickerLayout countries = (WheelPickerLayout) info.findViewById(R.id.picker_country);
        assertTrue(countries.isShown());
        // The wheel's second entry shows as Thailand and is stored as nationality 2, as checked
        // further down.
        countries.setCurrentIndex(1);
        countries.findViewById(R.id.tv_done).performClick();
        assertEquals("Thailand", text(first, R.id.tv_country));
        first.findViewById(R.id.tv_surcharge_label).performClick();
        // The surcharge list opens under the same tag as the vouchers.
        DialogFragment surcharges = dialog("VoucherDialog");
        // The first surcharge is chosen for the first traveller only, so exactly one member later
        // carries one surcharge.
        tapItem((RecyclerView) surcharges.getDialog().findViewById(R.id.rcv_surcharge), 0);
        surcharges.getDialog().findViewById(R.id.bt_surcharge_selected).performClick();
        info.findViewById(R.id.bt_continue).performClick();

        // Job 16: the methods the server offers; the cash address and a valid phone.
        View pay = awaitShown(mActivity, RegisterPaymentFragment.class).getView();
        // The payment methods come from the server, so the test waits for the cash option before
        // checking which other options show.
        AppRunner.idleUntil(() -> pay.findViewById(R.id.customImageWithText_cash).isShown());
        assertTrue(pay.findViewById(R.id.customImageWithText_wellaren).isShown());
        assertFalse(pay.findViewById(R.id.customImageWithText_zaloPay).isShown());
        type(pay, R.id.customInputBox_address, "12 Le Loi, District 1");
        // A phone number with letters must keep the payment screen; the check below finds the same
        // view still shown.
        type(pay, R.id.ed_phonenumber, "12ab");
        pay.findViewById(R.id.bt_continue).performClick();
        AppRunner.idle(300);
        assertTrue(awaitShown(mActivity, RegisterPaymentFragment.class).getView() == pay);
        type(pay, R.id.ed_phonenumber, "0901234567");
        pay.findViewById(R.id.bt_continue).performClick();

        // Job 17: summary, total with the surcharge, terms, cash registration.
        View complete = awaitShown(mActivity, RegisterCompleteFragment.class).getView();
        assertEquals("1,500,000 đ", text(complete, R.id.tv_single_room_surcharge));
        // 15,780,000 after the voucher plus the 1,500,000 surcharge gives 17,280,000.
        assertEquals("17,280,000 đ", text(complete, R.id.tv_total));
        // After one tap on the terms control, completion is refused and no registration id is set;
        // a second tap lets it through.
        complete.findViewById(R.id.iv_terms).performClick();
        complete.findViewById(R.id.bt_complete).performClick();
        android.support.v4.app.DialogFragment refused = message();
        assertEquals("Please accept the terms and conditions first.", messageText(refused));
        assertEquals(0, TourRegistrationInfo.getInstance().getTourRegistrationId());
        // Closing the refusal lets the later lookup by the same tag find the thank-you.
        refused.getDialog().findViewById(R.id.iv_close).performClick();
        AppRunner.idle(300);
        complete.findViewById(R.id.iv_terms).performClick();
        complete.findViewById(R.id.bt_complete).performClick();
        // A non-zero registration id is set once the server has accepted the booking.
        AppRunner.idleUntil(() -> TourRegistrationInfo.getInstance().getTourRegistrationId() > 0);
        android.support.v4.app.DialogFragment thanks = message();
        assertTrue(messageText(thanks).startsWith("Thank you"));

        long id = TourRegistrationInfo.getInstance().getTourRegistrationId();
        // Read back with the member's saved token.
        JsonObject stored = get("/api/v1/tourregistrations/" + id, SavedStore.getToken());
        assertEquals(201, stored.get("TourDepartureScheduleId").getAsLong());
        assertEquals(2, stored.get("AdultCount").getAsInt());
        assertEquals(1, stored.get("ChildrenCount").getAsInt());
        assertEquals("IDTWELCOME10", stored.get("PromotionCode").getAsString());
        assertEquals(1, stored.get("PaymentTypeId").getAsInt());
        assertEquals("12 Le Loi, District 1", stored.get("PayAddress").getAsString());
        // The amount charged is the confirmation's Total, the traveller's surcharge included.
        assertEquals(17_280_000, stored.get("Amount").getAsDouble(), 0.5);
        assertEquals(3, stored.getAsJsonArray("TourRegistrationMembers").size());
        JsonObject an = stored.getAsJsonArray("TourRegistrationMembers").get(0).getAsJsonObject();
        assertEquals("An", an.get("FirstName").getAsString());
        assertEquals(2, an.get("NationalityId").getAsInt());
        assertEquals(1, an.getAsJsonArray("ListRegistrationSurcharge").size());
        // The tour's own surcharge was left at 0, so none is sent.
        assertEquals(0, stored.getAsJsonArray("TourRegistrationSurcharge").size());
        // The registration also appears on the first page of the member's registered tours.
        assertTrue(get("/api/v1/tours/registered?PageNumber=1&maxid=0", SavedStore.getToken()).toString()
                .contains("\"TourRegistrationId\":" + id));

    }

    /**
     * Signing in first means Register meets no login gate; for schedule 103 the support screen is
     * expected instead of the booking screens.
     */
    @Test
    public void memberOnAFullDepartureIsSentToSupport() {
        mActivity = signIn("demo", "demo1234");
        registerFromHotDeals(103);
        awaitShown(mActivity, SupportFragment.class);
    }

    @Test
    public void guestBooksWithoutAnAccount() throws Exception {
        // Free places are read without a token before booking, to compare afterwards.
        int seats = get("/api/v1/tours/202", null).get("FreeVacancies").getAsInt();
        openDealAndRegister(202);
        passLoginGate(false);
        // Skipping the gate marks the session as a guest's.
        assertTrue(MainApplication.getMainApplication().isNoAccountUserLogin());

        View guest = awaitShown(mActivity, RegisterNoUserLoginInfoFragment.class).getView();
        type(guest, R.id.ed_first_name, "Lan");
        type(guest, R.id.ed_last_name, "Tran");
        type(guest, R.id.ed_email, "lan.tran@example.com");
        // Letters in the phone number must keep the guest details screen.
        type(guest, R.id.ed_phone_number, "09ab");
        guest.findViewById(R.id.bt_continue).performClick();
        AppRunner.idle(300);
        assertEquals(guest, awaitShown(mActivity, RegisterNoUserLoginInfoFragment.class).getView());
        type(guest, R.id.ed_phone_number, "0912345678");
        guest.findViewById(R.id.bt_continue).performClick();

        View tour = awaitShown(mActivity, RegisterTourFragment.class).getView();
        // A guest cannot open the voucher list.
        assertFalse(tour.findViewById(R.id.tv_voucher_label).isEnabled());
        // The tour's surcharge, chosen once: its line shows its amount, the total counts it and it is sent.
        add(tour, R.id.customAddSub_surcharge);
        assertEquals("1,500,000", text(tour, R.id.tv_price));
        // One adult at 5,790,000 plus one surcharge at 1,500,000 gives 7,290,000.
        assertEquals("7,290,000 đ", text(tour, R.id.tv_total));
        tour.findViewById(R.id.bt_continue).performClick();
        View info = awaitShown(mActivity, RegisterInfoFragment.class).getView();
        final ViewPager pager = (ViewPager) info.findViewById(R.id.pager);
        AppRunner.idleUntil(() -> pager.getAdapter() != null);
        // One traveller, so only page 0 is filled.
        View page = page(pager, 0);
        type(page, R.id.ed_first_name, "Lan");
        type(page, R.id.ed_last_name, "Tran");
        info.findViewById(R.id.bt_continue).performClick();
        View pay = awaitShown(mActivity, RegisterPaymentFragment.class).getView();
        // Waits for the server's payment methods, then picks bank transfer, which shows the
        // account number.
        AppRunner.idleUntil(() -> pay.findViewById(R.id.customImageWithText_transfer).isShown());
        pay.findViewById(R.id.customImageWithText_transfer).performClick();
        assertEquals("0071 0009 12345", text(pay, R.id.tv_account_number));
        type(pay, R.id.ed_phonenumber, "0912345678");
        pay.findViewById(R.id.bt_continue).performClick();
        View complete = awaitShown(mActivity, RegisterCompleteFragment.class).getView();
        assertEquals("7,290,000 đ", text(complete, R.id.tv_total));
        // No terms tap here, unlike in the member test, and the booking still goes through.
        complete.findViewById(R.id.bt_complete).performClick();
        AppRunner.idleUntil(() -> TourRegistrationInfo.getInstance().getTourRegistrationId() > 0);
        assertTrue(messageText(message()).startsWith("Thank you"));
        // The surcharge chosen once is kept with a count of 1.
        assertEquals(1, TourRegistrationInfo.getInstance().getTourRegistrationSurcharge().get(0).getTotalCount());
        // One traveller takes one place.
        assertEquals(seats - 1, get("/api/v1/tours/202", null).get("FreeVacancies").getAsInt());
    }
}
