/*
 * Holds one room's settings: the BLE addresses and DSNs of its devices, a blanket index, name,
 * volume, light level, mute flag, room and surface types, and sleep and light timers. It is
 * Serializable and mapped to JSON by Gson, and Location keeps rooms in a list and looks them up by
 * device. Identity is a random UUID given at construction; equals and hashCode compare only that
 * id, so two rooms with identical settings are still unequal.
 */
package lansanix.cgm.model.nightingale;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import lansanix.cgm.Application;
import lansanix.cgm.R;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashSet;
import java.util.UUID;

public class Room implements Serializable {

    /**
     * Resolved from a string resource when the class is first loaded, so Application.getContext()
     * must already return a context before any Room code runs.
     */
    public static final String DEFAULT_ROOM_NAME = Application.getContext().getString(R.string.defaultRoomName);
    public static final int DEFAULT_VOLUME = 5;
    /**
     * Not final, so any code can change this default for all later readers.
     */
    public static int DEFAULT_LIGHT_LEVEl = 1;

    @SerializedName("unique_id")
    private String uniqueId;

    @Expose
    @SerializedName("leDeviceAddresses")
    private HashSet<String> leDeviceAddresses;

    @Expose
    @SerializedName("nightingaleDsns")
    private HashSet<String> nightingaleDsns;

    @Expose
    @SerializedName("blanket")
    private Integer blanket;

    @Expose
    @SerializedName("room_name")
    private String roomName;

    @Expose
    @SerializedName("volume")
    private Integer volume;

    @Expose
    @SerializedName("lightLevel")
    private Integer lightLevel;

    @Expose
    @SerializedName("soundMute")
    private boolean soundMute;

    @Expose
    @SerializedName("roomType")
    private String roomType;

    @Expose
    @SerializedName("surfaceType")
    private String surfaceType;


    private boolean sleepTimerEnabled;
    private boolean nightlightEnabled;
    private Integer startTimer;
    private Integer endTimer;
    private Integer lightStartTimer;
    private Integer lightEndTimer;


    /**
     * uniqueId is always null at this point, so every new Room gets a random UUID. Gson or Java
     * deserialization may later overwrite it with the stored id.
     */
    public Room() {
        if (TextUtils.isEmpty(uniqueId)) {
            uniqueId = UUID.randomUUID().toString();
        }
    }

    public boolean isSleepTimerEnabled() {
        return sleepTimerEnabled;
    }

    public void setSleepTimerEnabled(boolean sleepTimerEnabled) {
        this.sleepTimerEnabled = sleepTimerEnabled;
    }

    public boolean isNightlightEnabled() {
        return nightlightEnabled;
    }

    public void setNightlightEnabled(boolean nightlightEnabled) {
        this.nightlightEnabled = nightlightEnabled;
    }

    public Integer getStartTimer() {
        return startTimer;
    }

    public void setStartTimer(Integer startTimer) {
        this.startTimer = startTimer;
    }

    public Integer getEndTimer() {
        return endTimer;
    }

    public void setEndTimer(Integer endTimer) {
        this.endTimer = endTimer;
    }

    public Integer getLightStartTimer() {
        return lightStartTimer;
    }

    public void setLightStartTimer(Integer lightStartTimer) {
        this.lightStartTimer = lightStartTimer;
    }

    public Integer getLightEndTimer() {
        return lightEndTimer;
    }

    public void setLightEndTimer(Integer lightEndTimer) {
        this.lightEndTimer = lightEndTimer;
    }

    public void setLeDeviceAddresses(HashSet<String> leDeviceAddresses) {
        this.leDeviceAddresses = leDeviceAddresses;
    }

    public void setNightingaleDsns(HashSet<String> nightingaleDsns) {
        this.nightingaleDsns = nightingaleDsns;
    }

    @Nullable
    public HashSet<String> getNightingaleDsns() {
        if (nightingaleDsns == null) nightingaleDsns = new HashSet<>();
        return nightingaleDsns;
    }

    @Nullable
    public HashSet<String> getLeDeviceAddresses() {
        if (leDeviceAddresses == null) {
            leDeviceAddresses = new HashSet<>();
        }
        return leDeviceAddresses;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public Integer getBlanket() {
        return blanket;
    }

    public void setBlanket(Integer blanket) {
        this.blanket = blanket;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setVolume(Integer volume) {
        this.volume = volume;
    }

    public Integer getVolume() {
        return volume;
    }

    public Integer getLightLevel() {
        return lightLevel;
    }

    public void setLightLevel(Integer lightLevel) {
        this.lightLevel = lightLevel;
    }

    public boolean isSoundMute() {
        return soundMute;
    }

    public void setSoundMute(boolean soundMute) {
        this.soundMute = soundMute;
    }

    /**
     * Returns the raw stored string. Nothing here checks it against a set of known room types.
     */
    public String getRoomTypeName() {
        return roomType;
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }

    public String getSurfaceTypeName() {
        return surfaceType;
    }

    public void setSurfaceType(String surfaceType) {
        this.surfaceType = surfaceType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Room room = (Room) o;

        return uniqueId != null ? uniqueId.equals(room.uniqueId) : room.uniqueId == null;

    }

    @Override
    public int hashCode() {
        return uniqueId != null ? uniqueId.hashCode() : 0;
    }

}
