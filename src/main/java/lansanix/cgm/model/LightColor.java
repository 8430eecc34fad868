/*
 * Selectable color entry for a list; both fields are observable, so bound views update when either
 * changes.
 */
package lansanix.cgm.model;

import android.databinding.ObservableBoolean;
import android.databinding.ObservableInt;

public class LightColor {

    public ObservableBoolean selected = new ObservableBoolean(false);

    public ObservableInt color = new ObservableInt();
}
