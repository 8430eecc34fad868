/*
 * Receives the raw bytes read from a GATT descriptor.
 */
package lansanix.cgm.bluetooth.gatt;

public interface GattDescriptorReadCallback {
    void call(byte[] value);
}
