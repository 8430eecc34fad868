/*
 * Shows two spinners, one for room type and one for surface type, where each row shows a name with
 * its description from paired string arrays. A single selection listener stores the chosen names
 * in mPlaceRoomType and mPlaceSurfaceType. Continue writes both names to the last room of the
 * current location setup in LocalStorage and to the room view model. It then replaces this
 * fragment with DeviceSetupRoomConfigureFragment, passing the two values as arguments.
 */
package lansanix.cgm.fragment.devicesetup;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import lansanix.cgm.R;
import lansanix.cgm.activity.DeviceSetupActivity;
import lansanix.cgm.model.nightingale.Location;
import lansanix.cgm.storage.LocalStorage;

import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment class for setting Room settings
 */

public class DeviceSetupRoomSettingsFragment extends DeviceSetupBaseFragment {

    private static final String TAG = "DeviceSetupRoomSettingsFragment";

    /**
     * Hold the "name" entry of the selected spinner row; they stay null until the listener first
     * reports a selection, and become "" when nothing is selected.
     */
    private String mPlaceRoomType;
    private String mPlaceSurfaceType;

    public DeviceSetupRoomSettingsFragment() {
        super();
    }

    /**
     * Creates a new instance of the fragment
     *
     * @return device setup room settings fragment
     */
    public static DeviceSetupRoomSettingsFragment newInstance() {
        // The Bundle is empty; the fragment takes no parameters.
        Bundle args = new Bundle();
        DeviceSetupRoomSettingsFragment fragment = new DeviceSetupRoomSettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getPosition() {
        // Step 6 sits between the room name fragment (5) and the room configure fragment (7).
        return 6;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device_setup_room_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Logger.t(TAG).d("onViewCreated");

        TextView description = (TextView) view.findViewById(R.id.setUpRoomSettingsText);
        description.setText(getString(R.string.setUpRoomSettingsText));

        initSpinners();

        view.findViewById(R.id.continueButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.t(TAG).d("Continue");
                Logger.t(TAG).d("Setting Location last room and room type=%s", mPlaceRoomType);
                Logger.t(TAG).d("Setting Location last room and room surface type=%s", mPlaceSurfaceType);
                // The setup is read fresh from LocalStorage, so the room name saved by the name
                // fragment is kept when the updated setup is written back.
                Location location = LocalStorage.getCurrentLocationSetup();
                location.getLastRoom().setRoomType(mPlaceRoomType);
                location.getLastRoom().setSurfaceType(mPlaceSurfaceType);
                LocalStorage.putCurrentLocationSetup(location);
                getRoom().getData().setSurfaceType(mPlaceSurfaceType);
                getRoom().getData().setRoomType(mPlaceRoomType);
                // The two values go into the next fragment's arguments, which it reads in
                // onCreate.
                getMainFragment().replaceChildFragment(DeviceSetupRoomConfigureFragment.newInstance(mPlaceRoomType, mPlaceSurfaceType), true);
            }
        });
        setUpGoToHomeButton(R.id.skip);

        // Only NEW_ROOM mode changes the title; other modes keep the layout's text.
        if (isNewRoom()) {
            TextView title = (TextView) view.findViewById(R.id.title);
            title.setText(R.string.setupRoomTitle);
        }

    }

    public boolean isNewRoom() {
        return getMainFragment().getConfigurationType() == DeviceSetupActivity.ConfigurationType.NEW_ROOM;
    }

    private void initSpinners() {
        View view = getView();
        if (view != null) {
            Spinner placeTypeSpinner = (Spinner) view.findViewById(R.id.placeTypeSpinner);
            Spinner placeSurfaceTypeSpinner = (Spinner) view.findViewById(R.id.placeSurfaceTypeSpinner);

            // Each description is read at the index of its name, so the descriptions array must be
            // at least as long as the names array or the loop throws
            // ArrayIndexOutOfBoundsException.
            String[] placeTypes = getResources().getStringArray(R.array.placeTypes);
            String[] placeTypesDescriptions = getResources().getStringArray(R.array.placeTypeDescriptions);

            List<Map<String, String>> items = new ArrayList<>();
            for (int i = 0; i < placeTypes.length; i++) {
                Map<String, String> item = new HashMap<>();
                item.put("name", placeTypes[i]);
                item.put("desc", placeTypesDescriptions[i]);
                items.add(item);
            }
            // SimpleAdapter copies the "name" value into text1 and the "desc" value into text2 of
            // each row.
            SimpleAdapter placeAdapter = new SimpleAdapter(
                    getContext(),
                    items,
                    R.layout.item_place_surface_type,
                    new String[] { "name", "desc" },
                    new int[] { android.R.id.text1, android.R.id.text2 }
            );
            placeTypeSpinner.setAdapter(placeAdapter);

            // A new list is built for the surface adapter; the place adapter keeps its own list.
            items = new ArrayList<>();
            String[] surfaces = getResources().getStringArray(R.array.placeSurfaceTypes);
            String[] descriptions = getResources().getStringArray(R.array.placeSurfaceTypeDescriptions);

            for (int i = 0; i < surfaces.length; i++) {
                Map<String, String> item = new HashMap<>();
                item.put("name", surfaces[i]);
                item.put("desc", descriptions[i]);
                items.add(item);
            }
            SimpleAdapter surfaceAdapter = new SimpleAdapter(
                    getContext(),
                    items,
                    R.layout.item_place_surface_type,
                    new String[] { "name", "desc" },
                    new int[] { android.R.id.text1, android.R.id.text2 }
            );
            placeSurfaceTypeSpinner.setAdapter(surfaceAdapter);

            // One listener serves both spinners and tells them apart by the parent view id.
            placeTypeSpinner.setOnItemSelectedListener(onSpinnerItemSelected);
            placeSurfaceTypeSpinner.setOnItemSelectedListener(onSpinnerItemSelected);
        }
    }

    /**
     * Created as a field initializer, so it exists before onViewCreated attaches it to the
     * spinners.
     */
    private AdapterView.OnItemSelectedListener onSpinnerItemSelected =
            new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    switch (parent.getId()) {
                        case R.id.placeTypeSpinner:
                            // getItemAtPosition returns the Map built in initSpinners, and only
                            // its "name" entry is kept; the description is display-only.
                            mPlaceRoomType = (String) ((Map<?, ?>) parent.getItemAtPosition(pos)).get("name");
                            break;
                        case R.id.placeSurfaceTypeSpinner:
                            mPlaceSurfaceType = (String) ((Map<?, ?>) parent.getItemAtPosition(pos)).get("name");
                            break;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    switch (parent.getId()) {
                        case R.id.placeTypeSpinner:
                            mPlaceRoomType = "";
                            break;
                        case R.id.placeSurfaceTypeSpinner:
                            mPlaceSurfaceType = "";
                            break;
                    }
                }
            };
}
