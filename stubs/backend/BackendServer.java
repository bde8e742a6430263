// Replacement for the app's own backend server (its REST API cannot be had here), which also stands in for the
// Google Places autocomplete/details and Geocoding web services: an in-memory store on the JDK's HTTP server,
// seeded from seed.json (a fresh copy per instance), listening on 127.0.0.1.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Serves a JSON API and imitations of three Google Maps endpoints from one mutable JSON tree, on a
 * localhost port picked when start runs. handle routes by path prefix, turns the query or body (a
 * JSON object or form encoding) into string params, and runs the handler under the instance lock
 * that the test hooks also take. A thrown Fail becomes its status and message, and any other
 * runtime exception becomes a 500. api counts each call, throws any failure set by answer, then
 * resolves the bearer token for methods in AUTH before handlers read or edit rows in place. Logout
 * ends every token of that login number, refreshed ones included.
 */
public class BackendServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final int TOKEN_SECONDS = 3600;
    /** Methods whose callers send "Authorization: Bearer <token>". */
    private static final Set<String> AUTH = Set.of("doAddemergencyContactCustomer", "doCancelJobDetails",
            "doCheckPromoCode", "doCustomerOnGoingJobs", "doCustomerPastJobs", "doCustomerUpcomingCancelJobs",
            "doCustomerUpcomingJobs", "doGetAppSupportDetails", "doGetDeleteEmergencyDetails", "doGetprofileDetails",
            "doGetprofileUpdateDetails", "doGetSupportDetails", "doGetVehiclecategoryUpdateDetails",
            "doGetVehicleSubcategoryDetails", "doGetViewEmergencyDetails", "doScheduleRequesting",
            "doSlideBannerImages", "doUpdateWalletAmount", "doWalletTransactionAll");

    private final JsonObject db;
    /** access token -> {user id, expiry in epoch millis, login number}; a refresh keeps the login number. */
    private final Map<String, long[]> sessions = new HashMap<>();
    /** Login numbers ended by a logout: none of their tokens is accepted or refreshed any more. */
    private final Set<Long> loggedOut = new HashSet<>();
    private long logins;
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;
    /** Test hooks: how often each API method was called, and methods made to answer with a set status and message. */
    private final Map<String, Integer> calls = new HashMap<>();
    private final Map<String, Fail> answers = new HashMap<>();

    private static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public BackendServer() {
        try (Reader r = new InputStreamReader(BackendServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            db = JsonParser.parseReader(r).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void start() {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::handle);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Makes every access token issued so far expire (a refresh can still exchange it). */
    public synchronized void expireTokens() {
        for (long[] s : sessions.values()) s[1] = 0;
    }

    /** Test hook: a copy of a stored table's rows (e.g. "panics", "emergency_contacts"). */
    public synchronized JsonArray stored(String table) {
        return table(table).deepCopy();
    }

    /** Removes the customer's wallet transactions, as for an account that never used its wallet. */
    public synchronized void clearTransactions(long customerId) {
        for (JsonObject t : owned("transactions", customerId)) table("transactions").remove(t);
    }

    /** Takes every support page off the list, as the admin can (their contents stay reachable by name). */
    public synchronized void unlistSupportPages() {
        for (JsonElement page : table("pages")) page.getAsJsonObject().addProperty("in_list", false);
    }

    /** How many times the app called an API method (e.g. "doGetRefreshToken"). */
    public synchronized int calls(String method) {
        return calls.getOrDefault(method, 0);
    }

    /** Makes an API method answer every later call with this status and message, as a failing or changed server would. */
    public synchronized void answer(String method, int code, String message) {
        answers.put(method, new Fail(code, message));
    }

    public static void main(String[] a) {
        BackendServer b = new BackendServer();
        b.start();
        System.out.println(b.getUrl());
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        JsonObject out;
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            String path = ex.getRequestURI().getPath();
            synchronized (this) {
                if (path.startsWith("/maps/api/")) out = google(path, form(ex.getRequestURI().getRawQuery()));
                else if (path.startsWith("/api/")) out = api(path.substring(5), ex.getRequestHeaders().getFirst("Authorization"), params(body));
                else throw new Fail(404, "Not found.");
            }
        } catch (Fail f) {
            code = f.code;
            out = msg(f.getMessage());
        } catch (RuntimeException e) {
            code = 500;
            out = msg("Server error: " + e);
        }
        byte[] bytes = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static Map<String, String> params(String body) {
        if (!body.startsWith("{")) return form(body);
        Map<String, String> p = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
            JsonElement v = e.getValue();
            p.put(e.getKey(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
        return p;
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> p = new HashMap<>();
        if (raw == null || raw.isEmpty()) return p;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return p;
    }

    private JsonObject api(String method, String auth, Map<String, String> p) {
        calls.merge(method, 1, Integer::sum);
        if (answers.containsKey(method)) throw answers.get(method);
        long uid = AUTH.contains(method) ? authUser(auth) : 0;
        return switch (method) {
            case "doGetAppSettings" -> appSettings();
            case "doGetEmailMobileChecking" -> {
                String taken = taken(get(p, "email"), get(p, "phone_number"), 0);
                yield msg(taken == null ? "Email or Phone Number not exists in our db." : taken);
            }
            case "doGetRegisterDetails" -> register(p);
            case "doGetLoginDetails" -> login(p);
            case "doForgotPassword" -> forgotPassword(get(p, "email"));
            case "doGetLogoutDetails" -> logout(p);
            case "doGetRefreshToken" -> refresh(p);
            case "doGetSocialLoginDetails" -> socialLogin(p);
            case "doGetprofileDetails" -> {
                JsonObject u = user(uid);
                yield obj("message", "Profile listed successfully.", "rating", u.get("rating"), "profile_data", userData(u));
            }
            case "doGetprofileUpdateDetails" -> profileUpdate(user(uid), p);
            case "doGetVehiclecategoryUpdateDetails" -> categories(lang(p));
            case "doGetVehicleSubcategoryDetails" -> services(get(p, "id"), lang(p));
            case "doSlideBannerImages" -> banners(get(p, "mode"));
            case "doCheckPromoCode" -> checkPromo(get(p, "promocode"));
            case "doNotifySend" -> notifySend(p);
            case "doScheduleRequesting" -> schedule(uid, p);
            case "doCustomerOnGoingJobs" -> jobs(uid, "ongoing", lang(p), "Fetching ongoing job successful.", "service_request");
            case "doCustomerUpcomingJobs" -> jobs(uid, "upcoming", lang(p), "Fetching upcoming jobs successful.", "service_request");
            case "doCustomerPastJobs" -> jobs(uid, "past", lang(p), "Fetching past jobs successful.", "past_jobs_data");
            case "doCustomerUpcomingCancelJobs" -> cancel(uid, p, "upcoming");
            case "doCancelJobDetails" -> cancel(uid, p, "ongoing");
            case "doUpdateWalletAmount" -> topUp(user(uid), p);
            case "doWalletTransactionAll" -> transactions(uid);
            case "doAddemergencyContactCustomer" -> addContact(uid, p);
            case "doGetViewEmergencyDetails" -> {
                List<JsonObject> list = owned("emergency_contacts", uid);
                yield obj("message", list.isEmpty() ? "No records Found." : "customer emergency Contact listed successfully.",
                        "emergency_view_data_model", list);
            }
            case "doGetDeleteEmergencyDetails" -> {
                JsonObject c = find("emergency_contacts", "id", get(p, "contact_id"));
                if (c == null || c.get("customer_id").getAsLong() != uid) yield msg("No records Found.");
                table("emergency_contacts").remove(c);
                yield msg("Deleted successfully.");
            }
            case "doUpdateAddPanic" -> panic(p);
            case "doGetSupportDetails" -> {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject pg : rows("pages"))
                    if (pg.get("in_list").getAsBoolean()) list.add(obj("id", pg.get("id"), "page_name", pg.get("page_name")));
                yield obj("message", list.isEmpty() ? "No records Found." : "Pages listed successfully.", "data", list);
            }
            case "doGetAppSupportDetails" -> {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject pg : rows("pages"))
                    if (s(pg, "page_name").equalsIgnoreCase(get(p, "page_name").trim()))
                        list.add(obj("id", pg.get("id"), "page_name", pg.get("page_name"), "description", pg.get("description")));
                yield obj("message", list.isEmpty() ? "No records Found." : "Pages listed successfully.", "app_support_data_model", list);
            }
            default -> throw new Fail(404, "Unknown method " + method + ".");
        };
    }

    // ---- accounts and sessions ----

    private long authUser(String auth) {
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
        long[] s = sessions.get(token);
        if (s == null || s[1] <= System.currentTimeMillis() || loggedOut.contains(s[2])) throw new Fail(401, "Unauthenticated.");
        return s[0];
    }

    private JsonObject newSession(long uid, long login) {
        byte[] b = new byte[24];
        random.nextBytes(b);
        StringBuilder token = new StringBuilder();
        for (byte x : b) token.append(String.format("%02x", x));
        sessions.put(token.toString(), new long[]{uid, System.currentTimeMillis() + TOKEN_SECONDS * 1000L, login});
        return obj("access_token", token.toString(), "token_type", "Bearer", "expires_in", TOKEN_SECONDS);
    }

    private JsonObject login(Map<String, String> p) {
        String login = get(p, "email").trim();
        for (JsonObject u : rows("users"))
            if ((s(u, "email").equalsIgnoreCase(login) || phoneMatches(u, login)) && s(u, "password").equals(get(p, "password"))) {
                u.addProperty("device_token", get(p, "device_token"));
                JsonObject out = newSession(u.get("id").getAsLong(), ++logins);
                out.add("user_data", userData(u));
                return out;
            }
        throw new Fail(401, "Invalid email, phone number or password.");
    }

    private JsonObject refresh(Map<String, String> p) {
        String token = get(p, "token").trim(), id = get(p, "id").trim();
        long[] s = sessions.get(token);
        if (s == null || loggedOut.contains(s[2]) || (!id.isEmpty() && !id.equals(String.valueOf(s[0]))))
            throw new Fail(401, "Invalid token.");
        s[1] = 0; // replaced; it can still be exchanged again (parallel refreshes) until logout
        return newSession(s[0], s[2]);
    }

    private JsonObject logout(Map<String, String> p) {
        long[] s = sessions.get(get(p, "token").trim());
        if (s == null || loggedOut.contains(s[2]) || !get(p, "id").trim().equals(String.valueOf(s[0])))
            throw new Fail(401, "Unauthenticated.");
        loggedOut.add(s[2]);
        return msg("Successfully logged out");
    }

    private JsonObject register(Map<String, String> p) {
        String email = get(p, "email").trim().toLowerCase(), phone = phoneDigits(get(p, "phone_number"));
        String first = get(p, "first_name").trim(), referral = get(p, "referral_code").trim();
        if (first.isEmpty() || email.isEmpty() || phone.isEmpty() || get(p, "password").isEmpty())
            return msg("First name, email, phone number and password are required.");
        String taken = taken(email, phone, 0);
        if (taken != null) return msg(taken);
        if (!referral.isEmpty() && rows("users").stream().noneMatch(u -> s(u, "invite_code").equalsIgnoreCase(referral)))
            return msg("Invalid referral code.");
        long id = nextId("users", "id");
        String letters = first.replaceAll("[^A-Za-z]", "").toUpperCase();
        JsonObject u = obj("id", id, "first_name", first, "last_name", get(p, "last_name").trim(), "email", email,
                "password", get(p, "password"), "country_code", get(p, "country_code").trim(), "phone_number", phone,
                "birth_date", "", "state_id", 0, "country_id", 0, "address", "", "phone_verified", 0, "email_verified", 0,
                "wallet_balance", 0, "referral_code", referral, "invite_code", letters.substring(0, Math.min(5, letters.length())) + id,
                "language_id", 0, "currency", "", "rating", 0, "device_token", get(p, "device_token"));
        table("users").add(u);
        return obj("message", "Registered Successfully", "register_data", userData(u));
    }

    private JsonObject socialLogin(Map<String, String> p) {
        String socialId = get(p, "social_id").trim(), email = get(p, "email").trim().toLowerCase();
        JsonObject u = socialId.isEmpty() ? null : find("users", "social_id", socialId);
        if (u == null) {
            if (socialId.isEmpty() || taken(email, "", 0) != null) return msg("Email already exists.");
            u = obj("id", nextId("users", "id"), "first_name", get(p, "first_name"), "last_name", get(p, "last_name"),
                    "email", email, "country_code", "", "phone_number", "", "wallet_balance", 0, "invite_code", "",
                    "referral_code", "", "language_id", 0, "currency", "", "rating", 0, "social_id", socialId,
                    "social_type", get(p, "social_type"));
            table("users").add(u);
        }
        JsonObject data = userData(u);
        data.add("balance_amount", u.get("wallet_balance"));
        JsonObject out = newSession(u.get("id").getAsLong(), ++logins);
        out.addProperty("message", "Login successfully.");
        out.add("social_login_data_model", data);
        return out;
    }

    private JsonObject forgotPassword(String email) {
        JsonObject u = find("users", "email", email.trim().toLowerCase());
        if (u == null) return msg("Email not found.");
        table("password_resets").add(obj("user_id", u.get("id"), "email", u.get("email"), "requested_at", now()));
        return msg("Password reset link sent to your email.");
    }

    private JsonObject profileUpdate(JsonObject u, Map<String, String> p) {
        long uid = u.get("id").getAsLong();
        String taken = taken(get(p, "email"), get(p, "phone_number"), uid);
        if (taken != null) return msg(taken);
        JsonObject lang = p.containsKey("language") ? find("languages", "id", p.get("language").trim()) : null;
        JsonObject cur = p.containsKey("currency") ? find("currencies", "short_name", p.get("currency").trim()) : null;
        if (p.containsKey("language") && lang == null) return msg("Invalid language.");
        if (p.containsKey("currency") && cur == null) return msg("Invalid currency.");
        if (lang != null) u.add("language_id", lang.get("id"));
        if (cur != null) u.add("currency", cur.get("short_name"));
        for (String k : new String[]{"first_name", "last_name", "email", "country_code", "phone_number"})
            if (!get(p, k).trim().isEmpty())
                u.addProperty(k, k.equals("email") ? p.get(k).trim().toLowerCase() : k.equals("phone_number") ? phoneDigits(p.get(k)) : p.get(k).trim());
        return obj("message", "Customer updated successfully.", "profile_update_data", userData(u));
    }

    /** The "already exists" message for an email/phone used by another account than exceptId, or null. */
    private String taken(String email, String phone, long exceptId) {
        boolean e = false, ph = false;
        for (JsonObject u : rows("users")) {
            if (u.get("id").getAsLong() == exceptId) continue;
            e |= !email.trim().isEmpty() && s(u, "email").equalsIgnoreCase(email.trim());
            ph |= phoneMatches(u, phone);
        }
        return e && ph ? "Email and Phone Number already exists." : ph ? "Phone Number already exists." : e ? "Email already exists." : null;
    }

    private static boolean phoneMatches(JsonObject u, String input) {
        if (!input.trim().matches("\\+?[0-9 ()-]+")) return false;
        String d = input.replaceAll("[^0-9]", ""), ph = s(u, "phone_number"), cc = s(u, "country_code").replaceAll("[^0-9]", "");
        return !ph.isEmpty() && (d.equals(ph) || d.equals("0" + ph) || d.equals(cc + ph));
    }

    /** The account as the app reads it: stored fields plus the language name and the currency symbol. */
    private JsonObject userData(JsonObject u) {
        JsonObject d = u.deepCopy();
        for (String k : new String[]{"password", "language_id", "device_token", "social_id", "social_type"}) d.remove(k);
        JsonObject lang = find("languages", "id", s(u, "language_id"));
        JsonObject cur = find("currencies", "short_name", s(u, "currency"));
        d.addProperty("language", lang == null ? "" : s(lang, "language_name"));
        d.addProperty("currency_symbol", cur == null ? "" : s(cur, "symbol"));
        return d;
    }

    private JsonObject user(long id) {
        JsonObject u = find("users", "id", String.valueOf(id));
        if (u == null) throw new Fail(401, "Unauthenticated.");
        return u;
    }

    // ---- catalogue, promo codes, bookings ----

    private JsonObject appSettings() {
        return obj("message", "App settings listed successfully.", "app_setting", db.get("app_setting"),
                "currency", db.get("currencies"), "language", db.get("languages"), "sms_templates", db.get("sms_templates"));
    }

    private JsonObject categories(String lang) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : rows("categories"))
            list.add(obj("id", c.get("id"), "category_name", name(c, lang), "category_name_spanish", name(c, "ar"),
                    "category_image", c.get("category_image"), "category_type", c.get("category_type"),
                    "level_type", c.get("level_type"), "level_amount", c.get("level_amount")));
        return obj("message", list.isEmpty() ? "No records Found." : "Categories listed successfully.", "vehicle_category_data", list);
    }

    private JsonObject services(String categoryId, String lang) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject sv : rows("services"))
            if (s(sv, "category_id").equals(categoryId.trim()))
                list.add(obj("id", sv.get("id"), "category_id", sv.get("category_id"), "service_name", name(sv, lang),
                        "service_name_spanish", name(sv, "ar"), "service_image", sv.get("service_image"),
                        "base_fare", sv.get("base_fare"), "price_per_km", sv.get("price_per_km"),
                        "visit_fare", sv.get("visit_fare"), "admin_commission", sv.get("admin_commission")));
        return obj("message", list.isEmpty() ? "No records Found." : "Categories services listed successfully.",
                "vehicle_sub_category_data", list);
    }

    private JsonObject banners(String mode) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject b : rows("banners"))
            if (mode.equals("all") || s(b, "mode").equals(mode))
                list.add(obj("id", b.get("id"), "images", b.get("images"), "title", b.get("title"), "description", b.get("description")));
        return obj("message", list.isEmpty() ? "No records Found." : "Success", "data", list);
    }

    private JsonObject checkPromo(String code) {
        JsonObject pr = find("promocodes", "coupon_code", code.trim().toUpperCase());
        String error = promoError(pr);
        if (error != null) return msg(error);
        return obj("message", "Valid Promocode", "result", obj("id", pr.get("id"), "coupon_code", pr.get("coupon_code"),
                "description", pr.get("description"), "discount", pr.get("discount"), "expiry_date", pr.get("expiry_date"),
                "usage_limit", pr.get("usage_limit")));
    }

    private static String promoError(JsonObject pr) {
        if (pr == null) return "Invalid Promocode.";
        if (LocalDate.parse(s(pr, "expiry_date")).isBefore(LocalDate.now())) return "Expired Promocode.";
        if (pr.get("used").getAsInt() >= pr.get("usage_limit").getAsInt()) return "Usage limit exceeded for this Promocode.";
        return null;
    }

    private JsonObject notifySend(Map<String, String> p) {
        if (find("users", "id", get(p, "customer_id").trim()) == null) return msg("Customer not found.");
        table("notifications").add(obj("id", nextId("notifications", "id"), "customer_id", get(p, "customer_id"),
                "driver_id", get(p, "driver_id"), "mode", get(p, "mode"), "language", get(p, "language"), "sent_at", now()));
        return msg("notification send successfully");
    }

    private JsonObject schedule(long uid, Map<String, String> p) {
        JsonObject sv = find("services", "id", get(p, "service_id").trim());
        String code = get(p, "promocode").trim().toUpperCase();
        JsonObject pr = code.isEmpty() ? null : find("promocodes", "coupon_code", code);
        if (sv == null || get(p, "driver_id").trim().isEmpty() || get(p, "job_date").trim().isEmpty()
                || get(p, "request_time").trim().isEmpty() || (!code.isEmpty() && promoError(pr) != null))
            return msg("Failure");
        JsonObject cat = find("categories", "id", s(sv, "category_id"));
        double distance = num(get(p, "distance"));
        double total = sv.get("base_fare").getAsDouble() + sv.get("visit_fare").getAsDouble()
                + (s(cat, "category_type").equals("1") ? distance * sv.get("price_per_km").getAsDouble() : 0);
        double discount = pr == null ? 0 : pr.get("discount").getAsDouble();
        if (pr != null) pr.addProperty("used", pr.get("used").getAsInt() + 1);
        long id = nextId("bookings", "booking_id");
        table("bookings").add(obj("booking_id", id, "state", "upcoming", "service_status", "1", "customer_id", uid,
                "driver_id", idValue(get(p, "driver_id")), "category_id", sv.get("category_id"), "service_id", sv.get("id"),
                "job_date", get(p, "job_date").trim(), "request_time", get(p, "request_time").trim(),
                "customer_location", get(p, "customer_location"), "customer_lat", num(get(p, "customer_lat")),
                "customer_lon", num(get(p, "customer_lon")), "drop_location", get(p, "drop_location"),
                "drop_lat", num(get(p, "drop_lat")), "drop_lon", num(get(p, "drop_lon")), "distance", distance,
                "payment_type", get(p, "payment_type"), "promocode", code, "discount", discount,
                "special_instruction", get(p, "special_instruction"), "total_amount", round2(total * (100 - discount) / 100),
                "created_at", now()));
        return obj("message", "Request saved successfully.", "booking_id", id);
    }

    private JsonObject jobs(long uid, String state, String lang, String message, String listKey) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject b : owned("bookings", uid)) {
            if (!s(b, "state").equals(state)) continue;
            JsonObject o = b.deepCopy();
            JsonObject cat = find("categories", "id", s(b, "category_id")), sv = find("services", "id", s(b, "service_id"));
            JsonObject pv = find("providers", "id", s(b, "driver_id"));
            o.addProperty("category_name", cat == null ? "" : name(cat, lang));
            o.addProperty("category_type", cat == null ? "" : s(cat, "category_type"));
            o.addProperty("service_name", sv == null ? "" : name(sv, lang));
            o.addProperty("provider_name", pv == null ? "" : s(pv, "name"));
            if (state.equals("past")) o.addProperty("job_status", s(b, "service_status").equals("9") ? "Cancelled" : "Completed");
            list.add(o);
        }
        Comparator<JsonObject> when = Comparator.comparing(b -> s(b, "job_date") + " " + s(b, "request_time"));
        list.sort(state.equals("upcoming") ? when : when.reversed());
        return obj("message", message, listKey, list);
    }

    private JsonObject cancel(long uid, Map<String, String> p, String state) {
        JsonObject b = find("bookings", "booking_id", get(p, "booking_id").trim());
        if (b == null || b.get("customer_id").getAsLong() != uid || !s(b, "state").equals(state))
            return obj("message", "Booking not found.", "booking_id", get(p, "booking_id"));
        if (state.equals("ongoing") && !Set.of("1", "21").contains(s(b, "service_status")))
            return obj("message", "This job can no longer be cancelled.", "booking_id", b.get("booking_id"));
        b.addProperty("state", "past");
        b.addProperty("service_status", "9");
        b.addProperty("cancel_reason", get(p, "reason"));
        b.addProperty("cancelled_by", get(p, "mode").isEmpty() ? "customer" : p.get("mode"));
        b.addProperty("cancelled_at", now());
        return obj("message", "Cancelled successfully.", "booking_id", b.get("booking_id"));
    }

    // ---- wallet, emergency ----

    private JsonObject topUp(JsonObject u, Map<String, String> p) {
        double amount = num(get(p, "transaction_amount"));
        String token = get(p, "transaction_token").trim(), card = get(p, "card_number").replaceAll("[^0-9]", "");
        if (amount < 0.5) return msg("Amount must be at least $0.50 USD");
        if (token.isEmpty()) return msg("Payment token is missing.");
        if (find("transactions", "transaction_token", token) != null) return msg("This payment token has already been used.");
        double balance = round2(u.get("wallet_balance").getAsDouble() + amount);
        u.addProperty("wallet_balance", balance);
        String last4 = card.length() >= 4 ? card.substring(card.length() - 4) : "";
        table("transactions").add(obj("id", nextId("transactions", "id"), "customer_id", u.get("id"),
                "transaction_type", "credit", "transaction_amount", round2(amount), "transaction_date", now(),
                "transaction_notes", "Wallet top-up by card" + (last4.isEmpty() ? "" : " ending " + last4),
                "transaction_notes_ar", "شحن المحفظة بالبطاقة" + (last4.isEmpty() ? "" : " المنتهية بـ " + last4),
                "transaction_mode", get(p, "transaction_mode").isEmpty() ? "card" : p.get("transaction_mode"),
                "transaction_token", token));
        // balance_amount is what the customer still owes (the app asks for more than it): a top-up pays it off first
        double due = round2(Math.max(0, (u.has("balance_amount") ? u.get("balance_amount").getAsDouble() : 0) - amount));
        u.addProperty("balance_amount", due);
        return obj("message", "Money added in wallet successfully.", "wallet_balance", balance, "balance_amount", due);
    }

    private JsonObject transactions(long uid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : owned("transactions", uid)) {
            JsonObject o = t.deepCopy();
            o.remove("transaction_token");
            list.add(o);
        }
        list.sort(Comparator.comparing((JsonObject t) -> s(t, "transaction_date"))
                .thenComparingLong(t -> t.get("id").getAsLong()).reversed());
        return obj("message", list.isEmpty() ? "No records Found." : "Transactions listed successfully.", "wallet_all_data", list);
    }

    private JsonObject addContact(long uid, Map<String, String> p) {
        if (owned("emergency_contacts", uid).size() >= 5) return msg("Limit Exceeded");
        if (get(p, "phone_number").trim().isEmpty()) return msg("Phone number is required.");
        table("emergency_contacts").add(obj("id", nextId("emergency_contacts", "id"), "customer_id", uid,
                "contact_name", get(p, "contact_name").trim(), "phone_number", get(p, "phone_number").trim(),
                "status", get(p, "status").isEmpty() ? "1" : p.get("status")));
        return msg("Inserted successfully");
    }

    private JsonObject panic(Map<String, String> p) {
        JsonObject u = find("users", "id", get(p, "customer_id").trim());
        if (u == null) return msg("Customer not found.");
        long id = nextId("panics", "id");
        String date = now();
        table("panics").add(obj("id", id, "customer_id", u.get("id"), "mode", get(p, "mode"),
                "location_link", get(p, "location_link"), "panic_date", date));
        return obj("message", "Panic Call details updated successfully.", "panic_add_admin_data_model", obj("id", id, "panic_date", date));
    }

    // ---- Google web-service replacements ----

    private JsonObject google(String path, Map<String, String> q) {
        JsonArray out = new JsonArray();
        if (path.startsWith("/maps/api/place/autocomplete/")) {
            // Only the input parameter is read, and it is matched as a substring of stored place
            // names. Google's Place Autocomplete also requires an API key and answers
            // REQUEST_DENIED without one, but this stub checks no key.
            String input = get(q, "input").trim().toLowerCase();
            for (JsonObject pl : rows("places"))
                if (!input.isEmpty() && s(pl, "name").toLowerCase().contains(input))
                    out.add(obj("description", pl.get("formatted_address"), "place_id", placeId(pl)));
            return obj("status", out.isEmpty() ? "ZERO_RESULTS" : "OK", "predictions", out);
        }
        if (path.startsWith("/maps/api/place/details/")) {
            // No API key is checked here, unlike Google's Place Details service. The ID is
            // compared with the one placeId builds from the stored name.
            String id = q.containsKey("placeid") ? q.get("placeid") : get(q, "place_id");
            for (JsonObject pl : rows("places"))
                if (placeId(pl).equals(id))
                    return obj("status", "OK", "result", obj("place_id", id, "formatted_address", pl.get("formatted_address"),
                            "name", pl.get("name"), "geometry", geometry(pl)));
            return obj("status", "NOT_FOUND");
        }
        if (path.startsWith("/maps/api/geocode/")) {
            // Only reverse geocoding by latlng is served. A request by address, which Google's
            // Geocoding API resolves, has no latlng here, so parsing fails and the answer is
            // INVALID_REQUEST.
            String[] ll = get(q, "latlng").split(",");
            double lat, lng;
            try {
                lat = Double.parseDouble(ll[0].trim());
                lng = Double.parseDouble(ll[1].trim());
            } catch (RuntimeException e) {
                return obj("status", "INVALID_REQUEST", "results", out);
            }
            List<JsonObject> near = new ArrayList<>();
            // Results are limited to stored places within 5 km, nearest first. Each result carries
            // only formatted_address, place_id and geometry, whereas Google's reverse geocoding
            // results also include address_components and types.
            for (JsonObject pl : rows("places")) if (km(pl, lat, lng) <= 5) near.add(pl);
            near.sort(Comparator.comparingDouble(pl -> km(pl, lat, lng)));
            for (JsonObject pl : near)
                out.add(obj("formatted_address", pl.get("formatted_address"), "place_id", placeId(pl), "geometry", geometry(pl)));
            return obj("status", out.isEmpty() ? "ZERO_RESULTS" : "OK", "results", out);
        }
        throw new Fail(404, "Not found.");
    }

    /**
     * Google issues opaque place IDs. This stub derives one from the lower-cased name with spaces
     * turned to underscores, so two places with the same name share an ID.
     */
    private static String placeId(JsonObject pl) {
        return "place_" + s(pl, "name").toLowerCase().replace(' ', '_');
    }

    private static JsonObject geometry(JsonObject pl) {
        return obj("location", obj("lat", pl.get("lat"), "lng", pl.get("lng")));
    }

    private static double km(JsonObject pl, double lat, double lng) {
        double la1 = Math.toRadians(lat), la2 = Math.toRadians(pl.get("lat").getAsDouble());
        double dLa = la2 - la1, dLo = Math.toRadians(pl.get("lng").getAsDouble() - lng);
        double h = Math.pow(Math.sin(dLa / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLo / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    // ---- small helpers ----

    private JsonArray table(String name) {
        return db.getAsJsonArray(name);
    }

    private List<JsonObject> rows(String name) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : table(name)) list.add(e.getAsJsonObject());
        return list;
    }

    private List<JsonObject> owned(String name, long uid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : rows(name)) if (o.get("customer_id").getAsLong() == uid) list.add(o);
        return list;
    }

    /** First row whose field, read as text, equals value (case-insensitively), or null. */
    private JsonObject find(String name, String key, String value) {
        for (JsonObject o : rows(name)) if (!value.isEmpty() && s(o, key).equalsIgnoreCase(value)) return o;
        return null;
    }

    private long nextId(String name, String key) {
        long max = 0;
        for (JsonObject o : rows(name)) max = Math.max(max, o.get(key).getAsLong());
        return max + 1;
    }

    private static String name(JsonObject row, String lang) {
        JsonObject names = row.getAsJsonObject("name");
        return names.has(lang) ? names.get(lang).getAsString() : names.get("en").getAsString();
    }

    private static String lang(Map<String, String> p) {
        String l = get(p, "language").trim();
        return l.isEmpty() ? "en" : l;
    }

    private static String get(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null ? "" : v;
    }

    private static String s(JsonObject o, String k) {
        return o == null || !o.has(k) || o.get(k).isJsonNull() ? "" : o.get(k).getAsString();
    }

    /** A phone number as stored: digits only, without the leading trunk zero. */
    private static String phoneDigits(String v) {
        return v.replaceAll("[^0-9]", "").replaceFirst("^0+", "");
    }

    private static double num(String v) {
        try {
            return Double.parseDouble(v.trim().replaceAll("[^0-9.\\-].*$", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Object idValue(String v) {
        return v.trim().matches("[0-9]+") ? (Object) Long.parseLong(v.trim()) : v.trim();
    }

    private static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private static JsonObject msg(String message) {
        return obj("message", message);
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2)
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement e ? e : GSON.toJsonTree(kv[i + 1]));
        return o;
    }
}
