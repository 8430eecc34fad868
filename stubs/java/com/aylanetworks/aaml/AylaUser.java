// Stand-in for com.aylanetworks.aaml.AylaUser of the cloud SDK, which is not served. Written from
// what this app's code calls; it is not the SDK's code.
package com.aylanetworks.aaml;

import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A cloud user. The static calls work on the accounts of the in-memory cloud (AylaNetworks) and
 * answer through the caller's Handler as described there. getCurrent() is the signed-in user, an
 * empty user before sign-in; getCachedUser() is the last user signed in.
 */
public class AylaUser {
    private static final int MIN_PASSWORD_LENGTH = 6;

    static AylaUser current = new AylaUser();
    static AylaUser cached;

    public String email;
    public String password;
    public String firstname;
    public String lastname;
    public String country;
    private String accessToken;
    private String refreshToken;
    /** Cloud side only: an account's datums by key. */
    transient Map<String, String> datums = new HashMap<>();

    public static AylaUser getCurrent() {
        return current;
    }

    public static AylaUser getCachedUser() {
        return cached;
    }

    public static void setCachedUser(AylaUser user) {
        cached = user;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    /**
     * Makes an account from params "email", "password", "firstname", "lastname" and "country", and
     * asks for the confirmation mail of params "emailTemplateId" (sentMails). Replies 201 with the
     * new user's JSON (without the password).
     */
    public static void signUp(Handler handler, Map<String, String> params, String appId, String appSecret) {
        String email = params.get("email");
        String password = params.get("password");
        if (TextUtils.isEmpty(email)) {
            AylaNetworks.fail(handler, 422, "Email can't be blank");
        } else if (AylaNetworks.accounts.containsKey(email)) {
            AylaNetworks.fail(handler, 422, "Email has already been taken");
        } else if (password == null || password.length() < MIN_PASSWORD_LENGTH) {
            AylaNetworks.fail(handler, 422, "Password is too short (minimum is 6 characters)");
        } else {
            AylaUser account = new AylaUser();
            account.email = email;
            account.password = password;
            account.firstname = params.get("firstname");
            account.lastname = params.get("lastname");
            account.country = params.get("country");
            AylaNetworks.accounts.put(email, account);
            AylaNetworks.mails.add(params.get("emailTemplateId") + " " + email);
            AylaNetworks.ok(handler, 201, AylaSystemUtils.gson.toJson(account.info()));
        }
    }

    /**
     * Signs in with an account's e-mail and password. On success the account's user becomes the
     * current and cached user and the reply carries its tokens.
     */
    public static void login(Handler handler, String email, String password, String appId, String appSecret) {
        AylaUser account = email == null ? null : AylaNetworks.accounts.get(email);
        if (account == null || account.password == null || !account.password.equals(password)) {
            AylaNetworks.fail(handler, 401, "Invalid email or password");
        } else {
            signIn(handler, account);
        }
    }

    /**
     * Signs in through a provider: shows a page of the stand-in in the web view and signs in the
     * provider's user, whose account is made on first use and has no password.
     */
    public static void loginThroughOAuth(Handler handler, String provider, WebView webView, String appId,
                                         String appSecret) {
        webView.loadDataWithBaseURL(null, "<html><body><p>Signed in with " + provider + "</p></body></html>",
                "text/html", "UTF-8", null);
        String email = provider + "@oauth.invalid";
        AylaUser account = AylaNetworks.accounts.get(email);
        if (account == null) {
            account = new AylaUser();
            account.email = email;
            AylaNetworks.accounts.put(email, account);
        }
        signIn(handler, account);
    }

    private static void signIn(Handler handler, AylaUser account) {
        AylaUser user = account.info();
        user.password = account.password;
        user.accessToken = UUID.randomUUID().toString();
        user.refreshToken = UUID.randomUUID().toString();
        current = user;
        cached = user;
        Map<String, String> tokens = new HashMap<>();
        tokens.put("access_token", user.accessToken);
        tokens.put("refresh_token", user.refreshToken);
        AylaNetworks.ok(handler, 200, AylaSystemUtils.gson.toJson(tokens));
    }

    /** Ends the session: the current user is empty again. */
    public static void logout() {
        current = new AylaUser();
    }

    /** Refreshes the current user's details from its account and replies with them. */
    public static void getInfo(Handler handler) {
        AylaUser account = current.account();
        if (account == null) {
            AylaNetworks.fail(handler, 401, AylaNetworks.NOT_SIGNED_IN);
        } else {
            current.firstname = account.firstname;
            current.lastname = account.lastname;
            current.country = account.country;
            AylaNetworks.ok(handler, 200, AylaSystemUtils.gson.toJson(account.info()));
        }
    }

    /** Sets the "firstname", "lastname" and "country" given in params on the current user's account. */
    public static void updateInfo(Handler handler, Map<String, String> params, String appId, String appSecret) {
        AylaUser account = current.account();
        if (account == null) {
            AylaNetworks.fail(handler, 401, AylaNetworks.NOT_SIGNED_IN);
            return;
        }
        if (params.containsKey("firstname")) {
            account.firstname = current.firstname = params.get("firstname");
        }
        if (params.containsKey("lastname")) {
            account.lastname = current.lastname = params.get("lastname");
        }
        if (params.containsKey("country")) {
            account.country = current.country = params.get("country");
        }
        AylaNetworks.ok(handler, 200, AylaSystemUtils.gson.toJson(account.info()));
    }

    public static void changePassword(String currentPassword, String newPassword) {
        changePassword(null, currentPassword, newPassword);
    }

    public static void changePassword(Handler handler, String currentPassword, String newPassword) {
        AylaUser account = current.account();
        if (account == null) {
            AylaNetworks.fail(handler, 401, AylaNetworks.NOT_SIGNED_IN);
        } else if (account.password == null || !account.password.equals(currentPassword)) {
            AylaNetworks.fail(handler, 422, "Current password is invalid");
        } else if (newPassword == null || newPassword.length() < MIN_PASSWORD_LENGTH) {
            AylaNetworks.fail(handler, 422, "Password is too short (minimum is 6 characters)");
        } else {
            account.password = newPassword;
            current.password = newPassword;
            AylaNetworks.ok(handler, 200, null);
        }
    }

    /** Asks for the mail of params "emailTemplateId" to an e-mail that has an account (sentMails). */
    public static void resetPassword(Handler handler, String email, String appId, String appSecret,
                                     Map<String, String> params) {
        mailAccount(handler, email, params);
    }

    /** Asks for the mail of params "emailTemplateId" to an e-mail that has an account (sentMails). */
    public static void resendConfirmation(Handler handler, String email, String appId, String appSecret,
                                          Map<String, String> params) {
        mailAccount(handler, email, params);
    }

    private static void mailAccount(Handler handler, String email, Map<String, String> params) {
        if (email != null && AylaNetworks.accounts.containsKey(email)) {
            AylaNetworks.mails.add(params.get("emailTemplateId") + " " + email);
            AylaNetworks.ok(handler, 200, null);
        } else {
            AylaNetworks.fail(handler, 404, "Email not found");
        }
    }

    /** Replies with the datum's JSON, or fails with "Datum not found" when this user has no datum under key. */
    public void getDatumWithKey(Handler handler, String key) {
        AylaUser account = account();
        if (account == null) {
            AylaNetworks.fail(handler, 401, AylaNetworks.NOT_SIGNED_IN);
        } else if (!account.datums.containsKey(key)) {
            AylaNetworks.fail(handler, 404, "Datum not found");
        } else {
            AylaDatum datum = new AylaDatum();
            datum.key = key;
            datum.value = account.datums.get(key);
            AylaNetworks.ok(handler, 200, AylaSystemUtils.gson.toJson(datum));
        }
    }

    public void createDatum(Handler handler, AylaDatum datum) {
        AylaUser account = account();
        if (account == null) {
            AylaNetworks.fail(handler, 401, AylaNetworks.NOT_SIGNED_IN);
        } else if (account.datums.containsKey(datum.key)) {
            AylaNetworks.fail(handler, 422, "Key has already been taken");
        } else {
            account.datums.put(datum.key, datum.value);
            AylaNetworks.ok(handler, 201, AylaSystemUtils.gson.toJson(datum));
        }
    }

    public void updateDatum(Handler handler, AylaDatum datum) {
        AylaUser account = account();
        if (account == null) {
            AylaNetworks.fail(handler, 401, AylaNetworks.NOT_SIGNED_IN);
        } else if (!account.datums.containsKey(datum.key)) {
            AylaNetworks.fail(handler, 404, "Datum not found");
        } else {
            account.datums.put(datum.key, datum.value);
            AylaNetworks.ok(handler, 200, AylaSystemUtils.gson.toJson(datum));
        }
    }

    /** The account of this user if it is signed in, otherwise null. */
    AylaUser account() {
        return accessToken == null ? null : AylaNetworks.accounts.get(email);
    }

    /** A copy with the details a reply may show: e-mail, names and country. */
    private AylaUser info() {
        AylaUser info = new AylaUser();
        info.email = email;
        info.firstname = firstname;
        info.lastname = lastname;
        info.country = country;
        return info;
    }
}
