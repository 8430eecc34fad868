/*
 * Robolectric tests of the account creation steps inside DeviceSetupActivity. The steps are a name
 * step (first name, last name, country), a login step (email, password) and a confirm screen; the
 * loginFb button is tested too. The @Before method places the name step as a child of
 * DeviceSetupMainFragment. text(), isMarked(), step() and mainFragment() then type into
 * ValidatedEditText fields and inspect the current child fragment. The tests check what the cloud
 * library records, what lands in LocalStorage and shared preferences, and which intent
 * StartActivity or SignInActivity starts next. They also check that replies arriving after the
 * user goes back change no step.
 */
package lansanix.cgm.fragment.devicesetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.aylanetworks.aaml.AylaNetworks;
import com.aylanetworks.aaml.AylaUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import lansanix.cgm.AppTestSupport;
import lansanix.cgm.R;
import lansanix.cgm.activity.DeviceSetupActivity;
import lansanix.cgm.activity.SignInActivity;
import lansanix.cgm.activity.StartActivity;
import lansanix.cgm.domain.SessionManager;
import lansanix.cgm.model.nightingale.User;
import lansanix.cgm.storage.LocalStorage;
import lansanix.cgm.widget.ValidatedEditText;

@RunWith(RobolectricTestRunner.class)
public class CreateAccountTest extends AppTestSupport {
    /**
     * These values sign up, log in and sign in across the tests, so each test's calls must use the
     * same pair.
     */
    private static final String EMAIL = "ann@example.com";
    private static final String PASSWORD = "secret1";
    /** ValidatedEditText's colour after setError(). */
    private static final int ERROR_COLOR = 0xFFE53935;

    /**
     * Rebuilt before each test; its last fragment is DeviceSetupMainFragment, whose child
     * fragments are the steps.
     */
    private DeviceSetupActivity setup;

    @Before
    public void openAccountCreationAsTheWifiStepDoes() {
        // The permission is granted before setup(), so the activity is created with it already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        setup = Robolectric.buildActivity(DeviceSetupActivity.class).setup().get();
        idle();
        // The name step becomes the main fragment's last child, which is where step() looks.
        mainFragment().replaceChildFragment(DeviceSetupCreateAccountNameFragment.newInstance(), true);
        idle();
    }

    @Test
    public void nameCountryEmailAndPasswordRegisterWithTheCloudAndOpenTheConfirmScreen() {
        signUp();

        assertTrue(step() instanceof DeviceSetupConfirmFragment);
        assertTrue(((TextView) setup.findViewById(R.id.confirmText)).getText().toString().contains(EMAIL));
        User stored = LocalStorage.getMainModel().getUser();
        assertEquals(EMAIL, stored.getAylaUsername());
        assertEquals(PASSWORD, stored.getAylaPwd());
        // The password may be kept in the stored User only, and must not also appear under a
        // PASSWORD key in the NIGHTINGALE preferences.
        assertFalse(setup.getSharedPreferences("NIGHTINGALE", Context.MODE_PRIVATE).contains("PASSWORD"));
        AylaUser.login(null, EMAIL, PASSWORD, null, null);
        assertEquals("Ann", AylaUser.getCurrent().firstname);
        assertEquals("CA", AylaUser.getCurrent().country);
    }

    @Test
    public void theChecksMarkTheirFieldsAndATakenEmailShowsTheCloudsRefusal() {
        Map<String, String> params = new HashMap<>();
        params.put("email", EMAIL);
        params.put("password", "other12");
        AylaUser.signUp(null, params, null, null);

        // Continue with every field empty marks firstName only. Once firstName is filled, a second
        // continue marks lastName and stays on the name step.
        setup.findViewById(R.id.continueButton).performClick();
        idle();
        assertTrue(isMarked(R.id.firstName));
        text(R.id.firstName, "Ann");
        setup.findViewById(R.id.continueButton).performClick();
        idle();
        assertTrue(isMarked(R.id.lastName));
        assertTrue(step() instanceof DeviceSetupCreateAccountNameFragment);
        text(R.id.lastName, "Lee");
        setup.findViewById(R.id.continueButton).performClick();
        idle();

        // The password is typed masked
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
                ((ValidatedEditText) setup.findViewById(R.id.password)).getEditText().getInputType());
        // A truncated email marks the email field. After the email is corrected, the password
        // abc12 is marked and the email mark is cleared.
        text(R.id.email, "ann@");
        text(R.id.password, PASSWORD);
        setup.findViewById(R.id.createAccount).performClick();
        assertTrue(isMarked(R.id.email));
        text(R.id.email, EMAIL);
        text(R.id.password, "abc12");
        setup.findViewById(R.id.createAccount).performClick();
        assertTrue(isMarked(R.id.password));
        assertFalse(isMarked(R.id.email));

        // With every field accepted, the request reaches the cloud. Its refusal text is shown as a
        // toast, and the login step stays current.
        text(R.id.password, PASSWORD);
        setup.findViewById(R.id.createAccount).performClick();
        idle();
        assertEquals("Email has already been taken", ShadowToast.getTextOfLatestToast());
        assertTrue(step() instanceof DeviceSetupCreateAccountLoginFragment);
    }

    @Test
    public void resendAsksTheCloudAgainAndTheConfirmedUserSignsInAndGoesOnToTheLocationStep() {
        signUp();
        setup.findViewById(R.id.resend).performClick();
        idle();
        // Each sent mail is recorded as the session's registration template id, a space and the
        // address. Two equal entries therefore mean one sign-up mail and one resend.
        String mail = SessionManager.sessionParameters().registrationEmailTemplateId + " " + EMAIL;
        // The sign-up's mail, then the resent one
        assertEquals(Arrays.asList(mail, mail), AylaNetworks.sentMails());

        // Pending confirmation: a launch opens the confirm screen
        Intent next = launch();
        assertEquals(DeviceSetupActivity.ConfigurationType.CONTINUE_VERIFICATION,
                next.getSerializableExtra(DeviceSetupActivity.EXTRA_SETUP_TYPE));
        DeviceSetupActivity verification = Robolectric.buildActivity(DeviceSetupActivity.class, next).setup().get();
        idle();
        assertTrue(((DeviceSetupMainFragment) verification.getLastFragment()).getLastFragment()
                instanceof DeviceSetupConfirmFragment);

        // The confirm screen's sign-in continues the setup
        verification.findViewById(R.id.signIn).performClick();
        // SignInActivity is built from the intent the confirm screen's signIn view started, so
        // that intent's extras decide where the sign-in continues.
        ActivityController<SignInActivity> signIn = Robolectric
                .buildActivity(SignInActivity.class, shadowOf(verification).getNextStartedActivity()).setup();
        ((EditText) signIn.get().findViewById(R.id.email)).setText(EMAIL);
        ((EditText) signIn.get().findViewById(R.id.password)).setText(PASSWORD);
        signIn.get().findViewById(R.id.signIn).performClick();
        idle();
        assertTrue(signIn.get().isFinishing());
        // The finishing sign-in activity is destroyed, and only then is its next started intent
        // read.
        signIn.pause().stop().destroy();
        next = shadowOf(signIn.get()).getNextStartedActivity();
        assertEquals(DeviceSetupActivity.ConfigurationType.CONTINUE_SETUP_ROOM_AFTER_LOGIN,
                next.getSerializableExtra(DeviceSetupActivity.EXTRA_SETUP_TYPE));
        DeviceSetupActivity location = Robolectric.buildActivity(DeviceSetupActivity.class, next).setup().get();
        idle();
        assertTrue(((DeviceSetupMainFragment) location.getLastFragment()).getLastFragment()
                instanceof DeviceSetupLocationFragment);

        // Confirmed: a launch no longer opens the confirm screen
        next = launch();
        // A fresh StartActivity must now choose any setup type other than CONTINUE_VERIFICATION,
        // which shows that confirmation is no longer pending.
        assertNotEquals(DeviceSetupActivity.ConfigurationType.CONTINUE_VERIFICATION,
                next.getSerializableExtra(DeviceSetupActivity.EXTRA_SETUP_TYPE));
    }

    @Test
    public void theFacebookButtonSignsInAndGoesOnToTheLocationStep() {
        // loginFb opens a session without any name or login field filled, and moves straight to
        // the location step.
        setup.findViewById(R.id.loginFb).performClick();
        idle();
        assertTrue(SessionManager.isLoggedIn());
        assertTrue(step() instanceof DeviceSetupLocationFragment);
    }

    @Test
    public void aReplyThatArrivesAfterTheUserWentBackIsDropped() {
        // Sign-up: back from the login step before the cloud answers
        text(R.id.firstName, "Ann");
        text(R.id.lastName, "Lee");
        setup.findViewById(R.id.continueButton).performClick();
        idle();
        text(R.id.email, EMAIL);
        text(R.id.password, PASSWORD);
        setup.findViewById(R.id.createAccount).performClick();
        // Back from the login step returns to the name step, and step() must still show that step
        // after the reply.
        mainFragment().getChildFragmentManager().popBackStackImmediate();
        idle();
        assertTrue(step() instanceof DeviceSetupCreateAccountNameFragment);

        // Facebook: back from the name step before the cloud answers
        setup.findViewById(R.id.loginFb).performClick();
        mainFragment().getChildFragmentManager().popBackStackImmediate();
        idle();
        // After going back from the name step, the loginFb reply must not push the location step.
        assertFalse(step() instanceof DeviceSetupCreateAccountNameFragment);
        assertFalse(step() instanceof DeviceSetupLocationFragment);
    }

    /** Fills the name step (choosing the second country) and the login step, and registers. */
    private void signUp() {
        text(R.id.firstName, "Ann");
        text(R.id.lastName, "Lee");
        ((Spinner) setup.findViewById(R.id.countrySpinner)).setSelection(1);
        idle();
        setup.findViewById(R.id.continueButton).performClick();
        idle();
        text(R.id.email, EMAIL);
        text(R.id.password, PASSWORD);
        setup.findViewById(R.id.createAccount).performClick();
        idle();
    }

    /** The activity a new StartActivity goes on to. */
    private static Intent launch() {
        // A new StartActivity is built on each call. The intent it starts shows the route chosen
        // for the current session and stored state.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        idle();
        return shadowOf(start).getNextStartedActivity();
    }

    private DeviceSetupMainFragment mainFragment() {
        // The cast holds only while the setup activity's last fragment is DeviceSetupMainFragment.
        return (DeviceSetupMainFragment) setup.getLastFragment();
    }

    private Fragment step() {
        // The current step is the main fragment's last child fragment, so the result changes as
        // steps are pushed or popped.
        return mainFragment().getLastFragment();
    }

    /**
     * Types into the EditText wrapped by the ValidatedEditText with this id.
     */
    private void text(int id, String text) {
        ((ValidatedEditText) setup.findViewById(id)).getEditText().setText(text);
    }

    private boolean isMarked(int id) {
        // A field counts as marked when its support background tint's default colour equals
        // ERROR_COLOR; a null tint counts as unmarked.
        ColorStateList tint = ((AppCompatEditText) ((ValidatedEditText) setup.findViewById(id)).getEditText())
                .getSupportBackgroundTintList();
        return tint != null && tint.getDefaultColor() == ERROR_COLOR;
    }
}
