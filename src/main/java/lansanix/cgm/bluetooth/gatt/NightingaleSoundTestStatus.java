/*
 * Mutable state of one device's sound test over GATT; toString prints only the connection,
 * sound-test and service-discovery flags, not the volume or the volume-updated flag.
 */
package lansanix.cgm.bluetooth.gatt;

import android.bluetooth.BluetoothGatt;

public class NightingaleSoundTestStatus {
    public BluetoothGatt gatt;
    public int volume;
    public boolean isConnected;
    public boolean servicesDiscovered;
    public boolean soundTested;
    public boolean volumeUpdated;

    @Override
    public String toString(){
        String out = "\n gatt : " + gatt;
        out += "\n isConnected: " + isConnected;
        out += "\n soundTested: " + soundTested;
        out += "\n servicesDiscovered: " + servicesDiscovered;

        return out;
    }
}
