package lansanix.cgm.fragment;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;

import lansanix.cgm.R;
import lansanix.cgm.activity.BaseActivity;
import lansanix.cgm.domain.SessionManager;

/**
 * Base of the app's fragments: toolbar set-up, back handling and Bluetooth state. The host must
 * be a BaseActivity.
 */
public class BaseFragment extends Fragment {

    private Toolbar toolbar;
    private AlertDialog noBluetoothDialog;

    /**
     * Reports Bluetooth turning on or off, and only while this fragment is resumed.
     */
    private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            // The transitional states are skipped; each change reports once, when it is done.
            if (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_OFF) {
                onBluetoothStatus(state == BluetoothAdapter.STATE_ON);
            }
        }
    };

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    /**
     * Runs from onViewCreated, so overrides may use getView().
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initToolbar();
    }

    /**
     * Makes the view's R.id.toolbar, if it has one, the activity's action bar.
     */
    protected void initToolbar() {
        toolbar = (Toolbar) getView().findViewById(R.id.toolbar);
        if (toolbar != null) {
            getBaseActivity().setSupportActionBar(toolbar);
        }
    }

    /**
     * The toolbar found by initToolbar, or null when the view has none.
     */
    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Shows or hides the up arrow on the action bar.
     */
    public void setBackStackEnabled(boolean enabled) {
        final ActionBar actionBar = getBaseActivity().getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(enabled);
        }
    }

    public boolean isBackStack() {
        return true;
    }

    /**
     * Called by the host on back; true means consumed.
     */
    public boolean onBackPressed() {
        return false;
    }

    public String getFragmentTag() {
        return getClass().getName();
    }

    public void replaceFragmentWithBackStack(BaseFragment fragment) {
        getBaseActivity().replaceFragment(fragment, true);
    }

    /**
     * True while a cloud session is open; callers then skip their Bluetooth checks.
     */
    protected boolean isAyla() {
        return SessionManager.isLoggedIn();
    }

    protected boolean checkBluetoothEnabled() {
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Hook for Bluetooth being switched on (true) or off (false) while resumed.
     */
    protected void onBluetoothStatus(boolean active) {
    }

    /**
     * Shows the single "Bluetooth is off" dialog, which offers to switch it on, or hides it.
     */
    protected void showNoBluetoothDialog(boolean show) {
        if (!show) {
            if (noBluetoothDialog != null) {
                noBluetoothDialog.dismiss();
            }
        } else {
            if (noBluetoothDialog == null) {
                noBluetoothDialog = new AlertDialog.Builder(getActivity(), R.style.NightingaleTheme_Dialog)
                        .setMessage(R.string.bluetooth_dialog_message)
                        .setPositiveButton(R.string.bluetooth_dialog_retry, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .create();
            }
            if (!noBluetoothDialog.isShowing()) {
                noBluetoothDialog.show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().registerReceiver(bluetoothReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    /**
     * The dialog goes too: no state change reaches it until the next resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(bluetoothReceiver);
        showNoBluetoothDialog(false);
    }
}
