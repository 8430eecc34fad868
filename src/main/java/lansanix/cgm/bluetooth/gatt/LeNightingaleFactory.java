/*
 * A lazily built singleton that hands out one device object per Bluetooth address and clears them
 * on Bluetooth state changes. The receiver registered in the constructor calls
 * checkBluetoothEnabled on each adapter state broadcast. getNightingale returns null while the
 * adapter is absent or off, and otherwise creates the map and the device on first request.
 */
package lansanix.cgm.bluetooth.gatt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.Nullable;

import lansanix.cgm.Application;
import lansanix.cgm.device.LeNightingaleDevice;

import com.orhanobut.logger.Logger;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide cache of one LeNightingaleDevice per Bluetooth address. The cache is emptied
 * whenever Bluetooth is off or absent.
 */
public class LeNightingaleFactory {
    public static final String TAG = LeNightingaleFactory.class.getSimpleName();

    private ConcurrentHashMap<String, LeNightingaleDevice> devices;
    private BluetoothAdapter mBluetoothAdapter;
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                checkBluetoothEnabled();
            }
        }
    };
    private Context mContext;
    private static LeNightingaleFactory INSTANCE = null;

    /**
     * Created on first call; the constructor needs Application.getContext to return a context,
     * since it registers a receiver and reads the Bluetooth service through it.
     */
    public static LeNightingaleFactory getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new LeNightingaleFactory();
        }

        return INSTANCE;
    }

    private LeNightingaleFactory() {
        mContext = Application.getContext();

        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        mContext.registerReceiver(broadcastReceiver, filter);

        BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        // getAdapter returns null on hardware without Bluetooth, and both methods below treat that
        // the same as Bluetooth being off.
        mBluetoothAdapter = bluetoothManager.getAdapter();
    }

    /**
     * Runs on every state change, including Bluetooth turning on, but clears only when the adapter
     * is absent or off; devices is still null if nothing was ever requested.
     */
    private void checkBluetoothEnabled() {
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            if (devices != null) {
                devices.clear();
            }
        }
    }

    @Nullable
    public LeNightingaleDevice getNightingale(String address) {
        LeNightingaleDevice result = null;

        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            Logger.t(TAG).i("Bluetooth is disabled on device");
        } else {
            // The map is created on the first request made while Bluetooth is on.
            if (devices == null) {
                devices = new ConcurrentHashMap<>();
            }

            // The same address returns the same instance until the cache is cleared. A null address
            // throws, because ConcurrentHashMap rejects null keys.
            if (!devices.containsKey(address) || devices.get(address) == null) {
                devices.put(address, new LeNightingaleDevice(address));
            }

            result = devices.get(address);
        }

        return result;
    }
}
