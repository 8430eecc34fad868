package lansanix.cgm.device;

import lansanix.cgm.domain.Device;

import java.util.List;

/**
 * Nightingale Device Location
 */
public interface Location {

    /**
     * These are the Wi-Fi security options for a location. setWifiSecurityType takes one of these
     * values and returns one.
     */
    public static enum WifiSecurityType {NONE, WEP, WPA, WPA2, WPA_ENTERPRISE, WPA2_ENTERPRISE}

    ;

    /**
     * This is the link a device is reached over, either BLE or AYLA.
     */
    public static enum CommunicationType {BLE, AYLA}

    ;

    /**
     * The getters here return their values directly, unlike the callback-based getters on
     * Nightingale.
     */
    boolean getLightStatus();

    int getLightLevel();

    boolean getLightScheduled();

    /**
     * On and off times are plain strings, and this interface does not fix their format.
     */
    String getLightOn();

    String getLightOff();

    int getLightColor();

    boolean getSoundStatus();

    int getSoundIndex();

    int getVolumeLevel();

    String getSoundOn();

    String getSoundOff();

    boolean getSoundScheduled();

    boolean getSoundMute();

    String getMacAddress();

    String getRoomName();

    String getSsid();

    String getSignalStrength();

    int getBalance();

    /**
     * Sets the communication type for this device
     */
    void setCommunicationType(CommunicationType type);

    /**
     * Sets the security type of this device.
     */
    WifiSecurityType setWifiSecurityType(WifiSecurityType securityType);

    /**
     * Plays a sound on the given devices.
     *
     * @param deviceList   list of nightingale devices
     */
    void playSound(List<Device> deviceList, int soundId, int volumeLevel);

    /**
     * Updates the settings on a device.
     *
     * @param deviceList Nightingale devices
     */
    void updateDeviceSettings(List<Device> deviceList);
}
