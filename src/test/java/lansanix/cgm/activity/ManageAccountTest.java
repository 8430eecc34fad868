/*
 * Tests ManageAccountActivity for a user who signed up with a first name and country, is signed
 * in, and has one stored location with one room. signInAndOpen rebuilds that state before each
 * test and opens the screen. One test changes the first name and then reads it back from a fresh
 * cloud login. The other runs the password form through empty, too-short and mismatched input
 * before a real change, which the next launch then uses to sign in. field, text and isMarked reach
 * the form's ValidatedEditText fields by id, and isMarked tells a marked field by its background
 * tint.
 */
package lansanix.cgm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.ColorStateList;
import android.support.v7.widget.AppCompatEditText;
import android.view.ViewGroup;

import com.aylanetworks.aaml.AylaUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import lansanix.cgm.AppTestSupport;
import lansanix.cgm.R;
import lansanix.cgm.domain.SessionManager;
import lansanix.cgm.model.nightingale.Location;
import lansanix.cgm.model.nightingale.MainModel;
import lansanix.cgm.model.nightingale.Room;
import lansanix.cgm.storage.LocalStorage;
import lansanix.cgm.widget.ValidatedEditText;

@RunWith(RobolectricTestRunner.class)
public class ManageAccountTest extends AppTestSupport {
    private static final String EMAIL = "ann@example.com";
    private static final String PASSWORD = "secret1";
    /** ValidatedEditText's colour after setError(). */
    private static final int ERROR_COLOR = 0xFFE53935;

    private ManageAccountActivity activity;

    /** A signed-in user with a stored location, who opens the screen from the drawer. */
    @Before
    public void signInAndOpen() {
        Map<String, String> params = new HashMap<>();
        params.put("email", EMAIL);
        params.put("password", PASSWORD);
        params.put("firstname", "Ann");
        // The country is set at sign-up so the name change can be shown to leave it as it was.
        params.put("country", "CA");
        AylaUser.signUp(null, params, null, null);
        // idle() lets the session's sign-in finish before the current user is stored.
        SessionManager.startSession(EMAIL, PASSWORD);
        idle();
        LocalStorage.setAylaUser(AylaUser.getCurrent());
        // One location with one room is saved to the cloud, and idle() waits for that save before
        // the screen is built.
        MainModel model = LocalStorage.getMainModel();
        Location location = new Location();
        location.getRooms().add(new Room());
        model.getLocations().add(location);
        LocalStorage.putMainModel(model);
        idle();
        activity = Robolectric.buildActivity(ManageAccountActivity.class).setup().get();
    }

    @Test
    public void theNameIsChangedThroughTheCloud() {
        // The first name is the first field of the details section
        ValidatedEditText firstName = (ValidatedEditText) ((ViewGroup) activity.findViewById(R.id.email).getParent()).getChildAt(1);
        assertEquals("Ann", firstName.getEditText().getText().toString());
        firstName.getEditText().setText("Annie");
        activity.findViewById(R.id.updateUserInfo).performClick();
        idle();

        assertEquals("Info changed", ShadowToast.getTextOfLatestToast());
        // A fresh login reads the account back, so the name is checked as the cloud holds it
        // rather than as the screen shows it.
        SessionManager.stopSession();
        AylaUser.login(null, EMAIL, PASSWORD, null, null);
        assertEquals("Annie", AylaUser.getCurrent().firstname);
        // The country sent at sign-up survives the update.
        assertEquals("CA", AylaUser.getCurrent().country);
    }

    @Test
    public void thePasswordChecksMarkTheirFieldsAndTheChangedPasswordSignsInAtTheNextLaunch() {
        // Every password field is empty on this click.
        activity.findViewById(R.id.updatePassword).performClick();
        idle();
        // The empty repeat matches the empty new password, which clears its mark
        assertTrue(isMarked(R.id.oldPassword) && isMarked(R.id.password));
        // No toast means no change request was made while fields were marked.
        assertNull(ShadowToast.getLatestToast());

        text(R.id.oldPassword, PASSWORD);
        // "abc12" has five characters and the repeat differs, so a single click marks both the new
        // password and the repeat.
        text(R.id.password, "abc12");
        text(R.id.repeatPassword, "abc13");
        activity.findViewById(R.id.updatePassword).performClick();
        idle();
        assertTrue(isMarked(R.id.repeatPassword));
        assertEquals("Must be at least 6 characters long", field(R.id.password).getEditText().getError().toString());
        assertNull(ShadowToast.getLatestToast());

        text(R.id.password, "newpass1");
        text(R.id.repeatPassword, "newpass1");
        activity.findViewById(R.id.updatePassword).performClick();
        idle();
        assertEquals("Password changed", ShadowToast.getTextOfLatestToast());
        // A successful change empties the old-password field.
        assertEquals("", field(R.id.oldPassword).getEditText().getText().toString());

        SessionManager.stopSession();
        // A new launch after the session stops signs in with the stored password, which must now
        // be the new one, and goes Home.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        idle();
        assertTrue(SessionManager.isLoggedIn());
        assertEquals(HomeActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    private ValidatedEditText field(int id) {
        return (ValidatedEditText) activity.findViewById(id);
    }

    private void text(int id, String text) {
        field(id).getEditText().setText(text);
    }

    private boolean isMarked(int id) {
        ColorStateList tint = ((AppCompatEditText) field(id).getEditText()).getSupportBackgroundTintList();
        // A field never marked has no support tint, and only the tint's default colour is
        // compared.
        return tint != null && tint.getDefaultColor() == ERROR_COLOR;
    }
}
