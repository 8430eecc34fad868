/*
 * Provisions Wi-Fi on the Bluetooth LE devices listed in SessionManager's onboarding set, one
 * device at a time. A scan phase connects to each device with WifiScanGattCallback, triggers a
 * network scan, and reads the networks back by index. When every device has reported, it shows the
 * networks they have in common. Choosing a secure network asks for its password, which starts a
 * connect phase through WifiConnectionGattCallback: it writes the SSID, password and security
 * type, reads back a DSN and token, then reboots the device. A java.util.Timer watchdog restarts
 * or escalates when 30 s pass without a Bluetooth event. All steps share the per-device gattStatus
 * map, connectingNetwork and lastCommunication.
 */
package lansanix.cgm.fragment.devicesetup;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.databinding.ObservableArrayList;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import lansanix.cgm.R;
import lansanix.cgm.activity.DeviceSetupActivity;
import lansanix.cgm.bluetooth.gatt.DeviceConnectionListener;
import lansanix.cgm.bluetooth.gatt.DeviceSetupListener;
import lansanix.cgm.bluetooth.gatt.LeNightingaleFactory;
import lansanix.cgm.bluetooth.gatt.NightingaleSetupGattStatus;
import lansanix.cgm.bluetooth.gatt.WifiConnectionGattCallback;
import lansanix.cgm.bluetooth.gatt.WifiScanGattCallback;
import lansanix.cgm.databinding.WifiItemButtonBinding;
import lansanix.cgm.databinding.WifiItemClickableTextBinding;
import lansanix.cgm.databinding.WifiItemGroupTextBinding;
import lansanix.cgm.databinding.WifiItemLoaderBinding;
import lansanix.cgm.databinding.WifiItemNetworkBinding;
import lansanix.cgm.databinding.WifiItemRefreshBinding;
import lansanix.cgm.databinding.WifiItemTitleBinding;
import lansanix.cgm.device.AylaNightingaleDevice;
import lansanix.cgm.device.Nightingale;
import lansanix.cgm.device.NightingaleGatt;
import lansanix.cgm.domain.SessionManager;
import lansanix.cgm.model.nightingale.Location;
import lansanix.cgm.model.nightingale.MainModel;
import lansanix.cgm.model.nightingale.Network;
import lansanix.cgm.model.nightingale.Room;
import lansanix.cgm.model.nightingale.WifiDetails;
import lansanix.cgm.storage.LocalStorage;
import lansanix.cgm.widget.BaseRecyclerBindingAdapter;
import lansanix.cgm.wifi.WifiBaseItem;
import lansanix.cgm.wifi.WifiClickableTextItem;
import lansanix.cgm.wifi.WifiNetworkItem;
import lansanix.cgm.wifi.WifiRefreshItem;
import lansanix.cgm.wifi.WifiTitleItem;

import com.aylanetworks.aaml.AylaDevice;
import com.aylanetworks.aaml.AylaSystemUtils;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Wifi provisioning fragment.
 */

public class DeviceSetupWifiFragmentVF extends DeviceSetupBaseFragment {
  private static final String TAG = "DeviceSetupWifi";

  /**
   * Progress flags, error counters and the current GATT client for each device. Keys are created
   * only in onViewCreated. Listeners look entries up by gatt.getDevice(), so a device outside the
   * map yields null.
   */
  private Map<BluetoothDevice, NightingaleSetupGattStatus> gattStatus;
  /**
   * Holds the same devices as the gattStatus keys. The HashSet's iteration order, copied into
   * arrays, decides which device is served first.
   */
  private Set<BluetoothDevice> availableDevices;

  /**
   * Null when no dialog is up. showProgress creates the dialog and hideProgress dismisses it and
   * sets this back to null.
   */
  private ProgressDialog progressDialog;
  private BaseRecyclerBindingAdapter<WifiBaseItem> adapter;
  /**
   * Created in onCreate so that it exists before onViewCreated wraps it in the scan callback.
   */
  private DeviceSetupListenerImpl scanListener;
  private WifiConnectionGattCallback gattWifiConnectCallback;

  /**
   * The list row the user confirmed a password for. Its wifiNetwork holds the split SSID and key
   * that every send method and saveDsnAndToken read. It stays null until the password dialog's OK
   * is pressed.
   */
  private WifiNetworkItem connectingNetwork;
  private WifiScanGattCallback gattWifiScanCallback;
  /**
   * One Timer, and so one background thread, per fragment. Tasks on it come only from
   * startWatchDog.
   */
  private Timer watchdog;
  /**
   * The task currently scheduled, or null. stopWatchDog clears it while holding WATCHDOG_LOCK.
   */
  private TimerTask watchDogTask;
  /**
   * WatchDog.run holds this lock for its whole check, so stopWatchDog waits until a check in
   * progress has finished before cancelling.
   */
  private Object WATCHDOG_LOCK = new Object();
  /**
   * Millisecond time of the latest Bluetooth event. Listener callbacks and each new WatchDog
   * refresh it, and the watchdog trips once more than 30000 ms have passed since it.
   */
  private long lastCommunication;

  /**
   * The argument bundle is empty. Everything the screen needs is read from SessionManager and
   * LocalStorage when the view is created.
   */
  public static DeviceSetupWifiFragmentVF newInstance() {
    Bundle args = new Bundle();
    DeviceSetupWifiFragmentVF fragment = new DeviceSetupWifiFragmentVF();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * The timer thread exists from construction, but no task runs until startWatchDog schedules one.
   */
  public DeviceSetupWifiFragmentVF() {
    lastCommunication = System.currentTimeMillis();
    watchdog = new Timer("WatchDog");
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    scanListener = new DeviceSetupListenerImpl();
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
  Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_wifi, container, false);
  }

  /**
   * Builds both GATT callbacks, the list adapter and the per-device state, in that order, and then
   * starts the scan phase. The callbacks must exist before any connectGatt call uses them.
   */
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    gattWifiScanCallback = new WifiScanGattCallback(scanListener);
    gattWifiConnectCallback = new WifiConnectionGattCallback(connectListener);

    RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.wifiRecycler);

    // viewType is used as an index into WifiBaseItem.Type.values(), so each item's getViewType
    // must return its type's position in that enum. An index outside the enum throws
    // ArrayIndexOutOfBoundsException.
    adapter = new BaseRecyclerBindingAdapter<WifiBaseItem>() {
      @Override
      public ViewDataBinding onCreateViewDataBinding(ViewGroup parent, int viewType) {
        ViewDataBinding holder;
        WifiBaseItem.Type type = WifiBaseItem.Type.values()[viewType];
        switch (type) {
          case HEADER:
            holder = WifiItemTitleBinding.inflate(LayoutInflater.from(getActivity()), parent,
                    false);
            break;
          case GROUP:
            holder = WifiItemGroupTextBinding.inflate(LayoutInflater.from(getActivity()),
                    parent,
                    false);
            break;
          case BUTTON:
            holder = WifiItemButtonBinding.inflate(LayoutInflater.from(getActivity()), parent,
                    false);
            break;
          case REFRESH:
            holder = WifiItemRefreshBinding.inflate(LayoutInflater.from(getContext()), parent,
                    false);
            break;
          case CLICKABLE_TEXT:
            holder = WifiItemClickableTextBinding.inflate(LayoutInflater.from(getActivity()),
                    parent, false);
            break;
          case LOADER:
            holder = WifiItemLoaderBinding.inflate(LayoutInflater.from(getActivity()), parent,
                    false);
            break;
          // Network rows, and any type not matched above, use the network layout.
          default:
            holder = WifiItemNetworkBinding.inflate(LayoutInflater.from(getActivity()), parent,
                    false);
            break;
        }
        return holder;
      }

      @Override
      public int getItemViewType(int position) {
        return getItem(position).getViewType();
      }

      // The clicked view's tag carries its item. A refresh row restarts scanning. The "not now"
      // text row finishes the activity when Wi-Fi is being changed, and otherwise asks whether to
      // skip. A network row opens the password dialog only when the network is secure, so tapping
      // an open network does nothing.
      @Override
      public void onClick(View v) {
        if (v.getTag() instanceof WifiRefreshItem) {
          // Passing true also zeroes btErrorCount and ngErrorCount on every device, so a manual
          // refresh gets a full retry budget.
          initializeAllWifiScanProcess(true);
        } else if (v.getTag() instanceof WifiClickableTextItem) {

          if (DeviceSetupActivity.changeWIFI) {
            getActivity().finish();
          } else {
            showSkipDialog();
          }
        } else if (v.getTag() instanceof WifiNetworkItem) {
          WifiNetworkItem item = (WifiNetworkItem) v.getTag();
          if (item.isSecure.get()) {
            dialogWifiPassword(item, false);
          }
        }
      }
    };

    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    recyclerView.setAdapter(adapter);

    // Both collections are sized to the onboarding count. getRemoteDevice throws
    // IllegalArgumentException for an address that is not a valid Bluetooth address.
    availableDevices = new HashSet<>(SessionManager.getInstance().getOnboardingDevices().size());
    gattStatus = new HashMap<>(SessionManager.getInstance().getOnboardingDevices().size());
    // Each address gets a fresh status. Nothing later adds keys, so the set and the map hold the
    // same devices for the life of the view.
    for (String deviceString : SessionManager.getInstance().getOnboardingDevices()) {
      BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceString);
      availableDevices.add(device);
      gattStatus.put(device, new NightingaleSetupGattStatus());
    }

    // The first scan keeps the error counts at the zero they start with.
    initializeAllWifiScanProcess();
  }

  private void initializeWifiScanProcess(BluetoothDevice device) {
    initializeWifiScanProcess(device, false);
  }

  /**
   * Clears a device's scan and provisioning progress so it will be scanned again. The error
   * counters survive unless resetErrors is true. A connected client is only asked to disconnect,
   * and the listener's onDisconnect then closes it and continues. A client that is not connected
   * is just dropped from the status.
   */
  private void initializeWifiScanProcess(BluetoothDevice device, boolean resetErrors) {
    Logger.t(TAG).d("initializeWifiScanProcess: Init Scan for: " + device.getAddress());
    // The device must be a key of gattStatus. Otherwise status is null and the next line throws.
    NightingaleSetupGattStatus status = gattStatus.get(device);
    if (resetErrors) {
      status.btErrorCount = 0;
      status.ngErrorCount = 0;
    }
    status.configsSent = false;
    status.networkCount = 0;
    status.networksFound = null;
    status.connectedToWifi = false;
    status.isDisconnecting = false;
    status.dsn = null;
    status.token = null;
    status.networkDiscoveryComplete = false;
    status.networkIndex = 0;
    status.rebooted = false;

    if (status.gatt != null) {
      if (status.isConnected) {
        // Marks the disconnect as intended, so the watchdog can tell a disconnect that never
        // completed.
        status.isDisconnecting = true;
        status.gatt.disconnect();
      } else {
        status.gatt = null;
      }
    }
  }

  private void initializeAllWifiScanProcess() {
    initializeAllWifiScanProcess(false);
  }

  /**
   * An empty list makes buildScreen show only the title and refresh rows plus the progress dialog.
   * Then every device is reset, and the first device that still needs scanning is connected.
   */
  private void initializeAllWifiScanProcess(boolean resetErrors) {
    buildScreen(new ArrayList<>());

    for (BluetoothDevice device : availableDevices) {
      initializeWifiScanProcess(device, resetErrors);
    }
    connectAndWriteScanConfigurations();
  }

  /**
   * Starts the connect phase for the network in connectingNetwork by clearing each device's
   * provisioning flags in array order. If a device still holds a connected client, its disconnect
   * is started and the method returns. The disconnect callback of whichever listener opened that
   * client carries the flow on.
   */
  private void initializeWifiConnectProcess() {

    Logger.t(TAG)
            .i(
                    "Writing values...\n SSID: " + connectingNetwork.wifiNetwork.getSsid()
                            + "\n SSID Extra: "
                            + connectingNetwork.wifiNetwork.getSsidExtra()
                            + "\n Security type: "
                            + connectingNetwork.wifiNetwork.getSecurityType()

            );

    for (BluetoothDevice device : availableDevices) {

      NightingaleSetupGattStatus status = gattStatus.get(device);
      status.configsSent = false;
      status.connectedToWifi = false;
      status.isDisconnecting = false;
      status.passwordSent = false;
      status.passwordExtraSent = false;
      status.wifiNameSent = false;
      status.wifiExtraNameSent = false;
      status.dsn = null;
      status.token = null;

      if (status.gatt != null && status.isConnected) {
        status.isDisconnecting = true;
        status.gatt.disconnect();
        return;
      }
    }

    // Reached only after the loop has cleared every configsSent, so the first device in array
    // order is connected first.
    connectAndWriteWifiConfigurations();
  }

  /**
   * Rebuilds the whole list on the UI thread: title, refresh, one row per network, then the "not
   * now" text. An empty delta means discovery is still running, so the progress dialog is shown
   * instead of hidden.
   */
  private void buildScreen(final List<Network> delta) {
    getActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        final ObservableArrayList<WifiBaseItem> items = new ObservableArrayList<>();

        WifiTitleItem wifiTitleItem = new WifiTitleItem();
        wifiTitleItem.title.set(getString(R.string.wifiTitle));
        wifiTitleItem.subTitle.set(getString(R.string.wifiSubTitle));

        items.add(wifiTitleItem);
        items.add(new WifiRefreshItem());

        if (delta.size() == 0) {
          showProgress();

        } else {
          hideProgress();
        }
        // The two header rows are installed with setItems. The network rows and the trailing text
        // are appended after them.
        adapter.setItems(items);

        // Row shape by index. With three networks the rows are FIRST, MIDDLE, LAST. With two they
        // are FIRST, LAST. A single network is index 0 and gets FIRST only.
        for (int i = 0; i < delta.size(); i++) {
          WifiNetworkItem networkItem = new WifiNetworkItem();
          networkItem.setScanResult(delta.get(i));
          if (i == 0) {
            networkItem.positionType.set(WifiNetworkItem.PositionType.FIRST);
          } else if (i != delta.size() - 1) {
            networkItem.positionType.set(WifiNetworkItem.PositionType.MIDDLE);
          } else if (i == delta.size() - 1) {
            networkItem.positionType.set(WifiNetworkItem.PositionType.LAST);
          }
          adapter.addItem(networkItem);
        }
        WifiClickableTextItem wifiClickableTextItem = new WifiClickableTextItem();
        wifiClickableTextItem.text.set(getString(R.string.notNow));
        adapter.addItem(wifiClickableTextItem);
      }
    });
  }

  /**
   * Continue clears the Wi-Fi details of the location being set up and drops the stored
   * registration keys. It then saves the devices with skipWifi true, or goes to the location step
   * when there are no devices. Cancel only closes the dialog.
   */
  private void showSkipDialog() {
    AlertDialog
            dialog =
            new AlertDialog.Builder(getActivity()).setTitle(R.string.wifiDeclineTitle)
                    .setMessage(R.string.wifiSkipMessage).setPositiveButton(R.string.continueText,
                            new DialogInterface.OnClickListener() {
                              @Override
                              public void onClick(DialogInterface dialogInterface, int i) {
                                Location location = LocalStorage.getCurrentLocationSetup();
                                location.setWifiDetails(null);
                                LocalStorage.putCurrentLocationSetup(location);
                                // Skipped devices got no DSN or token here: any an earlier setup
                                // stored are dropped, so none of its devices is registered.
                                SharedPreferences.Editor editor = getContext().getSharedPreferences("NIGHTINGALE", Context.MODE_PRIVATE).edit();
                                // Keys run from 0 to count minus 1, the same range saveDsnAndToken
                                // writes, because gattStatus has one entry per onboarding device.
                                for (int index = 0; index < SessionManager.getInstance().getOnboardingDevices().size(); index++) {
                                  editor.remove("REGISTRATION_DSN_" + index).remove("REGISTRATION_TOKEN_" + index);
                                }
                                // apply writes to disk in the background, but the in-memory
                                // preferences change at once, so saveDevices reads the removals.
                                editor.apply();

                                if (!SessionManager.getInstance()
                                        .getOnboardingDevices()
                                        .isEmpty()) {
                                  saveDevices(true);
                                } else {
                                  getMainFragment().replaceChildFragment(
                                          DeviceSetupLocationFragment.newInstance(), true);
                                }
                              }
                            })
                    .setNegativeButton(android.R.string.cancel, null).create();
    dialog.show();
  }

  /**
   * The retry flag changes only the title. The eye icon flips the field between visible and hidden
   * password input.
   */
  private void dialogWifiPassword(final WifiNetworkItem item, final boolean retry) {

    AlertDialog.Builder builder = new AlertDialog.Builder(getContext(),
            R.style.NightingaleTheme_Dialog);
    if (!retry) {
      builder.setTitle(getActivity().getString(R.string.enter_network_pass));
    } else {
      builder.setTitle(getActivity().getString(R.string.wrong_network_pass));
    }
    View content = View.inflate(getContext(), R.layout.alert_dialog_password_toggle, null);
    final EditText input = (EditText) content.findViewById(R.id.input_password);
    final ImageView passwordVisibility =
            (ImageView) content.findViewById(R.id.passwordVisibility);
    final int margin = getResources().getDimensionPixelSize(R.dimen.editTextDialogMargin);
    builder.setView(content, margin, margin, margin, margin);
    passwordVisibility.setOnClickListener(new View.OnClickListener() {
      // Each dialog gets its own toggle state, and every tap flips it.
      boolean showText = false;

      @Override
      public void onClick(View v) {
        showText = !showText;
        if (showText) {
          input.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
          passwordVisibility.setImageResource(R.drawable.ic_visibility_black_18dp);
        } else {
          input.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                  | InputType.TYPE_CLASS_TEXT);
          passwordVisibility.setImageResource(R.drawable.ic_visibility_off_black_18dp);
        }
        // Changing the input type can move the cursor, so it is put back at the end of the text.
        input.setSelection(input.length());
      }
    });

    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {

        // An empty password is accepted: length 0 takes the second branch and sets the key to "".
        final String password = input.getText().toString();

        // Set before the split so that every later write reads this row's network.
        DeviceSetupWifiFragmentVF.this.connectingNetwork = item;
        // Passwords over 20 characters are split at index 20. Example: 25 characters gives key =
        // chars 0..19 (20 chars) and keyExtra = chars 20..24 (5 chars). A password of exactly 20
        // characters is sent whole as the key, with no extra.
        if (password.length() > 20) {
          DeviceSetupWifiFragmentVF.this
                  .connectingNetwork.wifiNetwork.setKeyExtra(
                  password.substring(20, password.length())
          );
          DeviceSetupWifiFragmentVF.this.connectingNetwork.wifiNetwork
                  .setKey(password.substring(0, 20));
        } else if (password.length() <= 20) {
          DeviceSetupWifiFragmentVF.this.connectingNetwork.wifiNetwork.setKeyExtra(null);
          DeviceSetupWifiFragmentVF.this.connectingNetwork.wifiNetwork.setKey(password);
        }

        // The SSID is split the same way. connectingNetwork is the same object as item, so the
        // listed network itself is changed. On a retry the SSID is already 20 characters, so this
        // branch is skipped and the earlier ssidExtra stays.
        if (item.wifiNetwork.getSsid().length() > 20) {
          DeviceSetupWifiFragmentVF.this.connectingNetwork.wifiNetwork.setSsidExtra(
                  item.wifiNetwork.getSsid().substring(20, item.wifiNetwork.getSsid().length())
          );
          DeviceSetupWifiFragmentVF.this.connectingNetwork.wifiNetwork
                  .setSsid(item.wifiNetwork.getSsid().substring(0, 20));
        }
        // The dialog stays up through the connect phase until an error path or the final save
        // hides it.
        showProgress();
        initializeWifiConnectProcess();
      }
    });

    builder.setNegativeButton(android.R.string.cancel, null);
    builder.show();
  }

  /**
   * A new dialog is built only when none is showing, so repeated calls do not stack dialogs.
   * Callers in this code reach it on the UI thread.
   */
  private void showProgress() {
    if (progressDialog == null || !progressDialog.isShowing()) {
      progressDialog = new ProgressDialog(getContext());
      progressDialog.setIndeterminate(true);

      progressDialog.setMessage("Connecting...");
      progressDialog.setCanceledOnTouchOutside(false);
      progressDialog.show();
    }
  }

  /**
   * Called from the watchdog thread. The showing check runs on that thread, and the UI runnable
   * checks for null again because hideProgress may clear the field in between.
   */
  private void updateProgressMessage(final String message) {
    if (progressDialog != null && progressDialog.isShowing()) {
      getActivity().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if (progressDialog != null) {
            progressDialog.setMessage(message);
          }
        }
      });
    }
  }

  /**
   * Nulling the field makes the next showProgress build a fresh dialog.
   */
  private void hideProgress() {
    if (progressDialog != null) {
      progressDialog.dismiss();
      progressDialog = null;
    }
  }

  /**
   * The builder is created on the calling thread, and the dialog is built and shown on the UI
   * thread. "Close app" ends the process with System.exit(0). "Try again" only dismisses the
   * dialog, after which the refresh row can restart scanning.
   */
  private void showMajorErrorMessage() {
    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    getActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        final Dialog dialog =
                builder.setTitle("Sorry, unable to connect to Wi-Fi.")
                        .setPositiveButton(R.string.close_app,
                                new DialogInterface.OnClickListener() {
                                  @Override
                                  public void onClick(DialogInterface dialogInterface, int i) {
                                    System.exit(0);
                                  }
                                }
                        ).setNegativeButton(R.string.try_again, null)
                        .setMessage(
                                Html.fromHtml(
                                        "For help check out our <a href=\"http://www.devicehelp.example/support#Setup-WiFi\">Troubleshooting Tips</a>"
                                )
                        )
                        .create();
        // The message view is looked up after show, once the dialog's views exist. The movement
        // method makes the link in the HTML message clickable.
        dialog.show();
        ((TextView) dialog.findViewById(android.R.id.message)).setMovementMethod(
                LinkMovementMethod.getInstance()
        );
      }
    });
  }

  private void saveDevices(final boolean skipWifi) {
    // NEW_DEVICE adds the devices to the selected room and registers each one. NEW_LOCATION
    // attaches them to the last room and moves on. CHANGE_WIFI closes the activity, since the new
    // network is stored by now. Any other type saves them, then opens account creation or the
    // location step.
    if (getMainFragment().getConfigurationType() == DeviceSetupActivity.ConfigurationType.NEW_DEVICE) {

      getActivity().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // When the room already has Bluetooth devices, each new one is passed the room's first
          // existing device through updateMePlease. A Wi-Fi room's devices are copied in RegisterHandler.
          if (getRoom().getData().getLeDeviceAddresses().size() > 0) {
            Nightingale
                    nightingale =
                    LeNightingaleFactory.getInstance()
                            .getNightingale(getRoom().getData().getLeDeviceAddresses().iterator()
                                    .next()
                            );
            for (String address : SessionManager.getInstance().getOnboardingDevices()) {
              Nightingale
                      leNightingale =
                      LeNightingaleFactory.getInstance().getNightingale(address);
              leNightingale.updateMePlease(nightingale);
            }
          }

          // The onboarding addresses are added both to the live room data and to the selected room
          // of the stored main model, which putMainModel then writes back.
          getRoom().getData().getLeDeviceAddresses()
                  .addAll(SessionManager.getInstance().getOnboardingDevices());

          MainModel mainModel = LocalStorage.getMainModel();
          Location
                  location =
                  mainModel.getLocations().get(LocalStorage.getSelectedLocationIndex());
          Room
                  room =
                  location.getRooms().get(LocalStorage.getSelectedRoomIndex());
          room.getLeDeviceAddresses()
                  .addAll(SessionManager.getInstance().getOnboardingDevices());
          LocalStorage.putMainModel(mainModel);

          // The index only counts iterations. With two devices the loop reads keys _1 and then _0.
          // The address s is not passed on, so each stored DSN and token pair is registered once.
          int index = SessionManager.getInstance().getOnboardingDevices().size();
          for (String s : SessionManager.getInstance().getOnboardingDevices()) {
            index--;
            SharedPreferences
                    preferences =
                    getContext().getSharedPreferences("NIGHTINGALE", Context.MODE_PRIVATE);
            final String
                    registrationDsn =
                    preferences.getString("REGISTRATION_DSN_" + index, null);
            final String
                    registrationToken =
                    preferences.getString("REGISTRATION_TOKEN_" + index, null);

            // Keys that are missing, for example after showSkipDialog removed them, come back as
            // null and are passed on unchanged.
            registerDevice(registrationDsn, registrationToken);
          }

          // Cleared once every registration request has started. Replies arrive later in
          // RegisterHandler.
          SessionManager.getInstance().setOnboardingDevices(null);
        }
      });

    } else if (getConfigurationType() == DeviceSetupActivity.ConfigurationType.NEW_LOCATION) {
      Location location = LocalStorage.getCurrentLocationSetup();
      location.getLastRoom()
              .setLeDeviceAddresses((HashSet<String>) SessionManager.getInstance()
                      .getOnboardingDevices());
      LocalStorage.putCurrentLocationSetup(location);
      getRoom().getData()
              .setLeDeviceAddresses((HashSet<String>) SessionManager.getInstance()
                      .getOnboardingDevices());

      // navigateNext hides the progress dialog and picks account creation or the location step.
      navigateNext(skipWifi);

    } else if (getConfigurationType() == DeviceSetupActivity.ConfigurationType.CHANGE_WIFI) {
      getActivity().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          getActivity().finish();
        }
      });

    } else {
      Location location = LocalStorage.getCurrentLocationSetup();
      location.getLastRoom()
              .setLeDeviceAddresses((HashSet<String>) SessionManager.getInstance()
                      .getOnboardingDevices());
      LocalStorage.putCurrentLocationSetup(location);
      getRoom().getData()
              .setLeDeviceAddresses((HashSet<String>) SessionManager.getInstance()
                      .getOnboardingDevices());

      MainModel mainModel = LocalStorage.getMainModel();

      // Account creation opens only when no user is stored and Wi-Fi was not skipped. isAdded
      // ensures getActivity has an activity to post to.
      if (mainModel.getUser() == null && !skipWifi) {
        if (isAdded()) {
          getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
              getMainFragment().replaceChildFragment(
                      DeviceSetupCreateAccountNameFragment.newInstance(), true
              );
            }
          });

        }
      } else {
        if (isAdded()) {
          getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
              getMainFragment()
                      .replaceChildFragment(
                              DeviceSetupLocationFragment.newInstance(), true
                      );
            }
          });
        }
      }
    }
  }

  /**
   * Builds an AylaDevice with registrationType "Display" and the same token as both setup and
   * registration token. Each call gets its own RegisterHandler. The handler is created on the UI
   * thread inside saveDevices' runnable, so its replies are delivered there.
   */
  private void registerDevice(String dsn, String token) {
    AylaDevice device = new AylaDevice();
    device.registrationType = "Display";
    device.dsn = dsn;
    device.setupToken = token;
    device.registrationToken = token;
    device.registerNewDevice(new RegisterHandler());
  }

  /**
   * When Wi-Fi is being changed, the details go to the selected location of the main model.
   * Otherwise they go to the location being set up. Either way a new WifiDetails replaces the old
   * one.
   */
  private void createWifiDetails(String SSID, String networkPassword) {
    if (DeviceSetupActivity.changeWIFI) {
      MainModel mainModel = LocalStorage.getMainModel();
      Location
              location =
              mainModel.getLocations().get(LocalStorage.getSelectedLocationIndex());
      WifiDetails wifiDetails = new WifiDetails();
      wifiDetails.setSsid(SSID);
      wifiDetails.setPassword(networkPassword);
      location.setWifiDetails(wifiDetails);
      LocalStorage.putMainModel(mainModel);
    } else {
      Location location = LocalStorage.getCurrentLocationSetup();
      WifiDetails wifiDetails = new WifiDetails();
      wifiDetails.setSsid(SSID);
      wifiDetails.setPassword(networkPassword);
      location.setWifiDetails(wifiDetails);
      LocalStorage.putCurrentLocationSetup(location);
    }
  }

  /**
   * Runs on the UI thread. Index i is a device's position in the gattStatus key order, and each
   * DSN is also stored as a key that maps to its device address. saveDevices(false) is called
   * right after this and posts its own runnable, so these keys are written before the NEW_DEVICE
   * branch reads them.
   */
  private void saveDsnAndToken() {
    getActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        BluetoothDevice[]
                devices =
                gattStatus.keySet()
                        .toArray(new BluetoothDevice[gattStatus.size()]);

        for (int i = 0; i < devices.length; i++) {
          NightingaleSetupGattStatus status = gattStatus.get(devices[i]);

          SharedPreferences.Editor editor = getContext().getSharedPreferences("NIGHTINGALE", Context.MODE_PRIVATE).edit();
          editor.putString("REGISTRATION_DSN_" + i, status.dsn);
          editor.putString("REGISTRATION_TOKEN_" + i, status.token);
          editor.putString(status.dsn, devices[i].getAddress());
          editor.commit();
          editor.apply();
        }

        Logger.t(TAG)
                .d("run: Config type: " + getMainFragment().getConfigurationType());

        // For an SSID or password longer than 20 characters, these getters return only the first
        // 20 characters, because of the split in dialogWifiPassword.
        createWifiDetails(
                connectingNetwork.wifiNetwork.getSsid(),
                connectingNetwork.wifiNetwork.getKey()
        );
      }
    });
  }

  /**
   * Without a login, and when Wi-Fi was not skipped, the flow goes to account creation. Otherwise
   * it goes to the location step. Both branches hide the progress dialog on the UI thread.
   */
  private void navigateNext(boolean skippedWifi) {
    if (!(SessionManager.getInstance().isLoggedIn()) && !skippedWifi) {
      getActivity().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          hideProgress();
          getMainFragment().replaceChildFragment(DeviceSetupCreateAccountNameFragment.newInstance(),
                  true);
        }
      });

    } else {
      getActivity().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          hideProgress();
          getMainFragment().replaceChildFragment(DeviceSetupLocationFragment.newInstance(), true);
        }
      });
    }
  }

  /**
   * Only the superclass runs here. The watchdog and any open GATT client are left as they are
   * while the fragment is paused.
   */
  @Override
  public void onPause() {
    super.onPause();
  }

  /**
   * As with onPause, nothing is stopped.
   */
  @Override
  public void onStop() {
    super.onStop();
  }

  /**
   * Replaces any running task with a new one that runs at once and then every 5001 ms. The
   * WatchDog constructor resets lastCommunication, so with no events the runs at 25005 ms do not
   * trip, and the run at 30006 ms is the first to exceed 30000.
   */
  private void startWatchDog() {
    stopWatchDog();
    watchDogTask = new WatchDog();
    watchdog.schedule(watchDogTask, 0, 5001);
  }

  private void stopWatchDog() {
    synchronized (WATCHDOG_LOCK) {
      if (watchDogTask != null) {
        watchDogTask.cancel();
        watchDogTask = null;
      }
    }
  }

  /**
   * Connects the first device, in array order, whose scan configuration is unsent or whose
   * discovery is incomplete, then returns. The next device is reached only through a later call,
   * for example from onDisconnect. When every device is done it only logs.
   */
  private void connectAndWriteScanConfigurations() {
    BluetoothDevice[] devices = availableDevices.toArray(new BluetoothDevice[availableDevices
            .size()]);
    for (int i = 0; i < devices.length; i++) {
      if ((gattStatus.get(devices[i]).configsSent == false)
              || (gattStatus.get(devices[i]).networkDiscoveryComplete == false)) {
        startWatchDog();
        Logger.t(TAG)
                .d("connectAndWriteConfigurations: Writing Config for: " + devices[i].getAddress()
                );
        // autoConnect false makes this a direct connection attempt. All scan events for this
        // client go to scanListener through gattWifiScanCallback.
        devices[i].connectGatt(getActivity(), false, gattWifiScanCallback);
        return;
      }
    }
    Logger.t(TAG).d("connectAndWriteConfigurations: All Devices configuration sent");
  }

  /**
   * Each run holds WATCHDOG_LOCK. After 30 s without events it raises ngErrorCount and walks the
   * devices in key order. Devices without a client are counted and skipped, and the first device
   * that has a client decides the action before the run returns. So one trip can raise the counts
   * of several devices.
   */
  private class WatchDog extends TimerTask {

    private boolean isCancelled = false;

    public WatchDog() {
      lastCommunication = System.currentTimeMillis();
    }

    @Override
    public boolean cancel() {
      isCancelled = true;
      return super.cancel();
    }

    @Override
    public void run() {
      synchronized (WATCHDOG_LOCK) {
        if (!isCancelled) {
          long currentTime = System.currentTimeMillis();

          if ((currentTime - lastCommunication) > 30000) {
            Logger.t(TAG).e("Watchdog tripped.");
            boolean foundGattStatus = false;
            for (final BluetoothDevice device : gattStatus.keySet()) {
              NightingaleSetupGattStatus status = gattStatus.get(device);


              if (status == null) {
                Logger.t(TAG).e("run: Found null status");
                continue;
              }

              // Counts 1 to 3 only change the progress message. For a device reached on every
              // trip, the fourth trip raises its count to 4 and shows the error dialog.
              status.ngErrorCount++;

              if (status.ngErrorCount == 1) {
                updateProgressMessage("Still Trying ... ");
              }
              if (status.ngErrorCount == 2) {
                updateProgressMessage("Haven't Given Up Yet ... ");
              }
              if (status.ngErrorCount == 3) {
                updateProgressMessage("Still trying to connect ... ");
              }
              if (status.ngErrorCount > 3) {
                Logger.t(TAG).e(
                        "error: REACHED ERROR COUNT MAX ... Pop message." + device.getAddress());
                // stopWatchDog needs WATCHDOG_LOCK, which this run holds, so the new thread waits
                // until the run returns.
                new Thread(new Runnable() {
                  @Override
                  public void run() {
                    stopWatchDog();
                    hideProgress();
                    showMajorErrorMessage();
                  }
                }).start();

                return;
              }

              if (status.gatt == null) {
                Logger.t(TAG).e("run: Found null gatt " + device.getAddress());
                continue;
              }

              // A disconnect was requested but no onDisconnect came. The flag is cleared, and
              // either this device is scanned again or, once discovery is complete, the connect
              // phase restarts for every device.
              if (status.isDisconnecting) // we are disconnecting and nothing happened
              {

                Logger.t(TAG)
                        .e("disconnecting failed.  Trying to just start over" + device.getAddress());
                status.isDisconnecting = false;
                if (!status.networkDiscoveryComplete) {
                  new Thread(new Runnable() {
                    @Override
                    public void run() {
                      initializeWifiScanProcess(device);
                      connectAndWriteScanConfigurations();
                    }
                  }).start();

                } else {
                  new Thread(new Runnable() {
                    @Override
                    public void run() {
                      initializeWifiConnectProcess();
                    }
                  }).start();

                }
                return;

              } else if (status.isConnected) {
                Logger.t(TAG).e("found connected gatt .. disconnecting" + device.getAddress());
                status.isDisconnecting = true;
                status.gatt.disconnect();
                return;

              } else if (!status.networkDiscoveryComplete) {
                new Thread(new Runnable() {
                  @Override
                  public void run() {
                    Logger.t(TAG).w(TAG, "hasn't discovered networks.  starting over" + device.getAddress());
                    initializeWifiScanProcess(device);
                    connectAndWriteScanConfigurations();
                  }
                }).start();
                return;

              } else {
                new Thread(new Runnable() {
                  @Override
                  public void run() {
                    initializeWifiConnectProcess();
                  }
                }).start();

                return;
              }
            }

            // foundGattStatus is not changed in the loop, so this runs whenever the loop ends
            // without returning, which happens when no device had both a status and a client.
            // Scanning then restarts for every device with the error counts kept.
            if (!foundGattStatus) {
              new Thread(new Runnable() {
                @Override
                public void run() {
                  Logger.t(TAG).w(TAG, "no gatt status found.  starting from scratch");
                  initializeAllWifiScanProcess();
                }
              }).start();

            }
          }
        }
      }
    }
  }

  /**
   * Scan-phase events. onConfigurationsWritten triggers the scan, networkListReady starts reading
   * by index, and wifiNetworkUpdate builds each device's list until its count is reached. Its
   * methods are synchronized on this listener.
   */
  private class DeviceSetupListenerImpl implements DeviceSetupListener {
    @Override
    public void onConnection(BluetoothGatt gatt) {
      updateStatus(gatt, "GATT Connected!!");
      lastCommunication = System.currentTimeMillis();
      NightingaleSetupGattStatus status = gattStatus.get(gatt.getDevice());
      status.isConnected = true;
      status.gatt = gatt;
    }

    @Override
    public synchronized void updateStatus(BluetoothGatt gatt, String status) {
      Logger.t(TAG).d("updateStatus: " +gatt.getDevice().getAddress() + ": " + status);
    }

    /**
     * Stops the watchdog and closes this client. It then checks each device in order: another
     * connected client is disconnected, a connected flag with no client is cleared and that device
     * rescanned, and the first device lacking networks is connected. Example: devices A then B,
     * where only A is done. A's counts are zeroed, B fails the discovery check, and B is
     * connected.
     */
    @Override
    public synchronized void onDisconnect(BluetoothGatt gatt) {
      updateStatus(gatt, "onDisconnect");
      lastCommunication = System.currentTimeMillis();
      stopWatchDog();
      NightingaleSetupGattStatus status = gattStatus.get(gatt.getDevice());
      status.isConnected = false;
      status.gatt = null;
      status.isDisconnecting = false;

      // Closing releases the client, so a later scan of this device opens a new one.
      gatt.close();
      BluetoothDevice[]
              devices =
              availableDevices.toArray(new BluetoothDevice[availableDevices.size()]);

      for (int i = 0; i < devices.length; i++) {
        NightingaleSetupGattStatus ngStatus = gattStatus.get(devices[i]);

        if (ngStatus.gatt != null && ngStatus.isConnected) {
          updateStatus(gatt, "found connected gatt on disconnect.  That shouldn't happen");

          ngStatus.isDisconnecting = true;
          ngStatus.gatt.disconnect();
          return;
        } else if (ngStatus.gatt == null && ngStatus.isConnected) {
          updateStatus(gatt, "found null gatt with connected = true.  That shouldn't happen. "
                  + "Initializing WIFI process again");

          ngStatus.isConnected = false;
          initializeWifiScanProcess(devices[i], false);
          connectAndWriteScanConfigurations();
          return;
        }

        if (ngStatus.networkDiscoveryComplete == false) {
          updateStatus(gatt, "found non-configured device.");
          connectAndWriteScanConfigurations();
          return;
        }
        ngStatus.btErrorCount = 0;
        ngStatus.ngErrorCount = 0;
      }
      updateStatus(gatt, "All Devices Disconnected.");
    }

    /**
     * Counts Bluetooth errors per device. With a count above 5, that is on the sixth error, the
     * error dialog ends the attempt. Otherwise a connected device is disconnected so that
     * onDisconnect resumes, and an unconnected one is rescanned directly.
     */
    @Override
    public synchronized void error(final BluetoothGatt gatt, ErrorType type, int status) {
      Logger.t(TAG).d("error: " + type.toString() + " " + status);
      lastCommunication = System.currentTimeMillis();
      NightingaleSetupGattStatus ngStatus = gattStatus.get(gatt.getDevice());

      if (ngStatus == null) {
        Logger.t(TAG).e("error: NG Status is null this shouldn't ever happen!!");

      } else {
        ngStatus.btErrorCount++;
        if (ngStatus.btErrorCount
                > 5) {
          Logger.t(TAG).e("error: REACHED ERROR COUNT MAX ... Pop message."
          );
          stopWatchDog();
          hideProgress();
          showMajorErrorMessage();
        } else { // OK .. we're trying from scratch
          Logger.t(TAG).e(ngStatus.toString());
          Logger.t(TAG).d("trying from scratch");

          if (ngStatus.isConnected) {
            Logger.t(TAG).d("still connected ... disconnecting");
            ngStatus.isDisconnecting = true;
            ngStatus.gatt.disconnect();
          } else {
            Logger.t(TAG).d("not connected ... starting scan process");
            // The failed client is released before a new one connects.
            gatt.close();
            stopWatchDog();
            initializeWifiScanProcess(gatt.getDevice(), false);
            connectAndWriteScanConfigurations();
          }
        }
      }
    }

    /**
     * Only after the configuration write is reported does the scan trigger go out.
     */
    @Override
    public synchronized void onConfigurationsWritten(BluetoothGatt gatt) {
      lastCommunication = System.currentTimeMillis();
      Logger.t(TAG)
              .d("onConfigurationsWritten: " + gatt.getDevice().getAddress());
      NightingaleSetupGattStatus status = gattStatus.get(gatt.getDevice());
      status.configsSent = true;

      scanWifi(gatt);
    }

    /**
     * Starts a fresh list for this device with room for count networks and asks for index 0.
     */
    @Override
    public synchronized void networkListReady(BluetoothGatt gatt, int count) {
      lastCommunication = System.currentTimeMillis();
      NightingaleSetupGattStatus status = gattStatus.get(gatt.getDevice());
      status.networkCount = count;
      status.networksFound = new ArrayList<>(count);
      status.networkIndex = 0;
      listNextWifis(gatt);
    }

    /**
     * Each update carries one of three parts, told apart by which field is set. An SSID starts a
     * new entry. An SSID extra completes the last entry's name. A details object replaces the last
     * entry. Discovery ends when the list size equals networkCount. Example: with count 3, the
     * third details update gives size 3 and finishes.
     */
    @Override
    public synchronized void wifiNetworkUpdate(BluetoothGatt gatt, Network network) {

      lastCommunication = System.currentTimeMillis();

      NightingaleSetupGattStatus status = gattStatus.get(gatt.getDevice());

      if (network.getSsid() != null) {
        updateStatus(gatt, "Found SSID .. .getting more details");
        status.networksFound.add(network);

        // An SSID of exactly 20 characters may be cut, so its extra part is read first. A
        // 19-character SSID goes straight to the details.
        if (network.getSsid().length() == 20) {
          getSSIDExtra(gatt);

        } else {
          getNetworkDetails(gatt);
        }
      } else if (network.getSsidExtra() != null) {
        List<Network> networks = status.networksFound;
        Network oldNetwork = networks.get(networks.size() - 1);
        oldNetwork.setSsidExtra(network.getSsidExtra());

        getNetworkDetails(gatt);
      } else {
        List<Network> networks = status.networksFound;
        Network oldNetwork = networks.get(networks.size() - 1);

        updateStatus(gatt, "Found got details adding to SSID: " + oldNetwork.getSsid());

        // The details object takes the place of the entry, carrying the two name parts over from
        // it.
        network.setSsid(oldNetwork.getSsid());
        network.setSsidExtra(oldNetwork.getSsidExtra());
        networks.set(networks.size() - 1, network);

        if (networks.size() == status.networkCount) {
          status.networkDiscoveryComplete = true;
          networkDetailsComplete(gatt);

        } else {
          listNextWifis(gatt);
        }
      }
    }
  }

  /**
   * The device must have discovered its services. getService returns null for a missing service,
   * and the chained call then throws.
   */
  private synchronized void scanWifi(BluetoothGatt gatt) {
    BluetoothGattCharacteristic
            characteristic =
            gatt
                    .getService(NightingaleGatt.WIFI_SCAN_SERVICE_UUID)
                    .getCharacteristic(NightingaleGatt.WIFI_SCAN_UUID);
    characteristic.setValue(new byte[] {(byte) 0xff});
    gatt.writeCharacteristic(characteristic);
  }

  /**
   * Writes the current index and then advances it for the next request. The cast keeps the low 8
   * bits, so index 3 is sent as 0x03 and index 256 as 0x00.
   */
  private synchronized void listNextWifis(BluetoothGatt gatt) {
    BluetoothGattCharacteristic
            characteristic =
            gatt
                    .getService(NightingaleGatt.WIFI_SCAN_SERVICE_UUID)
                    .getCharacteristic(NightingaleGatt.WIFI_INDEX_UUID);

    NightingaleSetupGattStatus status = gattStatus.get(gatt.getDevice());
    characteristic.setValue(new byte[] {(byte) status.networkIndex});
    gatt.writeCharacteristic(characteristic);
    status.networkIndex++;
  }

  /**
   * Reads the same characteristic as getNetworkDetails.
   */
  private synchronized void getExtraSSID(BluetoothGatt gatt) {
    BluetoothGattCharacteristic
            cha =
            gatt.getService(NightingaleGatt.WIFI_SCAN_SERVICE_UUID)
                    .getCharacteristic(NightingaleGatt.WIFI_SCAN_INFO);
    gatt.readCharacteristic(cha);
  }

  /**
   * Only starts the read. The scan callback reports the result, which wifiNetworkUpdate handles.
   */
  private synchronized void getNetworkDetails(BluetoothGatt gatt) {
    BluetoothGattCharacteristic
            cha =
            gatt.getService(NightingaleGatt.WIFI_SCAN_SERVICE_UUID)
                    .getCharacteristic(NightingaleGatt.WIFI_SCAN_INFO);
    gatt.readCharacteristic(cha);
  }

  /**
   * The extra SSID part is read from its own characteristic, separate from the details.
   */
  private synchronized void getSSIDExtra(BluetoothGatt gatt) {
    BluetoothGattCharacteristic
            extraCharacteristic =
            (gatt.getService(NightingaleGatt.WIFI_SCAN_SERVICE_UUID)
                    .getCharacteristic(NightingaleGatt.WIFI_SSID_EXTRA_UUID));
    gatt.readCharacteristic(extraCharacteristic);
  }

  /**
   * Disconnects this device, then returns while any device still lacks networks, leaving
   * onDisconnect to connect it. Once every device is done, findDeltas runs at once without waiting
   * for the disconnect to finish.
   */
  private synchronized void networkDetailsComplete(BluetoothGatt gatt) {
    gattStatus.get(gatt.getDevice()).isDisconnecting = true;
    gatt.disconnect();
    BluetoothDevice[]
            devices =
            availableDevices.toArray(new BluetoothDevice[availableDevices.size()]);
    for (int i = 0; i < devices.length; i++) {
      if (gattStatus.get(devices[i]).networkDiscoveryComplete == false) {
        Logger.t(TAG).d("networkDetailsComplete: " + devices[i] + " needs networks");
        return;
      }
    }
    findDeltas();
  }

  /**
   * Keeps the networks of the first status, in map order, that also appear in another device's
   * list, matched by Network.equals. Example: A has x, y, z and B has y, w, so y is shown. If
   * nothing is shared, or there is only one device, A's list is shown whole. delta is A's own
   * list, so retainAll also trims A's stored networks.
   */
  private synchronized void findDeltas() {
    NightingaleSetupGattStatus[]
            statuses =
            gattStatus.values().toArray(new NightingaleSetupGattStatus[gattStatus.size()]);
    List<Network> delta = statuses[0].networksFound;
    List<Network> donotDeleteList = new ArrayList<>();

    for (int i = 1; i < statuses.length; i++) {
      List<Network> networkList = statuses[i].networksFound;
      for (Network network : networkList) {
        if (delta.contains(network)) {
          // Do not delete ...this is a duplicate
          if (!donotDeleteList.contains(network)) {
            donotDeleteList.add(network);
          }
        }
      }
    }
    if (donotDeleteList.size() != 0) {
      delta.retainAll(donotDeleteList);
    }
    buildScreen(delta);
  }

  @Override
  public int getPosition() {
    return 2;
  }

  /**
   * Connects the first device whose configsSent is false and starts the watchdog for it. Once no
   * such device remains, it hides the progress dialog, stores the DSNs, tokens and Wi-Fi details,
   * and saves the devices with Wi-Fi not skipped.
   */
  private void connectAndWriteWifiConfigurations() {
    BluetoothDevice[] devices = availableDevices.toArray(new BluetoothDevice[availableDevices
            .size()]);
    for (int i = 0; i < devices.length; i++) {
      final NightingaleSetupGattStatus status = gattStatus.get(devices[i]);
      if (status.configsSent == false) {
        devices[i].connectGatt(getActivity(), false, gattWifiConnectCallback);
        startWatchDog();
        return;
      }
    }
    Logger.t(TAG).d("connectAndWriteConfigurations: All Devices provisioned");
    hideProgress();

    saveDsnAndToken();

    saveDevices(false);
  }

  /**
   * Connect-phase events form a chain. The configuration write leads to the SSID, then the extra
   * SSID if any, the key, the extra key if any, and the security type. The device's Wi-Fi response
   * then leads to the DSN request, the token request and a reboot, after which the next device is
   * connected.
   */
  private DeviceConnectionListener connectListener = new DeviceConnectionListener() {
    @Override
    public void updateStatus(BluetoothGatt gatt, String status) {
      lastCommunication = System.currentTimeMillis();
      Logger.t(TAG).d("updateStatus: " +gatt.getDevice().getAddress() + ": " + status);
    }

    @Override
    public void onConnection(BluetoothGatt gatt) {
      lastCommunication = System.currentTimeMillis();
      NightingaleSetupGattStatus status = gattStatus.get(gatt.getDevice());
      status.isConnected = true;
      status.gatt = gatt;
    }

    // Shares btErrorCount with the scan phase. onDisconnect zeroes it only for devices that pass
    // every check. When the device is still connected and has not joined Wi-Fi, a status of 128
    // also hides the progress dialog and shows a wrong-password toast. An unconnected device is
    // reconnected directly.
    @Override
    public void error(final BluetoothGatt gatt, DeviceConnectionListener.ErrorType type, int status) {
      Logger.t(TAG).e("error wifi connect: " + type.toString() + " " + status);
      lastCommunication = System.currentTimeMillis();
      NightingaleSetupGattStatus ngStatus = gattStatus.get(gatt.getDevice());

      if (ngStatus == null) {
        Logger.t(TAG).e("error: NG Status is null this shouldn't ever happen!!");

      } else {
        ngStatus.btErrorCount++;
        if (ngStatus.btErrorCount
                > 5) {
          Logger.t(TAG).e("error: REACHED ERROR COUNT MAX ... Pop message.");
          hideProgress();
          showMajorErrorMessage();
          stopWatchDog();
        } else { // OK .. we're trying from scratch
          Logger.t(TAG).e(ngStatus.toString());
          Logger.t(TAG).e("trying from scratch");

          if (ngStatus.isConnected) {
            ngStatus.isDisconnecting = true;
            ngStatus.gatt.disconnect();
            if (!ngStatus.connectedToWifi) {
              if (status == 128) {
                getActivity().runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    hideProgress();
                    Toast.makeText(getActivity(), "Wrong WIFI Password.  Pleae try again.",
                            Toast.LENGTH_LONG
                    ).show();
                  }
                });
              }
            }
          } else {
            // The failed client is released before a new one connects.
            gatt.close();
            connectAndWriteWifiConfigurations();
          }
        }
      }
    }

    @Override
    public void onConfigurationsWritten(BluetoothGatt gatt) {
      lastCommunication = System.currentTimeMillis();
      NightingaleSetupGattStatus status = gattStatus.get(gatt.getDevice());
      status.configsSent = true;

      sendWIFIName(gatt);
    }

    // Closes this client, then checks each device in order. Another connected client is
    // disconnected. A connected flag with no client is cleared and configuration retried. An
    // unconfigured device is connected. A device missing the Wi-Fi join, DSN or token restarts the
    // whole connect phase. A DSN or token that is only blank counts as missing.
    @Override
    public void onDisconnect(BluetoothGatt gatt) {
      updateStatus(gatt, "onDisconnect BT during WIFI Connect");
      lastCommunication = System.currentTimeMillis();
      stopWatchDog();
      NightingaleSetupGattStatus status = gattStatus.get(gatt.getDevice());
      status.isConnected = false;
      status.isConnected = false;
      status.isDisconnecting = false;
      status.gatt = null;
      gatt.close();
      BluetoothDevice[]
              devices =
              availableDevices.toArray(new BluetoothDevice[availableDevices.size()]);

      for (int i = 0; i < devices.length; i++) {
        NightingaleSetupGattStatus ngStatus = gattStatus.get(devices[i]);

        if (ngStatus.gatt != null && ngStatus.isConnected) {
          ngStatus.isDisconnecting = true;
          ngStatus.gatt.disconnect();
          return;
        } else if (ngStatus.gatt == null && ngStatus.isConnected) {
          Logger.t(TAG).w(
                  "onDisconnect: "
                          + gatt
                          + ": found null gatt with connected = true.  Initializing WIFI Connect "
                          + "process again");
          ngStatus.isConnected = false;
          connectAndWriteWifiConfigurations();
          return;
        }

        if (ngStatus.configsSent == false) {
          Logger.t(TAG).w("onDisconnect: " + gatt + "found non-configured device.");
          connectAndWriteWifiConfigurations();
          return;
        }

        if (ngStatus.connectedToWifi == false || ngStatus.dsn == null || ngStatus.dsn.trim()
                .equals("") || ngStatus.token == null || ngStatus.token.trim().equals("")) {
          Logger.t(TAG).w("onDisconnect: " + gatt + "Something didn't complete. Starting over");
          initializeWifiConnectProcess();
          return;
        }
        ngStatus.btErrorCount = 0;
        ngStatus.ngErrorCount = 0;
      }
      Logger.t(TAG).d("onDisconnect: " + gatt + "All Devices Disconnected. WIFI");
    }

    // Responses are ignored once the device has joined Wi-Fi, so a repeated success does not send
    // a second DSN request.
    @Override
    public synchronized void onWifiResponse(BluetoothGatt gatt, int code) {
      lastCommunication = System.currentTimeMillis();
      NightingaleSetupGattStatus status = gattStatus.get(gatt.getDevice());
      if (status.connectedToWifi == false) {

        // Code 6 reopens the password dialog in retry mode and stops the watchdog. Codes
        // 0x01..0x13 (other than 6) count an error and restart the write chain from the SSID. Code
        // 0 means the device joined the network, so the DSN is requested. Code 0x14 (connecting)
        // and above do nothing here.
        if (code == 6) {
          Logger.t(TAG).w("onWifiResponse: " + gatt + "Wrong Password?!");
          status.connectedToWifi = false;
          stopWatchDog();
          getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
              dialogWifiPassword(connectingNetwork, true);
            }
          });
        } else if (code > 0x00 && code < 0x14) {
          Logger.t(TAG).w("onWifiResponse: " + gatt + "Wifi Connect Error");
          status.ngErrorCount++;
          // After the fourth failure the error dialog is shown and the attempt ends; before that
          // the SSID is resent.
          if (status.ngErrorCount > 3) {
            stopWatchDog();
            hideProgress();
            showMajorErrorMessage();
          } else {
            sendWIFIName(gatt);
          }
        } else if (code == 0) {
          status.connectedToWifi = true;
          sendRequestForDsn(gatt);
        }
      }
    }

    // Only the first DSN per attempt is kept, so the token request goes out once.
    // initializeWifiConnectProcess clears dsn for the next attempt.
    @Override
    public void onDsn(BluetoothGatt gatt, String dsn) {
      updateStatus(gatt, "Got DSN: " + dsn);
      lastCommunication = System.currentTimeMillis();
      NightingaleSetupGattStatus status = gattStatus.get(gatt.getDevice());
      if (status.dsn == null) {
        status.dsn = dsn;
        sendRequestForToken(gatt);
      }
    }

    // As with the DSN, only the first token per attempt is kept and triggers the reboot.
    @Override
    public void onToken(BluetoothGatt gatt, String token) {
      lastCommunication = System.currentTimeMillis();
      updateStatus(gatt, "Got Token");
      NightingaleSetupGattStatus status = gattStatus.get(gatt.getDevice());
      if (status.token == null) {
        status.token = token;
        sendReboot(gatt);
      }
    }

    // This device's configsSent is already true, so the following call connects the next device,
    // or saves and moves on when none are left.
    @Override
    public void rebootComplete(BluetoothGatt gatt) {
      Logger.t(TAG).d("rebootComplete: " + gatt + "Reboot Complete");
      lastCommunication = System.currentTimeMillis();
      stopWatchDog();
      NightingaleSetupGattStatus status = gattStatus.get(gatt.getDevice());
      status.rebooted = true;
      connectAndWriteWifiConfigurations();
    }

    // An SSID extra made only of whitespace is skipped. The key extra is checked only for null,
    // which is enough because dialogWifiPassword sets it only for passwords longer than 20
    // characters, so it is never empty.
    @Override
    public void onSSIDSent(BluetoothGatt gatt) {
      lastCommunication = System.currentTimeMillis();
      NightingaleSetupGattStatus status = gattStatus.get(gatt.getDevice());
      status.wifiNameSent = true;

      //extra SSID Name in there?
      if ((connectingNetwork.wifiNetwork.getSsidExtra() != null) && (connectingNetwork.wifiNetwork
              .getSsidExtra()
              .trim()
              .length()
              > 0)) {
        sendWIFIExtraName(gatt);
      } else {
        sendPassword(gatt);
      }
    }

    @Override
    public void onSSIDExtraSent(BluetoothGatt gatt) {
      lastCommunication = System.currentTimeMillis();
      NightingaleSetupGattStatus status = gattStatus.get(gatt.getDevice());
      status.wifiExtraNameSent = true;
      sendPassword(gatt);
    }

    @Override
    public void onPasswordSent(BluetoothGatt gatt) {
      lastCommunication = System.currentTimeMillis();
      NightingaleSetupGattStatus status = gattStatus.get(gatt.getDevice());
      status.passwordSent = true;
      if (connectingNetwork.wifiNetwork.getKeyExtra() != null) {
        sendExtraPassword(gatt);
      } else {
        sendSecurityCode(gatt);
      }
    }

    @Override
    public void onPasswordExtraSent(BluetoothGatt gatt) {
      lastCommunication = System.currentTimeMillis();
      NightingaleSetupGattStatus status = gattStatus.get(gatt.getDevice());
      status.passwordExtraSent = true;
      sendSecurityCode(gatt);
    }
  };

  private synchronized void sendWIFIName(BluetoothGatt gatt) {
    BluetoothGattCharacteristic
            characteristic =
            gatt.getService(NightingaleGatt.wifiConfigServiceUUID)
                    .getCharacteristic(NightingaleGatt.wifiConfigCmdSSIDUUID);
    // getBytes() uses the platform default charset (UTF-8 on Android). A 20-character SSID with
    // non-ASCII characters is more than 20 bytes.
    characteristic.setValue(connectingNetwork.wifiNetwork.getSsid().getBytes());
    gatt.writeCharacteristic(characteristic);
  }

  /**
   * Reached only when onSSIDSent found a non-blank extra, so getSsidExtra is not null here.
   */
  private synchronized void sendWIFIExtraName(BluetoothGatt gatt) {
    BluetoothGattCharacteristic
            characteristic =
            gatt.getService(NightingaleGatt.wifiConfigServiceUUID)
                    .getCharacteristic(NightingaleGatt.wifiConfigCmdSSIDExtraUUID);
    characteristic.setValue(connectingNetwork.wifiNetwork.getSsidExtra().getBytes());
    gatt.writeCharacteristic(characteristic);
  }

  /**
   * Holds at most the first 20 characters of the password.
   */
  private synchronized void sendPassword(BluetoothGatt gatt) {
    BluetoothGattCharacteristic
            newChar =
            gatt.getService(NightingaleGatt.wifiConfigServiceUUID)
                    .getCharacteristic(NightingaleGatt.wifiConfigCmdKeyUUID);
    newChar.setValue(connectingNetwork.wifiNetwork.getKey().getBytes());
    gatt.writeCharacteristic(newChar);
  }

  /**
   * Called only when keyExtra is not null. A 21-character password sends a single character here.
   */
  private synchronized void sendExtraPassword(BluetoothGatt gatt) {
    BluetoothGattCharacteristic
            newChar =
            gatt.getService(NightingaleGatt.wifiConfigServiceUUID)
                    .getCharacteristic(NightingaleGatt.wifiConfigCmdKeyExtraUUID);
    newChar.setValue(connectingNetwork.wifiNetwork.getKeyExtra().getBytes());
    gatt.writeCharacteristic(newChar);
  }

  /**
   * The cast keeps the low 8 bits of the security type, which is written as a single byte.
   */
  private synchronized void sendSecurityCode(BluetoothGatt gatt) {
    BluetoothGattCharacteristic
            newChar =
            gatt.getService(NightingaleGatt.wifiConfigServiceUUID)
                    .getCharacteristic(NightingaleGatt.wifiConfigCmdSecurityUUID);
    newChar.setValue(
            new byte[] {
                    (byte) connectingNetwork.wifiNetwork.getSecurityType()
            }
    );
    gatt.writeCharacteristic(newChar);
  }

  /**
   * The DSN, token and reboot requests write to the same command characteristic and differ only in
   * the single byte written.
   */
  private synchronized void sendRequestForDsn(BluetoothGatt gatt) {
    BluetoothGattCharacteristic
            newChar =
            gatt.getService(NightingaleGatt.ngConfigService)
                    .getCharacteristic(NightingaleGatt.ngConfigCmd);
    newChar.setValue(new byte[] {0x10});
    gatt.writeCharacteristic(newChar);
  }

  private synchronized void sendRequestForToken(BluetoothGatt gatt) {
    BluetoothGattCharacteristic
            newChar =
            gatt.getService(NightingaleGatt.ngConfigService)
                    .getCharacteristic(NightingaleGatt.ngConfigCmd);
    newChar.setValue(new byte[] {0x21});
    gatt.writeCharacteristic(newChar);
  }

  private synchronized void sendReboot(BluetoothGatt gatt) {
    BluetoothGattCharacteristic
            newChar =
            gatt.getService(NightingaleGatt.ngConfigService)
                    .getCharacteristic(NightingaleGatt.ngConfigCmd);
    newChar.setValue(new byte[] {0x22}); // reboot
    gatt.writeCharacteristic(newChar);
  }

  private class RegisterHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
      // A 2xx arg1 means registration succeeded. Its JSON is parsed and the DSN is added to the
      // room and the stored model. When the room already has Wi-Fi devices, the new one takes the
      // command state of the first one the device manager lists through updateMePlease; a device
      // registered in this setup is not listed yet.
      if ((msg.arg1 >= 200) && (msg.arg1 < 300)) {
        // msg.obj must be the reply's JSON string. It is parsed with the library's shared gson
        // into an AylaDevice.
        AylaDevice aylaDevice = AylaSystemUtils.gson.fromJson((String) msg.obj, AylaDevice.class);
        AylaNightingaleDevice
                device =
                SessionManager.sessionParameters().deviceCreator.deviceForAylaDevice(aylaDevice);

        LocalStorage.putConfigurableAylDevice(device);

        // The DSN is added to the live room here, and to the stored room a few lines below.
        getRoom().aylaNightingaleDeviceDsns.add(device.getDeviceDsn());

        MainModel mainModel = LocalStorage.getMainModel();
        Location
                location =
                mainModel.getLocations().get(LocalStorage.getSelectedLocationIndex());
        Set<String> roomDsns = location.getRooms().get(LocalStorage.getSelectedRoomIndex()).getNightingaleDsns();
        for (String roomDsn : roomDsns) {
          Nightingale roomDevice = (Nightingale) SessionManager.deviceManager().deviceByDSN(roomDsn);
          if (roomDevice != null) {
            device.updateMePlease(roomDevice);
            break;
          }
        }
        location.getRooms().get(LocalStorage.getSelectedRoomIndex()).getNightingaleDsns()
                .add(device.getDeviceDsn());
        // The selected location is written both as the current setup and inside the main model.
        LocalStorage.putCurrentLocationSetup(location);
        LocalStorage.putMainModel(mainModel);

        // Requests the device's "cmd" property once it is registered and stored.
        device.getProperty("cmd");
      }
      // The activity finishes on every reply, success or not, so the first reply to arrive ends
      // the screen; a later reply still stores its device.
      if (getActivity() != null) {
        getActivity().finish();
      }
    }
  }
}
