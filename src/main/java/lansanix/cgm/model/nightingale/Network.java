package lansanix.cgm.model.nightingale;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A Wi-Fi network as a device reports it over Bluetooth, plus the key to send back. Names and keys
 * too long for one device field are split into a main part and an extra part.
 */
public class Network {

    @Expose
    @SerializedName("ssid")
    private String ssid;

    @Expose
    @SerializedName("ssid_extra")
    private String ssidExtra;

    @Expose
    @SerializedName("key")
    private String key;

    @Expose
    @SerializedName("key_extra")
    private String keyExtra;

    /**
     * 40 marks an open network.
     */
    @Expose
    @SerializedName("security_type")
    private int securityType;

    /**
     * Bars, 1 to 4.
     */
    @Expose
    @SerializedName("signal_strength")
    private int signalStrength;

    @Expose
    @SerializedName("bssid")
    private long bssid;

    @Expose
    @SerializedName("rssi")
    private int rssi;

    @Expose
    @SerializedName("channel")
    private int channel;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getSsidExtra() {
        return ssidExtra;
    }

    public void setSsidExtra(String ssidExtra) {
        this.ssidExtra = ssidExtra;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKeyExtra() {
        return keyExtra;
    }

    public void setKeyExtra(String keyExtra) {
        this.keyExtra = keyExtra;
    }

    public int getSecurityType() {
        return securityType;
    }

    public void setSecurityType(int securityType) {
        this.securityType = securityType;
    }

    public int getSignalStrength() {
        return signalStrength;
    }

    public void setSignalStrength(int signalStrength) {
        this.signalStrength = signalStrength;
    }

    public void setBSSID(long bssid) {
        this.bssid = bssid;
    }

    public void setRSSI(int rssi) {
        this.rssi = rssi;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    /**
     * The full name, main part and extra joined; this is what the network list shows.
     */
    @Override
    public String toString() {
        return (ssid == null ? "" : ssid) + (ssidExtra == null ? "" : ssidExtra);
    }

    /**
     * Identity is the full name alone. Signal, BSSID and the other details differ between the
     * devices that see the same network, so they are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return toString().equals(o.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

}
