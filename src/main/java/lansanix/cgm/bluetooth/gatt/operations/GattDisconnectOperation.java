package lansanix.cgm.bluetooth.gatt.operations;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

/**
 * Disconnects and closes the device's gatt. No callback follows; GattManager forgets the gatt,
 * so a later operation on the device connects again.
 */
public class GattDisconnectOperation extends GattOperation {

    public GattDisconnectOperation(BluetoothDevice device) {
        super(device);
    }

    @Override
    public boolean execute(BluetoothGatt gatt) {
        gatt.disconnect();
        gatt.close();
        return false;
    }
}
