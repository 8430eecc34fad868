package lansanix.cgm.domain;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import lansanix.cgm.device.AylaNightingaleDevice;
import lansanix.cgm.utils.StartPrefs;

import com.aylanetworks.aaml.AylaDevice;
import com.aylanetworks.aaml.AylaNetworks;
import com.aylanetworks.aaml.AylaUser;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs the cloud session. A session starts by signing in to the cloud; the session listeners are
 * then told on the main thread whether it worked, and a failure also reaches the error listener as
 * readable text. While signed in there is a DeviceManager for the user's devices (null otherwise,
 * which is what isLoggedIn reports). The instance also carries the BLE addresses of the devices
 * being onboarded from one setup screen to the next.
 */
public class SessionManager {
    private static final String TAG = "SessionManager";

    public interface SessionListener {
        void loginStateChanged(boolean loggedIn, AylaUser aylaUser);
    }

    public interface ErrorListener {
        void onLoginError(String message);
    }

    public interface DeviceCreator {
        AylaNightingaleDevice deviceForAylaDevice(AylaDevice device);
    }

    /**
     * The app's cloud configuration, set by Application.
     */
    public static class SessionParameters {
        public String appId;
        public String appSecret;
        public String registrationEmailTemplateId;
        public String resetPasswordEmailTemplateId;
        public String resetPasswordEmailSubject;
        public DeviceCreator deviceCreator;
    }

    private static SessionManager instance;
    private static SessionParameters parameters;
    private static final Set<SessionListener> sessionListeners = new HashSet<>();
    private static ErrorListener errorListener;
    private static DeviceManager deviceManager;

    private Set<String> onboardingDevices;

    public static SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    /**
     * @return the set last given to setOnboardingDevices (a HashSet), or null
     */
    public Set<String> getOnboardingDevices() {
        return onboardingDevices;
    }

    public void setOnboardingDevices(Set<String> devices) {
        onboardingDevices = devices;
    }

    public static void setParameters(SessionParameters sessionParameters) {
        parameters = sessionParameters;
    }

    public static SessionParameters sessionParameters() {
        return parameters;
    }

    public static void addSessionListener(SessionListener listener) {
        sessionListeners.add(listener);
    }

    public static void removeSessionListener(SessionListener listener) {
        sessionListeners.remove(listener);
    }

    public static void setErrorListener(ErrorListener listener) {
        errorListener = listener;
    }

    public static boolean isLoggedIn() {
        return deviceManager != null;
    }

    public static DeviceManager deviceManager() {
        return deviceManager;
    }

    public static void startSession(String username, String password) {
        AylaUser.login(new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (AylaNetworks.succeeded(msg)) {
                    sessionStarted();
                } else {
                    Logger.t(TAG).w("Sign-in failed: %s", msg.obj);
                    if (errorListener != null) {
                        errorListener.onLoginError(errorText(msg.obj));
                    }
                    notifyListeners(false, null);
                }
                return true;
            }
        }), username, password, parameters.appId, parameters.appSecret);
    }

    /**
     * Starts the session for a successful OAuth reply. The cloud made the provider's user current
     * when it replied, so AylaUser.getCurrent() is that user as soon as this returns.
     */
    public static void startOAuthSession(Message oauthReply) {
        sessionStarted();
    }

    /**
     * Ends the session: no DeviceManager, and the cloud's current user is empty again.
     */
    public static void stopSession() {
        if (deviceManager != null) {
            deviceManager.stop();
            deviceManager = null;
        }
        AylaUser.logout();
    }

    /**
     * Signs the user up in the cloud; it does not sign in. The handler gets the cloud's reply: on
     * success obj is the new user's JSON, on failure obj is readable text.
     */
    public static void registerNewUser(AylaUser user, final Handler handler) {
        Map<String, String> params = new HashMap<>();
        params.put("email", user.email);
        params.put("password", user.password);
        params.put("firstname", user.firstname);
        params.put("lastname", user.lastname);
        params.put("country", user.country);
        params.put("emailTemplateId", parameters.registrationEmailTemplateId);
        AylaUser.signUp(new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                Object obj = AylaNetworks.succeeded(msg) ? msg.obj : errorText(msg.obj);
                handler.sendMessage(handler.obtainMessage(msg.what, msg.arg1, msg.arg2, obj));
                return true;
            }
        }), params, parameters.appId, parameters.appSecret);
    }

    private static void sessionStarted() {
        // The cloud signs in only confirmed accounts: no confirmation is pending any more.
        StartPrefs.setAccountVerificationRequired(false);
        if (deviceManager == null) {
            deviceManager = new DeviceManager();
        }
        deviceManager.start();
        notifyListeners(true, AylaUser.getCurrent());
    }

    private static void notifyListeners(boolean loggedIn, AylaUser user) {
        for (SessionListener listener : new ArrayList<>(sessionListeners)) {
            listener.loginStateChanged(loggedIn, user);
        }
    }

    /**
     * The first text of a cloud error body {"errors":{"base":[...]}}, or the body itself.
     */
    private static String errorText(Object body) {
        try {
            return new JSONObject(String.valueOf(body)).getJSONObject("errors").getJSONArray("base").getString(0);
        } catch (JSONException e) {
            return String.valueOf(body);
        }
    }
}
