/*
 * Drives a Nightingale unit over Bluetooth LE. Each setter becomes a GATT characteristic write,
 * and each getter becomes a GATT read whose bytes are decoded and handed to an AsyncResult
 * callback. Every operation targets the BluetoothDevice resolved from the constructor's address
 * and goes through this object's own GattManager, either alone or wrapped in a
 * GattOperationBundle. Integers travel as big-endian two's-complement bytes (through BigInteger)
 * or as a single cast byte, and schedule times as two bytes, minute first and then hour. Most
 * calls that issue GATT work first block the calling thread in pause(). Wi-Fi setup runs as a
 * fixed sequence: enable notifications on the command-code characteristic, listen for status
 * codes, write the network values, store the client callback, then write the connect command.
 */
package lansanix.cgm.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.support.annotation.IntRange;

import lansanix.cgm.bluetooth.gatt.CharacteristicChangeListener;
import lansanix.cgm.bluetooth.gatt.GattCharacteristicReadCallback;
import lansanix.cgm.bluetooth.gatt.GattManager;
import lansanix.cgm.bluetooth.gatt.GattOperationBundle;
import lansanix.cgm.bluetooth.gatt.operations.GattCharacteristicReadOperation;
import lansanix.cgm.bluetooth.gatt.operations.GattCharacteristicWriteOperation;
import lansanix.cgm.bluetooth.gatt.operations.GattDisconnectOperation;
import lansanix.cgm.bluetooth.gatt.operations.GattSetNotificationOperation;
import lansanix.cgm.fragment.AsyncResult;
import lansanix.cgm.model.nightingale.Network;

import com.orhanobut.logger.Logger;

import java.math.BigInteger;
import java.nio.ByteBuffer;

import org.droidparts.util.L;

import static lansanix.cgm.device.NightingaleGatt.CHARACTERISTIC_CONFIG;
import static lansanix.cgm.device.NightingaleGatt.ngConfigCmd;
import static lansanix.cgm.device.NightingaleGatt.ngConfigService;
import static lansanix.cgm.device.NightingaleGatt.ngDisableButtonUUID;
import static lansanix.cgm.device.NightingaleGatt.ngLightColorUUID;
import static lansanix.cgm.device.NightingaleGatt.ngLightLevelUUID;
import static lansanix.cgm.device.NightingaleGatt.ngLightOffUUID;
import static lansanix.cgm.device.NightingaleGatt.ngLightOnUUID;
import static lansanix.cgm.device.NightingaleGatt.ngLightScheduledUUID;
import static lansanix.cgm.device.NightingaleGatt.ngRampUUID;
import static lansanix.cgm.device.NightingaleGatt.ngServiceUUID;
import static lansanix.cgm.device.NightingaleGatt.ngSoundModeUUID;
import static lansanix.cgm.device.NightingaleGatt.ngSoundMuteUUID;
import static lansanix.cgm.device.NightingaleGatt.ngSoundOffUUID;
import static lansanix.cgm.device.NightingaleGatt.ngSoundOnUUID;
import static lansanix.cgm.device.NightingaleGatt.ngSoundPageUUID;
import static lansanix.cgm.device.NightingaleGatt.ngSoundRelaxUUID;
import static lansanix.cgm.device.NightingaleGatt.ngSoundScheduledUUID;
import static lansanix.cgm.device.NightingaleGatt.ngVolumeBalanceUUID;
import static lansanix.cgm.device.NightingaleGatt.ngVolumePageUUID;
import static lansanix.cgm.device.NightingaleGatt.ngVolumeRelaxUUID;
import static lansanix.cgm.device.NightingaleGatt.ngVolumeSleepUUID;
import static lansanix.cgm.device.NightingaleGatt.wifiConfigCmdCodeUUID;
import static lansanix.cgm.device.NightingaleGatt.wifiConfigCmdKeyExtraUUID;
import static lansanix.cgm.device.NightingaleGatt.wifiConfigCmdKeyUUID;
import static lansanix.cgm.device.NightingaleGatt.wifiConfigCmdSSIDExtraUUID;
import static lansanix.cgm.device.NightingaleGatt.wifiConfigCmdSSIDUUID;
import static lansanix.cgm.device.NightingaleGatt.wifiConfigCmdSecurityUUID;
import static lansanix.cgm.device.NightingaleGatt.wifiConfigServiceUUID;

public class MockLeNightingaleDevice extends LeNightingaleDevice {

    /**
     * Instance field holding "MockLeNightingaleDevice", used as the Logger tag for every log line
     * in this class.
     */
    private final String TAG = this.getClass().getSimpleName();
    private BluetoothAdapter mBluetoothAdapter;
    private Context mContext;
    /**
     * Remote device for the constructor's address; every read, write, notification, disconnect and
     * reset operation below is built against it, and equals and hashCode depend on it.
     */
    private BluetoothDevice mNightingale;
    /**
     * Stays null until connectToWifi stores the caller's callback; the characteristic-change
     * listener reads it when a Wi-Fi status notification arrives.
     */
    private WifiConnectionCallback mClientCallback;

    /**
     * One GattManager per instance, created in the constructor; every operation and bundle in this
     * class is queued on it, and connectToWifi registers its notification listener on it.
     */
    private GattManager gattManager;

    public MockLeNightingaleDevice(String address){
        super(address);
        gattManager = new GattManager();
        // Resolves the address through the default Bluetooth adapter, so this constructor needs a
        // device with Bluetooth; Android's getRemoteDevice rejects a malformed address with
        // IllegalArgumentException.
        mNightingale = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
    }

    /**
     * Reports the outcome of connectToWifi: onSuccess when the device notifies a status of 0,
     * onError for status codes 1 through 19.
     */
    public interface WifiConnectionCallback {
        void onSuccess();
        void onError();
    }

    /**
     * equals and hashCode both rest on mNightingale, so they stay consistent with each other.
     * mNightingale is the device at the address passed to the constructor.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MockLeNightingaleDevice that = (MockLeNightingaleDevice) o;

        return mNightingale.equals(that.mNightingale);

    }

    @Override
    public int hashCode() {
        return mNightingale.hashCode();
    }

    @Override
    public void setDwelling(String dwelling) {

    }

    @Override
    public String getDwelling() {
        return null;
    }

    @Override
    public void setLocation(String location) {

    }

    @Override
    public String getLocation() {
        return null;
    }

    @Override
    public void setRoomName(String roomName) {

    }

    @Override
    public void getRoomName(AsyncResult<String> callback) {

    }

    @Override
    public void setSleepSound(Integer sleepSound) {

    }

    @Override
    public void getSleepSound(AsyncResult<Integer> callback) {

    }

    @Override
    public void setSoundStatus(@IntRange(from = 0, to = 1) Integer soundStatus) {

    }

    @Override
    public void getSoundStatus(AsyncResult<Integer> callback) {

    }

    @Override
    public void setlightStatus(@IntRange(from = 0, to = 1) Integer lightStatus) {

    }

    @Override
    public void getLightStatus(AsyncResult<Integer> callback) {

    }

    @Override
    public void setSoundMute(Integer soundMute) {

    }

    @Override
    public void getSoundMute(final AsyncResult<Integer> callback) {
        Logger.t(TAG).i("getSoundMute...");
        // Blocks this thread for 100 ms before queuing the read, as most GATT calls here do;
        // calling it on the main thread stalls the UI for that long.
        pause(100);
        GattOperationBundle gattBundle = new GattOperationBundle();
        gattBundle.addOperation(new GattCharacteristicReadOperation(mNightingale, ngServiceUUID, ngSoundMuteUUID, new GattCharacteristicReadCallback() {
            @Override
            public void call(byte[] characteristic) {
                // Decodes the bytes as a big-endian two's-complement number, so {0x01} gives 1,
                // {0xFF} gives -1, and {0x01, 0x00} gives 256; an empty array makes BigInteger
                // throw NumberFormatException. The other integer getters decode the same way.
                callback.done(new BigInteger(characteristic).intValue());
            }
        }));

        gattManager.queue(gattBundle);

    }

    @Override
    public void setSleepVolume(@IntRange(from = 0, to = 10) Integer sleepVolume) {
        Logger.t(TAG).i("setSleepVolume: " + sleepVolume);
        pause(100);
        GattOperationBundle gattBundle = new GattOperationBundle();

        // Converts through the decimal string, so 7 is written as {0x07} and 10 as {0x0A}; a null
        // volume becomes the string "null", which BigInteger rejects with NumberFormatException.
        gattBundle.addOperation(new GattCharacteristicWriteOperation(mNightingale, ngServiceUUID, ngVolumeSleepUUID, new BigInteger(String.valueOf(sleepVolume)).toByteArray()));

        gattManager.queue(gattBundle);


   }

    @Override
    public void getSleepVolume(final AsyncResult<Integer> callback) {
        Logger.t(TAG).i("getSleepVolume...");
        pause(100);
        GattOperationBundle gattBundle = new GattOperationBundle();
        gattBundle.addOperation(new GattCharacteristicReadOperation(mNightingale, ngServiceUUID, ngVolumeSleepUUID, new GattCharacteristicReadCallback() {
            @Override
            public void call(byte[] characteristic) {
                callback.done(new BigInteger(characteristic).intValue());
            }
        }));

        gattManager.queue(gattBundle);

    }

    @Override
    public void setBalance(final Integer balance) {

        Logger.t(TAG).i("setBalance: " + balance);
        pause(100);
        // The range check runs after the pause, so rejected input still costs 100 ms; null or
        // anything outside -10..10 returns without queuing a write.
        if(balance == null || balance < -10 || balance > 10) return;

        byte[] output = new byte[1];
        // Stores the value as one signed byte, so -3 is sent as 0xFD; getBalance decodes that byte
        // with BigInteger and gets -3 back.
        output[0] = balance.byteValue();
        GattCharacteristicWriteOperation writeBalance = new GattCharacteristicWriteOperation(mNightingale, ngServiceUUID, ngVolumeBalanceUUID, output);
        // Queues the single operation directly rather than inside a bundle; GattManager accepts
        // both forms.
        gattManager.queue(writeBalance);
    }

    @Override
    public void getBalance(final AsyncResult<Integer> callback) {
        Logger.t(TAG).i("get balance...");
        pause(100);
    GattCharacteristicReadOperation gattReadOp = new GattCharacteristicReadOperation(mNightingale, ngServiceUUID, ngVolumeBalanceUUID, new GattCharacteristicReadCallback() {
        @Override
        public void call(byte[] characteristic) {
            // The signed decode keeps negative balances, e.g. {0xF6} comes back as -10.
            BigInteger balance = new BigInteger(characteristic);


            callback.done(balance.intValue());
        }
    });


    gattManager.queue(gattReadOp);

}

    @Override
    public void setLightLevel(Integer lightLevel) {
        Logger.t(TAG).i("setLightLevel: " + lightLevel);
        pause(100);
        // A null level returns without writing; otherwise byteValue keeps only the low 8 bits of
        // the Integer.
        if(lightLevel != null){

            byte[] write = new byte[1];
            write[0] = lightLevel.byteValue();

            GattOperationBundle lightLevelBundle = new GattOperationBundle();
            lightLevelBundle.addOperation(new GattCharacteristicWriteOperation(mNightingale, ngServiceUUID, ngLightLevelUUID, write));
            gattManager.queue(lightLevelBundle);
        }
    }

    @Override
    public void getLightLevel(final AsyncResult<Integer> callback) {
        Logger.t(TAG).i("getLightLevel...");
        pause(100);
        GattCharacteristicReadOperation gattReadOp = new GattCharacteristicReadOperation(mNightingale, ngServiceUUID, ngLightLevelUUID, new GattCharacteristicReadCallback() {
            @Override
            public void call(byte[] characteristic) {
                callback.done(new BigInteger(characteristic).intValue());
            }
        });


        gattManager.queue(gattReadOp);
    }

    @Override
    public void setSoundScheduled(Integer soundScheduled) {
        // Unboxing a null Integer here throws NullPointerException before anything is logged or
        // paused; 1 becomes the one-byte array {0x01}.
        BigInteger output = new BigInteger(String.valueOf(soundScheduled.intValue()));
        Logger.t(TAG).i("setSoundScheduled: " + output);
        pause(100);
        GattOperationBundle gattBundle = new GattOperationBundle();
        gattBundle.addOperation(new GattCharacteristicWriteOperation(mNightingale, ngServiceUUID, ngSoundScheduledUUID, output.toByteArray()));
        gattManager.queue(gattBundle);

    }

    @Override
    public void getSoundScheduled(final AsyncResult<Integer> callback) {
        Logger.t(TAG).i("getSoundScheduled...");
        pause(100);
        GattOperationBundle gattBundle = new GattOperationBundle();
        gattBundle.addOperation(new GattCharacteristicReadOperation(mNightingale, ngServiceUUID, ngSoundScheduledUUID, new GattCharacteristicReadCallback() {
            @Override
            public void call(byte[] characteristic) {
                Logger.t(TAG).i("Sound scheduled callback: " + new BigInteger(characteristic).intValue());
                callback.done(new BigInteger(characteristic).intValue());
            }
        }));

        gattManager.queue(gattBundle);

    }

    @Override
    public void setLightScheduled(Integer lightScheduled) {
        Logger.t(TAG).i("Nightlight scheduled: " + lightScheduled);
        pause(100);
        // Same encoding as setSoundScheduled: decimal string to BigInteger to big-endian bytes,
        // with a null argument failing on intValue.
        BigInteger output = new BigInteger(String.valueOf(lightScheduled.intValue()));
        GattOperationBundle gattBundle = new GattOperationBundle();

        gattBundle.addOperation(new GattCharacteristicWriteOperation(mNightingale, ngServiceUUID, ngLightScheduledUUID, output.toByteArray()));
        gattManager.queue(gattBundle);

    }

    @Override
    public void getLightScheduled(final AsyncResult<Integer> callback) {
        Logger.t(TAG).i("getLightScheduled...");
        pause(100);

        GattOperationBundle gattBundle = new GattOperationBundle();

        gattBundle.addOperation(new GattCharacteristicReadOperation(mNightingale, ngServiceUUID, ngLightScheduledUUID, new GattCharacteristicReadCallback() {
            @Override
            public void call(byte[] characteristic) {
                Logger.t(TAG).i("Nightlight scheduled callback: " + new BigInteger(characteristic).intValue());
                callback.done(new BigInteger(characteristic).intValue());
            }
        }));

        gattManager.queue(gattBundle);

    }

    @Override
    public void setLightColor(Integer lightColor) {
        Logger.d("SET LIGHT COLOR");
    }

    @Override
    public void getLightColor(final AsyncResult<ByteBuffer> callback) {
        Logger.t(TAG).i("getLightColor...");
        pause(100);

        GattCharacteristicReadOperation gattReadOp = new GattCharacteristicReadOperation(mNightingale, ngServiceUUID, ngLightColorUUID, new GattCharacteristicReadCallback() {
            @Override
            public void call(byte[] characteristic) {
                // Hands over the raw bytes wrapped at position 0 without decoding, leaving the
                // caller to interpret the colour layout.
                callback.done(ByteBuffer.wrap(characteristic));
            }
        });

        gattManager.queue(gattReadOp);
    }

    @Override
    public void setSoundOn(String soundOn, String minutes) {

        pause(100);
        // A new two-byte buffer starts zero-filled and is filled below with minute then hour.
        ByteBuffer buffer = ByteBuffer.allocate(2);


        // A four-digit "HHMM" string, e.g. "0730", gives hour 7 and minute 30.
        if(soundOn.length() == 4) {

            // Byte.valueOf parses signed decimal in -128..127 and throws NumberFormatException on
            // non-digits or larger values; a null argument throws NullPointerException at
            // length().
            Byte hour = Byte.valueOf(soundOn.substring(0,2));
            Byte min = Byte.valueOf(soundOn.substring(2,4));

            // Minute goes first and hour second, so "0730" is sent as {30, 7}; getSoundOn reads
            // them back at indices 0 and 1 in that order.
            buffer.put(min);
            buffer.put(hour);

            Logger.t(TAG).i("setSoundOn: "  + hour + ":" + min);
        }
        else if(soundOn.length() == 3) {

            Byte hour = Byte.valueOf(soundOn.substring(0,1));
            Byte min = Byte.valueOf(soundOn.substring(1,3));

            buffer.put(min);
            buffer.put(hour);

            Logger.t(TAG).i("setSoundOn: "  + hour + ":" + min);
        }
        else {
            Logger.t(TAG).i("setSoundOn: Invalid format");
        }


        gattManager.queue(new GattCharacteristicWriteOperation(mNightingale, ngServiceUUID, ngSoundOnUUID, buffer.array()));

    }

    @Override
    public void getSoundOn(final AsyncResult<ByteBuffer> callback) {
        Logger.t(TAG).i("getSoundOn...");
        pause(100);
        GattCharacteristicReadOperation gattReadOp = new GattCharacteristicReadOperation(mNightingale, ngServiceUUID, ngSoundOnUUID, new GattCharacteristicReadCallback() {
            @Override
            public void call(byte[] characteristic) {
                ByteBuffer bb = ByteBuffer.wrap(characteristic);
                // Index 1 holds the hour and index 0 the minute, matching the order the setters
                // write; an array shorter than two bytes makes these absolute gets throw
                // IndexOutOfBoundsException.
                Logger.t(TAG).i("Sound on callback(hour): " + bb.get(1));
                Logger.t(TAG).i("Sound on callback(min): " + bb.get(0));
                // Wraps the bytes again rather than passing bb, so the caller always gets a buffer
                // at position 0.
                callback.done(ByteBuffer.wrap(characteristic));
            }
        });

        gattManager.queue(gattReadOp);

    }

    @Override
    public void setSoundOff(String soundOff, String minutes) {

        pause(100);
        ByteBuffer buffer = ByteBuffer.allocate(2);

        // Same "HHMM" / "HMM" parsing and minute-then-hour layout as setSoundOn, written to the
        // sound-off characteristic.
        if(soundOff.length() == 4) {

            Byte hour = Byte.valueOf(soundOff.substring(0, 2));
            Byte min = Byte.valueOf(soundOff.substring(2, 4));

            buffer.put(min);
            buffer.put(hour);

            Logger.t(TAG).i("setSoundOff: " + hour + ":" + min);
        }
        else if(soundOff.length() == 3) {

            Byte hour = Byte.valueOf(soundOff.substring(0,1));
            Byte min = Byte.valueOf(soundOff.substring(1,3));

           buffer.put(min);
           buffer.put(hour);

            Logger.t(TAG).i("setSoundOff: " + hour + ":" + min);
        }
        else{
            Logger.t(TAG).i("setSoundOff: Invalid Format");
        }

        gattManager.queue(new GattCharacteristicWriteOperation(mNightingale, ngServiceUUID, ngSoundOffUUID, buffer.array()));

    }

    @Override
    public void getSoundOff(final AsyncResult<ByteBuffer> callback) {
        pause(100);
        GattCharacteristicReadOperation gattReadOp = new GattCharacteristicReadOperation(mNightingale, ngServiceUUID, ngSoundOffUUID, new GattCharacteristicReadCallback() {
            @Override
            public void call(byte[] characteristic) {

                ByteBuffer bb = ByteBuffer.wrap(characteristic);
                // Logs hour from index 1 and minute from index 0, the layout setSoundOff writes.
                Logger.t(TAG).i("Sound off callback(hour): " + bb.get(1));
                Logger.t(TAG).i("Sound off callback(min): " + bb.get(0));
                callback.done(ByteBuffer.wrap(characteristic));


            }
        });

        gattManager.queue(gattReadOp);

    }

    @Override
    public void setLightOn(String lightOn, String minutes) {

        pause(100);
        ByteBuffer buffer = ByteBuffer.allocate(2);

        // Parses "HHMM" or "HMM" into the same minute-then-hour two-byte layout as the sound
        // schedule setters.
        if(lightOn.length() == 4) {

            Byte hour = Byte.valueOf(lightOn.substring(0, 2));
            Byte min = Byte.valueOf(lightOn.substring(2, 4));

            buffer.put(min);
            buffer.put(hour);

        }
        else if(lightOn.length() == 3) {

            Byte hour = Byte.valueOf(lightOn.substring(0,1));
            Byte min = Byte.valueOf(lightOn.substring(1,3));

            buffer.put(min);
            buffer.put(hour);
        }
        else{
            ByteBuffer.wrap(lightOn.getBytes());

        }
        // Logs the raw input string rather than the parsed hour and minute.
        Logger.t(TAG).i("setLightOn: " + lightOn);

        GattOperationBundle gattBundle = new GattOperationBundle();
        // Wraps the single write in a bundle, unlike the direct queue calls used by the sound-on
        // and sound-off setters.
        gattBundle.addOperation(new GattCharacteristicWriteOperation(mNightingale, ngServiceUUID, ngLightOnUUID, buffer.array()));
        gattManager.queue(gattBundle);

     }

    @Override
    public void getLightOn(final AsyncResult<ByteBuffer> callback) {
        pause(100);
        GattCharacteristicReadOperation gattReadOp = new GattCharacteristicReadOperation(mNightingale, ngServiceUUID, ngLightOnUUID, new GattCharacteristicReadCallback() {
            @Override
            public void call(byte[] characteristic) {
                // Logs only the length of the returned value; the bytes are passed through as in
                // getSoundOn.
                Logger.t(TAG).i("Light on callback: " + characteristic.length);
                callback.done(ByteBuffer.wrap(characteristic));
            }
        });

        gattManager.queue(gattReadOp);

    }

    @Override
    public void setLightOff(String lightOff, String minutes) {

        pause(100);
        // Logs before parsing, so a string that Byte.valueOf later rejects still appears in the
        // log.
        Logger.t(TAG).i("setLightOff: " + lightOff);
        ByteBuffer buffer = ByteBuffer.allocate(2);

        // Parses "HHMM" or "HMM" like setLightOn, minute byte first and hour byte second.
        if(lightOff.length() == 4) {

            Byte hour = Byte.valueOf(lightOff.substring(0, 2));
            Byte min = Byte.valueOf(lightOff.substring(2, 4));

            buffer.put(min);
            buffer.put(hour);

        }
        else if(lightOff.length() == 3) {

            Byte hour = Byte.valueOf(lightOff.substring(0,1));
            Byte min = Byte.valueOf(lightOff.substring(1,3));

            buffer.put(min);
            buffer.put(hour);
        }
        else{
            ByteBuffer.wrap(lightOff.getBytes());
        }
        GattOperationBundle gattBundle = new GattOperationBundle();
        gattBundle.addOperation(new GattCharacteristicWriteOperation(mNightingale, ngServiceUUID, ngLightOffUUID, buffer.array()));
        gattManager.queue(gattBundle);

    }

    @Override
    public void getLightOff(final AsyncResult<ByteBuffer> callback) {
        pause(100);

        GattCharacteristicReadOperation gattReadOp = new GattCharacteristicReadOperation(mNightingale, ngServiceUUID, ngLightOffUUID, new GattCharacteristicReadCallback() {
            @Override
            public void call(byte[] characteristic) {
                Logger.t(TAG).i("light off call: ");
                // Passes the raw bytes through; callers read the minute at index 0 and the hour at
                // index 1.
                callback.done(ByteBuffer.wrap(characteristic));
            }
        });

        gattManager.queue(gattReadOp);

    }

    @Override
    public void setDisableBtn(Integer disableBtn) {

        Logger.t(TAG).i("setDisableBtn: " + disableBtn);
        byte[] output;

        // Switching on a null Integer unboxes it and throws NullPointerException; only 0 and 1
        // produce a one-byte payload, and any other value returns without writing.
        switch(disableBtn){
            case 0:
                output = new byte[1];
                output[0] = (byte)0;
                break;
            case 1:
                output = new byte[1];
                output[0] = (byte) 1;
                break;
            default:
                return;
        }


        GattCharacteristicWriteOperation writeDisableBtn = new GattCharacteristicWriteOperation(mNightingale, ngServiceUUID, ngDisableButtonUUID, output);
        // No pause here, unlike the sound and light setters, so the write is queued immediately.
        gattManager.queue(writeDisableBtn);

    }

    @Override
    public Integer getDisableBtn() {
        return null;
    }

    @Override
    public void setSoundMode(Nightingale.SOUNDMODE soundMode) {
        // Logs through droidparts L rather than the Logger used elsewhere; the value written is
        // the enum's ordinal.
        L.d("Set soundMode +> " + soundMode.name() + ", " + soundMode.ordinal());
        pause(100);
        GattOperationBundle gattBundle = new GattOperationBundle();
        // The ordinal is sent as big-endian bytes, so ordinal 0 becomes {0x00} and ordinal 1
        // becomes {0x01}.
        gattBundle.addOperation(new GattCharacteristicWriteOperation(mNightingale, ngServiceUUID, ngSoundModeUUID, new BigInteger(String.valueOf(soundMode.ordinal())).toByteArray()));
        gattManager.queue(gattBundle);

    }

    @Override
    public void getSoundMode(final AsyncResult<Nightingale.SOUNDMODE> callback) {
        Logger.t(TAG).i("getSoundMode: ");
        pause(100);
        GattOperationBundle gattBundle = new GattOperationBundle();
        gattBundle.addOperation(new GattCharacteristicReadOperation(mNightingale, ngServiceUUID, ngSoundModeUUID, new GattCharacteristicReadCallback() {
            @Override
            public void call(byte[] characteristic) {

                // Only a decoded 0 maps to BLANKET; every other value, including negatives and
                // larger ordinals, is reported as NATURE_SOUND.
                if(new BigInteger(characteristic).intValue() == 0){
                    callback.done(Nightingale.SOUNDMODE.BLANKET);
                }
                else{
                    callback.done(Nightingale.SOUNDMODE.NATURE_SOUND);
                }



            }
        }));

        gattManager.queue(gattBundle);

    }

    @Override
    public void setRelaxSound(@IntRange(from = 0, to = 5000) Integer relaxSound) {
        // BigInteger.valueOf unboxes the Integer, so null throws NullPointerException here before
        // the pause.
        Logger.t(TAG).i("setRelaxSound: " + BigInteger.valueOf(relaxSound));

        pause(100);

        // Uses the minimal two's-complement form, so the length varies with the value: 5000
        // (0x1388) is sent as {0x13, 0x88}, while 100 is sent as {0x64}.
        GattCharacteristicWriteOperation writeRelaxSound = new GattCharacteristicWriteOperation(mNightingale, ngServiceUUID, ngSoundRelaxUUID, BigInteger.valueOf(relaxSound).toByteArray());

        gattManager.queue(writeRelaxSound);
    }

    @Override
    public void getRelaxSound(final AsyncResult<Integer> callback) {
        Logger.t(TAG).i("getRelaxSound...");

        pause(100);

        GattOperationBundle gattBundle = new GattOperationBundle();
        gattBundle.addOperation(new GattCharacteristicReadOperation(mNightingale, ngServiceUUID, ngSoundRelaxUUID, new GattCharacteristicReadCallback() {
            @Override
            public void call(byte[] characteristic) {
                // Decodes the multi-byte form written by setRelaxSound, so {0x13, 0x88} comes back
                // as 5000.
                Logger.t(TAG).i("relax sound: " + new BigInteger(characteristic).intValue());
                callback.done(new BigInteger(characteristic).intValue());
            }
        }));
        gattManager.queue(gattBundle);

    }

    @Override
    public void setRelaxVolume(@IntRange(from = 0, to = 10) Integer relaxVolume) {
        Logger.t(TAG).i("setRelaxVolume: " + relaxVolume);

        pause(100);

        GattOperationBundle gattBundle = new GattOperationBundle();
        // Same decimal-string encoding as setSleepVolume, so 10 becomes {0x0A} and null fails in
        // BigInteger.
        gattBundle.addOperation(new GattCharacteristicWriteOperation(mNightingale, ngServiceUUID, ngVolumeRelaxUUID, new BigInteger(String.valueOf(relaxVolume)).toByteArray()));
        gattManager.queue(gattBundle);

    }

    @Override
    public void getRelaxVolume(final AsyncResult<Integer> callback) {
        Logger.t(TAG).i("getRelaxVolume...");

        pause(100);

        GattOperationBundle gattBundle = new GattOperationBundle();
        gattBundle.addOperation(new GattCharacteristicReadOperation(mNightingale, ngServiceUUID, ngVolumeRelaxUUID, new GattCharacteristicReadCallback() {
            @Override
            public void call(byte[] characteristic) {
                callback.done(new BigInteger(characteristic).intValue());
            }
        }));

        gattManager.queue(gattBundle);

    }

    @Override
    public void setRamp(Integer ramp) {
        Logger.t(TAG).i("setRamp: " + ramp);
        // A null ramp or one above 360 returns without writing; other values are narrowed to one
        // byte by the cast below.
        if(ramp == null || ramp > 360) return;

        byte[] output = new byte[1];
        output[0] = Byte.valueOf((byte)ramp.intValue());
        GattCharacteristicWriteOperation writeRamp = new GattCharacteristicWriteOperation(mNightingale, ngServiceUUID, ngRampUUID, output);
        gattManager.queue(writeRamp);

    }

    @Override
    public Integer getRamp() {
        return null;
    }

    @Override
    public void setPageVolume(Integer pageVolume) {
        // Writes only for non-null values up to 9, as one cast byte; anything else is dropped
        // silently.
        if(pageVolume != null && pageVolume <= 9){

            byte[] output = new byte[1];
            output[0] = Byte.valueOf((byte)pageVolume.intValue());
            GattCharacteristicWriteOperation writePageVol = new GattCharacteristicWriteOperation(mNightingale, ngServiceUUID, ngVolumePageUUID, output);
            gattManager.queue(writePageVol);

        }

    }

    @Override
    public Integer getPageVolume() {
        return null;
    }

    @Override
    public String generateCmdString() {
        return null;
    }

    public void connectToWifi(Network net , final WifiConnectionCallback callback) {

        Logger.t(TAG).i("connectToWifi: called...");

        // Notifications on the command-code characteristic are enabled first, so status changes
        // sent after the connect command reach the listener registered below.
        gattManager.queue(new GattSetNotificationOperation(mNightingale, wifiConfigServiceUUID, wifiConfigCmdCodeUUID, CHARACTERISTIC_CONFIG));

        // Registers a listener on each call to connectToWifi; it translates every notification
        // from the command-code characteristic into log lines and client callbacks.
        gattManager.addCharacteristicChangeListener(wifiConfigCmdCodeUUID, new CharacteristicChangeListener() {
            @Override
            public void onCharacteristicChanged(String deviceAddress, BluetoothGattCharacteristic characteristic) {
                // Reads the whole value as one signed big-endian number, so {0x00} is 0 and {0x03}
                // is 3, while {0x82} is -126.
                BigInteger charValue = new BigInteger(characteristic.getValue());
                Logger.t(TAG).i("Ng Cmd Code notification: " + charValue.intValue());
                boolean inProgress = false;


            // 74 is the value connectWifiCmd writes to this characteristic; 74 and 68 are logged
            // as work in progress and trigger no callback.
            if (charValue.intValue() == 74 || charValue.intValue() == 68) {
                    Logger.t(TAG).i("Device connecting to or deleting Wifi network...");
                } else if (charValue.intValue() == 0) {
                    mClientCallback.onSuccess();
                }
                else{

                    byte[] btChar = characteristic.getValue();
                    // Takes only the first byte, sign-extended to int, so 0x82 becomes -126 and
                    // its 0x80 bit still tests as set.
                    int cmdCode = btChar[0];

                    // High bit set means the device is still working on the request
                    if((cmdCode & 0x80) != 0){
                        inProgress = true;
                    }

                    // Clearing the high bit leaves the status number, so 0x03 gives 3 and 0x93
                    // gives 19; for in-progress bytes this value is computed but not used.
                    int errorCode = cmdCode & ~0x80;

                    if(!inProgress) {
                        Logger.t(TAG).i("Wifi error code: " + errorCode);

                        // Codes 1 through 19 call onError and 0 calls onSuccess, each only when a
                        // callback is stored; 20 and unknown codes only log and leave the client
                        // waiting for a later notification.
                        switch (errorCode) {
                            case 0:
                                Logger.t(TAG).i("Connection status " + errorCode + ": success");
                                if (mClientCallback != null) mClientCallback.onSuccess();
                                break;
                            case 1:
                                Logger.t(TAG).i("Connection status " + errorCode + ": " + "Resource problem, out of memory or buffers, perhaps temporary.");
                                if (mClientCallback != null) mClientCallback.onError();
                                break;
                            case 2:
                                Logger.t(TAG).i("Connection status " + errorCode + ": Connection timed out.");
                                if (mClientCallback != null) mClientCallback.onError();
                                break;
                            case 3:
                                Logger.t(TAG).i("Connection status " + errorCode + ": Invalid key.");
                                if (mClientCallback != null) mClientCallback.onError();
                                break;
                            case 4:
                                Logger.t(TAG).i("Connection status " + errorCode + ": SSID not found.");
                                if (mClientCallback != null) mClientCallback.onError();
                                break;
                            case 5:
                                Logger.t(TAG).i("Connection status " + errorCode + ": Not authenticated via 802.11 or failed to associate with the AP.");
                                if (mClientCallback != null) mClientCallback.onError();
                                break;
                            case 6:
                                Logger.t(TAG).i("Connection status " + errorCode + ": Incorrect key.");
                                if (mClientCallback != null) mClientCallback.onError();
                                break;
                            case 7:
                                Logger.t(TAG).i("Connection status " + errorCode + ": Failed to get IP address from DHCP.");
                                if (mClientCallback != null) mClientCallback.onError();
                                break;
                            case 8:
                                Logger.t(TAG).i("Connection status " + errorCode + ": Failed to get default gateway from DHCP.");
                                if (mClientCallback != null) mClientCallback.onError();
                                break;
                            case 9:
                                Logger.t(TAG).i("Connection status " + errorCode + ": Failed to get DNS server from DHCP.");
                                if (mClientCallback != null) mClientCallback.onError();
                                break;
                            case 10:
                                Logger.t(TAG).i("Connection status " + errorCode + ": Disconnected by AP.");
                                if (mClientCallback != null) mClientCallback.onError();
                                break;
                            case 11:
                                Logger.t(TAG).i("Connection status " + errorCode + ": Signal lost from AP (beacon miss).");
                                if (mClientCallback != null) mClientCallback.onError();
                                break;
                            case 12:
                                Logger.t(TAG).i("Connection status " + errorCode + ": Device service host lookup failed.");
                                if (mClientCallback != null) mClientCallback.onError();
                                break;
                            case 13:
                                Logger.t(TAG).i("Connection status " + errorCode + ": Device service GET was redirected.");
                                if (mClientCallback != null) mClientCallback.onError();
                                break;
                            case 14:
                                Logger.t(TAG).i("Connection status " + errorCode + ": Device service connection timed out.");
                                if (mClientCallback != null) mClientCallback.onError();
                                break;
                            case 15:
                                Logger.t(TAG).i("Connection status " + errorCode + ": No empty Wi-Fi profile slots.");
                                if (mClientCallback != null) mClientCallback.onError();
                                break;
                            case 16:
                                Logger.t(TAG).i("Connection status " + errorCode + ": The security method used by the AP is not supported.");
                                if (mClientCallback != null) mClientCallback.onError();
                                break;
                            case 17:
                                Logger.t(TAG).i("Connection status " + errorCode + ": The network type (e.g. ad-hoc) is not supported.");
                                if (mClientCallback != null) mClientCallback.onError();
                                break;
                            case 18:
                                Logger.t(TAG).i("Connection status " + errorCode + ": The server responded in an incompatible way. The AP may be a Wi-Fi hotspot.");
                                if (mClientCallback != null) mClientCallback.onError();
                                break;
                            case 19:
                                Logger.t(TAG).i("Connection status " + errorCode + ": Module failed to authenticate to device service.");
                                if (mClientCallback != null) mClientCallback.onError();
                                break;
                            case 20:
                                Logger.t(TAG).i("Connecting...");
                                break;
                            default:
                                Logger.t(TAG).i("Connection status: " + errorCode);
                                break;
                        }
                    }
                }
            }
        });

        // Blocks for at least 11 seconds inside writeWifiConfigValues; the client callback is
        // stored only after that, followed by a further 1.5 second pause before the connect
        // command is written.
        writeWifiConfigValues(net);
        mClientCallback = callback;
        pause(1500);
        // Writing the connect command last means the device starts connecting only after the SSID,
        // key and security values have been queued.
        connectWifiCmd();

    }

    @Override
    public boolean writeWifiConfigValues(Network net) {
        String ssid;
        String ssidExtra;
        String key;
        String keyExtra;
        int securityType;
        boolean result = false;

        // A null network queues nothing and returns false.
        if(net != null){

            securityType = net.getSecurityType();
            byte[] output = new byte[1];
            // The security type is narrowed to one byte, keeping its low 8 bits.
            output[0] = (byte)securityType;
            GattOperationBundle gob = new GattOperationBundle();

            ssid = net.getSsid();
            ssidExtra = net.getSsidExtra();
            key = net.getKey();
            keyExtra = net.getKeyExtra();

            // Sleeps 10 seconds before building the bundle, so this call is unsuitable for the
            // main thread.
            pause(10000);

            // The extra SSID and key parts are written only when present; the empty-string
            // substitutions below affect only the log output.
            if(ssidExtra != null){
                gob.addOperation(new GattCharacteristicWriteOperation(mNightingale, wifiConfigServiceUUID, wifiConfigCmdSSIDExtraUUID, ssidExtra.getBytes()));
            } else{
                ssidExtra = "";
            }
            if(keyExtra != null){
                gob.addOperation(new GattCharacteristicWriteOperation(mNightingale, wifiConfigServiceUUID, wifiConfigCmdKeyExtraUUID, keyExtra.getBytes()));
            } else{
                keyExtra = "";
            }

            Logger.t(TAG).i("Writing values...");
            Logger.t(TAG).i("SSID: " + ssid);
            Logger.t(TAG).i("SSID Extra: " + ssidExtra);
            // The key and its extra part are masked in the log, while the SSID is printed in full.
            Logger.t(TAG).i("Key: ****");
            Logger.t(TAG).i("Key Extra: ****");
            Logger.t(TAG).i("Security type: " + securityType);

            // Inside one bundle the writes are queued as the optional extras, then key, then SSID,
            // then security type; a null key or SSID throws NullPointerException at getBytes
            // before the bundle is queued.
            gob.addOperation(new GattCharacteristicWriteOperation(mNightingale, wifiConfigServiceUUID, wifiConfigCmdKeyUUID, key.getBytes()));
            // getBytes uses the platform default charset, which is UTF-8 on Android, so non-ASCII
            // SSIDs take more than one byte per character.
            gob.addOperation(new GattCharacteristicWriteOperation(mNightingale, wifiConfigServiceUUID, wifiConfigCmdSSIDUUID, ssid.getBytes()));
            gob.addOperation(new GattCharacteristicWriteOperation(mNightingale, wifiConfigServiceUUID, wifiConfigCmdSecurityUUID, output));
            gattManager.queue(gob);

            pause(1000);

            Logger.t(TAG).i("Sent Network values to brick...");
            // True means only that the writes were queued; the outcome arrives later as a
            // notification handled by the listener in connectToWifi.
            result = true;
        }else{
            result = false;
         }
         return result;
    }

    @Override
    public void connectWifiCmd() {

        Logger.t(TAG).i("connectWifiCmd...");

        // Writes the one-byte command 74 to the command-code characteristic; the listener in
        // connectToWifi logs a 74 echoed back from that characteristic as in progress.
        byte[] cmdCode = {(byte)74};
        GattOperationBundle connect = new GattOperationBundle();
        connect.addOperation(new GattCharacteristicWriteOperation(mNightingale, wifiConfigServiceUUID, wifiConfigCmdCodeUUID, cmdCode));
        gattManager.queue(connect);
        // Blocks one more second after queuing, adding to the delays in connectToWifi.
        pause(1000);
    }

    /**
     * Sleeps the calling thread; any exception, including an interrupt, is caught and logged, and
     * the method then returns normally.
     */
    private void pause(long duration){

        try {
            Thread.sleep(duration);
        }
        catch(Exception e){
            Logger.t(TAG).e("LeNightingaleDevice: Thread sleep...", e);
        }

    }

    @Override
    public void playWelcomeSound() {
        BigInteger soundIndex = new BigInteger("3002");

        // 3002 (0x0BBA) is sent as the two bytes {0x0B, 0xBA} to the sound-page characteristic.
        GattCharacteristicWriteOperation play = new GattCharacteristicWriteOperation(mNightingale, ngServiceUUID, ngSoundPageUUID, soundIndex.toByteArray());
        gattManager.queue(play);

    }

    @Override
    public void disconnect() {
        // Disconnect is queued like any other operation rather than run immediately.
        gattManager.queue(new GattDisconnectOperation(mNightingale));
    }

    @Override
    public void reset() {
        Logger.t(TAG).i("Reset Nightingale: " + mNightingale.getAddress());
        // The bundle currently running in the GattManager is cancelled before the reset write is
        // queued.
        gattManager.cancelCurrentOperationBundle();

        // Build payload
        byte[] reset = {(byte) 0x37};

        // The reset byte goes to the config service's command characteristic, not to the main
        // Nightingale service used by the other setters.
        GattCharacteristicWriteOperation writeReset = new GattCharacteristicWriteOperation(mNightingale, ngConfigService, ngConfigCmd, reset);
        gattManager.queue(writeReset);
    }

}
