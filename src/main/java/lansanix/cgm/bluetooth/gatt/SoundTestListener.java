/*
 * Progress callbacks for a sound test over GATT, from connection and service discovery through
 * sound and volume changes to disconnect, with errors typed by DeviceConnectionListener.ErrorType.
 */
package lansanix.cgm.bluetooth.gatt;

import android.bluetooth.BluetoothGatt;

public interface SoundTestListener {
    void onConnected(BluetoothGatt gatt);
    void onServicesDiscovered(BluetoothGatt gatt);
	void onSoundPlayed(BluetoothGatt gatt);
    void onDisconnected(BluetoothGatt gatt);
    void onVolumeUpdated(BluetoothGatt gatt);
    void onError(BluetoothGatt gatt, DeviceConnectionListener.ErrorType error, int errorCode);
    void statusUpdate(BluetoothGatt gatt, String updateString);
}
