package lansanix.cgm.bluetooth.gatt.operations;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import lansanix.cgm.bluetooth.gatt.GattOperationBundle;

import java.util.UUID;

/**
 * One GATT request on one device, run by GattManager once that device is connected and its
 * services are discovered. The device may be null (Bluetooth off or a bad address); the manager
 * then skips the operation.
 */
public abstract class GattOperation {

    private final BluetoothDevice mDevice;
    private GattOperationBundle mBundle;

    public GattOperation(BluetoothDevice device) {
        mDevice = device;
    }

    public BluetoothDevice getDevice() {
        return mDevice;
    }

    public GattOperationBundle getBundle() {
        return mBundle;
    }

    public void setBundle(GattOperationBundle bundle) {
        mBundle = bundle;
    }

    /**
     * Sends the request. Returns true when a completion callback (read, write or descriptor
     * write) will follow, false when the operation is already over or could not be sent.
     */
    public abstract boolean execute(BluetoothGatt gatt);

    /**
     * Null when the device lacks the service or the characteristic.
     */
    protected BluetoothGattCharacteristic getCharacteristic(BluetoothGatt gatt, UUID service, UUID characteristic) {
        BluetoothGattService gattService = gatt.getService(service);
        return gattService == null ? null : gattService.getCharacteristic(characteristic);
    }
}
