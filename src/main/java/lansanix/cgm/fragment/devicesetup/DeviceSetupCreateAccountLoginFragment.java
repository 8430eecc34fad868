/*
 * Runs the second step of account creation. It collects the email and password, checks them, and
 * sends a registration request together with the name and country stored in the AccountViewModel
 * that arrives serialized in the fragment arguments. A create-account click shows a progress
 * dialog, detaches the button's listener and calls SessionManager.registerNewUser with
 * RegisterNewUserHandler. The handler's reply calls hideProgress to re-attach the listener. On
 * success it stores and caches the returned user with the typed password and opens the
 * confirmation screen for the email; on failure it shows a toast.
 */
package lansanix.cgm.fragment.devicesetup;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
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
import android.widget.TextView;
import android.widget.Toast;

import lansanix.cgm.Application;
import lansanix.cgm.R;
import lansanix.cgm.databinding.FragmentDeviceSetupCreateAccountLoginBinding;
import lansanix.cgm.domain.SessionManager;
import lansanix.cgm.storage.LocalStorage;
import lansanix.cgm.viewmodel.AccountViewModel;

import com.aylanetworks.aaml.AylaNetworks;
import com.aylanetworks.aaml.AylaSystemUtils;
import com.aylanetworks.aaml.AylaUser;
import com.orhanobut.logger.Logger;

import java.lang.ref.WeakReference;

/**
 * Fragment to Login/Create Account.
 */
public class DeviceSetupCreateAccountLoginFragment extends DeviceSetupBaseFragment {

    private static final String TAG = "CreateAccountLoginFrag";
    private AccountViewModel viewModel;
    private static final String ARG_MODEL = "arg_model";
    private FragmentDeviceSetupCreateAccountLoginBinding binding;
    private ProgressDialog progressDialog;

    @Override
    public int getPosition() {
        // Returns the same value as DeviceSetupCreateAccountNameFragment.getPosition, so both
        // account screens report one position.
        return 3;
    }

    public static DeviceSetupCreateAccountLoginFragment newInstance(AccountViewModel model) {
        Bundle args = new Bundle();
        // The model travels as a Serializable argument so it can be read back when the view is
        // built; AccountViewModel must therefore be Serializable.
        args.putSerializable(ARG_MODEL, model);
        DeviceSetupCreateAccountLoginFragment fragment = new DeviceSetupCreateAccountLoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentDeviceSetupCreateAccountLoginBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requires creation through newInstance; with no arguments getArguments() returns null and
        // this line throws.
        viewModel = (AccountViewModel) getArguments().getSerializable(ARG_MODEL);
        binding.setViewModel(viewModel);

        binding.email.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
                // The error is flagged only when focus leaves the field, so a half-typed address
                // is not marked while typing; the text watcher below can only clear the mark,
                // never set it.
                if (!focused) {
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
                if (viewModel.isLoginValid()) {
                    binding.email.setCorrect();
                }
            }
        });

        // Swaps the password field between masked and visible input each time showPassword
        // changes; the property id argument is ignored.
        viewModel.showPassword.addOnPropertyChangedCallback(new android.databinding.Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(android.databinding.Observable observable, int i) {
                binding.password.getEditText()
                        .setInputType(viewModel.showPassword.get()
                                ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                                : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

            }
        });
        binding.password.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // The done, search or Enter key submits the form. Enter counts only on
                // ACTION_DOWN, so one key press does not submit twice.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    validateCredentials();
                    // Runs whatever click listener is attached at the moment. While a request is
                    // pending, showProgress has removed it, so the click does nothing.
                    binding.createAccount.performClick();
                    // Returning true consumes the action so the keyboard does not handle it
                    // further.
                    return true;
                }
                return false;
            }
        });

        binding.createAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validateCredentials()) {
                    // showProgress also detaches this listener, so a second tap cannot send a
                    // second registration before the reply arrives.
                    showProgress();
                    AylaUser newUser = new AylaUser();
                    newUser.firstname = viewModel.firstName.get();
                    newUser.lastname = viewModel.lastName.get();
                    newUser.email = viewModel.login.get();
                    newUser.password = viewModel.password.get();
                    newUser.country = viewModel.country.get();

                    SharedPreferences.Editor editor = getContext().getSharedPreferences("NIGHTINGALE", Context.MODE_PRIVATE).edit();
                    // No plain-text copy of the password is kept here; an earlier one is removed.
                    editor.remove("PASSWORD");
                    editor.apply();
                    editor.commit();

                    // The result is posted to the handler field, which was built when the fragment
                    // was constructed and runs on that thread's looper.
                    SessionManager.registerNewUser(newUser, _registerNewUserHandler);
                }
            }
        });
    }

    /**
     * The email is checked first, and the password only once the email passes. With a bad email
     * the password field keeps whatever mark it had. Example: a valid email with the password
     * "abc" gives length 3 < 6, so the password is marked as an error and the method returns
     * false.
     */
    private boolean validateCredentials() {
        boolean valid = false;
        if (!viewModel.isLoginValid()) {
            binding.email.setError();
        } else {
            binding.email.setCorrect();
            // Rejects a null or empty password and anything shorter than 6 characters; exactly 6
            // passes.
            if (TextUtils.isEmpty(viewModel.password.get()) || viewModel.password.get().length() < 6) {
                binding.password.setError();
            } else {
                binding.password.setCorrect();
                valid = true;
            }
        }
        return valid;
    }

    private void showProgress() {
        // Dismisses any earlier dialog so only one is ever on screen.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // Clearing the listener is what blocks repeat submissions until hideProgress restores it.
        binding.createAccount.setOnClickListener(null);
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Registering...");
        progressDialog.show();
    }


    private void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // Re-attaches a click handler that validates, shows progress and registers in the same way
        // as the one set in onViewCreated.
        binding.createAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validateCredentials()) {
                    showProgress();
                    AylaUser newUser = new AylaUser();
                    newUser.firstname = viewModel.firstName.get();
                    newUser.lastname = viewModel.lastName.get();
                    newUser.email = viewModel.login.get();
                    newUser.password = viewModel.password.get();
                    newUser.country = viewModel.country.get();

                    SharedPreferences.Editor editor = getContext().getSharedPreferences("NIGHTINGALE", Context.MODE_PRIVATE).edit();
                    // No plain-text copy of the password is kept here; an earlier one is removed.
                    editor.remove("PASSWORD");
                    editor.apply();

                    SessionManager.registerNewUser(newUser, _registerNewUserHandler);
                }
            }
        });
    }

    /**
     * Static, and holds the fragment only weakly, so a pending reply does not keep a destroyed
     * fragment in memory.
     */
    static class RegisterNewUserHandler extends Handler {

        private WeakReference<DeviceSetupCreateAccountLoginFragment> _deviceSetupCreateAccountFragment;

        public RegisterNewUserHandler(DeviceSetupCreateAccountLoginFragment deviceSetupCreateAccountFragment) {
            _deviceSetupCreateAccountFragment = new WeakReference<>(deviceSetupCreateAccountFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            DeviceSetupCreateAccountLoginFragment fragment = _deviceSetupCreateAccountFragment.get();
            // A reply that arrives after the user left the screen is dropped.
            if (fragment == null || !fragment.isAdded()) {
                return;
            }

            // Runs before the success check, so the button works again whether registration
            // succeeded or failed.
            _deviceSetupCreateAccountFragment.get().hideProgress();

            if (AylaNetworks.succeeded(msg)) {
                // On success msg.obj holds the user as a JSON string, which is parsed with the
                // library's shared Gson.
                AylaUser aylaUser = AylaSystemUtils.gson.fromJson((String) msg.obj, AylaUser.class);
                // The reply has no password; the next launch signs in with the stored one.
                aylaUser.password = _deviceSetupCreateAccountFragment.get().viewModel.password.get();
                LocalStorage.setAylaUser(aylaUser);
                AylaUser.setCachedUser(aylaUser);

                // Passes the registered email on to the confirmation screen.
                _deviceSetupCreateAccountFragment.get().getMainFragment()
                        .replaceChildFragment(DeviceSetupConfirmFragment.newInstance(_deviceSetupCreateAccountFragment.get().viewModel.login.get()), true);

            } else {
                // Shows the reply's text when there is one, or else the generic unknown-error
                // string; the application context keeps the toast independent of this screen.
                Toast.makeText(Application.getContext(), msg.obj != null ? msg.obj.toString()
                        : _deviceSetupCreateAccountFragment.get().getString(R.string.unknown_error), Toast.LENGTH_SHORT).show();
                Logger.t(TAG).e("error: " + msg.what);

            }
        }
    }

    /**
     * Created during construction with this fragment, which gives the handler both its weak target
     * and the thread it runs on.
     */
    private RegisterNewUserHandler _registerNewUserHandler = new RegisterNewUserHandler(this);
}
