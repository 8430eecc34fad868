/*
 * Runs the first account step. It gathers first name, last name and country into a new
 * AccountViewModel and, once both names are filled, passes that model to
 * DeviceSetupCreateAccountLoginFragment. It also offers two other ways in: opening SignInActivity,
 * or an OAuth login inside an embedded WebView whose result comes back through OauthHandler. On
 * OAuth success the handler starts the session, opens the location step and saves the current
 * user; on failure it hides the WebView.
 */
package lansanix.cgm.fragment.devicesetup;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import lansanix.cgm.R;
import lansanix.cgm.activity.DeviceSetupActivity;
import lansanix.cgm.activity.SignInActivity;
import lansanix.cgm.databinding.FragmentDeviceSetupCreateAccountNameBinding;
import lansanix.cgm.domain.SessionManager;
import lansanix.cgm.storage.LocalStorage;
import lansanix.cgm.viewmodel.AccountViewModel;

import com.aylanetworks.aaml.AylaNetworks;
import com.aylanetworks.aaml.AylaSystemUtils;
import com.aylanetworks.aaml.AylaUser;

import java.lang.ref.WeakReference;

/**
 * Fragment to Login/Create Account.
 */
public class DeviceSetupCreateAccountNameFragment extends DeviceSetupBaseFragment {


    private FragmentDeviceSetupCreateAccountNameBinding binding;
    /**
     * Each fragment instance starts with an empty model. The same object is handed serialized to
     * the next step.
     */
    private AccountViewModel model = new AccountViewModel();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentDeviceSetupCreateAccountNameBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public int getPosition() {
        return 3;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.setViewModel(model);

        // The spinner writes the chosen country straight into the model, so no separate read is
        // needed on continue.
        initSpinner();
        initFb();

        binding.continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validateCredentials()) {
                    getMainFragment().replaceChildFragment(DeviceSetupCreateAccountLoginFragment.newInstance(model), true);

                }
            }
        });

        binding.signInCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent(getContext(), SignInActivity.class);
                // Attaches the configuration type under the key "setup_type" and starts the
                // activity from this fragment's context, leaving this fragment in place.
                intent.putExtra("setup_type", DeviceSetupActivity.ConfigurationType.CONTINUE_SETUP_ROOM_AFTER_LOGIN);
                getContext().startActivity(intent);

            }
        });

    }

    /**
     * Checks the first name before the last name, which is only checked once the first is
     * non-empty. Example: first "Ann" with an empty last name marks the last name as an error and
     * returns false.
     */
    private boolean validateCredentials() {
        boolean valid = false;
        if (TextUtils.isEmpty(model.firstName.get())) {
            binding.firstName.setError();
        } else {
            binding.firstName.setCorrect();
            if (TextUtils.isEmpty(model.lastName.get())) {
                binding.lastName.setError();
            } else {
                binding.lastName.setCorrect();
                valid = true;
            }
        }
        return valid;
    }

    private void initFb() {
        binding.loginFb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                binding.webview.setVisibility(View.VISIBLE);
                // Loads an HTML string resource into the WebView and brings it in front of the
                // form before the OAuth call takes the view over.
                String webViewEmptyHTML = getResources().getString(R.string.oauth_facebook_html);
                binding.webview.loadDataWithBaseURL("", webViewEmptyHTML, "text/html", "UTF-8", "");

                binding.webview.bringToFront();
                // Sets a static library field, so the 4000 value also applies to later calls until
                // something else changes it.
                AylaSystemUtils.serviceReachableTimeout = 4000;
                // The handler field gets the result; the app id and secret come from the session
                // parameters.
                AylaUser.loginThroughOAuth(_oauthHandler, "facebook_provider",
                        binding.webview, SessionManager.sessionParameters().appId, SessionManager.sessionParameters().appSecret);
            }
        });
    }

    private void initSpinner() {
        Spinner spinner = binding.countrySpinner;
        // The adapter and the listener share one array, so a spinner position indexes the country
        // name directly.
        final String[] countries = getResources().getStringArray(R.array.supportedCountries);
        ArrayAdapter<String> adapter;
        adapter = new ArrayAdapter<>(getContext(), R.layout.item_place_type, android.R.id.text1, countries);
        adapter.setDropDownViewResource(R.layout.item_place_type);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // The spinner also reports its initial selection, so the model normally gets the
                // first country without any user action.
                model.country.set(countries[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }

        });
    }


    public static DeviceSetupCreateAccountNameFragment newInstance() {
        Bundle args = new Bundle();
        DeviceSetupCreateAccountNameFragment fragment = new DeviceSetupCreateAccountNameFragment();
        fragment.setArguments(args);
        return fragment;
    }

    static class OauthHandler extends Handler {

        private WeakReference<DeviceSetupCreateAccountNameFragment> _deviceSetupCreateAccountFragment;

        public OauthHandler(DeviceSetupCreateAccountNameFragment deviceSetupCreateAccountFragment) {
            _deviceSetupCreateAccountFragment = new WeakReference<>(deviceSetupCreateAccountFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            DeviceSetupCreateAccountNameFragment fragment = _deviceSetupCreateAccountFragment.get();
            // A reply that arrives after the user left the screen is dropped.
            if (fragment == null || !fragment.isAdded()) {
                return;
            }
            if (AylaNetworks.succeeded(msg)) {
                // The session is started from the reply before the screen changes; the current
                // user is saved to local storage after the replacement.
                SessionManager.startOAuthSession(msg);
                Toast.makeText(_deviceSetupCreateAccountFragment.get().getContext(), "Login Successful", Toast.LENGTH_LONG).show();


                _deviceSetupCreateAccountFragment.get().getMainFragment()
                        .replaceChildFragment(DeviceSetupLocationFragment.newInstance(), true);

                LocalStorage.setAylaUser(AylaUser.getCurrent());

            } else {
                Toast.makeText(_deviceSetupCreateAccountFragment.get().getContext(), "Login Failed", Toast.LENGTH_LONG).show();
                // Hiding the WebView shows the name form again so the user can try another route.
                _deviceSetupCreateAccountFragment.get().binding.webview.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Built during construction, which gives the handler its weak reference to this fragment.
     */
    private OauthHandler _oauthHandler = new OauthHandler(this);
}
