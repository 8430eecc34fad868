package lansanix.cgm;

import android.content.Context;

import lansanix.cgm.device.AylaNightingaleDevice;
import lansanix.cgm.domain.SessionManager;
import lansanix.cgm.utils.FileLogAdapter;

import com.aylanetworks.aaml.AylaDevice;
import com.orhanobut.logger.Logger;

/**
 * The app's Application. It keeps the context for code that has none, sends the logs to the log
 * file as well, and sets the parameters of the cloud session.
 */
public class Application extends android.app.Application {
    private static final String TAG = "cgm";

    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;

        Logger.init(TAG).logAdapter(new FileLogAdapter());

        SessionManager.SessionParameters parameters = new SessionManager.SessionParameters();
        parameters.appId = "cgm-app-id";
        parameters.appSecret = "cgm-app-secret";
        parameters.registrationEmailTemplateId = "cgm-registration";
        parameters.resetPasswordEmailTemplateId = "cgm-reset-password";
        parameters.resetPasswordEmailSubject = "Reset your password";
        parameters.deviceCreator = new SessionManager.DeviceCreator() {
            @Override
            public AylaNightingaleDevice deviceForAylaDevice(AylaDevice device) {
                return AylaNightingaleDevice.instance(device);
            }
        };
        SessionManager.setParameters(parameters);
    }
}
