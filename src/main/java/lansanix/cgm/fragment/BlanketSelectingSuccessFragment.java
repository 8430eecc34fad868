/*
 * The blanket name travels only through the fragment's arguments: newInstance stores it and
 * onViewCreated reads it back into the label after the base class has set up the toolbar.
 */
package lansanix.cgm.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import lansanix.cgm.R;

/**
 * Shows the sleep blanket chosen for the new room, then goes on to its sleep schedule. The room
 * itself comes from SelectingBlanketActivity, which SetSleepScheduleFragment reads.
 */
public class BlanketSelectingSuccessFragment extends BaseFragment {

    /**
     * Key of the name in the arguments bundle, which Android keeps when it recreates the fragment.
     */
    private static final String ARG_BLANKET_NAME = "blanketName";

    /**
     * Build the fragment through this method, so that onViewCreated finds the name in its
     * arguments.
     */
    public static BlanketSelectingSuccessFragment newInstance(String blanketName) {
        Bundle args = new Bundle();
        args.putString(ARG_BLANKET_NAME, blanketName);
        BlanketSelectingSuccessFragment fragment = new BlanketSelectingSuccessFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_blanket_selecting_success, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView blanketName = (TextView) view.findViewById(R.id.blanketName);
        // A null name shows an empty label.
        blanketName.setText(getArguments().getString(ARG_BLANKET_NAME));

        view.findViewById(R.id.continueButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Added with the back stack through the host BaseActivity, so back returns to this
                // screen.
                replaceFragmentWithBackStack(SetSleepScheduleFragment.newInstance());
            }
        });
    }
}
