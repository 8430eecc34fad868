/*
 * Builds three fixed blanket lists from string-array resources once, at construction. Place types
 * and surface types pair each name with the description at the same index, while the configure
 * array yields names with empty descriptions. The lists are observable, so bound views receive
 * each added entry.
 */
package lansanix.cgm.viewmodel;

import android.databinding.ObservableArrayList;

import lansanix.cgm.Application;
import lansanix.cgm.R;
import lansanix.cgm.model.BedroomBlanket;

public class ChooseSleepBlanketViewModel {

    public ObservableArrayList<BedroomBlanket> typeBlankets = new ObservableArrayList<>();
    public ObservableArrayList<BedroomBlanket> absorptionBlankets = new ObservableArrayList<>();
    public ObservableArrayList<BedroomBlanket> specialConditionBlankets = new ObservableArrayList<>();

    public ChooseSleepBlanketViewModel() {
        String[] placeTypes = Application.getContext().getResources().getStringArray(R.array.placeTypeFilters);
        String[] placeTypesDesc = Application.getContext().getResources().getStringArray(R.array.placeTypeDescriptions);

        // The loop runs over the names array, so the descriptions array needs at least as many
        // entries or indexing throws ArrayIndexOutOfBoundsException; extra descriptions are
        // ignored.
        for(int i = 0; i < placeTypes.length; i++) {
            BedroomBlanket blanket = new BedroomBlanket();
            blanket.name.set(placeTypes[i]);
            blanket.description.set(placeTypesDesc[i]);
            typeBlankets.add(blanket);
        }

        String[] absTypes = Application.getContext().getResources().getStringArray(R.array.placeSurfaceTypes);
        String[] absTypesDesc = Application.getContext().getResources().getStringArray(R.array.placeSurfaceTypeDescriptions);

        // The same index-pairing rule applies to the surface names and their descriptions.
        for(int i = 0; i < absTypes.length; i++) {
            BedroomBlanket blanket = new BedroomBlanket();
            blanket.name.set(absTypes[i]);
            blanket.description.set(absTypesDesc[i]);
            absorptionBlankets.add(blanket);
        }

        String[] special = Application.getContext().getResources().getStringArray(R.array.configure);
        for(int i = 0; i < special.length; i++) {
            BedroomBlanket blanket = new BedroomBlanket();
            blanket.name.set(special[i]);
            blanket.description.set("");
            specialConditionBlankets.add(blanket);
        }
    }
}
