/*
 * Runs the device side of Wi-Fi provisioning as a chain of GATT callbacks, each step started by
 * the completion of the one before, and reports every step and result to one
 * DeviceConnectionListener. A connection leads to service discovery. Notifications are then
 * enabled one descriptor at a time on the command-code, DSN, registration-token and
 * registration-ready characteristics, and the last one signals onConfigurationsWritten. This class
 * does not write the SSID or password itself; it reports when those writes complete. A key
 * notification triggers the security write, whose completion or notification sends the connect
 * command, and the command-code notification delivers the Wi-Fi result code.
 */
package lansanix.cgm.bluetooth.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import lansanix.cgm.device.NightingaleGatt;

import com.orhanobut.logger.Logger;

import java.util.Arrays;
import java.util.List;

import static lansanix.cgm.device.NightingaleGatt.wifiConfigCmdCodeUUID;
import static lansanix.cgm.device.NightingaleGatt.wifiConfigCmdKeyExtraUUID;
import static lansanix.cgm.device.NightingaleGatt.wifiConfigCmdKeyUUID;
import static lansanix.cgm.device.NightingaleGatt.wifiConfigCmdSSIDExtraUUID;
import static lansanix.cgm.device.NightingaleGatt.wifiConfigCmdSSIDUUID;
import static lansanix.cgm.device.NightingaleGatt.wifiConfigCmdSecurityUUID;

public class WifiConnectionGattCallback extends BluetoothGattCallback {
    /**
     * Every path calls it without a null check, so the constructor must be given a listener.
     */
    private DeviceConnectionListener mListener;

    public WifiConnectionGattCallback(DeviceConnectionListener listener) {
        mListener = listener;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        super.onConnectionStateChange(gatt, status, newState);

        // Success needs both a success status and the connected state, and onConnection fires
        // before discovery is requested. Status 133 is reported as a connection error, and any
        // other combination, including connected with a failing status, counts as a disconnect.
        if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
            mListener.updateStatus(gatt, "Discovering Services");
            mListener.onConnection(gatt);
            // Completion arrives later in onServicesDiscovered.
            gatt.discoverServices();
        } else if (status == 133) {
            // GATT Error
            mListener.error(gatt, DeviceConnectionListener.ErrorType.CONNECTION, status);
        } else {
            mListener.onDisconnect(gatt);
        }


    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);

        if (status == BluetoothGatt.GATT_SUCCESS) {
            // Each service and its characteristic UUIDs go into one log entry under the Services
            // tag.
            List<BluetoothGattService> services = gatt.getServices();

            for (BluetoothGattService service : services) {
                StringBuilder b = new StringBuilder();
                b.append("Service: " + service.getUuid());

                List<BluetoothGattCharacteristic> chars = service.getCharacteristics();

                for (BluetoothGattCharacteristic c : chars) {
                    b.append("\n " + c.getUuid());
                }

                Logger.t("Services").i(b.toString());
            }

            // The device must expose the Wi-Fi config service and this characteristic; getService
            // returns null otherwise, and the chained call throws.
            BluetoothGattCharacteristic c = gatt.getService(NightingaleGatt.wifiConfigServiceUUID).getCharacteristic(NightingaleGatt.wifiConfigCmdCodeUUID);
            gatt.setCharacteristicNotification(c, true);

            // setCharacteristicNotification only enables delivery on the phone. Writing
            // ENABLE_NOTIFICATION_VALUE to the CHARACTERISTIC_CONFIG descriptor asks the device to
            // send them, and that write's completion continues the chain in onDescriptorWrite.
            BluetoothGattDescriptor d = c.getDescriptor(NightingaleGatt.CHARACTERISTIC_CONFIG);
            d.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(d);
        } else {
            mListener.error(gatt, DeviceConnectionListener.ErrorType.CONNECTION, status);
        }
    }

    /**
     * This callback and the descriptor-read, reliable-write, RSSI and MTU ones only call the base
     * class and take no part in setup.
     */
    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicRead(gatt, characteristic, status);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);

        // A failed write is reported as a characteristic error before its UUID is checked, so no
        // step callback fires for it.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            mListener.error(gatt, DeviceConnectionListener.ErrorType.CHARACTERISTIC, status);
        } else if (characteristic.getUuid().toString().equals(wifiConfigCmdSSIDUUID.toString())) {
            mListener.updateStatus(gatt, "SSID Written");

            mListener.onSSIDSent(gatt);
        } else if (characteristic.getUuid().toString().equals(wifiConfigCmdSSIDExtraUUID.toString())) {
            mListener.updateStatus(gatt, "Extra SSID Written");

            mListener.onSSIDExtraSent(gatt);

        } else if (characteristic.getUuid().toString().equals(wifiConfigCmdKeyUUID.toString())) {
            mListener.updateStatus(gatt, "Password Sent.");

            mListener.onPasswordSent(gatt);
        } else if (characteristic.getUuid().toString().equals(wifiConfigCmdKeyExtraUUID.toString())) {
            mListener.updateStatus(gatt, "Password Extra Sent.");

            mListener.onPasswordExtraSent(gatt);
        } else if (characteristic.getUuid().toString().equals(wifiConfigCmdSecurityUUID.toString())) {
            // Once the security value is written, a one-byte command goes to the command-code
            // characteristic, and the device answers by notification, handled in
            // onCharacteristicChanged. A security notification sends the same command.
            BluetoothGattCharacteristic c = gatt.getService(NightingaleGatt.wifiConfigServiceUUID).getCharacteristic(wifiConfigCmdCodeUUID);
            c.setValue(new byte[]{(byte) 0x4A});

            mListener.updateStatus(gatt, "sending connect");
            gatt.writeCharacteristic(c);
        } else if (characteristic.getUuid().toString().equals(NightingaleGatt.ngConfigCmd.toString())) {
            // Only a written first byte of 34 reports reboot complete; any other value written
            // here produces no callback.
            if(characteristic.getValue()[0] == (byte)34 ){

                mListener.updateStatus(gatt, "Reboot Complete");

                mListener.rebootComplete(gatt);

            }
        } else if (characteristic.getUuid().toString().equals(NightingaleGatt.wifiConfigCmdCodeUUID.toString())) {
            // This write completing is only logged; the connection result arrives by notification.
            mListener.updateStatus(gatt, "WIFI connect char changed (sent)");
        } else {
            // Writes to any other characteristic are only logged with their first byte.
            mListener.updateStatus(gatt,"UNKNOWN onCharacteristicWrite: " + characteristic.getUuid().toString() + " " + characteristic.getValue()[0]);

        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        super.onCharacteristicChanged(gatt, characteristic);

        // The first byte is sign-extended: 0x85 becomes cmdcode -123, whose bit 0x80 is set, so
        // inProgress is true, and whose low seven bits give errorCode 5.
        int cmdcode = characteristic.getValue()[0];
        boolean inProgress = (cmdcode & 0x80) != 0;
        int errorCode = cmdcode & 0x7F;

        mListener.updateStatus(gatt, "onCharacteristicChanged: " + characteristic.getUuid().toString() + "\n error Code: " + errorCode + "\n cmdcode: " + cmdcode + "\n inProgress: " + inProgress);

        // A key notification starts the security step by writing a one-byte value, and that
        // write's completion then sends the connect command.
        if (characteristic.getUuid().toString().equals(wifiConfigCmdKeyUUID.toString())) {
            BluetoothGattCharacteristic c = gatt.getService(NightingaleGatt.wifiConfigServiceUUID).getCharacteristic(wifiConfigCmdSecurityUUID);
            c.setValue(new byte[]{(byte) 0x2B});

            mListener.updateStatus(gatt, "writing security code");
            gatt.writeCharacteristic(c);
        } else if (characteristic.getUuid().toString().equals(wifiConfigCmdSecurityUUID.toString())) {
            BluetoothGattCharacteristic c = gatt.getService(NightingaleGatt.wifiConfigServiceUUID).getCharacteristic(wifiConfigCmdCodeUUID);
            c.setValue(new byte[]{(byte) 0x4A});

            mListener.updateStatus(gatt, "sending connect");
            gatt.writeCharacteristic(c);
        } else if (characteristic.getUuid().toString().equals(wifiConfigCmdCodeUUID.toString())) {
            // The listener gets the raw signed first byte, not the masked errorCode, so 0x85
            // arrives as -123.
            int code = characteristic.getValue()[0];
            mListener.updateStatus(gatt, "Connected code: " + code);

            mListener.onWifiResponse(gatt, code);
        } else if (characteristic.getUuid().toString().equals(NightingaleGatt.ngConfigDsn.toString())) {

            // The bytes decode with the platform default charset; trim removes surrounding spaces
            // and control characters, including zero-byte padding.
            String dsn = new String(characteristic.getValue());
            dsn = dsn.trim();
            mListener.updateStatus(gatt,"DNS: " + dsn);

            mListener.onDsn(gatt, dsn);

        } else if (characteristic.getUuid().toString().equals(NightingaleGatt.ngConfigRegToken.toString())) {
            String token = new String(characteristic.getValue());
            token = token.trim();
            mListener.updateStatus(gatt,"token: " + token);

            mListener.onToken(gatt, token);

        } else if (characteristic.getUuid().toString().equals(NightingaleGatt.ngConfigRegReady.toString())) {
            // Any nonzero first byte counts as ready; the result is only logged, and no listener
            // callback follows.
            boolean ready = characteristic.getValue()[0] == 0 ? false : true;

            mListener.updateStatus(gatt,"Device registered: " + ready);

        } else {
            mListener.updateStatus(gatt,"UNKNOWN onCharacteristicChanged: " + characteristic.getUuid().toString() + " " + characteristic.getValue()[0]);
        }
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorRead(gatt, descriptor, status);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorWrite(gatt, descriptor, status);

        // Android's GATT client runs one operation at a time, so each descriptor write is issued
        // only from the previous one's completion; starting them together would leave later writes
        // rejected.
        if (status == BluetoothGatt.GATT_SUCCESS) {


            // The chain runs command code, then DSN, then registration token, then registration
            // ready, and each branch enables the next one the same way as onServicesDiscovered.
            if (descriptor.getCharacteristic().getUuid().toString().equals(wifiConfigCmdCodeUUID.toString())) {
                mListener.updateStatus(gatt, "wifiConfigCmdCodeUUID Ready");
                BluetoothGattCharacteristic c = gatt.getService(NightingaleGatt.ngConfigService).getCharacteristic(NightingaleGatt.ngConfigDsn);
                gatt.setCharacteristicNotification(c, true);

                BluetoothGattDescriptor d = c.getDescriptor(NightingaleGatt.CHARACTERISTIC_CONFIG);
                d.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(d);

            } else if (descriptor.getCharacteristic().getUuid().toString().equals(NightingaleGatt.ngConfigDsn.toString())) {
                mListener.updateStatus(gatt,"Registered for ngConfigRegToken Changes");


                BluetoothGattCharacteristic c = gatt.getService(NightingaleGatt.ngConfigService).getCharacteristic(NightingaleGatt.ngConfigRegToken);
                gatt.setCharacteristicNotification(c, true);

                BluetoothGattDescriptor d = c.getDescriptor(NightingaleGatt.CHARACTERISTIC_CONFIG);
                d.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(d);

            } else if (descriptor.getCharacteristic().getUuid().toString().equals(NightingaleGatt.ngConfigRegToken.toString())) {
                mListener.updateStatus(gatt,"ngConfigDsn Ready");


                BluetoothGattCharacteristic c = gatt.getService(NightingaleGatt.ngConfigService).getCharacteristic(NightingaleGatt.ngConfigRegReady);
                gatt.setCharacteristicNotification(c, true);

                BluetoothGattDescriptor d = c.getDescriptor(NightingaleGatt.CHARACTERISTIC_CONFIG);
                d.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(d);

            } else if (descriptor.getCharacteristic().getUuid().toString().equals(NightingaleGatt.ngConfigRegReady.toString())) {
                mListener.updateStatus(gatt,"Reg Ready");
            
				// The listener hears of readiness only when the fourth descriptor write succeeds.
				mListener.onConfigurationsWritten(gatt);
            
            } else {
                // A descriptor on any other characteristic is logged with the characteristic's
                // first byte.
                mListener.updateStatus(gatt,"UNKNOWN onDescriptorWrite: " + descriptor.getCharacteristic().getUuid().toString() + " " + descriptor.getCharacteristic().getValue()[0]);
            }
        } else {
            // A failed write stops the chain, since no next descriptor is written, and the
            // listener gets a DESCRIPTOR error with the raw status.
            mListener.updateStatus(gatt,"onDescriptorWrite ERROR : " + descriptor.getCharacteristic().getUuid().toString() + " " + Arrays.toString(descriptor.getCharacteristic().getValue()));
            mListener.error(gatt, DeviceConnectionListener.ErrorType.DESCRIPTOR, status);
        }
    }

    @Override
    public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
        super.onReliableWriteCompleted(gatt, status);
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        super.onReadRemoteRssi(gatt, rssi, status);
    }

    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        super.onMtuChanged(gatt, mtu, status);
    }


}
