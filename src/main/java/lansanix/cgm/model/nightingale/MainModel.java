package lansanix.cgm.model.nightingale;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Everything the app stores: the locations with their rooms, and the account. Kept as Gson JSON
 * in the local preferences and, without the account, in the user's cloud datum "cb_conf".
 */
public class MainModel {

    @Expose
    @SerializedName("locations")
    private List<Location> locations = new ArrayList<>();

    /**
     * Null while there is no account.
     */
    @Expose
    @SerializedName("user")
    private User user;

    public List<Location> getLocations() {
        return locations;
    }

    /**
     * JSON with "locations": null leaves the list null, which counts as none.
     */
    public boolean hasLocations() {
        return locations != null && !locations.isEmpty();
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

}
