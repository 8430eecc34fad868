/*
 * Lets the user pick a configuration option from a spinner and then opens SelectingBlanketActivity
 * for the room being set up, once at least one Nightingale device is known for it. The device set
 * is loaded from the current location setup's last room in onViewCreated. While the fragment is
 * resumed and the session has a DeviceManager, deviceListChanged refreshes the set. If Continue is
 * tapped with no devices, a progress dialog is shown and a Timer task retries delayedNextScreen
 * every ten seconds until devices appear. Pausing removes the listener and disconnects each known
 * device, and destroying the fragment cancels the Timer.
 */
package lansanix.cgm.fragment.devicesetup;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import lansanix.cgm.R;
import lansanix.cgm.activity.SelectingBlanketActivity;
import lansanix.cgm.device.Nightingale;
import lansanix.cgm.domain.DeviceManager;
import lansanix.cgm.domain.DeviceUtils;
import lansanix.cgm.domain.SessionManager;
import lansanix.cgm.storage.LocalStorage;

import com.orhanobut.logger.Logger;

import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fragment class for configuring a room that is being setup
 */

public class DeviceSetupRoomConfigureFragment extends DeviceSetupBaseFragment implements DeviceManager.DeviceListListener {
    private static final String ARG_ROOM_TYPE = "roomType";
    private static final String ARG_SURFACE_TYPE = "surfaceType";

    private static final String TAG = "DeviceSetupRoomConfigureFragment";

    /**
     * Replaced wholesale in onViewCreated, then cleared and refilled in place by
     * deviceListChanged, so the retry task running on the Timer thread sees the new contents
     * through the same object.
     */
    HashSet<Nightingale> devices = new HashSet<>();

    ArrayAdapter<String> adapter;

    Spinner spinner;

    private String roomType;
    private String surfaceType;

    /**
     * Set true when Continue or the retry task finds no devices, and reset to false each time the
     * view is created.
     */
    private boolean userTappedContinue = false;
    /**
     * One Timer per fragment instance, cancelled when the fragment is destroyed. Once cancelled, a
     * java.util.Timer throws IllegalStateException on any further schedule call.
     */
    final Timer timer = new Timer();

    /**
     * Kept so hideProgress can dismiss the dialog; it is null when this fragment has no dialog
     * open.
     */
    ProgressDialog progressDialog = null;

    public DeviceSetupRoomConfigureFragment() {
        super();
    }

    /**
     * Creates a new instance of the fragment
     *
     * @param placeRoomType Built Type of the room
     * @param placeSurfaceType Surface Type of the room
     * @return New instance of DeviceSetupRoomConfigure fragment
     */
    public static DeviceSetupRoomConfigureFragment newInstance(String placeRoomType,
                                                               String placeSurfaceType) {
        // The two values travel in the arguments Bundle and are read back in onCreate, so they
        // survive the fragment being recreated by the system.
        Bundle args = new Bundle();
        DeviceSetupRoomConfigureFragment fragment = new DeviceSetupRoomConfigureFragment();
        args.putString(ARG_ROOM_TYPE, placeRoomType);
        args.putString(ARG_SURFACE_TYPE, placeSurfaceType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, roomType and surfaceType stay null and are later passed on as null.
        if (getArguments() != null) {
            roomType = getArguments().getString(ARG_ROOM_TYPE);
            surfaceType = getArguments().getString(ARG_SURFACE_TYPE);
        }
        Logger.t(TAG).d("onCreate - room type=%s, surface type=%s", roomType, surfaceType);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device_setup_room_configure, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.t(TAG).d("onResume");
        // Registering here and removing in onPause means deviceListChanged is only called while
        // the fragment is in the foreground.
        startListening();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.t(TAG).d("onPause");
        stopListening();

        // Each device is disconnected on leaving the screen, but the set keeps them, so Continue
        // can still proceed after resuming without a new device event.
        if (!devices.isEmpty()) {
            for (Nightingale device : devices) {
                device.disconnect();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any pending retry task, so delayedNextScreen does not keep running after the
        // fragment is gone.
        timer.cancel();
    }

    protected void startListening() {
        DeviceManager dm = SessionManager.deviceManager();
        // With no DeviceManager in the session, no listener is registered and the device set is
        // only what onViewCreated loaded.
        if (dm != null) {
            SessionManager.deviceManager().addDeviceListListener(this);
        }
    }

    protected void stopListening() {
        DeviceManager dm = SessionManager.deviceManager();
        if (dm != null) {
            SessionManager.deviceManager().removeDeviceListListener(this);
        }
    }

    @Override
    public int getPosition() {
        // Step 7 follows the room settings fragment (6) and the room name fragment (5).
        return 7;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initSpinner();
        setUpGoToHomeButton(R.id.skip);

        view.findViewById(R.id.continueButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.t(TAG).d("Continue");

                // Position 0 leaves the room data's type unchanged and passes on roomType;
                // positions 1 and 2 also store the spinner text and swap the passed type name. For
                // example, position 2 stores adapter item 2 as the room type and passes the
                // tinnitus_type string.
                int pos = spinner.getSelectedItemPosition();
                if (pos > 0) {
                    getRoom().getData().setRoomType(adapter.getItem(pos));
                    Logger.t(TAG).d("Set room data room type=%s", adapter.getItem(pos));
                }

                String typeName = roomType;
                if (pos == 1) {
                    typeName = getString(R.string.snoring_type);
                }
                if (pos == 2) {
                    typeName = getString(R.string.tinnitus_type);
                }

                if (devices != null && devices.size() > 0) {
                    SelectingBlanketActivity.start(getActivity(), getRoom(), typeName, surfaceType);
                } else {
                    Logger.t(TAG).d("No devices, waiting...");
                    // Each such tap schedules one more repeating task on the same Timer, in
                    // addition to any already running.
                    showWaitAlert();
                    userTappedContinue = true;
                }
            }
        });
        // The second argument is true only when the current location setup has Wi-Fi details.
        devices = DeviceUtils.getNightingales(
                LocalStorage.getCurrentLocationSetup().getLastRoom(),
                LocalStorage.getCurrentLocationSetup().getWifiDetails() != null
        );

        userTappedContinue = false;
    }

    /**
     * Repeats the Continue logic without showing the dialog and returns true only once
     * SelectingBlanketActivity has been started. It is called from the Timer's background thread,
     * not the UI thread.
     */
    private boolean delayedNextScreen() {
        Logger.t(TAG).d("delayedNextScreen");
        boolean nextScreen = false;
        int pos = spinner.getSelectedItemPosition();
        if (pos > 0) {
            getRoom().getData().setRoomType(adapter.getItem(pos));
        }

        String typeName = roomType;
        if (pos == 1) {
            typeName = getString(R.string.snoring_type);
        }
        if (pos == 2) {
            typeName = getString(R.string.tinnitus_type);
        }

        if (devices != null && devices.size() > 0) {
            SelectingBlanketActivity.start(getActivity(), getRoom(), typeName, surfaceType);
            nextScreen = true;
        } else {
            Logger.t(TAG).d("No devices, waiting...");
            userTappedContinue = true;
        }

        return nextScreen;
    }

    /**
     * Depends on getView(), so it only does work after onCreateView has returned a view, which is
     * the case when onViewCreated calls it.
     */
    private void initSpinner() {
        View view = getView();
        if (view != null) {
            spinner = (Spinner) view.findViewById(R.id.roomConfigureSpinner);
            String[] configure = getResources().getStringArray(R.array.configure);

            adapter = new ArrayAdapter<String>(getContext(),
                    R.layout.item_place_type, android.R.id.text1, configure) {
                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    View v = super.getDropDownView(position, convertView, parent);
                    // The selected row gets the done icon, and every other row gets
                    // R.drawable.dummy, which also replaces an icon left on a recycled
                    // convertView.
                    if (position == spinner.getSelectedItemPosition()) {
                        ((TextView) v.findViewById(android.R.id.text1)).setCompoundDrawablesWithIntrinsicBounds(
                                R.drawable.ic_action_done_accent, 0, 0, 0);
                    } else {
                        ((TextView) v.findViewById(android.R.id.text1)).setCompoundDrawablesWithIntrinsicBounds(
                                R.drawable.dummy, 0, 0, 0);
                    }
                    return v;
                }
            };
            adapter.setDropDownViewResource(R.layout.item_place_type);

            spinner.setAdapter(adapter);

        }
    }

    private void showWaitAlert() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgress();
            }
        });
        // Retry every 10 seconds until devices are available
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // The first run happens at once (delay 0). On success the whole Timer is
                // cancelled, so any later scheduling on it throws.
                if (delayedNextScreen()) {
                    timer.cancel();

                    // TimerTask.run executes on the Timer's own thread, so dismissing the dialog
                    // is posted back to the UI thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                        }
                    });
                }
            }
        }, 0, 10000);

    }

    private void showProgress() {
        Logger.t(TAG).d("showProgress");
        // A new dialog is only created when none is showing, so repeated Continue taps do not
        // stack dialogs.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Configuring devices...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    private void hideProgress() {
        Logger.t(TAG).d("hideProgress");
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the reference lets the next showProgress create a fresh dialog.
            progressDialog = null;
        }
    }

    @Override
    public void deviceListChanged() {
        Logger.t(TAG).d("deviceListChanged");
        // Requires a non-empty device set for the last room (queried with the Wi-Fi flag forced
        // true) and Wi-Fi details on the location setup. Otherwise the previously loaded set is
        // left as it was.
        if (DeviceUtils.getNightingales(LocalStorage.getCurrentLocationSetup().getLastRoom(), true) != null
                && DeviceUtils.getNightingales(LocalStorage.getCurrentLocationSetup().getLastRoom(), true).size() != 0
                && LocalStorage.getCurrentLocationSetup().getWifiDetails() != null) {

            devices.clear();
            devices.addAll(DeviceUtils.getNightingales(
                    LocalStorage.getCurrentLocationSetup().getLastRoom(), true
            ));

            View view = getView();
            if (view == null) {
                return;
            }

        } else {
            Logger.t(TAG).d("deviceListChanged - No devices or no wifi details");
        }
    }
}
