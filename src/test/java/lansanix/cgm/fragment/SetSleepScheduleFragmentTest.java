package lansanix.cgm.fragment;

import static lansanix.cgm.device.NightingaleGatt.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.UUID;

import lansanix.cgm.AppTestSupport;
import lansanix.cgm.R;
import lansanix.cgm.activity.HomeActivity;
import lansanix.cgm.activity.SelectingBlanketActivity;
import lansanix.cgm.model.nightingale.Location;
import lansanix.cgm.model.nightingale.Room;
import lansanix.cgm.standin.DeviceStandIn;
import lansanix.cgm.storage.LocalStorage;

/**
 * The setup's last step: the sleep schedule of the new room, reached from the chosen blanket.
 */
@RunWith(RobolectricTestRunner.class)
public class SetSleepScheduleFragmentTest extends AppTestSupport {

    private static final String A = "00:1A:7D:DA:71:01";
    private static final String B = "00:1A:7D:DA:71:02";

    /** Opens the timer's time dialog, turns one wheel by rows as a finger does, and taps OK. */
    private static void setTime(View timer, int wheelId, int rows) {
        timer.performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View wheel = dialog.findViewById(wheelId);
        float x = wheel.getWidth() / 2f;
        float from = wheel.getHeight() / 2f;
        float to = from - rows * wheel.getHeight() / 5f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, to, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, to, 0));
        dialog.findViewById(R.id.ok).performClick();
        idle();
    }

    private static void assertBothGot(UUID characteristic, int... bytes) {
        byte[] expected = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            expected[i] = (byte) bytes[i];
        }
        assertArrayEquals(expected, DeviceStandIn.written(A, characteristic));
        assertArrayEquals(expected, DeviceStandIn.written(B, characteristic));
    }

    @Test
    public void theTimesGoToTheDevicesAndTheRoomIsStoredWithThem() {
        DeviceStandIn.install(Arrays.asList(new DeviceStandIn.Device(A, "Nightingale", "AC000W000000001", "token-a"),
                new DeviceStandIn.Device(B, "Nightingale", "AC000W000000002", "token-b")),
                Collections.<DeviceStandIn.Wifi>emptyList());
        // As the Bluetooth setup leaves it: the new room holds the devices found, and the
        // onboarding list is cleared.
        Location setupLocation = new Location();
        setupLocation.setLocationName("Home");
        Room setupRoom = new Room();
        setupRoom.setRoomName("Bedroom");
        setupRoom.setLeDeviceAddresses(new HashSet<>(Arrays.asList(A, B)));
        setupLocation.getRooms().add(setupRoom);
        LocalStorage.putCurrentLocationSetup(setupLocation);
        lansanix.cgm.model.Room room = new lansanix.cgm.model.Room();
        room.name.set("Bedroom");

        Activity roomConfigure = Robolectric.buildActivity(Activity.class).setup().get();
        SelectingBlanketActivity.start(roomConfigure, room, roomConfigure.getString(R.string.adult_bedroom_type),
                roomConfigure.getString(R.string.absorptive_surface));
        SelectingBlanketActivity activity = Robolectric
                .buildActivity(SelectingBlanketActivity.class, shadowOf(roomConfigure).getNextStartedActivity())
                .setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        activity.findViewById(R.id.continueButton).performClick();
        idle();
        assertTrue(activity.getLastFragment() instanceof SetSleepScheduleFragment);

        setTime(activity.findViewById(R.id.startTime), R.id.minutePicker, 30);
        setTime(activity.findViewById(R.id.stopTime), R.id.hourPicker, 1);
        activity.findViewById(R.id.continueButton).performClick();
        idle();

        // 22:30 and 7:00, minute first.
        assertBothGot(ngSoundOnUUID, 30, 22);
        assertBothGot(ngSoundOffUUID, 0, 7);
        assertBothGot(ngLightOnUUID, 30, 22);
        assertBothGot(ngLightOffUUID, 0, 7);
        assertBothGot(ngSoundScheduledUUID, 1);
        assertBothGot(ngLightScheduledUUID, 1);

        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        lansanix.cgm.model.Room handed = (lansanix.cgm.model.Room) home.getSerializableExtra("extra_new_room");
        assertEquals(22 * 60 + 30, handed.startTimer.get());
        assertEquals(7 * 60, handed.endTimer.get());
        assertTrue(handed.sleepTimerEnabled.get());
        Room stored = LocalStorage.getMainModel().getLocations().get(0).getLastRoom();
        assertEquals("Bedroom", stored.getRoomName());
        assertEquals(new HashSet<>(Arrays.asList(A, B)), stored.getLeDeviceAddresses());
    }
}
