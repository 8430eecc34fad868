/*
 * Carries out the Wi-Fi scan setup exchange with a device over Bluetooth LE GATT and reports
 * progress, errors and results to a DeviceSetupListener. A successful connection starts service
 * discovery. Discovery then starts a chain of notification subscriptions, in which each completed
 * descriptor write subscribes the next characteristic, and the last one calls
 * onConfigurationsWritten. Notifications deliver the number of scanned networks and SSID names.
 * Completed reads of the scan-info and extra-SSID characteristics are decoded into Network
 * objects. Every decoded item goes to wifiNetworkUpdate as a Network with only some fields set,
 * and the listener is the only state the callbacks share.
 */
package lansanix.cgm.bluetooth.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;

import lansanix.cgm.device.NightingaleGatt;
import lansanix.cgm.model.nightingale.Network;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class WifiScanGattCallback extends BluetoothGattCallback {

    /**
     * Receives every status string, error and result. It is set once by the constructor and
     * dereferenced without a check, so it must be non-null.
     */
    private DeviceSetupListener mListener;

    public WifiScanGattCallback(DeviceSetupListener listener) {
        mListener = listener;
    }


    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        super.onConnectionStateChange(gatt, status, newState);
        //Checking if we have connected
        if (status == BluetoothGatt.GATT_SUCCESS
                && newState == BluetoothProfile.STATE_CONNECTED) {

            // The listener hears about the connection before discovery is requested, and the
            // outcome of discovery arrives later in onServicesDiscovered.
            mListener.updateStatus(gatt,"Discovering Services");
            mListener.onConnection(gatt);
            gatt.discoverServices();
        }
        //Checking if we have disconnected
        else if (status == BluetoothGatt.GATT_SUCCESS
                && newState == BluetoothProfile.STATE_DISCONNECTED) {
            mListener.onDisconnect(gatt);
        } else if (status == 133) {
            mListener.error(gatt, DeviceSetupListener.ErrorType.CONNECTION, status);
        } else {
            mListener.error(gatt, DeviceSetupListener.ErrorType.CONNECTION, status);
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);
        // A failed discovery ends the setup here, because no subscription is started.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            mListener.error(gatt, DeviceSetupListener.ErrorType.CONNECTION, status);
            return;
        }
        mListener.updateStatus(gatt,"Services Discovered");
        // getService returns null when the device lacks this service, and the chained call would
        // then throw.
        BluetoothGattCharacteristic networkNumberChar = gatt.getService(NightingaleGatt.WIFI_SCAN_SERVICE_UUID).getCharacteristic(NightingaleGatt.WIFI_SCAN_UUID);
        // Subscribing takes two steps: this call enables delivery locally, and writing
        // ENABLE_NOTIFICATION_VALUE to the config descriptor asks the device to send
        // notifications. This write starts the chain that continues in onDescriptorWrite.
        gatt.setCharacteristicNotification(networkNumberChar, true);
        BluetoothGattDescriptor descriptor = networkNumberChar.getDescriptor(NightingaleGatt.CHARACTERISTIC_CONFIG);
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        gatt.writeDescriptor(descriptor);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicRead(gatt, characteristic, status);
        // A failed read is only logged, and the listener gets no error callback for it.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            //Read info for given network
            if (characteristic.getUuid().toString().equals(NightingaleGatt.WIFI_SCAN_INFO.toString())) {
                // The buffer is read as bytes 0–5 for the BSSID, then RSSI, bars, security type
                // and channel at bytes 6–9. The absolute gets need at least 10 bytes, or they
                // throw IndexOutOfBoundsException.
                if(characteristic.getValue().length != 0){
                    ByteBuffer byteBuffer = ByteBuffer.wrap(characteristic.getValue()).order(ByteOrder.BIG_ENDIAN);

                    // getLong(0) takes bytes 0–7 big-endian, and the unsigned shift by 16 drops
                    // bytes 6–7. For example, bytes 01 02 03 04 05 06 C4 03 give 0x010203040506.
                    long bssid = byteBuffer.getLong(0) >>> 16;
                    // ByteBuffer.get returns a signed byte, so these four fields range from -128
                    // to 127. For example, 0xC4 becomes -60.
                    int rssi = byteBuffer.get(6);
                    int bars =  byteBuffer.get(7);
                    int securityType =  byteBuffer.get(8);
                    int channel =  byteBuffer.get(9);
                    mListener.updateStatus(gatt,"onCharacteristicRead: "+"\n"+"ByteBuffer: "+byteBuffer.toString()+"\n onCharacteristicRead: BSSID: "+bssid+"\n onCharacteristicRead: RSSI: "+rssi+"\n onCharacteristicRead: Bars: "+bars+"\n onCharacteristicRead: Security Type: "+securityType+"\n onCharacteristicRead: Channel: "+channel);

                    // Only the scan-info fields are set here, and the SSID comes separately in
                    // other Network updates.
                    Network network = new Network();
                    network.setSignalStrength(bars);
                    network.setBSSID(bssid);
                    network.setSecurityType(securityType);
                    network.setRSSI(rssi);
                    network.setChannel(channel);
                    mListener.wifiNetworkUpdate(gatt, network);
                }else{
                    mListener.updateStatus(gatt, "Got onCharacteristicRead but were empty");
                }
            }else if (characteristic.getUuid().toString().equals(NightingaleGatt.WIFI_SSID_EXTRA_UUID.toString())) {
                mListener.updateStatus(gatt, "reading extra ssid");
                final byte[] data = characteristic.getValue();
                Network network = new Network();
                // The bytes are decoded with the platform default charset, and trim strips leading
                // and trailing characters up to space, including NUL padding.
                network.setSsidExtra(new String(data).trim());
                mListener.wifiNetworkUpdate(gatt, network);
            }
        }else {
            mListener.updateStatus(gatt,"ERROR ON onCharacteristicRead READ");
        }

    }



    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);
        // Only failed writes are reported, as CHARACTERISTIC errors.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            mListener.error(gatt, DeviceSetupListener.ErrorType.CHARACTERISTIC, status);
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        super.onCharacteristicChanged(gatt, characteristic);
        // UUIDs are matched through their string forms.
        if (characteristic.getUuid().toString().equals(NightingaleGatt.WIFI_SCAN_UUID.toString())){
            //Got number of networks
            mListener.updateStatus(gatt,"Char Changed: WIFI_SCAN_UUID");
            if (characteristic.getValue() != null && characteristic.getValue().length > 0){
                // BigInteger reads the bytes as a signed big-endian two's-complement number. A
                // single byte 0x05 gives 5, 0xFF gives -1, and 00 FF gives 255.
                BigInteger numberOfNetworksBigInt = new BigInteger(characteristic.getValue());
                // Only counts from 1 to 254 reach networkListReady, and any other count is dropped
                // with no message.
                if (numberOfNetworksBigInt.intValue() > 0 && numberOfNetworksBigInt.intValue() < 255) {
                    mListener.updateStatus(gatt, "Got Network Number: "+numberOfNetworksBigInt.intValue());
                    mListener.networkListReady(gatt, numberOfNetworksBigInt.intValue());
                }
            }else {
                mListener.updateStatus(gatt,"No Characteristic Value");
            }

        }else if (characteristic.getUuid().toString().equals(NightingaleGatt.WIFI_SSID_UUID.toString())) {
            // Each SSID notification becomes its own Network holding only the name.
            String ssidName = new String(characteristic.getValue()).trim();
            Network network = new Network();
            network.setSsid(ssidName);
            mListener.wifiNetworkUpdate(gatt, network);

        }else if (characteristic.getUuid().toString().equals(NightingaleGatt.WIFI_SSID_EXTRA_UUID.toString())){
            // A notification from the extra-SSID characteristic is only logged. Its value is
            // handled when it arrives through a read in onCharacteristicRead.
            mListener.updateStatus(gatt,"extra name changed?!");
        }
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorRead(gatt, descriptor, status);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorWrite(gatt, descriptor, status);
        BluetoothGattCharacteristic characteristic;
        // Subscriptions are chained so that only one descriptor write is pending at a time,
        // because Android's BluetoothGatt rejects a new write while another is outstanding. The
        // order is scan count, SSID, config command code, ngConfigDsn, ngConfigRegToken,
        // ngConfigRegReady, and then onConfigurationsWritten.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            if(descriptor.getCharacteristic().getUuid().toString().equals(NightingaleGatt.WIFI_SCAN_UUID.toString())){
                mListener.updateStatus(gatt,"Descripter Write: WIFI_SCAN_UUID");
                characteristic = gatt.getService(NightingaleGatt.WIFI_SCAN_SERVICE_UUID).getCharacteristic(NightingaleGatt.WIFI_SSID_UUID);
                gatt.setCharacteristicNotification(characteristic, true);
                BluetoothGattDescriptor descr = characteristic.getDescriptor(NightingaleGatt.CHARACTERISTIC_CONFIG);
                descr.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(descr);
            }else if(descriptor.getCharacteristic().getUuid().toString().equals(NightingaleGatt.WIFI_SSID_UUID.toString())){
                mListener.updateStatus(gatt,"Descripter Write: WIFI_SSID_UUID");
                characteristic = gatt.getService(NightingaleGatt.wifiConfigServiceUUID).getCharacteristic(NightingaleGatt.wifiConfigCmdCodeUUID);
                gatt.setCharacteristicNotification(characteristic, true);
                BluetoothGattDescriptor descr = characteristic.getDescriptor(NightingaleGatt.CHARACTERISTIC_CONFIG);
                descr.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(descr);
            }else if (descriptor.getCharacteristic().getUuid().toString().equals(NightingaleGatt.wifiConfigCmdCodeUUID.toString())){
                mListener.updateStatus(gatt,"wifiConfigCmdCodeUUID Ready");
                characteristic = gatt.getService(NightingaleGatt.ngConfigService).getCharacteristic(NightingaleGatt.ngConfigDsn);
                gatt.setCharacteristicNotification(characteristic, true);
                BluetoothGattDescriptor newDescriptor = characteristic.getDescriptor(NightingaleGatt.CHARACTERISTIC_CONFIG);
                newDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(newDescriptor);
            }else if (descriptor.getCharacteristic().getUuid().toString().equals(NightingaleGatt.ngConfigDsn.toString())){
                mListener.updateStatus(gatt,"Registered for ngConfigRegToken Changes");
                characteristic = gatt.getService(NightingaleGatt.ngConfigService).getCharacteristic(NightingaleGatt.ngConfigRegToken);
                gatt.setCharacteristicNotification(characteristic, true);
                BluetoothGattDescriptor newDescriptor = characteristic.getDescriptor(NightingaleGatt.CHARACTERISTIC_CONFIG);
                newDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(newDescriptor);
            }else if (descriptor.getCharacteristic().getUuid().toString().equals(NightingaleGatt.ngConfigRegToken.toString())){
                mListener.updateStatus(gatt,"ngConfigDsn Ready");
                characteristic = gatt.getService(NightingaleGatt.ngConfigService).getCharacteristic(NightingaleGatt.ngConfigRegReady);
                gatt.setCharacteristicNotification(characteristic, true);
                BluetoothGattDescriptor newDescriptor = characteristic.getDescriptor(NightingaleGatt.CHARACTERISTIC_CONFIG);
                newDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(newDescriptor);
            }else if (descriptor.getCharacteristic().getUuid().toString().equals(NightingaleGatt.ngConfigRegReady.toString())){
                // The last subscription has completed, so the listener is told that setup can
                // proceed.
                mListener.updateStatus(gatt,"Reg Ready");
                //Finished writing configurations to device
                mListener.onConfigurationsWritten(gatt);
            }
        }
        else {
            // Any failed descriptor write stops the chain, and the status is reported as a
            // DESCRIPTOR error.
            mListener.error(gatt, DeviceSetupListener.ErrorType.DESCRIPTOR, status);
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
