/*
 * Thin host for SelectingBlanketFragment. start packs a Room and two type strings into the intent,
 * and onCreate reads them back and hands them to the fragment on first creation only. The room is
 * also kept in a field, so callers can fetch it through getRoom.
 */
package lansanix.cgm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import lansanix.cgm.R;
import lansanix.cgm.fragment.SelectingBlanketFragment;
import lansanix.cgm.model.Room;

import com.orhanobut.logger.Logger;

public class SelectingBlanketActivity extends BaseActivity {

    public static final String EXTRA_ROOM = "extra_room";
    public static final String EXTRA_ROOM_TYPE = "room_type";
    public static final String EXTRA_SURFACE_TYPE = "surface_type";
    private static final String TAG = "DeviceSetupRoomConfigureFragment";

    private Room room;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_base);

        // Read on every creation, including recreations, so getRoom works even when the fragment
        // is restored rather than newly created. The room extra must be present, since the log
        // line calls toString on it.
        room = (Room) getIntent().getSerializableExtra(EXTRA_ROOM);
        String roomType = getIntent().getStringExtra(EXTRA_ROOM_TYPE);
        String surfaceType = getIntent().getStringExtra(EXTRA_SURFACE_TYPE);
        Logger.t(TAG).d("onCreate - room=%s, room type=%s, surface type=%s", room.toString(), roomType, surfaceType);

        if (savedInstanceState == null) {
            replaceFragment(SelectingBlanketFragment.newInstance(room, roomType, surfaceType), false);
        }
    }

    public Room getRoom() {
        return room;
    }

    /**
     * The room goes in as a Serializable extra, matching the cast in onCreate.
     */
    public static void start(Context context, Room room, String roomType, String surfaceType) {
        Intent intent = new Intent(context, SelectingBlanketActivity.class);
        intent.putExtra(EXTRA_ROOM, room);
        intent.putExtra(EXTRA_ROOM_TYPE, roomType);
        intent.putExtra(EXTRA_SURFACE_TYPE, surfaceType);
        context.startActivity(intent);
    }
}
