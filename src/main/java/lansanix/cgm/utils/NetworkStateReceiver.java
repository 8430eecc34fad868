/*
 * Turns each connectivity broadcast into one yes/no answer and passes it to every registered
 * listener. Listeners join and leave through addListener and removeListener, and they hear nothing
 * on joining, only on the next broadcast. onReceive asks ConnectivityManager for the active
 * network at that moment, and no active network (null) counts as unavailable.
 */
package lansanix.cgm.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Registered for CONNECTIVITY_ACTION; tells each listener whether a network is connected now.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    /**
     * A set, so adding the same listener twice still gives it one call per broadcast. The order of
     * calls is not fixed.
     */
    private final Set<NetworkStateReceiverListener> listeners = new HashSet<>();

    public interface NetworkStateReceiverListener {
        void networkAvailable();

        void networkUnavailable();
    }

    /**
     * Iterates a copy, so listeners may remove themselves while being told.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        final boolean connected = networkInfo != null && networkInfo.isConnected();
        for (NetworkStateReceiverListener listener : new ArrayList<>(listeners)) {
            if (connected) {
                listener.networkAvailable();
            } else {
                listener.networkUnavailable();
            }
        }
    }

    public void addListener(NetworkStateReceiverListener listener) {
        listeners.add(listener);
    }

    public void removeListener(NetworkStateReceiverListener listener) {
        listeners.remove(listener);
    }
}
