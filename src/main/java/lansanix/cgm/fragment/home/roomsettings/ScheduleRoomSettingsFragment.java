/*
 * Schedule page of the room settings, which reads and writes night-light and sound schedules on
 * the room's Nightingale devices. On view creation and on each resume it queries one device for
 * the two schedule flags and four on/off times and stores them in the shared room view model.
 * Toggling nightlightEnabled or sleepTimerEnabled writes 1 or 0 to every device and then
 * disconnects it. On pause, the four times from the pickers are sent to every device, but only
 * when the selected location has Wi-Fi details. All device access goes through getLeDevices. The
 * leNightingaleDevices field filled by loadLeDevices is not used for reads or writes here.
 */
package lansanix.cgm.fragment.home.roomsettings;

import android.databinding.Observable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import lansanix.cgm.bluetooth.gatt.LeNightingaleFactory;
import lansanix.cgm.databinding.FragmentRoomSettingsScheduleBinding;
import lansanix.cgm.device.LeNightingaleDevice;
import lansanix.cgm.device.Nightingale;
import lansanix.cgm.domain.DeviceUtils;
import lansanix.cgm.domain.SessionManager;
import lansanix.cgm.fragment.AsyncResult;
import lansanix.cgm.model.Room;
import lansanix.cgm.model.nightingale.Location;
import lansanix.cgm.model.nightingale.MainModel;
import lansanix.cgm.storage.LocalStorage;

import com.orhanobut.logger.Logger;

import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ScheduleRoomSettingsFragment extends BaseRoomSettingPageFragment {

    FragmentRoomSettingsScheduleBinding binding;

    final String TAG = getClass().getSimpleName();

    static Boolean isTouched = false;


    /**
     * Rebuilt by loadLeDevices. The reads and writes in this class use getLeDevices instead.
     */
    HashSet<Nightingale> leNightingaleDevices = new HashSet<>();


    /**
     * Copies nightlightEnabled into lightTimerEnabled, then sends 1 (on) or 0 (off) to each device
     * and disconnects it. getCurrentSettingsStatus detaches this callback while it sets a value
     * read from a device, so that value is not sent straight back.
     */
    private Observable.OnPropertyChangedCallback nightlightCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {

            Boolean newValue = binding.getViewModel().room.get().nightlightEnabled.get();
            binding.getViewModel().room.get().lightTimerEnabled.set(newValue);
            Integer value = new Integer(newValue ? 1 : 0);

            if(getLeDevices().isEmpty()){
                Logger.t(TAG).i("== No devices ==");
            }else{
                for (Nightingale n : getLeDevices()) {
                    n.setLightScheduled(value.intValue());
                    n.disconnect();
                }
            }
        }
    };

    /**
     * Sound counterpart of nightlightCallback. It sends the flag with setSoundScheduled and does
     * not touch lightTimerEnabled.
     */
    Observable.OnPropertyChangedCallback sleepTimerCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            Boolean newValue = binding.getViewModel().room.get().sleepTimerEnabled.get();
            Integer value = new Integer(newValue ? 1 : 0);

            if(getLeDevices().isEmpty()){
                Logger.t(TAG).i("== No devices ==");
            }else{
                for (Nightingale n : getLeDevices()) {
                    n.setSoundScheduled(value.intValue());
                    n.disconnect();
                }
            }
        }
    };

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        binding = FragmentRoomSettingsScheduleBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onPause() {
        super.onPause();

        // The location is picked by the selected location index. With null Wi-Fi details, none of
        // the picker times are sent. Otherwise the order is light off, light on, sound on, sound
        // off.
        MainModel mainModel = LocalStorage.getMainModel();

        Location loc = mainModel.getLocations().get(LocalStorage.getSelectedLocationIndex());
        if(loc.getWifiDetails() != null)
        {
            setNighlightTimeOff();
            setNighlightTimeOn();
            setScheduleTimeOn();
            setScheduleTimeOff();
        }
        Logger.t(getClass().getSimpleName()).i("onPause: Disconnecting nightingales...");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }



    @Override
    public void onResume() {
        // Querying again on each resume refreshes the flags and times from the device after the
        // user returns to the page.
        super.onResume();

        loadLeDevices();
        getCurrentSettingsStatus();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The view model must be bound first, because loadLeDevices and initPropertyCallbacks read
        // it through binding.getViewModel().
        binding.setViewModel(getModel());

        loadLeDevices();

        initPropertyCallbacks();
        getCurrentSettingsStatus();
        // isAyla mirrors SessionManager.isLoggedIn at the time the view is created.
        getModel().isAyla.set(SessionManager.isLoggedIn());

    }

    public static ScheduleRoomSettingsFragment newInstance() {
        Bundle args = new Bundle();

        ScheduleRoomSettingsFragment fragment = new ScheduleRoomSettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }


    private void initPropertyCallbacks() {

        // Both callbacks are held in fields, so getCurrentSettingsStatus can remove and re-add
        // these exact instances.
        binding.getViewModel().room.get().nightlightEnabled.addOnPropertyChangedCallback(nightlightCallback);
        binding.getViewModel().room.get().sleepTimerEnabled.addOnPropertyChangedCallback(sleepTimerCallback);
    }

    /**
     * Sends the startTime picker's time as the sound-on time, with both parts padded to two
     * digits, so 7:05 goes as "07" and "05".
     */
    private void setScheduleTimeOn() {

        String hour = String.valueOf(binding.startTime.getModel().hour.get());
        String min = String.valueOf(binding.startTime.getModel().minute.get());

        if(hour.length() == 1)
        {
            hour = "0" + hour;
        }
        if(min.length() == 1)
        {
            min = "0" + min;
        }

        Logger.t(TAG).i("setScheduleTimeOn: time value " + hour + ":" + min);

        if(getLeDevices().isEmpty()){
            Logger.t(TAG).i("== No Devices ==");
        }
        else
        {
            for(Nightingale n : getLeDevices())
            {
                n.setSoundOn(hour, min);
            }
        }
    }

    /**
     * Sends the stopTime picker's time as the sound-off time. Only the minute is padded, so 22:05
     * goes as "22" and "05".
     */
    private void setScheduleTimeOff() {

        String hour = String.valueOf(binding.stopTime.getModel().hour.get());
        String min = String.valueOf(binding.stopTime.getModel().minute.get());


        if(min.length() == 1)
        {
            min = "0" + min;
        }

        Logger.t(TAG).i("setScheduleTimeOff: time value " + hour + min);

        if(getLeDevices().isEmpty()){
            Logger.t(TAG).i("== No Devices ==");
        }
        else
        {
            for(Nightingale n : getLeDevices())
            {
                n.setSoundOff(hour, min);
            }
        }
    }

        /**
         * Sends the lightStartTime picker's time as the light-on time, with both parts padded, so
         * 6:30 goes as "06" and "30".
         */
        private void setNighlightTimeOn() {

        String hour = String.valueOf(binding.lightStartTime.getModel().hour.get());
        String min = String.valueOf(binding.lightStartTime.getModel().minute.get());

            if(min.length() == 1)
            {
                min = "0" + min;
            }

            if(hour.length() == 1)
            {
                hour = "0" + hour;
            }

        Logger.t(TAG).i("setNightLightTimeOn: time value " + hour + min);
        if(getLeDevices().isEmpty()){
            Logger.t(TAG).i("setNighlightTimeOn: No devices to write");
        }
        else
        {
            for(Nightingale n : getLeDevices())
            {
                n.setLightOn(hour, min);
            }
        }
    }

    /**
     * Sends the lightStopTime picker's time as the light-off time, with both parts padded, so 9:00
     * goes as "09" and "00".
     */
    private void setNighlightTimeOff() {

        String hour = String.valueOf(binding.lightStopTime.getModel().hour.get());
        String min = String.valueOf(binding.lightStopTime.getModel().minute.get());


            if(min.length() == 1)
            {
                min = "0" + min;
            }

            if(hour.length() == 1)
            {
                hour = "0" + hour;
            }
        Logger.t(TAG).i("setNightlightTimeOff: time value " + hour + min);

        if(getLeDevices().isEmpty()){
            Logger.t(TAG).i("== No Devices ==");
        }
        else
        {
            for(Nightingale n : getLeDevices())
            {
                n.setLightOff(hour, min);
            }
        }
    }

    /**
     * Issues seven asynchronous reads on a single device, each applying its own result when it
     * arrives. Which device is used depends on the HashSet's iteration order. Null results leave
     * the model unchanged.
     */
    private void getCurrentSettingsStatus() {

        if (!getLeDevices().isEmpty()) {
            // Only the first device of the room is queried.
            Iterator<Nightingale> iterator = getLeDevices().iterator();
            if (iterator.hasNext()) {
                Nightingale device = iterator.next();

                // A result of exactly 1 means enabled and anything else means disabled. The
                // callback is detached around the set so that reading the device does not trigger
                // a write back to every device.
                device.getLightScheduled(new AsyncResult<Integer>() {
                    @Override
                    public void done(Integer result) {
                        if (result != null) {
                            Room room = binding.getViewModel().room.get();
                            room.nightlightEnabled.removeOnPropertyChangedCallback(nightlightCallback);
                            room.nightlightEnabled.set((result.intValue() != 1) ? false : true);
                            room.nightlightEnabled.addOnPropertyChangedCallback(nightlightCallback);
                        }
                    }

                });

                device.getSoundScheduled(new AsyncResult<Integer>() {
                    @Override
                    public void done(Integer result) {
                        if (result != null) {
                            Room room = binding.getViewModel().room.get();
                            room.sleepTimerEnabled.removeOnPropertyChangedCallback(sleepTimerCallback);
                            room.sleepTimerEnabled.set((result.intValue() != 1) ? false : true);
                            room.sleepTimerEnabled.addOnPropertyChangedCallback(sleepTimerCallback);

                        }
                    }
                });

                // Sets lightTimerEnabled from a second read of the same flag. No callback is
                // detached here because this class registers none on that field.
                device.getLightScheduled(new AsyncResult<Integer>() {
                    @Override
                    public void done(Integer result) {
                        if (result != null) {
                            binding.getViewModel().room.get().lightTimerEnabled.set((result.intValue() == 1) ? true : false);
                        }
                    }

                });

                // Byte 0 holds minutes and byte 1 holds hours, stored as minutes since midnight:
                // bytes 30 and 7 give 7 * 60 + 30 = 450.
                device.getLightOn(new AsyncResult<ByteBuffer>() {
                    @Override
                    public void done(ByteBuffer result) {
                        if (result != null) {
                            int minutes = result.get(0);
                            int hours = result.get(1);
                            
                            binding.getViewModel().room.get().lightStartTimer.set(hours * 60 + minutes);
                            Logger.t(TAG).i("Lights on: " + hours + ":" + minutes);
                        }
                    }

                });

                device.getLightOff(new AsyncResult<ByteBuffer>() {
                    @Override
                    public void done(ByteBuffer result) {
                        if (result != null) {
                            int minutes = result.get(0);
                            int hours = result.get(1);
                            
                            binding.getViewModel().room.get().lightEndTimer.set(hours * 60 + minutes);
                            Logger.t(TAG).i("Lights off: " + hours + ":" + minutes);
                        }
                    }

                });

                // Sound times use the same two-byte layout and conversion as the light times, for
                // example bytes 0 and 22 give 1320.
                device.getSoundOn(new AsyncResult<ByteBuffer>() {
                    @Override
                    public void done(ByteBuffer result) {
                        if (result != null) {
                            int minutes = result.get(0);
                            int hours = result.get(1);
                            
                            binding.getViewModel().room.get().startTimer.set(hours * 60 + minutes);
                            Logger.t(TAG).i("Sound on: " + hours + ":" + minutes);
                        }
                    }

                });

                device.getSoundOff(new AsyncResult<ByteBuffer>() {
                    @Override
                    public void done(ByteBuffer result) {
                        if (result != null) {
                            int minutes = result.get(0);
                            int hours = result.get(1);
                            
                            binding.getViewModel().room.get().endTimer.set(hours * 60 + minutes);
                            Logger.t(TAG).i("Sound off: " + hours + ":" + minutes);
                        }
                    }

                });
            }
        }
    }



    private void loadLeDevices() {
        // Merges the devices DeviceUtils finds in the room's data with the factory's device for
        // each address in leDeviceAddresses.
        leNightingaleDevices = DeviceUtils.getNightingales(getModel().room.get().getData());
        if(leNightingaleDevices == null)
        {
            Logger.t(TAG).i("loadLeDevices: No devices to load");
        }
        if(binding.getViewModel().room.get().leDeviceAddresses.size() > 0) {

            for (String addr : binding.getViewModel().room.get().leDeviceAddresses) {
                final LeNightingaleDevice device = LeNightingaleFactory.getInstance().getNightingale(addr);
                leNightingaleDevices.add(device);
            }
        }
        else
        {
            Logger.t("Settings").i("No devices associated with room");
        }

    }

    /**
     * Builds a new set from the Room on each call, and every write and query in this class goes
     * through it, so each call reflects the room's current devices.
     */
    @Nullable
    public Set<Nightingale> getLeDevices() {

        return DeviceUtils.getNightingales(getModel().room.get());
    }
}
