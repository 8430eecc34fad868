// Stand-in for com.aylanetworks.aaml.AylaNetworks of the cloud SDK, which is not served. Written
// from what this app's code calls; it is not the SDK's code.
package com.aylanetworks.aaml;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The in-memory cloud behind the stand-in SDK. Nothing goes over a network: accounts (each with
 * its datums) and registered devices (each with its property values) live in the static maps
 * below for the life of the process.
 *
 * Every call answers later, never inside the call, with one Message sent to the caller's Handler,
 * so it arrives on that Handler's looper:
 * - what: 0 on success, 1 on failure (see succeeded);
 * - arg1: an HTTP-like status: 200, 201 on success; 401 not signed in or wrong credentials,
 *   404 not found, 422 refused;
 * - obj: a JSON String, the record asked for on success (null when there is none), and
 *   {"errors":{"base":["readable text"]}} on failure, except a datum that does not exist, which
 *   fails with obj null.
 *
 * Tests: resetCloud() empties the cloud and signs the current user out. Static state outlives a
 * test in one JVM, so each test that uses the cloud calls it first.
 */
public class AylaNetworks {
    static final int SUCCEEDED = 0;
    static final int FAILED = 1;
    static final String NOT_SIGNED_IN = "You need to sign in first";

    /** Accounts by e-mail. */
    static final Map<String, AylaUser> accounts = new HashMap<>();
    /** Registered devices by DSN, in registration order. */
    static final Map<String, AylaDevice> devices = new LinkedHashMap<>();
    /** The mails asked for, as "<template id> <e-mail>", in order; none is sent. */
    static final List<String> mails = new ArrayList<>();

    public static boolean succeeded(Message msg) {
        return msg.what == SUCCEEDED;
    }

    /** The mails the cloud was asked to send, for tests to read. */
    public static List<String> sentMails() {
        return mails;
    }

    public static void resetCloud() {
        accounts.clear();
        devices.clear();
        mails.clear();
        AylaUser.current = new AylaUser();
        AylaUser.cached = null;
    }

    static void ok(Handler handler, int status, Object obj) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(SUCCEEDED, status, 0, obj));
        }
    }

    static void fail(Handler handler, int status, String error) {
        if (handler != null) {
            String body = error == null ? null : AylaSystemUtils.gson.toJson(Collections.singletonMap(
                    "errors", Collections.singletonMap("base", Collections.singletonList(error))));
            handler.sendMessage(handler.obtainMessage(FAILED, status, 0, body));
        }
    }
}
