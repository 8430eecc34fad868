// Stand-in for com.aylanetworks.aaml.AylaProperty of the cloud SDK, which is not served. Written
// from what this app's code calls; it is not the SDK's code.
package com.aylanetworks.aaml;

/**
 * One named property of a device, with the last value written to it (null before any write).
 */
public class AylaProperty {
    public String name;
    public String value;
}
