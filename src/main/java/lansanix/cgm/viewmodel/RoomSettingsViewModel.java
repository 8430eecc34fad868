/*
 * Drives room settings by building a palette of light colors from resources and keeping
 * filteredBlankets rebuilt. The rebuilt list mixes headers, a tag filter row, blankets and nature
 * sounds. Any change to tagList, or setting a different room, triggers filterBlankets, so the list
 * follows the current room and tags. selectColor marks just the matching palette entry as
 * selected.
 */
package lansanix.cgm.viewmodel;

import android.databinding.Observable;
import android.databinding.ObservableArrayList;
import android.databinding.ObservableField;
import android.databinding.ObservableList;

import lansanix.cgm.Application;
import lansanix.cgm.R;
import lansanix.cgm.model.BedroomBlanket;
import lansanix.cgm.model.LightColor;
import lansanix.cgm.model.Room;
import lansanix.cgm.model.SoundFilters;
import lansanix.cgm.model.SoundHeader;
import lansanix.cgm.utils.ObservableBoolean;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;

public class RoomSettingsViewModel {

    public ObservableField<Room> room = new ObservableField<>();
    public ObservableArrayList<LightColor> lightColors = new ObservableArrayList<>();
    /**
     * Typed as Object because it interleaves SoundHeader, SoundFilters, BedroomBlanket and the
     * room's nature sound entries in one list.
     */
    public ObservableArrayList<Object> filteredBlankets = new ObservableArrayList<>();
    public ObservableArrayList<BedroomBlanket> tagList = new ObservableArrayList<>();

    public ObservableBoolean isAyla = new ObservableBoolean(false);

    public RoomSettingsViewModel() {
        loadColors();
        // Every kind of list change is routed to the same full rebuild instead of patching
        // positions.
        tagList.addOnListChangedCallback(new ObservableList.OnListChangedCallback<ObservableArrayList<BedroomBlanket>>() {
            @Override
            public void onChanged(ObservableArrayList<BedroomBlanket> sender) {
                filterBlankets();
            }

            @Override
            public void onItemRangeChanged(ObservableArrayList<BedroomBlanket> sender, int positionStart, int itemCount) {
                filterBlankets();
            }

            @Override
            public void onItemRangeInserted(ObservableArrayList<BedroomBlanket> sender, int positionStart, int itemCount) {
                filterBlankets();
            }

            @Override
            public void onItemRangeMoved(ObservableArrayList<BedroomBlanket> sender, int fromPosition, int toPosition, int itemCount) {
                filterBlankets();
            }

            @Override
            public void onItemRangeRemoved(ObservableArrayList<BedroomBlanket> sender, int positionStart, int itemCount) {
                filterBlankets();
            }
        });

        // Fires when a different Room is set, not when the current Room's blankets change in
        // place.
        room.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                filterBlankets();
            }
        });
    }

    private void filterBlankets() {
        // Cleared first so each rebuild yields header, filter row, blankets, header and sounds in
        // that order, with no leftovers.
        filteredBlankets.clear();
        filteredBlankets.add(new SoundHeader(Application.getContext().getString(R.string.preferredSleepBlanket)));
        filteredBlankets.add(new SoundFilters(tagList));

        if(tagList.isEmpty()) {
            filteredBlankets.addAll(room.get().blankets);
        } else {
            // Keep only blankets whose description mentions every selected tag
            filteredBlankets.addAll(Collections2.filter(room.get().blankets, new Predicate<BedroomBlanket>() {
                @Override
                public boolean apply(BedroomBlanket input) {
                    boolean filtered = true;
                    for(BedroomBlanket blanket : tagList) {
                        // Once a tag is missing, filtered stays false for the remaining tags.
                        // Matching is case-sensitive substring search, so tags Cotton and Wool
                        // keep "Cotton, Wool" but drop "cotton, wool".
                        if(filtered && input.description.get().contains(blanket.name.get())) {
                            filtered = true;
                        } else {
                            filtered = false;
                        }
                    }
                    return filtered;
                }
            }));
        }

        filteredBlankets.add(new SoundHeader(Application.getContext().getString(R.string.preferredNatureSounds)));
        filteredBlankets.addAll(room.get().natureSoundsList);
    }

    private void loadColors() {
        int[] colors = Application.getContext().getResources().getIntArray(R.array.lightColors);
        for(int i = 0; i < colors.length; i++) {
            LightColor lightColor = new LightColor();
            // Only the first resource color starts selected.
            lightColor.selected.set(i == 0);
            lightColor.color.set(colors[i]);
            lightColors.add(lightColor);
        }
    }

    public void selectColor(LightColor lightColor) {
        for(LightColor color : lightColors) {
            // Selection is compared with equals, so passing a color not in the list deselects
            // every entry.
            color.selected.set(lightColor.equals(color));
        }
    }
}
