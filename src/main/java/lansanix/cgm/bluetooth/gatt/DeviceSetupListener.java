/*
 * Callbacks for a device setup session over GATT: connection and disconnect, a count of Wi-Fi
 * networks found and updates for single networks, configurations written, progress text, and
 * errors tagged by the failing kind of step.
 */
package lansanix.cgm.bluetooth.gatt;

import android.bluetooth.BluetoothGatt;

import lansanix.cgm.model.nightingale.Network;

public interface DeviceSetupListener {
    enum ErrorType {
        DESCRIPTOR, CHARACTERISTIC, CONNECTION
    }

    void onDisconnect(BluetoothGatt gatt);
    void networkListReady(BluetoothGatt gatt, int networkCount);
    void wifiNetworkUpdate(BluetoothGatt gatt, Network network);
    void error(BluetoothGatt gatt, ErrorType error, int errorCode);
    void onConnection(BluetoothGatt gatt);
    void updateStatus(BluetoothGatt gatt, String status);
	void onConfigurationsWritten(BluetoothGatt gatt);
}
