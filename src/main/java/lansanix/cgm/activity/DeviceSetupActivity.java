/*
 * Hosts the device setup flow. Each static launcher sets the two shared static flags and starts
 * this activity with a ConfigurationType extra, which fragments can read back through
 * getConfigurationType. On a fresh creation it shows DeviceSetupMainFragment, and a recreation
 * keeps whatever fragments the system restores. Every start checks fine location permission and
 * asks for it when it is missing. A denial opens a dialog that can ask again, send the user to the
 * app's system settings, or end the process.
 */
package lansanix.cgm.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import lansanix.cgm.R;
import lansanix.cgm.fragment.devicesetup.DeviceSetupMainFragment;
import lansanix.cgm.model.Room;

import com.orhanobut.logger.Logger;

public class DeviceSetupActivity extends BaseActivity {

    /**
     * Key for the ConfigurationType extra. The value is stored as a Serializable enum, so reading
     * it back needs getSerializableExtra and a cast, as getConfigurationType does.
     */
    public static final String EXTRA_SETUP_TYPE = "setup_type";
    private static final String TAG = "DeviceSetupActivity";

    /**
     * Process-wide flags that every launcher below sets before sending its intent. newLocation is
     * true only after newLocation, continueSetupRoom and newDevice, and changeWIFI is true only
     * after changeWifi. Because they are static, they hold the value from the last launcher
     * called, not from this instance's intent.
     */
    public static boolean newLocation = false;
    public static boolean changeWIFI = false;

    /**
     * Setup modes carried in the launch intent. Each value is put by exactly one of the nine
     * launchers below.
     */
    public enum ConfigurationType {
        START,
        NEW_ROOM,
        NEW_LOCATION,
        CONTINUE_SETUP_ROOM_AFTER_LOGIN,
        CONTINUE_VERIFICATION,
        NEW_DEVICE,
        NEW_BLE_DEVICE,
        NEW_BLE_ROOM,
        CHANGE_WIFI
    }

    /**
     * Reads the mode from the launch intent on every call and logs it. An intent without the
     * extra, such as one not built by these launchers, yields START.
     */
    public ConfigurationType getConfigurationType() {
        ConfigurationType configurationType = (ConfigurationType) getIntent().getSerializableExtra(EXTRA_SETUP_TYPE);
        if (configurationType == null) {
            configurationType = ConfigurationType.START;
        }
        Logger.t(TAG).d("ConfigurationType = %s", configurationType);
        return configurationType;
    }

    /**
     * Request code shared by the first request in onStart and by the repeat request from the
     * dialog, so both results land in the same case of onRequestPermissionsResult.
     */
    private static final int FINE_LOCATION_REQUEST_RESPONSE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.t(TAG).d("onCreate");

        setContentView(R.layout.activity_base);
        // A null bundle means a fresh start. On recreation the fragment manager restores the
        // fragments it held, so no new main fragment is placed.
        if (savedInstanceState == null) {

            replaceFragment(DeviceSetupMainFragment.newInstance(), false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Device setup needs fine location access
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // The answer arrives asynchronously in onRequestPermissionsResult. Because onStart
            // runs each time the activity becomes visible, coming back from the settings screen
            // checks again and asks once more if access is still denied.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    FINE_LOCATION_REQUEST_RESPONSE);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int [] grantResults){
        // Only the location request code is handled. A grant leaves the flow untouched.
        switch (requestCode) {
            case FINE_LOCATION_REQUEST_RESPONSE: {
                // An interrupted request delivers empty results
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    boolean showRationale = false;
                    // True when the user denied without choosing never to be asked again, and
                    // false after a permanent denial, when a new request would return denied
                    // without any prompt. The value picks which form of dialog appears.
                    showRationale = shouldShowRequestPermissionRationale(permissions[0]);

                    requestAgainDialog(showRationale);
                }
                return;
            }
        }
    }

    /**
     * Builds the denial dialog in one of two forms. With a rationale, the positive button repeats
     * the request under the same code, so a second denial reopens this dialog. Without one, it
     * opens this app's details page in system settings, where the permission can be switched on by
     * hand. The negative button ends the whole process with System.exit(1) rather than finishing
     * only this activity.
     */
    private void requestAgainDialog(final boolean showRationale){
        //show AlertDialog
        Dialog requestDialog = new AlertDialog.Builder(this)
            .setTitle(R.string.locationDeclineTitle)
                .setMessage(showRationale ? R.string.locationDeclineText : R.string.app_settings_text)
                .setPositiveButton(showRationale ? R.string.ask_again : R.string.open_app_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (showRationale) {
                            ActivityCompat.requestPermissions(DeviceSetupActivity.this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, FINE_LOCATION_REQUEST_RESPONSE);
                        } else{
                            Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // A package: URI holding this app's own package name selects this
                            // app's details page.
                            settingsIntent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivity(settingsIntent);
                        }
                    }
                })
                .setNegativeButton(R.string.close_app, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //Close the app
                        System.exit(1);
                    }
                })
                .create();
            requestDialog.show();
            return;
    }

    @Override
    protected void onDestroy() {
        Logger.t(TAG).d("onDestroy");
        super.onDestroy();
    }

    /**
     * Each launcher resets both static flags before starting, so a value left by an earlier
     * launcher does not carry into this setup. START is also the mode getConfigurationType falls
     * back to.
     */
    public static void start(final Context context) {
        Logger.t(TAG).d("start");
        newLocation = false;
        changeWIFI = false;
        final Intent intent = new Intent(context, DeviceSetupActivity.class);
        intent.putExtra(EXTRA_SETUP_TYPE, ConfigurationType.START);
        context.startActivity(intent);
    }

    public static void newRoom(final Context context) {
        Logger.t(TAG).d("newRoom");
        newLocation = false;
        changeWIFI = false;
        final Intent intent = new Intent(context, DeviceSetupActivity.class);
        intent.putExtra(EXTRA_SETUP_TYPE, ConfigurationType.NEW_ROOM);
        context.startActivity(intent);
    }

    public static void newBleRoom(final Context context) {
        Logger.t(TAG).d("newBleRoom");
        newLocation = false;
        changeWIFI = false;
        final Intent intent = new Intent(context, DeviceSetupActivity.class);
        intent.putExtra(EXTRA_SETUP_TYPE, ConfigurationType.NEW_BLE_ROOM);
        context.startActivity(intent);
    }

    public static void newLocation(final Context context) {
        Logger.t(TAG).d("newLocation");
        // One of three launchers that set newLocation to true.
        newLocation = true;
        changeWIFI = false;
        final Intent intent = new Intent(context, DeviceSetupActivity.class);
        intent.putExtra(EXTRA_SETUP_TYPE, ConfigurationType.NEW_LOCATION);
        context.startActivity(intent);
    }

    public static void continueSetupRoom(final Context context) {
        Logger.t(TAG).d("continueSetupRoom");
        // Sets newLocation to true like newLocation(), but sends its own mode.
        newLocation = true;
        changeWIFI = false;
        final Intent intent = new Intent(context, DeviceSetupActivity.class);
        intent.putExtra(EXTRA_SETUP_TYPE, ConfigurationType.CONTINUE_SETUP_ROOM_AFTER_LOGIN);
        context.startActivity(intent);
    }

    public static void continueVerification(final Context context) {
        Logger.t(TAG).d("continueVerification");
        newLocation = false;
        changeWIFI = false;
        final Intent intent = new Intent(context, DeviceSetupActivity.class);
        intent.putExtra(EXTRA_SETUP_TYPE, ConfigurationType.CONTINUE_VERIFICATION);
        context.startActivity(intent);
    }

    public static void newDevice(final Context context, Room room) {
        Logger.t(TAG).d("newDevice");
        // Also sets newLocation to true. The intent carries only the NEW_DEVICE mode.
        newLocation = true;
        changeWIFI = false;
        final Intent intent = new Intent(context, DeviceSetupActivity.class);
        intent.putExtra(EXTRA_SETUP_TYPE, ConfigurationType.NEW_DEVICE);
        context.startActivity(intent);
    }

    public static void newBleDevice(final Context context) {
        Logger.t(TAG).d("newBleDevice");
        newLocation = false;
        changeWIFI = false;
        final Intent intent = new Intent(context, DeviceSetupActivity.class);
        intent.putExtra(EXTRA_SETUP_TYPE, ConfigurationType.NEW_BLE_DEVICE);
        context.startActivity(intent);
    }

    public static void changeWifi(final Context context) {
        Logger.t(TAG).d("changeWifi");
        newLocation = false;
        // The only launcher that sets changeWIFI to true.
        changeWIFI = true;
        final Intent intent = new Intent(context, DeviceSetupActivity.class);
        intent.putExtra(EXTRA_SETUP_TYPE, ConfigurationType.CHANGE_WIFI);
        context.startActivity(intent);
    }
}
