/*
 * Shows the devices and network of the selected room on a settings page, and lets the user add,
 * reset or delete devices. In onViewCreated, the DSN list of the page model's room decides between
 * Wi-Fi mode and Bluetooth mode. Wi-Fi mode builds the network row. Bluetooth mode relabels the
 * section and hides the network preferences. Each onResume rebuilds one NightingaleSettingsView
 * per device in the room at LocalStorage's selected location and room indices. Each view gets this
 * fragment as its callback, so its delete requests come back to deleteDevice. deleteDevice edits
 * the stored main model and the page model's room, then saves the main model back through
 * LocalStorage.
 */
package lansanix.cgm.fragment.home.roomsettings;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import lansanix.cgm.R;
import lansanix.cgm.activity.DeviceSetupActivity;
import lansanix.cgm.activity.WebViewActivity;
import lansanix.cgm.bluetooth.gatt.LeNightingaleFactory;
import lansanix.cgm.databinding.FragmentRoomSettingsMyDevicesBinding;
import lansanix.cgm.databinding.WifiItemNetworkBinding;
import lansanix.cgm.device.LeNightingaleDevice;
import lansanix.cgm.device.Nightingale;
import lansanix.cgm.domain.Device;
import lansanix.cgm.domain.DeviceUtils;
import lansanix.cgm.domain.SessionManager;
import lansanix.cgm.model.NightingaleVieModel;
import lansanix.cgm.model.nightingale.Location;
import lansanix.cgm.model.nightingale.MainModel;
import lansanix.cgm.model.nightingale.Room;
import lansanix.cgm.storage.LocalStorage;
import lansanix.cgm.widget.NightingaleSettingsView;
import lansanix.cgm.wifi.WifiNetworkItem;

import java.util.HashSet;

public class MyDevicesRoomSettingsFragment extends BaseRoomSettingPageFragment implements NightingaleSettingsView.SettingsViewCallbacks{

    /**
     * Set in onCreateView and used by every later method, so onViewCreated and onResume rely on
     * onCreateView having run first.
     */
    FragmentRoomSettingsMyDevicesBinding binding;
    /**
     * Chosen once in onViewCreated and true only when the room has no DSNs; the add button reads
     * it at click time.
     */
    boolean bluetoothMode;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        this.binding = FragmentRoomSettingsMyDevicesBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        binding.setViewModel(getModel());

        // A room with at least one DSN is treated as Wi-Fi connected; an empty DSN list switches
        // the page to Bluetooth wording and hides the network preferences.
        if (!getModel().room.get().aylaNightingaleDeviceDsns.isEmpty()) {
            bluetoothMode = false;
            initWifi();
        } else {
            bluetoothMode = true;
            TextView wifiLabel = (TextView) binding.getRoot().findViewById(R.id.wifiLabel);
            wifiLabel.setText(R.string.bluetoothNetwork);

            binding.networkPreferences.setVisibility(View.GONE);
        }

        binding.addNightingale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Wi-Fi mode starts setup for the current room, while Bluetooth mode starts a BLE
                // setup with no room passed.
                if (!bluetoothMode)
                    DeviceSetupActivity.newDevice(getContext(),getModel().room.get());
                else
                    DeviceSetupActivity.newBleDevice(getContext());
            }
        });

        binding.iftttConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.open(getContext(), "https://ifttt.com/nightingale", getString(R.string.about));
            }
        });

        binding.iftttAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.open(getContext(), "https://ifttt.com/nightingale", getString(R.string.about));
            }
        });

        binding.resetBalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetDevicesBalance();
            }
        });
    }

    /**
     * Casts every child to NightingaleSettingsView, so it relies on onResume adding only those
     * views to the container; any other child type would throw ClassCastException.
     */
    private void resetDevicesBalance() {
        for(int i=0; i < binding.nightingalesContainer.getChildCount(); ++i) {
            ((NightingaleSettingsView) binding.nightingalesContainer.getChildAt(i)).resetBalance();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing first keeps repeated resumes from stacking duplicate rows.
        binding.nightingalesContainer.removeAllViews();

        // The room is read from LocalStorage's stored model and selected indices, not from
        // getModel(); indices outside the lists make get() throw.
        int selectedRoomIndex = LocalStorage.getSelectedRoomIndex();
        Location location = LocalStorage.getMainModel().getLocations().get(LocalStorage.getSelectedLocationIndex());
        Room room = location.getRooms().get(selectedRoomIndex);

        HashSet<lansanix.cgm.device.Nightingale> nightingales = DeviceUtils.getNightingales(room);

        // The counter becomes each row's letter label: the first device yields "0", the second
        // "1". The order follows HashSet iteration, so the labels are not tied to a particular
        // device.
        int i = 0;

        if (nightingales != null) {
            for (Nightingale nightingale : nightingales) {

                NightingaleVieModel nightingaleVieModel = new NightingaleVieModel();

                // Every row is marked connected whatever the device's real state.
                nightingaleVieModel.connected.set(true);
                nightingaleVieModel.deviceAddress.set(nightingale.getAddress());
                nightingaleVieModel.letter.set(String.valueOf(i));
                nightingaleVieModel.nightingale.set(nightingale);

                NightingaleSettingsView nightingaleSettingsView = new NightingaleSettingsView(getContext(), this);
                nightingaleSettingsView.setNightingale(nightingaleVieModel);

                binding.nightingalesContainer.addView(nightingaleSettingsView);

                i++;
            }
        }

        // Uses the same DSN test as onViewCreated, so the network row is refreshed only in Wi-Fi
        // mode.
        if (!getModel().room.get().aylaNightingaleDeviceDsns.isEmpty())
            initWifi();
    }

    /**
     * Builds a single standalone row for the selected location's saved SSID. The row always shows
     * three bars; the override returns one bar for any scan result. isSecure only reflects whether
     * a password is stored (non-null). It replaces the row of an earlier call.
     */
    private void initWifi() {
        binding.wifiContainer.removeAllViews();

        WifiNetworkItem item = new WifiNetworkItem() {
            @Override
            public int getLevelDrawable(ScanResult network) {
                return R.drawable.ic_action_device_signal_wifi_1_bar;
            }
        };

        item.positionType.set(WifiNetworkItem.PositionType.ALONE);

        MainModel rootModel = LocalStorage.getMainModel();
        // The SSID and password come from the location at the stored selected index.
        Location location = rootModel.getLocations().get(LocalStorage.getSelectedLocationIndex());
        item.name.set(location.getWifiDetails().getSsid());

        item.isSecure.set(location.getWifiDetails().getPassword() != null);

        item.levelDrawable.set(R.drawable.ic_action_device_signal_wifi_3_bar);
        WifiItemNetworkBinding itemBinding = WifiItemNetworkBinding.inflate(LayoutInflater.from(getContext()), binding.wifiContainer, false);

        itemBinding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected room is looked up again when the row is clicked rather than
                // captured when the row is built, so a selection change in between is honoured.
                SessionManager sessionManager = SessionManager.getInstance();

                int selectedRoomIndex = LocalStorage.getSelectedRoomIndex();

                Location location = LocalStorage.getMainModel().getLocations().get(LocalStorage.getSelectedLocationIndex());
                Room room = location.getRooms().get(selectedRoomIndex);

                // The onboarding list is handed over even when it is null or empty, but the Wi-Fi
                // change flow starts only with at least one BLE address.
                sessionManager.setOnboardingDevices(room.getLeDeviceAddresses());

                if (room.getLeDeviceAddresses() != null && room.getLeDeviceAddresses().size() > 0) {
                    DeviceSetupActivity.changeWifi(getContext());
                }
            }
        });

        itemBinding.setItem(item);

        binding.wifiContainer.addView(itemBinding.getRoot(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * The bundle stays empty; the page gets its state from LocalStorage and the shared page model
     * instead.
     */
    public static MyDevicesRoomSettingsFragment newInstance() {

        Bundle args = new Bundle();

        MyDevicesRoomSettingsFragment fragment = new MyDevicesRoomSettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called by a row's delete action. The room is found through getRoomIndex(deviceAddress). A
     * room whose LE address list has one entry or fewer is refused with a toast, and its row
     * stays.
     */
    @Override
    public void deleteDevice(NightingaleSettingsView nightingaleSettingsView, String deviceAddress) {


        boolean bluetoothOnly = true;

        MainModel mainModel = LocalStorage.getMainModel();

        Location mainModelLocation = mainModel.getLocations().get(LocalStorage.getSelectedLocationIndex());

        if (mainModelLocation.getRooms().get(mainModelLocation.getRoomIndex(deviceAddress)).getLeDeviceAddresses().size() <= 1) {
            Toast.makeText(getContext(), "Only one Nightingale available in this room, please delete room", Toast.LENGTH_LONG).show();
            return;
        }
        else {
            // The Bluetooth-only decision is taken from the room's DSN list before any removal
            // below: any DSN at all routes the teardown to the device manager.
            if (mainModelLocation.getRooms().get(mainModelLocation.getRoomIndex(deviceAddress)).getNightingaleDsns().size() != 0)
                bluetoothOnly = false;

            // The row disappears from the screen before the model is edited, so the edits below
            // are not visible in the UI.
            binding.nightingalesContainer.removeView(nightingaleSettingsView);

            Room mainModelLocationRoom = mainModelLocation.getRooms().get(mainModelLocation.getRoomIndex(deviceAddress));

            if (mainModelLocationRoom.getLeDeviceAddresses().contains(deviceAddress))
                mainModelLocationRoom.getLeDeviceAddresses().remove(deviceAddress);

            // When the address is a DSN, the preferences file maps it to a paired BLE address.
            // That address is dropped from the room too, and a reset is sent to the paired device.
            if(mainModelLocationRoom.getNightingaleDsns().contains(deviceAddress)) {
                mainModelLocationRoom.getNightingaleDsns().remove(deviceAddress);

                /* Remove BLE device as well, if dsn exists in shared preferences as key. */

                SharedPreferences sharedPreferences = getContext().getSharedPreferences("NIGHTINGALE", Context.MODE_PRIVATE);

                String bleDeviceAddress;

                if ((bleDeviceAddress = sharedPreferences.getString(deviceAddress, null)) != null) {

                    mainModelLocationRoom.getLeDeviceAddresses().remove(bleDeviceAddress);

                    //Resetting BLE device attached to this DSN.

                    LeNightingaleDevice leDevice = new LeNightingaleDevice(bleDeviceAddress);
                    if (leDevice != null)
                        leDevice.reset();
                }
            }

            // The page model keeps its own room copy and cached data, separate from the stored
            // main model, so the address is removed from both.
            getModel().room.get().leDeviceAddresses.remove(deviceAddress);
            // The other tabs take their devices from the room's cached data.
            getModel().room.get().getData().getLeDeviceAddresses().remove(deviceAddress);
            // Persists the stored-model edits; without this, the next onResume would rebuild the
            // deleted row from LocalStorage.
            LocalStorage.putMainModel(mainModel);


            LeNightingaleDevice leNightingaleDevice = LeNightingaleFactory.getInstance().getNightingale(deviceAddress);

            // A Bluetooth-only room resets the device obtained from the factory. Otherwise the
            // device is looked up by DSN, then removed from the manager and unregistered; an
            // unknown DSN does nothing.
            if (bluetoothOnly)
                leNightingaleDevice.reset();
            else {
                Device aylaDevice = SessionManager.deviceManager().deviceByDSN(deviceAddress);
                if (aylaDevice != null) {
                    SessionManager.deviceManager().removeDevice(aylaDevice);
                    aylaDevice.unregisterDevice(new Handler());
                }
            }
        }
    }

}
