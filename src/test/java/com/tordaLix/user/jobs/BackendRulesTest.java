/*
 * Exercises the backend's account, token, promo-code and emergency-contact rules by sending real
 * calls through the app's Retrofit APIInterface to a backend started before each test and stopped
 * after it. Small helpers build form maps from key-value pairs, run each call synchronously and
 * log in the seeded account to get a bearer token. Each test then asserts the status codes and
 * messages that come back. The tests rest on the backend's seeded data, such as account id 1, its
 * email and phone, and the promo codes it knows.
 */
package com.tordaLix.user.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.tordaLix.user.AppHarness;
import com.tordaLix.user.Helpers.Retrofit.APIClient;
import com.tordaLix.user.Helpers.Retrofit.APIInterface;
import com.tordaLix.user.Helpers.Utils;
import com.tordaLix.user.Models.CheckPromoModel;
import com.tordaLix.user.Models.EmergencyViewModel;
import com.tordaLix.user.Models.LoginModel;
import com.tordaLix.user.Models.RefreshTokenModel;
import com.tordaLix.user.Models.RegisterModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.HashMap;

import backend.BackendServer;
import retrofit2.Call;
import retrofit2.Response;

/** The backend rules the jobs rest on, through the app's own APIInterface and models. */
@RunWith(RobolectricTestRunner.class)
public class BackendRulesTest {
    /**
     * Passed wherever the interface takes a content-type or accept header argument;
     * doGetRefreshToken takes it in both of its header slots.
     */
    private static final String JSON = Utils.POST_ACCEPT_CONTENT_TYPE;
    private BackendServer server;
    private APIInterface api;

    @Before
    public void setUp() {
        // The API client is created only after the backend is up, and tearDown stops this same
        // server, so each test runs against its own backend.
        server = AppHarness.startBackend();
        api = APIClient.getClient().create(APIInterface.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Runs the call on the calling thread. An IOException is rethrown as an AssertionError so the
     * test fails with its cause. A non-2xx status is not an exception: it returns a Response whose
     * body is null, and tests check code() for that.
     */
    private static <T> Response<T> run(Call<T> call) {
        try {
            return call.execute();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Reads arguments in pairs as key then value: map("id", "1", "token", "t") gives {id=1,
     * token=t}. An odd count throws ArrayIndexOutOfBoundsException at the last key, and a repeated
     * key keeps its last value.
     */
    private static HashMap<String, String> map(String... kv) {
        HashMap<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    private Response<LoginModel> login(String login, String password) {
        return run(api.doGetLoginDetails(map("email", login, "password", password, "device_token", "123")));
    }

    /**
     * Depends on the seeded login succeeding; if it fails, body() is null and this throws
     * NullPointerException.
     */
    private String bearer() {
        return "Bearer " + login("nimal@example.com", "Passw0rd!").body().getAccessToken();
    }

    @Test
    public void loginIsRefusedWith401ForAWrongPasswordOrUnknownAccount() {
        Response<LoginModel> wrong = login("nimal@example.com", "wrong");
        assertEquals(401, wrong.code());
        assertNull(wrong.body());
        assertEquals(401, login("nobody@example.com", "Passw0rd!").code());
        // The "email" field also accepts a phone number, and it resolves to the same account id 1.
        LoginModel byPhone = login("0771234567", "Passw0rd!").body();
        assertEquals("1", byPhone.getUserData().getId());
        assertEquals("LKR", byPhone.getUserData().getCurrency());
    }

    @Test
    public void expiredTokenGets401AndRefreshGivesAWorkingToken() {
        LoginModel login = login("nimal@example.com", "Passw0rd!").body();
        String token = login.getAccessToken();
        HashMap<String, String> profile = map("id", "1", "token", token);
        assertEquals("Profile listed successfully.",
                run(api.doGetprofileDetails("Bearer " + token, JSON, profile)).body().getMessage());

        // Once tokens are expired, the old token is refused for the profile call. A refresh that
        // pairs it with another id (2) is refused as well, so a token refreshes only for its own
        // user.
        server.expireTokens();
        assertEquals(401, run(api.doGetprofileDetails("Bearer " + token, JSON, profile)).code());
        assertEquals(401, run(api.doGetRefreshToken(JSON, JSON, map("id", "2", "token", token))).code());

        RefreshTokenModel fresh = run(api.doGetRefreshToken(JSON, JSON, map("id", "1", "token", token))).body();
        assertNotEquals(token, fresh.getAccessToken());
        // The refreshed token differs from the old one and is accepted by the same profile call
        // that just refused the old token.
        assertEquals(3600, fresh.getExpiresIn());
        assertEquals("Profile listed successfully.",
                run(api.doGetprofileDetails("Bearer " + fresh.getAccessToken(), JSON, profile)).body().getMessage());

        // After logout neither token is accepted nor refreshed.
        assertEquals("Successfully logged out",
                run(api.doGetLogoutDetails(map("id", "1", "token", fresh.getAccessToken()))).body().getMessage());
        assertEquals(401, run(api.doGetRefreshToken(JSON, JSON, map("id", "1", "token", fresh.getAccessToken()))).code());
    }

    @Test
    public void registerChecksTakenEmailAndPhoneThenRegisters() {
        // Covers all four outcomes: email taken, phone taken, both taken and neither. The third
        // case passes an uppercase email and the phone without its leading 0, and both still match
        // account 1.
        assertEquals("Email already exists.", check("nimal@example.com", "712345678"));
        assertEquals("Phone Number already exists.", check("new@example.com", "0771234567"));
        assertEquals("Email and Phone Number already exists.", check("NIMAL@example.com", "771234567"));
        assertEquals("Email or Phone Number not exists in our db.", check("new@example.com", "712345678"));

        RegisterModel reg = run(api.doGetRegisterDetails(map("first_name", "Kamala", "last_name", "Dias",
                "email", "new@example.com", "country_code", "+94", "phone_number", "712345678", "password", "Secret1!",
                "device_token", "123", "referral_code", ""))).body();
        assertEquals("Registered Successfully", reg.getMessage());
        // The new account gets id 2, after the seeded account 1. Its email then counts as taken,
        // and it logs in with the phone number written with the country code in front.
        assertEquals("2", reg.getRegisterData().getId());
        assertEquals("Email already exists.", check("new@example.com", "713333333"));
        assertEquals("KAMAL2", login("+94712345678", "Secret1!").body().getUserData().getInviteCode());
    }

    /**
     * Returns only the message text of the reply.
     */
    private String check(String email, String phone) {
        return run(api.doGetEmailMobileChecking(map("email", email, "phone_number", phone, "mode", "customer")))
                .body().getMessage();
    }

    @Test
    public void promoCodeStates() {
        String auth = bearer();
        CheckPromoModel valid = promo(auth, "save10");
        assertEquals("Valid Promocode", valid.getMessage());
        assertEquals("SAVE10", valid.getResult().getCouponCode());
        assertEquals("10", valid.getResult().getDiscount());
        assertEquals("Invalid Promocode.", promo(auth, "NOPE").getMessage());
        assertEquals("Expired Promocode.", promo(auth, "NEWYEAR20").getMessage());
        CheckPromoModel used = promo(auth, "FIRST50");
        assertEquals("Usage limit exceeded for this Promocode.", used.getMessage());
        assertNull(used.getResult());
    }

    /**
     * customer_id is fixed at 1, the account that bearer() logs in.
     */
    private CheckPromoModel promo(String auth, String code) {
        return run(api.doCheckPromoCode(auth, JSON, map("promocode", code, "customer_id", "1"))).body();
    }

    @Test
    public void emergencyContactsStopAtFive() {
        String auth = bearer();
        HashMap<String, String> customer = map("customer_id", "1");
        assertEquals("No records Found.", run(api.doGetViewEmergencyDetails(auth, customer)).body().getMessage());
        for (int i = 1; i <= 5; i++) {
            assertEquals("Inserted successfully", add(auth, "Contact " + i, "07700000" + i));
        }
        assertEquals("Limit Exceeded", add(auth, "Contact 6", "077000006"));

        EmergencyViewModel list = run(api.doGetViewEmergencyDetails(auth, customer)).body();
        assertEquals("customer emergency Contact listed successfully.", list.getMessage());
        assertEquals(5, list.getEmergencyViewDataModel().size());
        String first = list.getEmergencyViewDataModel().get(0).getId();
        assertEquals("Deleted successfully.",
                run(api.doGetDeleteEmergencyDetails(auth, JSON, map("contact_id", first))).body().getMessage());
        assertEquals("Inserted successfully", add(auth, "Contact 6", "077000006"));
    }

    private String add(String auth, String name, String phone) {
        return run(api.doAddemergencyContactCustomer(auth, map("customer_id", "1", "phone_number", phone,
                "status", "1", "contact_name", name))).body().getMessage();
    }
}
