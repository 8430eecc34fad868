/*
 * Runs setup step 3, where the user's name, country, e-mail and password are collected through a
 * data-bound AccountViewModel. The fields are validated, and then a new user is registered, or the
 * user logs in through OAuth in a WebView. Results come back on two static Handler subclasses that
 * reach the fragment only through a WeakReference and drop replies once it is gone or detached. A
 * successful registration stores the returned user and moves to the confirmation step with the
 * e-mail. A successful OAuth login starts the session and moves to the room-name step, while a
 * failed one moves to the account-name step.
 */
package lansanix.cgm.fragment.devicesetup;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.databinding.Observable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import lansanix.cgm.Application;
import lansanix.cgm.R;
import lansanix.cgm.activity.SignInActivity;
import lansanix.cgm.databinding.FragmentDeviceSetupCreateAccountBinding;
import lansanix.cgm.domain.SessionManager;
import lansanix.cgm.storage.LocalStorage;
import lansanix.cgm.viewmodel.AccountViewModel;

import com.aylanetworks.aaml.AylaNetworks;
import com.aylanetworks.aaml.AylaSystemUtils;
import com.aylanetworks.aaml.AylaUser;
import com.orhanobut.logger.Logger;

import java.lang.ref.WeakReference;

public class DeviceSetupCreateAccountFragment extends DeviceSetupBaseFragment {
    /**
     * Static so that the static handler classes below can use it for logging.
     */
    private static String TAG = DeviceSetupCreateAccountFragment.class.getSimpleName();
    private FragmentDeviceSetupCreateAccountBinding binding;
    private AccountViewModel viewModel;
    private WebView webView;
    private SessionManager sessionManager;
    /**
     * Both handlers are created together with the fragment; each keeps only a weak link back to
     * it, so a pending network reply does not keep the fragment reachable.
     */
    private RegisterNewUserHandler _registerNewUserHandler = new RegisterNewUserHandler(this);
    private OauthHandler _oauthHandler = new OauthHandler(this);

    @Override
    public int getPosition() {
        return 3;
    }

    public static DeviceSetupCreateAccountFragment newInstance() {
        Bundle args = new Bundle();
        DeviceSetupCreateAccountFragment fragment = new DeviceSetupCreateAccountFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding must exist before onViewCreated, which attaches every listener through it.
        binding = FragmentDeviceSetupCreateAccountBinding.inflate(inflater, container, false);
        sessionManager = SessionManager.getInstance();
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new view model is made each time the view is built, and it is bound before any
        // listener reads from it.
        viewModel = new AccountViewModel();
        binding.setViewModel(viewModel);

        binding.email.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Losing focus only marks an invalid address; a valid one is marked correct by the
                // text watcher below.
                if (!hasFocus) {
                    if (!viewModel.isLoginValid()) {
                        binding.email.setError();
                    }
                }
            }
        });

        binding.email.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // While typing, the field is only ever switched to correct; invalid text is
                // flagged later, when focus leaves the field.
                if (viewModel.isLoginValid()) {
                    binding.email.setCorrect();
                }
            }
        });

        viewModel.showPassword.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable observable, int i) {
                // Switches between visible and masked password input; both variants keep
                // TYPE_CLASS_TEXT.
                binding.password.getEditText().setInputType(viewModel.showPassword.get() ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                                                                                         : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        });

        binding.password.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // A Search or Done action, or a hardware Enter key-down, only runs validation to
                // show field errors; it does not create the account. keyEvent is null for plain
                // IME actions, hence the check.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || (keyEvent != null && (keyEvent.getAction() == KeyEvent.ACTION_DOWN) && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    validateCredentials();
                    // Returning true consumes the action so it is not handled further.
                    return true;
                }

                return false;
            }
        });

        binding.createAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation stops at the first failing field, so nothing is sent until every
                // field passes.
                if (!validateCredentials()) {
                    return;
                }

                AylaUser newUser = new AylaUser();
                newUser.firstname = viewModel.firstName.get();
                newUser.lastname = viewModel.lastName.get();
                newUser.email = viewModel.login.get();
                newUser.password = viewModel.password.get();
                newUser.country = viewModel.country.get();

                SharedPreferences.Editor editor = getContext().getSharedPreferences("NIGHTINGALE", Context.MODE_PRIVATE).edit();
                // No plain-text copy of the password is kept here; an earlier one is removed.
                editor.remove("PASSWORD");
                // commit writes synchronously, so the removal is done before registration starts.
                editor.commit();
                // The server reply arrives on _registerNewUserHandler.
                SessionManager.registerNewUser(newUser, _registerNewUserHandler);
            }
        });

        binding.loginFb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.webview.setVisibility(View.VISIBLE);
                String webViewEmptyHTML = getResources().getString(R.string.oauth_facebook_html);
                // The WebView is made visible, filled with the oauth_facebook_html resource and
                // brought in front of the form so the OAuth flow can draw into it.
                binding.webview.loadDataWithBaseURL("", webViewEmptyHTML, "text/html", "UTF-8", "");
                binding.webview.bringToFront();
                // This is a static field on AylaSystemUtils, so the new timeout also holds for any
                // later calls.
                AylaSystemUtils.serviceReachableTimeout=4000;
                AylaUser.loginThroughOAuth(_oauthHandler, "facebook_provider", binding.webview, SessionManager.sessionParameters().appId, SessionManager.sessionParameters().appSecret);
            }
        });

        binding.signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens sign-in on top of this screen without finishing the current activity.
                getContext().startActivity(new Intent(getContext(), SignInActivity.class));
            }
        });
    }

    /**
     * Checks the fields in the order e-mail, password, first name, last name, country. Each field
     * that passes is marked correct, and the check stops at the first failure, so later fields
     * keep their earlier marks. For example, with a valid e-mail and an empty password, the e-mail
     * is marked correct and the password gets an error. The names and country are left untouched,
     * and the result is false.
     */
    private boolean validateCredentials() {
        boolean valid = false;
        if (!viewModel.isLoginValid()) {
            binding.email.setError();
        } else {
            binding.email.setCorrect();
            if (TextUtils.isEmpty(viewModel.password.get())) {
                binding.password.setError();
            } else {
                binding.password.setCorrect();
                if (TextUtils.isEmpty(viewModel.firstName.get())) {
                    binding.firstName.setError();
                } else {
                    binding.firstName.setCorrect();
                    if (TextUtils.isEmpty(viewModel.lastName.get())) {
                        binding.lastName.setError();
                    } else {
                        binding.lastName.setCorrect();
                        if (TextUtils.isEmpty(viewModel.country.get())) {
                            binding.country.setError();
                        } else {
                            binding.country.setCorrect();
                            valid = true;
                        }
                    }
                }
            }
        }
        return valid;
    }

    /**
     * Receives the registration reply on the thread whose looper was current when the fragment was
     * constructed.
     */
    static class RegisterNewUserHandler extends Handler {
        private WeakReference<DeviceSetupCreateAccountFragment> _deviceSetupCreateAccountFragment;

        public RegisterNewUserHandler(DeviceSetupCreateAccountFragment deviceSetupCreateAccountFragment) {
            _deviceSetupCreateAccountFragment = new WeakReference<DeviceSetupCreateAccountFragment>(deviceSetupCreateAccountFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            Logger.t(TAG).d("REGISTER NEW USER response: " + msg);
            DeviceSetupCreateAccountFragment fragment = _deviceSetupCreateAccountFragment.get();
            // A reply that arrives after the user left the screen is dropped.
            if (fragment == null || !fragment.isAdded()) {
                return;
            }

            if (AylaNetworks.succeeded(msg)) {
                // On success, msg.obj holds the new user as a JSON string, which is parsed with
                // the library's shared Gson instance.
                AylaUser newUser = AylaSystemUtils.gson.fromJson((String) msg.obj, AylaUser.class);
                LocalStorage.setAylaUser(newUser);
                AylaUser.setCachedUser(newUser);
                // Moves on to the confirmation step, passing along the e-mail the user typed.
                _deviceSetupCreateAccountFragment.get().getMainFragment().replaceChildFragment(DeviceSetupConfirmFragment.newInstance(_deviceSetupCreateAccountFragment.get().viewModel.login.get()), true);
            } else {
                // Shows the error text from msg.obj if there is any, otherwise the generic
                // unknown_error string; the application context is used for the toast.
                Toast.makeText(Application.getContext(), msg.obj != null ? msg.obj.toString()
                        : Application.getContext().getString(R.string.unknown_error), Toast.LENGTH_SHORT).show();
                Logger.t(TAG).e("handleMessage: Couldn't create Ayla account: " + msg.obj);
            }
        }
    }

    /**
     * Receives the OAuth login reply; like the registration handler, it ignores replies once the
     * fragment is gone or detached.
     */
    static class OauthHandler extends Handler {
        private WeakReference<DeviceSetupCreateAccountFragment> _deviceSetupCreateAccountFragment;

        public OauthHandler(DeviceSetupCreateAccountFragment deviceSetupCreateAccountFragment) {
            _deviceSetupCreateAccountFragment = new WeakReference<DeviceSetupCreateAccountFragment>(deviceSetupCreateAccountFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            Logger.t(TAG).d("OAUTH response: " + msg);
            DeviceSetupCreateAccountFragment fragment = _deviceSetupCreateAccountFragment.get();
            // A reply that arrives after the user left the screen is dropped.
            if (fragment == null || !fragment.isAdded()) {
                return;
            }

            if (AylaNetworks.succeeded(msg)) {
                // The whole message goes to SessionManager, which sets up the session parameters
                // that are logged next.
                SessionManager.startOAuthSession(msg);
                Logger.t(TAG).i("Session parameters: " + SessionManager.sessionParameters());
                Toast.makeText(_deviceSetupCreateAccountFragment.get().getContext(), "Login Successful", Toast.LENGTH_LONG).show();
                _deviceSetupCreateAccountFragment.get().getMainFragment().replaceChildFragment(DeviceSetupRoomNameFragment.newInstance(), true);
                // The current user is stored after the switch to the room-name step has been
                // requested.
                LocalStorage.setAylaUser(AylaUser.getCurrent());
            } else {
                Logger.t(TAG).e("OAUTH Authentication failure");
                Toast.makeText(_deviceSetupCreateAccountFragment.get().getContext(), "Login Failed", Toast.LENGTH_LONG).show();
                // On failure, the flow switches to the account-name step instead of staying on
                // this screen.
                _deviceSetupCreateAccountFragment.get().getMainFragment().replaceChildFragment(DeviceSetupCreateAccountNameFragment.newInstance(), true);
            }
        }
    }
}
