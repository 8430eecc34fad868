// Stand-in for com.aylanetworks.aaml.AylaDatum of the cloud SDK, which is not served. Written
// from what this app's code calls; it is not the SDK's code.
package com.aylanetworks.aaml;

/**
 * A value the cloud keeps for a user under a key.
 */
public class AylaDatum {
    public String key;
    public String value;
}
