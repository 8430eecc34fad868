package lansanix.cgm.bluetooth.gatt;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import lansanix.cgm.Application;
import lansanix.cgm.bluetooth.gatt.operations.GattCharacteristicReadOperation;
import lansanix.cgm.bluetooth.gatt.operations.GattCharacteristicWriteOperation;
import lansanix.cgm.bluetooth.gatt.operations.GattDisconnectOperation;
import lansanix.cgm.bluetooth.gatt.operations.GattOperation;
import lansanix.cgm.bluetooth.gatt.operations.GattSetNotificationOperation;

import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Runs queued GATT operations one at a time, in queue order. An operation on a device without a
 * gatt first connects to it and discovers its services; the gatt then stays open for the
 * operations that follow, until a GattDisconnectOperation or a dropped link. Each operation ends
 * on its completion callback, or after OPERATION_TIMEOUT when none comes, and the next one starts.
 * Notifications go to the CharacteristicChangeListeners registered for the characteristic's UUID.
 *
 * All the work runs on the main thread. queue may be called from any thread, and GATT callbacks
 * (binder threads, or inside the request itself under Robolectric) are posted to the main thread,
 * so read callbacks and change listeners are called there and the queue never re-enters itself.
 */
public class GattManager {

    private static final long OPERATION_TIMEOUT = 10000;

    private final String TAG = getClass().getSimpleName();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LinkedList<GattOperation> queue = new LinkedList<>();
    private final Map<UUID, List<CharacteristicChangeListener>> listeners = new HashMap<>();
    // Touched on the main thread only, keyed by device address.
    private final Map<String, BluetoothGatt> gatts = new HashMap<>();
    private final Set<String> servicesDiscovered = new HashSet<>();
    private GattOperation currentOperation;

    private final Runnable drive = new Runnable() {
        @Override
        public void run() {
            drive();
        }
    };

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            GattOperation operation = currentOperation;
            if (operation != null) {
                String address = operation.getDevice().getAddress();
                Logger.t(TAG).w("Timeout: " + operation.getClass().getSimpleName() + " on " + address);
                // A connection that never came up is dropped, so the next operation tries afresh.
                if (!servicesDiscovered.contains(address)) {
                    forget(address);
                }
                next();
            }
        }
    };

    public synchronized void queue(GattOperation operation) {
        queue.add(operation);
        handler.post(drive);
    }

    public synchronized void queue(GattOperationBundle bundle) {
        queue.addAll(bundle.getOperations());
        handler.post(drive);
    }

    /**
     * Drops the operations of the running one's bundle that have not started. The running
     * operation is already with the device and still completes.
     */
    public synchronized void cancelCurrentOperationBundle() {
        GattOperationBundle bundle = currentOperation == null ? null : currentOperation.getBundle();
        if (bundle != null) {
            Iterator<GattOperation> iterator = queue.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getBundle() == bundle) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Listeners are kept for the life of the manager and hear every device it serves.
     */
    public void addCharacteristicChangeListener(UUID characteristicUuid, CharacteristicChangeListener listener) {
        synchronized (listeners) {
            List<CharacteristicChangeListener> list = listeners.get(characteristicUuid);
            if (list == null) {
                list = new ArrayList<>();
                listeners.put(characteristicUuid, list);
            }
            list.add(listener);
        }
    }

    private void drive() {
        GattOperation operation;
        synchronized (this) {
            if (currentOperation != null || queue.isEmpty()) {
                return;
            }
            operation = queue.poll();
            currentOperation = operation;
        }

        BluetoothDevice device = operation.getDevice();
        if (device == null) {
            Logger.t(TAG).i("No device for " + operation.getClass().getSimpleName() + ", skipped");
            next();
            return;
        }

        BluetoothGatt gatt = gatts.get(device.getAddress());
        if (gatt == null && operation instanceof GattDisconnectOperation) {
            next();
        } else if (gatt == null) {
            Logger.t(TAG).i("Connecting to " + device.getAddress());
            handler.postDelayed(timeout, OPERATION_TIMEOUT);
            gatts.put(device.getAddress(), device.connectGatt(Application.getContext(), false, gattCallback));
        } else if (servicesDiscovered.contains(device.getAddress())) {
            execute(gatt);
        } else {
            // The connection under way runs the operation once its services are discovered.
            handler.postDelayed(timeout, OPERATION_TIMEOUT);
        }
    }

    private void execute(BluetoothGatt gatt) {
        handler.removeCallbacks(timeout);
        if (currentOperation.execute(gatt)) {
            handler.postDelayed(timeout, OPERATION_TIMEOUT);
        } else {
            if (currentOperation instanceof GattDisconnectOperation) {
                gatts.remove(gatt.getDevice().getAddress());
                servicesDiscovered.remove(gatt.getDevice().getAddress());
            } else {
                Logger.t(TAG).w(currentOperation.getClass().getSimpleName() + " could not be sent");
            }
            next();
        }
    }

    private void next() {
        handler.removeCallbacks(timeout);
        synchronized (this) {
            currentOperation = null;
        }
        handler.post(drive);
    }

    private void forget(String address) {
        BluetoothGatt gatt = gatts.remove(address);
        servicesDiscovered.remove(address);
        if (gatt != null) {
            gatt.close();
        }
    }

    private boolean isCurrent(String address) {
        GattOperation operation = currentOperation;
        return operation != null && operation.getDevice() != null
                && operation.getDevice().getAddress().equals(address);
    }

    private void connectionStateChanged(BluetoothGatt gatt, int status, int newState) {
        String address = gatt.getDevice().getAddress();
        if (gatts.get(address) != gatt) {
            return;
        }
        if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
            gatt.discoverServices();
        } else {
            Logger.t(TAG).i("Disconnected from " + address + ", status " + status);
            forget(address);
            if (isCurrent(address)) {
                next();
            }
        }
    }

    private void servicesDiscovered(BluetoothGatt gatt, int status) {
        String address = gatt.getDevice().getAddress();
        if (gatts.get(address) != gatt) {
            return;
        }
        if (status == BluetoothGatt.GATT_SUCCESS) {
            servicesDiscovered.add(address);
            if (isCurrent(address)) {
                execute(gatt);
            }
        } else {
            Logger.t(TAG).w("Service discovery failed on " + address + ", status " + status);
            forget(address);
            if (isCurrent(address)) {
                next();
            }
        }
    }

    /**
     * Ends the running operation when the callback is of its kind and from its device. A late
     * callback, after a timeout, is ignored.
     */
    private void completed(BluetoothGatt gatt, Class<? extends GattOperation> kind, int status, byte[] value) {
        if (!isCurrent(gatt.getDevice().getAddress()) || !kind.isInstance(currentOperation)) {
            return;
        }
        if (status != BluetoothGatt.GATT_SUCCESS) {
            Logger.t(TAG).w(kind.getSimpleName() + " failed, status " + status);
        } else if (currentOperation instanceof GattCharacteristicReadOperation) {
            ((GattCharacteristicReadOperation) currentOperation).onRead(value);
        }
        next();
    }

    private void characteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
        List<CharacteristicChangeListener> list;
        synchronized (listeners) {
            list = listeners.get(characteristic.getUuid());
            list = list == null ? null : new ArrayList<>(list);
        }
        if (list != null) {
            // A later notification may have replaced the value since this one was posted.
            characteristic.setValue(value);
            for (CharacteristicChangeListener listener : list) {
                listener.onCharacteristicChanged(gatt.getDevice().getAddress(), characteristic);
            }
        }
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    connectionStateChanged(gatt, status, newState);
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    servicesDiscovered(gatt, status);
                }
            });
        }

        @Override
        public void onCharacteristicRead(final BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, final int status) {
            final byte[] value = characteristic.getValue();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    completed(gatt, GattCharacteristicReadOperation.class, status, value);
                }
            });
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, final int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    completed(gatt, GattCharacteristicWriteOperation.class, status, null);
                }
            });
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt gatt, BluetoothGattDescriptor descriptor, final int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    completed(gatt, GattSetNotificationOperation.class, status, null);
                }
            });
        }

        @Override
        public void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
            final byte[] value = characteristic.getValue();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    characteristicChanged(gatt, characteristic, value);
                }
            });
        }
    };
}
