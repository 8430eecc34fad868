/*
 * Stores the app's main model, the selected room and location indices and an in-progress location
 * setup in one private SharedPreferences file, as JSON strings or ints. putMainModel also copies
 * the model, without its user, to a cloud datum keyed cb_conf through saveMainModelAyla. The model
 * and setup getters store and return an empty instance when nothing is saved. A static flag
 * records that the datum exists so later saves skip the cloud lookup, and a static set holds
 * configurable devices in memory only.
 */
package lansanix.cgm.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import lansanix.cgm.Application;
import lansanix.cgm.device.AylaNightingaleDevice;
import lansanix.cgm.device.Nightingale;
import lansanix.cgm.domain.SessionManager;
import lansanix.cgm.model.nightingale.Location;
import lansanix.cgm.model.nightingale.MainModel;
import lansanix.cgm.model.nightingale.Room;
import lansanix.cgm.model.nightingale.User;

import com.aylanetworks.aaml.AylaDatum;
import com.aylanetworks.aaml.AylaNetworks;
import com.aylanetworks.aaml.AylaUser;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashSet;

public class LocalStorage {

    private static final String KEY_PREFERENCES = "NightingalesLocalStorage";
    private static final String KEY_SELECTED_ROOM_INDEX = "CurrentRoomIndex";
    private static final String KEY_SELECTED_LOCATION_INDEX = "CurrentLocationIndex";
    private static final String KEY_MAIN_MODEL = "MainModel";
    private static final String KEY_CURRENT_LOCATION_SETUP = "CurrentLocationSetUp";
    /**
     * Private and only ever set to true, so after the first lookup or create it stays true for the
     * life of the process, and every later save goes straight to updateDatum.
     */
    private static boolean hasAylaSettings = false;
    /**
     * Held only in memory and lost when the process dies; adding an equal device twice keeps one
     * entry, as the devices' equals and hashCode decide.
     */
    private static HashSet<Nightingale> configurableDevices = new HashSet<>();

    /**
     * Saves the main model locally, or removes it when null. If the model has
     * locations, it is also saved to the Ayla cloud, without its user.
     * @param model MainModel instance
     */
    public static void putMainModel(MainModel model) {
        if (model != null) {
            getSharedPreferences().edit().putString(KEY_MAIN_MODEL, new Gson().toJson(model)).apply();
            // The local copy, user included, is written first; a model with null or empty
            // locations is never sent to the cloud.
            if (model.getLocations() != null && model.getLocations().size() > 0) {
                saveMainModelAyla(model);
            }
        } else {
            getSharedPreferences().edit().remove(KEY_MAIN_MODEL).apply();
        }
    }

    /**
     * This method checks if the cb_conf datum exists for the current user. If so, the datum is updated
     * with the MainModel. Otherwise, a new datum is created.
     * @param model MainModel instance
     */
    public static void saveMainModelAyla(final MainModel model) {
        // With no user on the model nothing is sent; the datum itself goes to whatever
        // AylaUser.getCurrent() returns, not to the model's user.
        if (model.getUser() != null) {
            // If we've saved the cb_conf datum, then does not query the cloud
            if (hasAylaSettings) {
                AylaDatum updateDatum = new AylaDatum();
                updateDatum.key = "cb_conf";
                updateDatum.value = cloudJson(model);
                // new Handler(callback) binds to the calling thread's Looper, here and in the
                // calls below, so this method must run on a thread that has one; the callback then
                // runs on that thread when the request ends.
                AylaUser.getCurrent().updateDatum(new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message message) {
                        if (!AylaNetworks.succeeded(message)) {
                            Crashlytics.setBool("UserIsLoggedIn", SessionManager.isLoggedIn());
                            if (message.obj != null) {
                                Crashlytics.setString("message", message.obj.toString());
                            }
                            Crashlytics.logException(new Throwable("Failed to update datum, in hasAylaSettings"));
                        }
                        // Returning false lets the Handler's own handleMessage run too, which on a
                        // plain Handler does nothing; failures are only reported to Crashlytics
                        // and never retried.
                        return false;
                    }
                }), updateDatum);
            } else {
                AylaUser.getCurrent().getDatumWithKey(new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(final Message message) {
                        // Only a successful reply whose text is longer than two characters counts
                        // as an existing datum; anything else, a failed lookup included, leads to
                        // createDatum.
                        if (AylaNetworks.succeeded(message) && message.obj != null && message.obj.toString().length() > 2) {
                            final AylaDatum updateDatum = new AylaDatum();
                            updateDatum.key = "cb_conf";
                            updateDatum.value = cloudJson(model);
                            LocalStorage.hasAylaSettings = true; // NOTE: Set to true even if the update of the datum fails.
                            AylaUser.getCurrent().updateDatum(new Handler(new Handler.Callback() {
                                @Override
                                public boolean handleMessage(Message message) {
                                    if (!AylaNetworks.succeeded(message)) {
                                        Crashlytics.setBool("UserIsLoggedIn", SessionManager.isLoggedIn());
                                        if (message.obj != null) {
                                            Crashlytics.setString("message", message.obj.toString());
                                        }
                                        Crashlytics.logException(new Throwable("Failed to update datum."));
                                    }
                                    return false;
                                }
                            }), updateDatum);
                        } else {
                            final AylaDatum createDatum = new AylaDatum();
                            createDatum.key = "cb_conf";
                            createDatum.value = cloudJson(model);
                            LocalStorage.hasAylaSettings = true;
                            AylaUser.getCurrent().createDatum(new Handler(new Handler.Callback() {
                                @Override
                                public boolean handleMessage(Message message) {
                                    if (!AylaNetworks.succeeded(message)) {
                                        Crashlytics.setBool("UserIsLoggedIn", SessionManager.isLoggedIn());
                                        if (message.obj != null) {
                                            Crashlytics.setString("message", message.obj.toString());
                                        }
                                        Crashlytics.logException(new Throwable("Failed to create datum."));
                                    }
                                    return false;
                                }
                            }), createDatum);
                        }
                        return false;
                    }
                }), "cb_conf");
            }
        }
    }

    /**
     * The same JSON as putMainModel, but the cloud datum is left untouched and there is no branch
     * that removes the key.
     */
    public static void putMainModelLocalOnly(MainModel model) {
        getSharedPreferences().edit().putString(KEY_MAIN_MODEL, new Gson().toJson(model)).apply();
    }

    /**
     * The model as the cloud datum keeps it: without the user, whose password and tokens stay on
     * this device.
     */
    private static String cloudJson(MainModel model) {
        // Building a tree first lets the top-level member named user be dropped before the string
        // is made; a model without a user has no such member to drop.
        JsonObject json = new Gson().toJsonTree(model).getAsJsonObject();
        json.remove("user");
        return new Gson().toJson(json);
    }

    public static int getSelectedRoomIndex() {
        // Math.max turns a stored negative into 0, so a -1 saved through the setter reads back as
        // 0; indices past the end of the lists are not checked.
        return Math.max(0, getSharedPreferences().getInt(KEY_SELECTED_ROOM_INDEX, 0));
    }

    public static int getSelectedLocationIndex() {
        return Math.max(0, getSharedPreferences().getInt(KEY_SELECTED_LOCATION_INDEX, 0));
    }

    public static void setSelectedRoomIndex(int index) {
        getSharedPreferences().edit().putInt(KEY_SELECTED_ROOM_INDEX, index).apply();
    }

    public static void setSelectedLocationIndex(int index) {
        getSharedPreferences().edit().putInt(KEY_SELECTED_LOCATION_INDEX, index).apply();
    }

    public static MainModel getMainModel() {
        MainModel model;
        String mainModelStr = getSharedPreferences().getString(KEY_MAIN_MODEL, null);
        // isEmpty covers both a missing key and an empty string; the blank model is then saved
        // through putMainModel and the same instance is returned.
        if (TextUtils.isEmpty(mainModelStr)) {
            model = new MainModel();
            putMainModel(model);
        } else {
            // Every call parses a new object, so changes to it last only once it is passed back to
            // putMainModel.
            model = new Gson().fromJson(mainModelStr, MainModel.class);
        }
        return model;
    }

    public static void putCurrentLocationSetup(Location location) {
        getSharedPreferences().edit().putString(KEY_CURRENT_LOCATION_SETUP, new Gson().toJson(location)).apply();
    }

    public static boolean hasCurrentLocationSetup() {
        // getCurrentLocationSetup stores an empty Location when none exists, so after any call to
        // it this returns true until clearCurrentLocationSetup runs.
        return !TextUtils.isEmpty(getSharedPreferences().getString(KEY_CURRENT_LOCATION_SETUP, null));
    }

    public static Location getCurrentLocationSetup() {
        Location location;
        String locationStr = getSharedPreferences().getString(KEY_CURRENT_LOCATION_SETUP, null);

        if (TextUtils.isEmpty(locationStr)) {
            location = new Location();
            putCurrentLocationSetup(location);
        } else {
            location = new Gson().fromJson(locationStr, Location.class);
        }

        return location;
    }

    private static SharedPreferences getSharedPreferences() {
        return Application.getContext().getSharedPreferences(KEY_PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Sets the new user's instance information to the {@link MainModel} instance.
     * This method will save the new user info on {@link LocalStorage#putMainModel}
     * @param aylaUser AylaUser instance
     */
    public static void setAylaUser(AylaUser aylaUser) {
        // Get the current main model
        MainModel model = getMainModel();
        // A new User replaces any existing one, dropping fields not set here; the password and
        // tokens stay in the local JSON because cloudJson strips the user.
        User user = new User();
        user.setAylaAccessToken(aylaUser.getAccessToken());
        user.setAylaPwd(aylaUser.password);
        user.setAylaRefreshToken(aylaUser.getRefreshToken());
        user.setAylaUser(true);
        user.setAylaUsername(aylaUser.email);
        model.setUser(user);

        putMainModel(model);
    }

    public static void clearCurrentLocationSetup() {
        getSharedPreferences().edit().remove(KEY_CURRENT_LOCATION_SETUP).apply();
    }

    /**
     * Obtains the location index for the {@link Room} instance. This method will
     * look for the {@link Room} instance through all locations using the room uniqueId.
     * @param room Room instance
     * @return The location index containing this room, otherwise -1
     */
    public static int getLocationIndexByRoom(Room room) {
        MainModel model = getMainModel();
        // Returns the first location, in list order, holding a room with an equal uniqueId: with
        // rooms A and B in location 0 and C in location 1, room C gives 1; a room found nowhere
        // gives -1.
        for(int i = 0; i < model.getLocations().size();i++) {
            for (int j = 0; j < model.getLocations().get(i).getRooms().size(); j++) {
                if (model.getLocations().get(i).getRooms().get(j).getUniqueId()
                        .equals(room.getUniqueId())) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Obtains the index of this {@link Location} instance
     * @param location Location instance
     * @return position, otherwise -1
     */
    public static int getLocationIndex(Location location) {
        MainModel model = getMainModel();
        // Compares with Location.equals against a freshly parsed model and returns the first match
        // in list order.
        for (int i = 0; i < model.getLocations().size();i++) {
            if (location.equals(model.getLocations().get(i))) {
                return i;
            }
        }
        return -1;
    }

    public static void putConfigurableAylDevice(AylaNightingaleDevice device) {
        configurableDevices.add(device);
    }

    public static HashSet<Nightingale> getConfigurableAylaDevices() {
        // Returns the live static set rather than a copy, so one caller's changes are seen by
        // every later caller.
        return configurableDevices;
    }

    public static void resetConfigurableDevices() {
        configurableDevices.clear();
    }
}
