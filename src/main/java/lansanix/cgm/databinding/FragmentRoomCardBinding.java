/*
 * Binds one room card layout to a Room view model: it finds the card's views once, watches eleven
 * observable fields of the model and writes their values into text, icons, colours and visibility.
 * The model and each watched field own one bit in mDirtyFlags. A change sets that bit and asks for
 * a rebind. executeBindings later takes and clears all bits under the object lock, reads only the
 * fields whose bits are set and writes only the views those fields feed. Higher bits, set only
 * inside executeBindings, record which side of a conditional was taken so that later steps read
 * only the inputs that side needs. Instances come from the static inflate and bind helpers, which
 * pass the root view to the constructor.
 */
package lansanix.cgm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.DynamicUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import lansanix.cgm.BR;
import lansanix.cgm.R;
import lansanix.cgm.utils.BindingAttributes;
import lansanix.cgm.utils.ObservableBoolean;
import lansanix.cgm.utils.ObservableString;

public class FragmentRoomCardBinding extends ViewDataBinding {
    /**
     * The layout includes no other binding layouts, so mapBindings gets null for this argument.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes =  null;
    /**
     * Views that carry an id but no binding expression, each mapped to its slot in the bindings
     * array. Slots 14 to 18 come after the tag-located slots 0 to 13.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.circleContainer, 14);
        sViewsWithIds.put(R.id.volumeUp, 15);
        sViewsWithIds.put(R.id.volumeDown, 16);
        sViewsWithIds.put(R.id.roomSettings, 17);
        sViewsWithIds.put(R.id.removeRoom, 18);
    }
    // views
    public final android.widget.RelativeLayout circleContainer;
    public final android.widget.TextView currentPlayingSound;
    public final android.widget.ImageView lightsOn;
    /**
     * The private views are written only by executeBindings. The public ones are exposed so
     * callers can attach listeners or read state.
     */
    private final android.widget.RelativeLayout cardRoot;
    private final android.widget.TextView nameText;
    private final android.widget.TextView nightingaleCountText;
    private final android.widget.ImageView sleepTimerIcon;
    private final lansanix.cgm.widget.CircleProgressBar soundProgress;
    private final android.widget.TextView blanketText;
    private final android.widget.ImageView audioIcon;
    private final android.widget.ImageView queueIcon;
    public final android.widget.FrameLayout modalOverview;
    public final android.widget.TextView modalOverviewText;
    public final android.widget.TextView playButton;
    public final android.widget.ImageView removeRoom;
    public final android.widget.ImageView roomSettings;
    public final android.support.v7.widget.SwitchCompat soundModeSwitch;
    public final android.widget.ImageView volumeDown;
    public final android.widget.ImageView volumeUp;
    // variables
    private lansanix.cgm.model.Room mViewModel;
    /**
     * Bit layout: 0x1 lightsOn, 0x2 nightingaleBlanketEnabled, 0x4 connectionStatus, 0x8
     * nightingaleCount, 0x10 lightTimerEnabled, 0x20 soundPlaying, 0x40 deviceConnected, 0x80
     * sleepVolume, 0x100 volume, 0x200 sleepTimerEnabled, 0x400 name, 0x800 the model itself,
     * 0x1000 full invalidation. The low bit positions match the local field ids used with
     * updateRegistration and onFieldChange. It starts at -1, all bits set, until the constructor's
     * invalidateAll narrows it to 0x1000.
     */
    private long mDirtyFlags = -1L;
    public FragmentRoomCardBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // 11 is the number of local observable slots, ids 0 to 10, matching the cases in
        // onFieldChange.
        super(bindingComponent, root, 11);
        // Fills 19 slots: 0 to 13 are found through tags written into the layout, and 14 to 18
        // through sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds);
        this.circleContainer = (android.widget.RelativeLayout) bindings[14];
        this.currentPlayingSound = (android.widget.TextView) bindings[2];
        // Clears the layout tag that was used only to locate this view, leaving the tag free for
        // other use. The same step follows each tag-located view.
        this.currentPlayingSound.setTag(null);
        this.lightsOn = (android.widget.ImageView) bindings[5];
        this.lightsOn.setTag(null);
        this.cardRoot = (android.widget.RelativeLayout) bindings[0];
        this.cardRoot.setTag(null);
        this.nameText = (android.widget.TextView) bindings[1];
        this.nameText.setTag(null);
        this.nightingaleCountText = (android.widget.TextView) bindings[10];
        this.nightingaleCountText.setTag(null);
        this.sleepTimerIcon = (android.widget.ImageView) bindings[11];
        this.sleepTimerIcon.setTag(null);
        this.soundProgress = (lansanix.cgm.widget.CircleProgressBar) bindings[3];
        this.soundProgress.setTag(null);
        this.blanketText = (android.widget.TextView) bindings[4];
        this.blanketText.setTag(null);
        this.audioIcon = (android.widget.ImageView) bindings[8];
        this.audioIcon.setTag(null);
        this.queueIcon = (android.widget.ImageView) bindings[9];
        this.queueIcon.setTag(null);
        this.modalOverview = (android.widget.FrameLayout) bindings[12];
        this.modalOverview.setTag(null);
        this.modalOverviewText = (android.widget.TextView) bindings[13];
        this.modalOverviewText.setTag(null);
        this.playButton = (android.widget.TextView) bindings[6];
        this.playButton.setTag(null);
        // Views found by id (slots 14 to 18) keep their tags, so there is no setTag(null) for
        // them.
        this.removeRoom = (android.widget.ImageView) bindings[18];
        this.roomSettings = (android.widget.ImageView) bindings[17];
        this.soundModeSwitch = (android.support.v7.widget.SwitchCompat) bindings[7];
        this.soundModeSwitch.setTag(null);
        this.volumeDown = (android.widget.ImageView) bindings[16];
        this.volumeUp = (android.widget.ImageView) bindings[15];
        // Stores this binding on the root view so the binding can be retrieved from the view
        // later.
        setRootTag(root);
        // Schedules the first pass, which writes every bound view.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any pending bits with 0x1000. That bit is part of every mask in
                // executeBindings, so the next pass recomputes and rewrites everything.
                mDirtyFlags = 0x1000L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit is pending, including the initial -1 before invalidateAll runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only BR.viewModel is accepted. Any other id leaves the binding unchanged and returns
        // false so the caller can tell the variable was not used.
        boolean variableSet = true;
        switch(variableId) {
            case BR.viewModel :
                setViewModel((lansanix.cgm.model.Room) variable);
                break;
            default:
                variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(lansanix.cgm.model.Room ViewModel) {
        // The field is assigned outside the lock. executeBindings copies mViewModel into a local
        // once per pass, so one pass sees a single model.
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x800 is part of every view mask, so a new model, or null, refreshes all views and
            // re-points all observable registrations. With null, every observable local stays
            // null, and updateRegistration with null drops the old listener.
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }
    public lansanix.cgm.model.Room getViewModel() {
        return mViewModel;
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration. Returning true tells the base
        // class the binding needs a rebind. Unknown slots return false.
        switch (localFieldId) {
            case 0 :
                return onChangeLightsOnView((lansanix.cgm.utils.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeNightingaleB((lansanix.cgm.utils.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeConnectionSt((lansanix.cgm.utils.ObservableString) object, fieldId);
            case 3 :
                return onChangeNightingaleC((android.databinding.ObservableInt) object, fieldId);
            case 4 :
                return onChangeLightTimerEn((lansanix.cgm.utils.ObservableBoolean) object, fieldId);
            case 5 :
                return onChangeSoundPlaying((lansanix.cgm.utils.ObservableBoolean) object, fieldId);
            case 6 :
                return onChangeDeviceConnec((lansanix.cgm.utils.ObservableBoolean) object, fieldId);
            case 7 :
                return onChangeSleepVolumeV((android.databinding.ObservableInt) object, fieldId);
            case 8 :
                return onChangeVolumeViewMo((android.databinding.ObservableInt) object, fieldId);
            case 9 :
                return onChangeSleepTimerEn((lansanix.cgm.utils.ObservableBoolean) object, fieldId);
            case 10 :
                return onChangeNameViewMode((lansanix.cgm.utils.ObservableString) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLightsOnView(lansanix.cgm.utils.ObservableBoolean LightsOnViewModel, int fieldId) {
        // Only a BR._all notification marks the card dirty. A notification for a specific property
        // id returns false and causes no rebind. Bit 0x1 feeds only the lightsOn image.
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeNightingaleB(lansanix.cgm.utils.ObservableBoolean NightingaleBlanketEnabledViewModel, int fieldId) {
        // Bit 0x2 feeds blanketText, audioIcon, queueIcon, the switch, and the current-playing
        // line through mask 0x1822.
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeConnectionSt(lansanix.cgm.utils.ObservableString ConnectionStatusViewModel, int fieldId) {
        // Bit 0x4 feeds only modalOverviewText.
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeNightingaleC(android.databinding.ObservableInt NightingaleCountViewModel, int fieldId) {
        // Bit 0x8 feeds only nightingaleCountText.
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeLightTimerEn(lansanix.cgm.utils.ObservableBoolean LightTimerEnabledViewModel, int fieldId) {
        // Bit 0x10 feeds sleepTimerIcon through mask 0x1a10.
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeSoundPlaying(lansanix.cgm.utils.ObservableBoolean SoundPlayingViewModel, int fieldId) {
        // Bit 0x20 feeds the current-playing line, soundProgress and the play button.
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeDeviceConnec(lansanix.cgm.utils.ObservableBoolean DeviceConnectedViewModel, int fieldId) {
        // Bit 0x40 feeds the modalOverview visibility.
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x40L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeSleepVolumeV(android.databinding.ObservableInt SleepVolumeViewModel, int fieldId) {
        // Bit 0x80 feeds blanketText through mask 0x1982, alongside the volume and blanket bits.
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x80L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeVolumeViewMo(android.databinding.ObservableInt VolumeViewModel, int fieldId) {
        // Bit 0x100 also feeds blanketText. Which volume is shown depends on the blanket flag.
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x100L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeSleepTimerEn(lansanix.cgm.utils.ObservableBoolean SleepTimerEnabledViewModel, int fieldId) {
        // Bit 0x200 feeds sleepTimerIcon together with the light timer bit.
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x200L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeNameViewMode(lansanix.cgm.utils.ObservableString NameViewModel, int fieldId) {
        // Bit 0x400 feeds only nameText.
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x400L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Snapshot and clear happen together under the lock. A change that arrives mid-pass sets
        // fresh bits and triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Every local starts as null, 0 or false and keeps that value when the model or an
        // observable is null. The view writes at the end then receive those defaults.
        lansanix.cgm.utils.ObservableBoolean viewModelLightsOn = null;
        lansanix.cgm.model.Room viewModel = mViewModel;
        java.lang.String blanketTextValue = null;
        lansanix.cgm.utils.ObservableBoolean viewModelNightingaleBlanketEnabled = null;
        boolean sleepTimerIconVisible = false;
        java.lang.Boolean viewModelNightingaleBlanketEnabledGet = null;
        lansanix.cgm.utils.ObservableString viewModelConnectionStatus = null;
        android.databinding.ObservableInt viewModelNightingaleCount = null;
        java.lang.String volumeString = null;
        android.graphics.drawable.Drawable currentPlayingDrawableLeft = null;
        java.lang.String playButtonText = null;
        lansanix.cgm.utils.ObservableBoolean viewModelLightTimerEnabled = null;
        android.graphics.drawable.Drawable queueIconDrawable = null;
        java.lang.Boolean viewModelLightsOnGet = null;
        lansanix.cgm.utils.ObservableBoolean viewModelSoundPlaying = null;
        android.graphics.drawable.Drawable soundModeThumbDrawable = null;
        lansanix.cgm.utils.ObservableBoolean viewModelDeviceConnected = null;
        java.lang.Boolean viewModelDeviceConnectedNot = null;
        android.databinding.ObservableInt viewModelSleepVolume = null;
        int viewModelVolumeGet = 0;
        java.lang.String sleepVolumeString = null;
        int playButtonTextColor = 0;
        java.lang.Boolean viewModelDeviceConnectedGet = null;
        int viewModelSleepVolumeGet = 0;
        android.databinding.ObservableInt viewModelVolume = null;
        android.graphics.drawable.Drawable audioIconDrawable = null;
        java.lang.Boolean viewModelSoundPlayingGet = null;
        android.graphics.drawable.Drawable playButtonBackground = null;
        java.lang.String viewModelCurrentPlayingString = null;
        lansanix.cgm.utils.ObservableBoolean viewModelSleepTimerEnabled = null;
        int viewModelNightingaleCountGet = 0;
        android.graphics.drawable.Drawable currentPlayingIconDrawable = null;
        java.lang.String viewModelConnectionStatusGet = null;
        java.lang.String nightingalesCountString = null;
        java.lang.String currentPlayingText = null;
        java.lang.Boolean viewModelLightTimerEnabledGet = null;
        java.lang.Boolean viewModelSleepTimerEnabledGet = null;
        boolean showCurrentPlaying = false;
        lansanix.cgm.utils.ObservableString viewModelName = null;
        android.graphics.drawable.Drawable lightsOnDrawable = null;

        // 0x1fff covers all 13 input bits. This first stage reads and registers observables, and
        // later stages derive values that depend on several of them.
        if ((dirtyFlags & 0x1fffL) != 0) {
            // Mask 0x1801 fires for the lightsOn bit, the model bit or a full invalidation.
            if ((dirtyFlags & 0x1801L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.lightsOn
                        viewModelLightsOn = viewModel.lightsOn;
                    }
                    // Points slot 0's listener at the current observable, or drops it when null,
                    // so later changes come back through onFieldChange case 0.
                    updateRegistration(0, viewModelLightsOn);
                    if (viewModelLightsOn != null) {
                        // read viewModel.lightsOn.get()
                        viewModelLightsOnGet = viewModelLightsOn.get();
                    }
                if((dirtyFlags & 0x1801L) != 0) {
                    if(viewModelLightsOnGet) {
                            dirtyFlags |= 0x4000000000L;
                    }
                    else {
                            dirtyFlags |= 0x2000000000L;
                    }
                }
                // Example: lightsOn reading true gives light_bulb_on, false gives light_bulb_off.
                // When the observable is null, the drawable stays null.
                if (viewModelLightsOnGet != null) {
                    // read viewModel.lightsOn.get() ? @drawable/light_bulb_on : @drawable/light_bulb_off
                    lightsOnDrawable = viewModelLightsOnGet
                        ? DynamicUtil.getDrawableFromResource(lightsOn, R.drawable.light_bulb_on)
                        : DynamicUtil.getDrawableFromResource(lightsOn, R.drawable.light_bulb_off);
                }
            }
            // The blanket flag is read whenever blanketText may change, which includes a change to
            // either volume, because blanketText chooses between the two volumes by this flag.
            if ((dirtyFlags & 0x1982L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.nightingaleBlanketEnabled
                        viewModelNightingaleBlanketEnabled = viewModel.nightingaleBlanketEnabled;
                    }
                    updateRegistration(1, viewModelNightingaleBlanketEnabled);
                    if (viewModelNightingaleBlanketEnabled != null) {
                        // read viewModel.nightingaleBlanketEnabled.get()
                        viewModelNightingaleBlanketEnabledGet = viewModelNightingaleBlanketEnabled.get();
                    }
                if((dirtyFlags & 0x1982L) != 0) {
                    // 0x4000 marks that sleepVolume must be read below and 0x2000 that volume must
                    // be, so only the volume actually shown is read and registered.
                    if(viewModelNightingaleBlanketEnabledGet) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }
                if((dirtyFlags & 0x1802L) != 0) {
                    if(viewModelNightingaleBlanketEnabledGet) {
                            dirtyFlags |= 0x400000L;
                            dirtyFlags |= 0x1000000L;
                            dirtyFlags |= 0x10000000L;
                    }
                    else {
                            dirtyFlags |= 0x200000L;
                            dirtyFlags |= 0x800000L;
                            dirtyFlags |= 0x8000000L;
                    }
                }
                if((dirtyFlags & 0x40000L) != 0) {
                    if(viewModelNightingaleBlanketEnabledGet) {
                            dirtyFlags |= 0x100000000L;
                    }
                    else {
                            dirtyFlags |= 0x80000000L;
                    }
                }
                // The three controls flip variants with the blanket flag. For example, with the
                // flag on, the queue icon uses its white variant and the switch thumb becomes
                // blanket_toggle_on.
                if ((dirtyFlags & 0x1802L) != 0 && viewModelNightingaleBlanketEnabledGet != null) {
                    queueIconDrawable = viewModelNightingaleBlanketEnabledGet
                        ? DynamicUtil.getDrawableFromResource(queueIcon, R.drawable.ic_action_av_queue_music_white)
                        : DynamicUtil.getDrawableFromResource(queueIcon, R.drawable.ic_action_av_queue_music);
                    soundModeThumbDrawable = viewModelNightingaleBlanketEnabledGet
                        ? DynamicUtil.getDrawableFromResource(soundModeSwitch, R.drawable.blanket_toggle_on)
                        : DynamicUtil.getDrawableFromResource(soundModeSwitch, R.drawable.sound_toggle_on);
                    audioIconDrawable = viewModelNightingaleBlanketEnabledGet
                        ? DynamicUtil.getDrawableFromResource(audioIcon, R.drawable.ic_action_device_multitrack_audio)
                        : DynamicUtil.getDrawableFromResource(audioIcon, R.drawable.ic_action_device_multitrack_audio_white);
                }
            }
            if ((dirtyFlags & 0x1804L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.connectionStatus
                        viewModelConnectionStatus = viewModel.connectionStatus;
                    }
                    // Slot 2 is re-pointed on every model change so the overlay text follows the
                    // current model's connection status.
                    updateRegistration(2, viewModelConnectionStatus);
                    if (viewModelConnectionStatus != null) {
                        // read viewModel.connectionStatus.get()
                        viewModelConnectionStatusGet = viewModelConnectionStatus.get();
                    }
            }
            if ((dirtyFlags & 0x1808L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.nightingaleCount
                        viewModelNightingaleCount = viewModel.nightingaleCount;
                    }
                    updateRegistration(3, viewModelNightingaleCount);
                    if (viewModelNightingaleCount != null) {
                        // read viewModel.nightingaleCount.get()
                        viewModelNightingaleCountGet = viewModelNightingaleCount.get();
                    }
                    // The count is formatted through the nightingalesCount string resource with
                    // the int as its only argument. Example: a count of 4 passes Integer 4. With
                    // no model, 0 is formatted.
                    nightingalesCountString = nightingaleCountText.getResources()
                        .getString(R.string.nightingalesCount, Integer.valueOf(viewModelNightingaleCountGet));
            }
            // Mask 0x1822 includes the blanket bit because the current-playing line depends on the
            // blanket flag when nothing is playing.
            if ((dirtyFlags & 0x1822L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.soundPlaying
                        viewModelSoundPlaying = viewModel.soundPlaying;
                    }
                    updateRegistration(5, viewModelSoundPlaying);
                    if (viewModelSoundPlaying != null) {
                        // read viewModel.soundPlaying.get()
                        viewModelSoundPlayingGet = viewModelSoundPlaying.get();
                    }
                if((dirtyFlags & 0x1822L) != 0) {
                    // 0x40000 (playing) means the blanket-based icon is needed. 0x800000000 (not
                    // playing) means the blanket value is needed for visibility. Both are handled
                    // in the block that tests 0x800040000.
                    if(viewModelSoundPlayingGet) {
                            dirtyFlags |= 0x40000L;
                            dirtyFlags |= 0x1000000000L;
                    }
                    else {
                            dirtyFlags |= 0x20000L;
                            dirtyFlags |= 0x800000000L;
                    }
                }
                if((dirtyFlags & 0x1820L) != 0) {
                    if(viewModelSoundPlayingGet) {
                            dirtyFlags |= 0x100000L;
                            dirtyFlags |= 0x4000000L;
                            dirtyFlags |= 0x40000000L;
                    }
                    else {
                            dirtyFlags |= 0x80000L;
                            dirtyFlags |= 0x2000000L;
                            dirtyFlags |= 0x20000000L;
                    }
                }
                // Playing gives the stop label, white text and start_button background. Not
                // playing gives play, textTurnedOffColor and stroke_button.
                if ((dirtyFlags & 0x1820L) != 0 && viewModelSoundPlayingGet != null) {
                    // read viewModel.soundPlaying.get() ? @string/stop : @string/play
                    playButtonText = viewModelSoundPlayingGet
                        ? playButton.getResources().getString(R.string.stop)
                        : playButton.getResources().getString(R.string.play);
                    // read viewModel.soundPlaying.get() ? @color/buttonTextColorWhite : @color/textTurnedOffColor
                    playButtonTextColor = viewModelSoundPlayingGet
                        ? DynamicUtil.getColorFromResource(playButton, R.color.buttonTextColorWhite)
                        : DynamicUtil.getColorFromResource(playButton, R.color.textTurnedOffColor);
                    // read viewModel.soundPlaying.get() ? @drawable/start_button : @drawable/stroke_button
                    playButtonBackground = viewModelSoundPlayingGet
                        ? DynamicUtil.getDrawableFromResource(playButton, R.drawable.start_button)
                        : DynamicUtil.getDrawableFromResource(playButton, R.drawable.stroke_button);
                }
            }
            if ((dirtyFlags & 0x1840L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.deviceConnected
                        viewModelDeviceConnected = viewModel.deviceConnected;
                    }
                    updateRegistration(6, viewModelDeviceConnected);
                    if (viewModelDeviceConnected != null) {
                        // read viewModel.deviceConnected.get()
                        viewModelDeviceConnectedGet = viewModelDeviceConnected.get();
                    }
                    // read !viewModel.deviceConnected.get()
                    viewModelDeviceConnectedNot = !viewModelDeviceConnectedGet;
            }
            // Mask 0x1a10 includes the light timer bit 0x10 because the sleep timer icon's
            // visibility depends on both timers.
            if ((dirtyFlags & 0x1a10L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.sleepTimerEnabled
                        viewModelSleepTimerEnabled = viewModel.sleepTimerEnabled;
                    }
                    updateRegistration(9, viewModelSleepTimerEnabled);
                    if (viewModelSleepTimerEnabled != null) {
                        // read viewModel.sleepTimerEnabled.get()
                        viewModelSleepTimerEnabledGet = viewModelSleepTimerEnabled.get();
                    }
                if((dirtyFlags & 0x1a10L) != 0) {
                    // 0x8000 is set only when the sleep timer is off, which is the only case where
                    // the light timer must be read below.
                    if(viewModelSleepTimerEnabledGet) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }
            }
            if ((dirtyFlags & 0x1c00L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.name
                        viewModelName = viewModel.name;
                    }
                    // The name observable is only registered here. It is converted to text when
                    // nameText is written.
                    updateRegistration(10, viewModelName);
            }
        }
        // Reads the blanket flag for the current-playing line. This matters when only soundPlaying
        // (0x20) changed: mask 0x1982 lacks 0x20, so the earlier read was skipped.
        if ((dirtyFlags & 0x800040000L) != 0) {
                if (viewModel != null) {
                    // read viewModel.nightingaleBlanketEnabled
                    viewModelNightingaleBlanketEnabled = viewModel.nightingaleBlanketEnabled;
                }
                updateRegistration(1, viewModelNightingaleBlanketEnabled);
                if (viewModelNightingaleBlanketEnabled != null) {
                    // read viewModel.nightingaleBlanketEnabled.get()
                    viewModelNightingaleBlanketEnabledGet = viewModelNightingaleBlanketEnabled.get();
                }
            // Recomputes the blanket branch bits so they are also set on this path.
            if((dirtyFlags & 0x1982L) != 0) {
                if(viewModelNightingaleBlanketEnabledGet) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }
            if((dirtyFlags & 0x1802L) != 0) {
                if(viewModelNightingaleBlanketEnabledGet) {
                        dirtyFlags |= 0x400000L;
                        dirtyFlags |= 0x1000000L;
                        dirtyFlags |= 0x10000000L;
                }
                else {
                        dirtyFlags |= 0x200000L;
                        dirtyFlags |= 0x800000L;
                        dirtyFlags |= 0x8000000L;
                }
            }
            if((dirtyFlags & 0x40000L) != 0) {
                if(viewModelNightingaleBlanketEnabledGet) {
                        dirtyFlags |= 0x100000000L;
                }
                else {
                        dirtyFlags |= 0x80000000L;
                }
            }
            // While playing, the line's left icon is the gray multitrack audio icon with blanket
            // on and the gray queue music icon with it off.
            if ((dirtyFlags & 0x40000L) != 0 && viewModelNightingaleBlanketEnabledGet != null) {
                // read viewModel.nightingaleBlanketEnabled.get() ? @drawable/ic_action_device_multitrack_audio_gray : @drawable/ic_action_av_queue_music_gray
                currentPlayingIconDrawable = viewModelNightingaleBlanketEnabledGet
                    ? DynamicUtil.getDrawableFromResource(currentPlayingSound, R.drawable.ic_action_device_multitrack_audio_gray)
                    : DynamicUtil.getDrawableFromResource(currentPlayingSound, R.drawable.ic_action_av_queue_music_gray);
            }
        }
        // The light timer is read and registered in slot 4 only when the sleep timer is off, so
        // while the sleep timer is on, light timer changes are not consulted.
        if ((dirtyFlags & 0x8000L) != 0) {
                if (viewModel != null) {
                    // read viewModel.lightTimerEnabled
                    viewModelLightTimerEnabled = viewModel.lightTimerEnabled;
                }
                updateRegistration(4, viewModelLightTimerEnabled);
                if (viewModelLightTimerEnabled != null) {
                    // read viewModel.lightTimerEnabled.get()
                    viewModelLightTimerEnabledGet = viewModelLightTimerEnabled.get();
                }
        }
        // Visibility is sleepTimer OR lightTimer. Example: sleep off and light on gives visible,
        // and sleep on is visible without reading the light timer.
        if ((dirtyFlags & 0x1a10L) != 0 && viewModelSleepTimerEnabledGet != null) {
                // read viewModel.sleepTimerEnabled.get() ? true : viewModel.lightTimerEnabled.get()
                if (viewModelSleepTimerEnabledGet) {
                    sleepTimerIconVisible = true;
                } else {
                    sleepTimerIconVisible = viewModelLightTimerEnabledGet;
            }
        }
        if ((dirtyFlags & 0x1822L) != 0) {
            // Not playing swaps the icon for the dummy_1px drawable instead of null.
            if (viewModelSoundPlayingGet != null) {
                if (viewModelSoundPlayingGet) {
                    currentPlayingDrawableLeft = currentPlayingIconDrawable;
                }
                else {
                    currentPlayingDrawableLeft = DynamicUtil.getDrawableFromResource(currentPlayingSound, R.drawable.dummy_1px);
                }
                // Visible if playing, otherwise it follows the blanket flag. Example: not playing
                // with blanket on shows the line, and both off hides it.
                if (viewModelSoundPlayingGet) {
                    showCurrentPlaying = true;
                }
                else {
                    showCurrentPlaying = viewModelNightingaleBlanketEnabledGet;
                }
            }
            // Either bit is in mask 0x600000000, so getCurrentPlayingString is read whenever this
            // block runs.
            if((dirtyFlags & 0x1822L) != 0) {
                if(showCurrentPlaying) {
                        dirtyFlags |= 0x400000000L;
                }
                else {
                        dirtyFlags |= 0x200000000L;
                }
            }
        }
        // Only reached when the blanket flag is on. Example: sleepVolume 12 becomes the string
        // "12".
        if ((dirtyFlags & 0x4000L) != 0) {
                if (viewModel != null) {
                    // read viewModel.sleepVolume
                    viewModelSleepVolume = viewModel.sleepVolume;
                }
                updateRegistration(7, viewModelSleepVolume);
                if (viewModelSleepVolume != null) {
                    // read viewModel.sleepVolume.get()
                    viewModelSleepVolumeGet = viewModelSleepVolume.get();
                }
                // read String.valueOf(viewModel.sleepVolume.get())
                sleepVolumeString = java.lang.String.valueOf(viewModelSleepVolumeGet);
        }
        // Only reached when the blanket flag is off. The plain volume is turned into text the same
        // way.
        if ((dirtyFlags & 0x2000L) != 0) {
                if (viewModel != null) {
                    // read viewModel.volume
                    viewModelVolume = viewModel.volume;
                }
                updateRegistration(8, viewModelVolume);
                if (viewModelVolume != null) {
                    // read viewModel.volume.get()
                    viewModelVolumeGet = viewModelVolume.get();
                }
                // read String.valueOf(viewModel.volume.get())
                volumeString = java.lang.String.valueOf(viewModelVolumeGet);
        }
        // getCurrentPlayingString is a plain getter with no registration. A new value appears only
        // when the soundPlaying bit, the blanket bit, the model bit or a full invalidation starts
        // a pass.
        if ((dirtyFlags & 0x600000000L) != 0 && viewModel != null) {
                // read viewModel.currentPlayingString
                viewModelCurrentPlayingString = viewModel.getCurrentPlayingString();
        }
        // Blanket on shows sleepVolume and off shows volume. Example: blanket off with volume 30
        // sets "30".
        if ((dirtyFlags & 0x1982L) != 0 && viewModelNightingaleBlanketEnabledGet != null) {
                if (viewModelNightingaleBlanketEnabledGet) {
                    blanketTextValue = sleepVolumeString;
                }
                else {
                    blanketTextValue = volumeString;
            }
        }
        if ((dirtyFlags & 0x1822L) != 0) {
            currentPlayingText = showCurrentPlaying ? viewModelCurrentPlayingString : viewModelCurrentPlayingString;
        }
        // View-writing stage. Each block is gated by the same mask as the values it uses, so views
        // whose inputs did not change are left untouched.
        if ((dirtyFlags & 0x1822L) != 0) {
            TextViewBindingAdapter.setDrawableLeft(this.currentPlayingSound, currentPlayingDrawableLeft);
            TextViewBindingAdapter.setText(this.currentPlayingSound, currentPlayingText);
            // Visibility goes through BindingAttributes with the derived boolean
            // showCurrentPlaying.
            BindingAttributes.setVisibility(this.currentPlayingSound, showCurrentPlaying);
        }
        if ((dirtyFlags & 0x1801L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.lightsOn, lightsOnDrawable);
        }
        if ((dirtyFlags & 0x1c00L) != 0) {
            // Passes the observable itself and leaves conversion to
            // ObservableString.convertToString.
            TextViewBindingAdapter.setText(this.nameText, ObservableString.convertToString(viewModelName));
        }
        if ((dirtyFlags & 0x1808L) != 0) {
            // The formatted count is handed to setHtmlText rather than set as plain text.
            BindingAttributes.setHtmlText(this.nightingaleCountText, nightingalesCountString);
        }
        if ((dirtyFlags & 0x1a10L) != 0) {
            BindingAttributes.setVisibility(this.sleepTimerIcon, sleepTimerIconVisible);
        }
        if ((dirtyFlags & 0x1820L) != 0) {
            // The progress animation receives the soundPlaying observable through
            // ObservableBoolean.convertToBoolean, the same source as the play button's state.
            BindingAttributes.setAnimated(this.soundProgress, ObservableBoolean.convertToBoolean(viewModelSoundPlaying));
            ViewBindingAdapter.setBackground(this.playButton, playButtonBackground);
            TextViewBindingAdapter.setText(this.playButton, playButtonText);
            this.playButton.setTextColor(playButtonTextColor);
        }
        if ((dirtyFlags & 0x1982L) != 0) {
            TextViewBindingAdapter.setText(this.blanketText, blanketTextValue);
        }
        if ((dirtyFlags & 0x1802L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.audioIcon, audioIconDrawable);
            ImageViewBindingAdapter.setImageDrawable(this.queueIcon, queueIconDrawable);
            this.soundModeSwitch.setThumbDrawable(soundModeThumbDrawable);
            // The switch is bound to the blanket observable itself, not its current value.
            BindingAttributes.bindCheckBox(this.soundModeSwitch, viewModelNightingaleBlanketEnabled);
        }
        if ((dirtyFlags & 0x1840L) != 0) {
            // The overlay visibility is the negation of deviceConnected, so the overlay shows
            // while the device is not connected.
            BindingAttributes.setVisibility(this.modalOverview, viewModelDeviceConnectedNot);
        }
        if ((dirtyFlags & 0x1804L) != 0) {
            // Writes the connection status string read earlier, or null when there is no model or
            // no observable.
            TextViewBindingAdapter.setText(this.modalOverviewText, viewModelConnectionStatusGet);
        }
    }

    public static FragmentRoomCardBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the application-wide default DataBindingComponent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentRoomCardBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            DataBindingComponent bindingComponent) {
        // Inflates the card layout into the given parent, or only with its layout params when
        // attachToRoot is false, and returns the binding DataBindingUtil creates for it.
        return DataBindingUtil.inflate(inflater, R.layout.fragment_room_card, root,
                attachToRoot, bindingComponent);
    }
    public static FragmentRoomCardBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentRoomCardBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then binds the new root through the tag
        // check in bind.
        return bind(inflater.inflate(R.layout.fragment_room_card, null, false), bindingComponent);
    }
    public static FragmentRoomCardBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentRoomCardBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry the layout tag for this card. Any other view, including one from a
        // different layout, is rejected with a RuntimeException that shows the tag found.
        if (!"layout/fragment_room_card_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        // Each call builds a new binding over the given root and schedules a full first pass.
        return new FragmentRoomCardBinding(bindingComponent, view);
    }
}
