/*
 * Queues, on a GattManager, a bundle of four operations for the first device and then a
 * disconnect, against two devices installed in DeviceStandIn. Results are recorded in one list,
 * both from a read callback and from a DSN notification listener. The read callback queues a write
 * to the second device mid-run, so the order in which results arrive and the per-device writes and
 * connection counts show how the queue ran.
 */
package lansanix.cgm.bluetooth.gatt;

import static lansanix.cgm.device.NightingaleGatt.CHARACTERISTIC_CONFIG;
import static lansanix.cgm.device.NightingaleGatt.ngConfigCmd;
import static lansanix.cgm.device.NightingaleGatt.ngConfigDsn;
import static lansanix.cgm.device.NightingaleGatt.ngConfigService;
import static lansanix.cgm.device.NightingaleGatt.ngRoomNameUUID;
import static lansanix.cgm.device.NightingaleGatt.ngServiceUUID;
import static lansanix.cgm.device.NightingaleGatt.ngSoundSleepUUID;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import lansanix.cgm.AppTestSupport;
import lansanix.cgm.bluetooth.gatt.operations.GattCharacteristicReadOperation;
import lansanix.cgm.bluetooth.gatt.operations.GattCharacteristicWriteOperation;
import lansanix.cgm.bluetooth.gatt.operations.GattDisconnectOperation;
import lansanix.cgm.bluetooth.gatt.operations.GattSetNotificationOperation;
import lansanix.cgm.standin.DeviceStandIn;

/**
 * The queue every Bluetooth job rests on: operations run one at a time in queue order, across
 * devices, connecting on demand; read results and notifications reach the app on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class GattManagerTest extends AppTestSupport {

    private static final String FIRST = "AA:BB:CC:DD:EE:01";
    private static final String SECOND = "AA:BB:CC:DD:EE:02";

    @Test
    public void runsQueuedOperationsInOrderAndHandsResultsToTheMainThread() {
        // Each device has its address, name, DSN and token; no Wi-Fi networks are needed.
        DeviceStandIn.install(Arrays.asList(new DeviceStandIn.Device(FIRST, "Nightingale", "DSN1", "token-1"),
                new DeviceStandIn.Device(SECOND, "Nightingale", "DSN2", "token-2")),
                Collections.<DeviceStandIn.Wifi>emptyList());
        // The read below returns these two bytes.
        DeviceStandIn.set(FIRST, ngServiceUUID, ngSoundSleepUUID, new byte[]{1, 0x36});
        BluetoothDevice first = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(FIRST);
        final BluetoothDevice second = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(SECOND);
        final GattManager manager = new GattManager();
        final List<String> results = new ArrayList<>();
        // Records each DSN notification as the address, a space, and the value as text.
        manager.addCharacteristicChangeListener(ngConfigDsn,
                (address, c) -> results.add(address + " " + new String(c.getValue())));

        GattOperationBundle bundle = new GattOperationBundle();
        bundle.addOperation(new GattSetNotificationOperation(first, ngConfigService, ngConfigDsn, CHARACTERISTIC_CONFIG));
        bundle.addOperation(new GattCharacteristicWriteOperation(first, ngServiceUUID, ngRoomNameUUID, "Bed".getBytes()));
        // The callback records the value and whether it runs on the main looper, then queues a
        // write of the same bytes to the second device from inside the callback.
        bundle.addOperation(new GattCharacteristicReadOperation(first, ngServiceUUID, ngSoundSleepUUID, value -> {
            results.add("read " + Arrays.toString(value) + " on main " + (Looper.myLooper() == Looper.getMainLooper()));
            manager.queue(new GattCharacteristicWriteOperation(second, ngServiceUUID, ngSoundSleepUUID, value));
        }));
        bundle.addOperation(new GattCharacteristicWriteOperation(first, ngConfigService, ngConfigCmd, new byte[]{0x10}));
        manager.queue(bundle);
        manager.queue(new GattDisconnectOperation(first));
        // connections counts the connects made to an address; 0 shows queue() only enqueues.
        assertEquals("nothing runs inside queue()", 0, DeviceStandIn.connections(FIRST));
        idle();

        // The read comes before the notification, and 0x36 prints as 54 because Arrays.toString
        // shows signed decimal bytes.
        assertEquals(Arrays.asList("read [1, 54] on main true", "AA:BB:CC:DD:EE:01 DSN1"), results);
        assertArrayEquals("Bed".getBytes(), DeviceStandIn.written(FIRST, ngRoomNameUUID));
        // The second device received exactly the bytes read from the first.
        assertArrayEquals(new byte[]{1, 0x36}, DeviceStandIn.written(SECOND, ngSoundSleepUUID));

        // The disconnect closed the first connection: the next operation connects again
        manager.queue(new GattCharacteristicWriteOperation(first, ngServiceUUID, ngRoomNameUUID, "Den".getBytes()));
        idle();
        // Two connects: one for the bundle, and one for this write after the disconnect.
        assertEquals(2, DeviceStandIn.connections(FIRST));
        assertArrayEquals("Den".getBytes(), DeviceStandIn.written(FIRST, ngRoomNameUUID));
    }
}
