/*
 * Pairs a bindable device model with an expanded flag that starts false.
 */
package lansanix.cgm.viewmodel;

import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;

import lansanix.cgm.model.NightingaleVieModel;

public class NightingaleViewModel {

    public ObservableField<NightingaleVieModel> nightingale = new ObservableField<>();
    public ObservableBoolean expanded = new ObservableBoolean(false);
}
