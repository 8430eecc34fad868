/*
 * A row that reports the HEADER type and has observable title and subtitle strings for binding.
 */
package lansanix.cgm.wifi;

import lansanix.cgm.utils.ObservableString;

public class WifiTitleItem extends WifiBaseItem {
    public ObservableString title = new ObservableString();
    public ObservableString subTitle = new ObservableString();

    @Override
    protected Type getType() {
        return Type.HEADER;
    }
}
