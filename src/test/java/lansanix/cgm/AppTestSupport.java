package lansanix.cgm;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.aylanetworks.aaml.AylaDevice;
import com.aylanetworks.aaml.AylaNetworks;
import com.aylanetworks.aaml.AylaUser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;

import lansanix.cgm.domain.SessionManager;
import lansanix.cgm.standin.DeviceStandIn;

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

    /** Opens the timer's time dialog, turns one wheel by rows as a finger does, and taps OK. */
    protected static void setTime(View timer, int wheelId, int rows) {
        timer.performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View wheel = dialog.findViewById(wheelId);
        float x = wheel.getWidth() / 2f;
        float from = wheel.getHeight() / 2f;
        float to = from - rows * wheel.getHeight() / 5f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, to, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, to, 0));
        dialog.findViewById(R.id.ok).performClick();
        idle();
    }

    /** Each of the addresses got these bytes last on the characteristic, in the device stand-in. */
    protected static void assertWritten(UUID characteristic, int[] bytes, String... addresses) {
        byte[] expected = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            expected[i] = (byte) bytes[i];
        }
        for (String address : addresses) {
            assertArrayEquals(address, expected, DeviceStandIn.written(address, characteristic));
        }
    }

    /** The signed-in user's datum "cb_conf" in the cloud stand-in, as the cloud replies it. */
    protected static String cloudDatum() {
        final String[] reply = new String[1];
        AylaUser.getCurrent().getDatumWithKey(new Handler(Looper.getMainLooper(), msg -> {
            reply[0] = (String) msg.obj;
            return true;
        }), "cb_conf");
        idle();
        return reply[0];
    }

    /** The device's cmd property in the cloud stand-in: the settings the app last sent it. */
    protected static JSONObject cloudCmd(String dsn) throws Exception {
        AylaDevice device = new AylaDevice();
        device.dsn = dsn;
        final String[] reply = new String[1];
        device.fetchProperties(new Handler(Looper.getMainLooper(), msg -> {
            reply[0] = (String) msg.obj;
            return true;
        }), Collections.singletonList("cmd"));
        idle();
        return new JSONObject(new JSONArray(reply[0]).getJSONObject(0).getString("value"));
    }
}
