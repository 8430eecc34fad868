/*
 * A BUTTON row whose label is an observable string for binding.
 */
package lansanix.cgm.wifi;

import lansanix.cgm.utils.ObservableString;

public class WifiButtonItem extends WifiBaseItem {
    public ObservableString text = new ObservableString();

    @Override
    protected Type getType() {
        return Type.BUTTON;
    }
}
