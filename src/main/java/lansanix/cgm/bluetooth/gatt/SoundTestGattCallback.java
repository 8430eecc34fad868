package lansanix.cgm.bluetooth.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;

import lansanix.cgm.device.NightingaleGatt;

/**
 * Drives one sound test connection: it connects, discovers services, and reports each completed
 * volume or sound write to the listener, which issues the writes and the disconnect itself.
 * Callbacks reach the listener on the thread the GATT callback arrives on.
 */
public class SoundTestGattCallback extends BluetoothGattCallback {

    private SoundTestListener mListener;

    public SoundTestGattCallback(SoundTestListener listener) {
        mListener = listener;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        super.onConnectionStateChange(gatt, status, newState);
        if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
            mListener.statusUpdate(gatt, "Discovering Services");
            mListener.onConnected(gatt);
            gatt.discoverServices();
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            // A dropped link or a failed connect ends here too, so the listener moves on or
            // retries. Each test connects with a new gatt, so this one is closed.
            mListener.statusUpdate(gatt, "Disconnected, status " + status);
            mListener.onDisconnected(gatt);
            gatt.close();
        } else {
            mListener.onError(gatt, DeviceConnectionListener.ErrorType.CONNECTION, status);
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);
        if (status == BluetoothGatt.GATT_SUCCESS) {
            mListener.statusUpdate(gatt, "Services Discovered");
            mListener.onServicesDiscovered(gatt);
        } else {
            mListener.onError(gatt, DeviceConnectionListener.ErrorType.CONNECTION, status);
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);
        if (status != BluetoothGatt.GATT_SUCCESS) {
            mListener.onError(gatt, DeviceConnectionListener.ErrorType.CHARACTERISTIC, status);
        } else if (characteristic.getUuid().equals(NightingaleGatt.ngVolumePageUUID)) {
            mListener.statusUpdate(gatt, "Volume Written");
            mListener.onVolumeUpdated(gatt);
        } else if (characteristic.getUuid().equals(NightingaleGatt.ngSoundPageUUID)) {
            mListener.statusUpdate(gatt, "Sound Written");
            mListener.onSoundPlayed(gatt);
        }
    }
}
