/*
 * Lets the user name the location being set up, while the onboarded devices are registered with
 * the Ayla cloud in the background. When the view is created, the fragment either starts a
 * session, after which loginStateChanged starts registration, or registers at once behind a
 * progress dialog. Each cloud reply comes back through RegisterHandler, which counts down the
 * pending registrations, records the device DSN and hides the dialog when the counters line up.
 * Continue stamps the chosen name on new Nightingales, then moveNext saves the name and opens the
 * next setup step. Session and device-list listeners are active only between onResume and onStop.
 */
package lansanix.cgm.fragment.devicesetup;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import lansanix.cgm.R;
import lansanix.cgm.activity.DeviceSetupActivity;
import lansanix.cgm.databinding.FragmentSetupLocationBinding;
import lansanix.cgm.device.AylaNightingaleDevice;
import lansanix.cgm.device.LeDeviceApModeConfig;
import lansanix.cgm.device.Nightingale;
import lansanix.cgm.domain.DeviceManager;
import lansanix.cgm.domain.DeviceUtils;
import lansanix.cgm.domain.SessionManager;
import lansanix.cgm.model.nightingale.Location;
import lansanix.cgm.model.nightingale.MainModel;
import lansanix.cgm.storage.LocalStorage;
import lansanix.cgm.viewmodel.LocationNameViewModel;

import com.aylanetworks.aaml.AylaDevice;
import com.aylanetworks.aaml.AylaSystemUtils;
import com.aylanetworks.aaml.AylaUser;
import com.orhanobut.logger.Logger;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Set;

public class DeviceSetupLocationFragment extends DeviceSetupBaseFragment implements SessionManager.SessionListener, DeviceManager.DeviceListListener {
	private static final String TAG = "DeviceSetupLocationFragment";

    ProgressDialog progressDialog;
    LocationNameViewModel viewModel;
    private static final String ARG_SKIP_ACCOUNT = "arg_skip_account";
    SessionManager sm;
    /**
     * Set when at least one Nightingale without a room exists; RegisterHandler hides the dialog on
     * a counter match only if this is true.
     */
    boolean areDevicesReady = false;

    /**
     * Registrations still waiting for a reply: set to the number of onboarding devices, lowered by
     * one on every reply of any status, and read or written only through the synchronized
     * accessors below.
     */
    private int devicesCount = 0;
    /**
     * Static, so it is shared by every instance of this fragment. Reset when a registration round
     * starts; counts up once per successful registration.
     */
    private static int devicesRegistered = 0;
    /**
     * Makes loginStateChanged start registration at most once per instance, even if several
     * successful logins are reported; the direct path in onViewCreated does not set it.
     */
    private boolean isRegistering = false;


    FragmentSetupLocationBinding binding;
    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentSetupLocationBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }
    public DeviceSetupLocationFragment() {
        // Required empty public constructor
    }

    public static DeviceSetupLocationFragment newInstance() {
        return newInstance(true);
    }

    /**
     * The flag is read by moveNext: when true, the create-account step is skipped even if no user
     * is stored. The no-argument overload passes true.
     */
    public static DeviceSetupLocationFragment newInstance(boolean skipAccount) {
        Bundle args = new Bundle();
        DeviceSetupLocationFragment fragment = new DeviceSetupLocationFragment();
        args.putBoolean(ARG_SKIP_ACCOUNT, skipAccount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean isBackStack() {
        return false;
    }

    @Override
    public int getPosition() {
        return 4;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Pairs with stopListening in onStop, so login and device-list callbacks reach this
        // fragment only while it is started.
        startListening();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopListening();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog is tied to this fragment's context, so it is dismissed here rather than left
        // showing once the view is gone.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);



        viewModel = new LocationNameViewModel();
        binding.setViewModel(viewModel);
        sm = SessionManager.getInstance();



        progressDialog = new ProgressDialog(getContext());
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Registering Nightingales...");

        // Without a session, login() starts one from the stored credentials and registration
        // follows in loginStateChanged; with a session, registration starts now.
        if (!SessionManager.isLoggedIn()) {
            login();
        } else {
            showProgress();
            registerDevicesWithAyla();

        }

        if (getConfigurationType() == DeviceSetupActivity.ConfigurationType.NEW_LOCATION) {
            binding.locationName.setHint(getString(R.string.bedroom2));
        } else {
            binding.locationName.setHint(getString(R.string.home));
        }
        List<Location> locations = LocalStorage.getMainModel().getLocations();
        // With no stored locations the hint is forced to the home default, whatever the
        // configuration type chose above.
        if (locations == null || locations.size() == 0) {
            binding.locationName.setHint(getString(R.string.home));
        }

        binding.continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A blank field takes the hint, so moveNext stores the default the user saw. The
                // dwelling below, however, is read from the text field and falls back to "Home"
                // when it is blank.
                if (TextUtils.isEmpty(viewModel.locationName.get())) {
                    viewModel.locationName.set(binding.locationName.getHint().toString());
                }


                //  set devices location name if there is a new device added to the location room
                Location location = LocalStorage.getCurrentLocationSetup();
                // Nightingales for the last room of the location being set up; the second argument
                // is true only when that location has wifi details.
                Set<Nightingale> devices = DeviceUtils.getNightingales(location.getLastRoom(), location.getWifiDetails() != null);
                if (devices != null && !devices.isEmpty()) {
                    String locationName = binding.locationName.getText().toString().trim();
                    if (locationName == null || locationName.length() == 0) locationName = "Home";
                    for (Nightingale device : devices) {
                        device.setDwelling(locationName);

                        // Every device added to the room gets the typed dwelling and the fixed
                        // room name "Bedroom", and is then disconnected.
                        device.setRoomName("Bedroom");

                        device.disconnect();
                    }
                }
                // End Add Devices

                // set location names to all devices where no room has been set for the device.
                devices = DeviceUtils.getNightingalesWithNoRoom();
                // Devices with no room get the untrimmed field text as their dwelling, unlike the
                // trimmed value above.
                if (devices != null && !devices.isEmpty())
                    for (Nightingale device : devices) {
                        device.setDwelling(binding.locationName.getText().toString());
                    }

                 moveNext();
            }
        });

        view.findViewById(R.id.skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveNext();
            }
        });

        Set<Nightingale> devices = DeviceUtils.getNightingalesWithNoRoom();


               // Starts true only if room-less Nightingales already exist when the view is
               // created; deviceListChanged can set it later.
               areDevicesReady = !(devices == null || devices.isEmpty());

        }

    private void moveNext() {

        Location location = LocalStorage.getCurrentLocationSetup();
        location.setLocationName(viewModel.locationName.get());
        LocalStorage.putCurrentLocationSetup(location);


        // With no stored user and the skip flag false, the flow goes to account creation.
        // Otherwise NEW_LOCATION and CONTINUE_SETUP_ROOM_AFTER_LOGIN go to the room-name step, and
        // every other configuration type goes to room settings.
        MainModel mainModel = LocalStorage.getMainModel();

        // if no account - go to create account
        if(mainModel.getUser() == null && !getArguments().getBoolean(ARG_SKIP_ACCOUNT, false)) {
            getMainFragment().replaceChildFragment(DeviceSetupCreateAccountNameFragment.newInstance(), true);
        } else if (getConfigurationType() != DeviceSetupActivity.ConfigurationType.NEW_LOCATION
                && getConfigurationType() != DeviceSetupActivity.ConfigurationType.CONTINUE_SETUP_ROOM_AFTER_LOGIN) {
            getMainFragment().replaceChildFragment(DeviceSetupRoomSettingsFragment.newInstance(), true);
        } else {
            getMainFragment().replaceChildFragment(DeviceSetupRoomNameFragment.newInstance(), true);
        }
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }



    /**
     * The pending count is shared with RegisterHandler, so both sides use these synchronized
     * accessors.
     */
    private synchronized void setDevicesCount(int count) {
        devicesCount = count;
    }
    private synchronized int getDevicesCount() {
        return devicesCount;
    }

    // Registration
    private void registerDevicesWithAyla() {

        // Runs only when the session holds onboarding device addresses; with none, no request is
        // sent and the dialog stays as it was.
        if(sm.getOnboardingDevices()!= null && !sm.getOnboardingDevices().isEmpty()) {


            Logger.t(getClass().getSimpleName()).i("Number of LeDevices: " + sm.getOnboardingDevices().size());
            setDevicesCount(sm.getOnboardingDevices().size());
            // The counter is static, so a new round clears successes left over from any earlier
            // instance.
            devicesRegistered = 0;
            // Preference keys are indexed counting down: with 3 addresses the loop reads index 2,
            // then 1, then 0, in set iteration order. A missing key yields null for the DSN or
            // token.
            int index = sm.getOnboardingDevices().size();
            for (String address : sm.getOnboardingDevices()) {
                index--;
                new LeDeviceApModeConfig(address);

                // getContext and getActivity are used directly, so this must run while the
                // fragment is attached.
                SharedPreferences prefs = getContext().getSharedPreferences("NIGHTINGALE", Context.MODE_PRIVATE);
                final String dsn = prefs.getString("REGISTRATION_DSN_" + index, null);
                final String token = prefs.getString("REGISTRATION_TOKEN_" + index, null);
                //Cloud Registration
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        registerDevice(dsn, token);
                    }
                });
            }
        }
    }

    /**
     * The same token is used as both setup and registration token. The reply is delivered to a new
     * RegisterHandler that holds this fragment only weakly.
     */
    private void registerDevice(String dsn, String token) {
        AylaDevice device = new AylaDevice();
        device.registrationType = "Display";
        device.dsn = dsn;
        device.setupToken = token;
        device.registrationToken = token;

        device.registerNewDevice(new RegisterHandler(this));
    }

    protected void startListening() {
        SessionManager.addSessionListener(this);
        DeviceManager deviceManager = SessionManager.deviceManager();
        if (deviceManager != null) {
            SessionManager.deviceManager().addDeviceListListener(this);
        }
    }

    protected void stopListening() {
        SessionManager.removeSessionListener(this);
        DeviceManager deviceManager = SessionManager.deviceManager();
        if (deviceManager != null) {
            SessionManager.deviceManager().removeDeviceListListener(this);
        }
    }

    @Override
    public void deviceListChanged() {
        Logger.t("DeviceSetupLocationFragment").d("deviceListChanged");

        // Example: with 2 pending devices, after one successful reply the pending count is 1 and
        // the registered count is 1, so the dialog is hidden here.
        if(DeviceUtils.getNightingalesWithNoRoom() != null && DeviceUtils.getNightingalesWithNoRoom().size() > 0) {
            areDevicesReady = true;
            if(devicesRegistered == getDevicesCount()) {
                hideProgress();
            }
        } else {
            Logger.t("DeviceSetupLocationFragment").d("deviceListChanged - No devices");
        }
    }

    private void login() {
        MainModel mainModel = LocalStorage.getMainModel();
        // With no stored user, nothing happens: no dialog, no session, no registration.
        if (mainModel.getUser() != null) {
            showProgress();

            SessionManager.startSession(mainModel.getUser().getAylaUsername(), mainModel.getUser().getAylaPwd());
        }
    }

    @Override
    public void loginStateChanged(boolean success, AylaUser aylaUser) {

        // An unsuccessful login is ignored, so the dialog shown by login() stays up.
        if (success && !isRegistering) {
            isRegistering = true;
            LocalStorage.setAylaUser(aylaUser);

            // Register
            registerDevicesWithAyla();
        }
    }


    private void showProgress() {
        // Showing needs the fragment to be added, because the dialog needs a live window; hiding
        // has no such check.
        if(progressDialog !=null && isAdded()) progressDialog.show();

    }

    private void hideProgress() {
        if(progressDialog !=null) progressDialog.dismiss();
    }



    /**
     * Static and weakly referencing the fragment, so a pending cloud reply does not keep a
     * destroyed fragment in memory.
     */
    static class RegisterHandler extends Handler {
        private String TAG = getClass().getSimpleName();
        private WeakReference<DeviceSetupLocationFragment> deviceSetupLocationFragmentWeakReference;

        public RegisterHandler(DeviceSetupLocationFragment deviceSetupLocationFragment) {
            this.deviceSetupLocationFragmentWeakReference = new WeakReference<> (deviceSetupLocationFragment);
        }
        @Override
        public void handleMessage(Message msg) {
            DeviceSetupLocationFragment fragment = deviceSetupLocationFragmentWeakReference.get();
            // A reply for a fragment already collected has no count, dialog or room to update.
            if (fragment == null) {
                return;
            }
            // Every reply, whatever its status, lowers the pending count before the status is
            // examined.
            int count = deviceSetupLocationFragmentWeakReference.get().getDevicesCount();
            count--;
            deviceSetupLocationFragmentWeakReference.get().setDevicesCount(count);
            Logger.t(TAG).i("Register Device: handleMessage: ");
            // Compares successes counted so far, not including this reply, with the new pending
            // count. Example: with 2 devices, the first success gives pending 1 and registered 0,
            // so the dialog stays.
            if(DeviceSetupLocationFragment.devicesRegistered == count) {
                if(deviceSetupLocationFragmentWeakReference.get().areDevicesReady) {
                    deviceSetupLocationFragmentWeakReference.get().hideProgress();
                }
            }
            //Update UI elements based on cloud status
            if (msg.arg1 >= 200 && msg.arg1 < 300) {

                devicesRegistered++;

                // After the last reply the pending count is 0, so the final success always hides
                // the dialog.
                if (deviceSetupLocationFragmentWeakReference.get().getDevicesCount() == 0) {
                    deviceSetupLocationFragmentWeakReference.get().hideProgress();

                }

                // On success msg.obj holds the device JSON, which is parsed, wrapped by the
                // session's device creator and stored as a configurable device.
                AylaDevice aylaDevice = AylaSystemUtils.gson.fromJson((String) msg.obj, AylaDevice.class);
                AylaNightingaleDevice device = SessionManager.sessionParameters().deviceCreator.deviceForAylaDevice(aylaDevice);

                LocalStorage.putConfigurableAylDevice(device);

                // Device was successfully saved in the cloud
                deviceSetupLocationFragmentWeakReference.get().getRoom().aylaNightingaleDeviceDsns.add(device.getDeviceDsn());
                // The DSN is recorded twice: in the Room returned by getRoom, and in the last room
                // of the stored location setup, which is read, changed and written back.
                Location location = LocalStorage.getCurrentLocationSetup();
                location.getLastRoom().getNightingaleDsns().add(device.getDeviceDsn());
                LocalStorage.putCurrentLocationSetup(location);

                // Get the commands
                device.getProperty("cmd");
            } else if (msg.arg1 == 404) {

                // device not found
                deviceSetupLocationFragmentWeakReference.get().hideProgress();
                Logger.t(TAG).i("handleMessage: 404");

            } else if (msg.arg1 == 401) {
                // A 401 logs in again. If isRegistering is already true, the resulting
                // loginStateChanged does not register the devices a second time.
                deviceSetupLocationFragmentWeakReference.get().login();
                Logger.t(TAG).i("handleMessage: 401");
            } else {
                // Any other status stops the progress display without recording the device.
                deviceSetupLocationFragmentWeakReference.get().hideProgress();
                Logger.t(TAG).i("handleMessage: unknown");
            }
        }
    }
}
