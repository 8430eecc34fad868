/*
 * Presents an Ayla cloud device as a Nightingale by keeping most of its settings in a single
 * NightingaleCmdBuilder that is turned into JSON with Gson and written as the "cmd" datapoint.
 * Each setter changes one field on that builder and sends the whole builder through setCmd, and
 * most getters answer at once from the local builder, turning its strings into ints, byte buffers
 * or a SOUNDMODE. The builder is first taken from a static cache keyed by DSN or parsed from the
 * cmd property, and later merged with incoming cmd values in setProperties. A few other properties
 * are read or written as single datapoints outside the builder. When updateMePlease fails to send,
 * a device-list listener resends the same builder once the device manager reports a matching DSN
 * again.
 */
package lansanix.cgm.device;

import lansanix.cgm.domain.Device;
import lansanix.cgm.domain.DeviceManager;
import lansanix.cgm.domain.DeviceUtils;
import lansanix.cgm.domain.SessionManager;
import lansanix.cgm.fragment.AsyncResult;

import com.aylanetworks.aaml.AylaDatapoint;
import com.aylanetworks.aaml.AylaDevice;
import com.aylanetworks.aaml.AylaProperty;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;

public class AylaNightingaleDevice extends Device implements Nightingale {
    private static final String TAG = "AylaNightingaleDevice";

    /**
     * Device property names: CMD holds the JSON form of the whole builder, while the rest are
     * single values read with getProperty or written with setDatapoint on their own.
     */
    private static final String BLUE_BTN = "Blue_button";
    private static final String BLUETOOTH_MAC_ADDR = "ble_mac";
    private static final String LOG = "log";
    private static final String SECURE_TOKEN = "sec_token";
    private static final String VERSION = "oem_host_version";
    private static final String BLUETOOTH_NAME = "ble_name";
    private static final String CMD = "cmd";
    private static final String ENABLE_BTN = "enableBtn";
    private static final String PLAY_SOUND_ONCE = "play";
    private static final String SETTINGS= "settings";

    /**
     * Static cache of builders keyed by device DSN, filled by getCmd. Every instance created for
     * the same DSN after the first starts with the same builder object, so a change made through
     * one instance's builder is seen by the others until setCmd replaces that instance's field.
     */
    private static HashMap<String, NightingaleCmdBuilder> builders = new HashMap<>();
    private static final Gson GSON = new Gson();
    /**
     * The initializer only covers the time before the constructor runs, because the constructor
     * replaces this value with the result of getCmd.
     */
    private NightingaleCmdBuilder nightingaleCmdBuilder = new NightingaleCmdBuilder();
    /**
     * Listener registered by waitForDeviceToBeReady. Each retry stores a new one here.
     */
    private DeviceManager.DeviceListListener listListener = null;
    /**
     * Builder waiting to be resent by the device-list listener. The listener removes itself when
     * it finds this null.
     */
    private NightingaleCmdBuilder queuedBuilder = null;

    /**
     * Private so that creation goes through instance(). super(device) must run first because
     * getCmd reads the DSN and the cmd property from the wrapped device.
     */
    private AylaNightingaleDevice(final AylaDevice device) {
        super(device);
        nightingaleCmdBuilder = getCmd();
    }

    @Override
    protected boolean setProperties(final AylaProperty[] newProperties) {
        // Base-class handling runs first so that its change flag is returned unchanged whatever
        // happens to the JSON merge below.
        boolean changed = super.setProperties(newProperties);
        try {
            // getPropertyNames lists only cmd, so index 0 is expected to be the cmd property. An
            // empty array, a null value or bad JSON throws here, is printed and caught, and then
            // updateFromBuilder is skipped and the builder is left as it was.
            final NightingaleCmdBuilder newPropertiesBuilder = GSON.fromJson(newProperties[0].value,
                    NightingaleCmdBuilder.class);
            nightingaleCmdBuilder.updateFromBuilder(newPropertiesBuilder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return changed;
    }

    /**
     * Builds a new wrapper on each call. Its builder may still be shared through the DSN cache.
     */
    public static AylaNightingaleDevice instance(final AylaDevice device) {
        Logger.t(TAG).d("instance: AylaDevice=%s", device);
        return new AylaNightingaleDevice(device);
    }

    /**
     * Uses the local parseInt, so "1" gives true while "0", a blank value or a non-numeric value
     * gives 0 and so false. A missing property or a null value also gives false.
     */
    public boolean isBlueButton() {
        AylaProperty prop = getProperty(BLUE_BTN);
        return prop != null &&
                prop.value != null &&
                parseInt(prop.value) != 0;
    }

    /**
     * Returns null both when the property is absent and when its value is null. The same pattern
     * holds for the other single-property getters.
     */
    public String getBluetoothMacAddr() {
        AylaProperty prop = getProperty(BLUETOOTH_MAC_ADDR);
        return prop != null && prop.value != null ? prop.value : null;
    }

    public String getLog() {
        AylaProperty prop = getProperty(LOG);
        return prop != null && prop.value != null ? prop.value : null;
    }

    public String getSecureToken() {
        AylaProperty prop = getProperty(SECURE_TOKEN);
        return prop != null && prop.value != null ? prop.value : null;
    }

    public String getVersion() {
        AylaProperty prop = getProperty(VERSION);
        return prop != null && prop.value != null ? prop.value : null;
    }

    /**
     * The datapoint is sent fire-and-forget: the empty listener ignores both success and failure,
     * so the caller gets no result.
     */
    public void setBluetoothName(final String bluetoothName) {
        setDatapoint(BLUETOOTH_NAME, bluetoothName, new SetDatapointListener() {
            @Override
            public void setDatapointComplete(boolean succeeded, AylaDatapoint newDatapoint) {
            }
        });
    }

    public String getBluetoothName() {
        AylaProperty prop = getProperty(BLUETOOTH_NAME);
        return prop != null && prop.value != null ? prop.value : null;
    }

    /**
     * Updates the field before sending, so getters report the new values even if the datapoint
     * write later fails. The whole builder is serialized, not only the field that changed, and the
     * listener gets the outcome of the write.
     */
    public synchronized void setCmd(final NightingaleCmdBuilder builder,
                                    final SetDatapointListener listener) {
        Logger.t(TAG).i("setCmd: %s", builder.toString());
        nightingaleCmdBuilder = builder;
        final String command = GSON.toJson(builder);
        setDatapoint(CMD, command, listener);
    }

    /**
     * Returns the cached builder for this DSN if there is one. Otherwise it parses the cmd
     * property, or builds an empty builder when that property is missing, and caches the result.
     * On that path the instance field is also set as a side effect.
     */
    private synchronized NightingaleCmdBuilder getCmd() {
        NightingaleCmdBuilder builder;
        // The DSN is the cache key, so devices with equal DSNs share one entry.
        if(builders.containsKey(getDeviceDsn())) {
            builder = builders.get(getDeviceDsn());
        }
        else {
            AylaProperty prop = getProperty(CMD);
            if(prop != null && prop.value != null) {
                // Gson fills only the fields present in the JSON. Fields missing from the JSON
                // keep whatever NightingaleCmdBuilder sets when it is created.
                nightingaleCmdBuilder = GSON.fromJson(prop.value, NightingaleCmdBuilder.class);
            }
            else {
                nightingaleCmdBuilder = new NightingaleCmdBuilder();
            }
            Logger.t(TAG).d("getCmd: %s", nightingaleCmdBuilder.toString());
            builders.put(getDeviceDsn(), nightingaleCmdBuilder);
            builder = nightingaleCmdBuilder;
        }
        return builder;
    }

    /**
     * The value is sent as a Boolean datapoint on its own property, outside the cmd JSON, and the
     * result is ignored.
     */
    public void setEnableBtn(final Boolean enable) {
        setDatapoint(ENABLE_BTN, enable, new SetDatapointListener() {
            @Override
            public void setDatapointComplete(boolean succeeded, AylaDatapoint newDatapoint) {
            }
        });
    }

    public void setPlaySoundOnce(final String playSoundOnce) {
        setDatapoint(PLAY_SOUND_ONCE, playSoundOnce, new SetDatapointListener() {
            @Override
            public void setDatapointComplete(boolean succeeded, AylaDatapoint newDatapoint) {
            }
        });
    }
    public void setSettings(final String settings) {
        setDatapoint(SETTINGS, settings, new SetDatapointListener() {
            @Override
            public void setDatapointComplete(boolean succeeded, AylaDatapoint newDatapoint) {
            }
        });
    }

    /**
     * Reads the name field of the wrapped AylaDevice directly, with no property lookup.
     */
    public String getCustomName() {
       return getDevice().deviceName;
    }

    /**
     * Only assigns the field on the local AylaDevice object and sends no datapoint, so nothing
     * here pushes the new name to the device.
     */
    public void setCustomName(String name) {
        getDevice().deviceName = name;
    }

    @Override
    public String deviceTypeName() {
        return "Nightingale";
    }

    /**
     * Writes the same dwelling field as setDwelling, so location and dwelling are one value in the
     * cmd JSON.
     */
    @Override
    public void setLocation(String location) {
        setCmd(nightingaleCmdBuilder.setDwelling(location), new SetDatapointListener() {
            @Override
            public void setDatapointComplete(boolean succeeded, AylaDatapoint newDatapoint) {
                super.setDatapointComplete(succeeded, newDatapoint);
            }
        });
    }
    /**
     * Returns the builder's dwelling as it is: the conditional yields the same value whether or
     * not it is null.
     */
    @Override
    public String getLocation() {
        return nightingaleCmdBuilder.getDwelling() != null ?
            nightingaleCmdBuilder.getDwelling() : null;
    }

    @Override
    public void setDwelling(String dwelling) {
        setCmd(nightingaleCmdBuilder.setDwelling(dwelling), new SetDatapointListener() {
            @Override
            public void setDatapointComplete(boolean succeeded, AylaDatapoint newDatapoint) {
                super.setDatapointComplete(succeeded, newDatapoint);
            }
        });
    }

    @Override
    public String getDwelling() {
        return nightingaleCmdBuilder.getDwelling() != null ?
            nightingaleCmdBuilder.getDwelling() : null;
    }

    @Override
    public void setRoomName(String roomName) {
        setCmd(nightingaleCmdBuilder.setRoomName(roomName), new SetDatapointListener() {
            @Override
            public void setDatapointComplete(boolean succeeded, AylaDatapoint newDatapoint) {
                super.setDatapointComplete(succeeded, newDatapoint);
            }
        });
    }

    /**
     * The callback is run at once on the calling thread with the cached value, and there is no
     * device round trip.
     */
    @Override
    public void getRoomName(AsyncResult<String> callback) {
        callback.done(nightingaleCmdBuilder.getRoomName());
    }

    public String getRoomName() {
        return nightingaleCmdBuilder.getRoomName();
    }

    /**
     * Integer is boxed, so a null argument is stored as the string "null". getSleepSound then
     * passes it to parseInt, which catches the NumberFormatException and reports 0.
     */
    @Override
    public void setSleepSound(Integer sleepSound) {
        setCmd(nightingaleCmdBuilder.setSleepSound(String.valueOf(sleepSound)),
                new SetDatapointListener() {
                    @Override
                    public void setDatapointComplete(boolean succeeded, AylaDatapoint newDatapoint) {
                        super.setDatapointComplete(succeeded, newDatapoint);
                    }
                });
    }

    /**
     * The same conversion applies to the other Integer getters: a stored "3" gives 3, while a
     * blank or non-numeric value gives 0.
     */
    @Override
    public void getSleepSound(AsyncResult<Integer> callback) {
        callback.done(parseInt(nightingaleCmdBuilder.getSleepSound()));
    }

    @Override
    public void setSoundStatus(Integer soundStatus) {
        setCmd(nightingaleCmdBuilder.setSoundStatus(String.valueOf(soundStatus)),
                new SetDatapointListener() {
                    @Override
                    public void setDatapointComplete(boolean succeeded, AylaDatapoint newDatapoint) {
                        super.setDatapointComplete(succeeded, newDatapoint);
                    }
                });
    }

    @Override
    public void getSoundStatus(AsyncResult<Integer> callback) {
        callback.done(parseInt(nightingaleCmdBuilder.getSoundStatus()));
    }

    @Override
    public void setlightStatus(Integer lightStatus) {
        Logger.t(TAG).i("setLightStatus: " + lightStatus);
        setCmd(nightingaleCmdBuilder.setLightStatus(String.valueOf(lightStatus)),
                new SetDatapointListener() {
                    @Override
                    public void setDatapointComplete(boolean succeeded, AylaDatapoint newDatapoint) {
                        super.setDatapointComplete(succeeded, newDatapoint);
                    }
                });
    }

    @Override
    public void getLightStatus(AsyncResult<Integer> callback) {
        callback.done(parseInt(nightingaleCmdBuilder.getLightStatus()));
    }

    @Override
    public void setSoundMute(Integer soundMute) {
        setCmd(nightingaleCmdBuilder.setSoundMute(String.valueOf(soundMute)),
                new SetDatapointListener() {
                    @Override
                    public void setDatapointComplete(boolean succeeded, AylaDatapoint newDatapoint) {
                        super.setDatapointComplete(succeeded, newDatapoint);
                    }
                });
    }

    @Override
    public void getSoundMute(AsyncResult<Integer> callback) {
        callback.done(parseInt(nightingaleCmdBuilder.getSoundMute()));
    }

    /**
     * Reports true only when the connection status string is exactly "Online". The comparison is
     * case-sensitive.
     */
    @Override
    public void getConnectionStatus(AsyncResult<Boolean> callback) {
        callback.done(getDevice().connectionStatus.equals("Online"));
    }

    @Override
    public void setSleepVolume(Integer sleepVolume) {
        setCmd(nightingaleCmdBuilder.setSleepVolume(String.valueOf(sleepVolume)),
                new SetDatapointListener() {
                    @Override
                    public void setDatapointComplete(boolean succeeded, AylaDatapoint newDatapoint) {
                        super.setDatapointComplete(succeeded, newDatapoint);
                    }
                });
    }

    @Override
    public void getSleepVolume(AsyncResult<Integer> callback) {
        callback.done(parseInt(nightingaleCmdBuilder.getSleepVolume()));
    }

    @Override
    public void setBalance(Integer balance) {
        setCmd(nightingaleCmdBuilder.setBalance(String.valueOf(balance)),
                new SetDatapointListener() {
                    @Override
                    public void setDatapointComplete(boolean succeeded, AylaDatapoint newDatapoint) {
                        super.setDatapointComplete(succeeded, newDatapoint);
                    }
                });
    }

    @Override
    public void getBalance(AsyncResult<Integer> callback) {
        callback.done(parseInt(nightingaleCmdBuilder.getBalance()));
    }

    @Override
    public void setLightLevel(Integer lightLevel) {
        setCmd(nightingaleCmdBuilder.setLightLevel(String.valueOf(lightLevel)),
                new SetDatapointListener() {
                    @Override
                    public void setDatapointComplete(boolean succeeded, AylaDatapoint newDatapoint) {
                        super.setDatapointComplete(succeeded, newDatapoint);
                    }
                });
    }

    @Override
    public void getLightLevel(AsyncResult<Integer> callback) {
        callback.done(parseInt(nightingaleCmdBuilder.getLightLevel()));
    }

    @Override
    public void setSoundScheduled(Integer soundScheduled) {
        setCmd(nightingaleCmdBuilder.setSoundScheduled(String.valueOf(soundScheduled)),
                new SetDatapointListener() {
                    @Override
                    public void setDatapointComplete(boolean succeeded, AylaDatapoint newDatapoint) {
                        super.setDatapointComplete(succeeded, newDatapoint);
                    }
                });
    }

    @Override
    public void getSoundScheduled(AsyncResult<Integer> callback) {
        callback.done(parseInt(nightingaleCmdBuilder.getSoundScheduled()));
    }

    @Override
    public void setLightScheduled(Integer lightScheduled) {
        setCmd(nightingaleCmdBuilder.setLightScheduled(String.valueOf(lightScheduled)),
                new SetDatapointListener() {
                    @Override
                    public void setDatapointComplete(boolean succeeded, AylaDatapoint newDatapoint) {
                        super.setDatapointComplete(succeeded, newDatapoint);
                    }
                });
    }

    @Override
    public void getLightScheduled(AsyncResult<Integer> callback) {
        callback.done(parseInt(nightingaleCmdBuilder.getLightScheduled()));
    }

    /**
     * The colour is stored as its decimal string, and getLightColor later turns that code back
     * into bytes with str_to_bb.
     */
    @Override
    public void setLightColor(Integer lightColor) {
        setCmd(nightingaleCmdBuilder.setLightColor(String.valueOf(lightColor)),
                new SetDatapointListener() {
                    @Override
                    public void setDatapointComplete(boolean succeeded, AylaDatapoint newDatapoint) {
                        super.setDatapointComplete(succeeded, newDatapoint);
                    }
                });
    }

    /**
     * The buffer comes from the stored code through str_to_bb rather than from any value read from
     * the device.
     */
    @Override
    public void getLightColor(AsyncResult<ByteBuffer> callback) {
        callback.done(str_to_bb(nightingaleCmdBuilder.getLightColor()));
    }

    /**
     * Maps a code string to a 3-byte buffer using absolute puts, so the position stays 0 and the
     * limit stays 3. A null code returns early with all three bytes set to 0xFF.
     */
    public static ByteBuffer str_to_bb(String msg){
        ByteBuffer bbuf = ByteBuffer.allocate(3);

        if(msg == null) {
            bbuf.put(0, (byte) 0xFF);
            bbuf.put(1, (byte) 0xFF);
            bbuf.put(2, (byte) 0xFF);
            return bbuf;
        }

        // The checks are separate ifs, but only one can match because each compares against a
        // different single digit. Any other string, such as "5" or "", leaves the three zero bytes
        // that ByteBuffer.allocate starts with.
        if(msg.equalsIgnoreCase("1")){
            bbuf.put(0, (byte) 0xFF);
            bbuf.put(1, (byte) 0xFF);
            bbuf.put(2, (byte) 0xFF);
        }

        if(msg.equalsIgnoreCase("2")){
            bbuf.put(0, (byte) (0xFF));
            bbuf.put(1, (byte) (0x00));
            bbuf.put(2, (byte) (0X00));
        }

        if(msg.equalsIgnoreCase("3")){
            bbuf.put(0, (byte) (0x00));
            bbuf.put(1, (byte) (0xFF));
            bbuf.put(2, (byte) (0X00));
        }

        if(msg.equalsIgnoreCase("4")){
            bbuf.put(0, (byte) (0x00));
            bbuf.put(1, (byte) (0x00));
            bbuf.put(2, (byte) (0XFF));
        }

        return bbuf;
    }

    /**
     * Joins the two parts with a colon and no padding, so "7" and "5" are stored as "7:5".
     * getScheduleByteBuffer still parses that back as hours 7 and minutes 5.
     */
    @Override
    public void setSoundOn(String hourOn, String minuteOn) {
        setCmd(nightingaleCmdBuilder.setSoundOn(hourOn+":"+minuteOn),
                new SetDatapointListener() {
                    @Override
                    public void setDatapointComplete(boolean succeeded, AylaDatapoint newDatapoint) {
                        super.setDatapointComplete(succeeded, newDatapoint);
                    }
                });
    }

    @Override
    public void setSoundOff(String hourOff, String minuteOff) {
        setCmd(nightingaleCmdBuilder.setSoundOff(hourOff+":"+minuteOff),
                new SetDatapointListener() {
                    @Override
                    public void setDatapointComplete(boolean succeeded, AylaDatapoint newDatapoint) {
                        super.setDatapointComplete(succeeded, newDatapoint);
                    }
                });
    }

    @Override
    public void setLightOn(String hourOn, String minuteOn) {
        setCmd(nightingaleCmdBuilder.setLightOn(hourOn+":"+minuteOn),
                new SetDatapointListener() {
                    @Override
                    public void setDatapointComplete(boolean succeeded, AylaDatapoint newDatapoint) {
                        super.setDatapointComplete(succeeded, newDatapoint);
                    }
                });
    }

    @Override
    public void setLightOff(String hourOff, String minuteOff) {
        setCmd(nightingaleCmdBuilder.setLightOff(hourOff+":"+minuteOff),
                new SetDatapointListener() {
                    @Override
                    public void setDatapointComplete(boolean succeeded, AylaDatapoint newDatapoint) {
                        super.setDatapointComplete(succeeded, newDatapoint);
                    }
                });
    }

    /**
     * The buffer is null when no sound-on time has been stored, and otherwise holds 2 bytes made
     * by getScheduleByteBuffer.
     */
    @Override
    public void getSoundOn(AsyncResult<ByteBuffer> callback) {
        callback.done(getScheduleByteBuffer(nightingaleCmdBuilder.getSoundOn()));
    }

    @Override
    public void getSoundOff(AsyncResult<ByteBuffer> callback) {
        callback.done(getScheduleByteBuffer(nightingaleCmdBuilder.getSoundOff()));
    }

    @Override
    public void getLightOn(AsyncResult<ByteBuffer> callback) {
        callback.done(getScheduleByteBuffer(nightingaleCmdBuilder.getLightOn()));
    }

    // Parses "HH:MM" into a two-byte buffer: minutes at index 0, hours at index 1
    private ByteBuffer getScheduleByteBuffer(String value) {
        // Stays null when the value is null or has no colon, so callers must handle a null buffer.
        ByteBuffer bbuf = null;
        if(value != null) {
            String[] tokens = value.split(":");
            // "0730" splits into a single token and so gives null. In "07:30:15" only the first
            // two tokens are used. Each token used must be a decimal integer for Integer.valueOf.
            if(tokens != null && tokens.length >= 2) {
                int hours = Integer.valueOf(tokens[0]);
                int minutes = Integer.valueOf(tokens[1]);
                bbuf = ByteBuffer.allocate(2);
                // The cast keeps the low 8 bits, so any number above 127 comes out as a negative
                // byte.
                byte h = (byte) hours;
                byte m = (byte) minutes;
                bbuf.put(1, h);
                bbuf.put(0, m);
            }
        }
        return bbuf;
    }

    @Override
    public void getLightOff(AsyncResult<ByteBuffer> callback) {
        callback.done(getScheduleByteBuffer(nightingaleCmdBuilder.getLightOff()));
    }

    @Override
    public void setDisableBtn(Integer disableBtn) {
        setCmd(nightingaleCmdBuilder.setDisableBtn(String.valueOf(disableBtn)),
            new SetDatapointListener() {
                @Override
                public void setDatapointComplete(boolean succeeded, AylaDatapoint newDatapoint) {
                    super.setDatapointComplete(succeeded, newDatapoint);
                }
        });
    }

    @Override
    public Integer getDisableBtn() {
        return null;
    }

    /**
     * Stores the enum's ordinal, so reordering SOUNDMODE would change the values sent.
     * getSoundMode relies on 0 meaning BLANKET and 1 meaning NATURE_SOUND.
     */
    @Override
    public void setSoundMode(SOUNDMODE soundMode) {
        setCmd(nightingaleCmdBuilder.setSoundMode(String.valueOf(soundMode.ordinal())),
                new SetDatapointListener() {
                    @Override
                    public void setDatapointComplete(boolean succeeded, AylaDatapoint newDatapoint) {
                        super.setDatapointComplete(succeeded, newDatapoint);
                    }
                });
    }

    /**
     * A missing value is reported as BLANKET.
     */
    @Override
    public void getSoundMode(AsyncResult<SOUNDMODE> callback) {
        SOUNDMODE sm = null;
        if(nightingaleCmdBuilder.getSoundMode() == null){
            callback.done(SOUNDMODE.BLANKET);
        }

        else {
            // Only 0 and 1 are mapped, so any other stored number passes null to the callback. A
            // non-numeric value goes through parseInt as 0 and so gives BLANKET.
            switch (parseInt(nightingaleCmdBuilder.getSoundMode())) {
                case 0:
                    sm = SOUNDMODE.BLANKET;
                    break;
                case 1:
                    sm = SOUNDMODE.NATURE_SOUND;
                    break;
            }
            callback.done(sm);
        }
    }

    @Override
    public void setRelaxSound(Integer relaxSound) {
        setCmd(nightingaleCmdBuilder.setRelaxSound(String.valueOf(relaxSound)),
                new SetDatapointListener() {
                    @Override
                    public void setDatapointComplete(boolean succeeded, AylaDatapoint newDatapoint) {
                        super.setDatapointComplete(succeeded, newDatapoint);
                    }
                });
    }

    @Override
    public void getRelaxSound(AsyncResult<Integer> callback) {
        callback.done(parseInt(nightingaleCmdBuilder.getRelaxSound()));
    }

    @Override
    public void setRelaxVolume(Integer relaxVolume) {
        setCmd(nightingaleCmdBuilder.setRelaxVolume(String.valueOf(relaxVolume)),
                new SetDatapointListener() {
                    @Override
                    public void setDatapointComplete(boolean succeeded, AylaDatapoint newDatapoint) {
                        super.setDatapointComplete(succeeded, newDatapoint);
                    }
                });
    }
    @Override
    public void getRelaxVolume(AsyncResult<Integer> callback) {
        callback.done(parseInt(nightingaleCmdBuilder.getRelaxVolume()));
    }

    @Override
    public void setRamp(Integer ramp) {

    }

    @Override
    public Integer getRamp() { return null;
    }

    @Override
    public void setPageVolume(Integer pageVolume) {

    }

    @Override
    public Integer getPageVolume() { return null; }

    @Override
    public String generateCmdString() { return null; }

    @Override
    public void disconnect() {

    }

    @Override
    public String getAddress() {
        return getDeviceDsn();
    }

    /**
     * Copies another device's full command state into this one's builder and sends that as this
     * device's cmd. Arguments that are not AylaNightingaleDevice are ignored.
     */
    @Override
    public void updateMePlease(final Nightingale nightingale) {
        Logger.t(TAG).d("updateMePlease: nightingale=%s", nightingale.toString());
        // Other Nightingale types are ignored, and nothing is sent in that case.
        if(nightingale instanceof AylaNightingaleDevice) {
            // Calling getCmd on the other device returns its cached builder, or seeds it from that
            // device's cmd property if it has none yet.
            nightingaleCmdBuilder.updateFromBuilder(((AylaNightingaleDevice) nightingale).getCmd());
            // Held in a final local so the failure callback can queue this builder object for a
            // retry.
            final NightingaleCmdBuilder builder = nightingaleCmdBuilder;
            setCmd(builder, new SetDatapointListener() {
                @Override
                public void setDatapointComplete(boolean succeeded, AylaDatapoint newDatapoint) {
                    Logger.t(TAG).d("updateMePlease - setCmd complete");
                    super.setDatapointComplete(succeeded, newDatapoint);
                    // Only a failure starts the retry. A success ends the flow here.
                    if(!succeeded) {
                        Logger.t(TAG).e("updateMePlease: setCmd failed!");
                        waitForDeviceToBeReady(builder);
                    }
                }
            });
        }
    }

    // Retries the queued command once the device list reports this device again
    private void waitForDeviceToBeReady(final NightingaleCmdBuilder builder) {
        // Each call registers one new listener and overwrites listListener and queuedBuilder, so
        // repeated failures each register a fresh listener.
        Logger.t(TAG).d("waitForDeviceToBeReady: CmdBuilder=%s", builder.toString());
        queuedBuilder = builder;
        // Runs on every device-list change until it removes itself. If no device in the list has a
        // matching DSN, it stays registered and tries again on the next change.
        listListener = new DeviceManager.DeviceListListener() {
            @Override
            public void deviceListChanged() {
                Logger.t(TAG).d("waitForDeviceToBeReady: listListener");
                // Inside the nested SetDatapointListener, this refers to that listener, so the
                // outer listener is captured here so it can be unregistered later.
                final DeviceManager.DeviceListListener self = this;
                // A null queuedBuilder means there is nothing left to resend, so the listener
                // unregisters itself in the else branch.
                if(queuedBuilder != null) {
                    for (Nightingale nightingale :
                            DeviceUtils.getAllAylaNightingales()) {
                        if (nightingale instanceof AylaNightingaleDevice) {
                            AylaNightingaleDevice other = (AylaNightingaleDevice) nightingale;
                            // Matching is by DSN because the list may hold a newer wrapper object
                            // for the same device than this one.
                            if (other.getDeviceDsn().equals(getDeviceDsn())) {
                                Logger.t(TAG).d("waitForDeviceToBeReady: listListener - found matching DSN: %s", other.getDeviceDsn());
                                // The command is sent through the matched instance, which sets
                                // that instance's builder to the queued one.
                                other.setCmd(queuedBuilder, new SetDatapointListener() {
                                    @Override
                                    public void setDatapointComplete(boolean succeeded, AylaDatapoint newDatapoint) {
                                        Logger.t(TAG).d("waitForDeviceToBeReady: listListener - setCmd complete");
                                        super.setDatapointComplete(succeeded, newDatapoint);
                                        // The listener is removed only once the send completes,
                                        // and this happens on success as well as on failure.
                                        SessionManager.deviceManager().removeDeviceListListener(self);
                                        if (!succeeded) {
                                            Logger.t(TAG).e("waitForDeviceToBeReady: listListener - setCmd failed!");
                                            // A failure queues the original builder again and
                                            // registers a new listener. That builder is the same
                                            // object the first attempt sent.
                                            waitForDeviceToBeReady(builder);
                                        }
                                    }
                                } );
                                // Stops at the first matching DSN so the command is sent only once
                                // per list change.
                                break;
                            }
                        }
                    }
                }
                else {
                    Logger.t(TAG).w("waitForDeviceToBeReady: listListener is missing the command builder!");
                    SessionManager.deviceManager().removeDeviceListListener(this);
                }
            }
        };

        // Nothing is sent right away. The first attempt waits for the next device-list change.
        SessionManager.deviceManager().addDeviceListListener(listListener);
    }

    /**
     * Turns a string into an int, using 0 for blank or non-numeric input. The argument must not be
     * null, because trim is called on it first.
     */
    private int parseInt(String string) {
        int result = 0;
        // Only this emptiness check trims, so " 5" gets past it, then Integer.parseInt rejects the
        // space and the result is 0.
        if(!string.trim().equals("")) {
            try {
                result = Integer.parseInt(string);
            } catch ( NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Lists only cmd, which is why setProperties reads the cmd JSON from index 0 of the array it
     * receives.
     */
    @Override
    protected ArrayList<String> getPropertyNames() {
        final ArrayList<String> results = new ArrayList<>();
        results.add(CMD);
        return results;
    }
}
