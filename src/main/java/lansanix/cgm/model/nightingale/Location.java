/*
 * Models one location as a data-binding observable that Gson maps to and from JSON: a name, a
 * blanket choice, Wi-Fi details, and lists of rooms and networks. Each location gets a random UUID
 * when constructed, and equality and hashing rest on that id alone. getRoomIndex finds a room by
 * device address or DSN, and getLastRoom makes sure at least one room exists. Only the id, rooms
 * and name setters notify bound views; the Wi-Fi, networks and blanket setters do not.
 */
package lansanix.cgm.model.nightingale;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.text.TextUtils;

import lansanix.cgm.BR;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Location extends BaseObservable {

    @SerializedName("unique_id")
    private String uniqueId;

    @Expose
    @SerializedName("location_name")
    private String locationName;

    @Expose
    @SerializedName("blanket")
    private Blankets blankets;

    /**
     * The JSON key contains a space, so the field must be written and read under exactly "wifi
     * details".
     */
    @Expose
    @SerializedName("wifi details")
    private WifiDetails wifiDetails;

    @Expose
    @SerializedName("rooms")
    private List<Room> rooms = new ArrayList<>();

    @Expose
    @SerializedName("networks")
    private List<Network> networks = new ArrayList<>();

    /**
     * Gson writes each constant as its string index, "0" through "16", in declaration order. For
     * example, SNORING_BLANKET_1 is stored as "8".
     */
    public enum Blankets {
        @SerializedName("0")
        BEDROOM_BLANKET_1,
        @SerializedName("1")
        BEDROOM_BLANKET_2,
        @SerializedName("2")
        BEDROOM_BLANKET_3,
        @SerializedName("3")
        BEDROOM_BLANKET_4,
        @SerializedName("4")
        TINNITUS_BLANKET_1,
        @SerializedName("5")
        TINNITUS_BLANKET_2,
        @SerializedName("6")
        TINNITUS_BLANKET_3,
        @SerializedName("7")
        TINNITUS_BLANKET_4,
        @SerializedName("8")
        SNORING_BLANKET_1,
        @SerializedName("9")
        SNORING_BLANKET_2,
        @SerializedName("10")
        SNORING_BLANKET_3,
        @SerializedName("11")
        SNORING_BLANKET_4,
        @SerializedName("12")
        HOSPITAL_BLANKET_1,
        @SerializedName("13")
        HOSPITAL_BLANKET_2,
        @SerializedName("14")
        HOSPITAL_BLANKET_3,
        @SerializedName("15")
        HOSPITAL_BLANKET_4,
        @SerializedName("16")
        CUSTOM_BLANKET
    }


    /**
     * The field has no initializer, so this check always passes here and a new UUID is assigned.
     * When Gson builds the object through this constructor, an id in the JSON then overwrites that
     * UUID.
     */
    public Location() {
        if (TextUtils.isEmpty(uniqueId)) {
            uniqueId = UUID.randomUUID().toString();
        }
    }

    @Bindable
    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
        notifyPropertyChanged(BR.uniqueId);
    }

    @Bindable
    public List<Room> getRooms() {
        return rooms;
    }

    public void setRooms(List<Room> rooms) {
        this.rooms = rooms;
        notifyPropertyChanged(BR.rooms);
    }

    @Bindable
    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
        notifyPropertyChanged(BR.locationName);
    }

    /**
     * Scans rooms in list order, checking each room's BLE addresses before its DSNs, and returns
     * the index of the first room holding the device. For example, a DSN in the room at index 2
     * gives 2. Returns -1 when no room matches or the list is empty.
     */
    public int getRoomIndex(String device) {
        for (int i = 0; i < rooms.size(); i++) {
            Room r = rooms.get(i);
            for (String deviceAddress : r.getLeDeviceAddresses()) {
                if (deviceAddress.equals(device)) return i;
            }
            for (String deviceAddress : r.getNightingaleDsns()) {
                if (deviceAddress.equals(device)) return i;
            }
        }
        return -1;
    }

    public WifiDetails getWifiDetails() {
        return wifiDetails;
    }

    public void setWifiDetails(WifiDetails wifiDetails) {
        this.wifiDetails = wifiDetails;
    }

    public List<Network> getNetworks() {
        return networks;
    }

    public void setNetworks(List<Network> networks) {
        this.networks = networks;
    }

    public Blankets getBlankets() {
        return blankets;
    }

    public void setBlankets(Blankets blankets) {
        this.blankets = blankets;
    }

    /**
     * On an empty list, get(-1) throws IndexOutOfBoundsException; the catch then appends a fresh
     * Room and returns it. After this call the list therefore holds at least one room.
     */
    public Room getLastRoom() {
        Room room;
        try {
            room = getRooms().get(getRooms().size() - 1);
        } catch (Exception e) {
            room = new Room();
            getRooms().add(room);
        }
        return room;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Location location = (Location) o;
        return uniqueId != null ? uniqueId.equals(location.uniqueId) : location.uniqueId == null;
    }

    @Override
    public int hashCode() {
        return uniqueId != null ? uniqueId.hashCode() : 0;
    }

}
