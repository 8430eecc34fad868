/*
 * A row with no data that only reports the REFRESH view type.
 */
package lansanix.cgm.wifi;

public class WifiRefreshItem extends WifiBaseItem {

    @Override
    protected Type getType() {
        return Type.REFRESH;
    }
}
