/*
 * A button row that reports CLICKABLE_TEXT, so it gets its own view type.
 */
package lansanix.cgm.wifi;

public class WifiClickableTextItem extends WifiButtonItem {
    @Override
    protected Type getType() {
        return Type.CLICKABLE_TEXT;
    }
}
