/*
 * Drives a Nightingale unit over Bluetooth LE, turning each setting into a GATT read or write on a
 * BluetoothDevice resolved from the address given to the constructor. Most setters encode their
 * value into bytes and queue a write on this instance's GattManager, either alone or inside a
 * GattOperationBundle. Getters that take an AsyncResult queue a read whose callback decodes the
 * returned bytes and passes the result on. Wi-Fi setup runs as an ordered, blocking sequence:
 * connectToWifi enables notifications on the command-code characteristic, attaches a listener,
 * writes the network values, then writes the connect command, and it reports through the shared
 * mClientCallback field. updateMePlease copies settings from another Nightingale by feeding its
 * getters into this instance's setters.
 */
package lansanix.cgm.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.support.annotation.IntRange;

import lansanix.cgm.Application;
import lansanix.cgm.bluetooth.gatt.CharacteristicChangeListener;
import lansanix.cgm.bluetooth.gatt.GattCharacteristicReadCallback;
import lansanix.cgm.bluetooth.gatt.GattManager;
import lansanix.cgm.bluetooth.gatt.GattOperationBundle;
import lansanix.cgm.bluetooth.gatt.operations.GattCharacteristicReadOperation;
import lansanix.cgm.bluetooth.gatt.operations.GattCharacteristicWriteOperation;
import lansanix.cgm.bluetooth.gatt.operations.GattSetNotificationOperation;
import lansanix.cgm.fragment.AsyncResult;
import lansanix.cgm.model.nightingale.Network;
import lansanix.cgm.utils.DateTimeUtils;

import com.orhanobut.logger.Logger;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.droidparts.util.L;

/**
 * Every operation built here targets mNightingale, so when the constructor could not resolve the
 * device, each queued operation carries a null device.
 */
public class LeNightingaleDevice implements Nightingale {

    /**
     * TAG is an instance field taken from the runtime class's simple name, so a subclass would log
     * under its own name.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * Resolved once in the constructor. It stays null if the adapter is missing, Bluetooth is off,
     * or the address is rejected, and equals, hashCode and reset all branch on that null.
     */
    private BluetoothDevice mNightingale;
    private GattManager gattManager;
    private Context mContext;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Returned by getAddress exactly as passed in, even when resolving the device failed.
     */
    private String address;
    /**
     * Read by the Wi-Fi notification listener each time a notification arrives, not captured when
     * the listener is created. Reassigning it therefore redirects results from the single listener
     * to whichever caller assigned it last.
     */
    private WifiConnectionCallback mClientCallback;
    /**
     * Keeps connectToWifi from attaching a second listener to the command-code characteristic. It
     * becomes true after the first call and is never reset.
     */
    private boolean wifiListenerAdded;

    /**
     * Needs Application.getContext() to return a usable context. Failures are only logged and
     * never thrown, so the constructor always completes and leaves mNightingale null on any
     * failure.
     */
    public LeNightingaleDevice(String address) {

        this.address = address;

        mContext = Application.getContext();
        final BluetoothManager bluetoothManager =
                (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);

        mBluetoothAdapter = bluetoothManager.getAdapter();
        gattManager = new GattManager();

        // Check if bluetooth is enabled
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            Logger.t(TAG).i("Bluetooth is disabled on device");

        } else {
            try {

                // getRemoteDevice throws IllegalArgumentException for a string that is not a
                // well-formed colon-separated six-byte hardware address. The catch below handles
                // it.
                mNightingale = mBluetoothAdapter.getRemoteDevice(address);

            } catch (IllegalArgumentException iae) {

                // Only the message and cause are logged, and construction continues with
                // mNightingale still null.
                Logger.t(TAG).e("LeNightingaleDevice: " + iae.getMessage(), iae.getCause());

            }
        }

    }

    @Override
    public void disconnect() {

    }

    @Override
    public String getAddress() {
        return address;
    }


    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        // Equality follows the resolved BluetoothDevice, which compares by hardware address, so
        // two instances built from the same address are equal. An instance with a null device
        // equals only itself, because the reference check above is the only way it can return
        // true.
        if (other == null ||
                getClass() != other.getClass() ||
                mNightingale == null) {
            return false;
        }

        LeNightingaleDevice that = (LeNightingaleDevice) other;
        return mNightingale.equals(that.mNightingale);
    }


    @Override
    public int hashCode() {
        // Matches equals. A null device falls back to identity hashing, which agrees with the
        // self-only equality above, and otherwise the device's hash is used, so equal devices give
        // equal hashes.
        return mNightingale == null ? super.hashCode() : mNightingale.hashCode();
    }

    /**
     * Writes the dwelling string's bytes, in the platform default charset with no padding or
     * length limit, to the location-name characteristic. A null dwelling is logged as "null" and
     * then throws NullPointerException at getBytes, before anything is queued.
     */
    @Override
    public void setDwelling(String dwelling) {

        Logger.t(TAG).i("setDwelling: " + dwelling);

        GattOperationBundle gattBundle = new GattOperationBundle();
        gattBundle.addOperation(new GattCharacteristicWriteOperation(mNightingale,
                NightingaleGatt.ngServiceUUID, NightingaleGatt.ngLocationNameUUID, dwelling.getBytes()));
        gattManager.queue(gattBundle);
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

    /**
     * Same encoding as setDwelling but on the room-name characteristic, the one getRoomName reads
     * back. A null roomName throws NullPointerException at getBytes.
     */
    @Override
    public void setRoomName(String roomName) {
        Logger.t(TAG).i("setRoomName: " + roomName);

        GattOperationBundle gattBundle = new GattOperationBundle();
        gattBundle.addOperation(new GattCharacteristicWriteOperation(mNightingale,
                NightingaleGatt.ngServiceUUID, NightingaleGatt.ngRoomNameUUID, roomName.getBytes()));
        gattManager.queue(gattBundle);
    }

    @Override
    public void getRoomName(final AsyncResult<String> callback) {

        Logger.t(TAG).i("getRoomName...");
        GattOperationBundle gattBundle = new GattOperationBundle();
        gattBundle.addOperation(new GattCharacteristicReadOperation(mNightingale,
                NightingaleGatt.ngServiceUUID, NightingaleGatt.ngRoomNameUUID, new GattCharacteristicReadCallback() {

            @Override
            public void call(byte[] characteristic) {

                callback.done(new String(characteristic).trim());
            }

        }));

        gattManager.queue(gattBundle);
    }

    @Override
    public void setSleepSound(final Integer sleepSound) {
        Logger.t(TAG).i("setSleepSound: " + BigInteger.valueOf(sleepSound).intValue());

        ByteBuffer bb;

        // Values up to 255 always go as exactly two bytes, high byte zero, for example 200 becomes
        // {0x00, 0xC8}. byteValue keeps only the low 8 bits, so a negative value such as -1 also
        // becomes {0x00, 0xFF}.
        if (sleepSound <=255) {
            bb = ByteBuffer.allocate(2);
            byte low = sleepSound.byteValue();
            byte high = 0;
            bb.put(0, high);
            bb.put(1, low);

        } else {
            // Larger values use BigInteger's minimal big-endian two's-complement form, so the
            // length varies. 310 becomes {0x01, 0x36}, while 40000 becomes {0x00, 0x9C, 0x40},
            // because a leading 0x9C would otherwise read as a sign bit.
            bb = ByteBuffer.wrap(BigInteger.valueOf(sleepSound).toByteArray());
        }

        GattOperationBundle gattBundle = new GattOperationBundle();
        gattBundle.addOperation(
                new GattCharacteristicWriteOperation(
                        mNightingale, NightingaleGatt.ngServiceUUID, NightingaleGatt.ngSoundSleepUUID, bb.array()));

        gattManager.queue(gattBundle);
    }

    @Override
    public void getSleepSound(final AsyncResult<Integer> callback) {
        GattOperationBundle gattBundle = new GattOperationBundle();

        gattBundle.addOperation(
                new GattCharacteristicReadOperation(mNightingale,
                        NightingaleGatt.ngServiceUUID,
                        NightingaleGatt.ngSoundSleepUUID,
                        new GattCharacteristicReadCallback() {

                    @Override
                    public void call(byte[] characteristic) {

                        // Setting the byte order has no effect, since bb.array() hands back the
                        // raw bytes. BigInteger reads them as big-endian two's complement: {0x00,
                        // 0xC8} gives 200 and {0x01, 0x36} gives 310, matching what setSleepSound
                        // writes for those values.
                        ByteBuffer bb = ByteBuffer.wrap(characteristic);
                        bb.order(ByteOrder.BIG_ENDIAN);
                        Logger.t(TAG).i("sleep sound: " + new BigInteger(bb.array()));
                        callback.done(new BigInteger(bb.array()).intValue());
                    }
                }));
        gattManager.queue(gattBundle);
    }

    @Override
    public void setSoundStatus(@IntRange(from = 0, to = 1) Integer status) {

        Logger.t(TAG).i("setSoundStatus: " + status);

        GattOperationBundle gattBundle = new GattOperationBundle();
        gattBundle.addOperation(
                new GattCharacteristicWriteOperation(mNightingale,
                NightingaleGatt.ngServiceUUID,
                NightingaleGatt.ngStatusUUID,
                new BigInteger(String.valueOf(status)).toByteArray()));
        gattManager.queue(gattBundle);
    }
    /**
     * Decodes the value as a signed big-endian integer, so {0x01} gives 1. A first byte of 0x80 or
     * more gives a negative result, for example {0xFF} gives -1, and an empty value makes the
     * BigInteger constructor throw NumberFormatException. The other integer getters below decode
     * the same way.
     */
    @Override
    public void getSoundStatus(final AsyncResult<Integer> callback) {

        Logger.t(TAG).i("getSoundStatus...");
        GattOperationBundle gattBundle = new GattOperationBundle();
        gattBundle.addOperation(
                new GattCharacteristicReadOperation(mNightingale,
                NightingaleGatt.ngServiceUUID,
                NightingaleGatt.ngStatusUUID,
                new GattCharacteristicReadCallback() {

            @Override
            public void call(byte[] characteristic) {

                callback.done(new BigInteger(characteristic).intValue());
            }
        }));
        gattManager.queue(gattBundle);
    }

    /**
     * Same encoding as setSoundStatus, but the single write operation is queued directly instead
     * of inside a GattOperationBundle. GattManager.queue takes either form.
     */
    @Override
    public void setlightStatus(@IntRange(from = 0, to = 1) Integer status) {

        Logger.t(TAG).i("setlightStatus: " + status);

        GattCharacteristicWriteOperation writeLightStatus = new GattCharacteristicWriteOperation(
                mNightingale,
                NightingaleGatt.ngServiceUUID,
                NightingaleGatt.ngLightStatusUUID,
                new BigInteger(String.valueOf(status)).toByteArray());
        gattManager.queue(writeLightStatus);

    }
    /**
     * Reads the light-status characteristic with the signed decoding described at getSoundStatus.
     */
    @Override
    public void getLightStatus(final AsyncResult<Integer> callback) {

        Logger.t(TAG).i("getLightStatus...");
        GattOperationBundle gattBundle = new GattOperationBundle();
        gattBundle.addOperation(
                new GattCharacteristicReadOperation(mNightingale,
                NightingaleGatt.ngServiceUUID,
                NightingaleGatt.ngLightStatusUUID,
                new GattCharacteristicReadCallback() {

            @Override
            public void call(byte[] characteristic) {

                callback.done(new BigInteger(characteristic).intValue());
            }
        }));
        gattManager.queue(gattBundle);

    }

    /**
     * There is no range annotation, so any int goes as minimal two's complement: 1 becomes {0x01}
     * and 300 becomes {0x01, 0x2C}. A null value throws NumberFormatException through the "null"
     * string.
     */
    @Override
    public void setSoundMute(final Integer soundMute) {

        Logger.t(TAG).i("setSoundMute: " + soundMute);
        GattOperationBundle gattBundle = new GattOperationBundle();
        gattBundle.addOperation(
                new GattCharacteristicWriteOperation(
                mNightingale,
                NightingaleGatt.ngServiceUUID,
                NightingaleGatt.ngSoundMuteUUID,
                new BigInteger(String.valueOf(soundMute)).toByteArray())
        );
        gattManager.queue(gattBundle);

    }

    /**
     * Reads back what setSoundMute writes; {0x01, 0x2C} decodes to 300.
     */
    @Override
    public void getSoundMute(final AsyncResult<Integer> callback) {
        Logger.t(TAG).i("getSoundMute...");

        GattOperationBundle gattBundle = new GattOperationBundle();
        gattBundle.addOperation(
                new GattCharacteristicReadOperation(
                mNightingale,
                NightingaleGatt.ngServiceUUID,
                NightingaleGatt.ngSoundMuteUUID,
                new GattCharacteristicReadCallback() {

            @Override
            public void call(byte[] characteristic) {
                callback.done(new BigInteger(characteristic).intValue());
            }
        }));

        gattManager.queue(gattBundle);
    }

    /**
     * Completes the callback with true synchronously, before returning, with no GATT traffic at
     * all.
     */
    @Override
    public void getConnectionStatus(AsyncResult<Boolean> callback) {
        callback.done(true);
    }


    /**
     * The annotated range 0 to 10 encodes to one byte, {0x00} to {0x0A}. The range is not enforced
     * at run time, and a null volume throws NumberFormatException.
     */
    @Override
    public void setSleepVolume(@IntRange(from = 0, to = 10) Integer volume) {
        Logger.t(TAG).i("setSleepVolume: " + volume);

        GattOperationBundle gattBundle = new GattOperationBundle();
        gattBundle.addOperation(new GattCharacteristicWriteOperation(mNightingale, NightingaleGatt.ngServiceUUID, NightingaleGatt.ngVolumeSleepUUID, new BigInteger(String.valueOf(volume)).toByteArray()));
        gattManager.queue(gattBundle);

    }
    /**
     * Reads the sleep-volume characteristic, so {0x0A} gives 10.
     */
    @Override
    public void getSleepVolume(final AsyncResult<Integer> callback) {
        Logger.t(TAG).i("getSleepVolume...");
        GattOperationBundle gattBundle = new GattOperationBundle();
        gattBundle.addOperation(new GattCharacteristicReadOperation(mNightingale, NightingaleGatt.ngServiceUUID, NightingaleGatt.ngVolumeSleepUUID, new GattCharacteristicReadCallback() {
            @Override
            public void call(byte[] characteristic) {
                callback.done(new BigInteger(characteristic).intValue());
            }
        }));

        gattManager.queue(gattBundle);
    }

    /**
     * This setter validates its input and drops bad values instead of throwing. It is what
     * updateMePlease relies on when copying balance from another unit.
     */
    @Override
    public void setBalance(Integer balance) {

        Logger.t(TAG).i("setBalance: " + balance);

        // Only -10 to 10 is sent, as one signed byte: -3 becomes {0xFD} and 7 becomes {0x07}. Null
        // or out-of-range values stop here after logging, with no error raised.
        if (balance !=null && balance >= -10 && balance <= 10) {
            byte[] output = {balance.byteValue()};

            GattCharacteristicWriteOperation writeBalance = new GattCharacteristicWriteOperation(
                    mNightingale,
                    NightingaleGatt.ngServiceUUID,
                    NightingaleGatt.ngVolumeBalanceUUID,
                    output);
            gattManager.queue(writeBalance);
        }
    }

    /**
     * Signed decoding reverses setBalance's single byte, so {0xFD} gives -3. The read operation is
     * queued on its own, without a bundle.
     */
    @Override
    public void getBalance(final AsyncResult<Integer> callback) {

        Logger.t(TAG).i("get balance...");
        GattCharacteristicReadOperation gattReadOp = new GattCharacteristicReadOperation(mNightingale, NightingaleGatt.ngServiceUUID, NightingaleGatt.ngVolumeBalanceUUID, new GattCharacteristicReadCallback() {
            @Override
            public void call(byte[] characteristic) {
                callback.done(new BigInteger(characteristic).intValue());
            }
        });
        gattManager.queue(gattReadOp);
    }

    /**
     * Writes one byte. Null is ignored, and any other value is cut to its low 8 bits with no range
     * check.
     */
    @Override
    public void setLightLevel(Integer lightLevel) {

        Logger.t(TAG).i("setLightLevel: " + lightLevel);

        if (lightLevel != null) {

            // byteValue truncation, for example: 100 becomes {0x64}, and 300 becomes {0x2C}
            // because 300 - 256 = 44.
            byte[] write = {lightLevel.byteValue()};
            GattOperationBundle lightLevelBundle = new GattOperationBundle();
            lightLevelBundle.addOperation(
                    new GattCharacteristicWriteOperation(
                            mNightingale,
                            NightingaleGatt.ngServiceUUID,
                            NightingaleGatt.ngLightLevelUUID,
                            write));
            gattManager.queue(lightLevelBundle);
        }
    }

    /**
     * Reads the light-level characteristic with the signed decoding described at getSoundStatus.
     */
    @Override
    public void getLightLevel(final AsyncResult<Integer> callback) {

        Logger.t(TAG).i("getLightLevel...");
        GattCharacteristicReadOperation gattReadOp = new GattCharacteristicReadOperation(mNightingale, NightingaleGatt.ngServiceUUID, NightingaleGatt.ngLightLevelUUID, new GattCharacteristicReadCallback() {
            @Override
            public void call(byte[] characteristic) {
                callback.done(new BigInteger(characteristic).intValue());
            }
        });
        gattManager.queue(gattReadOp);
    }

    /**
     * intValue() unboxes, so a null argument throws NullPointerException before anything is
     * queued. 1 becomes {0x01}.
     */
    @Override
    public void setSoundScheduled(Integer soundScheduled) {

        BigInteger output = new BigInteger(String.valueOf(soundScheduled.intValue()));
        Logger.t(TAG).i("setSoundScheduled: " + output);

        GattOperationBundle gattBundle = new GattOperationBundle();
        gattBundle.addOperation(
                new GattCharacteristicWriteOperation(
                        mNightingale,
                        NightingaleGatt.ngServiceUUID,
                        NightingaleGatt.ngSoundScheduledUUID,
                        output.toByteArray()));
        gattManager.queue(gattBundle);

    }

    /**
     * The bytes are decoded twice, once for the log and once for the callback, and both give the
     * same value.
     */
    @Override
    public void getSoundScheduled(final AsyncResult<Integer> callback) {

        Logger.t(TAG).i("getSoundScheduled...");
        GattOperationBundle gattBundle = new GattOperationBundle();
        gattBundle.addOperation(
                new GattCharacteristicReadOperation(
                        mNightingale,
                        NightingaleGatt.ngServiceUUID,
                        NightingaleGatt.ngSoundScheduledUUID,
                        new GattCharacteristicReadCallback() {

                    @Override
                    public void call(byte[] characteristic) {

                        Logger.t(TAG).i("Sound scheduled callback: " + new BigInteger(characteristic).intValue());
                        callback.done(new BigInteger(characteristic).intValue());
                    }
                }));

        gattManager.queue(gattBundle);
    }


    /**
     * Same decimal-string encoding as setSoundScheduled, on the light-scheduled characteristic,
     * and the same NullPointerException on null.
     */
    @Override
    public void setLightScheduled(Integer lightScheduled) {

        Logger.t(TAG).i("Nightlight scheduled: " + lightScheduled);

        BigInteger output = new BigInteger(String.valueOf(lightScheduled.intValue()));

        GattOperationBundle gattBundle = new GattOperationBundle();
        gattBundle.addOperation(new GattCharacteristicWriteOperation(mNightingale, NightingaleGatt.ngServiceUUID, NightingaleGatt.ngLightScheduledUUID, output.toByteArray()));
        gattManager.queue(gattBundle);
    }

    /**
     * Reads back the light-scheduled value, so {0x01} gives 1.
     */
    @Override
    public void getLightScheduled(final AsyncResult<Integer> callback) {

        Logger.t(TAG).i("getLightScheduled...");
        GattOperationBundle gattBundle = new GattOperationBundle();
        gattBundle.addOperation(new GattCharacteristicReadOperation(mNightingale, NightingaleGatt.ngServiceUUID, NightingaleGatt.ngLightScheduledUUID, new GattCharacteristicReadCallback() {

            @Override
            public void call(byte[] characteristic) {

                Logger.t(TAG).i("Nightlight scheduled callback: " + new BigInteger(characteristic).intValue());
                callback.done(new BigInteger(characteristic).intValue());
            }
        }));
        gattManager.queue(gattBundle);
    }

    /**
     * A null lightColor writes nothing. Any other value produces a three-byte write.
     */
    @Override
    public void setLightColor(Integer lightColor) {
        Logger.t(TAG).i("setLightColor: " + lightColor);

        if (lightColor != null) {

            // White is the starting value, so any lightColor matching none of the four constants
            // is also sent as {0xFF, 0xFF, 0xFF}. The bytes are in red, green, blue order, as the
            // red {0xFF, 0x00, 0x00} and green {0x00, 0xFF, 0x00} cases show.
            byte[] hex = {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF};

            // The constants are checked in the order red, blue, white, green, and the first match
            // wins.
            if (lightColor == LIGHT_COLOR_RED) {

                hex = new byte[]{(byte) 0xFF, 0x00, 0x00};

            } else if (lightColor == LIGHT_COLOR_BLUE) {

                hex = new byte[]{0x00, 0x00, (byte) 0xFF};

            } else if (lightColor == LIGHT_COLOR_WHITE) {

                hex = new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF};

            } else if (lightColor == LIGHT_COLOR_GREEN) {
                hex = new byte[]{0x00, (byte) 0xFF, 0x00};
            }

            GattOperationBundle lightColorBundle = new GattOperationBundle();
            lightColorBundle.addOperation(
                    new GattCharacteristicWriteOperation(
                            mNightingale,
                            NightingaleGatt.ngServiceUUID,
                            NightingaleGatt.ngLightColorUUID,
                            hex));

            gattManager.queue(lightColorBundle);
        }
    }

    /**
     * Passes the raw bytes through, wrapped at position 0. Turning them back into one of the color
     * constants is left to the caller.
     */
    @Override
    public void getLightColor(final AsyncResult<ByteBuffer> callback) {

        Logger.t(TAG).i("getLightColor...");
        GattCharacteristicReadOperation gattReadOp = new GattCharacteristicReadOperation(mNightingale, NightingaleGatt.ngServiceUUID, NightingaleGatt.ngLightColorUUID, new GattCharacteristicReadCallback() {

            @Override
            public void call(byte[] characteristic) {

                callback.done(ByteBuffer.wrap(characteristic));
            }
        });
        gattManager.queue(gattReadOp);
    }

    /**
     * Both strings must parse with Byte.valueOf, which accepts decimal -128 to 127. "7" and "30"
     * pass, but "130", a non-number or null throw NumberFormatException before anything is queued.
     */
    @Override
    public void setSoundOn(String onHour, String onMinutes) {

        ByteBuffer buffer = ByteBuffer.allocate(2);
        Byte hour = Byte.valueOf(onHour);
        Byte minutes = Byte.valueOf(onMinutes);
        // The relative puts store minutes at index 0 and hour at index 1, so 07:30 becomes {30,
        // 7}. The getters read the bytes back in the same layout.
        buffer.put(minutes);
        buffer.put(hour);

        Logger.t(TAG).i(String.format("setSoundOff: %s:%s", onHour, onMinutes));

        gattManager.queue(new GattCharacteristicWriteOperation(mNightingale, NightingaleGatt.ngServiceUUID, NightingaleGatt.ngSoundOnUUID, buffer.array()));

    }

    /**
     * The log reads index 1 as the hour and index 0 as the minutes, matching setSoundOn. A value
     * shorter than two bytes makes bb.get(1) throw IndexOutOfBoundsException, so the callback is
     * never reached.
     */
    @Override
    public void getSoundOn(final AsyncResult<ByteBuffer> callback) {

        Logger.t(TAG).i("getSoundOn...");

        GattCharacteristicReadOperation gattReadOp = new GattCharacteristicReadOperation(mNightingale, NightingaleGatt.ngServiceUUID, NightingaleGatt.ngSoundOnUUID, new GattCharacteristicReadCallback() {

            @Override
            public void call(byte[] characteristic) {
                ByteBuffer bb = ByteBuffer.wrap(characteristic);
                Logger.t(TAG).i("Sound on callback(hour): " + bb.get(1));
                Logger.t(TAG).i("Sound on callback(min): " + bb.get(0));
                // The caller gets a fresh buffer at position 0, independent of the one used for
                // logging.
                callback.done(ByteBuffer.wrap(characteristic));

            }
        });
        gattManager.queue(gattReadOp);
    }


    /**
     * Same minutes-then-hour layout and parsing rules as setSoundOn, written to the sound-off
     * characteristic as a single operation.
     */
    @Override
    public void setSoundOff(String offHour, String offMinutes) {

        ByteBuffer buffer = ByteBuffer.allocate(2);
        Byte hour = Byte.valueOf(offHour);
        Byte minutes = Byte.valueOf(offMinutes);
        buffer.put(minutes);
        buffer.put(hour);

        Logger.t(TAG).i(String.format("setSoundOff: %s:%s", offHour, offMinutes));

        gattManager.queue(new GattCharacteristicWriteOperation(mNightingale, NightingaleGatt.ngServiceUUID, NightingaleGatt.ngSoundOffUUID, buffer.array()));
    }

    /**
     * Same layout and two-byte requirement as getSoundOn, for the sound-off characteristic.
     */
    @Override
    public void getSoundOff(final AsyncResult<ByteBuffer> callback) {
        GattCharacteristicReadOperation gattReadOp = new GattCharacteristicReadOperation(mNightingale, NightingaleGatt.ngServiceUUID, NightingaleGatt.ngSoundOffUUID, new GattCharacteristicReadCallback() {

            @Override
            public void call(byte[] characteristic) {
                ByteBuffer bb = ByteBuffer.wrap(characteristic);
                Logger.t(TAG).i("Sound off callback(hour): " + bb.get(1));
                Logger.t(TAG).i("Sound off callback(min): " + bb.get(0));
                callback.done(ByteBuffer.wrap(characteristic));
            }
        });
        gattManager.queue(gattReadOp);
    }

    /**
     * Same minutes-then-hour layout as setSoundOn, but the write is wrapped in a bundle and sent
     * to the light-on characteristic.
     */
    @Override
    public void setLightOn(String onHour, String onMinute) {
        ByteBuffer buffer = ByteBuffer.allocate(2);
        Byte hour = Byte.valueOf(onHour);
        Byte minute = Byte.valueOf(onMinute);
        buffer.put(minute);
        buffer.put(hour);

        Logger.t(TAG).i(String.format("setLightOn: %s:%s", onHour, onMinute));

        GattOperationBundle gattBundle = new GattOperationBundle();
        gattBundle.addOperation(
                new GattCharacteristicWriteOperation(
                        mNightingale,
                        NightingaleGatt.ngServiceUUID,
                        NightingaleGatt.ngLightOnUUID,
                        buffer.array()));

        gattManager.queue(gattBundle);
    }

    /**
     * Only the length is logged, so unlike getSoundOn no minimum length is needed. The bytes pass
     * through untouched.
     */
    @Override
    public void getLightOn(final AsyncResult<ByteBuffer> callback) {
        GattCharacteristicReadOperation gattReadOp = new GattCharacteristicReadOperation(mNightingale, NightingaleGatt.ngServiceUUID, NightingaleGatt.ngLightOnUUID, new GattCharacteristicReadCallback() {

            @Override
            public void call(byte[] characteristic) {
                Logger.t(TAG).i("Light on callback: " + characteristic.length);
                callback.done(ByteBuffer.wrap(characteristic));
            }
        });
        gattManager.queue(gattReadOp);
    }

    /**
     * Same minutes-then-hour layout and parsing rules, written to the light-off characteristic.
     */
    @Override
    public void setLightOff(String offHour, String offMinute) {
        ByteBuffer buffer = ByteBuffer.allocate(2);
        Byte hour = Byte.valueOf(offHour);
        Byte minute = Byte.valueOf(offMinute);
        buffer.put(minute);
        buffer.put(hour);

        Logger.t(TAG).i(String.format("setLightOn: %s:%s", offHour, offMinute));

        GattOperationBundle gattBundle = new GattOperationBundle();
        gattBundle.addOperation(
                new GattCharacteristicWriteOperation(
                        mNightingale,
                        NightingaleGatt.ngServiceUUID,
                        NightingaleGatt.ngLightOffUUID,
                        buffer.array()));

        gattManager.queue(gattBundle);
    }

    /**
     * Passes the light-off bytes through unchanged, wrapped at position 0.
     */
    @Override
    public void getLightOff(final AsyncResult<ByteBuffer> callback) {

        GattCharacteristicReadOperation gattReadOp = new GattCharacteristicReadOperation(mNightingale, NightingaleGatt.ngServiceUUID, NightingaleGatt.ngLightOffUUID, new GattCharacteristicReadCallback() {

            @Override
            public void call(byte[] characteristic) {
                Logger.t(TAG).i("light off call: ");
                callback.done(ByteBuffer.wrap(characteristic));
            }
        });
        gattManager.queue(gattReadOp);
    }

    @Override
    public void setDisableBtn(Integer disableBtn) {

        Logger.t(TAG).i("setDisableBtn: " + disableBtn);

        byte[] output;

        // A switch on an Integer unboxes it, so null throws NullPointerException. Only 0 and 1 are
        // written, each as one byte, and any other value returns without queuing.
        switch (disableBtn) {
            case 0:
                output = new byte[]{0};
                break;

            case 1:
                output = new byte[]{1};
                break;

            default:
                return;
        }

        GattCharacteristicWriteOperation writeDisableBtn = new GattCharacteristicWriteOperation(mNightingale, NightingaleGatt.ngServiceUUID, NightingaleGatt.ngDisableButtonUUID, output);
        gattManager.queue(writeDisableBtn);
    }

    @Override
    public Integer getDisableBtn() {
        return null;
    }

    /**
     * Sends the enum's ordinal as minimal bytes, so ordinal 1 becomes {0x01}. A null mode throws
     * NullPointerException at mode.name() in the log call, which goes through L rather than
     * Logger.
     */
    @Override
    public void setSoundMode(SOUNDMODE mode) {
        L.d("Set soundMode +> " + mode.name() + ", " + mode.ordinal());

        GattOperationBundle gattBundle = new GattOperationBundle();
        gattBundle.addOperation(
                new GattCharacteristicWriteOperation(
                        mNightingale,
                        NightingaleGatt.ngServiceUUID,
                        NightingaleGatt.ngSoundModeUUID,
                        new BigInteger(String.valueOf(mode.ordinal())).toByteArray()));
        gattManager.queue(gattBundle);
    }

    @Override
    public void getSoundMode(final AsyncResult<SOUNDMODE> callback) {


        Logger.t(TAG).i("getSoundMode: ");

        GattOperationBundle gattBundle = new GattOperationBundle();

        gattBundle.addOperation(
                new GattCharacteristicReadOperation(
                        mNightingale, NightingaleGatt.ngServiceUUID,
                        NightingaleGatt.ngSoundModeUUID,
                        new GattCharacteristicReadCallback() {

                    @Override
                    public void call(byte[] characteristic) {

                        int value = new BigInteger(characteristic).intValue();

                        // Only 0 maps to BLANKET. Every other decoded value, negative ones
                        // included, maps to NATURE_SOUND.
                        if (value == 0) {
                            callback.done(SOUNDMODE.BLANKET);
                        } else {
                            callback.done(SOUNDMODE.NATURE_SOUND);
                        }
                    }
                }));
        gattManager.queue(gattBundle);
    }

    /**
     * The length varies across the annotated 0 to 5000 range: 100 becomes {0x64}, 200 becomes
     * {0x00, 0xC8} because a sign byte is added when the top bit is set, and 5000 becomes {0x13,
     * 0x88}. A null value throws NullPointerException when unboxed in the log call.
     */
    @Override
    public void setRelaxSound(@IntRange(from = 0, to = 5000) Integer relaxSound) {
        Logger.t(TAG).i("setRelaxSound: " + BigInteger.valueOf(relaxSound).intValue());

        GattCharacteristicWriteOperation writeRelaxSound = new GattCharacteristicWriteOperation(mNightingale, NightingaleGatt.ngServiceUUID, NightingaleGatt.ngSoundRelaxUUID, BigInteger.valueOf(relaxSound).toByteArray());
        gattManager.queue(writeRelaxSound);
    }

    /**
     * Signed decoding exactly reverses setRelaxSound's encoding, because toByteArray adds the sign
     * byte whenever one is needed: {0x00, 0xC8} gives 200.
     */
    @Override
    public void getRelaxSound(final AsyncResult<Integer> callback) {
        Logger.t(TAG).i("getRelaxSound...");

        GattOperationBundle gattBundle = new GattOperationBundle();
        gattBundle.addOperation(new GattCharacteristicReadOperation(mNightingale, NightingaleGatt.ngServiceUUID, NightingaleGatt.ngSoundRelaxUUID, new GattCharacteristicReadCallback() {

            @Override
            public void call(byte[] characteristic) {

                Logger.t(TAG).i("relax sound: " + new BigInteger(characteristic).intValue());
                callback.done(new BigInteger(characteristic).intValue());
            }
        }));
        gattManager.queue(gattBundle);
    }

    /**
     * Same decimal-string encoding as setSleepVolume, on the relax-volume characteristic. Null
     * throws NumberFormatException.
     */
    @Override
    public void setRelaxVolume(@IntRange(from = 0, to = 10) Integer relaxVolume) {

        Logger.t(TAG).i("setRelaxVolume: " + relaxVolume);

        GattOperationBundle gattBundle = new GattOperationBundle();

        gattBundle.addOperation(new GattCharacteristicWriteOperation(
                mNightingale,
                NightingaleGatt.ngServiceUUID,
                NightingaleGatt.ngVolumeRelaxUUID,
                new BigInteger(String.valueOf(relaxVolume)).toByteArray()));
        gattManager.queue(gattBundle);
    }

    /**
     * Reads the relax-volume characteristic, so {0x05} gives 5.
     */
    @Override
    public void getRelaxVolume(final AsyncResult<Integer> callback) {

        Logger.t(TAG).i("getRelaxVolume...");
        GattOperationBundle gattBundle = new GattOperationBundle();
        gattBundle.addOperation(new GattCharacteristicReadOperation(mNightingale, NightingaleGatt.ngServiceUUID, NightingaleGatt.ngVolumeRelaxUUID, new GattCharacteristicReadCallback() {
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

        // Only the upper bound and null are checked. byteValue then keeps the low 8 bits, so 60
        // becomes {0x3C} and 300 becomes {0x2C}.
        if (ramp != null && ramp <= 360) {
            byte[] output = {ramp.byteValue()};

            GattCharacteristicWriteOperation writeRamp = new GattCharacteristicWriteOperation(
                    mNightingale,
                    NightingaleGatt.ngServiceUUID,
                    NightingaleGatt.ngRampUUID,
                    output);
            gattManager.queue(writeRamp);
        }
    }

    @Override
    public Integer getRamp() {
        return null;
    }

    /**
     * Same decimal-string encoding as the volume setters, on the page-volume characteristic. A
     * null pageVolume throws NumberFormatException.
     */
    @Override
    public void setPageVolume(Integer pageVolume) {
        Logger.t(TAG).i("setPageVolume: " + pageVolume);

        GattOperationBundle gattBundle = new GattOperationBundle();

        gattBundle.addOperation(new GattCharacteristicWriteOperation(mNightingale, NightingaleGatt.ngServiceUUID, NightingaleGatt.ngVolumePageUUID, new BigInteger(String.valueOf(pageVolume)).toByteArray()));
        gattManager.queue(gattBundle);
    }

    @Override
    public Integer getPageVolume() {
        return null;
    }

    @Override
    public String generateCmdString() {
        return null;
    }

    /**
     * Receives outcomes from the listener attached in connectToWifi: onSuccess for a zero value or
     * result code 0, and onError for codes 1 to 19. Each qualifying notification triggers a call,
     * so a callback can fire more than once.
     */
    public interface WifiConnectionCallback {
        void onSuccess();

        void onError();
    }

    /**
     * Everything here runs on the calling thread, which blocks for the sum of the sleeps: 10 s and
     * 1 s in writeWifiConfigValues, 1.5 s here and 1 s in connectWifiCmd. That is 13.5 s in all,
     * or 2.5 s when net is null, so this call belongs off Android's UI thread.
     */
    public void connectToWifi(Network net, final WifiConnectionCallback callback) {
        Logger.t(TAG).i("connectToWifi: called...");

        // Notification enabling is queued on every call, including calls that skip attaching the
        // listener. It passes the descriptor UUID CHARACTERISTIC_CONFIG for the command-code
        // characteristic.
        gattManager.queue(new GattSetNotificationOperation(
                mNightingale,
                NightingaleGatt.wifiConfigServiceUUID,
                NightingaleGatt.wifiConfigCmdCodeUUID,
                NightingaleGatt.CHARACTERISTIC_CONFIG
        ));

        // The listener is registered before any config value or command is written, so a
        // notification sent in answer to those writes is not missed. It is added on the first call
        // only; later calls reuse it, since it reads mClientCallback.
        if (!wifiListenerAdded) gattManager.addCharacteristicChangeListener(NightingaleGatt.wifiConfigCmdCodeUUID, new CharacteristicChangeListener() {

            private boolean done = false;
            @Override
            public void onCharacteristicChanged(String deviceAddress, BluetoothGattCharacteristic characteristic) {
                // The whole value is read as a signed integer to catch the special codes. The
                // progress bit and error code further down come from the first byte only.
                BigInteger charValue = new BigInteger(characteristic.getValue());
                Logger.t(TAG).i("Ng Cmd Code notification: " + charValue.intValue());

                // 74 and 68 are only logged. 74 is 0x4A, the byte that connectWifiCmd writes to
                // this same characteristic.
                if (charValue.intValue() == 74 || charValue.intValue() == 68) {
                    Logger.t(TAG).i("Device connecting to or deleting Wifi network...");

                } else {
                    // A value that decodes to exactly zero reports success at once, whatever its
                    // length; {0x00, 0x00} counts as well.
                    if (charValue.intValue() == 0) {
                        done = true;
                        if (mClientCallback != null) mClientCallback.onSuccess();

                    } else {
                        byte[] btChar = characteristic.getValue();
                        // Widening the byte to int sign-extends it, so 0x83 becomes -125. Bit 0x80
                        // is still set in that int, so the progress test below works for negative
                        // bytes.
                        int cmdCode = btChar[0];
                        boolean inProgress;
                        int errorCode;
                        // The high bit marks an operation still in progress
                        if ((cmdCode & 0x80) != 0) {
                            inProgress = true;

                        } else {
                            inProgress = false;
                        }
                        // Clearing bit 0x80 leaves a non-progress byte unchanged, since its top
                        // bit is already clear: {0x03} gives error code 3, an invalid key.
                        errorCode = cmdCode & (~0x80);

                        // In-progress notifications, such as a first byte of 0x83, call no
                        // callback and log nothing beyond the line above.
                        if (inProgress == false) {
                            Logger.t(TAG).i("Wifi error code: " + errorCode);

                            // Code 0 calls onSuccess and codes 1 to 19 call onError. Code 20 and
                            // any unlisted code are only logged, which leaves the caller waiting
                            // for a later notification.
                            switch (errorCode) {
                                case 0:
                                    Logger.t(TAG).i("Connection status 0: success");
                                    done = true;
                                    if (mClientCallback != null) mClientCallback.onSuccess();
                                    break;
                                case 1:
                                    Logger.t(TAG).i("Connection status 1: Resource problem, out of memory or buffers, perhaps temporary.");
                                    if (mClientCallback != null) mClientCallback.onError();
                                    break;
                                case 2:
                                    Logger.t(TAG).i("Connection status 2: Connection timed out.");
                                    if (mClientCallback != null) mClientCallback.onError();
                                    break;
                                case 3:
                                    Logger.t(TAG).i("Connection status 3: Invalid key.");
                                    if (mClientCallback != null) mClientCallback.onError();
                                    break;
                                case 4:
                                    Logger.t(TAG).i("Connection status 4: SSID not found.");
                                    if (mClientCallback != null) mClientCallback.onError();
                                    break;
                                case 5:
                                    Logger.t(TAG).i("Connection status 5: Not authenticated via 802.11 or failed to associate with the AP.");
                                    if (mClientCallback != null) mClientCallback.onError();
                                    break;
                                case 6:
                                    Logger.t(TAG).i("Connection status 6: Incorrect key.");
                                    if (mClientCallback != null) mClientCallback.onError();
                                    break;
                                case 7:
                                    Logger.t(TAG).i("Connection status 7: Failed to get IP address from DHCP.");
                                    if (mClientCallback != null) mClientCallback.onError();
                                    break;
                                case 8:
                                    Logger.t(TAG).i("Connection status 8: Failed to get default gateway from DHCP.");
                                    if (mClientCallback != null) mClientCallback.onError();
                                    break;
                                case 9:
                                    Logger.t(TAG).i("Connection status 9: Failed to get DNS server from DHCP.");
                                    if (mClientCallback != null) mClientCallback.onError();
                                    break;
                                case 10:
                                    Logger.t(TAG).i("Connection status 10: Disconnected by AP.");
                                    if (mClientCallback != null) mClientCallback.onError();
                                    break;
                                case 11:
                                    Logger.t(TAG).i("Connection status 11: Signal lost from AP (beacon miss).");
                                    if (mClientCallback != null) mClientCallback.onError();
                                    break;
                                case 12:
                                    Logger.t(TAG).i("Connection status 12: Device service host lookup failed.");
                                    if (mClientCallback != null) mClientCallback.onError();
                                    break;
                                case 13:
                                    Logger.t(TAG).i("Connection status 13: Device service GET was redirected.");
                                    if (mClientCallback != null) mClientCallback.onError();
                                    break;
                                case 14:
                                    Logger.t(TAG).i("Connection status 14: Device service connection timed out.");
                                    if (mClientCallback != null) mClientCallback.onError();
                                    break;
                                case 15:
                                    Logger.t(TAG).i("Connection status 15: No empty Wi-Fi profile slots.");
                                    if (mClientCallback != null) mClientCallback.onError();
                                    break;
                                case 16:
                                    Logger.t(TAG).i("Connection status 16: The security method used by the AP is not supported.");
                                    if (mClientCallback != null) mClientCallback.onError();
                                    break;
                                case 17:
                                    Logger.t(TAG).i("Connection status 17: The network type (e.g. ad-hoc) is not supported.");
                                    if (mClientCallback != null) mClientCallback.onError();
                                    break;
                                case 18:
                                    Logger.t(TAG).i("Connection status 18: The server responded in an incompatible way. The AP may be a Wi-Fi hotspot.");
                                    if (mClientCallback != null) mClientCallback.onError();
                                    break;
                                case 19:
                                    Logger.t(TAG).i("Connection status 19: Module failed to authenticate to device service.");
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
            }
        });
        wifiListenerAdded = true;

        // The boolean result is ignored, so with a null net nothing is written but the connect
        // command is still sent.
        writeWifiConfigValues(net);
        // The callback is assigned only after writeWifiConfigValues returns. Any notification
        // handled before that finds mClientCallback null and is dropped. Because the listener
        // reads the field, a later call also redirects the listener added by the first call.
        mClientCallback = callback;
        // Waits 1.5 s after the values were queued before the connect command is queued.
        pause(1500);
        connectWifiCmd();
    }

    /**
     * Returns true only when net is non-null and the bundle has been queued. It neither waits for
     * nor checks the writes' outcomes. Called on its own, without connectToWifi, no listener is
     * attached.
     */
    public boolean writeWifiConfigValues(Network net) {
        boolean result = false;

        if (net != null) {
            int securityType = net.getSecurityType();
            // The security type is cast to one byte, keeping only its low 8 bits, so 3 becomes
            // {0x03}.
            byte[] output = {(byte) securityType};

            GattOperationBundle gob = new GattOperationBundle();

            String ssid = net.getSsid();
            String ssidExtra = net.getSsidExtra();
            String key = net.getKey();
            String keyExtra = net.getKeyExtra();

            // This 10 s sleep comes before the bundle is built or queued, so it delays every write
            // in this method. A null net skips it.
            pause(10000);

            // The optional extras are written only when present. A null extra becomes "" only for
            // the log lines below and is never sent.
            if (ssidExtra != null) {
                gob.addOperation(new GattCharacteristicWriteOperation(
                        mNightingale,
                        NightingaleGatt.wifiConfigServiceUUID,
                        NightingaleGatt.wifiConfigCmdSSIDExtraUUID,
                        ssidExtra.getBytes()));

            } else {
                ssidExtra = "";
            }

            if (keyExtra != null) {
                gob.addOperation(new GattCharacteristicWriteOperation(
                        mNightingale,
                        NightingaleGatt.wifiConfigServiceUUID,
                        NightingaleGatt.wifiConfigCmdKeyExtraUUID,
                        keyExtra.getBytes()));
            } else {
                keyExtra = "";
            }

            Logger.t(TAG).i("Writing values...");
            Logger.t(TAG).i("SSID: " + ssid);
            Logger.t(TAG).i("SSID Extra: " + ssidExtra);
            Logger.t(TAG).i("Key: ***");
            Logger.t(TAG).i("Key Extra: ***");
            Logger.t(TAG).i("Security type: " + securityType);

            // Bundle order: SSID extra and key extra when present, then key, then SSID, with the
            // security type last. ssid and key must be non-null, because getBytes on null throws
            // NullPointerException. Text is encoded with the platform default charset.
            gob.addOperation(new GattCharacteristicWriteOperation(
                    mNightingale,
                    NightingaleGatt.wifiConfigServiceUUID,
                    NightingaleGatt.wifiConfigCmdKeyUUID,
                    key.getBytes()));

            gob.addOperation(new GattCharacteristicWriteOperation(
                    mNightingale,
                    NightingaleGatt.wifiConfigServiceUUID,
                    NightingaleGatt.wifiConfigCmdSSIDUUID,
                    ssid.getBytes()));

            gob.addOperation(new GattCharacteristicWriteOperation(
                    mNightingale,
                    NightingaleGatt.wifiConfigServiceUUID,
                    NightingaleGatt.wifiConfigCmdSecurityUUID,
                    output));

            gattManager.queue(gob);

            // Sleeps 1 s after queuing. connectToWifi then adds its own 1.5 s before the connect
            // command.
            pause(1000);

            Logger.t(TAG).i("Sent Network values to brick...");

            result = true;
        }

        return result;
    }

    /**
     * Writes a one-byte command to the command-code characteristic, the same one the Wi-Fi
     * listener watches, then sleeps 1 s.
     */
    public void connectWifiCmd() {
        Logger.t(TAG).i("connectWifiCmd...");

        // 0x4A is 74, one of the two values the listener logs and otherwise ignores.
        int code = 0x4A;
        byte[] cmdCode = {(byte) code};

        GattOperationBundle connect = new GattOperationBundle();
        connect.addOperation(new GattCharacteristicWriteOperation(
                mNightingale,
                NightingaleGatt.wifiConfigServiceUUID,
                NightingaleGatt.wifiConfigCmdCodeUUID,
                cmdCode));
        gattManager.queue(connect);

        pause(1000);
    }


    /**
     * The InterruptedException from Thread.sleep is caught and only logged. The sleep ends early,
     * and the thread's interrupted status, which sleep clears when it throws, is not set again.
     */
    private void pause(long duration) {

        try {
            Thread.sleep(duration);

        } catch (Exception e) {
            Logger.t(TAG).e("LeNightingaleDevice: Thread sleep...", e);
        }
    }

    public void playWelcomeSound() {
        String soundIndexDecimal = "3002";
        // 3002 is written as BigInteger's minimal big-endian bytes, {0x0B, 0xBA}, to the
        // sound-page characteristic.
        BigInteger soundIndex = new BigInteger(soundIndexDecimal);
        GattCharacteristicWriteOperation play = new GattCharacteristicWriteOperation(
                mNightingale,
                NightingaleGatt.ngServiceUUID,
                NightingaleGatt.ngSoundPageUUID,
                soundIndex.toByteArray());

        // The timestamp goes to standard output rather than Logger. It marks when the write is
        // queued, not when it runs.
        System.out.println("timestamp playTestSound enqueued: " + DateTimeUtils.getNowTimeStamp());
        gattManager.queue(play);
    }

    /**
     * Each of the eleven reads on the source runs asynchronously and feeds its result straight
     * into the matching setter here, so writes happen in whatever order the source's reads finish.
     * Light level, light color, the on/off times, room name, ramp and page volume are not copied.
     * The setters' rules still apply: an out-of-range balance is dropped, and a null result makes
     * setters such as setSoundStatus throw.
     */
    @Override
    public void updateMePlease(final Nightingale nightingale) {

        //------------------------------------------------------------
        // Balance
        //------------------------------------------------------------
        nightingale.getBalance(new AsyncResult<Integer>() {
            @Override
            public void done(Integer result) {

                setBalance(result);
            }
        });

        //------------------------------------------------------------
        // Sound Status, On/Off
        //------------------------------------------------------------
        nightingale.getSoundStatus(new AsyncResult<Integer>() {
            @Override
            public void done(Integer result) {

                setSoundStatus(result);
            }
        });

        //------------------------------------------------------------
        // Sound Mode, Blanket/Nature sound
        //------------------------------------------------------------
        nightingale.getSoundMode(new AsyncResult<SOUNDMODE>() {
            @Override
            public void done(SOUNDMODE result) {

                setSoundMode(result);
            }
        });

        //------------------------------------------------------------
        // Relaxation sound
        //------------------------------------------------------------
        nightingale.getRelaxSound(new AsyncResult<Integer>() {
            @Override
            public void done(Integer result) {

                setRelaxSound(result);
            }
        });

        //------------------------------------------------------------
        // Sound mute
        //------------------------------------------------------------
        nightingale.getSoundMute(new AsyncResult<Integer>() {
            @Override
            public void done(Integer result) {

                setSoundMute(result);
            }
        });

        //------------------------------------------------------------
        // Sound scheduled
        //------------------------------------------------------------
        nightingale.getSoundScheduled(new AsyncResult<Integer>() {
            @Override
            public void done(Integer result) {

                setSoundScheduled(result);
            }
        });

        //------------------------------------------------------------
        // Sleepsound
        //------------------------------------------------------------
        nightingale.getSleepSound(new AsyncResult<Integer>() {
            @Override
            public void done(Integer result) {

                // A sleep sound of 315 read from the source is written here as 310. Every other
                // value is copied unchanged.
                setSleepSound(result == 315 ? 310 : result);
            }
        });

        //------------------------------------------------------------
        // Relaxation volume
        //------------------------------------------------------------
        nightingale.getRelaxVolume(new AsyncResult<Integer>() {
            @Override
            public void done(Integer result) {

                setRelaxVolume(result);
            }
        });

        //------------------------------------------------------------
        // Sleep Volume
        //------------------------------------------------------------
        nightingale.getSleepVolume(new AsyncResult<Integer>() {
            @Override
            public void done(Integer result) {

                setSleepVolume(result);
            }
        });

        //------------------------------------------------------------
        // Light Status On/Off
        //------------------------------------------------------------
        nightingale.getLightStatus(new AsyncResult<Integer>() {
            @Override
            public void done(Integer result) {

                setlightStatus(result);
            }
        });

        //------------------------------------------------------------
        // Light Scheduled On/Off
        //------------------------------------------------------------
        nightingale.getLightScheduled(new AsyncResult<Integer>() {
            @Override
            public void done(Integer result) {

                setLightScheduled(result);
            }
        });
    }

    /**
     * Only logs when the constructor left mNightingale null. Otherwise it cancels the bundle
     * GattManager is currently working on, then queues the one-byte reset write on the config
     * service's command characteristic.
     */
    public void reset() {
        if (mNightingale == null) {
            Logger.t(TAG).i("Error resetting nightingale. Nightingale is null");

        } else {
            Logger.t(TAG).i(String.format("Reset Nightingale: %s", mNightingale.getAddress()));

            gattManager.cancelCurrentOperationBundle();

            // The reset byte goes to ngConfigService and ngConfigCmd, not to the main setting
            // service used by the other setters.
            byte[] reset = {(byte) 0x37};
            GattCharacteristicWriteOperation writeReset = new GattCharacteristicWriteOperation(
                    mNightingale,
                    NightingaleGatt.ngConfigService,
                    NightingaleGatt.ngConfigCmd,
                    reset);

            gattManager.queue(writeReset);
        }
    }
}
