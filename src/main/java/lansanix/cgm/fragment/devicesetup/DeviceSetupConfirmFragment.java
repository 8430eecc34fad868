/*
 * Shows the step that asks the user to confirm the e-mail address of a newly created account,
 * which newInstance passes in as an argument. When the view is built, it marks account
 * verification as required in StartPrefs and fills the confirmation text with the address. It also
 * lets the user ask for another confirmation mail through AylaUser.resendConfirmation, using the
 * session's app credentials and registration template. Signing in opens SignInActivity with a
 * setup type that continues room setup after login.
 */
package lansanix.cgm.fragment.devicesetup;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import lansanix.cgm.R;
import lansanix.cgm.activity.DeviceSetupActivity;
import lansanix.cgm.activity.SignInActivity;
import lansanix.cgm.domain.SessionManager;
import lansanix.cgm.utils.StartPrefs;

import com.aylanetworks.aaml.AylaUser;

import java.util.HashMap;

public class DeviceSetupConfirmFragment extends DeviceSetupBaseFragment {
    private static final String ARG_EMAIL = "arg_email";

    @Override
    public int getPosition() {
        // Step index that the base class pushes to the parent fragment in onResume; the
        // create-account step reports 3, so this step comes right after it.
        return 4;
    }

    public static DeviceSetupConfirmFragment newInstance(String email) {
        Bundle args = new Bundle();
        // The address is kept in the arguments bundle, so both onViewCreated and the resend click
        // read it from there rather than from a field.
        args.putString(ARG_EMAIL, email);
        DeviceSetupConfirmFragment fragment = new DeviceSetupConfirmFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device_setup_confirm, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The flag is recorded as soon as the view is built, before any button is pressed.
        StartPrefs.setAccountVerificationRequired(true);

        TextView text = (TextView) view.findViewById(R.id.confirmText);
        // The string resource is formatted with the address and then parsed as HTML, so markup in
        // the resource shows as styled text.
        text.setText(Html.fromHtml(getString(R.string.confirmAccountText, getArguments().getString(ARG_EMAIL))));

        View resend = view.findViewById(R.id.resend);
        resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, String> params = new HashMap<>();
                // The only extra parameter sent with the resend is the registration template id
                // from the current session parameters.
                params.put("emailTemplateId", SessionManager.sessionParameters().registrationEmailTemplateId);

                AylaUser.resendConfirmation(new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                    }
                }, getArguments().getString(ARG_EMAIL), SessionManager.sessionParameters().appId, SessionManager.sessionParameters().appSecret, params);
            }
        });

        // Once the e-mail is confirmed, signing in goes on with the setup.
        view.findViewById(R.id.signIn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), SignInActivity.class);
                // The extra tells the sign-in screen to carry on with room setup once login
                // succeeds; this fragment does not finish its own activity.
                intent.putExtra("setup_type", DeviceSetupActivity.ConfigurationType.CONTINUE_SETUP_ROOM_AFTER_LOGIN);
                startActivity(intent);
            }
        });
    }
}
