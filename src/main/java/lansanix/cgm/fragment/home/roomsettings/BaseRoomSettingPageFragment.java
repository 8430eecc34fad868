/*
 * Base for pages nested inside RoomSettingsTabsFragment; both accessors cast the parent fragment,
 * so each page needs that fragment as its parent to reach the shared view model.
 */
package lansanix.cgm.fragment.home.roomsettings;

import android.support.v4.app.Fragment;

import lansanix.cgm.viewmodel.RoomSettingsViewModel;

public class BaseRoomSettingPageFragment extends Fragment {
    public RoomSettingsTabsFragment getSettingsFragment() {
        return (RoomSettingsTabsFragment) getParentFragment();
    }

    public RoomSettingsViewModel getModel() {
        return getSettingsFragment().getModel();
    }
}
