// Stand-in for the bedside device itself, as the app meets it over Bluetooth LE: its advertising
// and the GATT services of device/NightingaleGatt. It is played through Robolectric's Bluetooth
// shadows, written from what the app's code sends and expects; it is not the device's firmware.
package lansanix.cgm.standin;

import static lansanix.cgm.device.NightingaleGatt.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Each installed device advertises its name with a service UUID, and offers the same service
 * objects to every GATT connection, so what the app writes stays on the device from one connection
 * to the next and reads answer it. Every characteristic starts with zeros of the size the app
 * decodes (text starts empty). Answers are notifications, posted to the main looper:
 * - {0xFF} on WIFI_SCAN: the number of networks on WIFI_SCAN;
 * - {i} on WIFI_INDEX: network i's SSID on WIFI_SSID (its first 20 characters, the rest waiting in
 *   WIFI_SSID_EXTRA), with WIFI_SCAN_INFO loaded for reading;
 * - {0x4A} on wifiConfigCmdCode: there, 20 (connecting) and then 0 when the SSID and key written
 *   are those of a network, else 6. Like the scan's SSID, the SSID and key written hold at most 20
 *   characters, and their extra continues only one of full length;
 * - {0x10} / {0x21} on ngConfigCmd: the device's DSN on ngConfigDsn / token on ngConfigRegToken.
 *
 * Static state: install replaces whatever an earlier install left.
 */
public class DeviceStandIn {

    public static class Device {
        public final String address;
        public final String name;
        public final String dsn;
        public final String token;

        public Device(String address, String name, String dsn, String token) {
            this.address = address;
            this.name = name;
            this.dsn = dsn;
            this.token = token;
        }
    }

    /** A Wi-Fi network every device sees; security is the scan's type byte (40 = open), signal 1..4. */
    public static class Wifi {
        public final String ssid;
        public final int security;
        public final int signal;
        public final String key;

        public Wifi(String ssid, int security, int signal, String key) {
            this.ssid = ssid;
            this.security = security;
            this.signal = signal;
            this.key = key;
        }
    }

    private static final Map<String, DeviceStandIn> installed = new HashMap<>();

    private final Device device;
    private final List<Wifi> networks;
    private final List<BluetoothGattService> services = new ArrayList<>();
    private final Map<UUID, byte[]> written = new HashMap<>();
    private final Map<UUID, Integer> writes = new HashMap<>();
    private int connections;

    /**
     * Enables Bluetooth and puts the devices in the LE scanner's results and behind
     * getRemoteDevice. Call it before the app scans or connects.
     */
    public static void install(List<Device> devices, List<Wifi> networks) {
        installed.clear();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        for (Device device : devices) {
            final DeviceStandIn standIn = new DeviceStandIn(device, networks);
            installed.put(device.address, standIn);
            BluetoothDevice remote = adapter.getRemoteDevice(device.address);
            shadowOf(remote).setName(device.name);
            shadowOf(remote).setGattConnectionInterceptor(standIn::connected);
            shadowOf(adapter.getBluetoothLeScanner())
                    .addScanResult(new ScanResult(remote, scanRecord(device.name), -50, 0));
        }
    }

    /** The last bytes the app wrote to the characteristic of the device, or null. */
    public static byte[] written(String address, UUID characteristic) {
        return installed.get(address).written.get(characteristic);
    }

    /** How many times the app wrote the characteristic of the device. */
    public static int writes(String address, UUID characteristic) {
        Integer count = installed.get(address).writes.get(characteristic);
        return count == null ? 0 : count;
    }

    /** Sets the value the device holds in the characteristic, as if set on the device itself. */
    public static void set(String address, UUID service, UUID characteristic, byte[] value) {
        installed.get(address).characteristic(service, characteristic).setValue(value);
    }

    /** How many GATT connections the app opened to the device. */
    public static int connections(String address) {
        return installed.get(address).connections;
    }

    private DeviceStandIn(Device device, List<Wifi> networks) {
        this.device = device;
        this.networks = networks;

        BluetoothGattService scan = service(WIFI_SCAN_SERVICE_UUID);
        add(scan, 1, WIFI_SCAN_UUID, WIFI_INDEX_UUID);
        add(scan, 0, WIFI_SSID_UUID, WIFI_SSID_EXTRA_UUID);
        add(scan, 10, WIFI_SCAN_INFO);

        BluetoothGattService config = service(wifiConfigServiceUUID);
        add(config, 1, wifiConfigCmdCodeUUID, wifiConfigCmdSecurityUUID, wifiConfigHistIndexUUID,
                wifiConfigProfileSecurityUUID, wifiConfigStatusGetUUID);
        add(config, 0, wifiConfigCmdSSIDUUID, wifiConfigCmdSSIDExtraUUID, wifiConfigCmdKeyUUID,
                wifiConfigCmdKeyExtraUUID, wifiConfigHistSSIDUUID, wifiConfigHistSSIDExtraUUID,
                wifiConfigHistInfo1UUID, wifiConfigHistInfo2UUID, wifiConfigIPInfoUUID,
                wifiConfigProfileSSIDUUID, wifiConfigStatusInfoUUID);

        BluetoothGattService ng = service(ngServiceUUID);
        add(ng, 0, ngRoomNameUUID, ngLocationNameUUID);
        add(ng, 1, ngStatusUUID, ngLightStatusUUID, ngSoundMuteUUID, ngVolumeSleepUUID,
                ngVolumeBalanceUUID, ngLightLevelUUID, ngSoundScheduledUUID, ngLightScheduledUUID,
                ngDisableButtonUUID, ngSoundModeUUID, ngSoundRelaxUUID, ngVolumeRelaxUUID, ngRampUUID,
                ngVolumePageUUID, ngFlashWhenUpdatedUUID, ngOnOffUUID);
        add(ng, 2, ngSoundSleepUUID, ngSoundPageUUID, ngSoundOnUUID, ngSoundOffUUID, ngLightOnUUID,
                ngLightOffUUID);
        add(ng, 3, ngLightColorUUID);

        // ngConfigCmd has the service's own UUID; ngConfigTimeGet is that same UUID again.
        BluetoothGattService ngConfig = service(ngConfigService);
        add(ngConfig, 1, ngConfigCmd, ngConfigRegReady);
        add(ngConfig, 0, ngConfigDsn, ngConfigRegToken, ngConfigTimeInfo);
    }

    private BluetoothGattService service(UUID uuid) {
        BluetoothGattService service = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        services.add(service);
        return service;
    }

    private static void add(BluetoothGattService service, int size, UUID... uuids) {
        for (UUID uuid : uuids) {
            BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid,
                    BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
                            | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                    BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
            c.addDescriptor(new BluetoothGattDescriptor(CHARACTERISTIC_CONFIG,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            c.setValue(new byte[size]);
            service.addCharacteristic(c);
        }
    }

    /** The advertising data: the local name, then one 128-bit service UUID (little-endian). */
    private static ScanRecord scanRecord(String name) {
        byte[] nameBytes = name.getBytes();
        ByteBuffer ad = ByteBuffer.allocate(2 + nameBytes.length + 18).order(ByteOrder.LITTLE_ENDIAN);
        ad.put((byte) (1 + nameBytes.length)).put((byte) 0x09).put(nameBytes);
        ad.put((byte) 17).put((byte) 0x07);
        ad.putLong(ngServiceUUID.getLeastSignificantBits()).putLong(ngServiceUUID.getMostSignificantBits());
        try {
            return (ScanRecord) ScanRecord.class.getMethod("parseFromBytes", byte[].class).invoke(null, ad.array());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Called by the shadow inside connectGatt, with the app's callback already set on the gatt. */
    private void connected(final BluetoothGatt gatt) {
        connections++;
        for (BluetoothGattService service : services) {
            shadowOf(gatt).addDiscoverableService(service);
        }
        final BluetoothGattCallback app = shadowOf(gatt).getGattCallback();
        shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                app.onCharacteristicRead(g, c, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                app.onDescriptorWrite(g, d, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                byte[] value = c.getValue().clone();
                written.put(c.getUuid(), value);
                Integer count = writes.get(c.getUuid());
                writes.put(c.getUuid(), count == null ? 1 : count + 1);
                app.onCharacteristicWrite(g, c, status);
                answer(g, app, c.getUuid(), value);
            }
        });
        // A client closed before it connects hears nothing, as on Android.
        post(() -> {
            if (!shadowOf(gatt).isClosed()) {
                shadowOf(gatt).notifyConnection(device.address);
            }
        });
    }

    private void answer(BluetoothGatt gatt, BluetoothGattCallback app, UUID uuid, byte[] value) {
        byte command = value.length == 0 ? 0 : value[0];
        if (uuid.equals(WIFI_SCAN_UUID) && command == (byte) 0xFF) {
            send(gatt, app, WIFI_SCAN_SERVICE_UUID, WIFI_SCAN_UUID, new byte[]{(byte) networks.size()});
        } else if (uuid.equals(WIFI_INDEX_UUID) && command >= 0 && command < networks.size()) {
            Wifi wifi = networks.get(command);
            int cut = Math.min(20, wifi.ssid.length());
            characteristic(WIFI_SCAN_SERVICE_UUID, WIFI_SSID_EXTRA_UUID).setValue(wifi.ssid.substring(cut).getBytes());
            byte[] info = new byte[10];
            info[7] = (byte) wifi.signal;
            info[8] = (byte) wifi.security;
            characteristic(WIFI_SCAN_SERVICE_UUID, WIFI_SCAN_INFO).setValue(info);
            send(gatt, app, WIFI_SCAN_SERVICE_UUID, WIFI_SSID_UUID, wifi.ssid.substring(0, cut).getBytes());
        } else if (uuid.equals(wifiConfigCmdSSIDUUID)) {
            // A new SSID starts a new request; its extras, if any, follow it.
            characteristic(wifiConfigServiceUUID, wifiConfigCmdSSIDExtraUUID).setValue(new byte[0]);
            characteristic(wifiConfigServiceUUID, wifiConfigCmdKeyExtraUUID).setValue(new byte[0]);
        } else if (uuid.equals(wifiConfigCmdCodeUUID) && command == 0x4A) {
            String ssid = text(wifiConfigCmdSSIDUUID, wifiConfigCmdSSIDExtraUUID);
            String key = text(wifiConfigCmdKeyUUID, wifiConfigCmdKeyExtraUUID);
            byte code = 6;
            for (Wifi wifi : networks) {
                if (wifi.ssid.equals(ssid) && wifi.key.equals(key)) {
                    code = 0;
                    send(gatt, app, wifiConfigServiceUUID, wifiConfigCmdCodeUUID, new byte[]{20});
                }
            }
            send(gatt, app, wifiConfigServiceUUID, wifiConfigCmdCodeUUID, new byte[]{code});
        } else if (uuid.equals(ngConfigCmd) && command == 0x10) {
            send(gatt, app, ngConfigService, ngConfigDsn, device.dsn.getBytes());
        } else if (uuid.equals(ngConfigCmd) && command == 0x21) {
            send(gatt, app, ngConfigService, ngConfigRegToken, device.token.getBytes());
        }
    }

    private BluetoothGattCharacteristic characteristic(UUID service, UUID uuid) {
        for (BluetoothGattService s : services) {
            if (s.getUuid().equals(service)) {
                return s.getCharacteristic(uuid);
            }
        }
        return null;
    }

    /** The text written to the characteristic, continued by its extra when it is 20 characters long. */
    private String text(UUID wifiConfigCharacteristic, UUID extra) {
        String text = new String(characteristic(wifiConfigServiceUUID, wifiConfigCharacteristic).getValue());
        return text.length() == 20 ? text + new String(characteristic(wifiConfigServiceUUID, extra).getValue()) : text;
    }

    /** Sent later on the main looper, and only while that connection is still up. */
    private void send(final BluetoothGatt gatt, final BluetoothGattCallback app, UUID service, UUID uuid,
                        final byte[] value) {
        final BluetoothGattCharacteristic c = characteristic(service, uuid);
        post(() -> {
            if (shadowOf(gatt).isConnected()) {
                c.setValue(value);
                app.onCharacteristicChanged(gatt, c);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
