/*
 * Callbacks for Wi-Fi provisioning of a device over GATT, called by WifiConnectionGattCallback as
 * each write, notification and connection change completes. ErrorType names which kind of GATT
 * step failed, errorCode carries its raw status, and updateStatus carries progress text.
 */
package lansanix.cgm.bluetooth.gatt;

import android.bluetooth.BluetoothGatt;

public interface DeviceConnectionListener {
    enum ErrorType {
        DESCRIPTOR, CHARACTERISTIC, CONNECTION
    }

    void onConnection(BluetoothGatt gatt);
    void onSSIDSent(BluetoothGatt gatt);
    void onSSIDExtraSent(BluetoothGatt gatt);
    void onPasswordSent(BluetoothGatt gatt);
    void onPasswordExtraSent(BluetoothGatt gatt);
    void onWifiResponse(BluetoothGatt gatt, int code);
    void onDsn(BluetoothGatt gatt, String dsn);
    void onToken(BluetoothGatt gatt, String regToken);
    void error(BluetoothGatt gatt, ErrorType error, int errorCode);
    void onConfigurationsWritten(BluetoothGatt gatt);
    void rebootComplete(BluetoothGatt gatt);
    void onDisconnect(BluetoothGatt gatt);
    void updateStatus(BluetoothGatt gatt, String status);

}
