/*
 * Holds one Wi-Fi list row as observable fields that bound views read: name, security flag, signal
 * icon, selection and position within a group. Each setScanResult overload fills these from either
 * a platform ScanResult or a Network, and keeps that source in its own field. getBackground picks
 * the row shape from positionType, and the getLevelDrawable pair maps a signal level of 1 to 4 to
 * a bar icon.
 */
package lansanix.cgm.wifi;

import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import lansanix.cgm.R;
import lansanix.cgm.model.nightingale.Network;
import lansanix.cgm.utils.ObservableString;

public class WifiNetworkItem extends WifiBaseItem {
    /**
     * Defaults to FIRST; getBackground reads it to choose the row drawable.
     */
    public ObservableField<PositionType > positionType = new ObservableField<>(PositionType.FIRST);
    public ObservableBoolean isSelected = new ObservableBoolean(false);
    public ObservableBoolean isSecure = new ObservableBoolean(false);
    public ObservableInt levelDrawable = new ObservableInt(R.drawable.ic_action_device_signal_wifi_1_bar);
    public ObservableString name = new ObservableString("Wifi");
    public ScanResult scanResult;
    public Network wifiNetwork;

    public enum PositionType {
        FIRST,
        MIDDLE,
        LAST,
        ALONE
    }

    @Override
    protected Type getType() {
        return Type.NETWORK;
    }

    public void setScanResult(ScanResult scanResult) {
        this.scanResult = scanResult;
        // This overload dereferences scanResult directly, so it needs a non-null argument even
        // though getLevelDrawable accepts null.
        isSecure.set(isSecure(scanResult));
        name.set(scanResult.SSID);
        levelDrawable.set(getLevelDrawable(scanResult));
    }

    public void setScanResult(Network wifiNetwork) {
        this.wifiNetwork = wifiNetwork;
        // security type 40 marks an open network
        if (wifiNetwork.getSecurityType() != 40) {
            isSecure.set(true);
        } else {
            isSecure.set(false);
        }
        // The shown name comes from the Network's toString.
        name.set(wifiNetwork.toString());
        levelDrawable.set(getLevelDrawable(wifiNetwork));
    }

    private boolean isSecure(ScanResult scanResult) {
        // The network counts as secured when the capabilities string contains WEP, PSK or EAP
        // anywhere. For example, "[WPA2-PSK-CCMP][ESS]" matches PSK, while "[ESS]" alone matches
        // none and the network is shown as open.
        return scanResult.capabilities.contains("WEP") || scanResult.capabilities.contains("PSK") || scanResult.capabilities.contains("EAP");
    }

    @SuppressWarnings("deprecation")
    public int getBackground() {
        int background;
        // MIDDLE has no case of its own and takes the default branch.
        switch (positionType.get()) {
            case FIRST:
                background = R.drawable.wifi_first;
                break;
            case LAST:
                background = R.drawable.wifi_last;
                break;
            case ALONE:
                background = R.drawable.wifi_alone;
                break;
            default:
                background = R.drawable.wifi_middle;
        }
        return background;
    }

    @SuppressWarnings("deprecation")
    public int getLevelDrawable(ScanResult scanResult) {
        int levelDrawable = R.drawable.ic_action_device_signal_wifi_0_bar;

        if (null != scanResult) {
            // calculateSignalLevel buckets the raw RSSI into levels 0 to 4; level 0 has no case
            // and keeps the zero-bar default.
            int level = WifiManager.calculateSignalLevel(scanResult.level, 5);
            switch (level) {
                case 1:
                    levelDrawable =  R.drawable.ic_action_device_signal_wifi_1_bar;
                    break;
                case 2:
                    levelDrawable =  R.drawable.ic_action_device_signal_wifi_2_bar;
                    break;
                case 3:
                    levelDrawable =  R.drawable.ic_action_device_signal_wifi_3_bar;
                    break;
                case 4:
                    levelDrawable =  R.drawable.ic_action_device_signal_wifi_4_bar;
                    break;
            }
        }

        return levelDrawable;
    }

    public int getLevelDrawable(Network wifiNetwork) {
        int levelDrawable = R.drawable.ic_action_device_signal_wifi_0_bar;

        if (null != wifiNetwork) {
            // The level is used as given, so any value outside 1 to 4 keeps the zero-bar icon.
            int level = wifiNetwork.getSignalStrength();
            switch (level) {
                case 1:
                    levelDrawable =  R.drawable.ic_action_device_signal_wifi_1_bar;
                    break;
                case 2:
                    levelDrawable =  R.drawable.ic_action_device_signal_wifi_2_bar;
                    break;
                case 3:
                    levelDrawable =  R.drawable.ic_action_device_signal_wifi_3_bar;
                    break;
                case 4:
                    levelDrawable =  R.drawable.ic_action_device_signal_wifi_4_bar;
                    break;
            }
        }

        return levelDrawable;
    }
}
