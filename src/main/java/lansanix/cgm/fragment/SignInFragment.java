/*
 * Runs the sign-in screen: users log in with email and password, through an OAuth web view, or ask
 * for a password reset, and each path hands its work to SessionManager or AylaUser. Results come
 * back asynchronously: session state changes arrive through the SessionListener callback, while
 * OAuth and reset replies arrive as Messages on the two static Handler subclasses, which hold the
 * fragment only weakly. After a login change, a stored datum is fetched and cached before
 * navigation, so routing always happens after that fetch returns. Listeners registered in
 * onViewCreated are removed again in onDestroyView.
 */
package lansanix.cgm.fragment;

import android.content.Intent;
import android.databinding.Observable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import lansanix.cgm.R;
import lansanix.cgm.activity.DeviceSetupActivity;
import lansanix.cgm.activity.HomeActivity;
import lansanix.cgm.activity.StartActivity;
import lansanix.cgm.activity.WebViewActivity;
import lansanix.cgm.databinding.FragmentManageAccountLoginBinding;
import lansanix.cgm.domain.AccountSettings;
import lansanix.cgm.domain.SessionManager;
import lansanix.cgm.model.nightingale.MainModel;
import lansanix.cgm.storage.LocalStorage;
import lansanix.cgm.utils.KeyboardUtils;
import lansanix.cgm.viewmodel.SignInViewModel;

import com.aylanetworks.aaml.AylaNetworks;
import com.aylanetworks.aaml.AylaSystemUtils;
import com.aylanetworks.aaml.AylaUser;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user facing fragment which handles authentication via the AylaSDK.
 */
public class SignInFragment extends BaseFragment implements SessionManager.SessionListener {

    private static final String TAG = "SignInFragment";
    /**
     * Delay in milliseconds for the sign-in timer posted in onResume.
     */
    private static final long WAIT_TIME = 3000L;

    /**
     * Static, so every instance of this fragment shares it; it is reassigned from
     * SessionManager.getInstance() in both onCreateView and onViewCreated.
     */
    private static SessionManager sessionManager;
    /**
     * Read in onCreateView, so it is set before any click handler from onViewCreated can use it;
     * it supplies the app credentials and the reset email settings.
     */
    private static SessionManager.SessionParameters sessionParameters;

    private FragmentManageAccountLoginBinding binding;
    private SignInViewModel viewModel;

    /**
     * Each handler wraps this fragment in a WeakReference, so a pending SDK reply does not keep a
     * destroyed fragment reachable.
     */
    private OauthHandler oauthHandler = new OauthHandler(this);
    private ForgotPasswordHandler forgotPasswordHandler = new ForgotPasswordHandler(this);

    /**
     * Posting and cancelling of signInRunnable is paired in onResume and onPause, so at most one
     * post is pending while the fragment is resumed.
     */
    public Handler signInHandler = new Handler();
    public Runnable signInRunnable = new Runnable() {
        public void run() {

        }
    };

    /**
     * The arguments Bundle is empty; nothing in this class reads arguments back.
     */
    public static SignInFragment newInstance() {
        Bundle args = new Bundle();
        SignInFragment fragment = new SignInFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                // The up arrow closes the whole hosting activity, not just this fragment.
                getActivity().finish();
                break;
            }
            // Both menu ids open the same help page, so either help item works.
            case R.id.help:
            case R.id.action_help: {
                WebViewActivity.open(getActivity(), getString(R.string.helpUrl), getString(R.string.help));
                break;
            }
        }
        // Every selection is still passed to the superclass, even after it was handled here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_help, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = FragmentManageAccountLoginBinding.inflate(inflater, container, false);
        sessionManager = SessionManager.getInstance();
        // Captured here for the forgot-password handler set up in onViewCreated.
        sessionParameters = SessionManager.sessionParameters();

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        sessionManager = SessionManager.getInstance();
        viewModel = new SignInViewModel();
        binding.setViewModel(viewModel);

        // Listen for session state changes
        SessionManager.addSessionListener(this);

        // Listen for session error messages
        SessionManager.setErrorListener(new SessionManager.ErrorListener() {
            @Override
            public void onLoginError(String message) {
                // Login errors reported by SessionManager are shown as a modal dialog with the raw
                // message and one OK button.
                new AlertDialog.Builder(getActivity(), R.style.NightingaleTheme_Dialog)
                        .setMessage(message)
                        .setPositiveButton(R.string.ok, null)
                        .show();
            }
        });

        // Setup the toolbar
        getBaseActivity().setSupportActionBar(binding.toolbar);
        getBaseActivity().getSupportActionBar().setTitle("");
        getBaseActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getBaseActivity().getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Validate email address
        binding.email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The error appears only when focus leaves the field, so typing a partial address
                // does not flag it at once.
                if (!hasFocus && !viewModel.isLoginValid()) {
                    binding.email.setError(getString(R.string.invalid_email_message));
                }
            }
        });

        binding.email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only clears the error; it never sets one while typing, which is left to the
                // focus listener and validateCredentials.
                if (viewModel.isLoginValid()) {
                    binding.email.setError(null);
                }
            }
        });

        // Toggle password visibility
        viewModel.showPassword.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable observable, int i) {
                // Driven by the view model's showPassword value, separately from the
                // passwordVisibility button below, which keeps its own flag.
                binding.password.setInputType(viewModel.showPassword.get()
                        ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        });

        // Password field done key listener
        binding.password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                boolean handled = false;
                // Accepts the IME Done or Search action, or a hardware Enter key-down; other
                // actions return false so the keyboard handles them.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Sign-in starts only when validateCredentials passes; the event counts as
                    // handled either way, so the IME does not act on it again.
                    if (validateCredentials()) {
                        signIn();
                    }
                    handled = true;
                }
                return handled;
            }
        });

        // Password show/hide button
        binding.passwordVisibility.setOnClickListener(new View.OnClickListener() {
            // Per-listener flag that starts hidden and flips on each click; it is not synced with
            // viewModel.showPassword.
            boolean showText = false;

            @Override
            public void onClick(View view) {
                showText = !showText;

                if (showText) {
                    binding.password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    binding.passwordVisibility.setImageResource(R.drawable.ic_visibility_black_18dp);
                } else {
                    binding.password.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    binding.passwordVisibility.setImageResource(R.drawable.ic_visibility_off_black_18dp);
                }

                // Places the cursor at the end of the text after the input type changes.
                binding.password.setSelection(binding.password.length());
            }
        });

        // Email and password sign in button
        view.findViewById(R.id.signIn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts a session with whatever is in the fields, without calling
                // validateCredentials first.
                signIn();
            }
        });

        // Forgot password button
        view.findViewById(R.id.forgotPassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean loginEmpty = viewModel.login.isEmpty();
                // Both checks run because the non-short-circuit or is used; an empty or malformed
                // login shows the invalid-email dialog and sends no request.
                if (!viewModel.isLoginValid() | loginEmpty) {
                    showIncorrectEmailDialog();
                } else {
                    Logger.t(TAG).i("Forgot Password Email Subject: " + sessionParameters.resetPasswordEmailSubject);
                    Logger.t(TAG).i("Forgot Password Email Template: " + sessionParameters.resetPasswordEmailTemplateId);

                    HashMap<String, String> params = new HashMap<>();
                    // The reset request carries the email template id and subject from the session
                    // parameters as extra params; the reply goes to forgotPasswordHandler.
                    params.put("emailTemplateId", sessionParameters.resetPasswordEmailTemplateId);
                    params.put("emailSubject", sessionParameters.resetPasswordEmailSubject);

                    AylaUser.resetPassword(forgotPasswordHandler, viewModel.login.get(),
                            sessionParameters.appId,
                            sessionParameters.appSecret,
                            params);
                }
            }
        });

        // Facebook login button
        view.findViewById(R.id.loginFb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The web view is shown and raised above the form so the SDK can run the provider
                // login inside it.
                binding.webview.setVisibility(View.VISIBLE);
                // Placeholder HTML from resources fills the view until the SDK loads the provider
                // page.
                String webViewEmptyHTML = getResources().getString(R.string.oauth_facebook_html);
                binding.webview.loadDataWithBaseURL("", webViewEmptyHTML, "text/html", "UTF-8", "");
                binding.webview.bringToFront();

                // A static SDK field, so this value stays in effect for later SDK calls as well,
                // not only this login.
                AylaSystemUtils.serviceReachableTimeout = 4000;
                // The outcome is delivered to oauthHandler, which either leaves the screen or
                // hides the web view again.
                AylaUser.loginThroughOAuth(oauthHandler, "facebook_provider", binding.webview,
                        SessionManager.sessionParameters().appId, SessionManager.sessionParameters().appSecret);
            }
        });

        // Disable the back button
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consumes both the down and up events of the back key while the root view has
                // focus, so back does not leave this screen; all other keys pass through.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Attempt Ayla login session creation using the supplied credentials.
     */
    private void signIn() {
        // Hides the keyboard first so any error dialog or the next screen is not covered.
        KeyboardUtils.hideKeyboard(getActivity());

        // The result does not come back here; it arrives through loginStateChanged or the session
        // error listener.
        SessionManager.startSession(viewModel.login.get(), viewModel.password.get());
    }

    private void showIncorrectEmailDialog() {
        new AlertDialog.Builder(getActivity(), R.style.NightingaleTheme_Dialog)
                .setPositiveButton(R.string.ok, null)
                .setTitle(R.string.invalid_email)
                .setMessage(R.string.invalid_email_message)
                .show();
    }

    private void showPasswordResetDialog() {
        // Shown only after a successful reset reply, from ForgotPasswordHandler.
        new AlertDialog.Builder(getActivity(), R.style.NightingaleTheme_Dialog)
                .setPositiveButton(R.string.ok, null)
                .setTitle(R.string.we_received)
                .setMessage(R.string.forgotPasswordMessage)
                .show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears both registrations made in onViewCreated so SessionManager does not call into a
        // view that no longer exists.
        SessionManager.removeSessionListener(this);
        SessionManager.setErrorListener(null);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restart the sign in timer
        signInHandler.removeCallbacks(signInRunnable);
        signInHandler.postDelayed(signInRunnable, WAIT_TIME);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels the pending post so the runnable never fires while the fragment is paused.
        signInHandler.removeCallbacks(signInRunnable);
    }

    /**
     * Validates the credentials supplied by the user.
     *
     * @return True if the credentials are valid, false otherwise.
     */
    private boolean validateCredentials() {
        boolean valid = false;
        // The email is checked first; when it is invalid the password is not examined, so only one
        // field shows an error at a time.
        if (!viewModel.isLoginValid()) {
            binding.email.setError(getString(R.string.invalid_email_message));
        } else {
            binding.email.setError(null);
            // Any non-empty password passes; for example "a" is accepted while "" sets the
            // empty-password error.
            if (TextUtils.isEmpty(viewModel.password.get())) {
                binding.password.setError(getString(R.string.empty_password));
            } else {
                binding.password.setError(null);
                valid = true;
            }
        }

        return valid;
    }

    @Override
    public void loginStateChanged(final boolean loggedIn, final AylaUser aylaUser) {
        Logger.t(TAG).d("Login state changed. Logged in: " + loggedIn);

        // Skipped when the fragment is no longer attached, in which case no navigation happens at
        // all.
        if (getActivity() != null) {
            // The settings callback only prints the first name; routing does not wait for this
            // fetch.
            AccountSettings.fetchAccountSettings(AylaUser.getCurrent(), new AccountSettings.AccountSettingsCallback() {
                @Override
                public void settingsUpdated(AccountSettings settings, Message msg) {
                    System.out.println("Account first name: " + AylaUser.getCurrent().firstname);
                }
            });
            // Requests the stored datum under the key "cb_conf"; routing waits for this reply,
            // since handleLoginChanged is called only from its callback.
            AylaUser.getCurrent().getDatumWithKey(new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // A null reply, or one of two characters or fewer such as "{}", skips parsing
                    // and goes straight to routing in the else branch.
                    if (msg.obj != null &&  msg.obj.toString().length() > 2) {
                        if (getActivity() != null) {
                            try {

                                // The reply is a JSON object whose "value" field is itself a JSON
                                // string, parsed by Gson into a MainModel.
                                JSONObject returnObject = new JSONObject(msg.obj.toString());
                                String json = returnObject.getString("value");

                                MainModel mainModel = new Gson().fromJson(json, MainModel.class);

                                // The fetched model is stored only when nothing usable is cached:
                                // no model, no location list, or an empty one; an existing local
                                // model with locations is kept.
                                if (LocalStorage.getMainModel() == null || LocalStorage.getMainModel().getLocations() == null || LocalStorage.getMainModel().getLocations().size() <= 0){
                                    LocalStorage.putMainModelLocalOnly(mainModel);

                                }

                                // Routing is moved onto the UI thread and checks the activity
                                // again, since the fragment may have detached while the reply was
                                // in flight.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getActivity() != null) {
                                            handleLoginChanged(loggedIn, aylaUser);
                                        }
                                    }
                                });


                            } catch (Exception e) {
                                e.printStackTrace();
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getActivity() != null) {
                                            handleLoginChanged(loggedIn, aylaUser);
                                        }
                                    }
                                });

                            }
                        }
                    }else{
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() != null) {
                                        handleLoginChanged(loggedIn, aylaUser);
                                    }
                                }
                            });

                        }

                    }

                    return false;
                }
            }), "cb_conf");
        }

    }


    /**
     * Chooses where to go after login from the activity's setup-type extra: NEW_LOCATION starts
     * new-location setup, any other non-null value continues room setup, and no extra opens
     * HomeActivity with the task cleared.
     */
    private void handleLoginChanged(boolean loggedIn, AylaUser aylaUser){
        if (loggedIn) {
            if (getActivity() != null) {
                Intent intent;
                // The user is saved locally before any navigation so the next screen can read it.
                LocalStorage.setAylaUser(aylaUser);
                // The same extra is read twice; the order of the branches matters, since
                // NEW_LOCATION must be caught before the general non-null case.
                if (getActivity().getIntent().getSerializableExtra(DeviceSetupActivity.EXTRA_SETUP_TYPE) != null && getActivity().getIntent().getSerializableExtra(DeviceSetupActivity.EXTRA_SETUP_TYPE) == DeviceSetupActivity.ConfigurationType.NEW_LOCATION) {
                    DeviceSetupActivity.newLocation(getActivity());
                    getActivity().finish();
                } else if (getActivity().getIntent().getSerializableExtra(DeviceSetupActivity.EXTRA_SETUP_TYPE) != null) {
                    DeviceSetupActivity.continueSetupRoom(getActivity());
                    getActivity().finish();
                } else {
                    intent = new Intent(getActivity(), HomeActivity.class);
                    // Clearing the task makes HomeActivity the only activity, so back does not
                    // return to sign-in.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    getContext().startActivity(intent);
                    getActivity().finish();
                }
            }
        } else {
            // On logout or failed login, both fields are emptied through the view model, which the
            // binding reflects in the form.
            Toast.makeText(getContext(), "You are not logged in", Toast.LENGTH_LONG).show();

            viewModel.login.set("");
            viewModel.password.set("");
        }
    }

    // Handler for sign in requests
    static class SignInHandler extends Handler {
        private WeakReference<SignInFragment> _signInFragment;

        public SignInHandler(SignInFragment signInFragment) {
            _signInFragment = new WeakReference<>(signInFragment);
        }

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);


        }
    }

    // AylaUser callback for handling an OAuth login request
    static class OauthHandler extends Handler {
        private WeakReference<SignInFragment> _signInFragment;

        public OauthHandler(SignInFragment signInFragment) {
            _signInFragment = new WeakReference<>(signInFragment);
        }

        @Override
        public void handleMessage(final Message msg) {
            Logger.t(TAG).d("OAUTH response: " + msg);
            // Fetched once and checked; the later calls to _signInFragment.get() rely on this
            // check passing.
            SignInFragment fragment = _signInFragment.get();
            // A reply that arrives after the user left the screen is dropped.
            if (fragment == null || !fragment.isAdded()) {
                return;
            }

            // On success the OAuth reply message is handed to SessionManager to create the session
            // before the user is stored.
            if (AylaNetworks.succeeded(msg)) {
                // OAuth login success
                SessionManager.startOAuthSession(msg);

                Logger.t(TAG).i("Session parameters: " + SessionManager.sessionParameters());

                Toast.makeText(_signInFragment.get().getContext(), "Login Successful", Toast.LENGTH_LONG).show();

                // The current SDK user is cached locally before leaving the screen.
                LocalStorage.setAylaUser(AylaUser.getCurrent());

                // Move to the start screen
                Intent intent = new Intent(_signInFragment.get().getContext(), StartActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                _signInFragment.get().getContext().startActivity(intent);

                _signInFragment.get().getActivity().finish();
            } else {
                Logger.t(TAG).e("OAUTH Authentication failure");

                // Hiding the web view shows the email form again so the user can retry or sign in
                // another way.
                _signInFragment.get().binding.webview.setVisibility(View.INVISIBLE);

                // OAuth login failure
                Toast.makeText(_signInFragment.get().getContext(), "Facebook Login Failed", Toast.LENGTH_LONG).show();
            }
        }
    }

    // AylaUser callback for the forgot password function
    static class ForgotPasswordHandler extends Handler {
        private WeakReference<SignInFragment> _signInFragment;

        public ForgotPasswordHandler(SignInFragment signInFragment) {
            _signInFragment = new WeakReference<>(signInFragment);
        }

        @Override
        public void handleMessage(final Message msg) {
            SignInFragment fragment = _signInFragment.get();
            // A reply that arrives after the user left the screen is dropped.
            if (fragment == null || !fragment.isAdded()) {
                return;
            }
            if (AylaNetworks.succeeded(msg)) {
                Logger.t(TAG).i("Password reset success");
                Logger.t(TAG).i(msg.toString());
                // The dialog also needs an activity, so it is skipped if the fragment has lost it.
                if (_signInFragment.get().getActivity() != null){
                    _signInFragment.get().showPasswordResetDialog();

                }
            } else {
                Logger.t(TAG).e("Password reset error");
                Logger.t(TAG).e(msg.toString());

                // The reply object is cast to String, so on error the SDK is expected to deliver
                // the response body as text.
                String json = (String) msg.obj;
                String errorMessage = null;

                if (json != null) {
                    try {
                        // Reads errors.base and strips brackets and quotes; for example a base
                        // value of ["Not found"] becomes Not found.
                        errorMessage = new JSONObject(json).getJSONObject("errors")
                                .getString("base")
                                .replace("[", "")
                                .replace("]", "")
                                .replaceAll("\"", "");
                    } catch (JSONException e) {
                        Logger.t(TAG).e(e.getLocalizedMessage() + " on [" + json + "]");
                        e.printStackTrace();

                        // If the body is not in that shape, the raw text is shown as the message
                        // instead.
                        errorMessage = json;
                    }
                }

                if (errorMessage != null) {
                    Toast.makeText(_signInFragment.get().getContext(),
                            errorMessage, Toast.LENGTH_LONG).show();
                } else {
                    // Reached only when the reply carried no body at all; a generic string
                    // resource is shown.
                    Logger.t(TAG).e("Unknown error");
                    Toast.makeText(_signInFragment.get().getContext(),
                            R.string.unknownErrorMsg, Toast.LENGTH_LONG).show();
                }

                // After any failed reset the login field is cleared, which makes the user enter
                // the email again.
                _signInFragment.get().viewModel.login.set("");
            }
        }
    }
}
