/*
 * Robolectric tests of the home screen's account and page entries. The logout view's label and
 * target depend on whether a session is open, and the about view and help menu item each start
 * WebViewActivity. Each test first stores a main model that holds one location with one room, then
 * builds HomeActivity through home(). Started intents are read back with nextActivity().
 * assertPage() builds WebViewActivity from the captured intent, then checks the URL its WebView
 * last loaded and its action bar title.
 */
package lansanix.cgm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.aylanetworks.aaml.AylaUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import lansanix.cgm.AppTestSupport;
import lansanix.cgm.R;
import lansanix.cgm.activity.HomeActivity;
import lansanix.cgm.activity.SignInActivity;
import lansanix.cgm.activity.StartActivity;
import lansanix.cgm.activity.WebViewActivity;
import lansanix.cgm.domain.SessionManager;
import lansanix.cgm.model.nightingale.Location;
import lansanix.cgm.model.nightingale.MainModel;
import lansanix.cgm.model.nightingale.Room;
import lansanix.cgm.storage.LocalStorage;

@RunWith(RobolectricTestRunner.class)
public class DrawerAccountTest extends AppTestSupport {
    /**
     * The same email and password create the cloud account and open the session, so the two uses
     * must match.
     */
    private static final String EMAIL = "ann@example.com";
    private static final String PASSWORD = "secret1";

    /**
     * The logout view is clicked twice. While signed in it reads logOut, ends the session, clears
     * the stored user and starts StartActivity. On a fresh HomeActivity, now signed out, the same
     * view reads logIn and starts SignInActivity.
     */
    @Test
    public void logOutEndsTheSessionAndTheStoredUserAndLogInOpensSignIn() {
        Map<String, String> params = new HashMap<>();
        params.put("email", EMAIL);
        params.put("password", PASSWORD);
        // The account is registered first so that startSession() with the same credentials has a
        // user to sign in.
        AylaUser.signUp(null, params, null, null);
        SessionManager.startSession(EMAIL, PASSWORD);
        // idle() comes before getCurrent(), so the user is read only after the session start has
        // run.
        idle();
        // The signed-in user is stored here so the assertion after the click can show that
        // getMainModel().getUser() is null again.
        LocalStorage.setAylaUser(AylaUser.getCurrent());
        MainModel model = LocalStorage.getMainModel();
        Location location = new Location();
        location.getRooms().add(new Room());
        model.getLocations().add(location);
        LocalStorage.putMainModel(model);

        HomeActivity home = home();
        // The label is compared with the string resource, not a literal, so the check holds in any
        // locale.
        assertEquals(home.getString(R.string.logOut), ((TextView) home.findViewById(R.id.logout)).getText().toString());
        home.findViewById(R.id.logout).performClick();
        assertFalse(SessionManager.isLoggedIn());
        assertNull(LocalStorage.getMainModel().getUser());
        assertEquals(StartActivity.class.getName(), nextActivity(home).getComponent().getClassName());

        // A second HomeActivity is built, now with no session, to check the label and target it
        // shows in that state.
        home = home();
        assertEquals(home.getString(R.string.logIn), ((TextView) home.findViewById(R.id.logout)).getText().toString());
        home.findViewById(R.id.logout).performClick();
        assertEquals(SignInActivity.class.getName(), nextActivity(home).getComponent().getClassName());
    }

    @Test
    public void aboutAndHelpOpenTheirPagesInWebViewActivity() {
        MainModel model = LocalStorage.getMainModel();
        Location location = new Location();
        location.getRooms().add(new Room());
        model.getLocations().add(location);
        LocalStorage.putMainModel(model);
        HomeActivity home = home();

        home.findViewById(R.id.about).performClick();
        assertPage(nextActivity(home), R.string.aboutUrl, R.string.about);
        shadowOf(home).clickMenuItem(R.id.action_help);
        assertPage(nextActivity(home), R.string.helpUrl, R.string.help);
    }

    private static HomeActivity home() {
        // setup() drives the activity through create, start and resume, and idle() follows before
        // the views are inspected.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        return home;
    }

    private static Intent nextActivity(Activity activity) {
        // getNextStartedActivity() takes the intent off the shadow's queue, so consecutive calls
        // return successive intents and null once none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertPage(Intent intent, int url, int title) {
        // The page is built only from the captured intent, so the URL and title come from what the
        // intent carried. url and title are resource IDs resolved through the page's getString().
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals(page.getString(url), shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals(page.getString(title), page.getSupportActionBar().getTitle().toString());
    }
}
