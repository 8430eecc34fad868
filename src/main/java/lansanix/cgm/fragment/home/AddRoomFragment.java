package lansanix.cgm.fragment.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import lansanix.cgm.R;
import lansanix.cgm.activity.DeviceSetupActivity;

/**
 * Last page of the home pager: a card that starts setting up a new room in the selected location.
 */
public class AddRoomFragment extends Fragment {

    public static AddRoomFragment newInstance() {
        Bundle args = new Bundle();
        AddRoomFragment fragment = new AddRoomFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_room, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // NEW_ROOM serves Bluetooth-only and Wi-Fi locations alike: its test step goes on to
        // naming the room or to Wi-Fi. NEW_BLE_ROOM has no step in DeviceSetupMainFragment.
        view.findViewById(R.id.addRoom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceSetupActivity.newRoom(getActivity());
            }
        });
    }
}
