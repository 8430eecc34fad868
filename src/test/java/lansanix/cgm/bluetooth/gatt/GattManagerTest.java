package lansanix.cgm.bluetooth.gatt;

import static lansanix.cgm.device.NightingaleGatt.CHARACTERISTIC_CONFIG;
import static lansanix.cgm.device.NightingaleGatt.ngConfigDsn;
import static lansanix.cgm.device.NightingaleGatt.ngConfigService;
import static lansanix.cgm.device.NightingaleGatt.ngRoomNameUUID;
import static lansanix.cgm.device.NightingaleGatt.ngServiceUUID;
import static lansanix.cgm.device.NightingaleGatt.ngSoundSleepUUID;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import lansanix.cgm.bluetooth.gatt.operations.GattCharacteristicReadOperation;
import lansanix.cgm.bluetooth.gatt.operations.GattCharacteristicWriteOperation;
import lansanix.cgm.bluetooth.gatt.operations.GattDisconnectOperation;
import lansanix.cgm.bluetooth.gatt.operations.GattSetNotificationOperation;

/**
 * The queue every Bluetooth job rests on: operations run one at a time in queue order, across
 * devices, connecting on demand; read results and notifications reach the app on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class GattManagerTest {

    private final Map<String, BluetoothGatt> gatts = new HashMap<>();

    private BluetoothGattCharacteristic characteristic(BluetoothGattService service, UUID uuid, byte[] value) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_READ, 0);
        c.addDescriptor(new BluetoothGattDescriptor(CHARACTERISTIC_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        c.setValue(value);
        service.addCharacteristic(c);
        return c;
    }

    private BluetoothDevice device(final String address) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            BluetoothGattService service = new BluetoothGattService(ngServiceUUID, 0);
            characteristic(service, ngRoomNameUUID, null);
            characteristic(service, ngSoundSleepUUID, new byte[]{1, 0x36});
            BluetoothGattService config = new BluetoothGattService(ngConfigService, 0);
            characteristic(config, ngConfigDsn, null);
            shadowOf(gatt).addDiscoverableService(service);
            shadowOf(gatt).addDiscoverableService(config);
            gatts.put(address, gatt);
            new Handler(Looper.getMainLooper()).post(() -> shadowOf(gatt).notifyConnection(address));
        });
        return device;
    }

    @Test
    public void runsQueuedOperationsInOrderAndHandsResultsToTheMainThread() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BluetoothDevice first = device("AA:BB:CC:DD:EE:01");
        final BluetoothDevice second = device("AA:BB:CC:DD:EE:02");
        final GattManager manager = new GattManager();
        final List<String> results = new ArrayList<>();
        manager.addCharacteristicChangeListener(ngConfigDsn,
                (address, c) -> results.add(address + " " + new String(c.getValue())));

        GattOperationBundle bundle = new GattOperationBundle();
        bundle.addOperation(new GattSetNotificationOperation(first, ngConfigService, ngConfigDsn, CHARACTERISTIC_CONFIG));
        bundle.addOperation(new GattCharacteristicWriteOperation(first, ngServiceUUID, ngRoomNameUUID, "Bed".getBytes()));
        bundle.addOperation(new GattCharacteristicReadOperation(first, ngServiceUUID, ngSoundSleepUUID, value -> {
            results.add("read " + Arrays.toString(value) + " on main " + (Looper.myLooper() == Looper.getMainLooper()));
            manager.queue(new GattCharacteristicWriteOperation(second, ngServiceUUID, ngSoundSleepUUID, value));
        }));
        manager.queue(bundle);
        manager.queue(new GattDisconnectOperation(first));
        assertTrue("nothing runs inside queue()", gatts.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("read [1, 54] on main true"), results);
        assertArrayEquals("Bed".getBytes(), gatts.get("AA:BB:CC:DD:EE:01")
                .getService(ngServiceUUID).getCharacteristic(ngRoomNameUUID).getValue());
        assertTrue(shadowOf(gatts.get("AA:BB:CC:DD:EE:01")).isClosed());
        assertArrayEquals(new byte[]{1, 0x36}, shadowOf(gatts.get("AA:BB:CC:DD:EE:02")).getLatestWrittenBytes());

        BluetoothGatt gatt = gatts.get("AA:BB:CC:DD:EE:02");
        BluetoothGattCharacteristic dsn = gatt.getService(ngConfigService).getCharacteristic(ngConfigDsn);
        dsn.setValue("DSN1".getBytes());
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, dsn);
        dsn.setValue("DSN2".getBytes());
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, dsn);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("AA:BB:CC:DD:EE:02 DSN1", "AA:BB:CC:DD:EE:02 DSN2"), results.subList(1, 3));
    }
}
