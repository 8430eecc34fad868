/*
 * Shows the settings screen for one room, passed in as a serialized argument, so instances need to
 * be built through newInstance. Once the view exists, the shared view model is bound and the three
 * spinners, the color tiles and a single Wi-Fi row are filled in. Each resume rebuilds one
 * settings view per device address stored for the selected room of the selected location in
 * LocalStorage. The fragment also serves as those views' callback, so their delete requests come
 * back to deleteDevice, which edits and re-saves the stored model.
 */
package lansanix.cgm.fragment.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import lansanix.cgm.R;
import lansanix.cgm.databinding.FragmentRoomSettingsBinding;
import lansanix.cgm.databinding.ItemColorBinding;
import lansanix.cgm.databinding.WifiItemNetworkBinding;
import lansanix.cgm.fragment.BaseFragment;
import lansanix.cgm.model.LightColor;
import lansanix.cgm.model.NightingaleVieModel;
import lansanix.cgm.model.Room;
import lansanix.cgm.model.nightingale.Location;
import lansanix.cgm.model.nightingale.MainModel;
import lansanix.cgm.storage.LocalStorage;
import lansanix.cgm.utils.ScreenUtils;
import lansanix.cgm.viewmodel.RoomSettingsViewModel;
import lansanix.cgm.widget.NightingaleSettingsView;
import lansanix.cgm.wifi.WifiNetworkItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class RoomSettingsFragment extends BaseFragment implements NightingaleSettingsView.SettingsViewCallbacks{
    /**
     * Set in onCreateView and used by every later step, so nothing here may run before the view is
     * inflated.
     */
    FragmentRoomSettingsBinding binding;
    RoomSettingsViewModel model = new RoomSettingsViewModel();

    private static final String EXTRA_ROOM = "extra_room";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentRoomSettingsBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getArguments() is only filled by newInstance; a fragment built another way has no
        // arguments here.
        Room selectedRoom = (Room) getArguments().getSerializable(EXTRA_ROOM);

        // The room goes into the view model before binding so the layout's first render already
        // sees it.
        model.room.set(selectedRoom);
        binding.setViewModel(model);

        initSpinners();

        initColors();
        initWifi();
    }

    @Override
    public void onResume() {
        super.onResume();
          // Clearing first keeps repeated resumes from stacking duplicate device views.
          binding.nightingalesContainer.removeAllViews();
        // The device list comes from the stored location and room indices, not from the Room
        // argument read in onViewCreated.
        int roomPosition = LocalStorage.getSelectedRoomIndex();

        List<Location> locations = LocalStorage.getMainModel().getLocations();
        List<lansanix.cgm.model.nightingale.Room> rooms = locations.get(LocalStorage.getSelectedLocationIndex()).getRooms();
        HashSet<String> leDeviceAddreses = rooms.get(roomPosition).getLeDeviceAddresses();

        // The counter numbers views in iteration order, so the letters are "0", "1", "2"…; a
        // HashSet gives no fixed order, so a device may get a different number after the set
        // changes.
        int i = 0;
        for (String deviceAddress : leDeviceAddreses) {
            NightingaleVieModel nightingaleVieModel = new NightingaleVieModel();
            // Every listed device is shown as connected; no connection state is checked here.
            nightingaleVieModel.connected.set(true);
            nightingaleVieModel.deviceAddress.set(deviceAddress);
            nightingaleVieModel.letter.set(String.valueOf(i));
            NightingaleSettingsView nightingaleSettingsView = new NightingaleSettingsView(getContext(), this);
            nightingaleSettingsView.setNightingale(nightingaleVieModel);

            binding.nightingalesContainer.addView(nightingaleSettingsView);
            i++;
        }
    }

    /**
     * Builds one Wi-Fi row with fixed values, marked ALONE as the only item, and adds it at full
     * width under wifiContainer.
     */
    private void initWifi() {
        WifiNetworkItem item = new WifiNetworkItem();
        item.positionType.set(WifiNetworkItem.PositionType.ALONE);
        item.name.set("TWC232323");
        item.isSecure.set(true);
        item.levelDrawable.set(R.drawable.ic_action_device_signal_wifi_3_bar);
        WifiItemNetworkBinding itemBinding = WifiItemNetworkBinding.inflate(LayoutInflater.from(getContext()), binding.wifiContainer, false);
        itemBinding.setItem(item);
        binding.wifiContainer.addView(itemBinding.getRoot(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this the fragment would not receive onOptionsItemSelected for the toolbar's up
        // button.
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up closes the whole hosting activity rather than popping a fragment back stack.
                getActivity().finish();
                res = true;
                break;
            default:
                res = super.onOptionsItemSelected(item);
        }
        return res;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();

        ActionBar supportActionBar = getBaseActivity().getSupportActionBar();
        // The activity may have no support action bar, in which case the up arrow is simply not
        // shown.
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setHomeButtonEnabled(true);
            supportActionBar.setDefaultDisplayHomeAsUpEnabled(true);

        }
    }

    private void initColors() {
        for (LightColor lightColor : model.lightColors) {
            ItemColorBinding itemColorBinding = ItemColorBinding.inflate(LayoutInflater.from(getContext()), binding.colorsLayout, false);
            itemColorBinding.setItem(lightColor);
            itemColorBinding.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clicked view's tag is cast to LightColor, so the item layout needs to
                    // set its tag to the bound item.
                    model.selectColor((LightColor) v.getTag());
                }
            });
            // Width 0 with weight 1 splits the row equally among the tiles; height is a quarter of
            // the screen width, e.g. 270 px on a 1080 px wide screen.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ScreenUtils.getScreenWidth() / 4, 1);
            binding.colorsLayout.addView(itemColorBinding.getRoot(), layoutParams);
        }

    }

    /**
     * Fills the room type, absorption and nature sound spinners from string array resources.
     */
    private void initSpinners() {

        //room type spinner

        String[] roomTypes = getResources().getStringArray(R.array.placeTypeFilters);

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getContext(), R.layout.item_place_type, android.R.id.text1, roomTypes);
        arrayAdapter.setDropDownViewResource(R.layout.item_place_type);
        binding.roomTypeSpinner.setAdapter(arrayAdapter);

        //room absorption
        List<Map<String,String>> data = new ArrayList<Map<String,String>>();
        String[] surfaces = getResources().getStringArray(R.array.placeSurfaceTypes);
        String[] descriptions = getResources().getStringArray(R.array.placeSurfaceTypeDescriptions);
        // Surfaces and descriptions are parallel arrays indexed together, so the description array
        // needs at least as many entries as surfaces or the loop throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < surfaces.length; i++) {
            Map<String, String> datum = new HashMap<String, String>();
            datum.put("name", surfaces[i]);
            datum.put("desc", descriptions[i]);
            data.add(datum);
        }

        // Each map's "name" goes to text1 and "desc" to text2 in every row.
        String[] from = {"name","desc"};
        int[] to = {android.R.id.text1,android.R.id.text2};
        SimpleAdapter adapter = new SimpleAdapter(getContext(), data, R.layout.item_place_surface_type, from, to);
        binding.roomAbsorptionSpinner.setAdapter(adapter);

        //nature sounds spinner
        String[] groupSounds = getResources().getStringArray(R.array.natureSounds);

        ArrayAdapter<String> groupSoundsArrayAdapter = new ArrayAdapter<String>(getContext(), R.layout.item_place_type, android.R.id.text1, groupSounds);
        groupSoundsArrayAdapter.setDropDownViewResource(R.layout.item_place_type);
        binding.natureSoundsSpinner.setAdapter(groupSoundsArrayAdapter);
    }

    /**
     * The room travels through the arguments Bundle, which is how onViewCreated reads it back.
     */
    public static RoomSettingsFragment newInstance(Room room) {

        Bundle args = new Bundle();
        args.putSerializable(EXTRA_ROOM, room);

        RoomSettingsFragment fragment = new RoomSettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void deleteDevice(NightingaleSettingsView nightingaleSettingsView, String deviceAddress) {

        MainModel mainModel = LocalStorage.getMainModel();
        List<Location> locations = mainModel.getLocations();
        Location selectedLocation = locations.get(LocalStorage.getSelectedLocationIndex());
        // The room is found by which room of the selected location holds this address, not by the
        // selected room index used in onResume.
        int roomIndex = selectedLocation.getRoomIndex(deviceAddress);

        List<lansanix.cgm.model.nightingale.Room> rooms = selectedLocation.getRooms();
        lansanix.cgm.model.nightingale.Room selectedRoom = rooms.get(roomIndex);
        HashSet<String> devices = selectedRoom.getLeDeviceAddresses();
        // A room is kept at one device or more; deleting the last one is refused with a toast and
        // nothing changes.
        if (devices.size() <= 1) {
            Toast.makeText(getContext(), "Only one Nightingale available in this room, please delete room", Toast.LENGTH_LONG).show();
            return;
        }
        // The view is removed, then the address is removed from the stored model, which is then
        // written back so the next onResume shows the same list.
        binding.nightingalesContainer.removeView(nightingaleSettingsView);
        rooms.get(selectedLocation.getRoomIndex(deviceAddress)).getLeDeviceAddresses().remove(deviceAddress);
        LocalStorage.putMainModel(mainModel);
    }
}
