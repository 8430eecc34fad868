package lansanix.cgm.fragment.devicesetup;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.Animation;

import lansanix.cgm.activity.DeviceSetupActivity;
import lansanix.cgm.activity.HomeActivity;
import lansanix.cgm.fragment.BaseFragment;
import lansanix.cgm.model.Room;
import lansanix.cgm.model.nightingale.Location;
import lansanix.cgm.storage.LocalStorage;

public abstract class DeviceSetupBaseFragment extends BaseFragment {
    private static boolean sFragmentAnimationEnabled = true;

    /**
     * Set a flag to enable/disable animations for Fragment transactions made within this package.
     * @param enabled true to enable animations, false to disable them
     */
    public static void setAnimationEnabled(boolean enabled) {
        sFragmentAnimationEnabled = enabled;
    }

    public DeviceSetupActivity.ConfigurationType getConfigurationType() {
        return getMainFragment().getConfigurationType();
    }

    public DeviceSetupMainFragment getMainFragment() {
        return ((DeviceSetupMainFragment)getParentFragment());
    }

    public lansanix.cgm.model.Room getRoom() {
        return getMainFragment().getRoom();
    }

    public lansanix.cgm.model.nightingale.Room getCurrentRoom() {
        Location location = LocalStorage.getCurrentLocationSetup();
        return location.getRooms().get(location.getRooms().size() -1);
    }

    public abstract int getPosition();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        getMainFragment().setPosition(getPosition());
        getMainFragment().setBackStackEnabled(isBackStack());
    }

    @Override
    protected void onBluetoothStatus(boolean active) {
        super.onBluetoothStatus(active);
        showNoBluetoothDialog(!active);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if(!sFragmentAnimationEnabled) {
            // Return an empty animation with zero duration so no transition animation is played.
            Animation animation = new Animation(){};
            animation.setDuration(0);
            return animation;
        }

        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    public void goToHomeScreen() {
        startActivity(new Intent(getActivity(), HomeActivity.class));
        getActivity().finish();
    }

    /**
     * Find the view whose ID is the passed-in ID and make it trigger goToHomeScreen() when
     * clicked. Does nothing if the fragment's view or the view with that ID is not available.
     * @param id resource ID
     */
    public void setUpGoToHomeButton(int id) {
        View rootView = getView();
        if(rootView != null) {
            View view = rootView.findViewById(id);
            if(view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        goToHomeScreen();
                    }
                });
            }
        }
    }
}
