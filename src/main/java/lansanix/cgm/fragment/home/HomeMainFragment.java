/*
 * Shows the rooms of the selected location as swipeable pages, with one extra page at the end for
 * adding a room, and a dot indicator that follows the current page. Room data is read from the
 * MainModel in LocalStorage and copied into adapter Room models before the pager is given its
 * adapter. On each resume, if Bluetooth is off and some room relies on BLE addresses with no DSNs,
 * the system is asked to enable Bluetooth; a refusal leads to a retry-or-exit dialog, otherwise
 * the pager is built. Deleting the current room resets its BLE devices, saves the model and
 * restarts HomeActivity, while room-settings results are passed on to the visible room page.
 */
package lansanix.cgm.fragment.home;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.ObservableArrayList;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import lansanix.cgm.R;
import lansanix.cgm.activity.HomeActivity;
import lansanix.cgm.activity.WebViewActivity;
import lansanix.cgm.bluetooth.gatt.LeNightingaleFactory;
import lansanix.cgm.device.LeNightingaleDevice;
import lansanix.cgm.fragment.HomeActivityBaseFragment;
import lansanix.cgm.model.NightingaleVieModel;
import lansanix.cgm.model.nightingale.Location;
import lansanix.cgm.model.nightingale.MainModel;
import lansanix.cgm.model.nightingale.Room;
import lansanix.cgm.storage.LocalStorage;
import lansanix.cgm.widget.IndicatorView;

import java.util.ArrayList;
import java.util.List;

public class HomeMainFragment extends HomeActivityBaseFragment {
    /**
     * Argument key for the page to open first; initViewPager reads it with -1 as the default,
     * meaning no jump.
     */
    private static final String EXTRA_NEW_ROOM_POSITION =
            "extra_new_room_position";
    /**
     * Request code that lets onActivityResult tell the enable-Bluetooth result apart from
     * room-settings results.
     */
    private static final int REQUEST_ENABLE_BT = 656;
    private IndicatorView indicatorView;
    public ViewPager viewPager;
    public RoomsAdapter roomsAdapter;

    /**
     * Set when the user declines the enable request; while true, onResume neither reopens the
     * system prompt nor builds the pager, leaving the retry dialog in charge.
     */
    private boolean userDeniedBluetooth = false;

    /**
     * The position is kept in the arguments so it survives fragment re-creation; initViewPager
     * animates to it when it is not -1.
     */
    public static HomeMainFragment newInstance(
            int position) {
        Bundle args = new Bundle();
        args.putInt(EXTRA_NEW_ROOM_POSITION, position);

        HomeMainFragment fragment = new HomeMainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu is called and the help item appears.
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        if (item.getItemId() == R.id.action_help) {

            // Show Help and Tutorial Information
            WebViewActivity.open(getActivity(), getString(R.string.helpUrl), getString(R.string.help));
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_help, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_main,
                                container,
                                false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Bluetooth only matters when a stored room needs BLE; when it is on or not needed, the
        // pager is rebuilt on every resume.
        if (!isBluetoothEnabled() && userHasBluetoothDevices()) {
            if (!userDeniedBluetooth) {
                promptUserToEnableBluetooth();
            }
        } else {
            // Bluetooth is enabled or not needed
            initViewPager();
        }
    }

    /**
     * A device with no Bluetooth adapter counts as enabled, so no prompt is shown there and the
     * pager is built directly.
     */
    private static boolean isBluetoothEnabled() {
        final BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return (mBluetoothAdapter == null) || (mBluetoothAdapter.isEnabled());
    }

    /**
     * Scans every location, not just the selected one, and returns true at the first room that has
     * BLE addresses but an empty DSN list.
     */
    private static boolean userHasBluetoothDevices() {
        final MainModel mainModel = LocalStorage.getMainModel();
        for (final Location location : mainModel.getLocations()) {
            for (final Room room : location.getRooms()) {
                if (room.getLeDeviceAddresses() != null && room.getLeDeviceAddresses().size() > 0 && room.getNightingaleDsns().isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

    private void promptUserToEnableBluetooth() {
        final Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
    }

    /**
     * The dialog cannot be cancelled, so the user must pick one of two buttons: retry sends the
     * system request again, with its answer coming back through onActivityResult, and exit
     * finishes the activity.
     */
    private void promptUserAgainForBluetooth() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);

        builder.setMessage(R.string.bluetooth_dialog_message);

        builder.setPositiveButton(R.string.bluetooth_dialog_retry, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                promptUserToEnableBluetooth();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.bluetooth_dialog_exit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                getActivity().finish();
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Creates a fresh adapter on each call, so repeated resumes do not add the same rooms twice;
     * getView() must already exist, which holds from onResume onward.
     */
    public void initViewPager() {
        viewPager = (ViewPager) getView().findViewById(R.id.viewPager);
        roomsAdapter = new RoomsAdapter(getChildFragmentManager());
        initRooms();

        boolean newRoomFlag = false;
        int newRoomPosition = getArguments().getInt(EXTRA_NEW_ROOM_POSITION,
                                                    -1);

        if (newRoomPosition != -1) {
            newRoomFlag = true;
        }

        viewPager.setAdapter(roomsAdapter);
        // A limit equal to the page count keeps the fragment of every page alive instead of
        // destroying off-screen ones.
        viewPager.setOffscreenPageLimit(
                roomsAdapter.getCount());
        viewPager.setClipChildren(false);


        int vpMarginValue = getResources().getDimensionPixelSize(
                R.dimen.viewPagerMargin);
        int vpDistanceValue = getResources().getDimensionPixelSize(
                R.dimen.viewPagerDistanceBetween);
        // The gap is the wanted distance minus the margin on both sides; for example, a distance
        // of 40px with a 16px margin gives 40 - 32 = 8px, and a smaller distance gives a negative
        // margin that draws neighbouring pages closer, visible because clipChildren is off.
        int pageMargin = vpDistanceValue - (2 * vpMarginValue);
        viewPager.setPageMargin(pageMargin);

        indicatorView = (IndicatorView) getView().findViewById(R.id.indicator);
        indicatorView.setCount(roomsAdapter.getCount());

        // The adapter is new, so the pager starts at page 0 and the indicator is matched to it.
        indicatorView.setCurrentItem(0);
        // Each call replaces the listener an earlier call added.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                indicatorView.setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(final int state) {

            }
        });
        // The jump comes after the listener is added, so the indicator follows it through
        // onPageSelected.
        if (newRoomFlag) {
            viewPager.setCurrentItem(newRoomPosition, true);
        }
    }

    /**
     * Pages 0 to rooms.size()-1 show rooms in the order they were added, and page rooms.size() is
     * the add-room page.
     */
    public static class RoomsAdapter extends FragmentPagerAdapter {

        private ArrayList<lansanix.cgm.model.Room> rooms = new ArrayList<lansanix.cgm.model.Room>();

        public RoomsAdapter(FragmentManager fm) {
            super(fm);
        }

        public lansanix.cgm.model.Room getRoom(int pos) {
            return this.rooms.get(pos);
        }

        public void addRoom(lansanix.cgm.model.Room room) {
            rooms.add(room);
        }

        @Override
        public Fragment getItem(int position) {
            // The last page is the "add room" page
            return
                    (position == rooms.size())
                            ?
                            AddRoomFragment.newInstance()
                            :
                            RoomFragment.newInstance(
                                    getRoom(
                                            position));
        }

        @Override
        public int getCount() {
            // With 3 rooms this gives 4 pages (rooms at 0–2, add page at 3); with no locations it
            // gives 0 pages even if rooms were added.
            return (
                    !(LocalStorage.getMainModel().hasLocations()
                    )) ?
                    0 : rooms.size() + 1;
        }
    }

    /**
     * Copies each stored room of the selected location into an adapter Room holding the location
     * name, room name and one view model per device, then adds it to the adapter in stored order
     * so pager positions match room indexes.
     */
    private void initRooms() {
        final MainModel mainModel = LocalStorage.getMainModel();
        if (mainModel.hasLocations()) {
            int locationIndex = LocalStorage.getSelectedLocationIndex();
            final Location location = mainModel.getLocations().get(locationIndex);
            if (location.getRooms().size() == 0) {
                roomsAdapter.notifyDataSetChanged();
            }
            for (final Room room : location.getRooms()) {
                lansanix.cgm.model.Room adapterRoom = new lansanix.cgm.model.Room();
                adapterRoom.locationName.set(location.getLocationName());
                adapterRoom.name.set(room.getRoomName());
                final ObservableArrayList<String> leDeviceAddresees = new ObservableArrayList<>();
                final ObservableArrayList<String> deviceDSNs = new ObservableArrayList<>();
                int leIndex = 0;
                // BLE addresses are only taken when the room has no DSNs, so a room's view models
                // come either from BLE addresses or from DSNs, never from both.
                if(room.getLeDeviceAddresses() != null && room.getNightingaleDsns().isEmpty()) {
                    for (final String leDeviceAddress : room.getLeDeviceAddresses()) {
                        leDeviceAddresees.add(leDeviceAddress);
                        NightingaleVieModel nightingaleVieModel = new NightingaleVieModel();
                        nightingaleVieModel.deviceAddress.set(leDeviceAddress);
                        // The letter is the running index as text, "0", "1" and so on; the DSN
                        // loop has its own counter, so its letters also start at "0".
                        nightingaleVieModel.letter.set(String.valueOf(leIndex++));
                        nightingaleVieModel.connected.set(true);
                        adapterRoom.nightingaleVieModels.add(nightingaleVieModel);
                    }
                }
                int dsnIndex = 0;
                if(room.getNightingaleDsns() != null) {
                    for (final String deviceDsn : room.getNightingaleDsns()) {
                        NightingaleVieModel nightingaleVieModel = new NightingaleVieModel();
                        nightingaleVieModel.deviceAddress.set(deviceDsn);
                        nightingaleVieModel.letter.set(String.valueOf(dsnIndex++));
                        nightingaleVieModel.connected.set(true);
                        adapterRoom.nightingaleVieModels.add(nightingaleVieModel);
                        deviceDSNs.add(deviceDsn);
                    }
                }
                adapterRoom.leDeviceAddresses = leDeviceAddresees;
                adapterRoom.aylaNightingaleDeviceDsns = deviceDSNs;
                roomsAdapter.addRoom(adapterRoom);
            }
            roomsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Index is clamped to the last location, and a location's only room cannot be removed; the
     * pager position is used directly as the index into the location's room list.
     */
    public void removeCurrentRoom() {
        final MainModel mainModel = LocalStorage.getMainModel();
        int locationIndex = LocalStorage.getSelectedLocationIndex();
        locationIndex = Math.min(locationIndex, mainModel.getLocations().size() - 1);
        if (mainModel.getLocations().get(locationIndex).getRooms().size() > 1) {
            int viewPagerIndex = viewPager.getCurrentItem();
            Location location = mainModel.getLocations().get(locationIndex);
            if (location == null) {
                Toast.makeText(getContext(), "Error 0 Deleting Device", Toast.LENGTH_SHORT)
                        .show();
                return;
            }

            Room roomToRemove = location.getRooms().get(viewPagerIndex);
            if (roomToRemove == null) {
                Toast.makeText(getContext(), "Error 1 Deleting Device", Toast.LENGTH_SHORT)
                        .show();
                return;
            }

            // Each BLE device of the room is reset before removal; an address with no known device
            // only shows a toast and the loop moves on.
            for (String leDeviceAddress : roomToRemove.getLeDeviceAddresses()) {
                LeNightingaleDevice leNightingaleDevice = LeNightingaleFactory.getInstance()
                        .getNightingale(leDeviceAddress);
                if (leNightingaleDevice == null) {
                    Toast.makeText(getContext(), "Error 2 Deleting Device", Toast.LENGTH_SHORT)
                            .show();
                    continue;
                }
                leNightingaleDevice.reset();
            }
            // The model is saved after removal, and HomeActivity is restarted in a cleared task so
            // the whole screen is rebuilt from the saved data instead of the adapter being
            // patched.
            location.getRooms().remove(viewPagerIndex);
            LocalStorage.putMainModel(mainModel);
            Intent intent = new Intent(getActivity(), HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            getActivity().finish();
        } else {
            Toast.makeText(getContext(), "Only one room associated with this location, please remove location.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case RoomFragment.REQUEST_ROOM_SETTINGS:
                // Forward the result to the currently shown room page
                final List<Fragment> fragments = getChildFragmentManager().getFragments();
                // Assumes the child fragment list lines up with page positions, so the current
                // pager index selects the fragment of the visible page.
                final Fragment currentFragment = fragments.get(viewPager.getCurrentItem());
                if (currentFragment instanceof RoomFragment) {
                    currentFragment.onActivityResult(requestCode, resultCode, data);
                } else {
                    super.onActivityResult(requestCode, resultCode, data);
                }
                break;
            case REQUEST_ENABLE_BT:
                // RESULT_OK means the user turned Bluetooth on.
                if (Activity.RESULT_OK == resultCode) {
                    userDeniedBluetooth = false;
                    // Clears the refusal flag and builds the pager at once now that Bluetooth is
                    // available.
                    initViewPager();
                } else {
                    // Setting the flag keeps onResume from launching the system prompt again while
                    // the dialog is shown.
                    userDeniedBluetooth = true;
                    promptUserAgainForBluetooth();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Titles the toolbar with the selected location's name and falls back to the app name when
     * that lookup throws, for example when there are no locations or the saved index is out of
     * range.
     */
    @Override
    protected void initToolbar() {
        super.initToolbar();

        final MainModel mainModel = LocalStorage.getMainModel();
        String locationName = getString(R.string.app_name);
        try {
            locationName = mainModel.getLocations().get(LocalStorage.getSelectedLocationIndex()).getLocationName();
        } catch (Exception e) {
            //ignore
        }

        final TextView customTitle = (TextView) getView().findViewById(R.id.customTitle);
        customTitle.setText(locationName);

        // Set the icon properly
        getHomeActivity().getSupportActionBar().setHomeAsUpIndicator(R.drawable.menu);
        getToolbar().setNavigationIcon(R.drawable.menu);
    }
}
