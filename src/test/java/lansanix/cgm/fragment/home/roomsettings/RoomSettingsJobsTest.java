/*
 * Robolectric tests of RoomSettingsActivity, each opened through open(). open() installs two
 * devices in DeviceStandIn, stores one location with a room holding both, and clicks the room
 * card's settings view on HomeActivity. In a Bluetooth room, open() first sets each device's room
 * name through LeNightingaleFactory. A Wi-Fi room instead runs signInWithDevices() and records the
 * network and serial numbers. Tests switch tabs with tab(), work the sound list through row(),
 * marked() and checkBox(), and read visible text with texts(). They check what DeviceStandIn
 * recorded per address, what cloudCmd() returns per serial number, what LocalStorage holds, and
 * which intents are started or returned to home.
 */
package lansanix.cgm.fragment.home.roomsettings;

import static lansanix.cgm.device.NightingaleGatt.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aylanetworks.aaml.AylaDevice;
import com.aylanetworks.aaml.AylaUser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import lansanix.cgm.AppTestSupport;
import lansanix.cgm.R;
import lansanix.cgm.activity.ChooseSleepBlanketActivity;
import lansanix.cgm.activity.DeviceSetupActivity;
import lansanix.cgm.activity.HomeActivity;
import lansanix.cgm.activity.RoomSettingsActivity;
import lansanix.cgm.bluetooth.gatt.LeNightingaleFactory;
import lansanix.cgm.domain.SessionManager;
import lansanix.cgm.model.BedroomBlanket;
import lansanix.cgm.model.LightColor;
import lansanix.cgm.model.nightingale.Location;
import lansanix.cgm.model.nightingale.MainModel;
import lansanix.cgm.model.nightingale.Room;
import lansanix.cgm.model.nightingale.WifiDetails;
import lansanix.cgm.standin.DeviceStandIn;
import lansanix.cgm.storage.LocalStorage;
import lansanix.cgm.widget.BaseRecyclerBindingAdapter;

/**
 * The room settings jobs, each opened from the room card's settings button on the home screen.
 * Bluetooth rooms talk to the device stand-in; Wi-Fi rooms belong to a signed-in user and talk to
 * the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomSettingsJobsTest extends AppTestSupport {

    /**
     * Addresses and serial numbers of the two devices; A always pairs with DSN_A and B with DSN_B.
     */
    private static final String A = "00:1A:7D:DA:71:01";
    private static final String B = "00:1A:7D:DA:71:02";
    private static final String DSN_A = "AC000W000000001";
    private static final String DSN_B = "AC000W000000002";

    /**
     * Set by open() and used by the tests. home receives the settings' result, settingsIntent is
     * needed to pass that result back through receiveResult, and settings is the controller whose
     * lifecycle tests drive.
     */
    private HomeActivity home;
    private Intent settingsIntent;
    private ActivityController<RoomSettingsActivity> settings;

    /** Stores a location with one room of devices A and B, then opens the room's settings from its card. */
    private RoomSettingsActivity open(boolean wifiRoom) {
        // Installed on every open(), so each test starts with both devices reachable and no Wi-Fi
        // networks.
        DeviceStandIn.install(Arrays.asList(new DeviceStandIn.Device(A, "Nightingale", DSN_A, "token-a"),
                new DeviceStandIn.Device(B, "Nightingale", DSN_B, "token-b")),
                Collections.<DeviceStandIn.Wifi>emptyList());
        MainModel model = LocalStorage.getMainModel();
        Location location = new Location();
        location.setLocationName("Home");
        Room room = new Room();
        room.setRoomName("Bedroom");
        room.setLeDeviceAddresses(new HashSet<>(Arrays.asList(A, B)));
        // In a Wi-Fi room the user is signed in and both devices registered before the room is
        // stored, and the room lists its devices by serial number as well as by address.
        if (wifiRoom) {
            signInWithDevices();
            WifiDetails wifi = new WifiDetails();
            wifi.setSsid("Home");
            wifi.setPassword("home-key");
            location.setWifiDetails(wifi);
            room.setNightingaleDsns(new HashSet<>(Arrays.asList(DSN_A, DSN_B)));
        } else {
            // The setup wrote the room's name to its devices.
            for (String address : Arrays.asList(A, B)) {
                LeNightingaleFactory.getInstance().getNightingale(address).setRoomName("Bedroom");
            }
        }
        location.getRooms().add(room);
        model.getLocations().add(location);
        LocalStorage.putMainModel(model);

        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        // The intent started by the card's settings view is kept so that tests can later return
        // the settings' result to home with it.
        home.findViewById(R.id.roomSettings).performClick();
        settingsIntent = shadowOf(home).getNextStartedActivity();
        // The controller is kept, not only the activity, so tests can pause, resume, recreate or
        // destroy it.
        settings = Robolectric.buildActivity(RoomSettingsActivity.class, settingsIntent).setup();
        idle();
        return settings.get();
    }

    private static void signInWithDevices() {
        // The user is built field by field for registerNewUser(), then a session is opened with
        // the same email and password.
        AylaUser user = new AylaUser();
        user.email = "ann@example.com";
        user.password = "secret12";
        user.firstname = "Ann";
        user.lastname = "Lee";
        user.country = "US";
        SessionManager.registerNewUser(user, new Handler(Looper.getMainLooper()));
        idle();
        SessionManager.startSession(user.email, user.password);
        idle();
        // Each device is registered with its serial number and token, which must match the pairs
        // given to DeviceStandIn in open().
        for (String[] dsnAndToken : new String[][]{{DSN_A, "token-a"}, {DSN_B, "token-b"}}) {
            AylaDevice device = new AylaDevice();
            device.dsn = dsnAndToken[0];
            device.registrationToken = dsnAndToken[1];
            device.registerNewDevice(null);
        }
        // The session's next poll brings the devices.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }

    private static void tab(Activity activity, int index) {
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(index).select();
        idle();
    }

    /**
     * Depth first in child order, collects the text of every visible TextView, including EditText
     * and Button, which are TextView subclasses. A hidden view's whole subtree is skipped. out is
     * returned so calls can sit inside assertions.
     */
    private static List<String> texts(View view, List<String> out) {
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                out.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts(((ViewGroup) view).getChildAt(i), out);
                }
            }
        }
        return out;
    }

    /** The sound list's row at the position, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        // The row is scrolled to first because findViewHolderForAdapterPosition returns null for a
        // position with no laid-out holder; idle() lets that layout happen.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The sound list's row whose item has this name or description. */
    private static View row(RecyclerView list, String text) {
        // Returns the first BedroomBlanket item in adapter order whose name or description equals
        // text. Other item types are skipped, and no match fails the test.
        BaseRecyclerBindingAdapter<?> adapter = (BaseRecyclerBindingAdapter<?>) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof BedroomBlanket && (text.equals(((BedroomBlanket) item).name.get())
                    || text.equals(((BedroomBlanket) item).description.get()))) {
                return row(list, i);
            }
        }
        throw new AssertionError("No row " + text);
    }

    /** How many blankets the list shows, and the sounds whose rows show a check mark. */
    private static String marked(RecyclerView list) {
        // Builds one comparable string. The blanket count includes only items with a non-empty
        // description, and a checked row adds its name plus any description. Crickets has no
        // description, so it is listed by name alone and not counted, as in 15 blankets, marked
        // [..., Crickets].
        BaseRecyclerBindingAdapter<?> adapter = (BaseRecyclerBindingAdapter<?>) list.getAdapter();
        List<String> marked = new ArrayList<>();
        int blankets = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i) instanceof BedroomBlanket) {
                BedroomBlanket item = (BedroomBlanket) adapter.getItem(i);
                String description = item.description.get();
                blankets += TextUtils.isEmpty(description) ? 0 : 1;
                // row() scrolls each item into view, so every check box is read from a bound row.
                if (checkBox(row(list, i)).isChecked()) {
                    marked.add(item.name.get() + (TextUtils.isEmpty(description) ? "" : " " + description));
                }
            }
        }
        return blankets + " blankets, marked " + marked;
    }

    /**
     * Searches depth first, the view itself included, and returns the first CheckBox or null when
     * the subtree has none.
     */
    private static CheckBox checkBox(View view) {
        if (view instanceof CheckBox) {
            return (CheckBox) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            CheckBox box = checkBox(((ViewGroup) view).getChildAt(i));
            if (box != null) {
                return box;
            }
        }
        return null;
    }

    @Test
    public void renamingTheRoomStoresItWritesItToTheDevicesAndTheCardShowsIt() {
        RoomSettingsActivity activity = open(false);
        EditText name = activity.findViewById(R.id.roomName);
        assertEquals("Bedroom", name.getText().toString());

        // Setting the text alone must update the stored name and the room-name value of both
        // devices, with no save action.
        name.setText("Nursery");
        idle();
        assertEquals("Nursery", LocalStorage.getMainModel().getLocations().get(0).getRooms().get(0).getRoomName());
        assertArrayEquals("Nursery".getBytes(), DeviceStandIn.written(A, ngRoomNameUUID));
        assertArrayEquals("Nursery".getBytes(), DeviceStandIn.written(B, ngRoomNameUUID));

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // The settings' result code and intent are given to home as the result for settingsIntent.
        // After that, the card in the view pager must show the new name.
        shadowOf(home).receiveResult(settingsIntent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        idle();
        assertTrue(texts(home.findViewById(R.id.viewPager), new ArrayList<String>()).contains("Nursery"));
    }

    @Test
    public void aTappedSoundGoesToEveryDeviceAndTheTagsHandedBackFilterTheBlankets() {
        RoomSettingsActivity activity = open(false);
        RecyclerView list = activity.findViewById(R.id.blanketRecycler);
        assertEquals("15 blankets, marked []", marked(list));

        // The blanket is found by its description and the sound by its name; each tap's write goes
        // to both devices.
        row(list, "(Tinnitus Condition, Neutral)").performClick();
        row(list, "Crickets").performClick();
        idle();
        assertWritten(ngSoundSleepUUID, new int[]{0, 225}, A, B);
        assertWritten(ngSoundRelaxUUID, new int[]{2, 8}, A, B);
        assertEquals("15 blankets, marked [Tinnitus Blanket (Tinnitus Condition, Neutral), Crickets]", marked(list));

        // Row 1 holds the filter controls, helpMe and clearFilters, and after an apply the chosen
        // tag names, as the texts assertion below shows.
        row(list, 1).findViewById(R.id.helpMe).performClick();
        Intent help = shadowOf(activity).getNextStartedActivity();
        ChooseSleepBlanketActivity choose = Robolectric.buildActivity(ChooseSleepBlanketActivity.class, help).setup().get();
        // Two tags are tapped, then action_apply yields the result that is fed back to the
        // settings activity for the help intent.
        for (View tagRow : Arrays.asList(row(choose, "Hospital Room"), row(choose, "Reflective"))) {
            tagRow.performClick();
        }
        choose.findViewById(R.id.action_apply).performClick();
        shadowOf(activity).receiveResult(help, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        idle();
        assertEquals(Arrays.asList("Help me choose", "Clear filters", "Hospital Room", "Reflective"),
                texts(row(list, 1), new ArrayList<String>()));
        // The top blanket left is chosen and sent; the chosen nature sound stays marked.
        assertEquals("1 blankets, marked [Hospital Room Blanket (Hospital Room, Reflective), Crickets]", marked(list));
        assertWritten(ngSoundSleepUUID, new int[]{1, 74}, A, B);

        // Clearing the filters removes the tag texts, restores all 15 blankets, sends another
        // blanket and keeps Crickets marked.
        row(list, 1).findViewById(R.id.clearFilters).performClick();
        idle();
        assertEquals(Arrays.asList("Help me choose", "Clear filters"), texts(row(list, 1), new ArrayList<String>()));
        assertEquals("15 blankets, marked [Adult Bedroom Blanket (Adult Bedroom, Absorptive), Crickets]", marked(list));
        assertWritten(ngSoundSleepUUID, new int[]{0, 110}, A, B);
    }

    /** The row of ChooseSleepBlanketActivity whose tag has this name. */
    private static View row(Activity activity, String name) {
        for (ViewGroup section : Arrays.asList((ViewGroup) activity.findViewById(R.id.roomTypeLayout),
                (ViewGroup) activity.findViewById(R.id.roomAbsorptionLayout))) {
            for (int i = 0; i < section.getChildCount(); i++) {
                View row = section.getChildAt(i);
                if (row.getId() == R.id.itemBlanket && texts(row, new ArrayList<String>()).contains(name)) {
                    return row;
                }
            }
        }
        throw new AssertionError("No tag " + name);
    }

    @Test
    public void theScheduleSwitchesAndTheFourTimesGoToTheDevices() throws Exception {
        RoomSettingsActivity activity = open(true);
        tab(activity, 2);
        // Each switch click sets its flag to the string 1 for both devices before any time is
        // changed.
        activity.findViewById(R.id.scheduleEnabled).performClick();
        activity.findViewById(R.id.nightlightScheduleEnabled).performClick();
        idle();
        for (String dsn : Arrays.asList(DSN_A, DSN_B)) {
            assertEquals("1", cloudCmd(dsn).getString("soundScheduled"));
            assertEquals("1", cloudCmd(dsn).getString("lightScheduled"));
        }

        setTime(activity.findViewById(R.id.startTime), R.id.minutePicker, 30);
        setTime(activity.findViewById(R.id.stopTime), R.id.hourPicker, 6);
        // Opened at twelve o'clock.
        setTime(activity.findViewById(R.id.stopTime), R.id.minutePicker, 15);
        setTime(activity.findViewById(R.id.lightStartTime), R.id.hourPicker, -1);
        setTime(activity.findViewById(R.id.lightStopTime), R.id.ampmPicker, 1);
        // The four times are read as visible text anywhere in the window, in 12-hour form.
        List<String> shown = texts(activity.findViewById(R.id.scheduleEnabled).getRootView(), new ArrayList<String>());
        for (String time : Arrays.asList("10:30PM", "12:15AM", "9:00PM", "6:00PM")) {
            assertTrue(time, shown.contains(time));
        }

        // The times are checked in the cloud only after back and destroy. The 24-hour values must
        // match the labels: 10:30PM is 22:30, 12:15AM is 0:15, 9:00PM is 21:00 and 6:00PM is
        // 18:00.
        activity.onBackPressed();
        settings.pause().stop().destroy();
        idle();
        for (String dsn : Arrays.asList(DSN_A, DSN_B)) {
            JSONObject cmd = cloudCmd(dsn);
            assertEquals("22:30 0:15 21:00 18:00", cmd.getString("soundOn") + " " + cmd.getString("soundOff")
                    + " " + cmd.getString("lightOn") + " " + cmd.getString("lightOff"));
        }
    }

    @Test
    public void theColourAndTheLevelGoToEveryDevice() throws Exception {
        RoomSettingsActivity activity = open(false);
        tab(activity, 1);
        ViewGroup colors = activity.findViewById(R.id.colorsLayout);
        // The second colour child is clicked. The loop below checks that only that child's
        // LightColor tag is selected and every other one is not.
        colors.getChildAt(1).performClick();
        idle();
        assertWritten(ngLightColorUUID, new int[]{0xFF, 0, 0}, A, B);
        for (int i = 0; i < colors.getChildCount(); i++) {
            assertEquals(i == 1, ((LightColor) colors.getChildAt(i).getTag()).selected.get());
        }

        ((SeekBar) activity.findViewById(R.id.colorIntensity)).setProgress(7);
        idle();
        // Straight after setProgress, no level has been written yet.
        assertNull(DeviceStandIn.written(A, ngLightLevelUUID));
        // Sent once the level has stood still for a second (a timer thread, in real time).
        for (int i = 0; i < 100 && DeviceStandIn.written(B, ngLightLevelUUID) == null; i++) {
            // Polls at most 100 times with 100 ms sleeps, about ten seconds, and stops as soon as
            // device B has a level.
            Thread.sleep(100);
            idle();
        }
        assertWritten(ngLightLevelUUID, new int[]{7}, A, B);
    }

    @Test
    public void aTimeDialogBroughtBackByARotationClosesOnOk() {
        open(false);
        tab(settings.get(), 2);
        settings.get().findViewById(R.id.startTime).performClick();
        idle();
        // recreate() rebuilds the activity from its saved state, so the latest dialog is the
        // restored one rather than the one the click opened.
        settings.recreate();
        idle();
        Dialog restored = ShadowDialog.getLatestDialog();
        restored.findViewById(R.id.ok).performClick();
        idle();
        assertFalse(restored.isShowing());
    }

    @Test
    public void withBluetoothTurnedOffTheSettingsComeBackWithoutItsDevices() {
        open(false);
        // Bluetooth is turned off after open(); after a pause and resume the settings must still
        // show the room's name.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        settings.pause().resume();
        idle();
        assertEquals("Bedroom", ((TextView) settings.get().findViewById(R.id.roomName)).getText().toString());
    }

    /**
     * Clicks the row's removeFromRoom view, then confirms with the latest dialog's positive
     * button.
     */
    private static void remove(View deviceRow) {
        deviceRow.findViewById(R.id.removeFromRoom).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void myDevicesSetsBalancesRemovesADeviceButNotTheLastAndStartsTheSetup() {
        RoomSettingsActivity activity = open(false);
        tab(activity, 3);
        // resetBalance writes the same value 0 to every device.
        activity.findViewById(R.id.resetBalance).performClick();
        idle();
        assertWritten(ngVolumeBalanceUUID, new int[]{0}, A, B);

        ViewGroup rows = activity.findViewById(R.id.nightingalesContainer);
        View first = rows.getChildAt(0);
        first.findViewById(R.id.expand).performClick();
        idle();
        SeekBar balance = first.findViewById(R.id.volumeSeekbar);
        // The touch point lies 80% along the seek bar's track, padding excluded. The touched row
        // is the first row, which is also the one removed next.
        float x = balance.getPaddingLeft() + (balance.getWidth() - balance.getPaddingLeft() - balance.getPaddingRight()) * 0.8f;
        long t = SystemClock.uptimeMillis();
        balance.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        balance.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, 10, 0));
        idle();

        remove(first);
        // Which address sat in the first row is not fixed, so removed and kept are worked out from
        // the address left.
        HashSet<String> left = LocalStorage.getMainModel().getLocations().get(0).getRooms().get(0).getLeDeviceAddresses();
        assertEquals(1, left.size());
        assertEquals(1, rows.getChildCount());
        String removed = left.contains(A) ? B : A;
        String kept = left.contains(A) ? A : B;
        // Only the removed device got the touched balance, while the kept one still holds the
        // reset value.
        assertArrayEquals(new byte[]{3}, DeviceStandIn.written(removed, ngVolumeBalanceUUID));
        assertArrayEquals(new byte[]{0}, DeviceStandIn.written(kept, ngVolumeBalanceUUID));
        // The removed device also receives a config command.
        assertArrayEquals(new byte[]{0x37}, DeviceStandIn.written(removed, ngConfigCmd));

        remove(rows.getChildAt(0));
        // Removing the last device is refused with a toast, keeps the stored address and sends the
        // kept device no config command.
        assertEquals("Only one Nightingale available in this room, please delete room", ShadowToast.getTextOfLatestToast());
        assertEquals(left, LocalStorage.getMainModel().getLocations().get(0).getRooms().get(0).getLeDeviceAddresses());
        assertNull(DeviceStandIn.written(kept, ngConfigCmd));

        activity.findViewById(R.id.addNightingale).performClick();
        // In a Bluetooth room, addNightingale starts the setup as NEW_BLE_DEVICE.
        assertEquals(DeviceSetupActivity.ConfigurationType.NEW_BLE_DEVICE,
                shadowOf(activity).getNextStartedActivity().getSerializableExtra(DeviceSetupActivity.EXTRA_SETUP_TYPE));
        activity.findViewById(R.id.iftttConnect).performClick();
        // The iftttConnect view starts an activity whose extra_url must equal the asserted string.
        assertEquals("https://ifttt.com/nightingale", shadowOf(activity).getNextStartedActivity().getStringExtra("extra_url"));
    }

    @Test
    public void aRemovedDeviceIsNoLongerCommandedByTheOtherTabsOrTheRoomCard() {
        RoomSettingsActivity activity = open(false);
        tab(activity, 3);
        remove(((ViewGroup) activity.findViewById(R.id.nightingalesContainer)).getChildAt(0));
        // After one removal the room holds a single address, so the iterator's first element is
        // the kept device.
        String kept = LocalStorage.getMainModel().getLocations().get(0).getRooms().get(0).getLeDeviceAddresses().iterator().next();
        String removed = kept.equals(A) ? B : A;

        tab(activity, 0);
        // Crickets, tapped in the sound tab, must reach only the kept device.
        row((RecyclerView) activity.findViewById(R.id.blanketRecycler), "Crickets").performClick();
        idle();
        assertWritten(ngSoundRelaxUUID, new int[]{2, 8}, kept);
        assertNull(DeviceStandIn.written(removed, ngSoundRelaxUUID));

        activity.onBackPressed();
        shadowOf(home).receiveResult(settingsIntent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        idle();
        // After the result reaches home, the card shows Devices: 1, and its play button writes
        // status 1 only to the kept device.
        assertTrue(texts(home.findViewById(R.id.viewPager), new ArrayList<String>()).contains("Devices: 1"));
        home.findViewById(R.id.playButton).performClick();
        idle();
        assertWritten(ngStatusUUID, new int[]{1}, kept);
        assertNull(DeviceStandIn.written(removed, ngStatusUUID));
    }

    @Test
    public void myDevicesOfAWifiRoomShowsItsNetworkOnceAndStartsTheWifiSetups() {
        RoomSettingsActivity activity = open(true);
        tab(activity, 3);
        // A pause and resume happen before wifiContainer is read, and exactly one network row must
        // still be there afterwards.
        settings.pause().resume();
        idle();
        ViewGroup wifi = activity.findViewById(R.id.wifiContainer);
        assertEquals(1, wifi.getChildCount());
        assertTrue(texts(wifi, new ArrayList<String>()).contains("Home"));

        ((ViewGroup) wifi.getChildAt(0)).getChildAt(0).performClick();
        assertEquals(DeviceSetupActivity.ConfigurationType.CHANGE_WIFI,
                shadowOf(activity).getNextStartedActivity().getSerializableExtra(DeviceSetupActivity.EXTRA_SETUP_TYPE));
        assertEquals(new HashSet<>(Arrays.asList(A, B)), SessionManager.getInstance().getOnboardingDevices());
        activity.findViewById(R.id.addNightingale).performClick();
        // In a Wi-Fi room, addNightingale starts NEW_DEVICE rather than the NEW_BLE_DEVICE a
        // Bluetooth room uses.
        assertEquals(DeviceSetupActivity.ConfigurationType.NEW_DEVICE,
                shadowOf(activity).getNextStartedActivity().getSerializableExtra(DeviceSetupActivity.EXTRA_SETUP_TYPE));
    }
}
