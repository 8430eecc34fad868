package lansanix.cgm.bluetooth.gatt.operations;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import java.util.UUID;

/**
 * Subscribes to a characteristic: enables delivery locally, then writes ENABLE_NOTIFICATION_VALUE
 * to its config descriptor so the device starts sending. It completes on onDescriptorWrite.
 * Notifications then reach the listeners registered on the GattManager for that characteristic.
 */
public class GattSetNotificationOperation extends GattOperation {

    private final UUID mService;
    private final UUID mCharacteristic;
    private final UUID mDescriptor;

    public GattSetNotificationOperation(BluetoothDevice device, UUID service, UUID characteristic, UUID descriptor) {
        super(device);
        mService = service;
        mCharacteristic = characteristic;
        mDescriptor = descriptor;
    }

    @Override
    public boolean execute(BluetoothGatt gatt) {
        BluetoothGattCharacteristic characteristic = getCharacteristic(gatt, mService, mCharacteristic);
        if (characteristic == null) {
            return false;
        }
        gatt.setCharacteristicNotification(characteristic, true);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(mDescriptor);
        if (descriptor == null) {
            return false;
        }
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        return gatt.writeDescriptor(descriptor);
    }
}
