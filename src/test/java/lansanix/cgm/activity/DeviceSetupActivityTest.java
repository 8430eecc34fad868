/*
 * Robolectric tests that drive DeviceSetupActivity through each of its setup flows and check what
 * reaches the devices, local storage and the cloud. JUnit runs the inherited resetApp before
 * installDevices, so every test starts from reset statics with two Bluetooth devices, two Wi-Fi
 * networks and fine location granted. A test then seeds state (signIn, storeLocation,
 * listedCloudDevice), calls launch with one of the activity's static starters, and steps the UI
 * with click, search and connect, advancing the main looper's clock where the app waits on timers.
 * Assertions read the visible step, the bytes DeviceStandIn recorded, the NIGHTINGALE preferences,
 * LocalStorage's main model and the cloud replies. The controller and setup fields are set by
 * launch, so every helper that touches setup needs a launch first.
 */
package lansanix.cgm.activity;

import static lansanix.cgm.device.NightingaleGatt.ngRoomNameUUID;
import static lansanix.cgm.device.NightingaleGatt.ngServiceUUID;
import static lansanix.cgm.device.NightingaleGatt.ngSoundPageUUID;
import static lansanix.cgm.device.NightingaleGatt.ngSoundSleepUUID;
import static lansanix.cgm.device.NightingaleGatt.ngVolumePageUUID;
import static lansanix.cgm.device.NightingaleGatt.ngVolumeSleepUUID;
import static lansanix.cgm.device.NightingaleGatt.wifiConfigCmdKeyExtraUUID;
import static lansanix.cgm.device.NightingaleGatt.wifiConfigCmdKeyUUID;
import static lansanix.cgm.device.NightingaleGatt.wifiConfigCmdSSIDUUID;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.aylanetworks.aaml.AylaDatapoint;
import com.aylanetworks.aaml.AylaDevice;
import com.aylanetworks.aaml.AylaSystemUtils;
import com.aylanetworks.aaml.AylaUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigInteger;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import lansanix.cgm.AppTestSupport;
import lansanix.cgm.R;
import lansanix.cgm.device.AylaNightingaleDevice;
import lansanix.cgm.device.Nightingale;
import lansanix.cgm.domain.SessionManager;
import lansanix.cgm.fragment.BlanketSelectingSuccessFragment;
import lansanix.cgm.fragment.devicesetup.DeviceSetupCreateAccountNameFragment;
import lansanix.cgm.fragment.devicesetup.DeviceSetupLocationFragment;
import lansanix.cgm.fragment.devicesetup.DeviceSetupMainFragment;
import lansanix.cgm.fragment.devicesetup.DeviceSetupRoomNameFragment;
import lansanix.cgm.fragment.devicesetup.DeviceSetupRoomSettingsFragment;
import lansanix.cgm.fragment.devicesetup.DeviceSetupSearchingFragment;
import lansanix.cgm.fragment.devicesetup.DeviceSetupStartFragment;
import lansanix.cgm.fragment.devicesetup.DeviceSetupTestFragmentVF;
import lansanix.cgm.fragment.devicesetup.DeviceSetupWifiFragmentVF;
import lansanix.cgm.model.Blanket;
import lansanix.cgm.model.nightingale.Location;
import lansanix.cgm.model.nightingale.MainModel;
import lansanix.cgm.model.nightingale.Room;
import lansanix.cgm.standin.DeviceStandIn;
import lansanix.cgm.storage.LocalStorage;
import lansanix.cgm.wifi.WifiBaseItem;
import lansanix.cgm.wifi.WifiClickableTextItem;
import lansanix.cgm.wifi.WifiNetworkItem;
import lansanix.cgm.wifi.WifiRefreshItem;

/**
 * The device-setup jobs, each started as the app starts DeviceSetupActivity, against the device
 * stand-in (two devices, two networks) and the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSetupActivityTest extends AppTestSupport {

    /**
     * Bluetooth addresses of the two devices installDevices creates, with their DSNs in the same
     * order; DSN3 belongs to no installed device and is only ever registered straight in the
     * cloud.
     */
    private static final String A1 = "00:1A:7D:DA:71:01";
    private static final String A2 = "00:1A:7D:DA:71:02";
    private static final String DSN1 = "AC000W000000001";
    private static final String DSN2 = "AC000W000000002";
    private static final String DSN3 = "AC000W000000003";
    /** The Guest network's key: longer than the 20 characters one write holds. */
    private static final String LONG_KEY = "guest-key-of-25-letters!!";
    /**
     * Used both to register the account and to start the session in signIn, so the two must match.
     */
    private static final String EMAIL = "ann@example.com";

    /**
     * Kept so tests can drive the activity's lifecycle (pause, stop, recreate, destroy); launch
     * replaces both fields, so after a second launch every helper works on the new activity.
     */
    private ActivityController<DeviceSetupActivity> controller;
    private DeviceSetupActivity setup;

    @Before
    public void installDevices() {
        // Each Device pairs an address with a name, a DSN and a registration token, and each
        // Wifi's last argument is the key that network accepts: the wrong-key test fails with
        // another key for Guest and succeeds with LONG_KEY.
        DeviceStandIn.install(
                Arrays.asList(new DeviceStandIn.Device(A1, "Nightingale", DSN1, "token-1"),
                        new DeviceStandIn.Device(A2, "Nightingale", DSN2, "token-2")),
                Arrays.asList(new DeviceStandIn.Wifi("Home", 4, 4, "home-key"),
                        new DeviceStandIn.Wifi("Guest", 4, 2, LONG_KEY)));
        // Granted up front so launch does not stop on the permission request; the permission test
        // denies it again before launching.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void locationPermissionIsAskedOnStartAndADenialOffersToAskAgainOrOpenSettings() {
        // Denied before launch so the activity's start asks for it, which the next lines read back
        // from the shadow.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        launch(DeviceSetupActivity::start);
        ShadowActivity.PermissionsRequest request = shadowOf(setup).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);

        // With a rationale to show, the denial dialog must offer to ask again.
        shadowOf(setup.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.ACCESS_FINE_LOCATION, true);
        // Robolectric only records permission requests, so deny feeds a denial for the recorded
        // request straight into the activity's callback.
        AlertDialog dialog = deny(request);
        assertEquals(setup.getString(R.string.ask_again), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // A new request object with the same request code proves the positive button asked again
        // rather than reusing the old request.
        assertNotSame(request, shadowOf(setup).getLastRequestedPermission());
        assertEquals(request.requestCode, shadowOf(setup).getLastRequestedPermission().requestCode);

        // No rationale means the system will not ask again, so the dialog must send the user to
        // the app's settings page instead.
        shadowOf(setup.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.ACCESS_FINE_LOCATION, false);
        dialog = deny(request);
        assertEquals(setup.getString(R.string.open_app_settings), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The settings intent must target this package's details page, built as "package:" plus
        // the package name.
        Intent settings = shadowOf(setup).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + setup.getPackageName(), settings.getDataString());
    }

    @Test
    public void searchGoesOnWithTheDevicesNotYetInARoom() {
        // A1 already sits in a stored room, so only A2 counts as new: the title reports one device
        // and A2 alone is kept for onboarding.
        storeLocation(room("Bedroom", A1, null));
        launch(DeviceSetupActivity::start);
        search();
        assertTrue(step() instanceof DeviceSetupTestFragmentVF);
        assertEquals(setup.getString(R.string.foundTitle, 1), text(R.id.title));
        assertEquals(Collections.singleton(A2), SessionManager.getInstance().getOnboardingDevices());
    }

    @Test
    public void bothSearchScreensStopScanningWhenLeftAndSearchAgainOnReturn() {
        launch(DeviceSetupActivity::start);
        click(R.id.continueButton);
        // Three seconds leaves the scan running (search waits ten for a full scan), so the pause
        // and stop that follow hit a live scan.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        controller.pause().stop();
        // Leaving the screen must remove every scan callback; any left would keep scanning in the
        // background.
        assertTrue(scanCallbacks().isEmpty());
        controller.start().resume();
        // Resuming starts a fresh search, and a full ten seconds must again end on the test step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(step() instanceof DeviceSetupTestFragmentVF);

        // The other search screen, which no step opens today
        ((DeviceSetupMainFragment) setup.getLastFragment()).replaceChildFragment(DeviceSetupSearchingFragment.newInstance(), true);
        idle();
        controller.pause();
        assertTrue(scanCallbacks().isEmpty());
        controller.resume();
        // Exactly one callback after resume: a second registration would mean the pause left a
        // scan behind.
        assertEquals(1, scanCallbacks().size());
    }

    @Test
    public void aSoundTestRoundCutShortByARotationEndsWithItsDialog() {
        launch(DeviceSetupActivity::start);
        search();
        setup.findViewById(R.id.play).performClick();
        // The dialog play shows while its sound round runs.
        Dialog jingle = ShadowDialog.getLatestDialog();
        // Recreate stands in for a rotation in mid-round; after idling, the old activity's dialog
        // must be closed rather than left showing.
        controller.recreate();
        idle();
        assertFalse(jingle.isShowing());
    }

    @Test
    public void searchWithBluetoothOffOrNoNewDeviceShowsItsDialog() {
        // Both installed devices already sit in a room, so the later search finds no new device.
        storeLocation(room("Bedroom", A1, A2));
        launch(DeviceSetupActivity::start);
        // With Bluetooth off, Continue must show its dialog and stay on the start step without
        // searching.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        click(R.id.continueButton);
        assertEquals(setup.getString(R.string.bluetooth_dialog_message), dialogMessage());
        assertTrue(step() instanceof DeviceSetupStartFragment);

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        search();
        assertEquals(setup.getString(R.string.noDevicesFoundTitle), dialogTitle());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(step() instanceof DeviceSetupStartFragment);
    }

    @Test
    public void playSendsTheVolumeAndTheTestSoundToEachDeviceAndTheBarSetsTheVolume() {
        launch(DeviceSetupActivity::start);
        search();
        click(R.id.play);
        for (String address : Arrays.asList(A1, A2)) {
            // The first round sends the default volume 3 and then the test sound's two bytes to
            // both devices, over one connection each.
            assertArrayEquals(new byte[]{3}, DeviceStandIn.written(address, ngVolumePageUUID));
            assertArrayEquals(new byte[]{0x0B, (byte) 0xBA}, DeviceStandIn.written(address, ngSoundPageUUID));
            assertEquals(1, DeviceStandIn.connections(address));
        }
        // The round's dialog closes by itself once every device has played.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        SeekBar volume = setup.findViewById(R.id.volumeSeekbar);
        // setProgress alone does not call onStopTrackingTouch, so the test calls the listener the
        // bar holds, as a finger lifting off would.
        volume.setProgress(7);
        shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
        click(R.id.play);
        assertArrayEquals(new byte[]{7}, DeviceStandIn.written(A1, ngVolumePageUUID));
        assertArrayEquals(new byte[]{7}, DeviceStandIn.written(A2, ngVolumePageUUID));
        // The second round opens a second connection to each device, and both now get volume 7.
        assertEquals(2, DeviceStandIn.connections(A2));
    }

    @Test
    public void wifiListShowsTheNetworksTheDevicesSeeAndRefreshScansAgain() {
        launch(DeviceSetupActivity::start);
        search();
        click(R.id.nextWifi);
        assertTrue(step() instanceof DeviceSetupWifiFragmentVF);
        // The list shows each network the devices report once, in DeviceStandIn's order, after one
        // connection to each device.
        assertEquals(Arrays.asList("Home", "Guest"), networks());
        assertEquals(1, DeviceStandIn.connections(A1));

        item(WifiRefreshItem.class).performClick();
        idle();
        assertEquals(Arrays.asList("Home", "Guest"), networks());
        // A refresh scans again through one more connection to each device, so both counts rise to
        // 2 and the list comes back unchanged.
        assertEquals(2, DeviceStandIn.connections(A1));
        assertEquals(2, DeviceStandIn.connections(A2));
    }

    @Test
    public void aChosenNetworkAndKeyProvisionEveryDeviceStoreItsDsnAndTokenAndGoOnOnce() {
        launch(DeviceSetupActivity::start);
        search();
        click(R.id.nextWifi);
        connect("Home", "home-key");

        // Provisioning stores, per device i, REGISTRATION_DSN_i and REGISTRATION_TOKEN_i, plus the
        // DSN as key to its Bluetooth address.
        SharedPreferences stored = setup.getSharedPreferences("NIGHTINGALE", Context.MODE_PRIVATE);
        // The index order depends on which device answers first, so the expected token and address
        // are chosen from the DSN read back.
        for (int i = 0; i < 2; i++) {
            String dsn = stored.getString("REGISTRATION_DSN_" + i, null);
            String address = stored.getString(dsn, null);
            assertEquals(DSN1.equals(dsn) ? "token-1" : "token-2", stored.getString("REGISTRATION_TOKEN_" + i, null));
            assertEquals(DSN1.equals(dsn) ? A1 : A2, address);
            assertArrayEquals("Home".getBytes(), DeviceStandIn.written(address, wifiConfigCmdSSIDUUID));
            // A single SSID write per device shows no device was provisioned twice.
            assertEquals(1, DeviceStandIn.writes(address, wifiConfigCmdSSIDUUID));
        }
        // The chosen network is kept on the location being set up.
        assertEquals("Home", LocalStorage.getCurrentLocationSetup().getWifiDetails().getSsid());
        // Not signed in: account creation comes next, pushed once after Search, Test and Wi-Fi.
        assertTrue(step() instanceof DeviceSetupCreateAccountNameFragment);
        // Four entries: a second push of the account step, from the second device's reply, would
        // make five.
        assertEquals(4, setup.getLastFragment().getChildFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void aWrongKeyReopensThePasswordDialogAndALongKeyIsSentInTwoWrites() {
        launch(DeviceSetupActivity::start);
        search();
        click(R.id.nextWifi);
        // Any key other than the one the Guest network accepts must fail provisioning.
        connect("Guest", "guest-key");
        // The failure shows the wrong-password title and stays on the Wi-Fi step, so enterKey next
        // types into the reopened password dialog.
        assertEquals(setup.getString(R.string.wrong_network_pass), dialogTitle());
        assertTrue(step() instanceof DeviceSetupWifiFragmentVF);

        enterKey(LONG_KEY);
        // A key longer than 20 characters is split: the first 20 go to the key characteristic and
        // the remaining 5 to the extra one.
        assertArrayEquals(LONG_KEY.substring(0, 20).getBytes(), DeviceStandIn.written(A1, wifiConfigCmdKeyUUID));
        assertArrayEquals(LONG_KEY.substring(20).getBytes(), DeviceStandIn.written(A1, wifiConfigCmdKeyExtraUUID));
        assertTrue(step() instanceof DeviceSetupCreateAccountNameFragment);
    }

    @Test
    public void skippingWifiContinuesAsABluetoothOnlyLocation() {
        skipWifi();
        assertTrue(step() instanceof DeviceSetupLocationFragment);
        Location location = LocalStorage.getCurrentLocationSetup();
        // A skipped Wi-Fi step leaves no Wi-Fi details, and the last room holds both devices by
        // address only.
        assertNull(location.getWifiDetails());
        assertEquals(new HashSet<>(Arrays.asList(A1, A2)), location.getLastRoom().getLeDeviceAddresses());
    }

    @Test
    public void locationRegistersTheDevicesUnderTheSignedInUserAndNamesTheLocation() throws Exception {
        signIn();
        launch(DeviceSetupActivity::newLocation);
        search();
        click(R.id.nextWifi);
        connect("Home", "home-key");
        assertTrue(step() instanceof DeviceSetupLocationFragment);
        // Signed in, provisioning registers both devices under the user at once, and the room
        // records their DSNs.
        assertEquals(new HashSet<>(Arrays.asList(DSN1, DSN2)), cloudDsns());
        assertEquals(new HashSet<>(Arrays.asList(DSN1, DSN2)),
                LocalStorage.getCurrentLocationSetup().getLastRoom().getNightingaleDsns());

        ((TextView) setup.findViewById(R.id.locationName)).setText("Lake House");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        click(R.id.continueButton);
        assertEquals("Lake House", LocalStorage.getCurrentLocationSetup().getLocationName());
        // Continue both stores the name on the location and sends it to the devices, here checked
        // as the "dwelling" field of DSN2's cmd property.
        assertEquals("Lake House", cloudCmd(DSN2).getString("dwelling"));
        assertTrue(step() instanceof DeviceSetupRoomNameFragment);
    }

    @Test
    public void aRoomNameIsStoredAndWrittenToTheDevices() {
        // The stored room holds A1, so the new room gets only A2, and the name is written to A2
        // alone.
        newBluetoothRoom("Bedroom");
        ((TextView) setup.findViewById(R.id.roomName)).setText("Nursery");
        click(R.id.continueButton);
        assertTrue(step() instanceof DeviceSetupRoomSettingsFragment);
        assertEquals("Nursery", LocalStorage.getCurrentLocationSetup().getLastRoom().getRoomName());
        assertArrayEquals("Nursery".getBytes(), DeviceStandIn.written(A2, ngRoomNameUUID));
    }

    @Test
    public void anEmptyRoomNameTakesTheHintAndOneTheLocationHasIsNumbered() {
        // The stored room is already named with the hint text, so a name left empty takes the hint
        // and is numbered: hint plus " #2".
        newBluetoothRoom(RuntimeEnvironment.getApplication().getString(R.string.newRoom));
        ((TextView) setup.findViewById(R.id.roomName)).setText("");
        click(R.id.continueButton);
        String expected = setup.getString(R.string.newRoom) + " #2";
        assertEquals(expected, LocalStorage.getCurrentLocationSetup().getLastRoom().getRoomName());
        assertArrayEquals(expected.getBytes(), DeviceStandIn.written(A2, ngRoomNameUUID));
    }

    @Test
    public void roomTypeAndSurfaceChooseTheBlanketAndLeadHomeWithTheNewLocationAndRoom() {
        skipWifi();
        ((TextView) setup.findViewById(R.id.locationName)).setText("Cabin");
        click(R.id.continueButton);
        ((Spinner) setup.findViewById(R.id.placeTypeSpinner)).setSelection(2);
        ((Spinner) setup.findViewById(R.id.placeSurfaceTypeSpinner)).setSelection(2);
        idle();
        // The Blanket built from that style and type gives the name the success screen must show
        // and the index sent to the devices.
        Blanket blanket = new Blanket(Blanket.RoomStyle.REFLECTIVE, Blanket.RoomType.HOSPITAL);
        Intent home = finishRoom(blanket.getBlanketName());
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());

        // The index reaches A1's sleep sound characteristic as big-endian bytes; BigInteger reads
        // them back into one int.
        assertEquals(blanket.getBlanketIndex(), new BigInteger(DeviceStandIn.written(A1, ngSoundSleepUUID)).intValue());
        Location location = LocalStorage.getMainModel().getLocations().get(0);
        Room room = location.getRooms().get(0);
        assertEquals("Cabin", location.getLocationName());
        assertEquals(setup.getString(R.string.hospital_type), room.getRoomTypeName());
        assertEquals(setup.getString(R.string.reflective_surface), room.getSurfaceTypeName());
        assertEquals(blanket.getBlanketIndex(), (int) room.getBlanket());
        // The first stored location keeps the name typed, the names of the chosen type and
        // surface, the blanket index and both device addresses.
        assertEquals(new HashSet<>(Arrays.asList(A1, A2)), room.getLeDeviceAddresses());
    }

    // ----- the setup variants

    @Test
    public void newRoomAddsTheNamedRoomToTheSelectedLocation() {
        newBluetoothRoom("Bedroom");
        // The new-room job hides the step indicator and opens on naming the room.
        assertEquals(View.GONE, setup.findViewById(R.id.indicator).getVisibility());
        assertEquals(setup.getString(R.string.nameYourRoom), text(R.id.title));
        ((TextView) setup.findViewById(R.id.roomName)).setText("Nursery");
        click(R.id.continueButton);
        // The spinners are left untouched, so the blanket expected is the absorptive bedroom one.
        finishRoom(new Blanket(Blanket.RoomStyle.ABSORPTIVE, Blanket.RoomType.BEDROOM).getBlanketName());

        List<Room> rooms = LocalStorage.getMainModel().getLocations().get(0).getRooms();
        assertEquals(2, rooms.size());
        assertEquals("Nursery", rooms.get(1).getRoomName());
        // The new room is appended after the stored one and holds only A2, the device the search
        // found new.
        assertEquals(Collections.singleton(A2), rooms.get(1).getLeDeviceAddresses());
    }

    @Test
    public void newLocationGoesThroughWifiAndAddsASecondLocation() {
        signIn();
        storeLocation(room("Bedroom", A1, null));
        launch(DeviceSetupActivity::newLocation);
        search();
        click(R.id.nextWifi);
        connect("Home", "home-key");
        // The name field's hint is the bedroom2 string, and Continue with the field left empty
        // takes it as the location's name.
        assertEquals(setup.getString(R.string.bedroom2), ((TextView) setup.findViewById(R.id.locationName)).getHint());
        click(R.id.continueButton);
        assertTrue(step() instanceof DeviceSetupRoomNameFragment);
        click(R.id.continueButton);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        finishRoom(new Blanket(Blanket.RoomStyle.ABSORPTIVE, Blanket.RoomType.BEDROOM).getBlanketName());

        List<Location> locations = LocalStorage.getMainModel().getLocations();
        assertEquals(2, locations.size());
        assertEquals(setup.getString(R.string.bedroom2), locations.get(1).getLocationName());
        assertEquals("Home", locations.get(1).getWifiDetails().getSsid());
        // The second location has the chosen network and only DSN2, since A1 already belonged to
        // the first location.
        assertEquals(Collections.singleton(DSN2), locations.get(1).getRooms().get(0).getNightingaleDsns());
    }

    @Test
    public void newDeviceIsProvisionedRegisteredAndTakesTheSettingsOfTheSelectedRoom() throws Exception {
        signIn();
        // The selected room holds A1 and DSN1, which is registered in the cloud with a cmd
        // datapoint carrying the room's settings.
        Room room = room("Bedroom", A1, null);
        room.getNightingaleDsns().add(DSN1);
        storeLocation(room, room("Nursery", null, null));
        AylaDevice first = new AylaDevice();
        first.dsn = DSN1;
        first.registrationToken = "token-1";
        // Registered with no handler, so no reply is awaited; the clock advance below lets the
        // session pick the device up.
        first.registerNewDevice(null);
        AylaDatapoint cmd = new AylaDatapoint();
        cmd.value = "{\"sleepSound\":\"215\",\"roomName\":\"Bedroom\"}";
        first.createDatapoint(null, "cmd", cmd);
        // The session's next poll lists the room's device, as Home has it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // The settings page's Wi-Fi room: its DSNs, no Bluetooth addresses.
        lansanix.cgm.model.Room settingsRoom = new lansanix.cgm.model.Room();
        settingsRoom.aylaNightingaleDeviceDsns.add(DSN1);
        launch(context -> DeviceSetupActivity.newDevice(context, settingsRoom));
        search();
        click(R.id.nextWifi);
        connect("Home", "home-key");

        // The new-device job finishes the activity once provisioning and registration are done.
        assertTrue(setup.isFinishing());
        assertEquals(new HashSet<>(Arrays.asList(DSN1, DSN2)), cloudDsns());
        // DSN2's cmd property copies the sleep sound and room name from the room's first device.
        assertEquals("215", cloudCmd(DSN2).getString("sleepSound"));
        assertEquals("Bedroom", cloudCmd(DSN2).getString("roomName"));
        // The new device has its own settings: a change to it leaves the room's first device as it was
        AylaNightingaleDevice added = (AylaNightingaleDevice) LocalStorage.getConfigurableAylaDevices().iterator().next();
        assertEquals(DSN2, added.getDeviceDsn());
        added.setSleepSound(310);
        idle();
        final int[] firstSound = new int[1];
        ((Nightingale) SessionManager.deviceManager().deviceByDSN(DSN1)).getSleepSound(sound -> firstSound[0] = sound);
        assertEquals(215, firstSound[0]);
        // The selected room gains A2's address and DSN2, while the location's other room stays
        // without DSNs.
        Room stored = LocalStorage.getMainModel().getLocations().get(0).getRooms().get(0);
        assertEquals(new HashSet<>(Arrays.asList(A1, A2)), stored.getLeDeviceAddresses());
        assertEquals(new HashSet<>(Arrays.asList(DSN1, DSN2)), stored.getNightingaleDsns());
        assertTrue(LocalStorage.getMainModel().getLocations().get(0).getRooms().get(1).getNightingaleDsns().isEmpty());
    }

    @Test
    public void skippingWifiForANewDeviceRegistersNoDeviceAnEarlierSetupLeft() {
        signIn();
        Room room = room("Bedroom", A1, null);
        room.getNightingaleDsns().add(DSN3);
        storeLocation(room);
        listedCloudDevice(DSN3);
        // Leaves a registration pair in the preferences as an earlier setup would; skipping Wi-Fi
        // must not register it.
        RuntimeEnvironment.getApplication().getSharedPreferences("NIGHTINGALE", Context.MODE_PRIVATE).edit()
                .putString("REGISTRATION_DSN_0", "AC000W000000009").putString("REGISTRATION_TOKEN_0", "token-9").commit();
        // An empty settings room: no DSN marks which stored room is meant.
        launch(context -> DeviceSetupActivity.newDevice(context, new lansanix.cgm.model.Room()));
        search();
        click(R.id.nextWifi);
        item(WifiClickableTextItem.class).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertTrue(setup.isFinishing());
        Room stored = LocalStorage.getMainModel().getLocations().get(0).getRooms().get(0);
        assertEquals(new HashSet<>(Arrays.asList(A1, A2)), stored.getLeDeviceAddresses());
        // The stored room gains A2's address, but its DSNs stay DSN3 alone: neither the leftover
        // pair nor any new device was registered.
        assertEquals(Collections.singleton(DSN3), stored.getNightingaleDsns());
    }

    @Test
    public void aRegistrationReplyAfterTheScreenHasGoneStillStoresItsDevice() {
        signIn();
        // The room has no Bluetooth address, only DSN3, which is also registered and listed in the
        // cloud.
        Room room = room("Bedroom", null, null);
        room.getNightingaleDsns().add(DSN3);
        storeLocation(room);
        listedCloudDevice(DSN3);
        lansanix.cgm.model.Room settingsRoom = new lansanix.cgm.model.Room();
        settingsRoom.aylaNightingaleDeviceDsns.add(DSN3);
        launch(context -> DeviceSetupActivity.newDevice(context, settingsRoom));
        search();
        click(R.id.nextWifi);
        // The same steps as connect, but without idling after OK, so the loop below can run the
        // replies one task at a time.
        for (View view : items()) {
            if (view.getTag() instanceof WifiNetworkItem && "Home".equals(((WifiNetworkItem) view.getTag()).name.get())) {
                view.performClick();
            }
        }
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input_password)).setText("home-key");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The first reply finishes the screen, which is gone before the second arrives
        for (int i = 0; i < 10000 && !setup.isFinishing(); i++) {
            // Runs one posted task at a time until the first reply finishes the activity; the
            // bound of 10000 keeps a hang from looping forever.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Destroying the activity before idling means the second registration reply arrives after
        // the screen is gone.
        controller.pause().stop().destroy();
        idle();

        // Both registrations still reach the stored room, next to the DSN3 it already held.
        assertEquals(new HashSet<>(Arrays.asList(DSN1, DSN2, DSN3)),
                LocalStorage.getMainModel().getLocations().get(0).getRooms().get(0).getNightingaleDsns());
    }

    @Test
    public void newBluetoothDeviceCopiesTheRoomDevicesSettingsAndGoesHome() {
        storeLocation(room("Bedroom", A1, null));
        // A1 already carries a room name and a sleep volume, which the new device must copy.
        DeviceStandIn.set(A1, ngServiceUUID, ngRoomNameUUID, "Bedroom".getBytes());
        DeviceStandIn.set(A1, ngServiceUUID, ngVolumeSleepUUID, new byte[]{6});
        launch(DeviceSetupActivity::newBleDevice);
        search();
        click(R.id.nextWifi);

        // The Bluetooth-only new-device job goes home straight after the test step, with no Wi-Fi
        // step.
        assertEquals(HomeActivity.class.getName(), shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
        assertArrayEquals("Bedroom".getBytes(), DeviceStandIn.written(A2, ngRoomNameUUID));
        assertArrayEquals(new byte[]{6}, DeviceStandIn.written(A2, ngVolumeSleepUUID));
        assertEquals(new HashSet<>(Arrays.asList(A1, A2)),
                LocalStorage.getMainModel().getLocations().get(0).getRooms().get(0).getLeDeviceAddresses());
    }

    @Test
    public void changeWifiProvisionsTheRoomDevicesWithTheNewNetwork() {
        signIn();
        Room room = room("Bedroom", A1, A2);
        storeLocation(room);
        // Sets the room's devices as the ones to onboard before the change-Wi-Fi job starts.
        SessionManager.getInstance().setOnboardingDevices(room.getLeDeviceAddresses());
        launch(DeviceSetupActivity::changeWifi);
        // The change-Wi-Fi job opens straight on the Wi-Fi step, with no search.
        assertTrue(step() instanceof DeviceSetupWifiFragmentVF);
        connect("Guest", LONG_KEY);

        assertArrayEquals("Guest".getBytes(), DeviceStandIn.written(A2, wifiConfigCmdSSIDUUID));
        // The new network replaces the stored location's Wi-Fi details and the activity finishes.
        assertEquals("Guest", LocalStorage.getMainModel().getLocations().get(0).getWifiDetails().getSsid());
        assertTrue(setup.isFinishing());
    }

    @Test
    public void continueAfterLoginRegistersTheDevicesFoundBeforeSignIn() {
        launch(DeviceSetupActivity::start);
        search();
        click(R.id.nextWifi);
        connect("Home", "home-key");
        assertTrue(step() instanceof DeviceSetupCreateAccountNameFragment);

        // The first run kept its devices' DSNs and tokens while signed out; after signing in, the
        // continuation must register them.
        signIn();
        launch(DeviceSetupActivity::continueSetupRoom);
        // The continuation opens on the location step with both DSNs already in the cloud.
        assertTrue(step() instanceof DeviceSetupLocationFragment);
        assertEquals(new HashSet<>(Arrays.asList(DSN1, DSN2)), cloudDsns());
        click(R.id.continueButton);
        assertTrue(step() instanceof DeviceSetupRoomNameFragment);
    }

    // ----- steps shared by the jobs

    /** Starts the setup as the starter does from one of the app's screens. */
    private void launch(Consumer<Context> starter) {
        // Starters take a Context and start the activity, so a plain Activity is built as caller
        // and the intent it started is read back.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        starter.accept(from);
        // setup() takes DeviceSetupActivity through create, start and resume with the starter's
        // own intent, so any extras it set reach the activity.
        controller = Robolectric.buildActivity(DeviceSetupActivity.class, shadowOf(from).getNextStartedActivity())
                .setup();
        setup = controller.get();
        idle();
    }

    /** Start's Continue, then the ten seconds the search scans: ends on the sound test. */
    private void search() {
        click(R.id.continueButton);
        // Ten seconds of virtual clock let the scan run to its end, after which the flow moves on
        // to the test step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    /** A new room for a Bluetooth-only location whose room holds A1: the test step leads to its name. */
    private void newBluetoothRoom(String roomName) {
        // A1 is stored in a room of that name, so the search finds only A2 and the next step after
        // the test is naming the room.
        storeLocation(room(roomName, A1, null));
        launch(DeviceSetupActivity::newRoom);
        search();
        click(R.id.nextWifi);
        assertTrue(step() instanceof DeviceSetupRoomNameFragment);
    }

    /** A first setup that declines Wi-Fi: ends on the location step. */
    private void skipWifi() {
        launch(DeviceSetupActivity::start);
        search();
        click(R.id.nextWifi);
        // The clickable text row is the one that declines Wi-Fi; its confirmation dialog is
        // checked by title, then accepted.
        item(WifiClickableTextItem.class).performClick();
        idle();
        assertEquals(setup.getString(R.string.wifiDeclineTitle), dialogTitle());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * From the room settings step through the configure step, the blanket chosen (whose name the
     * success screen shows) and the sleep schedule: returns the intent the schedule starts.
     */
    private Intent finishRoom(String blanketName) {
        // The first Continue leaves the room settings step and the second leaves the configure
        // step, which starts SelectingBlanketActivity.
        click(R.id.continueButton);
        click(R.id.continueButton);
        // Built from the intent the configure step started, so it gets the room's choices as
        // extras.
        SelectingBlanketActivity blanket = Robolectric.buildActivity(SelectingBlanketActivity.class,
                shadowOf(setup).getNextStartedActivity()).setup().get();
        // Three seconds take the blanket screen to its success fragment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(blanket.getLastFragment() instanceof BlanketSelectingSuccessFragment);
        assertEquals(blanketName, ((TextView) blanket.findViewById(R.id.blanketName)).getText().toString());
        // The first Continue leaves the success screen and the second leaves the sleep schedule,
        // whose started intent is returned.
        blanket.findViewById(R.id.continueButton).performClick();
        idle();
        blanket.findViewById(R.id.continueButton).performClick();
        idle();
        return shadowOf(blanket).getNextStartedActivity();
    }

    private void connect(String ssid, String key) {
        // Clicks every row whose network name matches; with no match nothing is clicked and
        // enterKey works on whatever dialog came last.
        for (View view : items()) {
            if (view.getTag() instanceof WifiNetworkItem && ssid.equals(((WifiNetworkItem) view.getTag()).name.get())) {
                view.performClick();
            }
        }
        idle();
        enterKey(key);
    }

    private void enterKey(String key) {
        // Takes the latest dialog to be the password dialog that the network row, or a failed
        // attempt, opened.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input_password)).setText(key);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private AlertDialog deny(ShadowActivity.PermissionsRequest request) {
        setup.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Every denial, whatever its buttons, opens the dialog with the location-decline title.
        assertEquals(setup.getString(R.string.locationDeclineTitle), dialogTitle());
        return dialog;
    }

    /** Makes the account in the cloud stand-in and signs in, storing the user as the app's sign-in does. */
    private static void signIn() {
        AylaUser user = new AylaUser();
        user.email = EMAIL;
        user.password = "secret1";
        user.firstname = "Ann";
        user.lastname = "Lee";
        user.country = "US";
        // The handler has no callback, so the registration reply is dropped; idling lets the
        // account exist before the session starts.
        SessionManager.registerNewUser(user, new Handler(Looper.getMainLooper()));
        idle();
        // Added before startSession so it sees the login; it removes itself on the first change,
        // so later session changes store nothing.
        SessionManager.addSessionListener(new SessionManager.SessionListener() {
            @Override
            public void loginStateChanged(boolean loggedIn, AylaUser aylaUser) {
                SessionManager.removeSessionListener(this);
                LocalStorage.setAylaUser(aylaUser);
            }
        });
        SessionManager.startSession(EMAIL, "secret1");
        idle();
    }

    /** The DSNs the cloud stand-in holds for the signed-in user. */
    private static Set<String> cloudDsns() {
        final Set<String> dsns = new HashSet<>();
        // The reply is a JSON array of devices, which Gson reads into AylaDevice objects; only
        // their DSNs are kept, as a set that ignores order.
        AylaDevice.getDevices(new Handler(Looper.getMainLooper(), msg -> {
            for (AylaDevice device : AylaSystemUtils.gson.fromJson((String) msg.obj, AylaDevice[].class)) {
                dsns.add(device.dsn);
            }
            return true;
        }));
        idle();
        return dsns;
    }

    private static Room room(String name, String address, String otherAddress) {
        Room room = new Room();
        room.setRoomName(name);
        // A null address leaves the room's address set as Room makes it; every call passing
        // otherAddress also passes address, which it joins.
        if (address != null) {
            room.setLeDeviceAddresses(new HashSet<>(Arrays.asList(address)));
        }
        if (otherAddress != null) {
            room.getLeDeviceAddresses().add(otherAddress);
        }
        return room;
    }

    /**
     * Each call appends one location named "Home" holding the given rooms and stores the model
     * again, so a second call makes a second location.
     */
    private static void storeLocation(Room... rooms) {
        MainModel model = LocalStorage.getMainModel();
        Location location = new Location();
        location.setLocationName("Home");
        location.getRooms().addAll(Arrays.asList(rooms));
        model.getLocations().add(location);
        LocalStorage.putMainModel(model);
    }

    /** A device registered in the cloud under the signed-in user, and listed by the session's next poll. */
    private static void listedCloudDevice(String dsn) {
        AylaDevice device = new AylaDevice();
        device.dsn = dsn;
        device.registrationToken = "token";
        device.registerNewDevice(null);
        // Six seconds of clock cover the session's poll, after which the device is listed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }

    private static Set<android.bluetooth.le.ScanCallback> scanCallbacks() {
        // Read from the shadow of the adapter's LE scanner; an empty set means no scan is running.
        return shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks();
    }

    private Fragment step() {
        // The setup's last fragment hosts the steps in its child container, so the current step is
        // whichever fragment sits there.
        return setup.getLastFragment().getChildFragmentManager().findFragmentById(R.id.childFragmentContainer);
    }

    private void click(int id) {
        setup.findViewById(id).performClick();
        // Idles so the click's posted work and any step change are done before the caller asserts.
        idle();
    }

    private String text(int id) {
        return ((TextView) setup.findViewById(id)).getText().toString();
    }

    private static String dialogTitle() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The title view comes from the support library's alert layout, since the dialogs are
        // support AlertDialogs.
        return ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString();
    }

    private static String dialogMessage() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The Wi-Fi list's rows, each tagged with its item. */
    private List<View> items() {
        List<View> found = new ArrayList<>();
        // Rows are found by their tags, not their positions, by walking the recycler's whole view
        // tree.
        collect(setup.findViewById(R.id.wifiRecycler), found);
        return found;
    }

    private View item(Class<? extends WifiBaseItem> type) {
        for (View view : items()) {
            if (type.isInstance(view.getTag())) {
                return view;
            }
        }
        // A missing row fails the test with the item type named.
        throw new AssertionError("no " + type.getSimpleName());
    }

    private List<String> networks() {
        List<String> names = new ArrayList<>();
        for (View view : items()) {
            if (view.getTag() instanceof WifiNetworkItem) {
                // Names come in view order, which is the list's order on screen.
                names.add(((WifiNetworkItem) view.getTag()).name.get());
            }
        }
        return names;
    }

    private static void collect(View view, List<View> found) {
        // Depth first, each view before its children, so a tagged row is collected and any tagged
        // view nested in it is collected too.
        if (view.getTag() instanceof WifiBaseItem) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }
}
