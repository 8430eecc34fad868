/*
 * Bindable per-device view state: a letter, a connection flag, the device address and the
 * Nightingale device itself, each held in an observable field so layouts refresh when it is set.
 */
package lansanix.cgm.model;

import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;

import lansanix.cgm.device.Nightingale;
import lansanix.cgm.utils.ObservableString;

import java.io.Serializable;

public class NightingaleVieModel implements Serializable {
    public ObservableString letter = new ObservableString();
    public ObservableBoolean connected = new ObservableBoolean();
    public ObservableString deviceAddress = new ObservableString();
    public ObservableField<Nightingale> nightingale = new ObservableField<>();
}
