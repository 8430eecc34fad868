/*
 * Runs a ten-second BLE search for sensors and then picks the next setup screen, with the search
 * tied to onResume and onPause. scanLeDevice(true) starts an API 21+ filtered scan or a legacy
 * adapter scan whose callbacks fill availableDevices, and scanningRunnable ends it when its timer
 * fires. noFoundRunnable, posted with the same delay on its own handler, drops addresses already
 * stored on saved rooms, stores the rest in the session and opens the test screen or shows a
 * no-devices dialog. isScanning records whether a scan runs, so resume and pause don't start or
 * stop one twice.
 */
package lansanix.cgm.fragment.devicesetup;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import lansanix.cgm.R;
import lansanix.cgm.activity.WebViewActivity;
import lansanix.cgm.domain.BleManager;
import lansanix.cgm.domain.SessionManager;
import lansanix.cgm.model.nightingale.Location;
import lansanix.cgm.model.nightingale.MainModel;
import lansanix.cgm.model.nightingale.Room;
import lansanix.cgm.storage.LocalStorage;
import lansanix.cgm.utils.BuildUtils;
import lansanix.cgm.widget.CircleProgressBar;

import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DeviceSetupSearchingFragment extends DeviceSetupBaseFragment {

    private static final String TAG = "DeviceSetup";
    /**
     * One delay for both timers, in milliseconds: 10000 ms, so the stop and the result check fall
     * about ten seconds after each posting.
     */
    private static final long SEARCH_TIME = 10000;

    //BLE
    private static BleManager bleManager;

    //Search
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Replaced with a new instance at every start; stopScan needs the instance that began the
     * current scan, so a scan must be stopped before the next start.
     */
    private ScanCallback scanCallback;
    /**
     * True from scanLeDevice(true) until scanningRunnable or scanLeDevice(false) clears it;
     * onResume and onPause read it to avoid starting or stopping twice.
     */
    private boolean isScanning;
    /**
     * Field-initialised, so both exist before any lifecycle call; each is bound to the looper of
     * the thread that constructs the fragment.
     */
    private Handler scanningHandler = new Handler();
    private Handler noFoundHandler = new Handler();
    /**
     * Null until the first scanLeDevice call, which noFoundRunnable guards against; every start
     * and every stop replaces it with a new empty set.
     */
    private Set<BluetoothDevice> availableDevices;

    @Override
    public int getPosition() {
        return 0;
    }

    public static DeviceSetupSearchingFragment newInstance() {
        Bundle args = new Bundle();
        DeviceSetupSearchingFragment fragment = new DeviceSetupSearchingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bleManager is static, so all instances share it; it is assigned here before
        // onViewCreated and onResume use it.
        bleManager = BleManager.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device_setup_search, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getMainFragment().replaceChildFragment(DeviceSetupTestFragmentVF.newInstance(), true);
            }
        });

        //Get BLE AdApter
        BluetoothManager bluetoothManager = (BluetoothManager) getBaseActivity().getApplicationContext().getSystemService(getContext().BLUETOOTH_SERVICE);
        // Kept because the timers and scanLeDevice reuse it; with Bluetooth off no scan starts
        // here, and onResume tries again.
        bluetoothAdapter = bluetoothManager.getAdapter();

        //Perform Scans
        if (bleManager.isBluetoothEnabled(getContext())) {
            //We are enabled - Scan
            scanLeDevice(true);
        }
        ((CircleProgressBar) view.findViewById(R.id.circleProgressBar)).startRotateAnimation();
        // The spinner, like the help button, skips the wait and opens the test screen.
        view.findViewById(R.id.circleProgressBar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getMainFragment().replaceChildFragment(DeviceSetupTestFragmentVF.newInstance(), true);
            }
        });
    }

    @Override
    public void onResume() {
        // Removing before posting keeps at most one copy of each timer. This also replaces the
        // scanningRunnable posted by scanLeDevice, so the stop counts from resume. For example, if
        // onViewCreated posts at 0 s and onResume reposts at 0.2 s, the stop fires at about 10.2
        // s. A scan stopped by onPause starts again.
        super.onResume();
        if (!isScanning && bleManager.isBluetoothEnabled(getContext())) {
            scanLeDevice(true);
        }

        noFoundHandler.removeCallbacks(noFoundRunnable);
        noFoundHandler.postDelayed(noFoundRunnable, SEARCH_TIME);

        scanningHandler.removeCallbacks(scanningRunnable);
        scanningHandler.postDelayed(scanningRunnable, SEARCH_TIME);

    }

    @Override
    public void onPause() {
        super.onPause();

        // Neither timer nor the scan runs while paused, so no dialog or navigation happens in the
        // background.
        noFoundHandler.removeCallbacks(noFoundRunnable);

        scanningHandler.removeCallbacks(scanningRunnable);
        // scanLeDevice(false) also replaces availableDevices, so devices found before a pause are
        // not counted after resume; the search starts over.
        if (isScanning) {
            scanLeDevice(false);
        }

    }

    /**
     * Reads availableDevices as it is when the timer fires; it checks neither isScanning nor
     * Bluetooth, and it uses the set that scanningRunnable leaves untouched.
     */
    private Runnable noFoundRunnable = new Runnable() {
        @Override
        public void run() {


            if (availableDevices != null && !availableDevices.isEmpty()) {

                //Get a list of connected devices and take the difference
                HashSet<String> deviceAddresses = new HashSet<String>(); //keep track of all devices
                // Holds every address stored on any room of any saved location; found devices
                // listed here are already set up and are skipped.
                HashSet<String> associatedDevices = new HashSet<String>();
                MainModel mainModel = LocalStorage.getMainModel();
                //Add all associated devices to the hashset
                if (mainModel.hasLocations()) {
                    for (Location loc : mainModel.getLocations()) {
                        for (Room room : loc.getRooms()) {
                            //Add All LeDeviceAddresses
                            if (room.getLeDeviceAddresses() != null) {
                                for (String deviceAddress : room.getLeDeviceAddresses()) {
                                    associatedDevices.add(deviceAddress);
                                }
                            }
                        }
                    }
                }
                // Example: found X, Y and Z, with Z stored on a room, stores {X, Y} and opens the
                // test screen; finding only Z stores an empty set and shows the dialog.
                for (BluetoothDevice device : availableDevices) {
                    //Only show devices that are not currently associated with any room
                    if (!associatedDevices.contains(device.getAddress())) {
                        //Add Device address
                        deviceAddresses.add(device.getAddress());

                        //Log
                        Logger.t(TAG).i(device.getName() + ":" + device.toString());
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {}
                        });
                    }
                }

                //Add to Model
                SessionManager.getInstance().setOnboardingDevices(deviceAddresses);

                //0 results
                if (deviceAddresses == null || deviceAddresses.size() == 0) {
                    //Show Popup
                    showNoDevicesDialog();
                } else {
                    // Devices are available. Send user to "Found devices" screen.
                    getMainFragment().replaceChildFragment(DeviceSetupTestFragmentVF.newInstance(), true);
                }
            } else {
                //No devices found
                if (BuildUtils.isEmulator()) {
                    //Add a fake device
                    HashSet<String> deviceAddresses = new HashSet<String>();
                    // On an emulator with nothing found, one entry "none" goes to the session so
                    // the flow still reaches the test screen.
                    deviceAddresses.add("none");
                    //Add to Model
                    SessionManager.getInstance().setOnboardingDevices(deviceAddresses);
                    // Devices are available. Send user to "Found devices" screen.
                    getMainFragment().replaceChildFragment(DeviceSetupTestFragmentVF.newInstance(), true);
                } else {
                    //Show Popup
                    showNoDevicesDialog();
                }
            }
        }
    };

    //Scan timeout
    private Runnable scanningRunnable = new Runnable() {
        // Stops whichever scan kind scanLeDevice chose by the same SDK test and clears isScanning;
        // availableDevices is kept for noFoundRunnable.
        @Override
        public void run() {
            // Without an adapter nothing is stopped, but isScanning is still cleared below.
            if (bluetoothAdapter != null) {
                //Stop the search
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    //Above Lolipop - use newer scanner
                    if (bluetoothAdapter.getBluetoothLeScanner() != null)
                        bluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
                } else {
                    //Below Lollipop - old one is fine
                    bluetoothAdapter.stopLeScan(leScanCallback);
                }
            }

            isScanning = false;
        }
    };

    //Lollipop+ (Building with Lollipop)
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private class NightingaleScanCallback extends ScanCallback {
        /**
         * Each API 21+ result is logged in full before any filtering, so dropped devices still
         * appear in the log.
         */
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                //Above Lolipop - use newer scanner
                BluetoothDevice device = result.getDevice();

                Logger.t(TAG).d("Device: " + result.getDevice());
                Logger.t(TAG).d("Device Name: " + result.getDevice().getName());
                Logger.t(TAG).d("BTClass Name: " + result.getDevice().getBluetoothClass());
                Logger.t(TAG).d("Device Mac Address: " + result.getDevice().getAddress());
                Logger.t(TAG).d("Device UUIDs: " + result.getDevice().getUuids());
                Logger.t(TAG).d("Device Type: " + result.getDevice().getType());
                // After the divider, a result is kept only if it has a name, its address is not
                // one of the two compared, and its name passes the same three tests as
                // leScanCallback.
                Logger.t(TAG).d("------------------------------------------------");
                //Only allow devices with Nightingale names, skipping two excluded addresses
                if (device != null && device.getName() != null && !device.getAddress().equals("F7:EF:EE:18:00:C0") && !device.getAddress().equals("27:71:EF:18:00:C0")) {
                    //Check if device name matches Nightingale
                    if (device.getName().equals("Nightingale")) {
                        //Something found
                        availableDevices.add(device);
                    } else if (device.getName().equals("Nighting")) {
                        //Something Found
                        availableDevices.add(device);
                    } else if (device.getName().startsWith("NG")) {
                        //Something Found
                        availableDevices.add(device);
                    } else {
                        //Nothing Found
                        return;
                    }
                }
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            // No report delay is set, so results come singly through onScanResult.
            super.onBatchScanResults(results);
        }

        @Override
        public void onScanFailed(int errorCode) {
            // A failed start leaves availableDevices empty, and noFoundRunnable then takes the
            // no-devices path.
            super.onScanFailed(errorCode);
        }
    }

    /**
     * Legacy results may arrive off the main thread, so each is moved to the UI thread before the
     * set is touched, and dropped once the fragment is detached.
     */
    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi,
                             byte[] scanRecord) {
            if (getActivity() != null) {
                getBaseActivity().runOnUiThread(new Runnable() {
                    // Same name tests as the API 21+ callback: full filter name, its first eight
                    // characters, or an "NG" prefix; unnamed devices are ignored.
                    @Override
                    public void run() {
                        //Only add devices with Nightingale names
                        if (device != null && device.getName() != null) {
                            //Check if device name matches Nightingale
                            if (device.getName().equals("Nightingale")) {
                                //Something found
                                availableDevices.add(device);
                            } else if (device.getName().equals("Nighting")) {
                                //Something Found
                                availableDevices.add(device);
                            } else if (device.getName().startsWith("NG")) {
                                //Something Found
                                availableDevices.add(device);
                            } else {
                                //Nothing Found
                                return;
                            }
                        }
                    }
                });
            }
        }
    };

    /**
     * Start or stop scanning for BLE devices
     *
     * @param enable true to start scanning, false to stop
     */
    private void scanLeDevice(final boolean enable) {

        //Clear set between scans
        availableDevices = new HashSet<BluetoothDevice>();

        // The set is replaced before the branch, so a stop discards results too. Starting posts
        // scanningRunnable and sets isScanning; when called from onResume that post is removed and
        // reposted right after, leaving one pending stop. Stopping clears isScanning, stops the
        // API 21+ scan if a scanner exists, then always stops the legacy scan.
        if (enable) {
            // Stops scanning after a pre-defined scan period.
            scanningHandler.postDelayed(scanningRunnable, SEARCH_TIME);

            //Update Boolean
            isScanning = true;

            // The API 21+ scanner gets a fresh callback, an exact-name filter and low latency
            // settings; the legacy path gets no filter and relies on leScanCallback's name tests.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //ScanCallback
                scanCallback = new NightingaleScanCallback();
                //Only Scan for Nightingale
                ScanFilter filter = new ScanFilter.Builder().setDeviceName("Nightingale").build();
                ScanSettings.Builder settingsBuilder = new ScanSettings.Builder();
                //Set match mode to sticky - Requires API 23
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Sticky mode needs a stronger signal and several sightings before a match is
                    // reported; the setting only exists from API 23.
                    settingsBuilder.setMatchMode(ScanSettings.MATCH_MODE_STICKY);
                }
                //Use low latency scan mode
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    settingsBuilder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
                }
                ArrayList<ScanFilter> filters = new ArrayList<>();
                filters.add(filter);
                // getBluetoothLeScanner() returns null while Bluetooth is off, so callers check
                // isBluetoothEnabled before starting.
                bluetoothAdapter.getBluetoothLeScanner().startScan(filters, settingsBuilder.build(), scanCallback);
            } else {
                bluetoothAdapter.startLeScan(leScanCallback);
            }
        } else {
            //Update Boolean
            isScanning = false;
            //Stop Scan
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                //Above Lolipop - use newer scanner
                if (bluetoothAdapter.getBluetoothLeScanner() != null)
                    bluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
            }
            //Always stop LE scan
            bluetoothAdapter.stopLeScan(leScanCallback);

        }
    }

    /**
     * Displays a dialog informing user that no new devices were found.
     */
    private void showNoDevicesDialog() {
        // Builds the message with the help-section text inserted, then turns just that text into a
        // link to the help page.
        String clickablePartOfText = getString(R.string.helpSection);
        String text = getString(R.string.notFoundMoreTips, clickablePartOfText);
        SpannableString ss = new SpannableString(text);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                WebViewActivity.open(getActivity(), getString(R.string.helpUrl), getString(R.string.help));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the superclass link colour without the underline.
                ds.setUnderlineText(false);
            }
        };
        // Finds the first occurrence of the inserted text. Example: "See Help for tips" with part
        // "Help" gives start 4 and end 8.
        int startIndex = text.indexOf(clickablePartOfText);
        int endIndex = startIndex + clickablePartOfText.length();
        ss.setSpan(clickableSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The dialog's message view only exists after show(), so LinkMovementMethod, which lets
        // the span receive taps, is attached afterwards.
        final AlertDialog alert = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.noDevicesFoundTitle)
                .setMessage(ss)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Go back to the previous screen.
                        getMainFragment().getChildFragmentManager().popBackStack();
                    }
                })
                .show();
        ((TextView) alert.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());

    }

}
