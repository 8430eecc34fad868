/*
 * Wraps each entry of the shared Blanket catalogue in data-binding observables so a list can show,
 * check and select it. Equality compares only name and description, so indexOf and equals match
 * wrappers built separately, while checked and soundIndex are ignored.
 */
package lansanix.cgm.model;

import android.databinding.ObservableInt;
import android.text.TextUtils;

import lansanix.cgm.utils.ObservableBoolean;
import lansanix.cgm.utils.ObservableString;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BedroomBlanket implements Serializable {
    public ObservableString name = new ObservableString();

    public ObservableString description = new ObservableString();

    public ObservableBoolean checked = new ObservableBoolean(false);

    public ObservableInt soundIndex = new ObservableInt();

    /**
     * Builds a fresh wrapper list on each call from the cached catalogue, with checked left false;
     * e.g. catalogue entry 110 yields name "Adult Bedroom Blanket", description "(Adult Bedroom,
     * Absorptive)" and soundIndex 110.
     */
    public static List<BedroomBlanket> getAllBlankets() {
        List<BedroomBlanket> blankets = new ArrayList<>();
        for (Blanket blanket : Blanket.getAllBlankets()) {
            BedroomBlanket bedroomBlanket = new BedroomBlanket();
            bedroomBlanket.name.set(blanket.getBlanketName());
            bedroomBlanket.description.set(blanket.getBlanketDescription());
            bedroomBlanket.soundIndex.set(blanket.getBlanketIndex());
            blankets.add(bedroomBlanket);
        }
        return blankets;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof BedroomBlanket) {
            BedroomBlanket blanket = (BedroomBlanket) o;
            // Nature sounds have no description (null).
            return name.get().equals(blanket.name.get()) && TextUtils.equals(description.get(), blanket.description.get());
        }
        return false;
    }
}
