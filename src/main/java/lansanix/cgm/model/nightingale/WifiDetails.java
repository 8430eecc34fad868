package lansanix.cgm.model.nightingale;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The Wi-Fi network a location's devices were connected to. A location that has one is a cloud
 * (Wi-Fi) location.
 */
public class WifiDetails {

    @Expose
    @SerializedName("ssid")
    private String ssid;

    /**
     * Null for an open network.
     */
    @Expose
    @SerializedName("password")
    private String password;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

}
