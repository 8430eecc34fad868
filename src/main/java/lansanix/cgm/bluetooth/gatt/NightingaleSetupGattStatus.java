/*
 * Mutable record of one device's progress through GATT Wi-Fi setup: two error counters, a network
 * count and index, the networks found, a flag for each step reached, and the DSN and token
 * received. Every field is public and set by its users.
 */
package lansanix.cgm.bluetooth.gatt;

import android.bluetooth.BluetoothGatt;

import lansanix.cgm.model.nightingale.Network;

import java.util.List;

public class NightingaleSetupGattStatus {
    public int btErrorCount = 0;
    public int ngErrorCount = 0;

    public BluetoothGatt gatt;
    public int networkCount;
    public int networkIndex;

    public boolean isConnected;
    public boolean connectedToWifi;
    public boolean configsSent;
    public String dsn;
    public String token;
    public boolean isDisconnecting;
    public boolean networkDiscoveryComplete;
    public boolean rebooted;
    public List<Network> networksFound;
    public boolean wifiNameSent;
    public boolean wifiExtraNameSent;
    public boolean passwordSent;
    public boolean passwordExtraSent;







    /**
     * Only the connection, counter, Wi-Fi, DSN and token fields are printed; the step flags, the
     * discovery, reboot and disconnect flags and the network list are left out.
     */
    @Override
    public String toString(){
        StringBuilder b = new StringBuilder();
        b.append("\n gatt : ").append(gatt)
                .append("\n network count: ").append(networkCount)
                .append("\n network index: ").append(networkIndex)
                .append("\n btErrorCount: ").append(btErrorCount)
                .append("\n ngErrorCount: ").append(ngErrorCount)
                .append("\n isConnected: ").append(isConnected)
                .append("\n connectedToWifi: ").append(connectedToWifi)
                .append("\n configsSent: ").append(configsSent)
                .append("\n dsn: ").append(dsn)
                .append("\n token: ").append(token);

        return b.toString();
    }
}
