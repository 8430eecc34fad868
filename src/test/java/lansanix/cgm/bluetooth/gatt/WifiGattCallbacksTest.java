/*
 * Calls WifiScanGattCallback and WifiConnectionGattCallback directly, with a null BluetoothGatt
 * and characteristics built by hand, and records what they pass to their listener through a proxy
 * from recorder. One test checks that failing statuses become typed errors. The other checks how a
 * ten-byte scan-info value is split into a network's fields.
 */
package lansanix.cgm.bluetooth.gatt;

import static lansanix.cgm.device.NightingaleGatt.CHARACTERISTIC_CONFIG;
import static lansanix.cgm.device.NightingaleGatt.WIFI_SCAN_INFO;
import static lansanix.cgm.device.NightingaleGatt.ngConfigDsn;
import static org.junit.Assert.assertEquals;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lansanix.cgm.AppTestSupport;

/**
 * What the setup's Wi-Fi scan and connect callbacks hand the setup screen from the device's
 * answers.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiGattCallbacksTest extends AppTestSupport {

    @Test
    public void aFailedDiscoveryOrNotificationSetupIsReportedAsAnError() {
        List<String> calls = new ArrayList<>();
        // 129 is not GATT_SUCCESS, so discovery counts as failed.
        new WifiScanGattCallback(recorder(DeviceSetupListener.class, calls)).onServicesDiscovered(null, 129);
        // The notification descriptor of a characteristic that was never read
        BluetoothGattCharacteristic dsn = new BluetoothGattCharacteristic(ngConfigDsn,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        BluetoothGattDescriptor config = new BluetoothGattDescriptor(CHARACTERISTIC_CONFIG,
                BluetoothGattDescriptor.PERMISSION_WRITE);
        // Attaching the descriptor gives it a parent characteristic, as one found on a device
        // would have.
        dsn.addDescriptor(config);
        new WifiConnectionGattCallback(recorder(DeviceConnectionListener.class, calls)).onDescriptorWrite(null, config, 133);

        // A failed discovery is reported as CONNECTION and a failed descriptor write as
        // DESCRIPTOR, each with its status code.
        assertEquals(Arrays.asList("error CONNECTION 129", "error DESCRIPTOR 133"), calls);
    }

    @Test
    public void aScanInfoGivesTheNetworksSixByteBssidRssiBarsSecurityAndChannel() throws Exception {
        BluetoothGattCharacteristic info = new BluetoothGattCharacteristic(WIFI_SCAN_INFO,
                BluetoothGattCharacteristic.PROPERTY_READ, 0);
        // Layout checked below: six bytes 0x11 to 0x66 form the BSSID, read most significant first
        // as 0x112233445566, then -60 is the RSSI kept signed, then 3 bars, security type 4 and
        // channel 6.
        info.setValue(new byte[]{0x11, 0x22, 0x33, 0x44, 0x55, 0x66, -60, 3, 4, 6});
        List<String> calls = new ArrayList<>();
        new WifiScanGattCallback(recorder(DeviceSetupListener.class, calls)).onCharacteristicRead(null, info,
                BluetoothGatt.GATT_SUCCESS);

        // The recorder stored the network as Gson JSON, so its field names are the keys read here.
        JSONObject network = new JSONObject(calls.get(0));
        assertEquals(0x112233445566L, network.getLong("bssid"));
        assertEquals(-60, network.getInt("rssi"));
        assertEquals(3, network.getInt("signal_strength"));
        assertEquals(4, network.getInt("security_type"));
        assertEquals(6, network.getInt("channel"));
    }

    /** A listener that records each error as "error TYPE code" and each network as its JSON. */
    @SuppressWarnings("unchecked")
    private static <T> T recorder(Class<T> type, final List<String> calls) {
        // The proxy implements only the given listener interface; error records its second and
        // third arguments, wifiNetworkUpdate its second, any other method is ignored, and each
        // call returns null.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, method, args) -> {
            if (method.getName().equals("error")) {
                calls.add("error " + args[1] + " " + args[2]);
            } else if (method.getName().equals("wifiNetworkUpdate")) {
                calls.add(new Gson().toJson(args[1]));
            }
            return null;
        });
    }
}
