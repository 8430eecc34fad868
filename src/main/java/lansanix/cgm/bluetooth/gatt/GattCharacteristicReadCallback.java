/*
 * Receives the raw bytes read from a GATT characteristic.
 */
package lansanix.cgm.bluetooth.gatt;

public interface GattCharacteristicReadCallback {
    void call(byte[] value);
}
