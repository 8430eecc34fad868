/*
 * Shows one room card: it builds the room's Nightingale devices in onCreate, binds the Room as the
 * view model, and turns button taps into changes of the Room's observable fields plus commands
 * sent to every device. Device settings are read back into the Room by getCurrentSettingsStatus,
 * which queries only the first device and runs on view creation, Bluetooth state broadcasts,
 * device list changes and status updates. Device manager and network listeners are added in
 * onResume and removed in onPause, which also disconnects the devices. The Bluetooth receiver
 * lives from onCreate to onDestroy. Volume taps are batched through a one-second timer before
 * anything is sent.
 */
package lansanix.cgm.fragment.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.Observable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import lansanix.cgm.R;
import lansanix.cgm.activity.HomeActivity;
import lansanix.cgm.activity.RoomSettingsActivity;
import lansanix.cgm.bluetooth.gatt.LeNightingaleFactory;
import lansanix.cgm.databinding.FragmentRoomCardBinding;
import lansanix.cgm.device.Nightingale;
import lansanix.cgm.domain.Device;
import lansanix.cgm.domain.DeviceManager;
import lansanix.cgm.domain.DeviceUtils;
import lansanix.cgm.domain.SessionManager;
import lansanix.cgm.fragment.AsyncResult;
import lansanix.cgm.model.BedroomBlanket;
import lansanix.cgm.model.Blanket;
import lansanix.cgm.model.NatureSound;
import lansanix.cgm.model.Room;
import lansanix.cgm.model.nightingale.Location;
import lansanix.cgm.model.nightingale.MainModel;
import lansanix.cgm.storage.LocalStorage;
import lansanix.cgm.utils.NetworkStateReceiver;
import lansanix.cgm.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import static com.orhanobut.logger.Logger.t;

public class RoomFragment extends Fragment implements Device.DeviceStatusListener, DeviceManager.DeviceListListener, NetworkStateReceiver.NetworkStateReceiverListener {

    private static final String TAG = "RoomFragment";

    private static final String ARG_ROOM = "arg_room";
    /**
     * Static, so it is shared by every RoomFragment; when set, the next getCurrentSettingsStatus
     * skips the device read once and clears it.
     */
    public static boolean fromSettings  = false;
    /**
     * Taken from the arguments in onCreate and replaced by the settings result in
     * onActivityResult, so listeners must be moved along with it.
     */
    Room room;

    FragmentRoomCardBinding binding;
    /**
     * Commands loop over every entry, but settings are read only from index 0. The Bluetooth
     * receiver replaces the list object, and other paths clear and refill it.
     */
    private ArrayList<Nightingale> devices;
    /**
     * Stays null when the parent fragment is not a HomeMainFragment, since the ClassCastException
     * is caught; onViewCreated checks for that null.
     */
    private HomeMainFragment parent = null;
    public static final int REQUEST_ROOM_SETTINGS = 2;
    private ProgressDialog mProgressDialog;
    /**
     * Holds the pending volume send; null means nothing is pending.
     */
    private Timer updateVolumeTimer;
    /**
     * Sends BLANKET or NATURE_SOUND to every device when the blanket switch changes. It is
     * detached around the getSoundMode write, so a value read from the device is not sent back to
     * it.
     */
    private Observable.OnPropertyChangedCallback blanketSwitchCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable observable, int propertyId) {
            for (Nightingale device : devices) {
                device.setSoundMode(room.nightingaleBlanketEnabled.get() ? Nightingale.SOUNDMODE.BLANKET : Nightingale.SOUNDMODE.NATURE_SOUND);
            }
        }
    };

    /**
     * The Room goes into the arguments as a Serializable, and onCreate reads it back under the
     * same key.
     */
    public static RoomFragment newInstance(Room room) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_ROOM, room);
        RoomFragment fragment = new RoomFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding = FragmentRoomCardBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before the branches below, so devices is an empty list, not null, when neither
        // branch applies.
        devices = new ArrayList<>();

        // Requires creation through newInstance: without ARG_ROOM, room is null and the log line
        // below throws.
        room = (Room) getArguments().getSerializable(ARG_ROOM);

        t("RoomFragment").d("Got Room: " + room.name);

        // LE addresses take priority. A room without any (a Wi-Fi room) takes its Ayla devices.
        // nightingaleCount follows whichever list was built.
        if (room.leDeviceAddresses.size() > 0) {
            t("RoomFragment").d("Found LE Devices");
            for (String leDeviceAddress : room.leDeviceAddresses) {
                Nightingale nightingale = LeNightingaleFactory.getInstance().getNightingale(leDeviceAddress);
                t("RoomFragment").d(nightingale.getAddress());
                devices.add(nightingale);
            }
            room.nightingaleCount.set(devices.size());

        } else if (DeviceUtils.getNightingales(room) != null) {
            t("RoomFragment").d("NO LE Devices ... getting Ayla Devices");

            devices.clear();
            devices.addAll(DeviceUtils.getNightingales(room));
            room.nightingaleCount.set(devices.size());
        }

        try {
            // getParentFragment may also return null, which casts without error and leaves parent
            // null as well.
            parent = (HomeMainFragment) this.getParentFragment();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

        // Register for broadcasts on BluetoothAdapter state change
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Registered here and removed in onDestroy, so broadcasts keep arriving while the fragment
        // is paused or its view is gone.
        this.getActivity().registerReceiver(mReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();


        this.getActivity().unregisterReceiver(mReceiver);
    }

    /**
     * Reports true when the fragment has no activity, so a detached fragment never shows the
     * offline state. Otherwise it needs an active network that is connected.
     */
    private boolean isNetworkAvailable() {
        boolean connected = true;
        if (getActivity() != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            connected = networkInfo != null && networkInfo.isConnected();
        }
        return connected;
    }

    /**
     * Sends only the volume of the active mode: with the blanket on and sleepVolume 5, each device
     * gets setSleepVolume(5) and the relax volume is left alone.
     */
    private void setNewVolume() {
        for (Nightingale device : devices) {
            if (room.nightingaleBlanketEnabled.get()) {
                t("RoomFragment").d("Set new sleep volume: " + room.sleepVolume.get());
                device.setSleepVolume(room.sleepVolume.get());
            } else {
                t("RoomFragment").d("Set new relax volume: " + room.volume.get());
                device.setRelaxVolume(room.volume.get());
            }
        }
    }

    /**
     * Debounces taps: each call cancels the pending timer and schedules a new one for 1000 ms.
     * Three taps 300 ms apart therefore send one value, about a second after the last tap.
     */
    private void restartVolumeTimer() {
        destroyVolumeTimer();

        updateVolumeTimer = new Timer();
        updateVolumeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The Timer thread posts to the main looper, so the field and the Room are touched
                // only on the UI thread, where the click handlers also run.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Clears the timer first so its thread ends; setNewVolume then reads the
                        // Room as it is at that moment, so the latest value is the one sent.
                        destroyVolumeTimer();
                        setNewVolume();
                    }
                });
            }
        }, 1000);
    }

    /**
     * Can be called when nothing is pending. cancel stops the Timer and its thread, purge drops
     * cancelled tasks, and the null makes the next restart create a fresh Timer.
     */
    private void destroyVolumeTimer() {
        if (updateVolumeTimer != null) {
            updateVolumeTimer.cancel();
        }
        if (updateVolumeTimer != null) {
            updateVolumeTimer.purge();
        }
        updateVolumeTimer = null;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        binding.setViewModel(room);

        binding.roomSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBLEAlert();

                // Fails only for a logged-out session whose room has LE addresses while the
                // adapter is missing or off; the settings screen is then not opened.
                if (!checkBluetooth()) {
                    Toast.makeText(getContext(),"Please enable bluetooth to continue.", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Saves the pager's current page before opening settings; the result comes back
                // through onActivityResult under REQUEST_ROOM_SETTINGS.
                LocalStorage.setSelectedRoomIndex((((HomeMainFragment) getParentFragment()).viewPager.getCurrentItem()));
                RoomSettingsActivity.start(RoomFragment.this, room, REQUEST_ROOM_SETTINGS);
            }
        });

        binding.volumeUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBLEAlert();
                // Raises the volume of the active mode, capped at Room.MAX_VOLUME. Nothing is sent
                // yet: the timer sends it, and at the cap the unchanged value is still re-sent.
                if (room.nightingaleBlanketEnabled.get()) {
                    if (room.sleepVolume.get() < Room.MAX_VOLUME) {
                        room.sleepVolume.set(room.sleepVolume.get() + 1);
                    }
                } else {
                    if (room.volume.get() < Room.MAX_VOLUME) {
                        room.volume.set(room.volume.get() + 1);
                    }
                }

                restartVolumeTimer();
            }
        });

        binding.volumeDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBLEAlert();
                // Same as volume up, floored at Room.MIN_VOLUME.
                if (room.nightingaleBlanketEnabled.get()) {
                    if (room.sleepVolume.get() > Room.MIN_VOLUME) {
                        room.sleepVolume.set(room.sleepVolume.get() - 1);
                    }
                } else {
                    if (room.volume.get() > Room.MIN_VOLUME) {
                        room.volume.set(room.volume.get() - 1);
                    }
                }

                restartVolumeTimer();
            }
        });

        binding.lightsOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBLEAlert();
                // The Room flips first, so the bound view changes at once; then every device is
                // sent 1 or 0 without waiting for a reply.
                room.lightsOn.set(!room.lightsOn.get());

                for (Nightingale leDevice : devices) {
                    leDevice.setlightStatus(room.lightsOn.get() ? 1 : 0);
                }
            }
        });

        binding.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBLEAlert();
                // Same pattern as the lights: local toggle, then 1 or 0 to every device.
                room.soundPlaying.set(!room.soundPlaying.get());

                for (Nightingale device : devices) {
                    device.setSoundStatus(room.soundPlaying.get() ? 1 : 0);
                }
            }
        });

        room.nightingaleBlanketEnabled.addOnPropertyChangedCallback(blanketSwitchCallback);

        // One-shot listener: it removes itself after the first layout pass. The post reads the
        // height once it has been laid out and caps it, so a measured 900 px with a 700 px
        // maxCircleContainerSize becomes 700. isAdded guards getResources after detach.
        view.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Cap the circle container height once the layout is known
                        binding.circleContainer.post(new Runnable() {
                            @Override
                            public void run() {
                                if (RoomFragment.this.isAdded()) {
                                    ViewGroup.LayoutParams params = binding.circleContainer.getLayoutParams();
                                    params.height = (int) Math.min(binding.circleContainer.getHeight(), getResources().getDimension(R.dimen.maxCircleContainerSize));
                                    binding.circleContainer.requestLayout();
                                }
                            }
                        });

                        ViewUtils.removeOnGlobalLayoutListener(view, this);
                    }
                });

        binding.removeRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((HomeMainFragment) getParentFragment()).removeCurrentRoom();
            }
        });

        // Created before onResume adds the listeners, so the dismiss calls in deviceListChanged
        // and statusUpdated always find a dialog.
        mProgressDialog = new ProgressDialog(getContext());

        getCurrentSettingsStatus();

        if (parent != null && parent.roomsAdapter != null) {
            // Shows the remove button only when the adapter holds more than two pages: a count of
            // 3 shows it, 2 hides it. INVISIBLE keeps its space in the layout.
            binding.removeRoom.setVisibility(parent.roomsAdapter.getCount() > 2 ? View.VISIBLE : View.INVISIBLE);
        } else {
            t("Room").d("NO PARENT");
        }

        // Applies the offline overlay at creation, just as a later networkUnavailable callback
        // would.
        if (!isNetworkAvailable()) {
            networkUnavailable();
        }
    }

    @Override
    public void onPause() {
        t(getClass().getSimpleName()).i("onPause: Disconnecting nightingales...");
        super.onPause();
        // Devices are disconnected only when checkBluetooth passes, which is always the case when
        // logged in or when the room has no LE addresses.
        if (checkBluetooth()) {
            for (Nightingale n : devices) {
                n.disconnect();
            }
        }
        stopListening();
    }

    /**
     * The device manager may be null when there is no session, and then only the network listener
     * is added. HomeActivity.networkStateReceiver must already exist.
     */
    protected void startListening() {
        DeviceManager deviceManager = SessionManager.deviceManager();
        if (deviceManager != null) {
            SessionManager.deviceManager().addDeviceListListener(this);
            SessionManager.deviceManager().addDeviceStatusListener(this);
        }
        HomeActivity.networkStateReceiver.addListener(this);
    }

    /**
     * Mirrors startListening, so no device or network callbacks reach a paused fragment.
     */
    protected void stopListening() {
        DeviceManager deviceManager = SessionManager.deviceManager();
        if (deviceManager != null) {
            SessionManager.deviceManager().removeDeviceListListener(this);
            SessionManager.deviceManager().removeDeviceStatusListener(this);
        }
        HomeActivity.networkStateReceiver.removeListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Does nothing when checkBluetooth fails. Otherwise it either consumes fromSettings or sends
     * one asynchronous query per setting to the first device. Each callback writes one Room field,
     * a null result leaves that field unchanged, and no order among the callbacks is relied on.
     */
    private void getCurrentSettingsStatus() {

        if (checkBluetooth()) {
            if (fromSettings){
                fromSettings = false;
            } else if (devices != null && devices.size() > 0) {
                Nightingale device = devices.get(0);
                device.getLightStatus(new AsyncResult<Integer>() {
                    @Override
                    public void done(Integer result) {
                        if (result != null) {
                            room.lightsOn.set(result == 1);
                        }
                    }
                });

                device.getConnectionStatus(new AsyncResult<Boolean>() {
                    @Override
                    public void done(Boolean result) {
                        // At a Wi-Fi location with no network, the offline message wins over
                        // whatever the device reported; otherwise the reported state sets both the
                        // flag and the text.
                        if (isWifiLocation() && !isNetworkAvailable()) {
                            room.deviceConnected.set(false);
                            room.connectionStatus.set("Unable to connect to network");
                        } else {
                            room.deviceConnected.set(result);
                            if (result) {
                                room.connectionStatus.set("Connected");
                            } else {
                                room.connectionStatus.set("Unable to Connect to Device");
                            }
                        }
                    }
                });

                device.getSoundStatus(new AsyncResult<Integer>() {
                    @Override
                    public void done(Integer result) {
                        if (result != null) {
                            room.soundPlaying.set(result == 1);
                        }
                    }
                });

                device.getSoundMute(new AsyncResult<Integer>() {
                    @Override
                    public void done(Integer result) {
                        if (result != null) {
                            // A mute value of 0 means the sound is not muted, so volumeOn is true.
                            room.volumeOn.set(result == 0);
                        }
                    }
                });

                device.getSoundMode(new AsyncResult<Nightingale.SOUNDMODE>() {
                    @Override
                    public void done(Nightingale.SOUNDMODE result) {
                        // A null mode counts as nature-sound mode. The callback is detached during
                        // the set, so the read does not resend the mode to every device.
                        room.nightingaleBlanketEnabled.removeOnPropertyChangedCallback(blanketSwitchCallback);
                        room.nightingaleBlanketEnabled.set(result != null && result == Nightingale.SOUNDMODE.BLANKET);
                        room.nightingaleBlanketEnabled.addOnPropertyChangedCallback(blanketSwitchCallback);
                    }
                });

                device.getRelaxVolume(new AsyncResult<Integer>() {
                    @Override
                    public void done(Integer result) {
                        if (result != null) {
                            room.volume.set(result);
                        }
                    }
                });

                device.getSleepVolume(new AsyncResult<Integer>() {
                    @Override
                    public void done(Integer result) {
                        if (result != null) {
                            room.sleepVolume.set(result);
                        }
                    }
                });

                device.getRoomName(new AsyncResult<String>() {
                    @Override
                    public void done(String result) {
                    }
                });

                device.getSleepSound(new AsyncResult<Integer>() {
                    @Override
                    public void done(Integer result) {
                        if (result != null) {

                            // The sleep sound index becomes a Blanket for its name and
                            // description, wrapped as a checked BedroomBlanket. The label update
                            // is posted to the view's queue and skipped when there is no view.
                            Blanket blanket = new Blanket(result);
                            BedroomBlanket bedroomBlanket = new BedroomBlanket();
                            bedroomBlanket.checked.set(true);
                            bedroomBlanket.description.set(blanket.getBlanketDescription());
                            bedroomBlanket.name.set(blanket.getBlanketName());

                            room.currentBlanket.set(bedroomBlanket);
                            if (getView() != null) {
                                getView().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        binding.currentPlayingSound.setText(room.getCurrentPlayingString());
                                    }
                                });
                            }
                        }
                    }
                });

                device.getRelaxSound(new AsyncResult<Integer>() {
                    @Override
                    public void done(Integer result) {
                        if (result != null) {
                            // Scans the whole list: no match leaves currentSound unchanged, and
                            // with duplicate indices the last match wins.
                            for (NatureSound natureSound : room.natureSoundsList) {
                                if (natureSound.soundIndex.get() == result.intValue()) {
                                    room.currentSound.set(natureSound);
                                }
                            }
                            if (getView() != null) {
                                getView().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        binding.currentPlayingSound.setText(room.getCurrentPlayingString());
                                    }
                                });
                            }
                        }
                    }
                });

                device.getSoundScheduled(new AsyncResult<Integer>() {
                    @Override
                    public void done(Integer result) {
                        if (result != null) {
                            // 1 means the sleep timer is enabled; any other value means disabled.
                            room.sleepTimerEnabled.set(result == 1);
                        }
                    }
                });

                device.getLightScheduled(new AsyncResult<Integer>() {
                    @Override
                    public void done(Integer result) {
                        if (result != null) {
                            room.lightTimerEnabled.set(result == 1);
                        }
                    }
                });
            }
        }
    }

    private void showBLEAlert(){
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for the settings request is applied; anything else goes straight to
        // super.
        if (requestCode == REQUEST_ROOM_SETTINGS && resultCode == Activity.RESULT_OK) {
            // The room returned by settings replaces this fragment's copy and is rebound to the
            // view with its devices and count; the mode switch callback moves to it.
            room.nightingaleBlanketEnabled.removeOnPropertyChangedCallback(blanketSwitchCallback);
            room = (Room) data.getSerializableExtra(RoomSettingsActivity.EXTRA_ROOM);
            devices.clear();
            // The rebuilt list comes from DeviceUtils for every room, including rooms that had LE
            // addresses in onCreate.
            devices.addAll(DeviceUtils.getNightingales(room));
            room.nightingaleCount.set(devices.size());
            binding.setViewModel(room);
            room.nightingaleBlanketEnabled.addOnPropertyChangedCallback(blanketSwitchCallback);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        startListening();
    }

    /**
     * Checks whether bluetooth is ready for the room's LE devices
     *
     * @return true if ready for bluetooth
     */
    private boolean checkBluetooth() {

        // Outcomes: a logged-in session passes without checking the adapter, and so does a room
        // with no LE addresses. Otherwise the adapter must exist and be enabled; either way
        // deviceConnected is set, and on failure the status reads "Bluetooth is turned off".
        if (SessionManager.isLoggedIn()) {
            return true;
        }

        if (room.leDeviceAddresses != null && room.leDeviceAddresses.size() > 0) {
            BluetoothManager bluetoothManager = (BluetoothManager) this.getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
            if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
                room.deviceConnected.set(true);
                return true;
            } else {
                room.deviceConnected.set(false);
                room.connectionStatus.set("Bluetooth is turned off");
                return false;
            }
        }

        return true;
    }

    /**
     * Any Bluetooth state change, on or off, rebuilds the device list from DeviceUtils as a new
     * list and re-reads the settings; checkBluetooth decides whether the read runs.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                devices = new ArrayList<>();
                devices.addAll(DeviceUtils.getNightingales(room));
                getCurrentSettingsStatus();
            }
        }
    };

    @Override
    public void deviceListChanged() {
        // Dismisses the dialog on every call, but refreshes only when DeviceUtils returns a list;
        // a null leaves devices as they were.
        mProgressDialog.dismiss();
        if (DeviceUtils.getNightingales(room) != null) {
            devices.clear();
            devices.addAll(DeviceUtils.getNightingales(room));
            room.nightingaleCount.set(devices.size());
            getCurrentSettingsStatus();
        }
    }

    @Override
    public void statusUpdated(Device device, boolean deviceChanged) {
        // Dismisses the dialog on every update but re-reads only when deviceChanged is true.
        mProgressDialog.dismiss();
        // The device has already taken the fetched cmd into its builder, which the room's devices
        // share, so reading them again shows it.
        if (deviceChanged) {
            getCurrentSettingsStatus();
        }
    }

    /**
     * True only when the selected room index is non-negative, the location list is non-empty and
     * the location at the selected location index has Wi-Fi details.
     */
    private boolean isWifiLocation(){
        boolean isWifiLocation = false;

        if (LocalStorage.getSelectedRoomIndex() >= 0 && LocalStorage.getMainModel().getLocations() != null && LocalStorage.getMainModel().getLocations().size() != 0) {
            Location currentLocation = LocalStorage.getMainModel().getLocations().get(LocalStorage.getSelectedLocationIndex());

            if (currentLocation != null && currentLocation.getWifiDetails() != null) {
                isWifiLocation = true;
            }
        }

        return isWifiLocation;
    }

    @Override
    public void networkAvailable() {
        // Only Wi-Fi locations react: the overlay is hidden and, without a session, one is started
        // with the user's stored credentials.
        if (isWifiLocation()) {
            binding.modalOverview.setVisibility(View.INVISIBLE);
            binding.modalOverviewText.setVisibility(View.INVISIBLE);
            binding.modalOverviewText.setText("");
            MainModel mainModel = LocalStorage.getMainModel();
            if (!SessionManager.isLoggedIn()) {
                SessionManager.startSession(mainModel.getUser().getAylaUsername(), mainModel.getUser().getAylaPwd());
            }
        }
    }

    @Override
    public void networkUnavailable() {
        // Shows the overlay only for Wi-Fi locations; other rooms ignore loss of network.
        if (isWifiLocation()) {

            binding.modalOverview.setVisibility(View.VISIBLE);
            binding.modalOverviewText.setVisibility(View.VISIBLE);
            binding.modalOverviewText.setText("Unable to connect to device");
        }
    }
}
