/*
 * Searches for nearby BLE sensors for ten seconds and then picks the next setup screen.
 * onViewCreated prepares the device set, handler and scan callback and, with Bluetooth on, calls
 * scanLeDevice, which posts scanningTimeOut and starts a name-filtered low-latency scan that fills
 * foundDevices. When the timeout fires it stops the scan, drops addresses already stored on saved
 * rooms, puts the rest in the session and opens the test screen or shows a no-devices dialog.
 * onStart and onStop restart and end the search, with a null scanner meaning none is running.
 */
package lansanix.cgm.fragment.devicesetup;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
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

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class DeviceSetupSearchFragmentVF extends DeviceSetupBaseFragment {

    private static final String TAG = "DeviceSetupSearchVF";
    private static final int MY_PERMISSIONS_REQUEST_FINE_LOCATION = 1;

    //Search
    private Handler scanningHandler;
    /**
     * BluetoothDevice equality compares addresses, so a sensor reported many times in one search
     * is held once; scanLeDevice empties the set at each API 21+ start.
     */
    private Set<BluetoothDevice> foundDevices;


    public static DeviceSetupSearchFragmentVF newInstance() {
        Bundle args = new Bundle();
        DeviceSetupSearchFragmentVF fragment = new DeviceSetupSearchFragmentVF();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device_setup_search, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

            // Created here, on the main thread, so the handler binds to the main looper and
            // scanningTimeOut runs there; a recreated view also starts from an empty set.
            foundDevices = new HashSet<>();
            scanningHandler = new Handler();

            //Help Button
            view.findViewById(R.id.help).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the test screen without waiting for the search, the same screen the
                    // timeout opens when new devices were found.
                    getMainFragment().replaceChildFragment(DeviceSetupTestFragmentVF.newInstance(), true);
                }
            });

            //Scan Callback used for API 21+
            scanCallback = new ScanCallback() {
                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    // Only results that passed the exact-name filter from scanLeDevice arrive
                    // here; of those, only advertisements that list service UUIDs reach
                    // foundDevices.
                    super.onScanResult(callbackType, result);
                    //Only keep results that advertise service UUIDs
                    if (result.getScanRecord().getServiceUuids() != null) {
                        Logger.t(TAG).d("onScanResult: " + result.getDevice().getName() + ": " + result.getDevice().getAddress());
                        //Something found
                        foundDevices.add(result.getDevice());
                    }
                }

                @Override
                public void onBatchScanResults(List<ScanResult> results) {
                    super.onBatchScanResults(results);
                }

                @Override
                public void onScanFailed(int errorCode) {
                    // A failed start only reaches the superclass; foundDevices stays empty, so the
                    // already posted timeout takes the no-devices path.
                    super.onScanFailed(errorCode);
                }
            };

            //Setup Bluetooth Adapter
            BluetoothManager bluetoothManager = (BluetoothManager) getBaseActivity().getApplicationContext().getSystemService(getContext().BLUETOOTH_SERVICE);
            // With no adapter or Bluetooth off, neither the scan nor its timeout starts here; the
            // spinner keeps turning until a later onStart finds Bluetooth on or the user taps
            // through.
            BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
            //Check that Bluetooth is On
            if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                //Bluetooth On
                if (bluetoothAdapter.isDiscovering()) {
                    bluetoothAdapter.cancelDiscovery();
                }
                //Start the LE Scan
                scanLeDevice();
            }

            ((CircleProgressBar) view.findViewById(R.id.circleProgressBar)).startRotateAnimation();
            view.findViewById(R.id.circleProgressBar).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getMainFragment().replaceChildFragment(DeviceSetupTestFragmentVF.newInstance(), true);
                }
            });
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public void onPause() {
        // Nothing stops here; the scan and timeout keep running while paused and end only in
        // onStop.
        super.onPause();
    }

    @Override
    public void onStart() {
        // scanner is null after onStop and also when onViewCreated found Bluetooth off, so this
        // covers both; on the first start on API 21+ a scan begun in onViewCreated has already set
        // scanner, so no second scan or timeout is posted.
        super.onStart();
        // A search broken off by onStop starts again.
        if (scanner == null && checkBluetoothEnabled()) {
            scanLeDevice();
        }
    }

    @Override
    public void onStop() {
        // Removing the pending timeout keeps scanningTimeOut from showing a dialog or changing
        // fragments after the fragment has stopped. The scan stops too; onStart starts both again.
        super.onStop();

            //Close Scanner
            scanningHandler.removeCallbacks(scanningTimeOut);
            // stopScan is given the same callback instance that startScan received, which it needs
            // to find the running scan.
            if (scanner != null && checkBluetoothEnabled()) {
                scanner.stopScan(scanCallback);
            }
         scanner = null;

    }

    private ScanCallback scanCallback;
    /**
     * Set by scanLeDevice on the API 21+ path and cleared in onStop; null tells onStart that a
     * search must begin.
     */
    private BluetoothLeScanner scanner;

    /**
     * Each call posts a new ten-second timeout without removing any earlier one; callers are
     * onViewCreated and onStart, the latter only while scanner is null.
     */
    private void scanLeDevice() {
        //Scan for 10 seconds
        scanningHandler.postDelayed(scanningTimeOut, 10000);

        //Start scan
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The timeout is already posted, so scanningTimeOut runs 10000 ms after this call
                // even if the scan below fails to start.
                BluetoothManager bluetoothManager = (BluetoothManager) getBaseActivity().getApplicationContext().getSystemService(getContext().BLUETOOTH_SERVICE);
                BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
                bluetoothAdapter.cancelDiscovery();
                scanner = bluetoothAdapter.getBluetoothLeScanner();

                // This filter passes only advertisements whose name equals the string exactly; the
                // looser name checks in leScanCallback apply only to the legacy path.
                ScanFilter filter = new ScanFilter.Builder().setDeviceName("Nightingale").build();
                List<ScanFilter> filters = new ArrayList<>(1);
                filters.add(filter);

                // Emptied just before the new scan so devices from an earlier search don't reach
                // the next timeout.
                foundDevices.clear();
                ScanSettings settings = new ScanSettings.Builder()
                        .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                        .build();

                scanner.startScan(filters,settings,scanCallback);
            } else {
                BluetoothManager bluetoothManager = (BluetoothManager) getBaseActivity().getApplicationContext().getSystemService(getContext().BLUETOOTH_SERVICE);
                BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
                // Legacy scan on older releases: no filter is given, so leScanCallback matches
                // names itself, and scanner stays null on this path.
                bluetoothAdapter.startLeScan(leScanCallback);
            }

     }

    /**
     * Legacy callbacks may arrive off the main thread, so each result is moved onto the UI thread,
     * where scanningTimeOut also reads foundDevices; once detached, getActivity() is null and late
     * results are dropped.
     */
    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi,
                             byte[] scanRecord) {
            if (getActivity() != null) {
                getBaseActivity().runOnUiThread(new Runnable() {
                    // A named device is added when its name equals the full filter name, equals
                    // its first eight characters, or starts with "NG"; unnamed devices are
                    // skipped. Example: "NG-01" is added, "Sensor" is not.
                    @Override
                    public void run() {
                        //Only add devices with Nightingale names
                        if (device != null && device.getName() != null) {
                            //Check if device name matches Nightingale
                            if (device.getName().equals("Nightingale")) {
                                //Something found
                                foundDevices.add(device);
                            } else if (device.getName().equals("Nighting")) {
                                //Something Found
                                foundDevices.add(device);
                            } else if (device.getName().startsWith("NG")) {
                                //Something Found
                                foundDevices.add(device);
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

    //Scan timeout
    private Runnable scanningTimeOut = new Runnable() {
        // Runs once per posting unless onStop removes it. With Bluetooth off it does nothing: no
        // dialog, no navigation, and the scan is left for onStop to close.
        @Override
        public void run() {
            //Check to see if Bluetooth Was disabled after request was issued
            if (checkBluetoothEnabled()) {

                //Stop the search
                    scanner.stopScan(scanCallback);



                //Check for devices
                if (foundDevices != null && !foundDevices.isEmpty()) {
                    //Devices found
                    //Get a list of Onboarded devices and take the difference
                    HashSet<String> deviceAddresses = new HashSet<String>(); //keep track of all devices
                    // Every address stored on any room of any saved location; a found device
                    // listed here is already set up and is left out.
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

                    // Example: found A and B, with B stored on a room, gives onboarding set {A}
                    // and opens the test screen; if only B was found the set is empty and the
                    // dialog shows.
                    for (BluetoothDevice device : foundDevices) {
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
                        // On an emulator with nothing found, a one-entry set holding "none" is
                        // stored so setup can still move on to the test screen.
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
        }
    };

    /**
     * Displays a dialog informing user that no new devices were found.
     */
    private void showNoDevicesDialog() {
        // The help-section text is formatted into the message, and only that part becomes a link
        // to the help page.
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
                ds.setUnderlineText(false);
            }
        };
        // The span covers the first occurrence of the inserted text. Example: message "Try the
        // Help section" with part "Help section" gives start 8 and end 20.
        int startIndex = text.indexOf(clickablePartOfText);
        int endIndex = startIndex + clickablePartOfText.length();
        ss.setSpan(clickableSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The message view exists only once show() has run, so the movement method that makes the
        // span tappable is set afterwards.
        final AlertDialog alert = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.noDevicesFoundTitle)
                .setMessage(ss)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // OK pops the current child fragment off the back stack, returning to
                        // whatever screen sat below this one.
                        getMainFragment().getChildFragmentManager().popBackStack();
                    }
                })
                .show();
        ((TextView) alert.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());

    }


}
