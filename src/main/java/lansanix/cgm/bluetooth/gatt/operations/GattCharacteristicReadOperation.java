/*
 * Wraps a characteristic read for GattManager's queue. execute returns true only when the
 * characteristic exists and the read was accepted, so the manager waits for onCharacteristicRead,
 * then hands the value to onRead.
 */
package lansanix.cgm.bluetooth.gatt.operations;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import lansanix.cgm.bluetooth.gatt.GattCharacteristicReadCallback;

import java.util.UUID;

/**
 * Reads a characteristic. It completes on onCharacteristicRead, whose value goes to the callback
 * when the read succeeded.
 */
public class GattCharacteristicReadOperation extends GattOperation {

    private final UUID mService;
    private final UUID mCharacteristic;
    private final GattCharacteristicReadCallback mCallback;

    public GattCharacteristicReadOperation(BluetoothDevice device, UUID service, UUID characteristic,
                                           GattCharacteristicReadCallback callback) {
        super(device);
        mService = service;
        mCharacteristic = characteristic;
        mCallback = callback;
    }

    @Override
    public boolean execute(BluetoothGatt gatt) {
        BluetoothGattCharacteristic characteristic = getCharacteristic(gatt, mService, mCharacteristic);
        // A missing service or characteristic returns false without sending anything; the manager
        // then logs it and moves on, and the callback is never called.
        return characteristic != null && gatt.readCharacteristic(characteristic);
    }

    /**
     * GattManager calls this on the main thread, only after a successful read.
     */
    public void onRead(byte[] value) {
        mCallback.call(value);
    }
}
