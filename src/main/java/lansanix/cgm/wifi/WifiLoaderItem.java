/*
 * A row with no data that only reports the LOADER type.
 */
package lansanix.cgm.wifi;

public class WifiLoaderItem extends WifiBaseItem {
    @Override
    protected Type getType() {
        return Type.LOADER;
    }
}
