/*
 * Stands in for the app's backend (HttpURL.SERVER, /api/v1/..., spec: shared notes api.md section 4)
 * and keeps the one shared store: the seed data of stubs/data/*.json plus what the app posts
 * (members and their tokens, registrations, comments, likes, reports, shares, vouchers, exchanged
 * gifts, support requests, settings, notifications, uploaded images). Every answer is the
 * {Success, Message, ErrorCode, Data} envelope with HTTP 200.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class Backend {

    static final Gson GSON = new Gson();
    private static final TimeZone ZONE = TimeZone.getTimeZone("GMT+07:00");
    private static final long DAY = 24L * 3600 * 1000;
    private static final int PAGE_SIZE = 10;
    private static final String HOME_COUNTRY = "VN";
    private static final List<Integer> OPEN_TOUR = Arrays.asList(2, 9);
    private static final List<String> REPLY_PARENT_TYPES = Arrays.asList("tour", "attraction", "event", "tip");
    private static final List<Integer> EDITABLE_BOOKING = Arrays.asList(1, 3, 11, 12);
    private static final int BOOKED = 1;
    private static final int CANCELLED = 5;
    private static final int NOTIFY_TOUR = 25;

    private final String mBase;
    final JsonObject mSeed = new JsonObject();
    private final List<JsonObject> mTours;
    private final List<JsonObject> mSchedules = new ArrayList<>();
    private final List<JsonObject> mAttractions;
    private final List<JsonObject> mEvents;
    private final List<JsonObject> mTips;
    private final List<JsonObject> mAgents;
    private final List<JsonObject> mStates;
    private final List<JsonObject> mMembers;
    private final List<JsonObject> mComments;
    private final List<JsonObject> mRegistrations;
    private final List<JsonObject> mVouchers;
    private final List<JsonObject> mDiscounts;
    private final List<JsonObject> mNotifications;
    private final List<JsonObject> mSupports = new ArrayList<>();
    private final Map<String, JsonObject> mTokens = new HashMap<>();
    private final Set<String> mLikes = new HashSet<>();
    private final Set<String> mReports = new HashSet<>();
    private final Map<String, Integer> mShares = new HashMap<>();
    private final Map<String, byte[]> mUploads = new HashMap<>();
    /**
     * Payment orders by OrderID ({TourRegistrationId, Paid, CashAmount...}), filled by the payment
     * Gateway from the OrderInfo and Checksum that register() hands out; read by query-order.
     */
    final Map<String, JsonObject> mOrders = new HashMap<>();
    private final SecureRandom mRandom = new SecureRandom();
    private long mNextId = 10000;
    private String mMessage;

    /** Loads every *.json file of the data folder; "${server}" in them becomes this server's URL. */
    Backend(File dataDir, String baseUrl) throws IOException {
        mBase = baseUrl;
        File[] files = dataDir.listFiles((dir, name) -> name.endsWith(".json"));
        if (files == null) {
            throw new IOException("no seed data in " + dataDir.getAbsolutePath());
        }
        for (File f : files) {
            String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).replace("${server}", baseUrl);
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                mSeed.add(e.getKey(), e.getValue());
            }
        }
        mTours = list("Tours");
        mAttractions = list("Attractions");
        mEvents = list("Events");
        mTips = list("Tips");
        mAgents = list("TravelAgents");
        mStates = list("States");
        mMembers = list("Members");
        mComments = list("Comments");
        mRegistrations = list("Registrations");
        mVouchers = list("Vouchers");
        mDiscounts = list("Discounts");
        mNotifications = list("Notifications");
        for (JsonObject tour : mTours) {
            for (JsonObject s : objects(tour.getAsJsonArray("Schedules"))) {
                s.addProperty("TourId", l(tour, "TourId"));
                s.addProperty("DepartureDate", iso(today() + l(s, "InDays") * DAY + 8 * 3600 * 1000));
                mSchedules.add(s);
            }
            tour.remove("Schedules");
        }
        for (List<JsonObject> dated : Arrays.asList(mEvents, mComments, mRegistrations, mVouchers, mDiscounts, mNotifications,
                list("Campaigns"), list("Gifts"))) {
            for (JsonObject o : dated) {
                for (String key : new String[]{"StartDate", "EndDate", "CreatedAt", "ExpiredDate", "ExchangedDate", "CreatedDate"}) {
                    if (o.has(key + "InDays")) {
                        o.addProperty(key, iso(today() + l(o, key + "InDays") * DAY + 9 * 3600 * 1000));
                        o.remove(key + "InDays");
                    }
                }
            }
        }
        for (JsonObject m : mMembers) {
            m.addProperty("Password", hash(s(m, "Password")));
        }
        for (List<JsonObject> priced : Arrays.asList(mTours, list("Campaigns"), list("Gifts"), mVouchers)) {
            for (JsonObject o : priced) {
                o.add("Currency", first(list("Currencies"), c -> l(c, "CurrencyId") == l(o, "CurrencyId")));
            }
        }
        for (JsonObject v : mVouchers) {
            JsonObject c = first(list("Campaigns"), x -> l(x, "CampaignId") == l(v, "CampaignId"));
            v.add("Campaign", c);
            merge(v, pick(c, "DiscountPrice", "DiscountPercent", "MinTourPriceUse"));
            v.add("Status", status("VoucherStatuses", usable(v) ? 1 : 2));
        }
    }

    // ------------------------------------------------------------------------------------------
    // Routing

    String handle(StubServer.Req r) {
        String[] seg = r.path.substring("/api/v1/".length()).split("/");
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < seg.length; i++) {
            // The {type} segment (tour, attraction, event, tip, comment...) becomes "*", numbers "#".
            boolean typed = i == 1 && !seg[1].equals("listreasons")
                    && Arrays.asList("comments", "likes", "reports", "share", "statistics").contains(seg[0]);
            key.append(i == 0 ? "" : "/").append(seg[i].matches("-?\\d+") ? "#" : typed ? "*" : seg[i].toLowerCase());
        }
        mMessage = "Success";
        try {
            Object data = route(r, key.toString(), seg);
            return envelope(true, 0, mMessage, data);
        } catch (Fail f) {
            return envelope(false, f.mCode, f.getMessage(), null);
        }
    }

    static String envelope(boolean success, int code, String message, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("Success", success);
        o.addProperty("Message", message);
        o.addProperty("ErrorCode", code);
        o.add("Data", GSON.toJsonTree(data));
        return o.toString();
    }

    private Object route(StubServer.Req r, String k, String[] seg) {
        boolean post = r.method.equals("POST");
        long id = seg.length > 1 && seg[1].matches("\\d+") ? Long.parseLong(seg[1]) : 0;
        switch (k) {
            // Tours
            case "tours/filter":
            case "tours/filterbyname":
                return pageTours(r, filterTours(r, true, mSchedules), me(r));
            case "tours/recommended":
                List<JsonObject> open = filterTours(r, true, mSchedules);
                open.sort(Comparator.comparingDouble((JsonObject s) -> -stats("tour", l(s, "TourId")).get("RatingCount").getAsDouble())
                        .thenComparingLong(s -> -l(tour(s), "ViewCount")));
                return page(r, open, "TourDepartureScheduleId", s -> tourInfo(s, me(r)));
            case "tours/filterbytravelagent":
                boolean opening = "true".equalsIgnoreCase(r.p("IsOpening"));
                return pageTours(r, filter(mSchedules, s -> l(tour(s), "TravelAgentId") == (long) r.d("TravelAgentId")
                        && isOpen(s) == opening), me(r));
            case "tours/registered":
                return registeredTours(r, need(r));
            case "tours/filterbymember":
                return pageTours(r, filterTours(r, false, bookedSchedules(need(r))), me(r));
            case "tours/#/joined-by-memberid":
                return pageTours(r, bookedSchedules(member(id)), me(r));
            case "tours/#":
                JsonObject detail = tourDetail(schedule(id), me(r));
                JsonObject tour = tour(schedule(id));
                tour.addProperty("ViewCount", l(tour, "ViewCount") + 1);
                return detail;
            case "tours/#/simple":
                return tourDetail(schedule(id), me(r));
            case "tours/#/registered":
                return registeredTourDetail(schedule(id), need(r));
            // Registrations
            case "tourregistrations/register":
                return register(r, need(r));
            case "tourregistrations/register-without-login":
                return register(r, null);
            case "tourregistrations/update":
                return updateRegistration(r, need(r));
            case "tourregistrations/#":
                return registrationView(ownRegistration(id, need(r)));
            case "tourregistrations/#/cancel":
                return cancel(ownRegistration(id, need(r)));
            case "payments/payment-method":
                return items(mSeed.get("PaymentMethods"));
            case "bankaccounts/get-bank":
                return items(mSeed.get("BanksAtm"));
            case "bankaccounts/get-bank-visa":
                return items(mSeed.get("BanksVisa"));
            // Members
            case "members/manuallogin":
                return login(r, findMember(r.p("UserName")), true);
            case "members/fblogin":
                JsonObject fb = r.p("FbUserId") == null ? null : first(mMembers, m -> r.p("FbUserId").equals(s(m, "FbUserId")));
                if (fb == null) {
                    throw new Fail(1230, "This Facebook account has no member yet, please sign up");
                }
                return login(r, fb, false);
            case "members/manualmember":
            case "members/fbmember":
                return signUp(r, k.endsWith("fbmember"));
            case "members/avatarupload":
                JsonObject self = need(r);
                self.addProperty("PhotoUrl", store(r.files.get("AvatarPhoto")));
                return obj("PhotoUrl", s(self, "PhotoUrl"));
            case "members/passwordforgot":
                JsonObject forgot = findMember(r.p("UserName"));
                if (forgot == null) {
                    throw new Fail(1219, "This username does not exist");
                }
                forgot.addProperty("PasswordResetAt", iso(System.currentTimeMillis()));
                mMessage = "A link to reset your password was sent to " + s(forgot, "Email");
                return obj("UserName", s(forgot, "UserName"));
            case "members/logout":
                JsonObject out = need(r);
                mTokens.remove(token(r));
                out.remove("DeviceTokenId");
                out.remove("DeviceCode");
                return obj("MemberId", l(out, "MemberId"));
            case "members/update/detail":
                return updateProfile(r, need(r));
            case "members/memberprofile/#":
                return memberInfo(member(Long.parseLong(seg[2])));
            case "members/points":
                return obj("Points", l(need(r), "TotalPoint"));
            // Comments, likes, reports, shares, statistics
            case "comments/*":
                return comments(r, type(seg[1]), (long) r.d("parentId"));
            case "comments/*/comment":
                return addComment(r, type(seg[1]), need(r));
            case "comments/#/detail":
                return commentInfo(comment(id));
            case "likes/*/#/#/like":
                return like(type(seg[1]), Long.parseLong(seg[2]), seg[3].equals("1"), need(r));
            case "reports/listreasons":
                return items(mSeed.get("ReportReasons"));
            case "reports/*/#/#/report":
                return report(Long.parseLong(seg[2]), Long.parseLong(seg[3]), need(r));
            case "share/*/#":
                need(r);
                String shareKey = type(seg[1]) + ":" + seg[2];
                mShares.put(shareKey, mShares.getOrDefault(shareKey, 0) + 1);
                return obj("ShareCount", mShares.get(shareKey));
            case "statistics/*/#":
                JsonObject st = stats(type(seg[1]), Long.parseLong(seg[2]));
                st.addProperty("ParentId", Long.parseLong(seg[2]));
                return st;
            // Places, events, tips, travel agents
            case "attractions/filter":
                List<String> types = r.p("AttractionType") == null ? null : Arrays.asList(r.p("AttractionType").split("\\s*,\\s*"));
                return page(r, filter(mAttractions, a -> found(r, a) && (types == null || types.contains(s(a, "AttractionTypeId")))),
                        "AttractionId", this::placeForReview);
            case "attractions/recommented":
                return page(r, byRating("attraction", mAttractions, "AttractionId"), "AttractionId", this::placeForReview);
            case "attractions/filterbyname":
                return page(r, filter(mAttractions, a -> matches(r, a, "Name")), "AttractionId", a -> pick(a, "AttractionId", "Name"));
            case "attractions/#":
                return viewed(attraction(id), withStats("attraction", attraction(id), "AttractionId", me(r)));
            case "attractions/add":
                return addAttraction(r, need(r));
            case "events/filter":
                List<JsonObject> events = filter(mEvents, e -> found(r, e));
                events.sort(Comparator.comparing((JsonObject e) -> s(e, "EndDate").compareTo(iso(today())) < 0).thenComparing(e -> s(e, "StartDate")));
                return page(r, events, "EventId", this::eventInfo);
            case "events/recommended":
                return page(r, byRating("event", filter(mEvents, e -> s(e, "EndDate").compareTo(iso(today())) >= 0), "EventId"), "EventId", this::eventInfo);
            case "events/#":
                return viewed(event(id), withStats("event", event(id), "EventId", me(r)));
            case "tips/filter":
            case "tips/suggest":
                List<String> tipTypes = r.p("TipTypeIds") == null ? null : Arrays.asList(r.p("TipTypeIds").split("\\s*,\\s*"));
                List<JsonObject> tips = filter(mTips, t -> found(r, t) && (tipTypes == null || tipTypes.contains(s(t, "TipTypeId"))));
                return page(r, tips, "TipId", k.equals("tips/suggest") ? t -> t.get("Name") : this::tipInfo);
            case "tips/recommended":
                return page(r, byRating("tip", mTips, "TipId"), "TipId", this::tipInfo);
            case "tips/#":
                return viewed(tip(id), withStats("tip", tip(id), "TipId", me(r)));
            case "travelagents/filter":
                return page(r, filter(mAgents, a -> matches(r, a, "Name")), "TravelAgentId", a -> pick(a, "TravelAgentId", "Name", "ShortName", "Logo"));
            case "travelagents/filterbymember":
                Set<Long> mine = bookedSchedules(need(r)).stream().map(s -> l(tour(s), "TravelAgentId")).collect(Collectors.toSet());
                return page(r, filter(mAgents, a -> mine.contains(l(a, "TravelAgentId")) && matches(r, a, "Name")), "TravelAgentId",
                        a -> pick(a, "TravelAgentId", "Name", "ShortName", "Logo"));
            case "travelagents/#":
                return agentDetail(id);
            // Notifications and settings
            case "notifications":
                JsonObject reader = need(r);
                List<JsonObject> notes = filter(mNotifications, n -> l(n, "MemberId") == l(reader, "MemberId"));
                notes.sort(Comparator.comparingLong(n -> -l(n, "NotificationId")));
                return page(r, notes, "NotificationId", n -> n);
            case "notifications/#/isread":
                JsonObject note = first(mNotifications, n -> l(n, "NotificationId") == Long.parseLong(seg[1]) && l(n, "MemberId") == l(need(r), "MemberId"));
                if (note == null) {
                    throw new Fail(404, "This notification does not exist");
                }
                note.addProperty("IsRead", true);
                return obj("NotificationId", l(note, "NotificationId"));
            case "notifications/count":
                JsonObject counted = need(r);
                return filter(mNotifications, n -> l(n, "MemberId") == l(counted, "MemberId") && !"true".equals(s(n, "IsRead"))).size();
            case "settings":
                return post ? saveSettings(r, need(r)) : settings(need(r));
            // Points, gifts, vouchers
            case "gifts/members":
                JsonObject owner = need(r);
                List<JsonObject> exchanged = filter(mDiscounts, d -> l(d, "MemberId") == l(owner, "MemberId"));
                exchanged.sort(Comparator.comparingLong(d -> -l(d, "DiscountId")));
                return page(r, exchanged, "DiscountId", d -> d);
            case "gifts/filter/members":
                JsonObject level = need(r).getAsJsonObject("MemberShipInfo");
                return items(GSON.toJsonTree(filter(list("Gifts"), g -> !g.has("MemberShipIds")
                        || g.getAsJsonArray("MemberShipIds").contains(level.get("MemberShipId")))));
            case "gifts/#/type/#/members":
                return exchangeGift(Long.parseLong(seg[1]), Long.parseLong(seg[3]), need(r));
            case "vouchers/filter":
                JsonObject holder = need(r);
                List<JsonObject> vouchers = filter(mVouchers, v -> l(v, "MemberId") == l(holder, "MemberId"));
                vouchers.sort(Comparator.comparing((JsonObject v) -> !usable(v)).thenComparing(v -> s(v, "ExpiredDate")));
                return items(GSON.toJsonTree(vouchers));
            case "vouchers/filtercampains":
                need(r);
                return items(GSON.toJsonTree(filter(list("Campaigns"), c -> s(c, "EndDate") == null || s(c, "EndDate").compareTo(iso(today())) >= 0)));
            case "vouchers/exchange/#":
                return exchangeVoucher(Long.parseLong(seg[2]), need(r));
            // Utilities, company info, support
            case "utilities/currency-list":
                return items(mSeed.get("CurrencyCountries"));
            case "travelsmartinfo/companyinfo":
                return mSeed.get("CompanyInfo");
            case "travelsmartinfo/#/companyinfo":
                JsonObject byCurrency = mSeed.getAsJsonObject("CompanyInfoByCurrency").getAsJsonObject(seg[1]);
                return byCurrency != null ? byCurrency : mSeed.get("CompanyInfo");
            case "supports/add":
                return addSupport(r, need(r));
            case "countries/getall":
                return items(mSeed.get("Countries"));
            default:
                if (k.startsWith("utilities/currency-exchange/") && seg.length == 4) {
                    JsonObject rates = mSeed.getAsJsonObject("Rates");
                    if (!rates.has(seg[2].toUpperCase()) || !rates.has(seg[3].toUpperCase())) {
                        throw new Fail(404, "Unknown currency");
                    }
                    return obj("Rate", d(rates, seg[3].toUpperCase()) / d(rates, seg[2].toUpperCase()));
                }
                if (k.startsWith("tourregistrations/query-order/")) {
                    JsonObject order = mOrders.get(seg[2]);
                    if (order == null) {
                        return obj("Status", 0, "Description", "The payment of this order was not found");
                    }
                    boolean paid = order.has("Paid") && order.get("Paid").getAsBoolean();
                    if (paid) {
                        registration(l(order, "TourRegistrationId")).addProperty("PaymentStatusId", 1);
                    }
                    return obj("Status", paid ? 1 : 0, "Description", paid ? "Paid" : "The order is not paid yet");
                }
                throw new Fail(404, "Unknown API " + r.method + " " + r.path);
        }
    }

    // ------------------------------------------------------------------------------------------
    // Tours

    private JsonObject tour(JsonObject schedule) {
        return first(mTours, t -> l(t, "TourId") == l(schedule, "TourId"));
    }

    private JsonObject schedule(long id) {
        JsonObject s = first(mSchedules, x -> l(x, "TourDepartureScheduleId") == id);
        if (s == null) {
            throw new Fail(404, "This tour departure does not exist");
        }
        return s;
    }

    private boolean isOpen(JsonObject s) {
        return OPEN_TOUR.contains((int) l(s, "StatusId")) && s(s, "DepartureDate").compareTo(iso(System.currentTimeMillis())) > 0;
    }

    /** The filters of /tours/filter and /tours/registered over the given departures, by date. */
    private List<JsonObject> filterTours(StubServer.Req r, boolean openOnly, List<JsonObject> from) {
        String domestic = r.p("IsDomestic");
        String date = date(r.p("DepartDate"));
        boolean hotDeal = "true".equalsIgnoreCase(r.p("IsHotDeal"));
        List<JsonObject> out = filter(from, s -> {
            JsonObject t = tour(s);
            JsonObject dep = t.getAsJsonObject("Departure");
            long price = l(t, "DiscountPrice") > 0 ? l(t, "DiscountPrice") : l(t, "Price");
            boolean home = HOME_COUNTRY.equals(s(dep, "CountryCode"))
                    && objects(t.getAsJsonArray("Arrivals")).stream().allMatch(a -> HOME_COUNTRY.equals(s(a, "CountryCode")));
            return (!openOnly || isOpen(s)) && matches(r, t, "Name")
                    && (domestic == null || Boolean.parseBoolean(domestic) == home)
                    && (r.p("TravelAgentId") == null || l(t, "TravelAgentId") == (long) r.d("TravelAgentId"))
                    && (date == null || s(s, "DepartureDate").startsWith(date))
                    && (r.p("PriceFrom") == null || price >= r.d("PriceFrom"))
                    && (r.p("PriceTo") == null || price <= r.d("PriceTo"))
                    && (r.p("StateCode") == null || r.p("StateCode").equalsIgnoreCase(s(dep, "StateCode")))
                    && (r.p("CountryCode") == null || r.p("CountryCode").equalsIgnoreCase(s(dep, "CountryCode")))
                    && objects(t.getAsJsonArray("Arrivals")).stream().anyMatch(a -> (r.p("ArrivalStateCode") == null
                            || r.p("ArrivalStateCode").equalsIgnoreCase(s(a, "StateCode")))
                            && (r.p("ArrivalCountryCode") == null || r.p("ArrivalCountryCode").equalsIgnoreCase(s(a, "CountryCode"))))
                    && (!hotDeal || l(t, "DiscountPrice") > 0);
        });
        out.sort(Comparator.comparing(s -> s(s, "DepartureDate")));
        return out;
    }

    private JsonObject pageTours(StubServer.Req r, List<JsonObject> schedules, JsonObject me) {
        return page(r, schedules, "TourDepartureScheduleId", s -> tourInfo(s, me));
    }

    /** A TourInfo list item. */
    private JsonObject tourInfo(JsonObject s, JsonObject me) {
        JsonObject t = tour(s);
        JsonObject o = pick(t, "TourId", "Name", "Price", "DiscountPrice", "Currency", "TravelAgentId", "LogoUrl");
        o.add("TourDepartureScheduleId", s.get("TourDepartureScheduleId"));
        o.add("PhotoUrl", t.getAsJsonArray("PhotoUrls").get(0));
        o.add("DepartureDate", s.get("DepartureDate"));
        o.add("DepartureName", t.getAsJsonObject("Departure").get("StateName"));
        o.add("NumberOfFreeSeat", s.get("FreeVacancies"));
        o.add("Status", status("TourStatuses", l(s, "StatusId")));
        o.addProperty("IsRegistered", me != null && !myBookings(me, l(s, "TourDepartureScheduleId")).isEmpty());
        merge(o, stats("tour", l(t, "TourId")));
        return o;
    }

    /** TourDetailInfo: the programme merged with one departure. */
    private JsonObject tourDetail(JsonObject s, JsonObject me) {
        JsonObject t = tour(s);
        JsonObject o = t.deepCopy();
        merge(o, stats("tour", l(t, "TourId")));
        o.add("TourDepartureScheduleId", s.get("TourDepartureScheduleId"));
        o.add("DepartureDate", s.get("DepartureDate"));
        o.add("FreeVacancies", s.get("FreeVacancies"));
        o.add("Status", status("TourStatuses", l(s, "StatusId")));
        o.addProperty("IsLiked", me != null && mLikes.contains(likeKey("tour", l(t, "TourId"), me)));
        JsonArray dates = new JsonArray();
        for (JsonObject sibling : filter(mSchedules, x -> l(x, "TourId") == l(t, "TourId") && (isOpen(x) || x == s))) {
            dates.add(obj("TourId", l(sibling, "TourDepartureScheduleId"), "DepartureDate", s(sibling, "DepartureDate")));
        }
        o.add("DepartureSchedule", dates);
        long start = parse(s(s, "DepartureDate"));
        for (JsonObject day : objects(o.getAsJsonArray("TourItineraryInfo"))) {
            String date = iso(start + (l(day, "Day") - 1) * DAY);
            day.addProperty("DepartureDate", date);
            for (JsonObject stop : objects(day.getAsJsonArray("TourItineraryDetails"))) {
                stop.add("TourItineraryId", day.get("TourItineraryId"));
                stop.addProperty("DepatureDay", date.substring(0, 11) + s(stop, "DepartureTime") + ":00.000+0700");
                if (stop.has("AttractionId")) {
                    JsonObject a = withStats("attraction", attraction(l(stop, "AttractionId")), "AttractionId", null);
                    stop.add("Attraction4Review", pick(a, "AttractionId", "AttractionTypeId", "AttractionTypeName", "Name", "ViewCount",
                            "CommentCount", "RatingCount", "PhotoUrl", "CountryName", "StateName", "Address", "Description", "Geog"));
                }
            }
        }
        return o;
    }

    private List<JsonObject> myBookings(JsonObject me, long scheduleId) {
        return filter(mRegistrations, g -> l(g, "MemberId") == l(me, "MemberId") && l(g, "StatusId") != CANCELLED
                && (scheduleId == 0 || l(g, "TourDepartureScheduleId") == scheduleId));
    }

    private List<JsonObject> bookedSchedules(JsonObject member) {
        Set<Long> ids = myBookings(member, 0).stream().map(g -> l(g, "TourDepartureScheduleId")).collect(Collectors.toSet());
        return filter(mSchedules, s -> ids.contains(l(s, "TourDepartureScheduleId")));
    }

    private JsonObject registeredTours(StubServer.Req r, JsonObject me) {
        Set<Long> ids = filter(mRegistrations, g -> l(g, "MemberId") == l(me, "MemberId")).stream()
                .map(g -> l(g, "TourDepartureScheduleId")).collect(Collectors.toSet());
        List<JsonObject> mine = filterTours(r, false, filter(mSchedules, s -> ids.contains(l(s, "TourDepartureScheduleId"))));
        return page(r, mine, "TourDepartureScheduleId", s -> {
            JsonObject o = tourInfo(s, me);
            JsonArray bookings = new JsonArray();
            for (JsonObject g : filter(mRegistrations, g -> l(g, "MemberId") == l(me, "MemberId")
                    && l(g, "TourDepartureScheduleId") == l(s, "TourDepartureScheduleId"))) {
                bookings.add(registrationView(g));
            }
            o.add("TourRegistrationInfos", bookings);
            return o;
        });
    }

    private JsonObject registeredTourDetail(JsonObject s, JsonObject me) {
        JsonObject o = tourDetail(s, me);
        Set<Long> memberIds = filter(mRegistrations, g -> l(g, "TourDepartureScheduleId") == l(s, "TourDepartureScheduleId")
                && l(g, "StatusId") != CANCELLED && l(g, "MemberId") > 0).stream().map(g -> l(g, "MemberId")).collect(Collectors.toSet());
        JsonArray members = new JsonArray();
        memberIds.forEach(id -> members.add(memberInfo(member(id))));
        o.add("Members", members);
        o.addProperty("MemberCount", members.size());
        o.addProperty("CanComment", memberIds.contains(l(me, "MemberId")));
        JsonArray guides = new JsonArray();
        for (JsonObject g : objects(tour(s).getAsJsonArray("TourGuides"))) {
            JsonObject guide = pick(member(l(g, "MemberId")), "MemberId", "FirstName", "LastName", "UserName", "Email", "PhotoUrl", "MemberShipInfo");
            guide.addProperty("StatusId", 1);
            guide.add("TourGuideTypeInfo", g.get("TourGuideTypeInfo"));
            guides.add(guide);
        }
        o.add("TourGuides", guides);
        return o;
    }

    // ------------------------------------------------------------------------------------------
    // Registrations

    private JsonObject register(StubServer.Req r, JsonObject me) {
        JsonObject g = r.json == null ? null : r.json.getAsJsonObject().deepCopy();
        if (g == null) {
            throw new Fail(400, "The registration is empty");
        }
        JsonObject s = schedule(l(g, "TourDepartureScheduleId"));
        JsonObject t = tour(s);
        if (!isOpen(s)) {
            throw new Fail(1301, "This departure is not open for registration");
        }
        if (me == null) {
            JsonObject guest = g.getAsJsonObject("NoAccountInfor");
            if (guest == null || s(guest, "FirstName") == null || s(guest, "PhoneNumber") == null && s(guest, "Email") == null) {
                throw new Fail(1305, "Please enter the contact's name and phone number or email");
            }
        }
        long seats = l(g, "AdultCount") + l(g, "ChildrenCount");
        if (seats <= 0) {
            throw new Fail(1302, "Please choose at least one adult or child");
        }
        if (seats > l(s, "FreeVacancies")) {
            throw new Fail(1303, "Only " + l(s, "FreeVacancies") + " seats are left on this departure");
        }
        double amount = l(g, "AdultCount") * (l(t, "DiscountPrice") > 0 ? l(t, "DiscountPrice") : l(t, "Price"))
                + l(g, "ChildrenCount") * l(t, "ChildrenPrice") + l(g, "InfantCount") * l(t, "InfantPrice");
        List<JsonObject> charges = objects(g.getAsJsonArray("TourRegistrationSurcharge"));
        for (JsonObject member : objects(g.getAsJsonArray("TourRegistrationMembers"))) {
            charges.addAll(objects(member.getAsJsonArray("ListRegistrationSurcharge")));
        }
        for (JsonObject charge : charges) {
            JsonObject ts = charge.getAsJsonObject("TourSurcharge");
            long surchargeId = ts == null ? 0 : l(ts, "TourSurchargeId");
            JsonObject seed = first(objects(t.getAsJsonArray("TourSurcharge")), x -> l(x, "TourSurchargeId") == surchargeId);
            amount += (seed != null ? d(seed, "Price") : 0) * Math.max(1, l(charge, "TotalCount"));
        }
        String code = s(g, "PromotionCode");
        JsonObject voucher = null;
        if (code != null && !code.isEmpty()) {
            voucher = me == null ? null : first(mVouchers, v -> l(v, "MemberId") == l(me, "MemberId") && code.equals(s(v, "VoucherCode")) && usable(v));
            if (voucher == null) {
                throw new Fail(1304, "The voucher code " + code + " is not valid");
            }
            if (amount < d(voucher, "MinTourPriceUse")) {
                throw new Fail(1306, "This voucher needs a tour price of at least " + (long) d(voucher, "MinTourPriceUse"));
            }
            amount -= d(voucher, "DiscountPrice") > 0 ? d(voucher, "DiscountPrice") : amount * d(voucher, "DiscountPercent") / 100;
            voucher.addProperty("Used", true);
            voucher.add("Status", status("VoucherStatuses", 2));
            g.add("VoucherId", voucher.get("VoucherId"));
        }
        amount = Math.max(0, amount);
        s.addProperty("FreeVacancies", l(s, "FreeVacancies") - seats);
        if (l(s, "FreeVacancies") == 0) {
            s.addProperty("StatusId", 9);
        }
        long id = ++mNextId;
        g.addProperty("TourRegistrationId", id);
        g.addProperty("MemberId", me == null ? 0 : l(me, "MemberId"));
        g.addProperty("StatusId", BOOKED);
        g.addProperty("Amount", amount);
        g.addProperty("PaymentStatusId", 0);
        g.addProperty("CreatedAt", iso(System.currentTimeMillis()));
        mRegistrations.add(g);
        if (me != null) {
            notify(me, NOTIFY_TOUR, l(s, "TourDepartureScheduleId"), true, "You registered for <>" + s(t, "Name") + "</>", t);
        }
        JsonObject result = obj("TourRegistrationId", id, "PaymentStatusId", 0, "PaymentTypeId", l(g, "PaymentTypeId"), "cashAmount", amount);
        if (l(g, "PaymentTypeId") == 5) {
            // The order the payment Gateway is asked to collect, signed with the shared secret.
            String orderInfo = "TR" + id + "|" + (long) amount + "|" + s(t.getAsJsonObject("Currency"), "Code");
            result.addProperty("OrderInfo", orderInfo);
            result.addProperty("Checksum", checksum(orderInfo));
        } else if (l(g, "PaymentTypeId") == 3 || l(g, "PaymentTypeId") == 4) {
            // ATM and Visa bookings are paid on the gateway's page (Gateway checkout); the app then
            // queries the order by TransactionID.
            String orderId = "GW" + id;
            mOrders.put(orderId, obj("TourRegistrationId", id, "Paid", false, "CashAmount", amount));
            result.addProperty("TransactionID", orderId);
            result.addProperty("PaymentGatewayURL", mBase + "/sdkapi/checkout/" + orderId);
        }
        mMessage = "Thank you, your registration was received";
        return result;
    }

    private JsonObject registration(long id) {
        JsonObject g = first(mRegistrations, x -> l(x, "TourRegistrationId") == id);
        if (g == null) {
            throw new Fail(404, "This registration does not exist");
        }
        return g;
    }

    private JsonObject ownRegistration(long id, JsonObject me) {
        JsonObject g = registration(id);
        if (l(g, "MemberId") != l(me, "MemberId")) {
            throw new Fail(403, "This registration belongs to another member");
        }
        return g;
    }

    private void checkEditable(JsonObject g) {
        if (!OPEN_TOUR.contains((int) l(schedule(l(g, "TourDepartureScheduleId")), "StatusId"))
                || !EDITABLE_BOOKING.contains((int) l(g, "StatusId"))) {
            throw new Fail(1310, "This registration can no longer be changed");
        }
    }

    /** The booking as posted, with its Currency, Status and the tour's status. */
    private JsonObject registrationView(JsonObject g) {
        JsonObject o = g.deepCopy();
        JsonObject s = schedule(l(g, "TourDepartureScheduleId"));
        o.add("Currency", tour(s).get("Currency"));
        o.add("Status", status("BookingStatuses", l(g, "StatusId")));
        o.add("tourStatusId", s.get("StatusId"));
        if (!o.has("TourRegistrationMembers")) {
            o.add("TourRegistrationMembers", new JsonArray());
        }
        return o;
    }

    private Object updateRegistration(StubServer.Req r, JsonObject me) {
        JsonObject in = r.json == null ? new JsonObject() : r.json.getAsJsonObject();
        JsonObject g = ownRegistration(l(in, "TourRegistrationId"), me);
        checkEditable(g);
        for (String key : new String[]{"TourRegistrationMembers", "PhoneNumber", "Email", "PayAddress", "AdditionalRequest",
                "TourRegistrationSurcharge", "NoAccountInfor"}) {
            if (in.has(key)) {
                g.add(key, in.get(key));
            }
        }
        mMessage = "Your registration was updated";
        return registrationView(g);
    }

    private JsonObject cancel(JsonObject g) {
        checkEditable(g);
        JsonObject s = schedule(l(g, "TourDepartureScheduleId"));
        g.addProperty("StatusId", CANCELLED);
        s.addProperty("FreeVacancies", l(s, "FreeVacancies") + l(g, "AdultCount") + l(g, "ChildrenCount"));
        if (l(s, "StatusId") == 9) {
            s.addProperty("StatusId", 2);
        }
        JsonObject voucher = first(mVouchers, v -> g.has("VoucherId") && l(v, "VoucherId") == l(g, "VoucherId"));
        if (voucher != null) {
            voucher.addProperty("Used", false);
            voucher.add("Status", status("VoucherStatuses", 1));
        }
        notify(member(l(g, "MemberId")), NOTIFY_TOUR, l(s, "TourDepartureScheduleId"), true,
                "Your registration for <>" + s(tour(s), "Name") + "</> was cancelled", tour(s));
        mMessage = "Your registration was cancelled";
        return registrationView(g);
    }

    /** Base64 HMAC-SHA256 of an order text with the configured payment secret. */
    String checksum(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(s(mSeed, "PaymentSecret").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------------------------------
    // Members

    private String token(StubServer.Req r) {
        String a = r.authorization == null ? "" : r.authorization.trim();
        return a.regionMatches(true, 0, "Bearer ", 0, 7) ? a.substring(7).trim() : a;
    }

    private JsonObject me(StubServer.Req r) {
        return mTokens.get(token(r));
    }

    private JsonObject need(StubServer.Req r) {
        JsonObject me = me(r);
        if (me == null) {
            throw new Fail(401, "Your session has ended, please sign in again");
        }
        return me;
    }

    private JsonObject member(long id) {
        JsonObject m = first(mMembers, x -> l(x, "MemberId") == id);
        if (m == null) {
            throw new Fail(404, "This member does not exist");
        }
        return m;
    }

    private JsonObject findMember(String name) {
        return name == null ? null : first(mMembers, m -> name.equalsIgnoreCase(s(m, "UserName")) || name.equalsIgnoreCase(s(m, "Email")));
    }

    private JsonObject login(StubServer.Req r, JsonObject m, boolean checkPassword) {
        if (checkPassword) {
            if (m == null) {
                throw new Fail(1219, "Wrong username or password");
            }
            if (!hash(r.p("Password")).equals(s(m, "Password"))) {
                throw new Fail(1210, "Wrong password");
            }
        }
        String token = Long.toHexString(mRandom.nextLong()) + Long.toHexString(mRandom.nextLong());
        mTokens.put(token, m);
        m.addProperty("DeviceTokenId", r.p("DeviceTokenId"));
        m.addProperty("DeviceCode", r.p("DeviceCode"));
        return obj("SessionTokenId", token, "MemberInfo", memberInfo(m));
    }

    private JsonObject signUp(StubServer.Req r, boolean facebook) {
        String user = r.p("UserName");
        String email = r.p("Email");
        String password = r.p("Password");
        JsonObject errors = new JsonObject();
        if (user == null || !user.matches("[A-Za-z0-9._]{4,30}")) {
            errors.addProperty("UserName", "Username needs 4 to 30 letters, digits, dots or underscores");
        }
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            errors.addProperty("Email", "Please enter a valid email address");
        }
        if (facebook ? password != null && password.length() < 6 : password == null || password.length() < 6) {
            errors.addProperty("Password", "Password needs at least 6 characters");
        }
        if (errors.size() > 0) {
            throw new Fail(1099, errors.toString());
        }
        if (findMember(user) != null) {
            throw new Fail(1001, "This username is already taken");
        }
        if (findMember(email) != null) {
            throw new Fail(1015, "This email is already registered");
        }
        JsonObject m = obj("MemberId", ++mNextId, "UserName", user, "Email", email, "FirstName", r.p("FirstName"),
                "LastName", r.p("LastName"), "Password", password == null ? null : hash(password), "TotalPoint", 0,
                "MemberShipInfo", obj("MemberShipId", 1, "Name", "Basic"));
        if (facebook) {
            m.addProperty("FbUserId", r.p("FbUserId"));
            m.addProperty("PhotoUrl", r.p("PhotoUrl"));
        }
        if (r.files.containsKey("Avatar")) {
            m.addProperty("PhotoUrl", store(r.files.get("Avatar")));
        }
        mMembers.add(m);
        return login(r, m, false);
    }

    private JsonObject updateProfile(StubServer.Req r, JsonObject me) {
        String email = r.p("Email");
        String user = r.p("UserName");
        JsonObject other = findMember(email);
        if (email != null && other != null && other != me) {
            throw new Fail(1015, "This email is already registered");
        }
        other = findMember(user);
        if (user != null && other != null && other != me) {
            throw new Fail(1001, "This username is already taken");
        }
        for (String key : new String[]{"Email", "UserName", "FirstName", "LastName", "Address", "PhoneNumber"}) {
            if (r.p(key) != null) {
                me.addProperty(key, r.p(key));
            }
        }
        if (r.p("Birthday") != null) {
            try {
                SimpleDateFormat f = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                f.setTimeZone(ZONE);
                me.addProperty("Birthday", iso(f.parse(r.p("Birthday")).getTime()));
            } catch (ParseException e) {
                throw new Fail(400, "Birthday must be MM/dd/yyyy");
            }
        }
        if (r.p("Password") != null) {
            me.addProperty("Password", hash(r.p("Password")));
        }
        if (r.p("Geog") != null) {
            JsonObject geo = JsonParser.parseString(r.p("Geog")).getAsJsonObject();
            me.add("State", pick(nearestState(d(geo, "Lat"), d(geo, "Lng")), "StateCode", "StateName", "CountryCode", "CountryName"));
        }
        if (r.files.containsKey("Avatar")) {
            me.addProperty("PhotoUrl", store(r.files.get("Avatar")));
        }
        mMessage = "Your profile was updated";
        return memberInfo(me);
    }

    /** MemberInfo: never the password or device tokens; counts computed. */
    private JsonObject memberInfo(JsonObject m) {
        JsonObject o = pick(m, "MemberId", "FirstName", "LastName", "UserName", "Email", "PhotoUrl", "Address", "PhoneNumber",
                "Birthday", "State", "MemberShipInfo", "TotalPoint");
        o.addProperty("TourCount", bookedSchedules(m).size());
        o.addProperty("CommentCount", filter(mComments, c -> l(c, "MemberId") == l(m, "MemberId")).size());
        return o;
    }

    private JsonObject notify(JsonObject m, int type, long parentId, boolean registeredTour, String text, JsonObject tour) {
        JsonObject agent = tour == null ? null : first(mAgents, a -> l(a, "TravelAgentId") == l(tour, "TravelAgentId"));
        JsonObject note = obj("NotificationId", ++mNextId, "MemberId", l(m, "MemberId"), "NotificationTypeId", type,
                "ParentId", parentId, "ParentTypeId", type, "IsRegisteredTour", registeredTour, "IsRead", false, "Description", text,
                "CreatedDate", iso(System.currentTimeMillis()), "AvatarObject", agent == null ? obj("AvatarObjectId", 0)
                        : obj("AvatarObjectId", l(agent, "TravelAgentId"), "Avatar", s(agent, "Logo"), "ShortName", s(agent, "ShortName")));
        mNotifications.add(note);
        return note;
    }

    // ------------------------------------------------------------------------------------------
    // Comments, likes, reports, statistics

    /** Path type names (case and plural ignored); "place" counts as attraction. */
    private static String type(String name) {
        String t = name.toLowerCase().replaceAll("s$", "");
        return t.equals("place") ? "attraction" : t;
    }

    /** The liked or counted item; a tour departure id stands for its programme. */
    private JsonObject target(String type, long id) {
        switch (type) {
            case "tour":
                JsonObject t = first(mTours, x -> l(x, "TourId") == id);
                return t != null ? t : tour(schedule(id));
            case "attraction":
                return attraction(id);
            case "event":
                return event(id);
            case "tip":
                return tip(id);
            case "comment":
                return comment(id);
            default:
                return new JsonObject();
        }
    }

    private String likeKey(String type, long id, JsonObject me) {
        return type + ":" + id + ":" + l(me, "MemberId");
    }

    /** ViewCount, LikeCount, CommentCount and the average rating; for a tour over all its departures. */
    private JsonObject stats(String type, long id) {
        JsonObject item = target(type, id);
        long key = type.equals("tour") ? l(item, "TourId") : id;
        Set<Long> parents = type.equals("tour") ? filter(mSchedules, s -> l(s, "TourId") == key).stream()
                .map(s -> l(s, "TourDepartureScheduleId")).collect(Collectors.toSet()) : new HashSet<>(Arrays.asList(key));
        List<JsonObject> comments = filter(mComments, c -> type.equals(s(c, "Type")) && parents.contains(l(c, "ParentId")) && l(c, "StatusId") == 1);
        double rating = comments.stream().filter(c -> d(c, "Rating") > 0).mapToDouble(c -> d(c, "Rating")).average().orElse(d(item, "RatingCount"));
        String prefix = type + ":" + key + ":";
        return obj("ViewCount", l(item, "ViewCount"), "LikeCount", mLikes.stream().filter(x -> x.startsWith(prefix)).count(),
                "CommentCount", comments.size(), "RatingCount", Math.round(rating * 10) / 10.0);
    }

    private JsonObject withStats(String type, JsonObject item, String idKey, JsonObject me) {
        JsonObject o = item.deepCopy();
        merge(o, stats(type, l(item, idKey)));
        o.addProperty("IsLiked", me != null && mLikes.contains(likeKey(type, l(item, idKey), me)));
        if (!o.has("PhotoUrl") && o.has("PhotoUrls") && o.getAsJsonArray("PhotoUrls").size() > 0) {
            o.add("PhotoUrl", o.getAsJsonArray("PhotoUrls").get(0));
        }
        o.remove("ReportCount");
        return o;
    }

    /** Counts a view of a detail; the answer carries the count before it. */
    private static JsonObject viewed(JsonObject item, JsonObject answer) {
        item.addProperty("ViewCount", l(item, "ViewCount") + 1);
        return answer;
    }

    private List<JsonObject> byRating(String type, List<JsonObject> items, String idKey) {
        List<JsonObject> out = new ArrayList<>(items);
        out.sort(Comparator.comparingDouble(x -> -stats(type, l(x, idKey)).get("RatingCount").getAsDouble()));
        return out;
    }

    private JsonObject comment(long id) {
        JsonObject c = first(mComments, x -> l(x, "CommentId") == id);
        if (c == null) {
            throw new Fail(404, "This comment does not exist");
        }
        return c;
    }

    /** CommentInfo with its author, reply count and the newest reply as Children[0]. */
    private JsonObject commentInfo(JsonObject c) {
        JsonObject o = pick(c, "CommentId", "MemberId", "ParentId", "Rating", "Message", "StatusId", "Photo4Reviews", "CreatedAt");
        JsonObject m = member(l(c, "MemberId"));
        o.addProperty("MemberName", ((m.has("FirstName") ? s(m, "FirstName") : "") + " " + (m.has("LastName") ? s(m, "LastName") : "")).trim());
        o.add("MemberFirstName", m.get("FirstName"));
        o.add("MemberLastName", m.get("LastName"));
        o.add("MemberAvatar", m.get("PhotoUrl"));
        List<JsonObject> replies = replies(l(c, "CommentId"));
        o.addProperty("ChildCommentCount", replies.size());
        JsonArray children = new JsonArray();
        if (!replies.isEmpty() && !"comment".equals(s(c, "Type"))) {
            children.add(commentInfo(replies.get(0)));
        }
        o.add("Children", children);
        return o;
    }

    private List<JsonObject> replies(long commentId) {
        List<JsonObject> out = filter(mComments, x -> "comment".equals(s(x, "Type")) && l(x, "ParentId") == commentId && l(x, "StatusId") == 1);
        out.sort(Comparator.comparingLong(x -> -l(x, "CommentId")));
        return out;
    }

    private JsonObject comments(StubServer.Req r, String type, long parentId) {
        List<JsonObject> list = filter(mComments, c -> type.equals(s(c, "Type")) && l(c, "ParentId") == parentId && l(c, "StatusId") == 1);
        list.sort(Comparator.comparingLong(c -> -l(c, "CommentId")));
        JsonObject page = page(r, list, "CommentId", this::commentInfo);
        page.addProperty("HasMore", page.get("PageNumber").getAsInt() < page.get("PageCount").getAsInt());
        page.addProperty("TotalUnReadItemCount", 0);
        page.addProperty("TotalLike", type.equals("comment") ? 0 : stats(type, parentId).get("LikeCount").getAsInt());
        return page;
    }

    private JsonObject addComment(StubServer.Req r, String type, JsonObject me) {
        long parentId = (long) r.d("ParentId");
        JsonObject parent = type.equals("tour") ? schedule(parentId) : target(type, parentId);
        if (r.p("Message") == null && r.files.isEmpty()) {
            throw new Fail(1099, "Please write a comment");
        }
        JsonArray photos = new JsonArray();
        for (int i = 0; r.files.containsKey("Avatar" + i); i++) {
            String url = store(r.files.get("Avatar" + i));
            photos.add(obj("PhotoUrl", url, "ThumbnailUrl", url));
        }
        JsonObject c = obj("CommentId", ++mNextId, "Type", type, "ParentId", parentId, "MemberId", l(me, "MemberId"),
                "Rating", Math.max(0, Math.min(5, r.d("Rating"))), "Message", r.p("Message") == null ? "" : r.p("Message"),
                "StatusId", 1, "Photo4Reviews", photos, "CreatedAt", iso(System.currentTimeMillis()));
        mComments.add(c);
        if (type.equals("comment") && l(parent, "MemberId") != l(me, "MemberId")) {
            // A reply opens the commented object: ParentTypeId 1-4 is tour, attraction, event, tip.
            notify(member(l(parent, "MemberId")), (int) l(mSeed, "ReplyNotificationTypeId"), l(parent, "ParentId"), false,
                    "<>" + s(me, "FirstName") + "</> replied to your comment", null)
                    .addProperty("ParentTypeId", 1 + REPLY_PARENT_TYPES.indexOf(s(parent, "Type")));
        }
        mMessage = "Your comment was posted";
        return commentInfo(c);
    }

    private JsonObject like(String type, long id, boolean like, JsonObject me) {
        JsonObject item = target(type, id);
        long key = type.equals("tour") ? l(item, "TourId") : id;
        if (like) {
            mLikes.add(likeKey(type, key, me));
        } else {
            mLikes.remove(likeKey(type, key, me));
        }
        return obj("Id", id, "IsLiked", like);
    }

    private Object report(long commentId, long reasonId, JsonObject me) {
        JsonObject c = comment(commentId);
        if (first(objects(mSeed.getAsJsonArray("ReportReasons")), x -> l(x, "ReportReasonId") == reasonId) == null) {
            throw new Fail(404, "Unknown report reason");
        }
        if (mReports.add(commentId + ":" + l(me, "MemberId"))) {
            c.addProperty("ReportCount", l(c, "ReportCount") + 1);
            if (l(c, "ReportCount") >= 3) {
                c.addProperty("StatusId", 2);
            }
        }
        mMessage = "Thank you, your report was sent";
        return obj("CommentId", commentId);
    }

    // ------------------------------------------------------------------------------------------
    // Places, events, tips, travel agents

    private JsonObject attraction(long id) {
        JsonObject a = first(mAttractions, x -> l(x, "AttractionId") == id);
        if (a == null) {
            throw new Fail(404, "This place does not exist");
        }
        return a;
    }

    private JsonObject event(long id) {
        JsonObject e = first(mEvents, x -> l(x, "EventId") == id);
        if (e == null) {
            throw new Fail(404, "This event does not exist");
        }
        return e;
    }

    private JsonObject tip(long id) {
        JsonObject t = first(mTips, x -> l(x, "TipId") == id);
        if (t == null) {
            throw new Fail(404, "This tip does not exist");
        }
        return t;
    }

    private JsonObject placeForReview(JsonObject a) {
        return pick(withStats("attraction", a, "AttractionId", null), "AttractionId", "AttractionTypeId", "Name", "PhotoUrl",
                "RatingCount", "CommentCount", "ViewCount", "Address", "StateName");
    }

    private JsonObject eventInfo(JsonObject e) {
        return pick(withStats("event", e, "EventId", null), "EventId", "Name", "PhotoUrl", "LikeCount", "CommentCount",
                "RatingCount", "StartDate", "EndDate", "Address");
    }

    private JsonObject tipInfo(JsonObject t) {
        return pick(withStats("tip", t, "TipId", null), "TipId", "Name", "PhotoUrl", "LikeCount", "CommentCount", "TipTypeId", "RatingCount");
    }

    private Object addAttraction(StubServer.Req r, JsonObject me) {
        long type = (long) r.d("AttractionTypeId");
        if (r.p("Name") == null || type < 1 || type > 4 || r.p("Geog") == null) {
            throw new Fail(1099, "Please enter the name, type and position of the place");
        }
        JsonObject geo = JsonParser.parseString(r.p("Geog")).getAsJsonObject();
        JsonObject state = first(mStates, x -> s(x, "StateCode").equalsIgnoreCase(String.valueOf(r.p("StateCode"))));
        if (state == null) {
            state = nearestState(d(geo, "Lat"), d(geo, "Lng"));
        }
        JsonArray photos = new JsonArray();
        for (int i = 0; r.files.containsKey("Avatar" + i); i++) {
            photos.add(store(r.files.get("Avatar" + i)));
        }
        if (photos.size() == 0) {
            photos.add(mBase + "/images/place-" + (mNextId + 1) + ".jpg");
        }
        JsonObject a = obj("AttractionId", ++mNextId, "AttractionTypeId", type, "Name", r.p("Name"), "Description", r.p("Description"),
                "Address", r.p("Address"), "Geog", geo, "PhotoUrls", photos, "StatusId", 1, "CreateByName", s(me, "UserName"),
                "CreatedAt", iso(System.currentTimeMillis()));
        merge(a, pick(state, "StateCode", "StateName", "CountryCode", "CountryName"));
        mAttractions.add(a);
        mMessage = "Thank you, the place was added";
        return obj("AttractionId", l(a, "AttractionId"));
    }

    private JsonObject agentDetail(long id) {
        JsonObject a = first(mAgents, x -> l(x, "TravelAgentId") == id);
        if (a == null) {
            throw new Fail(404, "This travel agent does not exist");
        }
        JsonObject o = a.deepCopy();
        List<JsonObject> own = filter(mSchedules, s -> l(tour(s), "TravelAgentId") == id);
        o.addProperty("OpeningTourCount", filter(own, this::isOpen).size());
        o.addProperty("ClosingTourCount", own.size() - filter(own, this::isOpen).size());
        return o;
    }

    // ------------------------------------------------------------------------------------------
    // Settings, gifts, vouchers, support

    private JsonObject settings(JsonObject me) {
        JsonArray chosen = me.getAsJsonArray("Settings");
        JsonArray out = new JsonArray();
        for (JsonObject option : list("SettingOptions")) {
            option = option.deepCopy();
            option.addProperty("IsSelected", chosen == null || chosen.contains(option.get("NotifyOptionId")));
            out.add(option);
        }
        return items(out);
    }

    private Object saveSettings(StubServer.Req r, JsonObject me) {
        JsonArray chosen = new JsonArray();
        JsonElement options = r.json == null ? null : r.json.getAsJsonObject().get("NotificationOptions");
        for (JsonObject option : options == null ? new ArrayList<JsonObject>() : objects(options.getAsJsonArray())) {
            chosen.add(option.get("NotifyOptionId").getAsInt());
        }
        me.add("Settings", chosen);
        mMessage = "Your settings were saved";
        return settings(me);
    }

    private void spend(JsonObject me, long points, String what) {
        if (l(me, "TotalPoint") < points) {
            throw new Fail(1401, "You need " + points + " points for " + what + " but have " + l(me, "TotalPoint"));
        }
        me.addProperty("TotalPoint", l(me, "TotalPoint") - points);
    }

    private JsonObject exchangeGift(long giftId, long giftTypeId, JsonObject me) {
        JsonObject gift = first(list("Gifts"), g -> l(g, "GiftId") == giftId && l(g, "GiftTypeId") == giftTypeId);
        if (gift == null) {
            throw new Fail(404, "This gift does not exist");
        }
        spend(me, l(gift, "Point"), s(gift, "Name"));
        mDiscounts.add(obj("DiscountId", ++mNextId, "MemberId", l(me, "MemberId"), "DiscountExchange", gift, "Gift", gift,
                "Status", obj("StatusId", 1, "Name", "Exchanged"), "ExchangedDate", iso(System.currentTimeMillis())));
        mMessage = "You exchanged " + l(gift, "Point") + " points for " + s(gift, "Name");
        return obj("Result", true, "CurrentPoint", l(me, "TotalPoint"));
    }

    private boolean usable(JsonObject v) {
        return !(v.has("Used") && v.get("Used").getAsBoolean()) && s(v, "ExpiredDate").compareTo(iso(System.currentTimeMillis())) > 0;
    }

    private Object exchangeVoucher(long campaignId, JsonObject me) {
        JsonObject c = first(list("Campaigns"), x -> l(x, "CampaignId") == campaignId);
        if (c == null) {
            throw new Fail(404, "This campaign does not exist");
        }
        spend(me, l(c, "Point"), s(c, "Name"));
        StringBuilder code = new StringBuilder();
        while (code.length() == 0 || mVouchers.stream().anyMatch(x -> code.toString().equals(s(x, "VoucherCode")))) {
            code.setLength(0);
            code.append("IDT");
            for (int i = 0; i < 9; i++) {
                code.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(mRandom.nextInt(32)));
            }
        }
        JsonObject v = obj("VoucherId", ++mNextId, "CampaignId", campaignId, "MemberId", l(me, "MemberId"), "VoucherCode", code.toString(),
                "VoucherInfo", s(c, "Name"), "ExpiredDate", iso(System.currentTimeMillis() + l(c, "NumberEffectiveDate") * DAY),
                "Status", status("VoucherStatuses", 1), "Campaign", c);
        merge(v, pick(c, "DiscountPrice", "DiscountPercent", "MinTourPriceUse", "Currency"));
        mVouchers.add(v);
        mMessage = "You exchanged " + l(c, "Point") + " points for the voucher " + code;
        return v;
    }

    private Object addSupport(StubServer.Req r, JsonObject me) {
        long type = (long) r.d("SupportTypeId");
        if (type < 1 || type > 4 || r.p("Description") == null) {
            throw new Fail(1099, "Please choose a request type and describe your request");
        }
        JsonObject ticket = obj("SupportId", ++mNextId, "MemberId", l(me, "MemberId"), "SupportTypeId", type,
                "Description", r.p("Description"), "CreatedAt", iso(System.currentTimeMillis()));
        mSupports.add(ticket);
        mMessage = "Thank you, we received your request and will answer soon";
        return obj("SupportId", l(ticket, "SupportId"));
    }

    // ------------------------------------------------------------------------------------------
    // Gazetteer (weather and Google places)

    JsonObject nearestState(double lat, double lng) {
        return mStates.stream().min(Comparator.comparingDouble(x -> {
            JsonObject g = x.getAsJsonObject("Geog");
            return Math.pow(d(g, "Lat") - lat, 2) + Math.pow(d(g, "Lng") - lng, 2);
        })).get();
    }

    JsonObject stateByName(String name) {
        JsonObject s = first(mStates, x -> fold(s(x, "StateName")).startsWith(fold(name.split(",")[0])));
        return s != null ? s : mStates.get(0);
    }

    /** Google place results for states (and places too when a full address is wanted), by name. */
    List<JsonObject> searchPlaces(String input, boolean withAttractions) {
        String q = fold(input == null ? "" : input);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject st : mStates) {
            if (fold(s(st, "StateName")).contains(q)) {
                out.add(placeById(s(st, "PlaceId")));
            }
        }
        for (JsonObject a : withAttractions ? mAttractions : new ArrayList<JsonObject>()) {
            if (fold(s(a, "Name")).contains(q)) {
                out.add(placeById("a" + l(a, "AttractionId")));
            }
        }
        return out;
    }

    /** A Google "result": formatted_address, address_components ending with state and country, geometry. */
    JsonObject placeById(String placeId) {
        JsonObject st = first(mStates, x -> s(x, "PlaceId").equals(placeId));
        JsonObject a = null;
        if (st == null && placeId != null && placeId.matches("a\\d+")) {
            a = first(mAttractions, x -> l(x, "AttractionId") == Long.parseLong(placeId.substring(1)));
            JsonObject at = a;
            st = a == null ? null : first(mStates, x -> s(x, "StateCode").equals(s(at, "StateCode")));
        }
        if (st == null) {
            return null;
        }
        JsonArray parts = new JsonArray();
        if (a != null) {
            parts.add(obj("long_name", s(a, "Name"), "short_name", s(a, "Name"), "types", GSON.toJsonTree(new String[]{"point_of_interest"})));
        }
        parts.add(obj("long_name", s(st, "StateName"), "short_name", s(st, "StateCode"), "types",
                GSON.toJsonTree(new String[]{"administrative_area_level_1", "political"})));
        parts.add(obj("long_name", s(st, "CountryName"), "short_name", s(st, "CountryCode"), "types",
                GSON.toJsonTree(new String[]{"country", "political"})));
        JsonObject geo = (a != null ? a : st).getAsJsonObject("Geog");
        // The geometry here holds only a location, while Google's results also give a viewport.
        return obj("place_id", placeId, "reference", placeId, "formatted_address",
                (a != null ? s(a, "Name") + ", " : "") + s(st, "StateName") + ", " + s(st, "CountryName"), "address_components", parts,
                "geometry", obj("location", obj("lat", d(geo, "Lat"), "lng", d(geo, "Lng"))));
    }

    // ------------------------------------------------------------------------------------------
    // Uploaded images

    private String store(byte[] image) {
        if (image == null) {
            throw new Fail(1099, "The image is missing");
        }
        String path = "/images/u" + (++mNextId) + ".jpg";
        mUploads.put(path, image);
        return mBase + path;
    }

    byte[] upload(String path) {
        return mUploads.get(path);
    }

    // ------------------------------------------------------------------------------------------
    // Helpers

    /** A failure reported inside the envelope (HTTP stays 200). */
    static final class Fail extends RuntimeException {
        final int mCode;

        Fail(int code, String message) {
            super(message);
            mCode = code;
        }
    }

    /** The paged shape; MaxId freezes the set seen by page 1. */
    private JsonObject page(StubServer.Req r, List<JsonObject> all, String idKey, Function<JsonObject, JsonElement> view) {
        long asked = (long) r.d("MaxId");
        List<JsonObject> rows = asked > 0 ? filter(all, x -> l(x, idKey) <= asked) : all;
        long maxId = asked > 0 ? asked : rows.stream().mapToLong(x -> l(x, idKey)).max().orElse(0);
        int size = r.d("PageSize") > 0 ? (int) r.d("PageSize") : PAGE_SIZE;
        int number = Math.max(1, (int) r.d("PageNumber"));
        JsonArray items = new JsonArray();
        rows.stream().skip((long) (number - 1) * size).limit(size).forEach(x -> items.add(view.apply(x)));
        return obj("Items", items, "MaxId", maxId, "TotalCount", rows.size(), "PageCount", (rows.size() + size - 1) / size,
                "PageSize", size, "PageNumber", number);
    }

    /** A one-page list: {Items, TotalCount, PageCount, PageSize, PageNumber}. */
    private static JsonObject items(JsonElement array) {
        int n = array.getAsJsonArray().size();
        return obj("Items", array, "MaxId", 0, "TotalCount", n, "PageCount", 1, "PageSize", Math.max(n, 1), "PageNumber", 1);
    }

    private JsonObject status(String table, long id) {
        return mSeed.getAsJsonObject(table).getAsJsonObject(String.valueOf(id));
    }

    /** Name filter: case and accent insensitive substring. */
    private static boolean matches(StubServer.Req r, JsonObject o, String key) {
        String q = r.p(key);
        return q == null || fold(s(o, key)).contains(fold(q));
    }

    /** Name plus the StateCode and CountryCode filters of places, events and tips. */
    private static boolean found(StubServer.Req r, JsonObject o) {
        return matches(r, o, "Name") && (r.p("StateCode") == null || r.p("StateCode").equalsIgnoreCase(s(o, "StateCode")))
                && (r.p("CountryCode") == null || r.p("CountryCode").equalsIgnoreCase(s(o, "CountryCode")));
    }

    static String fold(String text) {
        return Normalizer.normalize(String.valueOf(text), Normalizer.Form.NFD).replaceAll("\\p{M}", "")
                .replace('đ', 'd').replace('Đ', 'D').toLowerCase();
    }

    List<JsonObject> list(String key) {
        return mSeed.has(key) ? objects(mSeed.getAsJsonArray(key)) : new ArrayList<>();
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> out = new ArrayList<>();
        if (array != null) {
            array.forEach(e -> out.add(e.getAsJsonObject()));
        }
        return out;
    }

    static List<JsonObject> filter(List<JsonObject> from, Predicate<JsonObject> keep) {
        return from.stream().filter(keep).collect(Collectors.toList());
    }

    static JsonObject first(List<JsonObject> from, Predicate<JsonObject> keep) {
        return from.stream().filter(keep).findFirst().orElse(null);
    }

    /** A JsonObject from key, value pairs (values through Gson). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            if (from.has(k) && !from.get(k).isJsonNull()) {
                o.add(k, from.get(k));
            }
        }
        return o;
    }

    private static void merge(JsonObject into, JsonObject from) {
        from.entrySet().forEach(e -> into.add(e.getKey(), e.getValue()));
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long l(JsonObject o, String k) {
        return (long) d(o, k);
    }

    static double d(JsonObject o, String k) {
        try {
            return s(o, k) == null ? 0 : Double.parseDouble(s(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long today() {
        long now = System.currentTimeMillis() + ZONE.getRawOffset();
        return now - now % DAY - ZONE.getRawOffset();
    }

    private static String iso(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
        f.setTimeZone(ZONE);
        return f.format(new Date(millis));
    }

    private static long parse(String iso) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
            return f.parse(iso).getTime();
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A MM/dd/yyyy (or yyyy-MM-dd) query date as yyyy-MM-dd, or null. */
    private static String date(String value) {
        if (value == null) {
            return null;
        }
        String[] p = value.split("[/-]");
        return p.length != 3 ? null : p[0].length() == 4 ? value : String.format("%s-%02d-%02d", p[2], Integer.parseInt(p[0]), Integer.parseInt(p[1]));
    }

    private static String hash(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(String.valueOf(password).getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(digest);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
