/*
 * Each test sets up only what it needs: devices installed in DeviceStandIn by address, or a
 * signed-in cloud account with AylaDevice objects. It then checks one rule of the device classes.
 * These are the pairing of LeDeviceSync, the equality and characteristic routing of
 * MockLeNightingaleDevice, the DSN read with Bluetooth off, repeated Wi-Fi connects, and copying
 * settings to a cloud device that is registered late. install, signIn and cloudDevice build that
 * state.
 */
package lansanix.cgm.device;

import static lansanix.cgm.device.NightingaleGatt.ngRoomNameUUID;
import static lansanix.cgm.device.NightingaleGatt.ngServiceUUID;
import static lansanix.cgm.device.NightingaleGatt.ngVolumePageUUID;
import static lansanix.cgm.device.NightingaleGatt.ngVolumeRelaxUUID;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;

import com.aylanetworks.aaml.AylaDatapoint;
import com.aylanetworks.aaml.AylaDevice;
import com.aylanetworks.aaml.AylaUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import lansanix.cgm.AppTestSupport;
import lansanix.cgm.domain.SessionManager;
import lansanix.cgm.model.nightingale.Network;
import lansanix.cgm.standin.DeviceStandIn;

/**
 * The device classes' own rules, called as the setup and the settings pages call them, against
 * the device and cloud stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class NightingaleDevicesTest extends AppTestSupport {

    private static final String A = "AA:BB:CC:DD:EE:01";
    private static final String B = "AA:BB:CC:DD:EE:02";
    private static final String C = "AA:BB:CC:DD:EE:03";
    private static final String D = "AA:BB:CC:DD:EE:04";

    @Test
    public void eachSyncCopiesBetweenItsOwnPair() {
        install(A, B, C, D);
        DeviceStandIn.set(A, ngServiceUUID, ngRoomNameUUID, "Bedroom".getBytes());
        DeviceStandIn.set(C, ngServiceUUID, ngRoomNameUUID, "Den".getBytes());
        LeDeviceSync first = new LeDeviceSync(A, B);
        // This second sync is never run, so D must stay unwritten; running the first must touch
        // only B.
        new LeDeviceSync(C, D);
        first.syncDevices();
        idle();

        assertArrayEquals("Bedroom".getBytes(), DeviceStandIn.written(B, ngRoomNameUUID));
        // written returns null for a characteristic that was never written.
        assertNull(DeviceStandIn.written(D, ngRoomNameUUID));
    }

    @Test
    public void theMockDeviceTalksToItsAddressAndWritesThePageVolumeToItsOwnCharacteristic() {
        install(A);
        // Two objects for one address are equal with equal hashes, so the set keeps one.
        assertEquals(1, new HashSet<>(Arrays.asList(new MockLeNightingaleDevice(A), new MockLeNightingaleDevice(A))).size());
        MockLeNightingaleDevice device = new MockLeNightingaleDevice(A);
        // Different values, 7 and 3, show each volume reaches its own characteristic.
        device.setRelaxVolume(7);
        device.setPageVolume(3);
        idle();

        assertArrayEquals(new byte[]{3}, DeviceStandIn.written(A, ngVolumePageUUID));
        assertArrayEquals(new byte[]{7}, DeviceStandIn.written(A, ngVolumeRelaxUUID));
    }

    @Test
    public void theDsnRequestWithBluetoothOffGetsNoDsn() {
        install(A);
        // With the adapter off, the DSN read cannot run, and the dsn field stays null.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        LeDeviceApModeConfig config = new LeDeviceApModeConfig(A);
        config.getDSN();
        idle();

        assertNull(config.dsn);
    }

    @Test
    public void aSecondWifiConnectReportsItsResultOnce() {
        // The network's SSID, security type 4 and key match the Network built below.
        DeviceStandIn.install(Collections.singletonList(new DeviceStandIn.Device(A, "Nightingale", "DSN1", "token-1")),
                Collections.singletonList(new DeviceStandIn.Wifi("Home", 4, 4, "home-key")));
        LeNightingaleDevice device = new LeNightingaleDevice(A);
        Network home = new Network();
        home.setSsid("Home");
        home.setKey("home-key");
        home.setSecurityType(4);
        final int[] successes = new int[1];
        LeNightingaleDevice.WifiConnectionCallback callback = new LeNightingaleDevice.WifiConnectionCallback() {
            @Override
            public void onSuccess() {
                successes[0]++;
            }

            @Override
            public void onError() {
            }
        };

        device.connectToWifi(home, callback);
        idle();
        // The count rises by exactly one per connectToWifi call, so a second connect does not also
        // fire the first's callback again.
        assertEquals(1, successes[0]);
        device.connectToWifi(home, callback);
        idle();
        assertEquals(2, successes[0]);
    }

    @Test
    public void aCopyThatWaitsForItsDeviceIsSentOnceItIsListedAndNotAgain() throws Exception {
        // A registered and signed-in user, so cloud devices can be created and read.
        signIn();
        AylaNightingaleDevice source = AylaNightingaleDevice.instance(cloudDevice("DSN1", true));
        // 215 is the value the copy is expected to carry.
        source.setSleepSound(215);
        idle();
        // Two copies fail while the new device is not registered yet
        AylaDevice added = cloudDevice("DSN2", false);
        AylaNightingaleDevice copy = AylaNightingaleDevice.instance(added);
        // Both calls are made while the target is unregistered, before its registration below.
        copy.updateMePlease(source);
        idle();
        copy.updateMePlease(source);
        idle();
        added.registerNewDevice(null);
        // Advances the main looper's clock six seconds so work posted with a delay within that
        // time runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // The target ends with the copied value once it is registered.
        assertEquals("215", cloudCmd("DSN2").getString("sleepSound"));

        // A later change stays when the device list changes again
        AylaDatapoint changed = new AylaDatapoint();
        changed.value = "{\"sleepSound\":\"310\"}";
        // A change written straight to DSN2's cmd datapoint after the copy.
        added.createDatapoint(null, "cmd", changed);
        // Registering another device changes the device list again.
        cloudDevice("DSN3", true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // 310 remains, so the pending copy was not sent a second time when the list changed.
        assertEquals("310", cloudCmd("DSN2").getString("sleepSound"));
    }

    private static void install(String... addresses) {
        DeviceStandIn.Device[] devices = new DeviceStandIn.Device[addresses.length];
        for (int i = 0; i < addresses.length; i++) {
            // DSNs and tokens follow the index, for example "DSN0" and "token-0" for the first
            // address.
            devices[i] = new DeviceStandIn.Device(addresses[i], "Nightingale", "DSN" + i, "token-" + i);
        }
        DeviceStandIn.install(Arrays.asList(devices), Collections.<DeviceStandIn.Wifi>emptyList());
    }

    private static void signIn() {
        AylaUser user = new AylaUser();
        user.email = "ann@example.com";
        user.password = "secret1";
        // Registration and sign-in each run to completion through idle() before the next step.
        SessionManager.registerNewUser(user, new Handler(Looper.getMainLooper()));
        idle();
        SessionManager.startSession(user.email, user.password);
        idle();
    }

    private static AylaDevice cloudDevice(String dsn, boolean registered) {
        AylaDevice device = new AylaDevice();
        device.dsn = dsn;
        device.registrationToken = "token";
        if (registered) {
            // Only a registered device is known to the cloud; an unregistered one is returned so a
            // test can register it later.
            device.registerNewDevice(null);
        }
        idle();
        return device;
    }
}
