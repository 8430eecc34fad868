/*
 * Drives the home screen and its drawer through Robolectric, the way the app reaches them. Each
 * test first saves a MainModel into LocalStorage and then launches. launch() builds StartActivity,
 * follows the intent it starts into HomeActivity, and idles the main looper so posted work has run
 * before any assertion. Bluetooth rooms are backed by installDevices, whose characteristic writes
 * are read back per address with written(). Wi-Fi rooms are backed by storeWifiHome, which
 * registers each DSN with a "cmd" datapoint under a signed-in user and then stops the session.
 * Cards are found by ViewPager position and read as visible text, so assertions follow what the
 * user sees.
 */
package lansanix.cgm.activity;

import static lansanix.cgm.device.NightingaleGatt.ngConfigCmd;
import static lansanix.cgm.device.NightingaleGatt.ngLightStatusUUID;
import static lansanix.cgm.device.NightingaleGatt.ngSoundModeUUID;
import static lansanix.cgm.device.NightingaleGatt.ngStatusUUID;
import static lansanix.cgm.device.NightingaleGatt.ngVolumeRelaxUUID;
import static lansanix.cgm.device.NightingaleGatt.ngVolumeSleepUUID;
import static lansanix.cgm.standin.DeviceStandIn.written;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aylanetworks.aaml.AylaDatapoint;
import com.aylanetworks.aaml.AylaDevice;
import com.aylanetworks.aaml.AylaUser;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import lansanix.cgm.AppTestSupport;
import lansanix.cgm.R;
import lansanix.cgm.bluetooth.gatt.LeNightingaleFactory;
import lansanix.cgm.device.Nightingale;
import lansanix.cgm.domain.SessionManager;
import lansanix.cgm.fragment.devicesetup.DeviceSetupStartFragment;
import lansanix.cgm.fragment.home.AddRoomFragment;
import lansanix.cgm.fragment.home.HomeMainFragment;
import lansanix.cgm.model.nightingale.Location;
import lansanix.cgm.model.nightingale.MainModel;
import lansanix.cgm.model.nightingale.Room;
import lansanix.cgm.model.nightingale.WifiDetails;
import lansanix.cgm.standin.DeviceStandIn;
import lansanix.cgm.storage.LocalStorage;

/**
 * The home screen and its drawer, reached as the app reaches them: a stored model, then the launch
 * through StartActivity. Bluetooth rooms talk to the device stand-in, Wi-Fi rooms to devices
 * registered in the cloud stand-in for the signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestSupport {

    /**
     * Two devices, each known by a Bluetooth address and by a DSN; installDevices pairs them in
     * this order, and room() gives a Bluetooth room the address and a Wi-Fi room the DSN.
     */
    private static final String BEDROOM_ADDRESS = "00:1A:7D:DA:71:01";
    private static final String NURSERY_ADDRESS = "00:1A:7D:DA:71:02";
    private static final String BEDROOM_DSN = "AC000W000000001";
    private static final String NURSERY_DSN = "AC000W000000002";
    /**
     * Used only by signIn, which signs up with these and then logs in with the same pair.
     */
    private static final String EMAIL = "ann@example.com";
    private static final String PASSWORD = "secret1";

    @Test
    public void bluetoothCardsShowEachRoomOfTheLocationAsReadFromItsDevice() {
        installDevices();
        store(bluetoothHome());
        // The bedroom's device was left playing at sleep volume 7.
        Nightingale bedroomDevice = LeNightingaleFactory.getInstance().getNightingale(BEDROOM_ADDRESS);
        // Status 1 is what the bedroom card then shows as "Stop", and sleep volume 7 is the number
        // it shows.
        bedroomDevice.setSoundStatus(1);
        bedroomDevice.setSleepVolume(7);
        // The nursery device is left untouched, so its card shows "Play" and volume 0.
        idle();

        HomeActivity home = launch();
        assertEquals("Home", text(home.findViewById(R.id.customTitle)));
        // Three indicator dots: one for each of the two rooms, plus the add-room page that follows
        // them at position 2.
        assertEquals(3, ((ViewGroup) home.findViewById(R.id.indicator)).getChildCount());
        assertTrue(page(home, 2) instanceof AddRoomFragment);
        assertTrue(texts(card(home, 0)).containsAll(Arrays.asList("Bedroom", "Stop", "7", "Devices: 1")));
        assertTrue(texts(card(home, 1)).containsAll(Arrays.asList("Nursery", "Play", "0", "Devices: 1")));
        // The overlay covering a card stays GONE while its device is reachable.
        assertEquals(View.GONE, card(home, 0).findViewById(R.id.modalOverview).getVisibility());
    }

    @Test
    public void wifiCardsShowEachRoomAsReadFromTheCloudAndFollowItsChanges() throws Exception {
        // The mode picks which volume the card shows: the bedroom (mode 0) shows sleepVolume 7,
        // and the nursery (mode 1) shows relaxVolume 3.
        storeWifiHome("{\"soundStatus\":\"1\",\"soundMode\":\"0\",\"sleepVolume\":\"7\"}",
                "{\"soundStatus\":\"0\",\"soundMode\":\"1\",\"relaxVolume\":\"3\"}");
        HomeActivity home = launch();
        assertEquals("Flat", text(home.findViewById(R.id.customTitle)));
        View nursery = card(home, 1);
        assertTrue(texts(card(home, 0)).containsAll(Arrays.asList("Bedroom", "Stop", "7", "Devices: 1")));
        assertTrue(texts(nursery).containsAll(Arrays.asList("Nursery", "Play", "3", "Devices: 1")));
        // Nature sounds, not playing: no current-playing label
        assertEquals(View.GONE, nursery.findViewById(R.id.currentPlayingSound).getVisibility());

        // Started from elsewhere: the next poll of the cloud brings it to the card.
        writeCloudCmd(NURSERY_DSN, "{\"soundStatus\":\"1\",\"soundMode\":\"1\",\"relaxVolume\":\"3\"}");
        // Advancing the main looper by five seconds of its own clock lets the scheduled poll of
        // the cloud run, with no real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("Stop", text(nursery.findViewById(R.id.playButton)));
        assertEquals(View.VISIBLE, nursery.findViewById(R.id.currentPlayingSound).getVisibility());
    }

    @Test
    public void homeAsksForBluetoothFirstAndGoesBackToStartWithoutALocationOrARoom() {
        installDevices();
        store(bluetoothHome());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        // open(null) builds HomeActivity with no intent, skipping StartActivity.
        HomeActivity home = open(null);
        Intent prompt = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, prompt.getAction());
        // While Bluetooth is off, the main fragment has built no rooms adapter, so there are no
        // cards yet.
        assertNull(((HomeMainFragment) home.getLastFragment()).roomsAdapter);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The same request intent is answered with RESULT_OK only after the adapter is enabled,
        // and the cards then appear.
        shadowOf(home).receiveResult(prompt, Activity.RESULT_OK, null);
        idle();
        assertEquals("Bedroom", texts(card(home, 0)).get(0));

        // A location with no rooms, and then a model with no locations: each makes HomeActivity
        // finish and start StartActivity.
        store(location("Home", null));
        assertStartsOver(open(null));
        LocalStorage.putMainModel(new MainModel());
        assertStartsOver(open(null));
    }

    @Test
    public void playAndStopGoToTheRoomsDevicesAndShowOnTheCard() throws Exception {
        installDevices();
        store(bluetoothHome());
        View bedroom = card(launch(), 0);
        click(bedroom.findViewById(R.id.playButton));
        assertArrayEquals(new byte[]{1}, written(BEDROOM_ADDRESS, ngStatusUUID));
        // Play goes only to the devices of the tapped room.
        assertNull(written(NURSERY_ADDRESS, ngStatusUUID));
        assertEquals("Stop", text(bedroom.findViewById(R.id.playButton)));
        click(bedroom.findViewById(R.id.playButton));
        assertArrayEquals(new byte[]{0}, written(BEDROOM_ADDRESS, ngStatusUUID));
        assertEquals("Play", text(bedroom.findViewById(R.id.playButton)));

        // A second launch in the same test, now against a Wi-Fi location; the nursery is page 1.
        storeWifiHome("{\"soundStatus\":\"0\"}", "{\"soundStatus\":\"0\"}");
        View nursery = card(launch(), 1);
        click(nursery.findViewById(R.id.playButton));
        assertEquals("1", cloudCmd(NURSERY_DSN).getString("soundStatus"));
        assertEquals("0", cloudCmd(BEDROOM_DSN).getString("soundStatus"));
        assertEquals("Stop", text(nursery.findViewById(R.id.playButton)));
    }

    @Test
    public void volumeIsSentOnceTheTapsStopAsTheSleepOrTheRelaxVolume() throws Exception {
        installDevices();
        store(bluetoothHome());
        View bedroom = card(launch(), 0);
        // Blanket mode, as read from the device.
        click(bedroom.findViewById(R.id.volumeUp));
        click(bedroom.findViewById(R.id.volumeUp));
        assertEquals("2", volume(bedroom));
        assertNull(written(BEDROOM_ADDRESS, ngVolumeSleepUUID));
        // The test waits in real time before idling; the value is sent only after the taps stop,
        // as the null check above shows.
        Thread.sleep(1500);
        idle();
        // In blanket mode the volume goes to the sleep characteristic only.
        assertArrayEquals(new byte[]{2}, written(BEDROOM_ADDRESS, ngVolumeSleepUUID));
        assertNull(written(BEDROOM_ADDRESS, ngVolumeRelaxUUID));

        // The nursery is in nature mode with relax volume 3 and sleep volume 5; one tap down makes
        // 2, which replaces relaxVolume while sleepVolume keeps its 5.
        storeWifiHome("{}", "{\"soundMode\":\"1\",\"relaxVolume\":\"3\",\"sleepVolume\":\"5\"}");
        View nursery = card(launch(), 1);
        click(nursery.findViewById(R.id.volumeDown));
        assertEquals("2", volume(nursery));
        Thread.sleep(1500);
        idle();
        assertEquals("2", cloudCmd(NURSERY_DSN).getString("relaxVolume"));
        assertEquals("5", cloudCmd(NURSERY_DSN).getString("sleepVolume"));
    }

    @Test
    public void modeSwitchSendsBlanketOrNatureSound() throws Exception {
        installDevices();
        store(bluetoothHome());
        View bedroom = card(launch(), 0);
        // The device starts in blanket mode, so the switch writes 1, which is nature sound.
        click(bedroom.findViewById(R.id.soundModeSwitch));
        assertArrayEquals(new byte[]{1}, written(BEDROOM_ADDRESS, ngSoundModeUUID));

        storeWifiHome("{\"soundMode\":\"0\",\"sleepVolume\":\"7\",\"relaxVolume\":\"3\"}", "{}");
        bedroom = card(launch(), 0);
        // In blanket mode the card shows sleepVolume 7; after the switch it shows relaxVolume 3.
        assertEquals("7", volume(bedroom));
        click(bedroom.findViewById(R.id.soundModeSwitch));
        assertEquals("1", cloudCmd(BEDROOM_DSN).getString("soundMode"));
        assertEquals("3", volume(bedroom));
    }

    @Test
    public void afterRoomSettingsTheModeSwitchStillSendsAndSettingsGotThePlayingBlanket() throws Exception {
        storeWifiHome("{\"soundMode\":\"0\",\"sleepSound\":\"110\"}", "{}");
        HomeActivity home = launch();
        View bedroom = card(home, 0);
        click(bedroom.findViewById(R.id.roomSettings));
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        // The fully qualified name is needed because the Room imported here is the nightingale
        // model's Room, not the one settings receives.
        lansanix.cgm.model.Room handed =
                (lansanix.cgm.model.Room) request.intent.getSerializableExtra(RoomSettingsActivity.EXTRA_ROOM);
        // 110 is the first blanket of the list settings offer.
        assertEquals(0, handed.blankets.indexOf(handed.currentBlanket.get()));

        // Settings is built from the very intent home started. Its result after a back press is
        // handed back to home, so the switch is tested on the card home keeps afterwards.
        RoomSettingsActivity settings = Robolectric.buildActivity(RoomSettingsActivity.class, request.intent)
                .setup().get();
        idle();
        settings.onBackPressed();
        idle();
        shadowOf(home).receiveResult(request.intent, shadowOf(settings).getResultCode(),
                shadowOf(settings).getResultIntent());
        idle();
        click(bedroom.findViewById(R.id.soundModeSwitch));
        assertEquals("1", cloudCmd(BEDROOM_DSN).getString("soundMode"));
    }

    @Test
    public void lightGoesOnAndOffOnTheRoomsDevicesAndTheCard() throws Exception {
        installDevices();
        store(bluetoothHome());
        View bedroom = card(launch(), 0);
        // The bulb's drawable shows the light state, and getCreatedFromResId tells which resource
        // it was built from.
        ImageView bulb = (ImageView) bedroom.findViewById(R.id.lightsOn);
        click(bulb);
        assertArrayEquals(new byte[]{1}, written(BEDROOM_ADDRESS, ngLightStatusUUID));
        assertEquals(R.drawable.light_bulb_on, shadowOf(bulb.getDrawable()).getCreatedFromResId());
        click(bulb);
        assertArrayEquals(new byte[]{0}, written(BEDROOM_ADDRESS, ngLightStatusUUID));
        assertEquals(R.drawable.light_bulb_off, shadowOf(bulb.getDrawable()).getCreatedFromResId());

        storeWifiHome("{\"lightStatus\":\"0\"}", "{}");
        click(card(launch(), 0).findViewById(R.id.lightsOn));
        assertEquals("1", cloudCmd(BEDROOM_DSN).getString("lightStatus"));
    }

    @Test
    public void removingARoomResetsItsDeviceAndSavesTheLocationWithoutItButNeverTheLastRoom() throws Exception {
        installDevices();
        // The user is signed in while the location is stored, so the saved model also reaches the
        // cloud, where cloudModel() reads it back.
        signIn();
        store(bluetoothHome());
        keepUserAndSignOut();
        HomeActivity home = launch();
        ((HomeMainFragment) home.getLastFragment()).viewPager.setCurrentItem(0);
        click(card(home, 0).findViewById(R.id.removeRoom));
        // Removing the room writes the single byte 0x37 to the bedroom device's config
        // characteristic.
        assertArrayEquals(new byte[]{0x37}, written(BEDROOM_ADDRESS, ngConfigCmd));
        assertEquals(Collections.singletonList("Nursery"), roomNames(LocalStorage.getMainModel()));
        assertEquals(Collections.singletonList("Nursery"), roomNames(cloudModel()));
        // Home finishes and starts itself again; the intent it started is opened to check the
        // remaining room.
        assertTrue(home.isFinishing());

        View nursery = card(open(shadowOf(home).getNextStartedActivity()), 0);
        // With one room left, its remove button is INVISIBLE. A programmatic click still reaches
        // its listener, which shows a toast and leaves the model unchanged.
        assertEquals(View.INVISIBLE, nursery.findViewById(R.id.removeRoom).getVisibility());
        click(nursery.findViewById(R.id.removeRoom));
        assertEquals("Only one room associated with this location, please remove location.",
                ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("Nursery"), roomNames(LocalStorage.getMainModel()));
    }

    @Test
    public void wifiCardsShowTheNetworkLossAndTheSessionStartsAgainOnReconnect() throws Exception {
        storeWifiHome("{}", "{}");
        HomeActivity home = launch();
        View bedroom = card(home, 0);
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Losing the network is simulated by clearing the active network, stopping the session and
        // broadcasting the connectivity change.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SessionManager.stopSession();
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(View.VISIBLE, bedroom.findViewById(R.id.modalOverview).getVisibility());
        assertEquals("Unable to connect to device", text(bedroom.findViewById(R.id.modalOverviewText)));

        // Restoring the saved NetworkInfo and broadcasting again hides the overlay (INVISIBLE, not
        // GONE) and starts a session again.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(View.INVISIBLE, bedroom.findViewById(R.id.modalOverview).getVisibility());
        assertTrue(SessionManager.isLoggedIn());
    }

    @Test
    public void addRoomPageStartsSetupOfARoomForTheLocation() {
        installDevices();
        store(bluetoothHome());
        HomeActivity home = launch();
        // With two rooms, the add-room page is at position 2.
        click(page(home, 2).getView().findViewById(R.id.addRoom));
        assertSetupStarts(home);
        assertFalse(DeviceSetupActivity.newLocation);
        // The location setup kept in LocalStorage holds exactly one room.
        assertEquals(1, LocalStorage.getCurrentLocationSetup().getRooms().size());
    }

    @Test
    public void drawerListsTheLocationsAndATapSwitchesTheCardsToIt() {
        installDevices();
        // Signed out, the Wi-Fi location is not offered.
        store(bluetoothHome(), location("Cottage", null, room("Den", NURSERY_ADDRESS, null)),
                location("Flat", new WifiDetails(), room("Bedroom", null, BEDROOM_DSN)));
        HomeActivity home = launch();
        View drawer = home.findViewById(R.id.menuRecyclerView);
        // Each drawer row reads, in layout order, its Delete button, the location name and its
        // room count, and the list ends with "Add a location". "Flat" is missing because the app
        // starts signed out.
        assertEquals(Arrays.asList("Delete", "Home", "Rooms: 2", "Delete", "Cottage", "Rooms: 1", "Add a location"),
                texts(drawer));

        // The name's TextView has no click listener itself, so the click goes to the nearest
        // ancestor that has one.
        click(clickableAncestor(withText(drawer, "Cottage")));
        HomeActivity cottage = open(shadowOf(home).getNextStartedActivity());
        assertEquals("Cottage", text(cottage.findViewById(R.id.customTitle)));
        assertEquals("Den", texts(card(cottage, 0)).get(0));
        assertTrue(page(cottage, 1) instanceof AddRoomFragment);
    }

    @Test
    public void deletingALocationInTheDrawerKeepsTheSelectionOnAValidLocation() {
        installDevices();
        store(bluetoothHome(), location("Cottage", null, room("Den", NURSERY_ADDRESS, null)));
        // The selection is Cottage at index 1. Deleting Home at index 0 must move the selection to
        // 0, so that it still points at Cottage.
        LocalStorage.setSelectedLocationIndex(1);
        HomeActivity home = launch();
        // The delete button a swipe of the row shows.
        click(row(home, "Home").findViewById(R.id.delete));
        HomeActivity cottage = open(shadowOf(home).getNextStartedActivity());
        assertEquals("Cottage", text(cottage.findViewById(R.id.customTitle)));
        assertEquals(0, LocalStorage.getSelectedLocationIndex());
        assertEquals(1, LocalStorage.getMainModel().getLocations().size());

        // Deleting the only location left returns to StartActivity with an empty model.
        click(row(cottage, "Cottage").findViewById(R.id.delete));
        assertEquals(StartActivity.class.getName(),
                shadowOf(cottage).getNextStartedActivity().getComponent().getClassName());
        assertFalse(LocalStorage.getMainModel().hasLocations());
    }

    @Test
    public void addingALocationInTheDrawerStartsNewLocationSetup() {
        installDevices();
        store(bluetoothHome());
        HomeActivity home = launch();
        // The drawer's add-location button starts setup with newLocation set, unlike the add-room
        // page.
        click(home.findViewById(R.id.findDevices));
        assertSetupStarts(home);
        assertTrue(DeviceSetupActivity.newLocation);
    }

    // The stored state

    private static void installDevices() {
        // Both devices are installed with their DSNs and registration tokens, and no Wi-Fi
        // networks.
        DeviceStandIn.install(Arrays.asList(
                new DeviceStandIn.Device(BEDROOM_ADDRESS, "Nightingale", BEDROOM_DSN, "token-1"),
                new DeviceStandIn.Device(NURSERY_ADDRESS, "Nightingale", NURSERY_DSN, "token-2")),
                Collections.<DeviceStandIn.Wifi>emptyList());
    }

    private static Location bluetoothHome() {
        return location("Home", null, room("Bedroom", BEDROOM_ADDRESS, null), room("Nursery", NURSERY_ADDRESS, null));
    }

    /** The user's two devices in the cloud with these cmd values, in the two rooms of "Flat". */
    private static void storeWifiHome(String bedroomCmd, String nurseryCmd) {
        signIn();
        writeCloudCmd(BEDROOM_DSN, bedroomCmd);
        writeCloudCmd(NURSERY_DSN, nurseryCmd);
        // The location gets WifiDetails with an SSID, which is what this file uses to mark a
        // location as Wi-Fi; the rooms carry only DSNs.
        WifiDetails wifi = new WifiDetails();
        wifi.setSsid("Home");
        store(location("Flat", wifi, room("Bedroom", null, BEDROOM_DSN), room("Nursery", null, NURSERY_DSN)));
        keepUserAndSignOut();
    }

    private static Location location(String name, WifiDetails wifi, Room... rooms) {
        Location location = new Location();
        location.setLocationName(name);
        location.setWifiDetails(wifi);
        location.getRooms().addAll(Arrays.asList(rooms));
        return location;
    }

    private static Room room(String name, String address, String dsn) {
        Room room = new Room();
        room.setRoomName(name);
        // A null address or DSN leaves that field as Room sets it by default.
        if (address != null) {
            room.setLeDeviceAddresses(new HashSet<>(Collections.singletonList(address)));
        }
        if (dsn != null) {
            room.setNightingaleDsns(new HashSet<>(Collections.singletonList(dsn)));
        }
        return room;
    }

    private static void store(Location... locations) {
        // The current model is read and only its locations are replaced, so everything else
        // already saved in it, such as the user, is kept.
        MainModel model = LocalStorage.getMainModel();
        model.getLocations().clear();
        model.getLocations().addAll(Arrays.asList(locations));
        LocalStorage.putMainModel(model);
        // Idling lets any save work posted to the main looper run before the next step.
        idle();
    }

    /** Signs up and in (the user's cloud calls need it); the app is not yet running. */
    private static void signIn() {
        // The sign-up is skipped when a user is already current, so calling this twice in one
        // test, as the play test does, signs up only once.
        if (AylaUser.getCurrent().email == null) {
            Map<String, String> params = new HashMap<>();
            params.put("email", EMAIL);
            params.put("password", PASSWORD);
            AylaUser.signUp(null, params, null, null);
            AylaUser.login(null, EMAIL, PASSWORD, null, null);
        }
    }

    /** The model keeps the signed-in user, as sign-in leaves it; the app then starts signed out. */
    private static void keepUserAndSignOut() {
        // The user is saved into LocalStorage while still current, before the session is stopped.
        LocalStorage.setAylaUser(AylaUser.getCurrent());
        idle();
        SessionManager.stopSession();
    }

    private static void writeCloudCmd(String dsn, String cmd) {
        AylaDevice device = new AylaDevice();
        device.dsn = dsn;
        device.registrationToken = "token";
        // The device is registered under the given DSN and then gets a "cmd" datapoint whose value
        // is the JSON string, which the app reads as the room's state.
        device.registerNewDevice(null);
        AylaDatapoint datapoint = new AylaDatapoint();
        datapoint.value = cmd;
        device.createDatapoint(null, "cmd", datapoint);
        idle();
    }

    private static MainModel cloudModel() throws Exception {
        // The stored datum is a JSON object whose "value" string holds the MainModel as JSON,
        // decoded here with Gson.
        return new Gson().fromJson(new JSONObject(cloudDatum()).getString("value"), MainModel.class);
    }

    private static List<String> roomNames(MainModel model) {
        List<String> names = new ArrayList<>();
        // Rooms are read from the location at the selected index, so the local and cloud models
        // are compared at the same position.
        for (Room room : model.getLocations().get(LocalStorage.getSelectedLocationIndex()).getRooms()) {
            names.add(room.getRoomName());
        }
        return names;
    }

    // The screens

    /** The launch: StartActivity, then the HomeActivity it starts. */
    private static HomeActivity launch() {
        // setup() runs create, start and resume; idling then lets StartActivity start the next
        // activity before it is read.
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        idle();
        return open(shadowOf(start).getNextStartedActivity());
    }

    private static HomeActivity open(Intent intent) {
        // A null intent is allowed, for opening home directly as the Bluetooth and start-over test
        // does.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        idle();
        return home;
    }

    private static void assertStartsOver(HomeActivity home) {
        assertTrue(home.isFinishing());
        assertEquals(StartActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    private static void assertSetupStarts(HomeActivity home) {
        // The setup activity is built from the intent home started. Its main fragment must show
        // the start step in its child container.
        DeviceSetupActivity setup = Robolectric
                .buildActivity(DeviceSetupActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        idle();
        assertTrue(setup.getLastFragment().getChildFragmentManager()
                .findFragmentById(R.id.childFragmentContainer) instanceof DeviceSetupStartFragment);
    }

    private static Fragment page(HomeActivity home, int position) {
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so a page
        // is found by its position; room cards come first and the add-room page follows them.
        return home.getLastFragment().getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position);
    }

    private static View card(HomeActivity home, int position) {
        return page(home, position).getView();
    }

    /** The volume number between the up and down buttons. */
    private static String volume(View card) {
        // Relies on the layout putting the volume number as the second child of the group that
        // holds volumeUp.
        return text(((ViewGroup) card.findViewById(R.id.volumeUp).getParent()).getChildAt(1));
    }

    private static View row(HomeActivity home, String locationName) {
        View view = withText(home.findViewById(R.id.menuRecyclerView), locationName);
        // The loop climbs from the name to the direct child of the RecyclerView, the row itself,
        // so the row's delete button can be found. If the name is missing, withText returns null
        // and this throws.
        while (!(view.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static void click(View view) {
        // Idling after the click lets work posted by the listener run before the test asserts.
        view.performClick();
        idle();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The non-empty texts of the visible views, in layout order. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is not VISIBLE is skipped together with all its children. Hidden overlays
        // and INVISIBLE buttons add nothing, and empty texts are left out too.
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && text(view).length() > 0) {
                texts.add(text(view));
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return texts;
    }

    private static View withText(View view, String text) {
        // This returns the first match in depth-first order, whether or not it is visible, or null
        // when none matches.
        if (view instanceof TextView && text(view).equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View clickableAncestor(View view) {
        // The loop climbs until a view with a click listener; it would throw at the root if no
        // ancestor had one.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }
}
