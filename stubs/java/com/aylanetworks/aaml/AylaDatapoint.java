// Stand-in for com.aylanetworks.aaml.AylaDatapoint of the cloud SDK, which is not served. Written
// from what this app's code calls; it is not the SDK's code.
package com.aylanetworks.aaml;

/**
 * A value written to a device property.
 */
public class AylaDatapoint {
    public String value;
}
