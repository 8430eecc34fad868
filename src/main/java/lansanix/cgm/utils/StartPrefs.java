/*
 * Keeps one flag, whether account verification is required, in its own private preferences file.
 */
package lansanix.cgm.utils;

import android.content.Context;
import android.content.SharedPreferences;

import lansanix.cgm.Application;

public class StartPrefs {
    private static final String START_PREFS = "start_prefs";
    private static final String IS_VERIFICATION_REQUIRED = "is_verification_required";

    public static boolean isAccountVerificationRequired() {
        // Reads false when the flag has never been set.
        return getPrefs().getBoolean(IS_VERIFICATION_REQUIRED, false);
    }

    private static SharedPreferences getPrefs() {
        return Application.getContext().getSharedPreferences(START_PREFS, Context.MODE_PRIVATE);
    }

    public static void setAccountVerificationRequired(boolean required) {
        // apply updates memory at once and writes to disk in the background.
        getPrefs().edit().putBoolean(IS_VERIFICATION_REQUIRED, required).apply();
    }
}
