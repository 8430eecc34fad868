/*
 * Drives the new room's sleep-schedule step from start to finish. DeviceStandIn holds two devices
 * and a setup location is stored; a bare activity then starts SelectingBlanketActivity, and a
 * continue click moves to SetSleepScheduleFragment. After the start and stop pickers change, a
 * second continue applies the schedule. The test checks the values written to both devices, the
 * room handed to HomeActivity through the intent extra, and the room stored as the last room of
 * the main model's first location.
 */
package lansanix.cgm.fragment;

import static lansanix.cgm.device.NightingaleGatt.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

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

    /**
     * Addresses of the two devices. The setup room lists both, and every write asserted below is
     * expected on each of them.
     */
    private static final String A = "00:1A:7D:DA:71:01";
    private static final String B = "00:1A:7D:DA:71:02";

    @Test
    public void theTimesGoToTheDevicesAndTheRoomIsStoredWithThem() {
        // Two devices and no Wi-Fi networks are installed; the serial numbers and tokens are not
        // checked in this test.
        DeviceStandIn.install(Arrays.asList(new DeviceStandIn.Device(A, "Nightingale", "AC000W000000001", "token-a"),
                new DeviceStandIn.Device(B, "Nightingale", "AC000W000000002", "token-b")),
                Collections.<DeviceStandIn.Wifi>emptyList());
        // As the Bluetooth setup leaves it: the new room holds the devices found, and the
        // onboarding list is cleared.
        Location setupLocation = new Location();
        // The room goes in through putCurrentLocationSetup, while the final assertion reads it
        // from getMainModel(), so the finishing step must carry it into the main model.
        setupLocation.setLocationName("Home");
        Room setupRoom = new Room();
        setupRoom.setRoomName("Bedroom");
        setupRoom.setLeDeviceAddresses(new HashSet<>(Arrays.asList(A, B)));
        setupLocation.getRooms().add(setupRoom);
        LocalStorage.putCurrentLocationSetup(setupLocation);
        // A separate Room class from lansanix.cgm.model, passed to
        // SelectingBlanketActivity.start() and later found in HomeActivity's intent; only its name
        // is set here.
        lansanix.cgm.model.Room room = new lansanix.cgm.model.Room();
        room.name.set("Bedroom");

        // A bare Activity acts as the caller, only so the intent sent by start() can be captured
        // and replayed.
        Activity roomConfigure = Robolectric.buildActivity(Activity.class).setup().get();
        SelectingBlanketActivity.start(roomConfigure, room, roomConfigure.getString(R.string.adult_bedroom_type),
                roomConfigure.getString(R.string.absorptive_surface));
        SelectingBlanketActivity activity = Robolectric
                .buildActivity(SelectingBlanketActivity.class, shadowOf(roomConfigure).getNextStartedActivity())
                .setup().get();
        // idleFor runs the main-looper tasks due within four seconds of simulated time, so the
        // blanket screen's delayed work has run before continue is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        activity.findViewById(R.id.continueButton).performClick();
        idle();
        assertTrue(activity.getLastFragment() instanceof SetSleepScheduleFragment);

        // These two picker changes must yield a start of 22:30 and a stop of 7:00, as the writes
        // and timers below require.
        setTime(activity.findViewById(R.id.startTime), R.id.minutePicker, 30);
        setTime(activity.findViewById(R.id.stopTime), R.id.hourPicker, 1);
        activity.findViewById(R.id.continueButton).performClick();
        idle();

        // 22:30 and 7:00, minute first.
        assertWritten(ngSoundOnUUID, new int[]{30, 22}, A, B);
        assertWritten(ngSoundOffUUID, new int[]{0, 7}, A, B);
        assertWritten(ngLightOnUUID, new int[]{30, 22}, A, B);
        assertWritten(ngLightOffUUID, new int[]{0, 7}, A, B);
        // Besides the four times, each device receives the two scheduled flags, each written as
        // the single value 1.
        assertWritten(ngSoundScheduledUUID, new int[]{1}, A, B);
        assertWritten(ngLightScheduledUUID, new int[]{1}, A, B);

        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The handed room's timers count minutes after midnight: 22 * 60 + 30 = 1350 for the start
        // and 7 * 60 = 420 for the end.
        lansanix.cgm.model.Room handed = (lansanix.cgm.model.Room) home.getSerializableExtra("extra_new_room");
        assertEquals(22 * 60 + 30, handed.startTimer.get());
        assertEquals(7 * 60, handed.endTimer.get());
        assertTrue(handed.sleepTimerEnabled.get());
        // The stored room must keep the setup room's name and both device addresses.
        Room stored = LocalStorage.getMainModel().getLocations().get(0).getLastRoom();
        assertEquals("Bedroom", stored.getRoomName());
        assertEquals(new HashSet<>(Arrays.asList(A, B)), stored.getLeDeviceAddresses());
    }
}
