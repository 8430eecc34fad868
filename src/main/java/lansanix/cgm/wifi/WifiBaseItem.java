/*
 * Base for Wi-Fi list rows; each subclass names its Type, and that Type's ordinal serves as the
 * view type.
 */
package lansanix.cgm.wifi;

public abstract class WifiBaseItem {
    public enum Type {
        NETWORK,
        HEADER,
        GROUP,
        CLICKABLE_TEXT,
        BUTTON,
        LOADER,
        REFRESH
    }

    abstract protected Type getType();

    public int getViewType() {
        return getType().ordinal();
    }
}
