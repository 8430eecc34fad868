/*
 * Checks what a fresh StartActivity does at launch, given the user and model stored on the device
 * and the model held by that user's cloud account. Each test builds its state with
 * cloudAccountOfStoredUser and model, or by storing a model locally, and then launches. It then
 * checks either the Intent that launchAndFollow returns or the fragment that launch leaves
 * showing. cloudAccountOfStoredUser ends logged out, so every launch that reaches Home has signed
 * in again from the stored user on its own. idle() follows each step whose result is read next.
 */
package lansanix.cgm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.aylanetworks.aaml.AylaDatum;
import com.aylanetworks.aaml.AylaUser;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

import lansanix.cgm.AppTestSupport;
import lansanix.cgm.R;
import lansanix.cgm.domain.SessionManager;
import lansanix.cgm.fragment.StartFragment;
import lansanix.cgm.model.nightingale.Location;
import lansanix.cgm.model.nightingale.MainModel;
import lansanix.cgm.model.nightingale.Room;
import lansanix.cgm.storage.LocalStorage;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppTestSupport {
    private static final String EMAIL = "ann@example.com";
    private static final String PASSWORD = "secret1";

    @Test
    public void aStoredUserIsSignedInAgainAndGoesHomeWithTheCloudModel() {
        // The cloud datum holds one location named "Cottage" whose room lists no device DSN.
        cloudAccountOfStoredUser(model("Cottage", false));

        Intent next = launchAndFollow();

        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The session exists although cloudAccountOfStoredUser logged out, so the launch signed in
        // from the stored user.
        assertTrue(SessionManager.isLoggedIn());
        // The local model now carries the cloud's location, so the launch read the cb_conf datum.
        assertEquals("Cottage", LocalStorage.getMainModel().getLocations().get(0).getLocationName());

        // A save sends the model to the cloud without the password and tokens, which stay here
        LocalStorage.putMainModel(LocalStorage.getMainModel());
        // Lets the save reach the cloud before the datum is read back.
        idle();
        String cloud = cloudDatum();
        assertTrue(cloud.contains("Cottage"));
        // The access token is the one of the session the launch opened, read from
        // AylaUser.getCurrent().
        assertFalse(cloud.contains(PASSWORD) || cloud.contains(AylaUser.getCurrent().getAccessToken()));
        // Stopping the session and launching again shows the stored credentials still sign in
        // after the save above.
        SessionManager.stopSession();
        assertEquals(HomeActivity.class.getName(), launchAndFollow().getComponent().getClassName());
        assertTrue(SessionManager.isLoggedIn());
    }

    @Test
    public void aFailedSignInShowsTheStartScreenAndReachesNoSignInScreenThatHasGone() {
        cloudAccountOfStoredUser(model("Cottage", false));
        // A sign-in through the real screen stores the user with PASSWORD on the device.
        ActivityController<SignInActivity> signIn = Robolectric.buildActivity(SignInActivity.class).setup();
        ((EditText) signIn.get().findViewById(R.id.email)).setText(EMAIL);
        ((EditText) signIn.get().findViewById(R.id.password)).setText(PASSWORD);
        signIn.get().findViewById(R.id.signIn).performClick();
        idle();
        // The finished sign-in screen is torn down, as Android would, so the later launch cannot
        // hand anything back to it.
        signIn.pause().stop().destroy();

        // The password is changed elsewhere
        AylaUser.changePassword(PASSWORD, "changed1");
        SessionManager.stopSession();
        // The launch's own sign-in is refused because of the changed password.
        StartActivity start = launch();
        // The launch neither finishes nor moves on, and it stays on StartFragment.
        assertFalse(start.isFinishing());
        assertTrue(start.getLastFragment() instanceof StartFragment);
    }

    @Test
    public void launchFollowsACloudModelWithoutLocationsAndTheStoredLocationsWithoutUser() {
        // Neither a cloud model nor a stored location: new-location setup, not Home and back
        cloudAccountOfStoredUser(null);
        Intent next = launchAndFollow();
        assertEquals(DeviceSetupActivity.ConfigurationType.NEW_LOCATION,
                next.getSerializableExtra(DeviceSetupActivity.EXTRA_SETUP_TYPE));

        // A cloud model with an empty location list is treated like no model: new-location setup
        // again.
        cloudAccountOfStoredUser(new MainModel());
        next = launchAndFollow();
        assertEquals(DeviceSetupActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(DeviceSetupActivity.ConfigurationType.NEW_LOCATION,
                next.getSerializableExtra(DeviceSetupActivity.EXTRA_SETUP_TYPE));

        // No user: a stored location without cloud devices goes home, one with devices does not
        LocalStorage.putMainModelLocalOnly(model("Cabin", true));
        // With a stored room that lists a device DSN and no stored user, StartActivity stays on
        // the start screen.
        assertTrue(launch().getLastFragment() instanceof StartFragment);
        LocalStorage.putMainModelLocalOnly(model("Cabin", false));
        assertEquals(HomeActivity.class.getName(), launchAndFollow().getComponent().getClassName());
    }

    /**
     * A cloud account under EMAIL whose datum "cb_conf" holds the model (if any) as the app saves
     * it, without its user; the account is stored here as the app's user; nobody signed in.
     */
    private static void cloudAccountOfStoredUser(MainModel model) {
        // The account is created, logged into once to obtain AylaUser.getCurrent(), and stored as
        // the app's user.
        Map<String, String> params = new HashMap<>();
        params.put("email", EMAIL);
        params.put("password", PASSWORD);
        AylaUser.signUp(null, params, null, null);
        AylaUser.login(null, EMAIL, PASSWORD, null, null);
        LocalStorage.setAylaUser(AylaUser.getCurrent());
        if (model != null) {
            AylaDatum datum = new AylaDatum();
            datum.key = "cb_conf";
            // The model is stored as Gson JSON, the same form the first test reads back with
            // cloudDatum().
            datum.value = new Gson().toJson(model);
            AylaUser.getCurrent().createDatum(null, datum);
        }
        // Logging out leaves nobody signed in, so the launch must sign in by itself.
        AylaUser.logout();
    }

    private static MainModel model(String locationName, boolean cloudDevice) {
        Location location = new Location();
        location.setLocationName(locationName);
        Room room = new Room();
        if (cloudDevice) {
            // The DSN is the only thing that differs between the two kinds of model and marks the
            // room as holding a cloud device.
            room.getNightingaleDsns().add("AC000W000000001");
        }
        location.getRooms().add(room);
        MainModel model = new MainModel();
        model.getLocations().add(location);
        return model;
    }

    /** A new StartActivity after its sign-in; destroyed when it finished, as Android would. */
    private static StartActivity launch() {
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        idle();
        // Only a finishing activity is destroyed; one that stays is returned live so its last
        // fragment can be checked.
        if (controller.get().isFinishing()) {
            controller.pause().stop().destroy();
        }
        return controller.get();
    }

    /** The activity a new StartActivity went on to. */
    private static Intent launchAndFollow() {
        StartActivity start = launch();
        // Fails when the launch stayed on the start screen instead of moving on.
        assertTrue(start.isFinishing());
        // The Intent StartActivity started, or null when it started none.
        return shadowOf(start).getNextStartedActivity();
    }
}
