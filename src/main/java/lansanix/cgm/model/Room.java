/*
 * Holds the bindable state of one room: names, blanket and nature-sound lists with the current
 * pick of each, timers, volume, light and Wi-Fi fields, and linked device ids. The constructor
 * fills the blanket list from the catalogue and the sound list from app resources, selecting the
 * first of each. The playing text and circle both read soundPlaying and nightingaleBlanketEnabled
 * to choose among blanket, nature sound and paused. getData builds the entity form once and caches
 * it.
 */
package lansanix.cgm.model;

import android.content.res.Resources;
import android.databinding.ObservableArrayList;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.graphics.drawable.Drawable;

import lansanix.cgm.Application;
import lansanix.cgm.R;
import lansanix.cgm.model.nightingale.WifiDetails;
import lansanix.cgm.utils.ObservableBoolean;
import lansanix.cgm.utils.ObservableString;

import java.io.Serializable;
import java.util.HashSet;

public class Room implements Serializable {


    /**
     * Volume bounds for volume and sleepVolume, whose defaults of 5 lie inside them; nothing in
     * this class clamps to these bounds.
     */
    public static final int MIN_VOLUME = 0;
    public static final int MAX_VOLUME = 10;

    //** Room name */
    public ObservableString name = new ObservableString("Bedroom");

    public ObservableString locationName = new ObservableString();

    public ObservableString premise = new ObservableString();

    public ObservableBoolean sleepBlanket = new ObservableBoolean(false);

    public ObservableBoolean natureSounds = new ObservableBoolean(false);

    public ObservableBoolean sleepTimerEnabled = new ObservableBoolean(false);

    //** Light timer enabled */
    public ObservableBoolean lightTimerEnabled = new ObservableBoolean(false);

    //** Night light enabled */
    public ObservableBoolean nightlightEnabled = new ObservableBoolean(false);

    public ObservableBoolean deviceConnected = new ObservableBoolean(false);

    public ObservableString connectionStatus = new ObservableString("Connecting Devices...");

    /** Sleep start timer */
    public ObservableInt startTimer = new ObservableInt(22 * 60);

    /** Sleep end timer */
    public ObservableInt endTimer = new ObservableInt(6 * 60);

    /** Count of nightingale in room */
    public ObservableInt nightingaleCount = new ObservableInt(0);

    public ObservableBoolean nightingaleBlanketEnabled = new ObservableBoolean(false);

    //** List of available blankets */
    public ObservableArrayList<BedroomBlanket> blankets = new ObservableArrayList<>();

    //** List of available nature sounds */
    public ObservableArrayList<NatureSound> natureSoundsList = new ObservableArrayList<>();

    public ObservableArrayList<NightingaleVieModel> nightingaleVieModels = new ObservableArrayList<>();

    public ObservableArrayList<String> leDeviceAddresses = new ObservableArrayList<>();

    public ObservableArrayList<String> aylaNightingaleDeviceDsns = new ObservableArrayList<>();

    public ObservableInt volume = new ObservableInt(5);

    public ObservableInt sleepVolume = new ObservableInt(5);

    //** Select current blanket */
    public ObservableField<BedroomBlanket> currentBlanket = new ObservableField<>();

    public ObservableField<NatureSound> currentSound = new ObservableField<>();

    public ObservableBoolean lightsOn = new ObservableBoolean(false);

    public ObservableBoolean volumeOn = new ObservableBoolean(true);

    public ObservableBoolean soundPlaying = new ObservableBoolean(false);

    public ObservableString currentNatureSound = new ObservableString();

    public ObservableString wifiSsid = new ObservableString();

    public ObservableString wifiPass = new ObservableString();

    /**
     * Light timers are held in minutes like the sleep timers: 22 * 60 = 1320 for 22:00 and 6 * 60
     * = 360 for 06:00.
     */
    public ObservableInt lightStartTimer = new ObservableInt(22 * 60);

    public ObservableInt lightEndTimer = new ObservableInt(6 * 60);

    public Room() {
        //** Populate room's blankets */
        blankets.clear();
        // Wrappers are built fresh for each Room, so checked state is not shared between rooms;
        // get(0) relies on the catalogue being non-empty and selects entry 110.
        blankets.addAll(BedroomBlanket.getAllBlankets());
        currentBlanket.set(blankets.get(0));

        //** Populate room's nature sounds */
        String [] sounds = Application.getContext().getResources().getStringArray(R.array.natureSounds);
        // Only the first sound is checked and made current; if the resource array is empty,
        // currentSound stays null.
        boolean first = true;
        for (String sound : sounds) {
            NatureSound natureSound = new NatureSound();
            natureSound.checked.set(first);
            if (first) {
                currentSound.set(natureSound);
            }
            first = false;
            natureSound.name.set(sound);
            // Names must match the resource strings exactly to get codes 510 to 550 in steps of
            // 10; any other name keeps soundIndex 0.
            if (natureSound.name.get().equals("Lakeshore")) {
                natureSound.soundIndex.set(510);
            }
            if (natureSound.name.get().equals("Crickets")) {
                natureSound.soundIndex.set(520);
            }
            if (natureSound.name.get().equals("Loons")) {
                natureSound.soundIndex.set(530);
            }
            if (natureSound.name.get().equals("Whale Songs")) {
                natureSound.soundIndex.set(540);
            }
            if (natureSound.name.get().equals("Rainstorm")) {
                natureSound.soundIndex.set(550);
            }
            natureSoundsList.add(natureSound);
        }
    }

    /**
     * While playing, blanket mode shows the blanket name, and otherwise the nature sound's name is
     * formatted into playingNatureSound; when not playing, blanketPaused is shown in either mode.
     */
    public String getCurrentPlayingString() {
        Resources res = Application.getContext().getResources();
        if (soundPlaying.get()) {
            return nightingaleBlanketEnabled.get() ? currentBlanket.get().name.get()
                    : res.getString(R.string.playingNatureSound, currentSound.get().name.get());
        }
        return res.getString(R.string.blanketPaused);
    }

    public Drawable getPlayingCircle() {
        Resources res = Application.getContext().getResources();
        // The blanket check comes first, so the active circle wins over the nature circle when
        // both flags are set.
        if (nightingaleBlanketEnabled.get() && soundPlaying.get()) {
            return res.getDrawable(R.drawable.playing_circle_active);
        }
        if (soundPlaying.get()) {
            return res.getDrawable(R.drawable.playing_circle_nature);
        }
        return res.getDrawable(R.drawable.playing_circle);
    }

    //** Cached data entity model of this room */
    private lansanix.cgm.model.nightingale.Room mData;

    public lansanix.cgm.model.nightingale.Room getData() {
        // The entity is built on the first call only; later changes to name, blanket or addresses
        // are not reflected because mData is reused.
        if (mData == null) {

            lansanix.cgm.model.nightingale.Room room = new lansanix.cgm.model.nightingale.Room();
            // The blanket is stored as its position in the list, found through equals on name and
            // description; the result is -1 when there is no match.
            int blanketIndex = blankets.indexOf(currentBlanket.get());
            room.setBlanket(blanketIndex);
            room.setRoomName(name.get());

            // The sets drop duplicate MAC addresses and DSNs before they are stored on the entity.
            HashSet<String> nightingaleMacs = new HashSet<>();
            for (String mac : leDeviceAddresses) {
                nightingaleMacs.add(mac);
                room.getLeDeviceAddresses().add(mac);
            }

            HashSet<String> aylaDsns = new HashSet<>();
            for (String dsn : aylaNightingaleDeviceDsns) {
                aylaDsns.add(dsn);
            }

            room.setLeDeviceAddresses(nightingaleMacs);
            room.setNightingaleDsns(aylaDsns);

            WifiDetails wifiDetails = new WifiDetails();
            wifiDetails.setPassword(wifiPass.get());
            wifiDetails.setSsid(wifiSsid.get());
            mData = room;
        }
        return mData;
    }
}
