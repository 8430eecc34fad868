/*
 * Holds a device's settings as strings, each read from and written to the JSON key named in its
 * @SerializedName through Gson.
 */
package lansanix.cgm.device;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CMDProperties {

    /**
     * Every value is kept as a String, so a JSON number or boolean under these keys is held as
     * text.
     */
    @Expose
    @SerializedName("balance")
    public String balance;
    @SerializedName("dwelling")
    public String dwelling;
    @Expose
    @SerializedName("lightColor")
    public String lightColor;
    @Expose
    @SerializedName("lightLevel")
    public String lightLevel;
    @Expose
    @SerializedName("lightScheduled")
    public String lightScheduled;
    @Expose
    @SerializedName("lightStatus")
    public String lightStatus;
    @SerializedName("offlineAlert")
    public String offlineAlert;
    @SerializedName("relaxVolume")
    public String relaxVolume;
    @Expose
    @SerializedName("roomName")
    public String roomName;
    @SerializedName("sleepSound")
    public String sleepSound;
    @Expose
    @SerializedName("sleepVolume")
    public String sleepVolume;
    @Expose
    @SerializedName("soundMute")
    public String soundMute;
    @Expose
    @SerializedName("soundScheduled")
    public String soundScheduled;
    @Expose
    @SerializedName("soundStatus")
    public String soundStatus;
}
