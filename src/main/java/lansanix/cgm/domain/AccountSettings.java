package lansanix.cgm.domain;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.aylanetworks.aaml.AylaNetworks;
import com.aylanetworks.aaml.AylaUser;

/**
 * The signed-in user's account settings as the cloud holds them.
 */
public class AccountSettings {

    public interface AccountSettingsCallback {
        /**
         * @param settings the settings, or null when the cloud refused
         * @param msg      the cloud's reply
         */
        void settingsUpdated(AccountSettings settings, Message msg);
    }

    /**
     * Refreshes the signed-in user (AylaUser.getCurrent(), which callers pass as user) from the
     * cloud, then calls back on the main thread.
     */
    public static void fetchAccountSettings(AylaUser user, final AccountSettingsCallback callback) {
        AylaUser.getInfo(new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                callback.settingsUpdated(AylaNetworks.succeeded(msg) ? new AccountSettings() : null, msg);
                return true;
            }
        }));
    }
}
