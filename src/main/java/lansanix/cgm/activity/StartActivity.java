/*
 * Decides where the app goes at launch and after a stored sign-in. onCreate checks, in order, a
 * pending account verification, a stored user, then the stored locations; a stored user starts a
 * session, and the decision waits for loginStateChanged. After a successful sign-in, the cloud
 * copy of the model under key cb_conf is fetched, given the local user and saved, and its
 * locations choose Home or new-location setup. Every route except the start screen starts another
 * activity and finishes this one.
 */
package lansanix.cgm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import lansanix.cgm.R;
import lansanix.cgm.domain.AccountSettings;
import lansanix.cgm.domain.SessionManager;
import lansanix.cgm.fragment.StartFragment;
import lansanix.cgm.model.nightingale.Location;
import lansanix.cgm.model.nightingale.MainModel;
import lansanix.cgm.model.nightingale.Room;
import lansanix.cgm.storage.LocalStorage;
import lansanix.cgm.utils.StartPrefs;

import com.aylanetworks.aaml.AylaNetworks;
import com.aylanetworks.aaml.AylaUser;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class StartActivity extends BaseActivity implements SessionManager.SessionListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MainModel local = LocalStorage.getMainModel();

        if (StartPrefs.isAccountVerificationRequired()) {
            DeviceSetupActivity.continueVerification(StartActivity.this);
            finish();
        } else {
            // Without a signed-in user, a location counts only if none of its rooms lists a
            // nightingale DSN; with a user, every location counts. For example, one location with
            // a room holding one DSN and another with empty rooms give a list of size one, so Home
            // opens.
            List<Location> locationList = new ArrayList<>();

            for (Location location : local.getLocations()) {
                if (LocalStorage.getMainModel().getUser() == null) {
                    boolean shouldAdd = true;
                    for (Room room : location.getRooms()) {
                        if (room.getNightingaleDsns().size() > 0) {
                            shouldAdd = false;
                        }
                    }
                    if (shouldAdd) {
                        locationList.add(location);
                    }
                } else {
                    locationList.add(location);
                }
            }

            if (local.getUser() != null) {
                // The listener is added before the session starts, so an outcome reported during
                // startSession still reaches loginStateChanged.
                SessionManager.addSessionListener(StartActivity.this);
                SessionManager.startSession(local.getUser().getAylaUsername(), local.getUser().getAylaPwd());
            } else if (locationList.size() > 0) {
                goHome();
            } else {
                // The layout is set here and after a failed sign-in. The other branches leave this
                // activity without a content view.
                setContentView(R.layout.activity_base);

                // After recreation the fragment manager restores the fragment it had, so a new one
                // is added only on first creation.
                if (savedInstanceState == null) {
                    replaceFragment(StartFragment.newInstance(), false);
                }
            }
        }
    }

    /**
     * Finishing keeps this activity out of the back stack, so Back from Home does not return to
     * it.
     */
    private void goHome() {
        startActivity(new Intent(StartActivity.this, HomeActivity.class));
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Session changes after destruction no longer reach this activity.
        SessionManager.removeSessionListener(StartActivity.this);
    }

    @Override
    public void loginStateChanged(boolean loggedIn, AylaUser user) {
        // The stored credentials no longer sign in: the start screen offers sign-in and setup,
        // and a later session started from there is not routed here.
        if (!loggedIn) {
            SessionManager.removeSessionListener(StartActivity.this);
            setContentView(R.layout.activity_base);
            replaceFragment(StartFragment.newInstance(), false);
            return;
        }

        // The reply to this request is consumed without being read, and the routing below does not
        // wait for it.
        AylaUser.getInfo(new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                return true;
            }
        }));

        // The settings result is only printed and does not affect which screen opens next.
        AccountSettings.fetchAccountSettings(AylaUser.getCurrent(), new AccountSettings.AccountSettingsCallback() {
            @Override
            public void settingsUpdated(AccountSettings accountSettings, Message error) {
                System.out.println("Account first name: " + AylaUser.getCurrent().firstname);
            }
        });


        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                // A failed lookup, a null payload, or one of two characters or fewer such as "{}",
                // is treated as having no stored model.
                if (AylaNetworks.succeeded(message) && message.obj != null && message.obj.toString().length() > 2) {
                    try {
                        JSONObject data = new JSONObject(message.obj.toString());
                        String json = data.getString("value");

                        // The document's "value" field holds the model as a JSON string; a missing
                        // key, bad JSON or a Gson failure throws into the catch below.
                        final MainModel model = new Gson().fromJson(json, MainModel.class);
                        // The cloud copy has no user: the signed-in one stays.
                        model.setUser(LocalStorage.getMainModel().getUser());

                        // The merged model is saved before any navigation runs.
                        LocalStorage.putMainModelLocalOnly(model);

                        // Navigation is posted to the main thread, whichever looper this Handler
                        // runs on.
                        StartActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (model.hasLocations()) {
                                    goHome();
                                } else {
                                    DeviceSetupActivity.newLocation(StartActivity.this);
                                    StartActivity.this.finish();
                                }
                            }
                        });


                    } catch (Exception e) {
                        // Any failure while parsing or saving the cloud copy still opens Home, not
                        // setup.
                        e.printStackTrace();
                        StartActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                goHome();
                            }
                        });
                    }


                } else {
                    StartActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Without a cloud copy the local model decides: Home sends a model
                            // without locations straight back here.
                            if (LocalStorage.getMainModel().hasLocations()) {
                                goHome();
                            } else {
                                DeviceSetupActivity.newLocation(StartActivity.this);
                                StartActivity.this.finish();
                            }
                        }
                    });
                }

                // Returning false lets the Handler's own handleMessage run as well, and a plain
                // Handler does nothing there.
                return false;
            }
        });

        // The cloud copy is read under key cb_conf, and its reply drives the handler above and so
        // the next screen.
        AylaUser.getCurrent().getDatumWithKey(handler, "cb_conf");
    }
}
