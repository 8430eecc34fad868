package lansanix.cgm.domain;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.aylanetworks.aaml.AylaDatapoint;
import com.aylanetworks.aaml.AylaDevice;
import com.aylanetworks.aaml.AylaNetworks;
import com.aylanetworks.aaml.AylaProperty;

import java.util.ArrayList;

/**
 * A cloud device of the signed-in user. Its properties are those last fetched by the
 * DeviceManager for the names getPropertyNames lists; they are kept on the AylaDevice, so every
 * Device built on the same AylaDevice sees them.
 */
public abstract class Device {

    public interface DeviceStatusListener {
        void statusUpdated(Device device, boolean changed);
    }

    /**
     * Told on the main thread whether a datapoint was written. Subclasses override what they need.
     */
    public static class SetDatapointListener {
        public void setDatapointComplete(boolean succeeded, AylaDatapoint newDatapoint) {
        }
    }

    private final AylaDevice device;

    public Device(AylaDevice device) {
        this.device = device;
    }

    public AylaDevice getDevice() {
        return device;
    }

    public String getDeviceDsn() {
        return device.dsn;
    }

    public abstract String deviceTypeName();

    /**
     * Names of the properties the DeviceManager fetches, in the order it hands them to
     * setProperties.
     */
    protected abstract ArrayList<String> getPropertyNames();

    /**
     * @return the fetched property with this name, or null
     */
    public AylaProperty getProperty(String name) {
        if (device.properties != null) {
            for (AylaProperty property : device.properties) {
                if (property.name.equals(name)) {
                    return property;
                }
            }
        }
        return null;
    }

    /**
     * Stores freshly fetched properties.
     *
     * @return true if a value changed, or the properties were fetched for the first time
     */
    protected boolean setProperties(AylaProperty[] newProperties) {
        boolean changed = device.properties == null || device.properties.length != newProperties.length;
        for (AylaProperty property : newProperties) {
            AylaProperty old = getProperty(property.name);
            if (old == null || !TextUtils.equals(old.value, property.value)) {
                changed = true;
            }
        }
        device.properties = newProperties;
        return changed;
    }

    /**
     * Writes value (a String or Boolean, sent as its text) to the named property. On success the
     * fetched property of that name takes the value too. The listener may be null.
     */
    public void setDatapoint(final String name, Object value, final SetDatapointListener listener) {
        final AylaDatapoint datapoint = new AylaDatapoint();
        datapoint.value = String.valueOf(value);
        device.createDatapoint(new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                boolean succeeded = AylaNetworks.succeeded(msg);
                AylaProperty property = getProperty(name);
                if (succeeded && property != null) {
                    property.value = datapoint.value;
                }
                if (listener != null) {
                    listener.setDatapointComplete(succeeded, succeeded ? datapoint : null);
                }
                return true;
            }
        }), name, datapoint);
    }

    /**
     * Removes the device from the signed-in user's account in the cloud.
     */
    public void unregisterDevice(Handler handler) {
        device.unregisterDevice(handler);
    }
}
