/*
 * Wraps a characteristic write for GattManager's queue: the bytes are put on the characteristic
 * and sent.
 */
package lansanix.cgm.bluetooth.gatt.operations;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import java.util.UUID;

/**
 * Writes the given bytes to a characteristic. It completes on onCharacteristicWrite.
 */
public class GattCharacteristicWriteOperation extends GattOperation {

    private final UUID mService;
    private final UUID mCharacteristic;
    private final byte[] mValue;

    public GattCharacteristicWriteOperation(BluetoothDevice device, UUID service, UUID characteristic, byte[] value) {
        super(device);
        mService = service;
        mCharacteristic = characteristic;
        mValue = value;
    }

    @Override
    public boolean execute(BluetoothGatt gatt) {
        BluetoothGattCharacteristic characteristic = getCharacteristic(gatt, mService, mCharacteristic);
        // False makes the manager log the operation as not sent and start the next one, with no
        // write callback awaited.
        if (characteristic == null) {
            return false;
        }
        // writeCharacteristic sends the characteristic's current value, so the bytes must be set
        // on it first.
        characteristic.setValue(mValue);
        return gatt.writeCharacteristic(characteristic);
    }
}
