/*
 * Hosts the device setup steps as child fragments in one container, with an eight-position step
 * indicator. On first creation it picks the opening step from the activity's configuration type,
 * and it makes sure the stored location setup has a room to work on. Child steps move forward
 * through replaceChildFragment, and back presses go first to the visible child step, then pop the
 * child back stack. It also provides a Room through getRoom, the configuration type, and a help
 * menu item.
 */
package lansanix.cgm.fragment.devicesetup;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.transition.TransitionInflater;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import lansanix.cgm.R;
import lansanix.cgm.activity.DeviceSetupActivity;
import lansanix.cgm.activity.WebViewActivity;
import lansanix.cgm.fragment.BaseFragment;
import lansanix.cgm.model.Room;
import lansanix.cgm.model.nightingale.Location;
import lansanix.cgm.storage.LocalStorage;
import lansanix.cgm.utils.KeyboardUtils;
import lansanix.cgm.widget.IndicatorView;

import com.aylanetworks.aaml.AylaUser;

public  class DeviceSetupMainFragment extends BaseFragment {
    /**
     * Created fresh with each instance and not saved in instance state, so anything added to it is
     * lost if the fragment is recreated.
     */
    private Room room = new Room();
    private IndicatorView indicatorView;
    public static DeviceSetupMainFragment newInstance() {
        Bundle args = new Bundle();
        DeviceSetupMainFragment fragment = new DeviceSetupMainFragment();
        fragment.setArguments(args);
        return fragment;
    }


    public Room getRoom() {
        return room;
    }

    public DeviceSetupActivity.ConfigurationType getConfigurationType() {
       // Casts the host, so this fragment must live inside DeviceSetupActivity.
       return ((DeviceSetupActivity) getActivity()).getConfigurationType();
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_device_setup, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        indicatorView = (IndicatorView) view.findViewById(R.id.indicator);
        // Eight positions starting at 0; child steps move the highlight through setPosition.
        indicatorView.setCount(8);
        indicatorView.setCurrentItem(0);

        // Clears configurable devices on every view creation, including after recreation, not only
        // on first start.
        LocalStorage.resetConfigurableDevices();

       DeviceSetupActivity.ConfigurationType configurationType = getConfigurationType();
        // Only on first creation: after recreation the child fragment manager restores the
        // previous step, so none is added here.
        if (savedInstanceState == null) {
            switch (configurationType) {
                case START: {
                    replaceChildFragment(DeviceSetupStartFragment.newInstance(), false);
                    break;
                }
                case CONTINUE_SETUP_ROOM_AFTER_LOGIN:
                {
                    // Resuming after login jumps straight to the location step, with the
                    // skip-account flag true.
                    replaceChildFragment(DeviceSetupLocationFragment.newInstance(), false);
                    break;
                }
                // Verification is still pending and needs to be confirmed
                case CONTINUE_VERIFICATION: {
                    // Reads the cached Ayla user's email, so a cached user must exist for this
                    // configuration type.
                    replaceChildFragment(DeviceSetupConfirmFragment.newInstance(AylaUser.getCachedUser().email), false);
                    break;
                }
                case NEW_BLE_DEVICE: {
                    replaceChildFragment(DeviceSetupStartFragment.newInstance(), false);
                    break;
                }
                case NEW_ROOM: {
                    // Add new room - to the existing location
                    Location location = LocalStorage.getCurrentLocationSetup();
                    // Appends a default room to the existing location.
                    location.getRooms().add(getEmtyRoom());
                    // The changed location must be written back, or the appended room is not kept.
                    LocalStorage.putCurrentLocationSetup(location);
                    replaceChildFragment(DeviceSetupStartFragment.newInstance(), false);
                    break;
                }
                // Add a new location
                case NEW_LOCATION: {
                    replaceChildFragment(DeviceSetupStartFragment.newInstance(), false);
                    break;
                }
                case NEW_DEVICE: {
                    replaceChildFragment(DeviceSetupStartFragment.newInstance(), false);
                    break;
                }
                // Case when changing wifi onboarding
                case CHANGE_WIFI: {
                    replaceChildFragment(DeviceSetupWifiFragmentVF.newInstance(), false);
                    break;
                }
            }
        }
        // The new-room flow hides the step indicator, after recreation too.
        if (configurationType == DeviceSetupActivity.ConfigurationType.NEW_ROOM) {
            indicatorView.setVisibility(View.GONE);
        }
        // Makes sure a new setup starts with one default room.
        if (!LocalStorage.hasCurrentLocationSetup()) {
            //New setup - create initial Room
            Location location = LocalStorage.getCurrentLocationSetup();
            location.getRooms().add(getEmtyRoom());
            LocalStorage.putCurrentLocationSetup(location);
        }
    }

    /**
     * A room with sound on and the model's default light level, volume and name.
     */
    private lansanix.cgm.model.nightingale.Room getEmtyRoom() {
        lansanix.cgm.model.nightingale.Room room = new lansanix.cgm.model.nightingale.Room();
        room.setSoundMute(false);
        room.setLightLevel(lansanix.cgm.model.nightingale.Room.DEFAULT_LIGHT_LEVEl);
        room.setVolume(lansanix.cgm.model.nightingale.Room.DEFAULT_VOLUME);
        room.setRoomName(lansanix.cgm.model.nightingale.Room.DEFAULT_ROOM_NAME);
        return room;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_help, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    public void replaceChildFragment(DeviceSetupBaseFragment fragment, boolean addToBackStack) {
        final Bundle arguments;
        // Existing arguments are reused, so flags set by newInstance, such as the skip-account
        // flag, survive alongside add_to_back_stack.
        if (fragment.getArguments() == null) {
            arguments = new Bundle();
        } else {
            arguments = fragment.getArguments();
        }
        arguments.putBoolean("add_to_back_stack", addToBackStack);
        fragment.setArguments(arguments);
        final FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        // Lollipop and later use framework transitions on the fragment; older versions use the
        // transaction's custom animations.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            fragment.setEnterTransition(TransitionInflater.from(getActivity()).inflateTransition(android.R.transition.slide_right));
            fragment.setExitTransition(TransitionInflater.from(getActivity()).inflateTransition(android.R.transition.fade));
        } else {
            fragmentTransaction.setCustomAnimations(
                    R.anim.enter,
                    R.anim.exit,
                    R.anim.pop_enter,
                    R.anim.pop_exit
            );
        }
        // Opening steps are added with false, so pressing back on them finds an empty back stack
        // and leaves this fragment.
        if (addToBackStack) {
            fragmentTransaction.addToBackStack(fragment.getFragmentTag());
        }
        fragmentTransaction.replace(R.id.childFragmentContainer, fragment, fragment.getFragmentTag());
        // Commits even after state has been saved; such a transaction may be lost if the activity
        // is later restored.
        fragmentTransaction.commitAllowingStateLoss();
        KeyboardUtils.hideKeyboard(getActivity());
    }

    @Override
    public boolean onBackPressed() {
        // The visible step may consume back itself; only if it does not is the child back stack
        // popped, and false is returned when nothing is left to pop.
        final DeviceSetupBaseFragment lastFragment = getLastFragment();
        if (lastFragment != null && lastFragment.onBackPressed()) {
            return true;
        }
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            KeyboardUtils.hideKeyboard(getActivity());
            getChildFragmentManager().popBackStack();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up and help are reported handled; any other item goes to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.action_help) {
            WebViewActivity.open(getActivity(), getString(R.string.helpUrl), getString(R.string.help));
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    public DeviceSetupBaseFragment getLastFragment() {
        // Null when the container is empty; the cast requires every child to be a
        // DeviceSetupBaseFragment.
        return (DeviceSetupBaseFragment) getChildFragmentManager().findFragmentById(R.id.childFragmentContainer);
    }

    public void setPosition( int position) {
        indicatorView.setCurrentItem(position);
    }

    @Override
    public void setBackStackEnabled(boolean enabled) {
        // Shows or hides the action bar's up arrow; does nothing if the activity has no support
        // action bar.
        final ActionBar actionBar = getBaseActivity().getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(enabled);
            actionBar.setHomeButtonEnabled(enabled);
            actionBar.setDefaultDisplayHomeAsUpEnabled(enabled);
        }
    }
}
