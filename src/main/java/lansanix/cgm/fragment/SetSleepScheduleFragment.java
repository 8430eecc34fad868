/*
 * Last step of room setup: the user picks a start and stop time, which go into the room view model
 * held by SelectingBlanketActivity and, as a sound and light schedule, to the room's Nightingales.
 * The Nightingales are looked up when the view is created and replaced when the device list
 * changes; continuing with none found only shows a toast asking to retry. After writing, the
 * location with its new room is saved to the main model and HomeActivity starts as a fresh task.
 * Device listeners live between onResume and onPause, and pausing disconnects each Nightingale in
 * the set.
 */
package lansanix.cgm.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import lansanix.cgm.R;
import lansanix.cgm.activity.DeviceSetupActivity;
import lansanix.cgm.activity.HomeActivity;
import lansanix.cgm.activity.SelectingBlanketActivity;
import lansanix.cgm.databinding.FragmentScheduleSettingsBinding;
import lansanix.cgm.device.Nightingale;
import lansanix.cgm.domain.Device;
import lansanix.cgm.domain.DeviceManager;
import lansanix.cgm.domain.DeviceUtils;
import lansanix.cgm.domain.SessionManager;
import lansanix.cgm.model.nightingale.Location;
import lansanix.cgm.model.nightingale.MainModel;
import lansanix.cgm.model.nightingale.Room;
import lansanix.cgm.storage.LocalStorage;

import com.orhanobut.logger.Logger;

import java.util.HashSet;

public class SetSleepScheduleFragment extends BaseFragment implements Device.DeviceStatusListener, DeviceManager.DeviceListListener {

  public static SetSleepScheduleFragment newInstance() {
    Bundle args = new Bundle();
    SetSleepScheduleFragment fragment = new SetSleepScheduleFragment();
    fragment.setArguments(args);
    return fragment;
  }

  FragmentScheduleSettingsBinding binding;

  /**
   * Nightingales of the last room in the current location setup; filled in onViewCreated,
   * refreshed in deviceListChanged, and read by the continue button, writeToNightingales and
   * onPause.
   */
  HashSet<Nightingale> devices;

  @Override protected void initToolbar() {
    super.initToolbar();
    getToolbar().setTitle("");
    setBackStackEnabled(true);
  }

  @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.menu_help, menu);
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    binding = FragmentScheduleSettingsBinding.inflate(inflater, container, false);
    return binding.getRoot();
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Casts the host activity, so this fragment only works inside SelectingBlanketActivity.
    binding.setViewModel(((SelectingBlanketActivity) getActivity()).getRoom());
    view.findViewById(R.id.continueButton).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Nothing is stored or written unless checkBluetoothEnabled passes, which this class also
        // lets through for Ayla setups.
        if (checkBluetoothEnabled()) {
          // The view model is updated before the device check, so the chosen times stay in the
          // room even when the toast is shown instead.
          binding.getViewModel().sleepTimerEnabled.set(true);
          final int startTime, endTime;
          // Times are stored as minutes since midnight, for example 22:30 gives 22*60 + 30 = 1350.
          startTime = binding.startTime.getModel().hour.get() * 60 + binding.startTime.getModel().minute.get();
          binding.getViewModel().startTimer.set(startTime);
          endTime = binding.stopTime.getModel().hour.get() * 60 + binding.stopTime.getModel().minute.get();
          binding.getViewModel().endTimer.set(endTime);

          // devices is null when the lookup returned null, so both null and empty lead to the
          // retry toast.
          if (devices != null && devices.size() > 0) {
            writeToNightingales(true);
            goHome();
          } else {
            showWaitAlert();
          }
        }
      }
    });

    devices = DeviceUtils
        .getNightingales(LocalStorage.getCurrentLocationSetup().getLastRoom(), LocalStorage.getCurrentLocationSetup().getWifiDetails() != null);
  }

  private void showWaitAlert() {
    // Posts the toast to the UI thread, so the method works from whatever thread calls it while
    // the activity exists.
    getActivity().runOnUiThread(new Runnable() {
      @Override public void run() {
        Toast.makeText(getActivity(),
                       "Nightingales are not quite ready to setup schedules, please try again in 30 seconds",
                       Toast.LENGTH_LONG).show();
      }
    });
  }

  /**
   * Passes when the base class reports Bluetooth enabled or when isAyla is true, so Ayla setups
   * continue without Bluetooth.
   */
  @Override protected boolean checkBluetoothEnabled() {
    return super.checkBluetoothEnabled() || isAyla();
  }

  @Override protected void onBluetoothStatus(boolean enabled) {
    super.onBluetoothStatus(enabled);
    // No Bluetooth needed for Ayla Nightingales
    if (!isAyla()) {
      // Show the Bluetooth disabled dialog
      showNoBluetoothDialog(!enabled);
    }
  }

  /**
   * The location is saved first, then the time pickers' callbacks are removed so they stop once
   * the screen is gone; NEW_TASK with CLEAR_TASK drops the setup activities so back cannot return
   * here, and the room view model goes along as EXTRA_NEW_ROOM.
   */
  private void goHome() {
    saveLocation();

    binding.startTime.getModel().removeCallBacks();
    binding.stopTime.getModel().removeCallBacks();
    Intent intent = new Intent(getActivity(), HomeActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    intent.putExtra(HomeActivity.EXTRA_NEW_ROOM, binding.getViewModel());
    startActivity(intent);
    getActivity().finish();
  }

  /**
   * Merges the setup into the stored MainModel: for an existing location with a valid selected
   * index the last room is appended to that stored location, otherwise the whole current location
   * is appended as a new entry. The selected index then points at it, for example with two stored
   * locations a new one lands at index 2 and the index becomes 2.
   */
  private void saveLocation() {

    MainModel mainModel = LocalStorage.getMainModel();
    Location currentLocation = LocalStorage.getCurrentLocationSetup();

    // The room already holds its devices' addresses, copied there when the setup connected them.
    Room newRoom = currentLocation.getLastRoom();

    int index = LocalStorage.getSelectedLocationIndex();
    if (!DeviceSetupActivity.newLocation && index != -1 && mainModel.getLocations() != null && mainModel.getLocations().size() > 0) {
      // use the selected location from the model
      currentLocation = mainModel.getLocations().get(index);
      // add the new room to it
      currentLocation.getRooms().add(newRoom);
    } else {
      mainModel.getLocations().add(currentLocation); //Add new created location to mainModel Location list
    }
    LocalStorage.setSelectedLocationIndex(mainModel.getLocations().indexOf(currentLocation));
    LocalStorage.putMainModel(mainModel); //Save the model
  }

  @Override public void onResume() {
    super.onResume();
    startListening();
  }

  /**
   * Listeners are removed first, then each Nightingale in the set is disconnected, whether or not
   * a schedule was written.
   */
  @Override public void onPause() {
    Logger.t(getClass().getSimpleName()).i("onPause: Disconnecting Nightingales...");
    super.onPause();
    stopListening();
    if (devices != null && !devices.isEmpty()) {
      for (Nightingale device : devices) {
        device.disconnect();
      }
    }
  }


  /**
   * With isScheduled true, each device gets the same times for sound and light, on at the start
   * and off at the stop time, with both schedules switched on, and is then disconnected.
   */
  private void writeToNightingales(boolean isScheduled) {
    final String startHourString, startMinuteString, endHourString, endMinuteString;
    if (isScheduled) {
      if (devices != null && !devices.isEmpty()) {
        startHourString = String.valueOf(binding.startTime.getModel().hour.get());
        startMinuteString = String.valueOf(binding.startTime.getModel().minute.get());
        endHourString = String.valueOf(binding.stopTime.getModel().hour.get());
        endMinuteString = String.valueOf(binding.stopTime.getModel().minute.get());
        // Only minutes are padded to two digits while hours stay as they are, so 7:05 is sent as
        // hour "7" and minute "05".
        String start = startMinuteString;
        String end = endMinuteString;
        if (start.length() == 1) {
          start = "0" + start;
        }
        if (end.length() == 1) {
          end = "0" + end;
        }
        for (Nightingale device : devices) {
          device.setSoundOn(startHourString, start);
          device.setSoundOff(endHourString, end);
          device.setSoundScheduled(1);
          device.setLightScheduled(1);
          device.setLightOn(startHourString, start);
          device.setLightOff(endHourString, end);
          device.disconnect();
        }
      }
    } else {
      if (devices != null && !devices.isEmpty()) {
        startHourString = "22";
        startMinuteString = "00";
        endHourString = "6";
        endMinuteString = "00";
        binding.startTime.getModel().hour.set(22);
        binding.startTime.getModel().minute.set(0);
        binding.stopTime.getModel().hour.set(6);
        binding.stopTime.getModel().minute.set(0);
        for (Nightingale device : devices) {
          device.setSoundScheduled(0);
          device.setLightScheduled(0);
          device.setSoundOn(startHourString, startMinuteString);
          device.setSoundOff(endHourString, endMinuteString);
          device.setLightOn(startHourString, startMinuteString);
          device.setLightOff(endHourString, endMinuteString);
          device.disconnect();
        }
      }
    }
  }

  protected void startListening() {
    DeviceManager deviceManager = SessionManager.deviceManager();
    if (deviceManager != null) {
      SessionManager.deviceManager().addDeviceListListener(this);
      SessionManager.deviceManager().addDeviceStatusListener(this);
    }
  }

  protected void stopListening() {
    DeviceManager deviceManager = SessionManager.deviceManager();
    if (deviceManager != null) {
      SessionManager.deviceManager().removeDeviceListListener(this);
      SessionManager.deviceManager().removeDeviceStatusListener(this);
    }
  }

  /**
   * Refreshes only when the Wi-Fi lookup gives a non-empty set and Wi-Fi details are stored; the
   * set is emptied and refilled in place, so it stays the same object.
   */
  @Override public void deviceListChanged() {
    if (DeviceUtils.getNightingales(LocalStorage.getCurrentLocationSetup().getLastRoom(), true) != null
        && DeviceUtils.getNightingales(LocalStorage.getCurrentLocationSetup().getLastRoom(), true).size() != 0
        && LocalStorage.getCurrentLocationSetup().getWifiDetails() != null) {
      devices.clear();
      devices.addAll(DeviceUtils.getNightingales(LocalStorage.getCurrentLocationSetup().getLastRoom(), true));
    }
  }

  /**
   * Status updates are ignored; only list changes update the devices here.
   */
  @Override public void statusUpdated(Device device, boolean changed) {

  }
}
