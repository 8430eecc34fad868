// Stand-in for com.aylanetworks.aaml.AylaDevice of the cloud SDK, which is not served. Written
// from what this app's code calls; it is not the SDK's code.
package com.aylanetworks.aaml;

import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A device in the cloud. Calls answer through the caller's Handler as described in AylaNetworks
 * and need a signed-in user; a device is reached only by the user it is registered to.
 */
public class AylaDevice {
    public String dsn;
    public String deviceName;
    public String connectionStatus;
    public String registrationType;
    public String setupToken;
    public String registrationToken;
    public AylaProperty property;
    /** The properties last fetched, null before any fetch. */
    public AylaProperty[] properties;

    /** Cloud side only: the owner's e-mail and each property's last written value by name. */
    transient String owner;
    transient Map<String, String> values;

    public AylaProperty[] getProperties() {
        return properties;
    }

    /**
     * Registers the device with this dsn and registrationToken to the signed-in user and replies
     * 201 with its JSON (dsn, deviceName, connectionStatus). Registering it again for the same user
     * keeps its property values.
     */
    public void registerNewDevice(Handler handler) {
        AylaUser account = AylaUser.getCurrent().account();
        AylaDevice registered = AylaNetworks.devices.get(dsn);
        if (account == null) {
            AylaNetworks.fail(handler, 401, AylaNetworks.NOT_SIGNED_IN);
        } else if (TextUtils.isEmpty(dsn) || TextUtils.isEmpty(registrationToken)) {
            AylaNetworks.fail(handler, 404, "Device not found");
        } else if (registered != null && !registered.owner.equals(account.email)) {
            AylaNetworks.fail(handler, 422, "Device is registered to another account");
        } else {
            if (registered == null) {
                registered = new AylaDevice();
                registered.dsn = dsn;
                registered.deviceName = dsn;
                registered.connectionStatus = "Online";
                registered.owner = account.email;
                registered.values = new HashMap<>();
                AylaNetworks.devices.put(dsn, registered);
            }
            AylaNetworks.ok(handler, 201, AylaSystemUtils.gson.toJson(registered));
        }
    }

    /** Replies 200 with a JSON array of the signed-in user's devices. */
    public static void getDevices(Handler handler) {
        AylaUser account = AylaUser.getCurrent().account();
        if (account == null) {
            AylaNetworks.fail(handler, 401, AylaNetworks.NOT_SIGNED_IN);
            return;
        }
        List<AylaDevice> owned = new ArrayList<>();
        for (AylaDevice device : AylaNetworks.devices.values()) {
            if (device.owner.equals(account.email)) {
                owned.add(device);
            }
        }
        AylaNetworks.ok(handler, 200, AylaSystemUtils.gson.toJson(owned));
    }

    /**
     * Replies 200 with a JSON array of AylaProperty, one per name in the order given, each holding
     * the last value written to it.
     */
    public void fetchProperties(Handler handler, List<String> names) {
        AylaDevice registered = owned(handler);
        if (registered != null) {
            AylaProperty[] result = new AylaProperty[names.size()];
            for (int i = 0; i < result.length; i++) {
                result[i] = new AylaProperty();
                result[i].name = names.get(i);
                result[i].value = registered.values.get(names.get(i));
            }
            AylaNetworks.ok(handler, 200, AylaSystemUtils.gson.toJson(result));
        }
    }

    /** Writes the datapoint's value to the named property and replies 201 with the datapoint. */
    public void createDatapoint(Handler handler, String propertyName, AylaDatapoint datapoint) {
        AylaDevice registered = owned(handler);
        if (registered != null) {
            registered.values.put(propertyName, datapoint.value);
            AylaNetworks.ok(handler, 201, AylaSystemUtils.gson.toJson(datapoint));
        }
    }

    /** Removes the device and its property values from the cloud. */
    public void unregisterDevice(Handler handler) {
        if (owned(handler) != null) {
            AylaNetworks.devices.remove(dsn);
            AylaNetworks.ok(handler, 200, null);
        }
    }

    /** The cloud's record of this device if the signed-in user owns it; otherwise replies the failure. */
    private AylaDevice owned(Handler handler) {
        AylaUser account = AylaUser.getCurrent().account();
        AylaDevice registered = AylaNetworks.devices.get(dsn);
        if (account == null) {
            AylaNetworks.fail(handler, 401, AylaNetworks.NOT_SIGNED_IN);
        } else if (registered == null || !registered.owner.equals(account.email)) {
            AylaNetworks.fail(handler, 404, "Device not found");
        } else {
            return registered;
        }
        return null;
    }
}
