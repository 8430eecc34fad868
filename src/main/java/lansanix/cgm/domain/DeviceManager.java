package lansanix.cgm.domain;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.aylanetworks.aaml.AylaDevice;
import com.aylanetworks.aaml.AylaNetworks;
import com.aylanetworks.aaml.AylaProperty;
import com.aylanetworks.aaml.AylaSystemUtils;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps the signed-in user's cloud devices, made by the session's device creator. While the
 * session runs it fetches the device list and each device's properties every POLL_INTERVAL ms,
 * then tells the list listeners if the list changed and the status listeners about each device
 * whose properties changed. Listeners are told on the main thread; a new list listener is also
 * told once about the current list.
 */
public class DeviceManager {
    private static final String TAG = "DeviceManager";
    private static final long POLL_INTERVAL = 5000;

    public interface DeviceListListener {
        void deviceListChanged();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<DeviceListListener> listListeners = new HashSet<>();
    private final Set<Device.DeviceStatusListener> statusListeners = new HashSet<>();
    private List<Device> devices = new ArrayList<>();

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            fetchDevices();
            handler.postDelayed(this, POLL_INTERVAL);
        }
    };

    void start() {
        handler.removeCallbacks(poll);
        handler.post(poll);
    }

    void stop() {
        handler.removeCallbacks(poll);
    }

    public List<Device> deviceList() {
        return devices;
    }

    public Device deviceByDSN(String dsn) {
        for (Device device : devices) {
            if (device.getDeviceDsn().equals(dsn)) {
                return device;
            }
        }
        return null;
    }

    /**
     * Drops the device from the list (the cloud keeps it until it is unregistered).
     */
    public void removeDevice(Device device) {
        List<Device> list = new ArrayList<>(devices);
        list.remove(device);
        devices = list;
        notifyListChanged();
    }

    public void addDeviceListListener(final DeviceListListener listener) {
        listListeners.add(listener);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listListeners.contains(listener)) {
                    listener.deviceListChanged();
                }
            }
        });
    }

    public void removeDeviceListListener(DeviceListListener listener) {
        listListeners.remove(listener);
    }

    public void addDeviceStatusListener(Device.DeviceStatusListener listener) {
        statusListeners.add(listener);
    }

    public void removeDeviceStatusListener(Device.DeviceStatusListener listener) {
        statusListeners.remove(listener);
    }

    private void fetchDevices() {
        AylaDevice.getDevices(new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (AylaNetworks.succeeded(msg)) {
                    fetchProperties(AylaSystemUtils.gson.fromJson((String) msg.obj, AylaDevice[].class));
                } else {
                    Logger.t(TAG).w("Device list not fetched: %s", msg.obj);
                }
                return true;
            }
        }));
    }

    /**
     * Keeps the Device already made for each DSN, makes the new ones, and publishes the list once
     * every device's properties have been answered.
     */
    private void fetchProperties(AylaDevice[] fetched) {
        final List<Device> list = new ArrayList<>();
        for (AylaDevice aylaDevice : fetched) {
            Device device = deviceByDSN(aylaDevice.dsn);
            list.add(device != null ? device
                    : SessionManager.sessionParameters().deviceCreator.deviceForAylaDevice(aylaDevice));
        }
        final List<Device> changed = new ArrayList<>();
        final int[] pending = {list.size()};
        if (list.isEmpty()) {
            publish(list, changed);
        }
        for (final Device device : list) {
            device.getDevice().fetchProperties(new Handler(Looper.getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    if (AylaNetworks.succeeded(msg) && device.setProperties(
                            AylaSystemUtils.gson.fromJson((String) msg.obj, AylaProperty[].class))) {
                        changed.add(device);
                    }
                    if (--pending[0] == 0) {
                        publish(list, changed);
                    }
                    return true;
                }
            }), device.getPropertyNames());
        }
    }

    private void publish(List<Device> list, List<Device> changed) {
        boolean listChanged = !list.equals(devices);
        devices = list;
        if (listChanged) {
            notifyListChanged();
        }
        for (Device device : changed) {
            for (Device.DeviceStatusListener listener : new ArrayList<>(statusListeners)) {
                listener.statusUpdated(device, true);
            }
        }
    }

    private void notifyListChanged() {
        for (DeviceListListener listener : new ArrayList<>(listListeners)) {
            listener.deviceListChanged();
        }
    }
}
