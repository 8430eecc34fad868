package lansanix.cgm.domain;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

/**
 * Process-wide access to the Bluetooth adapter state.
 */
public class BleManager {

    private static BleManager INSTANCE = null;

    public static BleManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new BleManager();
        }

        return INSTANCE;
    }

    private BleManager() {
    }

    /**
     * False on hardware without Bluetooth, as well as when it is switched off.
     */
    public boolean isBluetoothEnabled(Context context) {
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = bluetoothManager == null ? null : bluetoothManager.getAdapter();
        return adapter != null && adapter.isEnabled();
    }
}
