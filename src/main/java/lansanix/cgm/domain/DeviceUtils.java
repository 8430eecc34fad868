package lansanix.cgm.domain;

import lansanix.cgm.bluetooth.gatt.LeNightingaleFactory;
import lansanix.cgm.device.AylaNightingaleDevice;
import lansanix.cgm.device.LeNightingaleDevice;
import lansanix.cgm.device.Nightingale;
import lansanix.cgm.model.nightingale.Location;
import lansanix.cgm.model.nightingale.MainModel;
import lansanix.cgm.model.nightingale.Room;
import lansanix.cgm.storage.LocalStorage;

import com.orhanobut.logger.Logger;

import java.util.HashSet;

/**
 * Provides a set of utility methods for interacting with Nightingales.
 */
public class DeviceUtils {

    /**
     * Only static methods are provided, so instances are never created.
     */
    private DeviceUtils() {

    }

    /**
     * builds a list of Nightingale devices that belong to the room
     *
     * @param room the Nightingale-generic Room
     * @return a list of Nightingales that exist in that room (either Bluetooth LE or Ayla)
     */
    public static HashSet<Nightingale> getNightingales(Room room) {
        HashSet<Nightingale> nightingales = new HashSet<>();
        MainModel mainModel = LocalStorage.getMainModel();
        // The stored selected index must be within the locations list, because this method does
        // not check for an empty list.
        Location location = mainModel.getLocations().get(LocalStorage.getSelectedLocationIndex());

        // Ayla lookup runs only when a session exists and the selected location has Wi-Fi details;
        // a logged-in user at a location without them still gets the Bluetooth LE devices.
        if (SessionManager.isLoggedIn() && location.getWifiDetails() != null) {
            for (Device device : SessionManager.deviceManager().deviceList()) {
                // Only devices that have properties and a "cmd" property are treated as
                // Nightingales for room matching.
                if ((device.getDevice().getProperties() != null) && (device.getProperty("cmd") != null)) {
                    AylaNightingaleDevice aylaNightingaleDevice = AylaNightingaleDevice.instance(device.getDevice());

                    // Room membership is decided by the device DSN being listed in the room.
                    if (room.getNightingaleDsns().contains(aylaNightingaleDevice.getDeviceDsn())) {
                        nightingales.add(aylaNightingaleDevice);
                    }
                }
            }
        } else {
            // A room with no LE address list yields an empty set.
            if (room.getLeDeviceAddresses() != null) {
                for (String address : room.getLeDeviceAddresses()) {
                    LeNightingaleDevice leNightingaleDevice = LeNightingaleFactory.getInstance().getNightingale(address);
                    // Addresses the factory does not return a device for are skipped rather than
                    // added as null.
                    if (leNightingaleDevice != null) {
                        nightingales.add(leNightingaleDevice);
                    }
                }
            }
        }

        return nightingales;
    }

    /**
     * builds a list of Nightingale devices that belong to the room
     *
     * @param room    the Nightingale-generic Room
     * @param isAyla do we search in Ayla or HashMap of nightingales?
     * @return a list of Nightingales that exist in that room
     */
    public static HashSet<Nightingale> getNightingales(Room room, boolean isAyla) {
        HashSet<Nightingale> nightingales = new HashSet<>();

        // Ayla lookup needs both a session and isAyla; isAyla true without a session falls through
        // to the Bluetooth LE search.
        if (SessionManager.isLoggedIn() && isAyla) {
            if (SessionManager.deviceManager().deviceList() != null) {
                for (Device device : SessionManager.deviceManager().deviceList()) {
                    if ((device.getDevice().getProperties() != null) && (device.getProperty("cmd") != null)) {
                        AylaNightingaleDevice aylaNightingaleDevice = AylaNightingaleDevice.instance(device.getDevice());

                        if (room.getNightingaleDsns().contains(aylaNightingaleDevice.getDeviceDsn())) {
                            nightingales.add(aylaNightingaleDevice);
                        }
                    }
                }
            }
        } else {
            if (room.getLeDeviceAddresses() != null) {
                for (String address : room.getLeDeviceAddresses()) {
                    LeNightingaleDevice leNightingaleDevice = LeNightingaleFactory.getInstance().getNightingale(address);
                    if (leNightingaleDevice != null) {
                        nightingales.add(leNightingaleDevice);
                    }
                }
            }
        }

        return nightingales;
    }

    /**
     * small utility to collect the Ayla devices known to the session
     *
     * @return a list of all known Ayla Nightingale devices
     */
    public static HashSet<Nightingale> getAllAylaNightingales() {
        HashSet<Nightingale> nightingales = new HashSet<>();

        // Without a session the result is an empty set, not null.
        if (!SessionManager.isLoggedIn()) {
            Logger.t("DeviceUtils").i("User is not authenticated");
        } else {
            for (Device device : SessionManager.deviceManager().deviceList()) {
                // Unlike the room lookups, this does not require a "cmd" property, so it can
                // return devices that those lookups skip.
                if (device.getDevice().getProperties() != null) {
                    nightingales.add(AylaNightingaleDevice.instance(device.getDevice()));
                }
            }
        }

        return nightingales;
    }

    /**
     * small utility to query which Nightingales exist without an assigned room
     *
     * @return a list of all known Ayla Nightingales that do not currently have a room association
     */
    public static HashSet<Nightingale> getNightingalesWithNoRoom() {
        HashSet<Nightingale> nightingales = new HashSet<>();

        if (!SessionManager.isLoggedIn()) {
            Logger.t("DeviceUtils").i("User is not authenticated");
        } else if (SessionManager.deviceManager().deviceList() != null) {
            for (Device device : SessionManager.deviceManager().deviceList()) {
                if (device.getDevice().getProperties() != null) {
                    AylaNightingaleDevice aylaNightingaleDevice = AylaNightingaleDevice.instance(device.getDevice());
                    // A null room name means no room is assigned; an empty name counts as
                    // assigned.
                    if (aylaNightingaleDevice.getRoomName() == null) {
                        nightingales.add(aylaNightingaleDevice);
                    }
                }
            }
        }

        return nightingales;
    }

    /**
     * builds a list of Nightingale devices that belong to the room
     *
     * @param room a lansanix.cgm.model.Room object that contains the list of Nightingale DSN strings
     * @return a list of all Nightingales that pertain to the desired room
     */
    public static HashSet<Nightingale> getNightingales(lansanix.cgm.model.Room room) {
        HashSet<Nightingale> nightingales = new HashSet<>();

        MainModel mainModel = LocalStorage.getMainModel();
        // Returns an empty set before indexing, so a missing or empty location list cannot throw
        // here.
        if (mainModel.getLocations() == null || mainModel.getLocations().size() == 0) return nightingales;

        Location location = mainModel.getLocations().get(LocalStorage.getSelectedLocationIndex());

        if (SessionManager.isLoggedIn() && location.getWifiDetails() != null) {
            if (SessionManager.deviceManager().deviceList() != null) {
                for (Device device : SessionManager.deviceManager().deviceList()) {
                    if (device.getDevice().getProperties() != null) {
                        AylaNightingaleDevice aylaNightingaleDevice = AylaNightingaleDevice.instance(device.getDevice());
                        Logger.t("DeviceUtils").i("got ayla device: " + aylaNightingaleDevice.getAddress());

                        if (room.getData().getNightingaleDsns().contains(aylaNightingaleDevice.getDeviceDsn())) {
                            nightingales.add(aylaNightingaleDevice);
                        }
                    }
                }
            }
        } else {
            // This warning is also logged when the user is logged in but the location has no Wi-Fi
            // details, because both cases take this branch.
            Logger.t("DeviceUtils").w("User is not authenticated");
            if (room.getData().getLeDeviceAddresses() != null) {
                for (String address : room.getData().getLeDeviceAddresses()) {
                    LeNightingaleDevice leNightingaleDevice = LeNightingaleFactory.getInstance().getNightingale(address);
                    if (leNightingaleDevice != null) {
                        nightingales.add(leNightingaleDevice);
                    }
                }
            }
        }
        return nightingales;
    }

}
