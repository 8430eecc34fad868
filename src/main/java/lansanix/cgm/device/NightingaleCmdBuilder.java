/*
 * Holds one set of device settings as plain strings, each with a default, and maps them to JSON
 * through Gson, where every field carries @Expose and a @SerializedName equal to its own name.
 * Callers change values through setters that return the same instance, so calls can be chained,
 * and they read values back through matching getters. updateFromBuilder copies all 21 fields from
 * another instance at once, replacing the whole state. No method parses, checks or converts any
 * value, so whatever text a caller sets is exactly what gets serialized.
 */
package lansanix.cgm.device;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Mutable and unsynchronized: setters and updateFromBuilder write fields in place, so an instance
 * shared across threads needs outside locking.
 */
public class NightingaleCmdBuilder {
    @Expose
    @SerializedName("roomName")
    private String roomName = null;
    /**
     * Numeric settings are held as decimal text, so JSON carries them as strings such as "110"
     * rather than numbers, and nothing here checks their range.
     */
    @Expose
    @SerializedName("sleepSound")
    private String sleepSound = "110";
    @Expose
    @SerializedName("soundStatus")
    private String soundStatus = "1";
    @Expose
    @SerializedName("lightStatus")
    private String lightStatus = "1";
    @Expose
    @SerializedName("soundMute")
    private String soundMute = "";
    @Expose
    @SerializedName("sleepVolume")
    private String sleepVolume = "5";
    @Expose
    @SerializedName("balance")
    private String balance = "0";
    @Expose
    @SerializedName("lightLevel")
    private String lightLevel = "10";
    @Expose
    @SerializedName("soundScheduled")
    private String soundScheduled = "0";
    @Expose
    @SerializedName("lightScheduled")
    private String lightScheduled = "0";
    @Expose
    @SerializedName("lightColor")
    private String lightColor = "1";
    /**
     * Times are "HH:mm" text; in the defaults the on time of 22:00 is later than the off time of
     * 06:00, and no code here checks the format or the order of the two.
     */
    @Expose
    @SerializedName("soundOn")
    private String soundOn = "22:00";
    @Expose
    @SerializedName("soundOff")
    private String soundOff = "06:00";
    @Expose
    @SerializedName("lightOn")
    private String lightOn = "22:00";
    @Expose
    @SerializedName("lightOff")
    private String lightOff = "06:00";
    @Expose
    @SerializedName("disableBtn")
    private String disableBtn = "0";
    @Expose
    @SerializedName("soundMode")
    private String soundMode = "0";
    @Expose
    @SerializedName("relaxSound")
    private String relaxSound = "540";
    @Expose
    @SerializedName("relaxVolume")
    private String relaxVolume = "5";
    @Expose
    @SerializedName("offlineAlert")
    private String offlineAlert = "1";
    /**
     * The default is the literal word Location, which is sent as-is until setDwelling replaces it.
     */
    @Expose
    @SerializedName("dwelling")
    private String  dwelling = "Location";

    /**
     * Keeping this public no-argument constructor lets Gson create instances through it when
     * reading JSON, so the field initializers run and any key absent from the input keeps its
     * default instead of being left null.
     */
    public NightingaleCmdBuilder() {
    }

    public String getRoomName() {
        return roomName;
    }

    /**
     * Setters store the argument unchecked, null included, and return this so calls chain, e.g.
     * new NightingaleCmdBuilder().setRoomName(name).setLightLevel("5") leaves every other field at
     * its default.
     */
    public NightingaleCmdBuilder setRoomName(String roomName) {
        this.roomName = roomName;
        return this;
    }

    public String getSleepSound() {
        return sleepSound;
    }

    public NightingaleCmdBuilder setSleepSound(String sleepSound) {
        this.sleepSound = sleepSound;
        return this;
    }

    public String getSoundStatus() {
        return soundStatus;
    }

    public NightingaleCmdBuilder setSoundStatus(String soundStatus){
        this.soundStatus = soundStatus;
        return this;
    }

    public String getLightStatus() {
        return lightStatus;
    }

    public NightingaleCmdBuilder setLightStatus(String lightStatus) {
        this.lightStatus = lightStatus;
        return this;
    }

    public String getSoundMute() {
        return soundMute;
    }

    public NightingaleCmdBuilder setSoundMute(String soundMute) {
        this.soundMute = soundMute;
        return this;
    }

    public String getSleepVolume() {
        return sleepVolume;
    }

    public NightingaleCmdBuilder setSleepVolume(String sleepVolume) {
        this.sleepVolume = sleepVolume;
        return this;
    }

    public String getBalance() {
        return balance;
    }

    public NightingaleCmdBuilder setBalance(String balance) {
        this.balance = balance;
        return this;
    }

    public String getLightLevel() {
        return lightLevel;
    }

    public NightingaleCmdBuilder setLightLevel(String lightLevel) {
        this.lightLevel = lightLevel;
        return this;
    }

    public String getSoundScheduled() {
        return soundScheduled;
    }

    public NightingaleCmdBuilder setSoundScheduled(String soundScheduled) {
        this.soundScheduled = soundScheduled;
        return this;
    }

    public String getLightScheduled() {
        return lightScheduled;
    }

    public NightingaleCmdBuilder setLightScheduled(String lightScheduled) {
        this.lightScheduled = lightScheduled;
        return this;
    }

    public String getLightColor() {
        return lightColor;
    }

    public NightingaleCmdBuilder setLightColor(String lightColor) {
        this.lightColor = lightColor;
        return this;
    }

    public String getSoundOn() {
        return soundOn;
    }

    public NightingaleCmdBuilder setSoundOn(String soundOn) {
        this.soundOn = soundOn;
        return this;
    }

    public String getSoundOff() {
        return soundOff;
    }

    public NightingaleCmdBuilder setSoundOff(String soundOff) {
        this.soundOff = soundOff;
        return this;
    }

    public String getLightOn() {
        return lightOn;
    }

    public NightingaleCmdBuilder setLightOn(String lightOn) {
        this.lightOn = lightOn;
        return this;
    }

    public String getLightOff() {
        return lightOff;
    }

    public NightingaleCmdBuilder setLightOff(String lightOff) {
        this.lightOff = lightOff;
        return this;
    }

    public String getDisableBtn() {
        return disableBtn;
    }

    public NightingaleCmdBuilder setDisableBtn(String disableBtn) {
        this.disableBtn = disableBtn;
        return this;
    }

    public String getSoundMode() {
        return soundMode;
    }

    public NightingaleCmdBuilder setSoundMode(String soundMode) {
        this.soundMode = soundMode;
        return this;
    }

    public String getRelaxSound() {
        return relaxSound;
    }

    public NightingaleCmdBuilder setRelaxSound(String relaxSound) {
        this.relaxSound = relaxSound;
        return this;
    }

    public String getRelaxVolume() {
        return relaxVolume;
    }

    public NightingaleCmdBuilder setRelaxVolume(String relaxVolume) {
        this.relaxVolume = relaxVolume;
        return this;
    }

    public String getOfflineAlert(){ return offlineAlert;}

    public NightingaleCmdBuilder setOfflineAlert(String offlineAlert){
        this.offlineAlert = offlineAlert;
        return this;
    }

    public String getDwelling(){
        return dwelling;
    }

    /**
     * Null is accepted here too; a later write by a Gson without serializeNulls then drops the
     * dwelling key entirely.
     */
    public NightingaleCmdBuilder setDwelling(String dwelling){
        this.dwelling = dwelling;
        return this;
    }

    /**
     * Assigns each of the 21 fields from newBuilder in turn, nulls included, sharing its String
     * references, which is harmless because String is immutable; afterward both objects serialize
     * the same. A null newBuilder throws NullPointerException on the first read, before any field
     * changes. Any field added to the class must also be added here, or this method leaves that
     * field at its old value.
     */
    public void updateFromBuilder(NightingaleCmdBuilder newBuilder) {
        this.roomName = newBuilder.roomName;
        this.sleepSound = newBuilder.sleepSound;
        this.soundStatus = newBuilder.soundStatus;
        this.lightStatus = newBuilder.lightStatus;
        this.soundMute = newBuilder.soundMute;
        this.sleepVolume = newBuilder.sleepVolume;
        this.balance = newBuilder.balance;
        this.lightLevel = newBuilder.lightLevel;
        this.soundScheduled = newBuilder.soundScheduled;
        this.lightScheduled = newBuilder.lightScheduled;
        this.lightColor = newBuilder.lightColor;
        this.soundOn = newBuilder.soundOn;
        this.soundOff = newBuilder.soundOff;
        this.lightOn = newBuilder.lightOn;
        this.lightOff = newBuilder.lightOff;
        this.disableBtn = newBuilder.disableBtn;
        this.soundMode = newBuilder.soundMode;
        this.relaxSound = newBuilder.relaxSound;
        this.relaxVolume = newBuilder.relaxVolume;
        this.offlineAlert = newBuilder.offlineAlert;
        this.dwelling = newBuilder.dwelling;
    }
}
