package lansanix.cgm.fragment.devicesetup;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import lansanix.cgm.R;

/**
 * First setup step: asks to get the device ready, then goes on to the search step.
 */
public class DeviceSetupStartFragment extends DeviceSetupBaseFragment {

    public static DeviceSetupStartFragment newInstance() {
        Bundle args = new Bundle();
        DeviceSetupStartFragment fragment = new DeviceSetupStartFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    /**
     * The first step has no earlier step to go up to.
     */
    @Override
    public boolean isBackStack() {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device_setup_start, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.continueButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The search scans only while Bluetooth is on, so it is asked for first.
                if (!checkBluetoothEnabled()) {
                    showNoBluetoothDialog(true);
                    return;
                }
                getMainFragment().replaceChildFragment(DeviceSetupSearchFragmentVF.newInstance(), true);
            }
        });
    }
}
