/*
 * Hosts the four room-settings tabs (sound, light, schedule, my devices) in a view pager and keeps
 * the room's Nightingale devices in step with the room's name. onViewCreated reads the Room given
 * to newInstance from the arguments and puts it into a RoomSettingsViewModel exposed through
 * getModel. It then registers a name-change callback that writes each new name to local storage
 * and to the devices gathered by loadLeDevices. Devices are gathered again on each resume and
 * disconnected on pause. Leaving through home or back hands the current room to the calling
 * activity as its result.
 */
package lansanix.cgm.fragment.home.roomsettings;

import android.app.Activity;
import android.content.Intent;
import android.databinding.Observable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import lansanix.cgm.R;
import lansanix.cgm.bluetooth.gatt.LeNightingaleFactory;
import lansanix.cgm.databinding.FragmentRoomSettingsTabsFragmentBinding;
import lansanix.cgm.device.LeNightingaleDevice;
import lansanix.cgm.device.Nightingale;
import lansanix.cgm.domain.DeviceUtils;
import lansanix.cgm.fragment.AsyncResult;
import lansanix.cgm.fragment.BaseFragment;
import lansanix.cgm.fragment.home.RoomFragment;
import lansanix.cgm.model.Room;
import lansanix.cgm.model.nightingale.Location;
import lansanix.cgm.model.nightingale.MainModel;
import lansanix.cgm.storage.LocalStorage;
import lansanix.cgm.viewmodel.RoomSettingsViewModel;

import com.orhanobut.logger.Logger;

import java.util.HashSet;
import java.util.Set;

/**
 * This fragment is used to configure Nightingale settings.
 */
public class RoomSettingsTabsFragment extends BaseFragment {

    /**
     * Key used both for the Room argument set by newInstance and for the Room extra returned by
     * goBack.
     */
    private static final String EXTRA_ROOM = "extra_room";

    FragmentRoomSettingsTabsFragmentBinding binding;
    /**
     * Its room field is filled only in onViewCreated, so the name callback and loadLeDevices must
     * run after that point.
     */
    RoomSettingsViewModel model = new RoomSettingsViewModel();
    Room cachedRoom;
    /**
     * Target for REQUEST_HELP results in onActivityResult; while it is null, those results go to
     * the superclass instead.
     */
    private PrefferedSleepBlanketRoomSettingFragment soundFragment;

    private String TAG = getClass().getSimpleName();

    /**
     * Filled by loadLeDevices and written to by the name callback, while onPause disconnects the
     * set returned by getLeDevices rather than this one.
     */
    HashSet<Nightingale> leNightingaleDevices = new HashSet<>();

    /**
     * The Room is stored serialized in the arguments, so it can be read back in onViewCreated when
     * the fragment is recreated.
     */
    public static RoomSettingsTabsFragment newInstance(final Room room) {
        final Bundle args = new Bundle();
        args.putSerializable(EXTRA_ROOM, room);
        final RoomSettingsTabsFragment fragment = new RoomSettingsTabsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public RoomSettingsViewModel getModel() {
        return model;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentRoomSettingsTabsFragmentBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    /**
     * Bluetooth counts as available whenever isAyla is true, whatever the superclass reports.
     */
    @Override
    protected boolean checkBluetoothEnabled() {
        return super.checkBluetoothEnabled() || isAyla();
    }

    /**
     * In isAyla mode no dialog is requested; otherwise it passes !active, so an inactive status
     * asks for the no-Bluetooth dialog.
     */
    @Override
    protected void onBluetoothStatus(final boolean active) {
        super.onBluetoothStatus(active);
        if (!isAyla()) {
            showNoBluetoothDialog(!active);
        }
    }

    @Override
    public void onPause() {

        Logger.t(TAG).i("onPause: Disconnecting Nightingales...");
        super.onPause();

        // When the Bluetooth check fails, no device is disconnected.
        if(checkBluetoothEnabled()) {
            for (final Nightingale n : getLeDevices()) {
                n.disconnect();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final Room room = (Room) getArguments().getSerializable(EXTRA_ROOM);
        cachedRoom = room;
        model.room.set(room);
        binding.setViewModel(model);
        // The offscreen limit equals the page count (4), so all four pages stay alive and keep
        // their bindings and callbacks while the user swipes.
        final PagerAdapter pagerAdapter = new PagerAdapter(getChildFragmentManager());
        binding.viewpager.setOffscreenPageLimit(pagerAdapter.getCount());
        binding.viewpager.setAdapter(pagerAdapter);
        binding.tabs.setupWithViewPager(binding.viewpager);
        int margin = getResources().getDimensionPixelSize(R.dimen.tabMargin);

        // Every tab gets a left margin and only the last one (j == 3) also gets a right margin, so
        // the tabs are spaced between each other and at both ends. Child 0 of the tab layout is
        // treated as the container whose j-th child is the view for tab j.
        for (int j = 0; j < pagerAdapter.getCount(); j++) {
            binding.tabs.getTabAt(j).setCustomView(R.layout.custom_tab);
            View tab = ((ViewGroup) binding.tabs.getChildAt(0)).getChildAt(j);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tab.getLayoutParams();
            layoutParams.leftMargin = margin;
            if (j == pagerAdapter.getCount() - 1) {
                layoutParams.rightMargin = margin;
            }
            ((ViewGroup) binding.tabs.getChildAt(0)).getChildAt(j).setPadding(20,0,20,0);
            TextView tabLabel = (TextView) binding.tabs.getTabAt(j).getCustomView();
            // Only tab 0 is marked selected here, matching the pager's first page.
            if (j == 0) {
                tabLabel.setSelected(true);
            }
            tabLabel.setText(pagerAdapter.getPageTitle(j));
        }

        // Must follow model.room.set, because initPropertyCallbacks dereferences room.get().
        initPropertyCallbacks();
        loadLeDevices();
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        // The up arrow enabled here reaches onOptionsItemSelected as android.R.id.home.
        final ActionBar actionBar = getBaseActivity().getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDefaultDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onOptionsItemSelected would not receive the home item.
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                goBack();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Sends room data back to RoomFragment and finishes the activity.
     */
    private void goBack()
    {
        final Intent intent = new Intent();
        intent.putExtra(EXTRA_ROOM, model.room.get());
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
        // Static flag read by RoomFragment. It is set after finish(), which only requests the
        // activity's teardown.
        RoomFragment.fromSettings = true;
    }



    /**
     * Back leaves the screen with a result only when the activity's fragment back stack is empty;
     * otherwise the superclass handles it.
     */
    @Override
    public boolean onBackPressed()
    {
        boolean handled = false;
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() == 0) {
            goBack();
            handled = true;
        } else {
            handled = super.onBackPressed();
        }
        return handled;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A REQUEST_HELP result goes to the sound page only when soundFragment is set; any other
        // request code, or a null soundFragment, goes to the superclass.
        if(requestCode == PrefferedSleepBlanketRoomSettingFragment.REQUEST_HELP && soundFragment != null)
        {
            soundFragment.onActivityResult(requestCode, resultCode, data);
        }
        else
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * On a name change, the new name is copied into the room data and into the stored main model,
     * then saved, and written to the room's devices.
     */
    private void initPropertyCallbacks() {

        binding.getViewModel().room.get().name.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                Logger.t(TAG).i("onPropertyChanged: Room name " + binding.getViewModel().room.get().name);
                model.room.get().name.set(binding.getViewModel().room.get().name.get());
                model.room.get().getData().setRoomName(binding.getViewModel().room.get().name.get());
                // The stored copy is updated at the selected location index and the selected room
                // index, so these indexes must point at this room. The whole main model is then
                // saved back.
                MainModel mainModel = LocalStorage.getMainModel();
                Location loc = mainModel.getLocations().get(LocalStorage.getSelectedLocationIndex());
                loc.getRooms().get(LocalStorage.getSelectedRoomIndex()).setRoomName(binding.getViewModel().room.get().name.get());
                LocalStorage.putMainModel(mainModel);

                // Uses the set built by the latest loadLeDevices call, so only devices known at
                // that time get the new name.
                for(final Nightingale n : leNightingaleDevices)
                {
                    n.setRoomName(binding.getViewModel().room.get().name.get());
                }

            }
        });
    }

    /**
     * Starts from the devices DeviceUtils finds in the room's data, then adds the factory's device
     * for each address in leDeviceAddresses. When at least one device results, the name is read
     * from whichever device the HashSet iterates first and shown in roomName.
     */
    private void loadLeDevices() {
        leNightingaleDevices = DeviceUtils.getNightingales(getModel().room.get().getData());
        if (leNightingaleDevices == null) {
            Logger.t(TAG).i("loadLeDevices: No devices to load");
        }

        if (binding.getViewModel().room.get().leDeviceAddresses.size() > 0) {

            for (String addr : binding.getViewModel().room.get().leDeviceAddresses) {
                final LeNightingaleDevice device = LeNightingaleFactory.getInstance().getNightingale(addr);
                // With Bluetooth off the factory has no device for the address.
                if (device != null) {
                    leNightingaleDevices.add(device);
                }
            }

            if(leNightingaleDevices.size() > 0) {

                leNightingaleDevices.iterator().next().getRoomName(new AsyncResult<String>() {
                    @Override
                    public void done(final String result) {
                        // done may arrive after the view is gone; the null check skips the update
                        // then, and post runs the setText on the view's UI thread.
                        if (getView() != null) {
                            getView().post(new Runnable() {
                                @Override
                                public void run() {
                                    binding.roomName.setText(result);
                                }
                            });
                        }
                    }
                });
            }
        }
        else
        {
            Logger.t("Settings").i("No devices associated with room");
        }

    }

    /**
     * Builds a set from the Room itself on each call, separate from the leNightingaleDevices
     * field; it may be null, as marked.
     */
    @Nullable
    public Set<Nightingale> getLeDevices() {

        return DeviceUtils.getNightingales(getModel().room.get());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Gathering again on each resume picks up devices the factory has created since the view
        // was built.
        loadLeDevices();

    }

    /**
     * Four fixed pages; any position outside 0 to 3 gets a null page and an empty title.
     */
    public class PagerAdapter extends FragmentStatePagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            BaseRoomSettingPageFragment item;
            switch (position) {
                case 0:
                    item = PrefferedSleepBlanketRoomSettingFragment.newInstance();
                    break;
                case 1:
                    item = LightsRoomSettingsFragment.newInstance();
                    break;

                case 2:
                    item = ScheduleRoomSettingsFragment.newInstance();
                    break;

                case 3:
                    item = MyDevicesRoomSettingsFragment.newInstance();
                    break;
                default:
                    item = null;
                    break;
            }
            return item;
        }


        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = "";
            switch (position) {
                case 0:
                    title = getString(R.string.sound);
                    break;
                case 1:
                    title = getString(R.string.light);
                    break;
                case 2:
                    title = getString(R.string.schedule);
                    break;
                case 3:
                    title = getString(R.string.myDevices);
                    break;
                default:
                    break;
            }
            return title;
        }
    }
}
