/*
 * Lets the user name the room being set up, with the name field bound to the room view model
 * through data binding. On Continue it requires Bluetooth and falls back to the field's hint when
 * the name is empty. It then makes the name unique among the relevant location's other rooms and
 * saves it to the current location setup in LocalStorage. Each Nightingale of the last room gets
 * the name and is disconnected, and the flow moves on to DeviceSetupRoomSettingsFragment. In
 * NEW_ROOM mode, Back finishes the whole activity.
 */
package lansanix.cgm.fragment.devicesetup;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import lansanix.cgm.R;
import lansanix.cgm.activity.DeviceSetupActivity;
import lansanix.cgm.databinding.FragmentDeviceSetupRoomNameBinding;
import lansanix.cgm.device.Nightingale;
import lansanix.cgm.domain.DeviceUtils;
import lansanix.cgm.model.nightingale.Location;
import lansanix.cgm.model.nightingale.Room;
import lansanix.cgm.storage.LocalStorage;

import com.orhanobut.logger.Logger;

import java.util.List;
import java.util.Set;

/**
 * Fragment class for setting name of a room that is being setup
 */

public class DeviceSetupRoomNameFragment extends DeviceSetupBaseFragment {

    private static final String ARG_LOCATION_INDEX = "locationIndex";

    private static final String TAG = "DeviceSetupRoomNameFragment";

    private FragmentDeviceSetupRoomNameBinding binding;

    private Location location;
    private boolean userTappedContinue = false;
    /**
     * -1 is the value used when no location index is given.
     */
    private int locationIndex = -1;

    public DeviceSetupRoomNameFragment() {
        super();
    }

    /**
     * Creates a new instance of the fragment
     *
     * @return device setup room name fragment
     */
    public static DeviceSetupRoomNameFragment newInstance() {
        // Delegates with -1, the same value onCreate falls back to when the key is missing.
        return newInstance(-1);
    }

    /**
     * Creates a new instance of the fragment
     *
     * @param locationIndex Index of the location
     * @return device setup room name fragment
     */
    public static DeviceSetupRoomNameFragment newInstance(int locationIndex) {
        Bundle args = new Bundle();
        args.putInt(ARG_LOCATION_INDEX, locationIndex);
        DeviceSetupRoomNameFragment fragment = new DeviceSetupRoomNameFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public boolean isNewRoom() {
        return getMainFragment().getConfigurationType() == DeviceSetupActivity.ConfigurationType.NEW_ROOM;
    }

    @Override
    public int getPosition() {
        return 5;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires an arguments Bundle; both newInstance methods set one, while getArguments() is
        // null for an instance made with the bare constructor.
        this.locationIndex = getArguments().getInt(ARG_LOCATION_INDEX, -1);
        // Loaded once. Continue edits this object and writes it back with putCurrentLocationSetup.
        this.location = LocalStorage.getCurrentLocationSetup();
        Logger.t(TAG).d("onCreate - location: %s", location.toString());

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentDeviceSetupRoomNameBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        binding.setViewModel(getRoom());

        binding.continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.t(TAG).d("Continue");

                // Returns before touching the name, so nothing is saved or renamed while Bluetooth
                // is off.
                if (!checkBluetoothEnabled()) {
                    showNoBluetoothDialog(true);
                    return;
                }

                // In NEW_ROOM or NEW_LOCATION mode the hint is the newRoom string set in
                // onViewCreated; otherwise it is whatever hint the layout gives.
                if (TextUtils.isEmpty(getRoom().name.get())) {
                    Logger.t(TAG).d("Room name was empty, setting to: %s", binding.roomName.getHint().toString());
                    getRoom().name.set(binding.roomName.getHint().toString());
                }

                // The room's own unique id is passed so its existing entry is not counted as a
                // clash with itself.
                String roomName = incrementRoomNameIfNecessary(getRoom().name.get(), location.getLastRoom().getUniqueId());
                getRoom().name.set(roomName);
                location.getLastRoom().setRoomName(roomName);
                Logger.t(TAG).d("Setting location last room name to: %s", roomName);

                // The name is persisted before the devices are renamed, so the stored setup
                // reflects it even if a device call fails.
                LocalStorage.putCurrentLocationSetup(location);

                Set<Nightingale> devices = DeviceUtils.getNightingales(
                        location.getLastRoom(), LocalStorage.getCurrentLocationSetup().getWifiDetails() != null
                );

                // Each device is given the name and then disconnected, in that order.
                if ((devices != null) && !devices.isEmpty()) {
                    for (Nightingale device : devices) {
                        Logger.t(TAG).d("Setting room name=%s for device=%s", roomName, device.toString());
                        device.setRoomName(roomName);
                        device.disconnect();
                    }
                }
                getMainFragment().replaceChildFragment(DeviceSetupRoomSettingsFragment.newInstance(), true);
            }
        });
        userTappedContinue = false;
        setUpGoToHomeButton(R.id.skip);

        // Both NEW_ROOM and NEW_LOCATION replace the default title, subtitle, tap hint and field
        // hint.
        if (isNewRoom() || getConfigurationType() == DeviceSetupActivity.ConfigurationType.NEW_LOCATION) {
            binding.tapHint.setText(R.string.tapToRenameRoom);
            binding.title.setText(R.string.nameYourRoom);
            binding.subtitle.setText(R.string.nameYourRoomSubTitle);
            binding.roomName.setHint(R.string.newRoom);
        }
    }

    /**
     * Recurses until no other room in the list has the name. For example, with "Bedroom" and
     * "Bedroom #2" both taken by other rooms, "Bedroom" becomes "Bedroom #2", then "Bedroom #3",
     * which is returned.
     */
    private String incrementRoomNameIfNecessary(String roomName, String roomId) {
        // A new room joins the selected location, so its name is compared with that location's rooms.
        List<Room> rooms = isNewRoom() ? LocalStorage.getMainModel().getLocations()
                .get(LocalStorage.getSelectedLocationIndex()).getRooms() : location.getRooms();
        for (Room room : rooms) {
            if (!TextUtils.equals(roomId, room.getUniqueId()) && TextUtils.equals(roomName, room.getRoomName())) {
                //room name found in another room, increment
                return incrementRoomNameIfNecessary(incrementRoomName(roomName), roomId);
            }
        }
        return roomName;
    }

    private String incrementRoomName(String roomName) {
        // roomName must be non-empty, since charAt(length - 1) throws on an empty string.
        if (Character.isDigit(roomName.charAt(roomName.length() - 1))) {
            // Last character is a digit.  Grab up to the last two digits.
            int numberLength = 1;

            // At most two trailing digits are taken: "Room 12" becomes "Room 13", and "Room 123"
            // splits into "Room 1" and "23", giving "Room 124".
            if (roomName.length() > 1 && Character.isDigit(roomName.charAt(roomName.length() - 2))) {
                numberLength = 2;
            }

            String roomNameBase = roomName.substring(0, roomName.length() - numberLength);
            String numberString = roomName.substring(roomName.length() - numberLength);

            roomName = roomNameBase + (Integer.parseInt(numberString) + 1);
        } else {
            roomName = roomName + " #2";
        }
        return roomName;
    }

    /**
     * Posts a long toast through runOnUiThread, so it can be called from a non-UI thread.
     */
    private void showWaitAlert() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getActivity(), "Nightingales are not quite ready to setup blankets, please try again in 30 seconds", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * In NEW_ROOM mode, Back closes the whole setup activity and returns true to consume the
     * event; other modes use the base fragment's handling.
     */
    @Override
    public boolean onBackPressed() {
        if (getConfigurationType() == DeviceSetupActivity.ConfigurationType.NEW_ROOM) {
            getActivity().finish();
            return true;
        } else {
            return super.onBackPressed();
        }
    }
}
