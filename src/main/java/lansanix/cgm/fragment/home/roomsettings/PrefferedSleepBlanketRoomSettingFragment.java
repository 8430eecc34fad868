/*
 * Lets the user choose a sleep blanket or a nature sound for the room and sends the choice to
 * every device in the room. A RecyclerView over the page model's filteredBlankets mixes headers, a
 * filter row, blankets and nature sounds, each with its own view type. Tapping a row checks it,
 * unchecks its siblings, makes it current in the room model and sends its sound index. The help
 * button opens a chooser whose returned tags replace tagList; that result, like clearing the
 * filters, then selects the top blanket. When the view is created, the checked marks are set from
 * the sound values reported by one device.
 */
package lansanix.cgm.fragment.home.roomsettings;

import android.app.Activity;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import lansanix.cgm.R;
import lansanix.cgm.activity.ChooseSleepBlanketActivity;
import lansanix.cgm.databinding.FragmentRoomSettingsPreferredSleepBlanketBinding;
import lansanix.cgm.databinding.ItemBlanketBinding;
import lansanix.cgm.databinding.ItemSoundFiltersBinding;
import lansanix.cgm.databinding.ItemSoundTitleBinding;
import lansanix.cgm.device.Nightingale;
import lansanix.cgm.domain.DeviceUtils;
import lansanix.cgm.fragment.AsyncResult;
import lansanix.cgm.model.BedroomBlanket;
import lansanix.cgm.model.NatureSound;
import lansanix.cgm.model.SoundFilters;
import lansanix.cgm.model.SoundHeader;
import lansanix.cgm.widget.BaseRecyclerBindingAdapter;
import lansanix.cgm.widget.SimpleDividerItemDecoration;

import com.orhanobut.logger.Logger;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class PrefferedSleepBlanketRoomSettingFragment extends BaseRoomSettingPageFragment {

    /**
     * Request code that onActivityResult matches to take the chooser's tags; other codes go to the
     * superclass.
     */
    public static final int REQUEST_HELP = 1;
    final String TAG = getClass().getSimpleName();
    FragmentRoomSettingsPreferredSleepBlanketBinding binding;
    /**
     * Filled by loadLeDevices from the room's cached data and may become null; getLeDevices does
     * not read this field.
     */
    HashSet<lansanix.cgm.device.Nightingale> leNightingaleDevices = new HashSet<>();

    public static PrefferedSleepBlanketRoomSettingFragment newInstance() {

        Bundle args = new Bundle();

        PrefferedSleepBlanketRoomSettingFragment fragment = new PrefferedSleepBlanketRoomSettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        this.binding = FragmentRoomSettingsPreferredSleepBlanketBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        binding.setViewModel(getModel());

        // Devices are loaded before the adapter is set, and the device status query runs last.
        loadLeDevices();
        initBlankets();
        getCurrentSettingsStatus();
    }


    private void initBlankets() {
        BaseRecyclerBindingAdapter blanketAdapter = new BaseRecyclerBindingAdapter<Object>() {


            // TYPE_NATURE_SOUND has no case in onCreateViewDataBinding, so types 0 and 3 both fall
            // to the default and inflate the blanket row layout.
            public static final int TYPE_BEDROOM_BLANKET = 0;
            public static final int TYPE_SOUND_HEADER = 1;
            public static final int TYPE_FILTERS = 2;
            public static final int TYPE_NATURE_SOUND = 3;

            @Override
            public ViewDataBinding onCreateViewDataBinding(ViewGroup parent, int viewType) {

                ViewDataBinding viewDataBinding;

                switch (viewType) {

                    case TYPE_SOUND_HEADER:
                        viewDataBinding = ItemSoundTitleBinding.inflate(LayoutInflater.from(getContext()), parent, false);
                        break;
                    case TYPE_FILTERS:
                        viewDataBinding = ItemSoundFiltersBinding.inflate(LayoutInflater.from(getContext()), parent, false);
                        break;
                    default:
                        // The default branch covers bedroom blankets, nature sounds and any type
                        // from the superclass.
                        viewDataBinding = ItemBlanketBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                }

                return viewDataBinding;
            }

            @Override
            public int getItemViewType(int position) {
                Object item = getItem(position);
                int type;
                // The NatureSound test sits inside the BedroomBlanket branch, so a nature sound
                // gets type 3 and a plain blanket gets type 0; other objects fall back to the
                // superclass type.
                if (item instanceof SoundFilters)
                    type = TYPE_FILTERS;
                else if (item instanceof SoundHeader)
                    type = TYPE_SOUND_HEADER;
                else if (item instanceof BedroomBlanket)
                    if (item instanceof NatureSound)
                        type = TYPE_NATURE_SOUND;
                    else
                        type = TYPE_BEDROOM_BLANKET;
                else
                    type = super.getItemViewType(position);

                return type;
            }

            @Override
            public void onClick(View v) {

                // Dispatches on the clicked view's id; a blanket row carries its item in the view
                // tag, which decides which list is updated.
                switch (v.getId()) {
                    case R.id.itemBlanket:

                        if (v.getTag() instanceof NatureSound) {

                            // Works like a radio group: only items equal to the tag stay checked,
                            // and each one that does becomes current and has its sound sent.
                            for (NatureSound item : getModel().room.get().natureSoundsList) {
                                item.checked.set(item.equals(v.getTag()));
                                if (item.checked.get()) {

                                    getModel().room.get().currentSound.set(item);

                                    setSound(item);
                                }
                            }

                        } else {

                            for (BedroomBlanket item : getModel().room.get().blankets) {
                                item.checked.set(item.equals(v.getTag()));
                                if (item.checked.get()) {
                                    getModel().room.get().currentBlanket.set(item);

                                    setSound(item);
                                }
                            }
                        }
                        break;
                    case R.id.helpMe:
                        // The current tagList is passed in so that the chooser starts from the
                        // active filters.
                        ChooseSleepBlanketActivity.start(PrefferedSleepBlanketRoomSettingFragment.this, getModel().tagList, REQUEST_HELP);
                        break;
                    case R.id.clearFilters:
                        // Empties the tags, then picks the first blanket from the current
                        // filteredBlankets.
                        getModel().tagList.clear();
                        selectTopBlanket();
                        break;
                }
            }
        };

        // The adapter gets the model's filteredBlankets list.
        blanketAdapter.setItems(getModel().filteredBlankets);
        binding.blanketRecycler.setAdapter(blanketAdapter);
        binding.blanketRecycler.addItemDecoration(new SimpleDividerItemDecoration(getContext()));

        binding.blanketRecycler.setLayoutManager(new LinearLayoutManager(getContext()));

    }

    /**
     * The first BedroomBlanket in filteredBlankets becomes current and checked, and every later
     * one is unchecked; headers, filters and nature sounds are skipped. With no blanket in the list
     * nothing changes and nothing is sent.
     */
    private void selectTopBlanket() {
        boolean select = false;
        for (Object item : getModel().filteredBlankets) {
            if (item instanceof BedroomBlanket && !(item instanceof NatureSound)) {
                if (!select) {
                    getModel().room.get().currentBlanket.set((BedroomBlanket) item);
                    ((BedroomBlanket) item).checked.set(true);
                    if (getLeDevices() != null) {
                        for (lansanix.cgm.device.Nightingale device : getLeDevices()) {
                            // For example, a soundIndex of 315 is sent as 310, and every other
                            // index is sent unchanged.
                            int sleepSound = ((BedroomBlanket) item).soundIndex.get();
                            if (sleepSound == 315) {
                                sleepSound = 310;
                            }
                            device.setSleepSound(sleepSound);
                        }
                    }
                    select = true;
                } else {
                    ((BedroomBlanket) item).checked.set(false);
                }
            }
        }
    }

    /**
     * Set Nightingale sounds, Caution hack for the same exists here.
     */
    private void setSound(BedroomBlanket item) {
        // A nature sound goes out through setRelaxSound with its raw index; a blanket goes out
        // through setSleepSound with the same 315-to-310 mapping as selectTopBlanket. A null or
        // empty device set only logs.
        if (item instanceof NatureSound) {
            if (getLeDevices() != null && !getLeDevices().isEmpty()) {
                for (lansanix.cgm.device.Nightingale device : getLeDevices()) {
                    device.setRelaxSound(item.soundIndex.get());
                }
            } else {
                Logger.t(TAG).i("Empty device set");
            }
        } else {
            if (getLeDevices() != null && !getLeDevices().isEmpty()) {
                for (lansanix.cgm.device.Nightingale device : getLeDevices()) {
                    int sleepSound = item.soundIndex.get();
                    if (sleepSound == 315) {
                        sleepSound = 310;
                    }
                    device.setSleepSound(sleepSound);
                }
            } else {
                Logger.t(TAG).i("Empty device set");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_HELP:
                if (resultCode == Activity.RESULT_OK) {
                    // The tags are replaced only on RESULT_OK with the extra present; a cancel or
                    // a missing extra leaves the filters and the selection as they were.
                    if (data != null && data.hasExtra(ChooseSleepBlanketActivity.EXTRA_BLANKETS)) {
                        getModel().tagList.clear();
                        // The extra is cast to a raw Collection, so it must be a serializable
                        // collection of tags.
                        getModel().tagList.addAll((Collection) data.getSerializableExtra(ChooseSleepBlanketActivity.EXTRA_BLANKETS));
                        selectTopBlanket();
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void loadLeDevices() {

        // Reads the room's cached data rather than the room itself, and can leave the field null.
        leNightingaleDevices = DeviceUtils.getNightingales(getModel().room.get().getData());

        if (leNightingaleDevices == null)
            Logger.t(TAG).i("loadLeDevices: No devices to load");
    }

    @Nullable
    public Set<lansanix.cgm.device.Nightingale> getLeDevices() {
        return DeviceUtils.getNightingales(getModel().room.get());
    }

    /**
     * Set `checked` status of sound/noises based on the values reported by Nightingale device.
     */
    private void getCurrentSettingsStatus() {

        if (getLeDevices() != null && !getLeDevices().isEmpty()) {
            // local settings are impacted by all other devices, but grab just one for simplicity
            for (final lansanix.cgm.device.Nightingale device : getLeDevices()) {

                // The callbacks run later. A reported relax value unchecks every nature sound and
                // then checks those with an equal index; a null value leaves the marks untouched.
                device.getRelaxSound(new AsyncResult<Integer>() {
                    public void done(Integer value) {

                        if (value != null) {
                            for (NatureSound item : getModel().room.get().natureSoundsList) {
                                item.checked.set(false);
                                // The reported Integer is unboxed for the comparison, which is
                                // safe because null was excluded above.
                                if (item.soundIndex.get() == value) {
                                    item.checked.set(true);
                                }
                            }
                        }
                    }
                });

                // Same rule for blankets: each blanket is checked only when its index equals the
                // reported sleep value.
                device.getSleepSound(new AsyncResult<Integer>() {
                    @Override
                    public void done(Integer value) {
                        if (value != null) {
                            for (BedroomBlanket item : getModel().room.get().blankets) {
                                item.checked.set(false);
                                if (item.soundIndex.get() == value) {
                                    item.checked.set(true);
                                }
                            }
                        }

                    }
                });
                // Break here because we should interrogate only one Nightingale
                break;
            }
        }
    }

    @Override
    public void onPause() {
        // Only logs before delegating; no disconnect is made here.
        Logger.t(this.getClass().getSimpleName()).i("onPause: Disconnecting nightingales...");
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the cached device set each time the page returns to the foreground.
        loadLeDevices();

    }
}
