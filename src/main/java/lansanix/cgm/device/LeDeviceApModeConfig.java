/*
 * Resolves a Bluetooth LE device by address, then reads a DSN and a registration token from it
 * over GATT. The constructor looks up the device, and getDSN and registerWithAyla each register
 * change listeners on the shared GattManager. Each then queues one bundle that enables
 * notifications on three config characteristics, and queues writes of one-byte commands to the
 * command characteristic. Replies arrive as notifications whose listeners fill the public fields
 * dsn and registrationToken. getDSN ends by cancelling the bundle and disconnecting, while
 * registerWithAyla reports to the caller's ApModeDetailsCallback. Both methods block the calling
 * thread for about 1.5 s in pause.
 */
package lansanix.cgm.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import lansanix.cgm.Application;
import lansanix.cgm.bluetooth.gatt.CharacteristicChangeListener;
import lansanix.cgm.bluetooth.gatt.GattManager;
import lansanix.cgm.bluetooth.gatt.GattOperationBundle;
import lansanix.cgm.bluetooth.gatt.operations.GattCharacteristicWriteOperation;
import lansanix.cgm.bluetooth.gatt.operations.GattDisconnectOperation;
import lansanix.cgm.bluetooth.gatt.operations.GattSetNotificationOperation;

import com.orhanobut.logger.Logger;

public class LeDeviceApModeConfig {
    /**
     * Taken from the runtime class, so a subclass would log under its own simple name.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * Null until the first DSN notification, then the notified bytes decoded with the platform
     * default charset and trimmed.
     */
    public String dsn;
    /**
     * Shared by both flows; in registerWithAyla a non-null value stops the DSN listener from
     * sending the token command again.
     */
    public String registrationToken;
    private Context mContext;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothDevice mNightingale;
    /**
     * Assigned first thing in registerWithAyla, before the listeners that call it without a null
     * check are registered.
     */
    private ApModeDetailsCallback mClientCallback;
    private GattManager gattManager;


    public LeDeviceApModeConfig(String deviceAddress) {

        Logger.t(TAG).i("LeDeviceApModeConfig: Starting...");

        // Initializes Bluetooth adapter.
        mContext = Application.getContext();
        BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();


        // With no adapter or Bluetooth off, mNightingale stays null, and the GattManager skips
        // the operations built with it.
        // Instantiate the Gatt manager
        gattManager = new GattManager();
        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {

            // Look up the remote device from the passed mac address
            try {
                // Throws IllegalArgumentException for a malformed address; that is logged here,
                // mNightingale stays null and construction still completes.
                mNightingale = mBluetoothAdapter.getRemoteDevice(deviceAddress);

            } catch (IllegalArgumentException iae) {
                Logger.t(TAG).e("LeDeviceApModeConfig: " + iae.getMessage(), iae.getCause());
            }
            // Blocks the constructing thread for 100 ms, only on this branch where the adapter is
            // on.
            pause(100);
        } else {
            Logger.t(TAG).i("Bluetooth is disabled on device");
        }

    }

    /**
     * Sleeps time ms, skipping zero; an InterruptedException is caught and logged, so the caller
     * returns early with the interrupt flag cleared, and a negative time ends up logged the same
     * way.
     */
    private void pause(long time) {
        try {
            if (time != 0) {
                Thread.sleep(time);
            }
        } catch (Exception e) {
            Logger.t(TAG).e("LeDeviceApModeConfig: Thread sleep...", e);
        }
    }

    /**
     * Flow: queue the three notification enables, wait 1 s, queue the token command then the DSN
     * command. The DSN reply stores dsn and sends the token command again, the token reply stores
     * registrationToken, and the registration-ready notification cancels the current bundle and
     * queues a disconnect.
     */
    public void getDSN() {

        final byte[] getToken = {0x21};
        final byte[] getDsn = {0x10};
        pause(500);

        final GattCharacteristicWriteOperation writeDsn = new GattCharacteristicWriteOperation(mNightingale,
                NightingaleGatt.ngConfigService,
                NightingaleGatt.ngConfigCmd,
                getDsn);

        final GattCharacteristicWriteOperation writeToken = new GattCharacteristicWriteOperation(mNightingale,
                NightingaleGatt.ngConfigService,
                NightingaleGatt.ngConfigCmd,
                getToken);

        final GattSetNotificationOperation notifyDsn = new GattSetNotificationOperation(mNightingale,
                NightingaleGatt.ngConfigService,
                NightingaleGatt.ngConfigDsn,
                NightingaleGatt.CHARACTERISTIC_CONFIG);

        final GattSetNotificationOperation notifyToken = new GattSetNotificationOperation(mNightingale,
                NightingaleGatt.ngConfigService,
                NightingaleGatt.ngConfigRegToken,
                NightingaleGatt.CHARACTERISTIC_CONFIG);

        final GattSetNotificationOperation notifyRegComplete = new GattSetNotificationOperation(mNightingale,
                NightingaleGatt.ngConfigService,
                NightingaleGatt.ngConfigRegReady,
                NightingaleGatt.CHARACTERISTIC_CONFIG);


        // Built here so the registration-ready listener, an anonymous class, can capture it as a
        // final local.
        final GattDisconnectOperation gdo = new GattDisconnectOperation(mNightingale);

        // Add DSN listener
        gattManager.addCharacteristicChangeListener(NightingaleGatt.ngConfigDsn, new CharacteristicChangeListener() {
            @Override
            public void onCharacteristicChanged(String deviceAddress, BluetoothGattCharacteristic characteristic) {
                // trim drops every leading and trailing char at or below a space, so trailing zero
                // bytes go: "ABC12\0\0" becomes "ABC12".
                Logger.t(TAG).i(deviceAddress + ": DSN: " + new String(characteristic.getValue()).trim());
                dsn = new String(characteristic.getValue()).trim();
                // Queues writeToken a second time; the first copy was queued at the end of this
                // method.
                gattManager.queue(writeToken);
            }
        });

        // Add Registration token listener
        gattManager.addCharacteristicChangeListener(NightingaleGatt.ngConfigRegToken, new CharacteristicChangeListener() {
            @Override
            public void onCharacteristicChanged(String deviceAddress, BluetoothGattCharacteristic characteristic) {
                Logger.t(TAG).i(deviceAddress + ": Token received");
                registrationToken = new String(characteristic.getValue()).trim();
            }
        });

        // Add Registration complete listener
        gattManager.addCharacteristicChangeListener(NightingaleGatt.ngConfigRegReady, new CharacteristicChangeListener() {
            @Override
            public void onCharacteristicChanged(String deviceAddress, BluetoothGattCharacteristic characteristic) {
                Logger.t(TAG).i(deviceAddress + " Registration Complete");

                gattManager.cancelCurrentOperationBundle();
                gattManager.queue(gdo);
            }
        });

        // The enables are grouped and queued ahead of both writes, so the reply characteristics
        // are set up before any command is queued.
        final GattOperationBundle notifications = new GattOperationBundle();

        notifications.addOperation(notifyDsn);
        notifications.addOperation(notifyToken);
        notifications.addOperation(notifyRegComplete);
        gattManager.queue(notifications);
        // Blocks the caller for 1 s between queueing the enables and queueing the writes.
        pause(1000);

        gattManager.queue(writeToken);
        gattManager.queue(writeDsn);

    }

    /**
     * Same sequence as getDSN, with three differences: the token command is re-sent from the DSN
     * listener only while registrationToken is null, every token reply calls onSuccess, and
     * registration-ready calls onRegistrationComplete without cancelling or disconnecting.
     */
    public void registerWithAyla(final ApModeDetailsCallback callback) {

        mClientCallback = callback;
        final byte[] getDsn = {0x10};
        final byte[] getToken = {0x21};
        pause(500);

        final GattCharacteristicWriteOperation writeDsn = new GattCharacteristicWriteOperation(mNightingale,
                NightingaleGatt.ngConfigService,
                NightingaleGatt.ngConfigCmd,
                getDsn);

        final GattCharacteristicWriteOperation writeToken = new GattCharacteristicWriteOperation(mNightingale,
                NightingaleGatt.ngConfigService,
                NightingaleGatt.ngConfigCmd,
                getToken);

        final GattSetNotificationOperation notifyDsn = new GattSetNotificationOperation(mNightingale,
                NightingaleGatt.ngConfigService,
                NightingaleGatt.ngConfigDsn,
                NightingaleGatt.CHARACTERISTIC_CONFIG);

        final GattSetNotificationOperation notifyToken = new GattSetNotificationOperation(mNightingale,
                NightingaleGatt.ngConfigService,
                NightingaleGatt.ngConfigRegToken,
                NightingaleGatt.CHARACTERISTIC_CONFIG);

        final GattSetNotificationOperation notifyRegComplete = new GattSetNotificationOperation(mNightingale,
                NightingaleGatt.ngConfigService,
                NightingaleGatt.ngConfigRegReady,
                NightingaleGatt.CHARACTERISTIC_CONFIG);

        // Add DSN listener
        gattManager.addCharacteristicChangeListener(NightingaleGatt.ngConfigDsn, new CharacteristicChangeListener() {
            @Override
            public void onCharacteristicChanged(String deviceAddress, BluetoothGattCharacteristic characteristic) {
                Logger.t(TAG).i(deviceAddress + ": DSN: " + new String(characteristic.getValue()).trim());
                dsn = new String(characteristic.getValue()).trim();
                // Example: if the token reply to the write queued at the end of this method
                // already arrived, registrationToken is set and nothing is re-sent; otherwise
                // writeToken is queued again.
                if (registrationToken == null) gattManager.queue(writeToken);
            }
        });

        // Add Registration token listener
        gattManager.addCharacteristicChangeListener(NightingaleGatt.ngConfigRegToken, new CharacteristicChangeListener() {
            @Override
            public void onCharacteristicChanged(String deviceAddress, BluetoothGattCharacteristic characteristic) {
                Logger.t(TAG).i(deviceAddress + ": Token received");
                registrationToken = new String(characteristic.getValue()).trim();

                // Runs on every token notification, so a repeated token command can trigger
                // onSuccess more than once; registrationToken is already set when it runs.
                mClientCallback.onSuccess();
            }
        });

        // Add Registration complete listener
        gattManager.addCharacteristicChangeListener(NightingaleGatt.ngConfigRegReady, new CharacteristicChangeListener() {
            @Override
            public void onCharacteristicChanged(String deviceAddress, BluetoothGattCharacteristic characteristic) {
                Logger.t(TAG).i(deviceAddress + " Registration Complete");
                // Unlike getDSN, this leaves the connection and the current bundle in place.
                mClientCallback.onRegistrationComplete();

            }
        });

        final GattOperationBundle notifications = new GattOperationBundle();

        notifications.addOperation(notifyDsn);
        notifications.addOperation(notifyToken);
        notifications.addOperation(notifyRegComplete);
        gattManager.queue(notifications);
        pause(1000);

        gattManager.queue(writeToken);
        gattManager.queue(writeDsn);

    }

    /**
     * onSuccess follows storage of registrationToken, and onRegistrationComplete follows a
     * registration-ready notification; both are called from the GattManager listeners, not from
     * registerWithAyla itself.
     */
    public interface ApModeDetailsCallback {
        void onSuccess();

        void onRegistrationComplete();

    }

}
