/*
 * Builds the navigation menu state at construction, and also captures the cached Ayla user. It
 * copies locations from the locally stored main model into an observable list, filtered by login
 * state. An expand click listener toggles the expanded flag for bound views.
 */
package lansanix.cgm.viewmodel;

import android.databinding.ObservableArrayList;
import android.databinding.ObservableField;
import android.view.View;

import lansanix.cgm.domain.SessionManager;
import lansanix.cgm.model.nightingale.Location;
import lansanix.cgm.model.nightingale.MainModel;
import lansanix.cgm.model.nightingale.Room;
import lansanix.cgm.storage.LocalStorage;
import lansanix.cgm.utils.ObservableBoolean;

import com.aylanetworks.aaml.AylaUser;

import java.util.ArrayList;
import java.util.List;

public class MenuViewModel {

    public ObservableArrayList<Location> items = new ObservableArrayList<>();
    /**
     * Read only once, when the view model is created, so a later change to the cached user appears
     * only if the field is set again.
     */
    public ObservableField<AylaUser> user = new ObservableField<>(AylaUser.getCachedUser());
    public ObservableBoolean expanded = new ObservableBoolean(false);

    public View.OnClickListener expand;

    public MenuViewModel() {
        final MainModel mainModel = LocalStorage.getMainModel();
        final List<Location> results = new ArrayList<>();
        for(Location location : mainModel.getLocations()) {
            SessionManager.getInstance();
            if(!SessionManager.isLoggedIn()) {
                // Logged-out users only see locations without any paired devices
                boolean shouldAdd = true;
                for(Room room : location.getRooms()) {
                    // Any room with at least one DSN hides the whole location; for example, rooms
                    // with 0 and 2 DSNs cause the location to be skipped.
                    if(room.getNightingaleDsns().size() > 0) {
                        shouldAdd = false;
                    }
                }
                if(shouldAdd) {
                    results.add(location);
                }
            } else {
                results.add(location);
            }
        }

        // Results are gathered first and added in one call, so bound lists get a single
        // range-insert notification.
        items.addAll(results);

        expand = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded.set(!expanded.get());
            }
        };
    }
}
