/*
 * Stands in for the payment gateway the payment SDK calls (WellarenPaymentSDK.BASE_URL_LIVE/SANDBOX,
 * POST /sdkapi/..., spec: shared notes api.md section 6) and for the gateway's own payment page
 * (GET /sdkapi/checkout/{OrderID}, which pays and sends the user back by the return link). Every
 * call must come in the SDK's Authorize envelope signed with the merchant id and secret of
 * stubs/data/gateway.json (the app's R.string.merchant_id / secret_key); every answer goes out in
 * the same envelope. Orders live in Backend's order map, so query-order sees them paid.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * An in-memory imitation of the payment gateway. Pending OTP transactions and saved cards live
 * only in this object's maps, and orders live in Backend's order map, so all of them are lost when
 * the server process stops.
 */
final class Gateway {

    private static final int INTERNATIONAL = 1;
    private static final int INSTALLMENT = 3;
    private static final int SAVED_CARD = 4;
    private static final int PAY_AT_STORE = 5;
    private static final int OTP_REQUIRED = 9019;

    private final Backend mBackend;
    private final String mBase;
    private final String mMerchantId;
    private final String mSecret;
    /** Card confirmations waiting for their OTP, by BankDepositCode. */
    private final Map<String, JsonObject> mTransactions = new HashMap<>();
    /** Saved cards by UserID, each with its PaymentTokenID and the card it stands for. */
    private final Map<String, List<JsonObject>> mCards = new HashMap<>();
    private long mNextId = 500000;

    Gateway(Backend backend, String baseUrl) {
        mBackend = backend;
        mBase = baseUrl;
        mMerchantId = Backend.s(backend.mSeed, "GatewayMerchantId");
        mSecret = Backend.s(backend.mSeed, "GatewaySecretKey");
    }

    /**
     * A signed call, answered {"Authorize":{CheckSum, MerchantID}, "ResponseData":"{Code, Message,
     * Data}"}; for the checkout page (GET) the return link to redirect to.
     */
    String handle(StubServer.Req r) {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        if (r.method.equals("GET")) {
            return checkout(name);
        }
        name = name.toLowerCase();
        JsonObject reply = Backend.obj("Code", 0, "Message", "Success");
        try {
            JsonObject envelope = r.json.getAsJsonObject();
            JsonObject authorize = envelope.getAsJsonObject("Authorize");
            String text = envelope.get("RequestData").getAsString();
            if (!sign(text).equals(Backend.s(authorize, "CheckSum")) || !mMerchantId.equals(Backend.s(authorize, "MerchantID"))) {
                throw new Backend.Fail(9001, "The request's checksum or merchant id is not valid");
            }
            reply.add("Data", Backend.GSON.toJsonTree(route(name, JsonParser.parseString(text).getAsJsonObject(), reply)));
        } catch (Backend.Fail f) {
            reply = Backend.obj("Code", f.mCode, "Message", f.getMessage());
            if (name.equals("payment") || name.equals("finish")) {
                // The SDK maps these codes only when the payload says the user may try again.
                reply.add("Data", Backend.obj("CanRetry", true, "GroupType", 0));
            }
        } catch (RuntimeException e) {
            reply = Backend.obj("Code", 9002, "Message", "The request could not be read: " + e);
        }
        String text = reply.toString();
        JsonObject signed = new JsonObject();
        signed.add("Authorize", Backend.obj("CheckSum", sign(text), "MerchantID", mMerchantId));
        signed.addProperty("ResponseData", text);
        return signed.toString();
    }

    private Object route(String name, JsonObject in, JsonObject reply) {
        switch (name) {
            case "getsupportedmethod":
                return Backend.obj("MethodSupport", bits("GatewayMethods"), "MethodSupportType", bits("GatewayFormMethods"));
            case "getsupportedbank":
                return banks((int) Backend.l(in, "PaymentMethod"));
            case "createpreorder":
                return preOrder(in);
            case "getpaymentfee":
                int method = (int) Backend.l(in, "PaymentMethod");
                JsonArray fees = new JsonArray();
                fees.add(fee(method, bank(method, Backend.s(in, "BankCode"), Backend.s(in, "CardNumber")), Backend.d(in, "CashAmount"),
                        (int) Backend.l(in, "InstallmentPeriod")));
                return fees;
            case "payment":
                return payment(in, reply);
            case "finish":
                return finish(in);
            case "paymenttoken":
                List<JsonObject> cards = new ArrayList<>();
                for (JsonObject c : cards(in)) {
                    cards.add(Backend.pick(c, "BankCode", "BankHolder", "BankNumber", "RequireCVV", "PaymentTokenID"));
                }
                return cards;
            case "removetoken":
                if (!cards(in).removeIf(c -> Backend.s(c, "PaymentTokenID").equals(Backend.s(in, "PaymentTokenID")))) {
                    throw new Backend.Fail(9001, "This saved card does not exist");
                }
                return null;
            default:
                throw new Backend.Fail(9001, "Unknown gateway call " + name);
        }
    }

    private int bits(String key) {
        int bits = 0;
        for (JsonElement type : mBackend.mSeed.getAsJsonArray(key)) {
            bits |= 1 << type.getAsInt();
        }
        return bits;
    }

    private List<JsonObject> banks(int method) {
        return Backend.filter(mBackend.list("GatewayBanks"), b -> b.getAsJsonArray("Methods").contains(new JsonPrimitive(method)));
    }

    /** The bank by its code, or else by the card number's BIN, among the banks of the method. */
    private JsonObject bank(int method, String code, String cardNumber) {
        for (JsonObject b : banks(method == SAVED_CARD ? INTERNATIONAL : method)) {
            if (code != null && !code.isEmpty() ? code.equalsIgnoreCase(Backend.s(b, "BankCode")) : binOf(b, cardNumber)) {
                return b;
            }
        }
        throw new Backend.Fail(10216, "This card or bank is not supported for this payment method");
    }

    private static boolean binOf(JsonObject bank, String cardNumber) {
        for (String bin : Backend.s(bank.getAsJsonArray("Cards").get(0).getAsJsonObject(), "IdentificationNumber").split(",")) {
            if (cardNumber != null && cardNumber.replaceAll("\\D", "").startsWith(bin.trim())) {
                return true;
            }
        }
        return false;
    }

    /** BankFeeInfo: FeePercent of the amount plus FeeFixed, and for installments InstallmentPercent a month. */
    private static JsonObject fee(int method, JsonObject bank, double amount, int period) {
        long bankFee = Math.round(amount * Backend.d(bank, "FeePercent") / 100) + Backend.l(bank, "FeeFixed");
        String formula = Backend.s(bank, "FeePercent") + "% + " + Backend.l(bank, "FeeFixed");
        JsonObject fee = Backend.obj("BankCode", Backend.s(bank, "BankCode"), "BankName", Backend.s(bank, "BankName"), "BankFee", bankFee,
                "FeeTotal", bankFee, "FeeTotalFormular", formula, "PartnerFeeFormular", formula);
        if (method == INSTALLMENT) {
            if (!("," + Backend.s(bank, "Periods") + ",").contains("," + period + ",")) {
                throw new Backend.Fail(9001, "This bank offers no installments over " + period + " months");
            }
            long installmentFee = Math.round(amount * Backend.d(bank, "InstallmentPercent") / 100 * period);
            fee.addProperty("FeeTotal", bankFee + installmentFee);
            fee.add("InstallmentFeeInfo", Backend.obj("InstallmentPeriod", period, "InstallmentFee", installmentFee,
                    "MonthlyAmount", Math.round((amount + bankFee + installmentFee) / period)));
        }
        return fee;
    }

    /** Checks the order the backend signed at registration ("TR{id}|{amount}|{currency}") and opens a payment for it. */
    private JsonObject preOrder(JsonObject in) {
        String orderInfo = Backend.s(in, "OrderInfo");
        if (orderInfo == null || !mBackend.checksum(orderInfo).equals(Backend.s(in, "CheckSum"))) {
            throw new Backend.Fail(9001, "The order's checksum is not valid");
        }
        String[] parts = orderInfo.split("\\|");
        long registrationId = Long.parseLong(parts[0].substring(2));
        for (JsonObject o : mBackend.mOrders.values()) {
            if (Backend.l(o, "TourRegistrationId") == registrationId && o.get("Paid").getAsBoolean()) {
                throw new Backend.Fail(9001, "This registration is already paid");
            }
        }
        long id = ++mNextId;
        String orderId = "WL" + registrationId + "-" + id;
        int method = (int) Backend.l(in, "PaymentMethod");
        Calendar expires = Calendar.getInstance();
        expires.add(Calendar.DATE, 1);
        mBackend.mOrders.put(orderId, Backend.obj("TourRegistrationId", registrationId, "Paid", false, "CashAmount", Double.parseDouble(parts[1]),
                "PaymentTokenID", Backend.s(in, "PaymentTokenID")));
        return Backend.obj("OrderID", orderId, "CashAmount", Double.parseDouble(parts[1]), "PreOrderID", String.valueOf(id),
                "PreOrderIDChecksum", sign(String.valueOf(id)), "PreOrderDesc", "Tour registration " + registrationId,
                "PaymentCode", method == PAY_AT_STORE ? String.format("%010d", id * 7919 % 10000000000L) : "",
                "PaymentURL", mBase + "/sdkapi/checkout/" + orderId, "ItemCode", "",
                "PaymentExpired", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(expires.getTime()));
    }

    /**
     * The confirm button: checks the order, its amount and the card (decrypted with the SDK's
     * scheme, or a saved card), then asks for the OTP (code 9019) under a new BankDepositCode.
     */
    private JsonObject payment(JsonObject in, JsonObject reply) {
        JsonObject detail = in.getAsJsonObject("OrderInfo");
        JsonObject order = mBackend.mOrders.get(Backend.s(detail, "OrderID"));
        if (order == null) {
            throw new Backend.Fail(10219, "This order does not exist");
        }
        if (order.get("Paid").getAsBoolean()) {
            throw new Backend.Fail(9001, "This order is already paid");
        }
        if (Backend.d(detail, "CashAmount") != Backend.d(order, "CashAmount")) {
            throw new Backend.Fail(9001, "The amount does not match the order");
        }
        int method = (int) Backend.l(in, "PaymentMethod");
        JsonObject card = in.has("CardInfo") ? in.getAsJsonObject("CardInfo") : new JsonObject();
        JsonObject token = in.has("TokenizationInfo") && !in.get("TokenizationInfo").isJsonNull() ? in.getAsJsonObject("TokenizationInfo") : null;
        String tokenId = token != null && Backend.s(token, "PaymentTokenID") != null ? Backend.s(token, "PaymentTokenID") : Backend.s(order, "PaymentTokenID");
        String number;
        JsonObject bank;
        if (tokenId != null) {
            JsonObject saved = Backend.first(cards(token), c -> Backend.s(c, "PaymentTokenID").equals(tokenId));
            if (saved == null) {
                throw new Backend.Fail(10210, "This saved card does not exist");
            }
            number = Backend.s(saved, "Number");
            bank = bank(SAVED_CARD, Backend.s(saved, "BankCode"), number);
            card.addProperty("CardHolderName", Backend.s(saved, "BankHolder"));
        } else {
            number = decrypt(Backend.s(card, "CardNumber"));
            bank = bank(method, Backend.s(card, "BankCode"), number);
            // Only format checks happen here: the BIN must match the bank and the number must pass
            // Luhn. No bank is contacted and no card is charged, so any well-formed number of a
            // seeded bank is accepted.
            if (number == null || !binOf(bank, number) || !luhn(number)) {
                throw new Backend.Fail(10210, "The card number is not valid");
            }
            // The fields the bank's card setting asks for (BankSettings bits: 8 expiry, 32 CVV).
            long settings = Backend.l(bank.getAsJsonArray("Cards").get(0).getAsJsonObject(), "BankSettings");
            String cvv = decrypt(Backend.s(card, "Cvv"));
            if ((settings & 32) != 0 && (cvv == null || !cvv.matches("\\d{3,4}"))) {
                throw new Backend.Fail(10210, "The card's CVV is not valid");
            }
            if ((settings & 8) != 0 && expired(Backend.s(card, "ExpirationDate"))) {
                throw new Backend.Fail(10217, "The card has expired");
            }
        }
        double amount = Backend.d(order, "CashAmount");
        if (method == INSTALLMENT && amount < Backend.d(bank, "MinAmount")) {
            throw new Backend.Fail(10212, "The amount is too low for installments");
        }
        if (method == INSTALLMENT && amount > Backend.d(bank, "MaxAmount")) {
            throw new Backend.Fail(10213, "The amount is too high for installments");
        }
        JsonObject feeInfo = in.getAsJsonObject("FeeInfo");
        JsonObject installment = feeInfo == null ? null : feeInfo.getAsJsonObject("InstallmentFeeInfo");
        long fee = Backend.l(fee(method, bank, amount, installment == null ? 0 : (int) Backend.l(installment, "InstallmentPeriod")), "FeeTotal");
        String depositCode = "T" + (++mNextId);
        mTransactions.put(depositCode, Backend.obj("OrderID", Backend.s(detail, "OrderID"), "Fee", fee, "Number", number,
                "BankCode", Backend.s(bank, "BankCode"), "BankHolder", Backend.s(card, "CardHolderName"),
                "Email", in.has("CustomerContact") ? Backend.s(in.getAsJsonObject("CustomerContact"), "Email") : null));
        JsonObject option = Backend.obj("CanRetry", true, "GroupType", 0, "BankDepositCode", depositCode, "AuthUrL", "",
                "OnePayPaymentType", 0, "CashAmount", amount, "PaymentFee", fee, "TotalAmount", amount + fee,
                "Description", "Enter the OTP your bank sent you");
        if (token != null) {
            option.add("TokenizationInfo", Backend.obj("UserID", Backend.s(token, "UserID"), "AuthTokenTemp", sign(depositCode)));
        }
        reply.addProperty("Code", OTP_REQUIRED);
        reply.addProperty("Message", "OTP required");
        return option;
    }

    /** The OTP step: a wrong OTP may be entered again (10236); the right one pays the order and saves the card when asked. */
    private JsonObject finish(JsonObject in) {
        JsonObject t = mTransactions.get(Backend.s(in, "BankDepositCode"));
        if (t == null) {
            throw new Backend.Fail(10219, "This transaction does not exist");
        }
        // Every transaction accepts one and the same code, the GatewayOtp seed value, rather than
        // a code the bank sends for each payment. A wrong code leaves the transaction in the map,
        // so it can be retried any number of times.
        if (!Backend.s(mBackend.mSeed, "GatewayOtp").equals(Backend.s(in, "OTPCode"))) {
            throw new Backend.Fail(10236, "The OTP is not correct");
        }
        mTransactions.remove(Backend.s(in, "BankDepositCode"));
        JsonObject order = mBackend.mOrders.get(Backend.s(t, "OrderID"));
        order.addProperty("Paid", true);
        order.addProperty("PaymentFee", Backend.l(t, "Fee"));
        JsonObject result = Backend.obj("CanRetry", false, "GroupType", 0, "OrderId", Backend.s(t, "OrderID"),
                "PaymentFee", Backend.l(t, "Fee"), "TotalAmount", Backend.d(order, "CashAmount") + Backend.l(t, "Fee"),
                "CustomerEmail", Backend.s(t, "Email"));
        JsonObject token = in.has("TokenizationInfo") && !in.get("TokenizationInfo").isJsonNull() ? in.getAsJsonObject("TokenizationInfo") : null;
        if (token != null && Backend.s(token, "UserID") != null) {
            String tokenId = Backend.s(token, "PaymentTokenID");
            if (in.has("IsSaveCard") && in.get("IsSaveCard").getAsBoolean()) {
                tokenId = "PT" + (++mNextId);
                String number = Backend.s(t, "Number");
                // The saved card keeps the full number in plain text next to its masked
                // BankNumber, only in memory, so a later token payment can look the bank up again
                // by BIN.
                cards(token).add(Backend.obj("PaymentTokenID", tokenId, "BankCode", Backend.s(t, "BankCode"), "BankHolder", Backend.s(t, "BankHolder"),
                        "BankNumber", number.substring(0, 6) + number.substring(6, number.length() - 4).replaceAll(".", "*")
                                + number.substring(number.length() - 4), "RequireCVV", false, "Number", number));
            }
            result.add("TokenizationInfo", Backend.obj("UserID", Backend.s(token, "UserID"), "AuthToken", Backend.s(token, "AuthToken"),
                    "PaymentTokenID", tokenId));
        }
        return result;
    }

    /** The saved cards of the caller (UserID with its AuthToken); a call without an AuthToken has no session. */
    private List<JsonObject> cards(JsonObject user) {
        if (user == null || Backend.s(user, "UserID") == null || Backend.s(user, "AuthToken") == null) {
            throw new Backend.Fail(10103, "Your session has ended");
        }
        return mCards.computeIfAbsent(Backend.s(user, "UserID"), k -> new ArrayList<>());
    }

    /** The gateway's own page (e-wallet, bank page): pays the order and answers the return link. */
    private String checkout(String orderId) {
        JsonObject order = mBackend.mOrders.get(orderId);
        String back = Backend.s(mBackend.mSeed, "GatewayReturnUrl");
        if (order == null || order.get("Paid").getAsBoolean()) {
            return back + "?status=0&errorcode=10219&errormsg=This+order+cannot+be+paid";
        }
        // The order is marked paid on the single GET itself, with no page shown and no user step
        // in between, and the return link always reports a fee of 0.
        order.addProperty("Paid", true);
        return back + "?status=1&order_no=" + orderId + "&token=&checksum=" + sign(orderId).replace("+", "%2B").replace("/", "%2F").replace("=", "%3D")
                + "&paymentFee=0&totalAmount=" + (long) Backend.d(order, "CashAmount");
    }

    private static boolean luhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (digit < 0 || digit > 9) {
                return false;
            }
            sum += i % 2 == 0 ? digit : digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
        }
        return sum % 10 == 0;
    }

    /** True when an MM/yy (or MMyy) expiry lies before this month. */
    private static boolean expired(String value) {
        String digits = value == null ? "" : value.replaceAll("\\D", "");
        if (digits.length() != 4) {
            return true;
        }
        Calendar now = Calendar.getInstance();
        int month = Integer.parseInt(digits.substring(0, 2));
        int year = 2000 + Integer.parseInt(digits.substring(2));
        return month < 1 || month > 12 || year * 12 + month < now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1;
    }

    /** Base64 HMAC-SHA256 under the SDK's signing key (WellarenCrypto): secret, fixed infix, merchant id. */
    private String sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec((mSecret + ":P@y00:" + mMerchantId).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A card field as the SDK encrypts it (CipherCreator): AES/CBC with a PBKDF2 key from the secret; null when it is not. */
    private String decrypt(String base64) {
        if (base64 == null) {
            return null;
        }
        try {
            byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(mSecret.toCharArray(), "PalqlUB0NF0uaEXA".getBytes(StandardCharsets.UTF_8), 4096, 256)).getEncoded();
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec("Wellaren@@VF4mpE".getBytes(StandardCharsets.UTF_8)));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8).trim();
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}
