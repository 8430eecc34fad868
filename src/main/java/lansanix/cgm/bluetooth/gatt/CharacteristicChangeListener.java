package lansanix.cgm.bluetooth.gatt;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * Called when a characteristic on the device identified by deviceAddress changes value.
 */
public interface CharacteristicChangeListener {
    void onCharacteristicChanged(String deviceAddress, BluetoothGattCharacteristic characteristic);
}
