package lansanix.cgm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import lansanix.cgm.R;
import lansanix.cgm.fragment.home.roomsettings.RoomSettingsTabsFragment;
import lansanix.cgm.model.Room;

/**
 * Hosts RoomSettingsTabsFragment for the room passed by start(). The fragment supplies the
 * toolbar and, on up or back, sets the result (RESULT_OK with the room under EXTRA_ROOM) and
 * finishes; BaseActivity hands back to the fragment first.
 */
public class RoomSettingsActivity extends BaseActivity {

    public static final String EXTRA_ROOM = "extra_room";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);

        if (savedInstanceState == null) {
            final Room room = (Room) getIntent().getSerializableExtra(EXTRA_ROOM);
            replaceFragment(RoomSettingsTabsFragment.newInstance(room), false);
        }
    }

    /**
     * Started from the fragment, so the result comes back to the fragment's onActivityResult
     * with requestCode.
     */
    public static void start(Fragment fragment, Room room, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), RoomSettingsActivity.class);
        intent.putExtra(EXTRA_ROOM, room);
        fragment.startActivityForResult(intent, requestCode);
    }
}
