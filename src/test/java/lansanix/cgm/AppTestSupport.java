package lansanix.cgm;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.aylanetworks.aaml.AylaNetworks;

import org.junit.Before;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;

import lansanix.cgm.domain.SessionManager;

/**
 * Base of the app's Robolectric tests. Robolectric gives each test a new Application and empty
 * preferences, but static fields live on in the JVM: each test starts here from an empty cloud, no
 * session and the app's own static state back at its initial values.
 */
public abstract class AppTestSupport {

    @Before
    public void resetApp() throws Exception {
        SessionManager.stopSession();
        AylaNetworks.resetCloud();
        reset("lansanix.cgm.domain.SessionManager", "instance", "sessionListeners", "errorListener");
        reset("lansanix.cgm.storage.LocalStorage", "hasAylaSettings", "configurableDevices");
        reset("lansanix.cgm.bluetooth.gatt.LeNightingaleFactory", "INSTANCE");
        reset("lansanix.cgm.device.AylaNightingaleDevice", "builders");
        reset("lansanix.cgm.activity.DeviceSetupActivity", "newLocation", "changeWIFI");
        reset("lansanix.cgm.fragment.home.RoomFragment", "fromSettings");
        reset("lansanix.cgm.fragment.devicesetup.DeviceSetupLocationFragment", "devicesRegistered");
    }

    /** Sets each named static field back to its type's initial value, or empties it. */
    private static void reset(String className, String... fieldNames) throws Exception {
        for (String name : fieldNames) {
            Field field = Class.forName(className).getDeclaredField(name);
            field.setAccessible(true);
            Object value = field.get(null);
            if (value instanceof Collection) {
                ((Collection<?>) value).clear();
            } else if (value instanceof Map) {
                ((Map<?, ?>) value).clear();
            } else if (field.getType() == boolean.class) {
                field.setBoolean(null, false);
            } else if (field.getType() == int.class) {
                field.setInt(null, 0);
            } else {
                field.set(null, null);
            }
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
