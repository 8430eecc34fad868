/*
 * Declares the operations on a single Nightingale device: setters that each change one setting,
 * getters that deliver values asynchronously through an AsyncResult callback instead of a return
 * value, a few plain getters, and connection control. Sound mode is typed by the SOUNDMODE enum
 * and light colors by the integer codes declared at the top; times are set as hour and minute
 * strings but read back as a ByteBuffer.
 */
package lansanix.cgm.device;

import lansanix.cgm.fragment.AsyncResult;

import java.nio.ByteBuffer;

/**
 * Nightingale root
 */
public interface Nightingale {
    // Light color codes
    int LIGHT_COLOR_BLUE = 4;
    /**
     * The codes run from 1 for white to 4 for blue; setLightColor takes one of them as an Integer,
     * while getLightColor hands the value back as a ByteBuffer.
     */
    int LIGHT_COLOR_GREEN = 3;
    int LIGHT_COLOR_RED = 2;
    int LIGHT_COLOR_WHITE = 1;

    String getAddress();
    enum SOUNDMODE {BLANKET, NATURE_SOUND}

    void disconnect();

    String getLocation();

    void setLocation(String location);

    void setRoomName(String roomName);

    void setSoundStatus(Integer sound);

    void setSleepSound(Integer sleepSound);

    void setSleepVolume(Integer sleepVolume);

    void setSoundMute(Integer soundMute);

    void setlightStatus(Integer light);

    void setLightLevel(Integer lightLevel);

    void setLightScheduled(Integer lightScheduled);

    /**
     * Each on and off setter takes an hour and a minute as two separate strings.
     */
    void setLightOn(String hour, String minute);

    void setLightOff(String hour, String minute);

    void setLightColor(Integer lightColor);

    void setSoundScheduled(Integer soundScheduled);

    void setSoundOn(String hour, String minute);

    void setSoundOff(String hour, String minute);

    void setPageVolume(Integer pageVolume);

    void setDwelling(String dwelling);

    void setBalance(Integer balance);

    void setDisableBtn(Integer disableBtn);

    void setSoundMode(SOUNDMODE soundMode);

    void setRelaxSound(Integer relaxSound);

    void setRelaxVolume(Integer relaxVolume);

    void setRamp(Integer ramp);

    Integer getRamp();

    /**
     * These void getters return at once; the value arrives later through the callback, so callers
     * must not expect it to be available when the call returns.
     */
    void getLightStatus(AsyncResult<Integer> callback);

    void getSoundStatus(AsyncResult<Integer> callback);

    void getSleepSound(AsyncResult<Integer> callback);

    void getSleepVolume(AsyncResult<Integer> callback);

    void getLightLevel(AsyncResult<Integer> callback);

    void getSoundScheduled(AsyncResult<Integer> callback);

    void getSoundOn(AsyncResult<ByteBuffer> callback);

    void getSoundOff(AsyncResult<ByteBuffer> callback);

    void getLightColor(AsyncResult<ByteBuffer> callback);

    void getLightScheduled(AsyncResult<Integer> callback);

    void getLightOn(AsyncResult<ByteBuffer> callback);

    void getLightOff(AsyncResult<ByteBuffer> callback);

    void getSoundMode(AsyncResult<SOUNDMODE> callback);

    void getSoundMute(AsyncResult<Integer> callback);

    void getRelaxSound(AsyncResult<Integer> callback);

    void getRelaxVolume(AsyncResult<Integer> callback);


    Integer getDisableBtn();

    void getRoomName(AsyncResult<String> callback);

    void getBalance(AsyncResult<Integer> callback);

    String generateCmdString();

    String getDwelling();


    Integer getPageVolume();

    void updateMePlease(Nightingale mirror);

    void getConnectionStatus(AsyncResult<Boolean> callback);

}
