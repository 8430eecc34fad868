/*
 * Serializable holder for a list of blanket filters; the constructor keeps the caller's list
 * reference in place of the empty default.
 */
package lansanix.cgm.model;

import android.databinding.ObservableArrayList;

import java.io.Serializable;

public class SoundFilters implements Serializable {
    public ObservableArrayList<BedroomBlanket> filters = new ObservableArrayList<>();

    public SoundFilters(ObservableArrayList<BedroomBlanket> filters) {
        this.filters = filters;
    }
}
