// Stand-in for the DroidParts logging helper org.droidparts.util.L (not served).
package org.droidparts.util;

import android.util.Log;

public class L {

    private static final String TAG = "L";

    private L() {
    }

    /**
     * Logs String.valueOf(obj) at debug level.
     */
    public static void d(Object obj) {
        Log.d(TAG, String.valueOf(obj));
    }
}
