/*
 * A GROUP row that carries an observable text label.
 */
package lansanix.cgm.wifi;

import lansanix.cgm.utils.ObservableString;

public class WifiGroupItem extends WifiBaseItem {
    public ObservableString text = new ObservableString();

    @Override
    protected Type getType() {
        return Type.GROUP;
    }
}
