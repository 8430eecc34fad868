/*
 * Tests SignInActivity against cloud accounts made with AylaUser.signUp. A correct email and
 * password signs in, stores the credentials in the local model and goes Home. The email and
 * password checks run on the keyboard's done action. Forgot-password either sends a reset mail, or
 * refuses a bad address locally, or shows the cloud's refusal. The Facebook button signs in
 * through a page loaded in a WebView. cloudAccount, type and dialogText are the shared steps, and
 * dialogText fails unless the latest dialog is still showing.
 */
package lansanix.cgm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.aylanetworks.aaml.AylaNetworks;
import com.aylanetworks.aaml.AylaUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lansanix.cgm.AppTestSupport;
import lansanix.cgm.R;
import lansanix.cgm.domain.SessionManager;
import lansanix.cgm.model.nightingale.User;
import lansanix.cgm.storage.LocalStorage;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppTestSupport {
    private static final String EMAIL = "ann@example.com";
    private static final String PASSWORD = "secret1";

    @Test
    public void theEmailAndPasswordOfACloudAccountSignInStoreTheUserAndGoHome() {
        cloudAccount();
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        type(activity, EMAIL, PASSWORD);
        activity.findViewById(R.id.signIn).performClick();
        idle();

        // The next activity is Home, and the sign-in screen finishes behind it.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Both the username and the password are kept in the stored model's user.
        User stored = LocalStorage.getMainModel().getUser();
        assertEquals(EMAIL, stored.getAylaUsername());
        assertEquals(PASSWORD, stored.getAylaPwd());
    }

    @Test
    public void anInvalidEmailOrEmptyPasswordIsMarkedAndAWrongPasswordShowsTheLoginError() {
        cloudAccount();
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        EditText email = activity.findViewById(R.id.email);
        EditText password = activity.findViewById(R.id.password);

        // An address that the screen's check rejects, paired with a valid password.
        type(activity, "ann@example", PASSWORD);
        // Another keyboard action comes without a key event and is left to the field
        password.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        // IME_ACTION_NEXT triggers no check, so no error is set on the email.
        assertNull(email.getError());
        password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The done action runs the checks and marks the email.
        assertEquals(activity.getString(R.string.invalid_email_message), email.getError().toString());

        // With a valid email and an empty password, the earlier email error is cleared and only
        // the password is marked.
        type(activity, EMAIL, "");
        password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertNull(email.getError());
        assertEquals(activity.getString(R.string.empty_password), password.getError().toString());

        // This input passes the local checks, so the cloud login runs and is refused.
        type(activity, EMAIL, "wrong1");
        password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        // The cloud's message is shown in a dialog, the email field is emptied, nothing is started
        // and no session exists.
        assertEquals("Invalid email or password", dialogText(android.R.id.message));
        assertEquals("", email.getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(SessionManager.isLoggedIn());
    }

    @Test
    public void forgotPasswordSendsTheResetOfAnAccountsEmail() {
        cloudAccount();
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // The password plays no part in a reset request.
        type(activity, EMAIL, "");
        activity.findViewById(R.id.forgotPassword).performClick();
        idle();

        assertEquals(activity.getString(R.string.we_received), dialogText(R.id.alertTitle));
        List<String> mails = AylaNetworks.sentMails();
        // Each sent mail is recorded as the reset template id, a space, and the address, and the
        // last one must belong to EMAIL.
        assertEquals(SessionManager.sessionParameters().resetPasswordEmailTemplateId + " " + EMAIL,
                mails.get(mails.size() - 1));
    }

    @Test
    public void forgotPasswordRefusesAnEmptyOrInvalidEmailAndShowsTheCloudsRefusal() {
        // No account is created here, so any well-formed address is unknown to the cloud.
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // Both an empty and an incomplete address are stopped locally with the invalid_email
        // dialog.
        for (String login : new String[]{"", "ann@"}) {
            type(activity, login, "");
            activity.findViewById(R.id.forgotPassword).performClick();
            idle();
            assertEquals(activity.getString(R.string.invalid_email), dialogText(R.id.alertTitle));
        }

        // Well formed but without an account, so the request reaches the cloud and is refused.
        type(activity, "bob@example.com", "");
        activity.findViewById(R.id.forgotPassword).performClick();
        idle();
        assertEquals("Email not found", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) activity.findViewById(R.id.email)).getText().toString());
        // No mail went out for any of the three attempts, including the two refused locally.
        assertTrue(AylaNetworks.sentMails().isEmpty());
    }

    @Test
    public void theFacebookButtonSignsInThroughTheCloudsPage() {
        // No account exists beforehand; the page's sign-in supplies the user.
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        activity.findViewById(R.id.loginFb).performClick();
        idle();

        WebView webView = activity.findViewById(R.id.webview);
        // The WebView was loaded with HTML naming the Facebook provider.
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("facebook_provider"));
        assertTrue(SessionManager.isLoggedIn());
        // The signed-in user's email becomes the stored username.
        assertEquals(AylaUser.getCurrent().email, LocalStorage.getMainModel().getUser().getAylaUsername());
        // Restarted at StartActivity, then the session's sign-in listener goes home, clearing the task
        Intent last = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), last.getComponent().getClassName());
        // Home is started with FLAG_ACTIVITY_CLEAR_TASK, so the sign-in and start screens do not
        // stay behind it.
        assertTrue((last.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    private static void cloudAccount() {
        Map<String, String> params = new HashMap<>();
        params.put("email", EMAIL);
        params.put("password", PASSWORD);
        // Only creates the account; nobody is signed in afterwards.
        AylaUser.signUp(null, params, null, null);
    }

    private static void type(SignInActivity activity, String email, String password) {
        ((EditText) activity.findViewById(R.id.email)).setText(email);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
    }

    private static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The id is looked up inside the dialog, for example android.R.id.message or
        // R.id.alertTitle.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
