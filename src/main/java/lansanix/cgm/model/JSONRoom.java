/*
 * Flat room settings record for Gson; each public field name is its JSON key, except pagerVolume,
 * which maps to "pageVol". Light color and on/off times are held as strings.
 */
package lansanix.cgm.model;

import com.google.gson.annotations.SerializedName;

public class JSONRoom {

    public String roomName;

    public int soundIndex;

    public boolean flashWhenUpdated;

    public String lightColor;

    public String lightOn;

    public String lightOff;

    public boolean soundStatus;

    public boolean soundMute;

    public int ramp;

    public int lightLevel;

    public int volumeLevel;

    public boolean enableLocal;

    public String soundOn;

    public String soundOff;

    @SerializedName("pageVol")
    public int pagerVolume;
}
