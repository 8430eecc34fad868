/*
 * Copies a fixed set of settings characteristics from one BLE device to another through a
 * GattManager queue. The constructor only stores two MAC address strings. syncDevices resolves
 * them to BluetoothDevice objects, builds one read operation per characteristic against the
 * source, and queues all the reads as a single bundle. Each read carries a callback that, when the
 * value arrives, queues a write of the same bytes to the same service and characteristic on the
 * target. The manager, both devices and the context are fields set by syncDevices, so disconnect
 * depends on syncDevices having run with Bluetooth enabled.
 */
package lansanix.cgm.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import lansanix.cgm.Application;
import lansanix.cgm.bluetooth.gatt.GattCharacteristicReadCallback;
import lansanix.cgm.bluetooth.gatt.GattManager;
import lansanix.cgm.bluetooth.gatt.GattOperationBundle;
import lansanix.cgm.bluetooth.gatt.operations.GattCharacteristicReadOperation;
import lansanix.cgm.bluetooth.gatt.operations.GattCharacteristicWriteOperation;
import lansanix.cgm.bluetooth.gatt.operations.GattDisconnectOperation;

import com.orhanobut.logger.Logger;

/**
 * Copy settings from one Nightingale to another...
 */

public class LeDeviceSync {

    // Addresses of the source and target devices, set by the caller
    private String masterDeviceAddr;
    /**
     * Each instance keeps the pair given to its constructor, and syncDevices uses that pair.
     */
    private String copyDeviceAddr;

    /**
     * Log tag for every Logger call here; because getSimpleName is evaluated per instance, a
     * subclass would log under its own name.
     */
    private final String TAG = getClass().getSimpleName();

    // Bluetooth Members...
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Set from Application.getContext at the start of each syncDevices call and used only to look
     * up the Bluetooth system service.
     */
    private Context mContext;
    /**
     * Source device resolved from masterDeviceAddr; every read is issued against it, and
     * disconnect targets it.
     */
    private BluetoothDevice mNightingale;
    /**
     * Target device resolved from copyDeviceAddr; the read callbacks look this field up when they
     * run, not when they are created.
     */
    private BluetoothDevice auxNightingale;

    // Gatt operations...
    private GattManager gattManager;

    /**
     * Stores both addresses as given, without validation; a malformed address is only detected
     * later, when syncDevices passes it to getRemoteDevice.
     */
    public LeDeviceSync(String masterDeviceAddress, String copyDeviceAddress) {

        masterDeviceAddr = masterDeviceAddress;
        copyDeviceAddr = copyDeviceAddress;
    }

    /**
     * Reads each setting from the master device and writes it to the copy device.
     */
    public void syncDevices() {

        Logger.t(TAG).i("LeDeviceSync: Starting...");
        mContext = Application.getContext();

        // The cast is needed because getSystemService returns Object; with BLUETOOTH_SERVICE the
        // result is a BluetoothManager.
        final BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);

        // getAdapter returns null on hardware without Bluetooth, which the check below covers
        // along with a switched-off adapter.
        mBluetoothAdapter = bluetoothManager.getAdapter();

        // Only proceed when Bluetooth is available on the device and enabled.
        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {

            // A fresh GattManager is created on every sync and stored in the field, so disconnect
            // and this run's write callbacks use it. A second syncDevices call replaces it, and
            // earlier callbacks that fire afterwards would queue onto the new one.
            gattManager = new GattManager();
            // Collects all 18 read operations so they are handed to the manager in one queue call
            // at the end instead of one by one.
            GattOperationBundle readBundle = new GattOperationBundle();

            //////////////////////////////////////////////////////////////////////////////
            // Get BluetoothDevice objects for the given MAC addresses
            //////////////////////////////////////////////////////////////////////////////
            try {
                // getRemoteDevice throws IllegalArgumentException for a string that is not a valid
                // MAC address such as 00:11:22:33:AA:BB. The catch only logs, so on failure the
                // field keeps its previous value (null on a first call), and the operations below
                // are still built with it.
                mNightingale = mBluetoothAdapter.getRemoteDevice(masterDeviceAddr);
            } catch (IllegalArgumentException iae) {
                // Logs the exception message together with its cause, which may be null when the
                // exception was raised directly.
                Logger.t(TAG).e("LeDeviceSync: " + iae.getMessage(), iae.getCause());
            }

            try {
                // Same resolution and failure handling for the target device; a bad target address
                // does not stop the reads from the source being built and queued.
                auxNightingale = mBluetoothAdapter.getRemoteDevice(copyDeviceAddr);
            } catch (IllegalArgumentException iae) {
                Logger.t(TAG).e("LeDeviceSync: " + iae.getMessage(), iae.getCause());
            }

            ////////////////////////////////////////////////////////////////////
            // Block to synchronize values for locations and room name
            ////////////////////////////////////////////////////////////////////
            pause(100);

            // Each setting is copied by a pair: a read callback that turns the bytes read from the
            // source into a write of the same bytes, unchanged, to the same service and
            // characteristic on the target, and a read operation carrying that callback. All 18
            // pairs share this shape and differ only in the characteristic UUID, which must match
            // between a read and its write.
            GattCharacteristicReadCallback locationNamecb = new GattCharacteristicReadCallback() {
                @Override
                public void call(byte[] value) {
                    // auxNightingale is read from the field at the moment call runs, so the write
                    // goes to whatever target the field holds then.
                    GattCharacteristicWriteOperation operation = new GattCharacteristicWriteOperation(
                            auxNightingale,
                            NightingaleGatt.ngServiceUUID,
                            NightingaleGatt.ngLocationNameUUID,
                            value);
                    // The write is queued on its own, outside readBundle, and only after the read
                    // result has arrived; it therefore enters the manager after the bundle has
                    // been queued.
                    gattManager.queue(operation);
                }
            };

            // Built against mNightingale as resolved above; nothing is sent until the bundle is
            // queued.
            GattCharacteristicReadOperation gattLocationName = new GattCharacteristicReadOperation(
                    mNightingale, NightingaleGatt.ngServiceUUID, NightingaleGatt.ngLocationNameUUID, locationNamecb
            );
            // Only added to the bundle here; the bundle itself is queued once all reads are
            // collected.
            readBundle.addOperation(gattLocationName);

            GattCharacteristicReadCallback roomNamecb = new GattCharacteristicReadCallback() {
                @Override
                public void call(byte[] value) {
                    GattCharacteristicWriteOperation operation = new GattCharacteristicWriteOperation(
                            auxNightingale,
                            NightingaleGatt.ngServiceUUID,
                            NightingaleGatt.ngRoomNameUUID,
                            value);
                    gattManager.queue(operation);
                }
            };

            GattCharacteristicReadOperation gattRoomName = new GattCharacteristicReadOperation(
                    mNightingale, NightingaleGatt.ngServiceUUID, NightingaleGatt.ngRoomNameUUID, roomNamecb
            );
            readBundle.addOperation(gattRoomName);

            ////////////////////////////////////////////////////////////////////
            // Block to synchronize sound, status and volume settings
            ////////////////////////////////////////////////////////////////////
            GattCharacteristicReadCallback soundSleepcb = new GattCharacteristicReadCallback() {
                @Override
                public void call(byte[] value) {
                    GattCharacteristicWriteOperation operation = new GattCharacteristicWriteOperation(
                            auxNightingale,
                            NightingaleGatt.ngServiceUUID,
                            NightingaleGatt.ngSoundSleepUUID,
                            value);
                    gattManager.queue(operation);
                }
            };

            // Sound, status, mute and sleep-volume settings follow, each as an independent pair; a
            // write is queued only from its own read's callback, so a setting whose callback never
            // runs is not written.
            GattCharacteristicReadOperation gattSoundSleep = new GattCharacteristicReadOperation(
                    mNightingale, NightingaleGatt.ngServiceUUID, NightingaleGatt.ngSoundSleepUUID, soundSleepcb
            );
            readBundle.addOperation(gattSoundSleep);

            // The sound status pair reads and writes ngStatusUUID; read and write must name the
            // same UUID, otherwise the value lands in a different setting on the target.
            GattCharacteristicReadCallback soundStatuscb = new GattCharacteristicReadCallback() {
                @Override
                public void call(byte[] value) {
                    GattCharacteristicWriteOperation operation = new GattCharacteristicWriteOperation(
                            auxNightingale,
                            NightingaleGatt.ngServiceUUID,
                            NightingaleGatt.ngStatusUUID,
                            value);
                    gattManager.queue(operation);
                }
            };

            GattCharacteristicReadOperation gattSoundStatus = new GattCharacteristicReadOperation(
                    mNightingale, NightingaleGatt.ngServiceUUID, NightingaleGatt.ngStatusUUID, soundStatuscb
            );
            readBundle.addOperation(gattSoundStatus);

            GattCharacteristicReadCallback lightStatuscb = new GattCharacteristicReadCallback() {
                @Override
                public void call(byte[] value) {
                    GattCharacteristicWriteOperation operation = new GattCharacteristicWriteOperation(
                            auxNightingale,
                            NightingaleGatt.ngServiceUUID,
                            NightingaleGatt.ngLightStatusUUID,
                            value);
                    gattManager.queue(operation);
                }
            };

            // Reads the light status from the source; its callback lightStatuscb writes to the
            // same ngLightStatusUUID, keeping the pair aligned.
            GattCharacteristicReadOperation gattLightStatus = new GattCharacteristicReadOperation(
                    mNightingale, NightingaleGatt.ngServiceUUID, NightingaleGatt.ngLightStatusUUID, lightStatuscb
            );
            readBundle.addOperation(gattLightStatus);

            GattCharacteristicReadCallback soundMutecb = new GattCharacteristicReadCallback() {
                @Override
                public void call(byte[] value) {
                    GattCharacteristicWriteOperation operation = new GattCharacteristicWriteOperation(
                            auxNightingale,
                            NightingaleGatt.ngServiceUUID,
                            NightingaleGatt.ngSoundMuteUUID,
                            value);
                    gattManager.queue(operation);
                }
            };

            GattCharacteristicReadOperation gattSoundMute = new GattCharacteristicReadOperation(
                    mNightingale, NightingaleGatt.ngServiceUUID, NightingaleGatt.ngSoundMuteUUID, soundMutecb
            );
            readBundle.addOperation(gattSoundMute);

            GattCharacteristicReadCallback volumeSleepcb = new GattCharacteristicReadCallback() {
                @Override
                public void call(byte[] value) {
                    GattCharacteristicWriteOperation operation = new GattCharacteristicWriteOperation(
                            auxNightingale,
                            NightingaleGatt.ngServiceUUID,
                            NightingaleGatt.ngVolumeSleepUUID,
                            value);
                    gattManager.queue(operation);
                }
            };

            GattCharacteristicReadOperation gattVolumeSleep = new GattCharacteristicReadOperation(
                    mNightingale, NightingaleGatt.ngServiceUUID, NightingaleGatt.ngVolumeSleepUUID, volumeSleepcb
            );
            readBundle.addOperation(gattVolumeSleep);

            ////////////////////////////////////////////////////////////////////
            // Block to synchronize light, schedule and mode settings
            ////////////////////////////////////////////////////////////////////
            GattCharacteristicReadCallback lightLevelcb = new GattCharacteristicReadCallback() {
                @Override
                public void call(byte[] value) {
                    GattCharacteristicWriteOperation operation = new GattCharacteristicWriteOperation(
                            auxNightingale,
                            NightingaleGatt.ngServiceUUID,
                            NightingaleGatt.ngLightLevelUUID,
                            value);
                    gattManager.queue(operation);
                }
            };

            // The light level is copied as raw bytes, so no range check happens here; the target
            // receives exactly what the source returned.
            GattCharacteristicReadOperation gattLightLevel = new GattCharacteristicReadOperation(
                    mNightingale, NightingaleGatt.ngServiceUUID, NightingaleGatt.ngLightLevelUUID, lightLevelcb
            );
            readBundle.addOperation(gattLightLevel);

            GattCharacteristicReadCallback soundSchedcb = new GattCharacteristicReadCallback() {
                @Override
                public void call(byte[] value) {
                    GattCharacteristicWriteOperation operation = new GattCharacteristicWriteOperation(
                            auxNightingale,
                            NightingaleGatt.ngServiceUUID,
                            NightingaleGatt.ngSoundScheduledUUID,
                            value);
                    gattManager.queue(operation);
                }
            };

            GattCharacteristicReadOperation gattSoundSched = new GattCharacteristicReadOperation(
                    mNightingale, NightingaleGatt.ngServiceUUID, NightingaleGatt.ngSoundScheduledUUID, soundSchedcb
            );
            readBundle.addOperation(gattSoundSched);

            GattCharacteristicReadCallback lightSchedcb = new GattCharacteristicReadCallback() {
                @Override
                public void call(byte[] value) {
                    GattCharacteristicWriteOperation operation = new GattCharacteristicWriteOperation(
                            auxNightingale,
                            NightingaleGatt.ngServiceUUID,
                            NightingaleGatt.ngLightScheduledUUID,
                            value);
                    gattManager.queue(operation);
                }
            };

            GattCharacteristicReadOperation gattLightSched = new GattCharacteristicReadOperation(
                    mNightingale, NightingaleGatt.ngServiceUUID, NightingaleGatt.ngLightScheduledUUID, lightSchedcb
            );
            readBundle.addOperation(gattLightSched);

            GattCharacteristicReadCallback lightColorcb = new GattCharacteristicReadCallback() {
                @Override
                public void call(byte[] value) {
                    GattCharacteristicWriteOperation operation = new GattCharacteristicWriteOperation(
                            auxNightingale,
                            NightingaleGatt.ngServiceUUID,
                            NightingaleGatt.ngLightColorUUID,
                            value);
                    gattManager.queue(operation);
                }
            };

            // The color bytes are copied raw, so the target receives the source's encoding as is,
            // with no mapping through the Nightingale LIGHT_COLOR codes.
            GattCharacteristicReadOperation gattLightColor = new GattCharacteristicReadOperation(
                    mNightingale, NightingaleGatt.ngServiceUUID, NightingaleGatt.ngLightColorUUID, lightColorcb
            );
            readBundle.addOperation(gattLightColor);

            GattCharacteristicReadCallback soundOncb = new GattCharacteristicReadCallback() {
                @Override
                public void call(byte[] value) {
                    GattCharacteristicWriteOperation operation = new GattCharacteristicWriteOperation(
                            auxNightingale,
                            NightingaleGatt.ngServiceUUID,
                            NightingaleGatt.ngSoundOnUUID,
                            value);
                    gattManager.queue(operation);
                }
            };

            // Sound on and off times are copied as raw bytes; unlike the Nightingale setters,
            // which take hour and minute strings, no parsing or formatting happens here.
            GattCharacteristicReadOperation gattSoundOn = new GattCharacteristicReadOperation(
                    mNightingale, NightingaleGatt.ngServiceUUID, NightingaleGatt.ngSoundOnUUID, soundOncb
            );
            readBundle.addOperation(gattSoundOn);

            GattCharacteristicReadCallback soundOffcb = new GattCharacteristicReadCallback() {
                @Override
                public void call(byte[] value) {
                    GattCharacteristicWriteOperation operation = new GattCharacteristicWriteOperation(
                            auxNightingale,
                            NightingaleGatt.ngServiceUUID,
                            NightingaleGatt.ngSoundOffUUID,
                            value);
                    gattManager.queue(operation);
                }
            };

            GattCharacteristicReadOperation gattSoundOff = new GattCharacteristicReadOperation(
                    mNightingale, NightingaleGatt.ngServiceUUID, NightingaleGatt.ngSoundOffUUID, soundOffcb
            );
            readBundle.addOperation(gattSoundOff);

            GattCharacteristicReadCallback lightOncb = new GattCharacteristicReadCallback() {
                @Override
                public void call(byte[] value) {
                    GattCharacteristicWriteOperation operation = new GattCharacteristicWriteOperation(
                            auxNightingale,
                            NightingaleGatt.ngServiceUUID,
                            NightingaleGatt.ngLightOnUUID,
                            value);
                    gattManager.queue(operation);
                }
            };

            // Light on and off times use the same raw byte copy as the sound times above.
            GattCharacteristicReadOperation gattLightOn = new GattCharacteristicReadOperation(
                    mNightingale, NightingaleGatt.ngServiceUUID, NightingaleGatt.ngLightOnUUID, lightOncb
            );
            readBundle.addOperation(gattLightOn);

            GattCharacteristicReadCallback lightOffcb = new GattCharacteristicReadCallback() {
                @Override
                public void call(byte[] value) {
                    GattCharacteristicWriteOperation operation = new GattCharacteristicWriteOperation(
                            auxNightingale,
                            NightingaleGatt.ngServiceUUID,
                            NightingaleGatt.ngLightOffUUID,
                            value);
                    gattManager.queue(operation);
                }
            };

            GattCharacteristicReadOperation gattLightOff = new GattCharacteristicReadOperation(
                    mNightingale, NightingaleGatt.ngServiceUUID, NightingaleGatt.ngLightOffUUID, lightOffcb
            );
            readBundle.addOperation(gattLightOff);

            GattCharacteristicReadCallback soundModecb = new GattCharacteristicReadCallback() {
                @Override
                public void call(byte[] value) {
                    GattCharacteristicWriteOperation operation = new GattCharacteristicWriteOperation(
                            auxNightingale,
                            NightingaleGatt.ngServiceUUID,
                            NightingaleGatt.ngSoundModeUUID,
                            value);
                    gattManager.queue(operation);
                }
            };

            // The sound mode is copied as raw bytes rather than through the SOUNDMODE enum.
            GattCharacteristicReadOperation gattSoundMode = new GattCharacteristicReadOperation(
                    mNightingale, NightingaleGatt.ngServiceUUID, NightingaleGatt.ngSoundModeUUID, soundModecb
            );
            readBundle.addOperation(gattSoundMode);

            GattCharacteristicReadCallback relaxSoundcb = new GattCharacteristicReadCallback() {
                @Override
                public void call(byte[] value) {
                    GattCharacteristicWriteOperation operation = new GattCharacteristicWriteOperation(
                            auxNightingale,
                            NightingaleGatt.ngServiceUUID,
                            NightingaleGatt.ngSoundRelaxUUID,
                            value);
                    gattManager.queue(operation);
                }
            };

            GattCharacteristicReadOperation gattRelaxSound = new GattCharacteristicReadOperation(
                    mNightingale, NightingaleGatt.ngServiceUUID, NightingaleGatt.ngSoundRelaxUUID, relaxSoundcb
            );
            readBundle.addOperation(gattRelaxSound);

            GattCharacteristicReadCallback relaxVolumecb = new GattCharacteristicReadCallback() {
                @Override
                public void call(byte[] value) {
                    GattCharacteristicWriteOperation operation = new GattCharacteristicWriteOperation(
                            auxNightingale,
                            NightingaleGatt.ngServiceUUID,
                            NightingaleGatt.ngVolumeRelaxUUID,
                            value);
                    gattManager.queue(operation);
                }
            };

            // Last of the 18 reads; adding a setting needs both a callback and a read operation
            // added to readBundle before the queue call below.
            GattCharacteristicReadOperation gattRelaxVolume = new GattCharacteristicReadOperation(
                    mNightingale, NightingaleGatt.ngServiceUUID, NightingaleGatt.ngVolumeRelaxUUID, relaxVolumecb
            );
            readBundle.addOperation(gattRelaxVolume);


            // Hands all 18 reads to the manager in one call; this is the only work queued up
            // front, and the writes are appended later by the callbacks.
            gattManager.queue(readBundle);
        } else {
            // On this path no GattManager is created and no device is resolved, so those fields
            // keep their earlier values, null on a first call.
            Logger.t(TAG).i("Bluetooth is disabled on device");
        }
    }

    /**
     * Blocks the calling thread for sleepTime milliseconds; Thread.sleep throws
     * IllegalArgumentException for a negative value, which the broad catch logs like an
     * interruption.
     */
    private void pause(long sleepTime) {
        try {
            Thread.sleep(sleepTime);
        } catch (Exception e) {
            // An interrupt ends the sleep early and is only logged, so the caller continues
            // without knowing the full time did not pass.
            Logger.t(TAG).e("LeNightingaleDevice: Thread sleep...", e);
        }
    }

    /**
     * Queues a disconnect of the source device on the manager from the last syncDevices run,
     * alongside any reads and writes still pending there; gattManager must already have been
     * created by syncDevices.
     */
    public void disconnect() {
        gattManager.queue(new GattDisconnectOperation(mNightingale));
    }
}
