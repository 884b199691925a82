/*
 * Pays tour registrations end to end against the stub server. Some tests book through the app's
 * registration screen and follow it into the payment SDK or the gateway page. Others post a
 * registration straight to the backend and open the SDK from a bare host activity through openSdk.
 * Each flow steps through the SDK's fragments in R.id.container, typing into fields, confirming
 * and answering the OTP dialog, while await pumps the main looper between steps. The Result
 * fragment captures the SDK's callback in mResult, and queryOrder reads the order's Status back,
 * expecting 1 after a completed payment and 0 after pay-at-store.
 */
package com.seldafen.idotravel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.seldafen.idotravel.gui.activities.MainActivity;
import com.seldafen.idotravel.gui.activities.MainApplication;
import com.seldafen.idotravel.gui.dialogs.ErrorShowingDialog;
import com.seldafen.idotravel.gui.fragments.RegisterCompleteFragment;
import com.seldafen.idotravel.gui.models.PersonInfo;
import com.seldafen.idotravel.gui.models.TourDetailInfo;
import com.seldafen.idotravel.gui.models.TourRegistrationInfo;
import com.seldafen.idotravel.gui.models.TourRegistrationResuilt;
import com.seldafen.idotravel.tools.ConstantUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Single;
import stubserver.StubServer;
import vn.wellaren.paymentsdk.OnWellarenPaymentCompleteListener;
import vn.wellaren.paymentsdk.PaymentConfig;
import vn.wellaren.paymentsdk.WellarenPaymentSDK;
import vn.wellaren.paymentsdk.data.exception.WellarenException;
import vn.wellaren.paymentsdk.data.mapper.PaymentErrorMapper;
import vn.wellaren.paymentsdk.data.model.Bank;
import vn.wellaren.paymentsdk.data.model.Card;
import vn.wellaren.paymentsdk.data.model.CardDetails;
import vn.wellaren.paymentsdk.data.model.response.PaymentOption;
import vn.wellaren.paymentsdk.data.model.response.Response;
import vn.wellaren.paymentsdk.data.model.response.ResponseObject;
import vn.wellaren.paymentsdk.data.model.type.CardFieldWithCvv;
import vn.wellaren.paymentsdk.data.model.type.PaymentMethod;
import vn.wellaren.paymentsdk.ui.CustomerInfoFragment;
import vn.wellaren.paymentsdk.ui.DomesticCardFragment;
import vn.wellaren.paymentsdk.ui.InstallmentCardFragment;
import vn.wellaren.paymentsdk.ui.InternationalCardFragment;
import vn.wellaren.paymentsdk.ui.PayAtStoreFragment;
import vn.wellaren.paymentsdk.ui.PaymentMethodFragment;
import vn.wellaren.paymentsdk.ui.PaymentConfirmFragment;
import vn.wellaren.paymentsdk.ui.WellarenPaymentSdkActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Paying a tour registration through the payment SDK and the stub gateway (jobs 17 and 45-47):
 * each test books a tour as a guest, hands the registration to WellarenPaymentSDK.pay and
 * goes through the SDK's screens; the backend's query-order then tells whether the order is paid.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest {

    /**
     * The domestic and installment forms accept this number; the card below is refused with the
     * invalid-card message.
     */
    private static final String DOMESTIC_CARD = "9704360000000000010";
    /** A Vietcombank BIN, but the check digit is wrong. */
    private static final String BAD_DOMESTIC_CARD = "9704360000000000018";

    @BeforeClass
    public static void startServer() {
        // Before MainApplication starts the payment SDK, so the SDK's base URL follows the stub server.
        StubServer.start();
    }

    /** Job 17: the registration screen books the tour, the SDK pays it by domestic card, the app thanks the user. */
    @Test
    public void registrationPaidByDomesticCardIsShownPaid() throws Exception {
        // The payment type travels as the enum's ordinal, the integer the booking stores.
        MainActivity main = book(ConstantUtils.PaymentType.WELLAREN.ordinal());
        // Peeking waits without consuming the intent; getNextStartedActivity then takes it, and
        // the SDK activity is started from it.
        await("payment SDK opened", () -> shadowOf(main).peekNextStartedActivity() != null);
        WellarenPaymentSdkActivity sdk = (WellarenPaymentSdkActivity) AppRunner.start(shadowOf(main).getNextStartedActivity());
        chooseMethod(sdk, R.string.payment_method_domestic_card, DomesticCardFragment.class);
        fillDomesticCard(sdk, DOMESTIC_CARD);
        click(sdk, R.id.button_continue);
        awaitShown(sdk, PaymentConfirmFragment.class);
        click(sdk, R.id.button_continue);
        // The successful flows in this class all enter this OTP; the thank-you dialog in
        // MainActivity proves the app got the SDK's success.
        enterOtp("123456");
        awaitThanks(main);
    }

    /** An ATM booking comes back with the gateway's page: it opens in PaymentWebViewFragment, and closing it checks the order. */
    @Test
    public void atmBookingIsPaidOnTheGatewayPage() throws Exception {
        MainActivity main = book(ConstantUtils.PaymentType.ATM.ordinal());
        // The gateway page sits in the framework fragment manager, not the support one, under this
        // tag.
        await("gateway page shown", () -> main.getFragmentManager().findFragmentByTag("123PayWebView") != null);
        View page = main.getFragmentManager().findFragmentByTag("123PayWebView").getView();
        // The user pays on the page, which then redirects to the return link.
        HttpURLConnection browser = (HttpURLConnection) new URL(shadowOf((WebView) page.findViewById(R.id.wb_payment)).getLastLoadedUrl())
                .openConnection();
        // Redirects are off, so the 302 to the return link is observed instead of followed;
        // reading the response code is what sends the request.
        browser.setInstanceFollowRedirects(false);
        assertEquals(302, browser.getResponseCode());
        // The back arrow closes the page, and that close starts the order check whose success
        // shows the thank-you.
        page.findViewById(R.id.ab_iv_back).performClick();
        awaitThanks(main);
    }

    @Test
    public void domesticCardWithOtpPaysTheRegistration() throws Exception {
        // register posts straight to the backend, bypassing the app's screens.
        TourRegistrationResuilt registration = register(5);
        WellarenPaymentSdkActivity sdk = openSdk(registration, PaymentConfig.newBuilder().build());
        chooseMethod(sdk, R.string.payment_method_domestic_card, DomesticCardFragment.class);
        fillDomesticCard(sdk, DOMESTIC_CARD);
        click(sdk, R.id.button_continue);
        awaitShown(sdk, PaymentConfirmFragment.class);
        click(sdk, R.id.button_continue);
        // A wrong OTP comes first: the SDK must show the retry message and keep the order open, so
        // confirmWithOtp can confirm again and pay with the right one.
        enterOtp("000000");
        await("wrong OTP rejected", () -> dialogText().equals(sdk.getString(R.string.otp_invalid_repay)));
        confirmWithOtp(sdk);
        // The order id comes from the response the SDK reported, so this checks the order the SDK
        // paid.
        assertEquals(1, queryOrder(mResult.mResponse.getData().getOrderId()).get("Status").getAsInt());
    }

    @Test
    public void badCardIsRejected() throws Exception {
        WellarenPaymentSdkActivity sdk = openSdk(register(5), PaymentConfig.newBuilder().build());
        chooseMethod(sdk, R.string.payment_method_domestic_card, DomesticCardFragment.class);
        fillDomesticCard(sdk, BAD_DOMESTIC_CARD);
        click(sdk, R.id.button_continue);
        awaitShown(sdk, PaymentConfirmFragment.class);
        click(sdk, R.id.button_continue);
        await("card rejected", () -> dialogText().equals(sdk.getString(R.string.message_error_invalid_card)));
        // mCode stays null because a rejected card reports nothing to the listener.
        assertEquals(null, mResult.mCode);
    }

    /**
     * The card rules the card screens rest on: the setting whose BIN starts the number, a CVV flag that follows the
     * latest mask, and the gateway's ask (10218) for the issue date a card was sent without.
     */
    @Test
    public void cardRulesFollowTheTypedNumberAndTheLatestMask() throws Exception {
        Bank bank = new Gson().fromJson("{\"Cards\":[{\"IdentificationNumber\":\"4\",\"CardCode\":\"VISA\"},"
                + "{\"IdentificationNumber\":\"51,52\",\"CardCode\":\"MASTER\"}]}", Bank.class);
        // The number starts with 52, one of the comma-separated BINs of the second setting, so
        // MASTER wins over VISA's 4.
        assertEquals("MASTER", bank.getCardSetting("5200000000000007").getCardCode());
        // cvvIncluded is static, and each fromMask call overwrites it, so after 60 and then 28 it
        // holds what 28 gives: false.
        CardFieldWithCvv.fromMask(60);
        CardFieldWithCvv.fromMask(28);
        assertFalse(CardFieldWithCvv.cvvIncluded);

        // The card carries no issue date, which is why code 10218 maps to the issue-date prompt.
        Card card = new Gson().fromJson("{\"CardNumber\":\"9704000000000018\",\"ExpirationDate\":\"12/30\"}", Card.class);
        Response<PaymentOption> response = new Gson().fromJson("{\"Code\":10218,\"Data\":{\"CanRetry\":true}}",
                new TypeToken<Response<PaymentOption>>() { }.getType());
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        // The mapper answers with a Single; test() subscribes at once, and the first recorded
        // error is the mapped WellarenException.
        Throwable error = ((Single<?>) new PaymentErrorMapper(resources, card).apply(response)).test().errors().get(0);
        assertEquals("Please enter the card's issue date.", ((WellarenException) error).getMessage(resources));
    }

    /** The method list reuses a row that showed the domestic card's banks for the e-wallet, which has none. */
    @Test
    public void aReusedMethodRowShowsOnlyItsOwnBanks() throws Exception {
        WellarenPaymentSdkActivity sdk = openSdk(register(5), PaymentConfig.newBuilder().build());
        // The adapter is captured before a method is chosen, so the same adapter is exercised
        // after the domestic card's banks are loaded.
        await("method list", () -> sdk.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PaymentMethodFragment);
        RecyclerView list = sdk.findViewById(R.id.list);
        RecyclerView.Adapter methods = list.getAdapter();
        chooseMethod(sdk, R.string.payment_method_domestic_card, DomesticCardFragment.class);
        // Choosing the domestic card loads its banks, so one row now has a non-empty bank list
        // that a reused holder could carry over.
        assertFalse(PaymentMethod.DOMESTIC_CARD.getBanks().isEmpty());

        // Binding one holder to each position in turn mimics recycling; after the loop it holds
        // the last row, which must be the e-wallet.
        RecyclerView.ViewHolder row = methods.createViewHolder(list, 0);
        for (int i = 0; i < methods.getItemCount(); i++) {
            methods.bindViewHolder(row, i);
        }
        assertEquals(sdk.getString(R.string.payment_method_e_wallet), ((TextView) row.itemView.findViewById(R.id.text)).getText().toString());
        // Its inner bank list must be empty, so binding replaces the domestic card's banks instead
        // of keeping them.
        assertEquals(0, ((RecyclerView) row.itemView.findViewById(R.id.list)).getAdapter().getItemCount());
    }

    @Test
    public void internationalCardPaysAndIsSaved() throws Exception {
        // signedIn carries this instance's user and token, which lets the card be saved and listed
        // later.
        WellarenPaymentSdkActivity sdk = openSdk(register(5), signedIn());
        // An authorized config opens the saved cards first; this user has none yet.
        await("saved cards loaded", () -> sdk.findViewById(R.id.button) != null && sdk.findViewById(R.id.button).isShown());
        click(sdk, R.id.button);
        chooseMethod(sdk, R.string.payment_method_international_card, InternationalCardFragment.class);
        fillInternationalCard(sdk, "4111111111111111", "12/30");
        // Saving starts checked for a signed-in user; the stored number below keeps the first six
        // and last four digits.
        assertTrue(((CheckBox) sdk.findViewById(R.id.checkbox_save_card)).isChecked());
        click(sdk, R.id.button_continue);
        confirmWithOtp(sdk);
        assertEquals(1, queryOrder(mResult.mResponse.getData().getOrderId()).get("Status").getAsInt());
        assertEquals("411111******1111", savedCards().get(0).getBankNumber());
    }

    @Test
    public void installmentPaysOverSixMonths() throws Exception {
        WellarenPaymentSdkActivity sdk = openSdk(register(5), PaymentConfig.newBuilder().build());
        chooseMethod(sdk, R.string.payment_method_installment, InstallmentCardFragment.class);
        // The card number picks the bank, whose periods are then offered.
        ((EditText) sdk.findViewById(R.id.edit_card_number)).setText(DOMESTIC_CARD);
        Spinner periods = sdk.findViewById(R.id.spnPeriods);
        await("periods offered", () -> periods.getAdapter() != null && periods.isShown());
        // Index 1 is the period the total below is computed for, six months.
        periods.setSelection(1);
        ((EditText) sdk.findViewById(R.id.edit_card_holder_name)).setText("NGUYEN VAN AN");
        ((EditText) sdk.findViewById(R.id.edit_issuance_date)).setText("05/19");
        ((EditText) sdk.findViewById(R.id.edit_customer_phone)).setText("0901234567");
        await("continue enabled", () -> sdk.findViewById(R.id.button_continue).isEnabled());
        click(sdk, R.id.button_continue);
        confirmWithOtp(sdk);
        // 6 months of 0.5% on 6,580,000 plus the bank's 1.1% + 1,100.
        assertEquals(6580000 + 197400 + 73480, mResult.mResponse.getData().getTotalAmount(), 0.5);
        assertEquals(1, queryOrder(mResult.mResponse.getData().getOrderId()).get("Status").getAsInt());
    }

    @Test
    public void savedCardPaysAndIsDeleted() throws Exception {
        // Runs the saving test first on the same instance, so mUser already has one saved card
        // when the SDK opens again.
        internationalCardPaysAndIsSaved();
        WellarenPaymentSdkActivity sdk = openSdk(register(5), signedIn());
        RecyclerView tokens = sdk.findViewById(R.id.list);
        await("saved card listed", () -> savedCardRow(tokens) != null);
        // Paying with the saved card asks only for contact details, so CustomerInfoFragment
        // follows instead of a card form.
        savedCardRow(tokens).performClick();
        awaitShown(sdk, CustomerInfoFragment.class);
        ((EditText) sdk.findViewById(R.id.edit_customer_phone)).setText("0901234567");
        ((EditText) sdk.findViewById(R.id.edit_customer_email)).setText("an@example.com");
        await("continue enabled", () -> sdk.findViewById(R.id.button_continue).isEnabled());
        click(sdk, R.id.button_continue);
        confirmWithOtp(sdk);
        assertEquals(1, queryOrder(mResult.mResponse.getData().getOrderId()).get("Status").getAsInt());

        // A third SDK session for the same user; a long click on its saved card asks for removal.
        WellarenPaymentSdkActivity again = openSdk(register(5), signedIn());
        RecyclerView list = again.findViewById(R.id.list);
        await("saved card listed", () -> savedCardRow(list) != null);
        savedCardRow(list).performLongClick();
        await("removal asked", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Removal is checked against the gateway through savedCards, not only against the list on
        // screen.
        await("saved card removed", () -> savedCards().isEmpty());
    }

    @Test
    public void payAtStoreShowsThePaymentCode() throws Exception {
        WellarenPaymentSdkActivity sdk = openSdk(register(5), PaymentConfig.newBuilder().build());
        chooseMethod(sdk, R.string.payment_method_pay_at_store, PayAtStoreFragment.class);
        String code = ((TextView) sdk.findViewById(R.id.text_payment_code)).getText().toString();
        assertTrue(code, code.matches("\\d{10}"));
        click(sdk, R.id.button_close);
        // Closing reports a result without a payment, and mResponse still carries the order id for
        // the check below.
        await("result reported", () -> mResult.mCode != null);
        JsonObject order = queryOrder(mResult.mResponse.getData().getOrderId());
        // Not paid until the user pays at the store.
        assertEquals(0, order.get("Status").getAsInt());
    }

    @Test
    public void eWalletPageReturnsByTheAppLink() throws Exception {
        WellarenPaymentSdkActivity sdk = openSdk(register(5), PaymentConfig.newBuilder().build());
        RecyclerView list = sdk.findViewById(R.id.list);
        String name = sdk.getString(R.string.payment_method_e_wallet);
        // The e-wallet has no form fragment; its row leaves the SDK for the gateway's page through
        // a VIEW intent.
        await("e-wallet listed", () -> row(list, name) != null);
        row(list, name).performClick();
        await("gateway page opened", () -> shadowOf(sdk).peekNextStartedActivity() != null);
        Intent page = shadowOf(sdk).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The browser opens the gateway's page, which pays and redirects to the app's return link.
        HttpURLConnection browser = (HttpURLConnection) new URL(page.getData().toString()).openConnection();
        browser.setInstanceFollowRedirects(false);
        assertEquals(302, browser.getResponseCode());
        // The Location header is the app's return link; resolving it shows the manifest routes it
        // to the SDK activity.
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse(browser.getHeaderField("Location")));
        ResolveInfo handler = sdk.getPackageManager().resolveActivity(back, 0);
        assertEquals(WellarenPaymentSdkActivity.class.getName(), handler.activityInfo.name);
        // The link goes to the open SDK screen (a single task), which reports and closes.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, handler.activityInfo.launchMode);
        // newIntent on the kept controller delivers the link to the running activity, as a
        // single-task launch does, instead of starting another.
        mSdk.newIntent(back);
        await("result reported", () -> mResult.mCode != null);
        assertTrue(sdk.isFinishing());
        assertEquals(0, (int) mResult.mCode);
        assertEquals(1, queryOrder(mResult.mResponse.getData().getOrderId()).get("Status").getAsInt());
    }

    // ------------------------------------------------------------------------------------------

    private void confirmWithOtp(WellarenPaymentSdkActivity sdk) {
        // Waits for the confirm screen, confirms, enters the accepted OTP and requires result code
        // 0, so callers use it only for the success path.
        awaitShown(sdk, PaymentConfirmFragment.class);
        click(sdk, R.id.button_continue);
        enterOtp("123456");
        await("payment reported", () -> mResult.mCode != null);
        assertEquals(0, (int) mResult.mCode);
    }

    private static void fillInternationalCard(WellarenPaymentSdkActivity sdk, String number, String expiry) {
        ((EditText) sdk.findViewById(R.id.edit_card_number)).setText(number);
        ((EditText) sdk.findViewById(R.id.edit_card_holder_name)).setText("NGUYEN VAN AN");
        ((EditText) sdk.findViewById(R.id.edit_card_expiration_date)).setText(expiry);
        ((EditText) sdk.findViewById(R.id.edit_card_cvv)).setText("123");
        ((EditText) sdk.findViewById(R.id.edit_customer_phone)).setText("0901234567");
        ((EditText) sdk.findViewById(R.id.edit_customer_email)).setText("an@example.com");
        // Continue enables only once the fields validate, so callers can click it right away.
        await("continue enabled", () -> sdk.findViewById(R.id.button_continue).isEnabled());
    }

    /** A config for a signed-in user, who may save cards; it offers every method. */
    private PaymentConfig signedIn() {
        // The token is built from the user, so savedCards can query the gateway with the same
        // pair.
        return PaymentConfig.newBuilder().withUserId(mUser).withAuthToken("auth-" + mUser)
                .withSupportedPaymentMethods(Arrays.asList(PaymentMethod.values())).build();
    }

    /** The user's saved cards as the SDK loads them from the gateway. */
    private List<CardDetails> savedCards() {
        // blockingGet waits on the test thread for the gateway's answer, so the list is current
        // when asserted.
        return WellarenPaymentSDK.getInstance().getDataManager().getCardTypes(mUser, "auth-" + mUser).blockingGet();
    }

    /** A guest's booking of two adults on schedule 101, sent from the registration screen. */
    private MainActivity book(int paymentType) throws Exception {
        Activity landing = AppRunner.launch();
        landing.findViewById(R.id.tv_skip).performClick();
        MainActivity main = (MainActivity) AppRunner.follow(landing);
        // Marks the session as a guest's, matching the skip on the landing screen, before the
        // registration screen reads it.
        MainApplication.getMainApplication().setIsNoAccountUserLogin(true);
        // The tour detail comes from the stub server, the same data the app would fetch.
        TourDetailInfo tour = new Gson().fromJson(http("GET", "/api/v1/tours/101", null).get("Data"), TourDetailInfo.class);
        // TourRegistrationInfo is a singleton, so this booking is what RegisterCompleteFragment
        // submits.
        TourRegistrationInfo booking = TourRegistrationInfo.getInstance();
        booking.setTourDepartureScheduleId(101);
        booking.setAdultAmount(2);
        booking.setPaymentType(paymentType);
        PersonInfo guest = new PersonInfo();
        guest.setFirstName("An");
        guest.setLastName("Nguyen");
        guest.setPhoneNumber("0901234567");
        guest.setEmail("an@example.com");
        booking.setUserNoAccountInfo(guest);
        // One entry per adult: the guest and an empty second traveller.
        booking.setPersonInfos(new ArrayList<>(Arrays.asList(guest, new PersonInfo())));
        main.pushFragments(RegisterCompleteFragment.getInstance(tour), true);
        // Lets the pushed fragment lay out, so bt_complete exists when it is clicked.
        AppRunner.idle(300);
        // The terms start accepted.
        click(main, R.id.bt_complete);
        return main;
    }

    private static void awaitThanks(MainActivity main) {
        await("thank-you shown", () -> {
            Fragment dialog = main.getSupportFragmentManager().findFragmentByTag(ErrorShowingDialog.TAG);
            // The thank-you reuses ErrorShowingDialog, so only its message text tells it apart
            // from an error.
            return dialog != null && main.getString(R.string.tour_registration_complete_thank_you).equals(((ErrorShowingDialog) dialog).getErrorMsg());
        });
    }

    /** A guest books two adults on schedule 102 (the same tour, more seats) with the given payment type, as the app posts it. */
    private TourRegistrationResuilt register(int paymentType) throws Exception {
        // Schedule 102 keeps these direct registrations apart from the screen bookings on 101.
        JsonObject body = JsonParser.parseString("{\"TourDepartureScheduleId\":102,\"AdultCount\":2,\"ChildrenCount\":0,"
                + "\"InfantCount\":0,\"PaymentTypeId\":" + paymentType + ",\"NoAccountInfor\":{\"FirstName\":\"An\","
                + "\"LastName\":\"Nguyen\",\"PhoneNumber\":\"0901234567\",\"Email\":\"an@example.com\"}}").getAsJsonObject();
        JsonObject reply = http("POST", "/api/v1/tourregistrations/register-without-login", body.toString());
        return new Gson().fromJson(reply.get("Data"), TourRegistrationResuilt.class);
    }

    /** The backend's order check, as RegisterCompleteFragment makes it with the SDK's order id. */
    private JsonObject queryOrder(String orderId) throws Exception {
        return http("GET", "/api/v1/tourregistrations/query-order/" + orderId + "/5", null).getAsJsonObject("Data");
    }

    /** WellarenPaymentSDK.pay from a screen that listens for the result, and the SDK's activity it starts. */
    private WellarenPaymentSdkActivity openSdk(TourRegistrationResuilt registration, PaymentConfig config) {
        // setup() takes the host to resumed, so a fragment can be committed to it and can start
        // activities.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        mResult = new Result();
        // commitNow adds the fragment synchronously, so it is attached when pay starts the SDK
        // activity from it.
        host.getSupportFragmentManager().beginTransaction().add(mResult, "result").commitNow();
        WellarenPaymentSDK.pay(mResult, registration, config);
        // Robolectric records the started intent instead of launching it; the intent is replayed
        // into an SDK activity whose controller is kept in mSdk for newIntent.
        Intent intent = shadowOf(host).getNextStartedActivity();
        mSdk = Robolectric.buildActivity(WellarenPaymentSdkActivity.class, intent).setup();
        return mSdk.get();
    }

    /** Receives the SDK's result in place of the registration screen. */
    public static class Result extends Fragment implements OnWellarenPaymentCompleteListener {
        /**
         * Null until the SDK reports; tests poll it to know that a result arrived.
         */
        Integer mCode;
        ResponseObject mResponse;

        @Override
        public void onWellarenPaymentComplete(int resultCode, ResponseObject responseObject) {
            mCode = resultCode;
            mResponse = responseObject;
        }
    }

    /**
     * Each openSdk call replaces it, so asserts always read the latest SDK session's result.
     */
    private Result mResult;
    private ActivityController<WellarenPaymentSdkActivity> mSdk;
    /** The signed-in user of this test; the gateway keeps saved cards per user. */
    private final String mUser = "user-" + System.nanoTime();

    /**
     * Waits for the method list, clicks the row whose title matches, and returns the form fragment
     * that replaces the list.
     */
    private static <T extends Fragment> T chooseMethod(WellarenPaymentSdkActivity sdk, int title, Class<T> form) {
        final String name = sdk.getString(title);
        await("method list", () -> sdk.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PaymentMethodFragment);
        final RecyclerView list = sdk.findViewById(R.id.list);
        await("method " + name + " listed", () -> row(list, name) != null);
        row(list, name).performClick();
        return awaitShown(sdk, form);
    }

    /**
     * Searches only the children attached to the list, so a row scrolled out of view is not found;
     * null means not listed yet.
     */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.text);
            if (text != null && name.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The one saved card's row, once the list shows it. */
    private static View savedCardRow(RecyclerView list) {
        // Null unless the list holds exactly one child with a card-number view, so an empty list
        // or another kind of row doesn't match.
        return list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.card_number) != null ? list.getChildAt(0) : null;
    }

    private static void fillDomesticCard(WellarenPaymentSdkActivity sdk, String number) {
        ((EditText) sdk.findViewById(R.id.edit_card_number)).setText(number);
        // The holder-name field shows only after the bank is recognised from the number, so the
        // other fields wait for it.
        await("bank found by the card number", () -> sdk.findViewById(R.id.layout_card_holder_name).getVisibility() == View.VISIBLE);
        ((EditText) sdk.findViewById(R.id.edit_card_holder_name)).setText("NGUYEN VAN AN");
        ((EditText) sdk.findViewById(R.id.edit_issuance_date)).setText("05/19");
        ((EditText) sdk.findViewById(R.id.edit_customer_phone)).setText("0901234567");
        await("continue enabled", () -> sdk.findViewById(R.id.button_continue).isEnabled());
    }

    private static void click(Activity activity, int id) {
        // performClick returns false when no click listener is set, so this fails on a button that
        // does nothing.
        assertTrue(activity.findViewById(id).performClick());
    }

    private static void enterOtp(String otp) {
        // Requiring the input field keeps an earlier message dialog, such as the wrong-OTP retry,
        // from being taken for the OTP prompt.
        await("OTP asked", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.edit_input) != null
                && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_input)).setText(otp);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : (TextView) dialog.findViewById(android.R.id.message);
        // An empty string when no dialog is showing, so the equals checks inside await just stay
        // false.
        return message == null || !dialog.isShowing() ? "" : message.getText().toString();
    }

    private static <T extends Fragment> T awaitShown(final FragmentActivity activity, final Class<T> type) {
        await(type.getSimpleName() + " shown", () -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.container);
            return type.isInstance(f) && f.getView() != null;
        });
        return type.cast(activity.getSupportFragmentManager().findFragmentById(R.id.container));
    }

    /**
     * Each of up to 200 rounds advances the main looper by 100 ms and then checks, about 20 s of
     * looper time in all. A met condition gets one more 100 ms so the work it posted can settle,
     * and an exception from the condition fails with the description.
     */
    private static void await(String what, Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 200; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                if (condition.call()) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    return;
                }
                // The short real sleep gives other threads, such as HTTP calls to the stub server,
                // time to progress.
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for: " + what);
    }

    private JsonObject http(String method, String path, String json) throws Exception {
        // The value returned by StubServer.start() serves as the base address, and the path is
        // appended to it.
        HttpURLConnection c = (HttpURLConnection) new URL(StubServer.start() + path).openConnection();
        c.setRequestMethod(method);
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // HttpURLConnection throws here on an error status, so a failed call fails the test.
        try (InputStream in = c.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        }
        // The whole reply must be a JSON object; callers read Data from it.
        return JsonParser.parseString(new String(bytes.toByteArray(), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
