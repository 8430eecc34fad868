// Stand-in for com.aylanetworks.aaml.AylaSystemUtils of the cloud SDK, which is not served.
// Written from what this app's code calls; it is not the SDK's code.
package com.aylanetworks.aaml;

import com.google.gson.Gson;

public class AylaSystemUtils {
    /** Reads and writes the JSON of the stand-in's replies. */
    public static Gson gson = new Gson();
    /** Milliseconds callers allow for reaching the service; the in-memory cloud needs none. */
    public static int serviceReachableTimeout;
}
