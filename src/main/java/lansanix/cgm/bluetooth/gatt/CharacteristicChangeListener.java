package lansanix.cgm.bluetooth.gatt;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * Called when a characteristic on the device identified by dsn changes value.
 */
public interface CharacteristicChangeListener {
    void onCharacteristicChanged(String dsn, BluetoothGattCharacteristic characteristic);
}
