package lansanix.cgm.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import lansanix.cgm.R;
import lansanix.cgm.activity.DeviceSetupActivity;
import lansanix.cgm.activity.SignInActivity;

/**
 * First-run screen of StartActivity: set up a first device, or sign in to an existing account.
 */
public class StartFragment extends BaseFragment {

    public static StartFragment newInstance() {
        Bundle args = new Bundle();
        StartFragment fragment = new StartFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_start, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Back from device setup returns to this screen.
        view.findViewById(R.id.setUpDevice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceSetupActivity.start(getActivity());
            }
        });

        // SignInActivity starts StartActivity again on back while no user is stored, so this one
        // finishes here.
        view.findViewById(R.id.signIn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SignInActivity.class));
                getActivity().finish();
            }
        });
    }
}
