/*
 * Binds the room settings layout to a RoomSettingsViewModel by mapping the inflated views into
 * fields, watching the observable properties of the view model's current Room, and writing their
 * values into the switches, containers, name editor and the two timer views. A change in a watched
 * observable reaches onFieldChange, which turns its local id into one bit of mDirtyFlags;
 * setViewModel and invalidateAll set bits as well. executeBindings then takes and clears those
 * bits under the object lock and reruns only the blocks whose mask shares a bit with them, reading
 * values first and writing views second. Instances come from the static inflate and bind methods,
 * which all end in the constructor.
 */
package lansanix.cgm.databinding;

import android.view.View;
import lansanix.cgm.BR;

import lansanix.cgm.BR;
import lansanix.cgm.R;

/**
 * Meaning of the mDirtyFlags bits: 0x1 natureSounds, 0x2 startTimer, 0x4 endTimer, 0x8
 * nightlightEnabled, 0x10 room, 0x20 name, 0x40 sleepTimerEnabled, 0x80 sleepBlanket, each equal
 * to 1 << the local id used with updateRegistration; 0x100 marks a new view model and 0x200 a full
 * invalidation.
 */
public class FragmentRoomSettingsBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the ids of views that have no binding expression to slots 18 to 24 of the bindings
     * array; slots 0 to 17 hold the views the layout marks for binding.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(lansanix.cgm.R.id.toolbar, 18);
        sViewsWithIds.put(lansanix.cgm.R.id.roomTypeSpinner, 19);
        sViewsWithIds.put(lansanix.cgm.R.id.roomAbsorptionSpinner, 20);
        sViewsWithIds.put(lansanix.cgm.R.id.natureSoundsSpinner, 21);
        sViewsWithIds.put(lansanix.cgm.R.id.colorsLayout, 22);
        sViewsWithIds.put(lansanix.cgm.R.id.wifiContainer, 23);
        sViewsWithIds.put(lansanix.cgm.R.id.nightingalesContainer, 24);
    }
    // views
    public final android.widget.LinearLayout colorsLayout;
    private final android.widget.LinearLayout contentLayout;
    private final android.widget.EditText nameEdit;
    private final android.widget.TextView sleepTimerTitle;
    private final android.support.v7.widget.SwitchCompat sleepTimerSwitch;
    private final android.widget.LinearLayout sleepTimerContainer;
    private final android.support.v7.widget.SwitchCompat nightlightSwitch;
    private final android.widget.TextView nightlightTitle;
    private final android.widget.TextView nightlightSubtitle;
    private final android.support.v7.widget.SwitchCompat sleepBlanketSwitch;
    private final android.widget.LinearLayout sleepBlanketContainer;
    private final android.widget.TextView sleepBlanketTitle;
    private final android.widget.TextView sleepBlanketSubtitle;
    private final android.support.v7.widget.SwitchCompat natureSoundsSwitch;
    private final android.widget.LinearLayout natureSoundsContainer;
    private final android.widget.TextView natureSoundsTitle;
    private final android.widget.TextView natureSoundsSubtitle;
    public final android.widget.Spinner natureSoundsSpinner;
    public final android.widget.LinearLayout nightingalesContainer;
    public final android.widget.Spinner roomAbsorptionSpinner;
    public final android.widget.Spinner roomTypeSpinner;
    public final lansanix.cgm.widget.SetTimerView startTime;
    public final lansanix.cgm.widget.SetTimerView stopTime;
    public final android.support.v7.widget.Toolbar toolbar;
    public final android.widget.FrameLayout wifiContainer;
    // variables
    private lansanix.cgm.viewmodel.RoomSettingsViewModel mViewModel;

    @Override
    protected void executeBindings() {
        // Copying and clearing the bits inside the lock means a change reported while this pass
        // runs sets a fresh bit, and the next pass picks it up instead of losing it.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Every local stays null, 0 or false when the view model, its room or one of its
        // properties is null, and the views then receive those defaults.
        lansanix.cgm.viewmodel.RoomSettingsViewModel viewModel = mViewModel;
        lansanix.cgm.model.Room roomViewModelRoomGet = null;
        boolean lansanixCgmUtilsObservableBooleanConvertToBooleanRoomViewModelRoomSleepTimerEnabled = false;
        lansanix.cgm.utils.ObservableBoolean roomViewModelRoomSleepTimerEnabled = null;
        int roomViewModelRoomStartTimerGet = 0;
        android.databinding.ObservableField<lansanix.cgm.model.Room> roomViewModelRoom = null;
        lansanix.cgm.utils.ObservableString roomViewModelRoomName = null;
        lansanix.cgm.utils.ObservableBoolean roomViewModelRoomSleepBlanket = null;
        lansanix.cgm.utils.ObservableBoolean roomViewModelRoomNightlightEnabled = null;
        android.databinding.ObservableInt roomViewModelRoomStartTimer = null;
        android.databinding.ObservableInt roomViewModelRoomEndTimer = null;
        int roomViewModelRoomEndTimerGet = 0;
        boolean lansanixCgmUtilsObservableBooleanConvertToBooleanRoomViewModelRoomSleepBlanket = false;
        boolean lansanixCgmUtilsObservableBooleanConvertToBooleanRoomViewModelRoomNatureSounds = false;
        lansanix.cgm.utils.ObservableBoolean roomViewModelRoomNatureSounds = null;

        // 0x3ff covers every bit, so any pending change re-reads viewModel.room first; each
        // property block below reads from roomViewModelRoomGet.
        if ((dirtyFlags & 0x3ffL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.room
                        roomViewModelRoom = viewModel.room;
                    }
                    // This runs even when roomViewModelRoom is null, so the listener on a
                    // previously registered room field is replaced; id 4 routes that field's
                    // changes to onChangeViewModelRoom, which sets 0x10.
                    updateRegistration(4, roomViewModelRoom);


                    if (roomViewModelRoom != null) {
                        // read viewModel.room.get()
                        roomViewModelRoomGet = roomViewModelRoom.get();
                    }

            // 0x330 = 0x200 invalidate | 0x100 view model | 0x20 name | 0x10 room, so the name is
            // re-read when it changes or when anything it is read through changes; each mask below
            // follows the same pattern with its own property bit.
            if ((dirtyFlags & 0x330L) != 0) {

                    if (roomViewModelRoomGet != null) {
                        // read viewModel.room.name
                        roomViewModelRoomName = roomViewModelRoomGet.name;
                    }
                    // Registers the current name observable under id 5, replacing whatever an
                    // earlier Room registered there.
                    updateRegistration(5, roomViewModelRoomName);
            }
            if ((dirtyFlags & 0x318L) != 0) {


                    if (roomViewModelRoomGet != null) {
                        // read viewModel.room.nightlightEnabled
                        roomViewModelRoomNightlightEnabled = roomViewModelRoomGet.nightlightEnabled;
                    }
                    updateRegistration(3, roomViewModelRoomNightlightEnabled);
            }
            if ((dirtyFlags & 0x312L) != 0) {


                    if (roomViewModelRoomGet != null) {
                        // read viewModel.room.startTimer
                        roomViewModelRoomStartTimer = roomViewModelRoomGet.startTimer;
                    }
                    // The ObservableInt itself is registered and its int is read just below, so a
                    // later set on the same observable sets 0x2 and reruns this block to fetch the
                    // new value.
                    updateRegistration(1, roomViewModelRoomStartTimer);


                    if (roomViewModelRoomStartTimer != null) {
                        // read viewModel.room.startTimer.get()
                        roomViewModelRoomStartTimerGet = roomViewModelRoomStartTimer.get();
                    }
            }
            if ((dirtyFlags & 0x314L) != 0) {


                    if (roomViewModelRoomGet != null) {
                        // read viewModel.room.endTimer
                        roomViewModelRoomEndTimer = roomViewModelRoomGet.endTimer;
                    }
                    // Id 2 ties the end timer to bit 0x4, which reruns this block and the stopTime
                    // write at the end.
                    updateRegistration(2, roomViewModelRoomEndTimer);


                    if (roomViewModelRoomEndTimer != null) {
                        // read viewModel.room.endTimer.get()
                        roomViewModelRoomEndTimerGet = roomViewModelRoomEndTimer.get();
                    }
            }
            if ((dirtyFlags & 0x350L) != 0) {


                    if (roomViewModelRoomGet != null) {
                        // read viewModel.room.sleepTimerEnabled
                        roomViewModelRoomSleepTimerEnabled = roomViewModelRoomGet.sleepTimerEnabled;
                    }
                    updateRegistration(6, roomViewModelRoomSleepTimerEnabled);


                    // The converted boolean later drives the container's visibility, while the
                    // observable itself goes to the switch.
                    lansanixCgmUtilsObservableBooleanConvertToBooleanRoomViewModelRoomSleepTimerEnabled = lansanix.cgm.utils.ObservableBoolean.convertToBoolean(roomViewModelRoomSleepTimerEnabled);
            }
            if ((dirtyFlags & 0x390L) != 0) {


                    if (roomViewModelRoomGet != null) {
                        // read viewModel.room.sleepBlanket
                        roomViewModelRoomSleepBlanket = roomViewModelRoomGet.sleepBlanket;
                    }
                    updateRegistration(7, roomViewModelRoomSleepBlanket);


                    lansanixCgmUtilsObservableBooleanConvertToBooleanRoomViewModelRoomSleepBlanket = lansanix.cgm.utils.ObservableBoolean.convertToBoolean(roomViewModelRoomSleepBlanket);
            }
            // 0x311 = 0x200 | 0x100 | 0x10 | 0x1. Worked case: toggling natureSounds sets only
            // 0x1, so 0x3ff & 0x1 re-reads the room, this block and the matching write block run,
            // and every other property block is skipped.
            if ((dirtyFlags & 0x311L) != 0) {


                    if (roomViewModelRoomGet != null) {
                        // read viewModel.room.natureSounds
                        roomViewModelRoomNatureSounds = roomViewModelRoomGet.natureSounds;
                    }
                    updateRegistration(0, roomViewModelRoomNatureSounds);


                    lansanixCgmUtilsObservableBooleanConvertToBooleanRoomViewModelRoomNatureSounds = lansanix.cgm.utils.ObservableBoolean.convertToBoolean(roomViewModelRoomNatureSounds);
            }
        }
        // Views are written only after all reads, using the same masks as the reads, so each view
        // is updated exactly when its source was re-read.
        if ((dirtyFlags & 0x330L) != 0) {

            lansanix.cgm.utils.BindingAttributes.bindEditText(this.nameEdit, roomViewModelRoomName);
        }
        // Only invalidateAll sets 0x200, so the fonts and the timer labels are applied once per
        // full invalidation and not on property changes.
        if ((dirtyFlags & 0x200L) != 0) {

            lansanix.cgm.utils.BindingAttributes.setCustomFont(this.nameEdit, "Roboto-Light.ttf");
            lansanix.cgm.utils.BindingAttributes.setCustomFont(this.sleepTimerTitle, "Roboto-Light.ttf");
            lansanix.cgm.utils.BindingAttributes.setCustomFont(this.nightlightTitle, "Roboto-Light.ttf");
            lansanix.cgm.utils.BindingAttributes.setCustomFont(this.nightlightSubtitle, "Roboto-Light.ttf");
            lansanix.cgm.utils.BindingAttributes.setCustomFont(this.sleepBlanketTitle, "Roboto-Light.ttf");
            lansanix.cgm.utils.BindingAttributes.setCustomFont(this.sleepBlanketSubtitle, "Roboto-Light.ttf");
            lansanix.cgm.utils.BindingAttributes.setCustomFont(this.natureSoundsTitle, "Roboto-Light.ttf");
            lansanix.cgm.utils.BindingAttributes.setCustomFont(this.natureSoundsSubtitle, "Roboto-Light.ttf");
            // startTime gets its label here and its value under mask 0x312; in a full pass both
            // run, label first.
            lansanix.cgm.utils.BindingAttributes.setTimer(this.startTime, this.startTime.getResources().getString(R.string.startTime));
            lansanix.cgm.utils.BindingAttributes.setTimer(this.stopTime, this.stopTime.getResources().getString(R.string.stopTimer));
        }
        if ((dirtyFlags & 0x350L) != 0) {

            // bindCheckBox receives the observable rather than its value, while setVisibility
            // receives the converted boolean.
            lansanix.cgm.utils.BindingAttributes.bindCheckBox(this.sleepTimerSwitch, roomViewModelRoomSleepTimerEnabled);
            lansanix.cgm.utils.BindingAttributes.setVisibility(this.sleepTimerContainer, lansanixCgmUtilsObservableBooleanConvertToBooleanRoomViewModelRoomSleepTimerEnabled);
        }
        if ((dirtyFlags & 0x318L) != 0) {

            lansanix.cgm.utils.BindingAttributes.bindCheckBox(this.nightlightSwitch, roomViewModelRoomNightlightEnabled);
        }
        if ((dirtyFlags & 0x390L) != 0) {

            lansanix.cgm.utils.BindingAttributes.bindCheckBox(this.sleepBlanketSwitch, roomViewModelRoomSleepBlanket);
            lansanix.cgm.utils.BindingAttributes.setVisibility(this.sleepBlanketContainer, lansanixCgmUtilsObservableBooleanConvertToBooleanRoomViewModelRoomSleepBlanket);
        }
        if ((dirtyFlags & 0x311L) != 0) {

            lansanix.cgm.utils.BindingAttributes.bindCheckBox(this.natureSoundsSwitch, roomViewModelRoomNatureSounds);
            lansanix.cgm.utils.BindingAttributes.setVisibility(this.natureSoundsContainer, lansanixCgmUtilsObservableBooleanConvertToBooleanRoomViewModelRoomNatureSounds);
        }
        if ((dirtyFlags & 0x312L) != 0) {

            // roomViewModelRoomStartTimerGet is 0 when the room or its startTimer observable is
            // null.
            lansanix.cgm.utils.BindingAttributes.setTimer(this.startTime, roomViewModelRoomStartTimerGet);
        }
        if ((dirtyFlags & 0x314L) != 0) {

            lansanix.cgm.utils.BindingAttributes.setTimer(this.stopTime, roomViewModelRoomEndTimerGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentRoomSettingsBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // 8 is the number of local observable ids, 0 to 7, used by updateRegistration and
        // onFieldChange.
        super(bindingComponent, root, 8);
        // 25 slots: marked views at 0 to 17 and the id-only views at 18 to 24 from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds);
        this.colorsLayout = (android.widget.LinearLayout) bindings[22];
        this.contentLayout = (android.widget.LinearLayout) bindings[0];
        // Each view marked for binding has its tag cleared after lookup; views found only by id
        // are left as they are.
        this.contentLayout.setTag(null);
        this.nameEdit = (android.widget.EditText) bindings[1];
        this.nameEdit.setTag(null);
        this.sleepTimerTitle = (android.widget.TextView) bindings[10];
        this.sleepTimerTitle.setTag(null);
        this.sleepTimerSwitch = (android.support.v7.widget.SwitchCompat) bindings[11];
        this.sleepTimerSwitch.setTag(null);
        this.sleepTimerContainer = (android.widget.LinearLayout) bindings[12];
        this.sleepTimerContainer.setTag(null);
        this.nightlightSwitch = (android.support.v7.widget.SwitchCompat) bindings[15];
        this.nightlightSwitch.setTag(null);
        this.nightlightTitle = (android.widget.TextView) bindings[16];
        this.nightlightTitle.setTag(null);
        this.nightlightSubtitle = (android.widget.TextView) bindings[17];
        this.nightlightSubtitle.setTag(null);
        this.sleepBlanketSwitch = (android.support.v7.widget.SwitchCompat) bindings[2];
        this.sleepBlanketSwitch.setTag(null);
        this.sleepBlanketContainer = (android.widget.LinearLayout) bindings[3];
        this.sleepBlanketContainer.setTag(null);
        this.sleepBlanketTitle = (android.widget.TextView) bindings[4];
        this.sleepBlanketTitle.setTag(null);
        this.sleepBlanketSubtitle = (android.widget.TextView) bindings[5];
        this.sleepBlanketSubtitle.setTag(null);
        this.natureSoundsSwitch = (android.support.v7.widget.SwitchCompat) bindings[6];
        this.natureSoundsSwitch.setTag(null);
        this.natureSoundsContainer = (android.widget.LinearLayout) bindings[7];
        this.natureSoundsContainer.setTag(null);
        this.natureSoundsTitle = (android.widget.TextView) bindings[8];
        this.natureSoundsTitle.setTag(null);
        this.natureSoundsSubtitle = (android.widget.TextView) bindings[9];
        this.natureSoundsSubtitle.setTag(null);
        this.natureSoundsSpinner = (android.widget.Spinner) bindings[21];
        this.nightingalesContainer = (android.widget.LinearLayout) bindings[24];
		this.roomAbsorptionSpinner = (android.widget.Spinner) bindings[20];
        this.roomTypeSpinner = (android.widget.Spinner) bindings[19];
        this.startTime = (lansanix.cgm.widget.SetTimerView) bindings[13];
        this.startTime.setTag(null);
        this.stopTime = (lansanix.cgm.widget.SetTimerView) bindings[14];
        this.stopTime.setTag(null);
        this.toolbar = (android.support.v7.widget.Toolbar) bindings[18];
        this.wifiContainer = (android.widget.FrameLayout) bindings[23];

        setRootTag(root);
        // Ends construction with a full pass: mDirtyFlags starts with all bits set, but
        // invalidateAll replaces it with 0x200, which is in every mask, so every block runs on the
        // first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of OR-ing, so earlier pending bits are dropped; no block is
                // skipped because 0x200 is part of every mask.
                mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit from a property change, a new view model or an invalidation is
            // still waiting for executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Stays false for any id other than BR.viewModel, and the variable is then not set.
        boolean variableSet = false;
            // 6: viewModel variable id
            if (BR.viewModel == variableId) {
                setViewModel((lansanix.cgm.viewmodel.RoomSettingsViewModel) variable);
                return true;
            }
        return variableSet;
    }

    public void setViewModel(lansanix.cgm.viewmodel.RoomSettingsViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x100 is in every mask, so the next pass reruns every block, registering the new
            // model's room properties in place of the old ones.
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }
    public lansanix.cgm.viewmodel.RoomSettingsViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id given to updateRegistration; each case casts to the type
        // registered under that id. An unknown id returns false and no bit is set.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelRoomNatureSounds((lansanix.cgm.utils.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeViewModelRoomStartTimerRo((android.databinding.ObservableInt) object, fieldId);
            case 2 :
                return onChangeViewModelRoomEndTimerRoom((android.databinding.ObservableInt) object, fieldId);
            case 3 :
                return onChangeViewModelRoomNightlightEn((lansanix.cgm.utils.ObservableBoolean) object, fieldId);
            case 4 :
                return onChangeViewModelRoom((android.databinding.ObservableField<lansanix.cgm.model.Room>) object, fieldId);
            case 5 :
                return onChangeViewModelRoomName((lansanix.cgm.utils.ObservableString) object, fieldId);
            case 6 :
                return onChangeViewModelRoomSleepTimerEn((lansanix.cgm.utils.ObservableBoolean) object, fieldId);
            case 7 :
                return onChangeViewModelRoomSleepBlanket((lansanix.cgm.utils.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelRoomNatureSounds(lansanix.cgm.utils.ObservableBoolean ViewModelRoomNatureSounds, int fieldId) {
        // Only a whole-object notification (BR._all) sets the bit and returns true; any other
        // field id returns false.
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
    private boolean onChangeViewModelRoomStartTimerRo(android.databinding.ObservableInt ViewModelRoomStartTimerRo, int fieldId) {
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
    private boolean onChangeViewModelRoomEndTimerRoom(android.databinding.ObservableInt ViewModelRoomEndTimerRoom, int fieldId) {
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
    private boolean onChangeViewModelRoomNightlightEn(lansanix.cgm.utils.ObservableBoolean ViewModelRoomNightlightEn, int fieldId) {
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
    /**
     * Bit 0x10 is in every property mask, so replacing the Room reruns every read and re-registers
     * each property of the new Room.
     */
    private boolean onChangeViewModelRoom(android.databinding.ObservableField<lansanix.cgm.model.Room> ViewModelRoom, int fieldId) {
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
    private boolean onChangeViewModelRoomName(lansanix.cgm.utils.ObservableString ViewModelRoomName, int fieldId) {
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
    private boolean onChangeViewModelRoomSleepTimerEn(lansanix.cgm.utils.ObservableBoolean ViewModelRoomSleepTimerEn, int fieldId) {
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
    private boolean onChangeViewModelRoomSleepBlanket(lansanix.cgm.utils.ObservableBoolean ViewModelRoomSleepBlanket, int fieldId) {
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

    public static FragmentRoomSettingsBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent from DataBindingUtil.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentRoomSettingsBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<FragmentRoomSettingsBinding>inflate(inflater, lansanix.cgm.R.layout.fragment_room_settings, root, attachToRoot, bindingComponent);
    }
    public static FragmentRoomSettingsBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentRoomSettingsBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent, then goes through bind, so the tag check below applies to this
        // path too.
        return bind(inflater.inflate(lansanix.cgm.R.layout.fragment_room_settings, null, false), bindingComponent);
    }
    public static FragmentRoomSettingsBinding bind(android.view.View view) {
      return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentRoomSettingsBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The root's tag must equal this layout's binding tag; any other tag, null included,
        // throws a RuntimeException.
        if (!"layout/fragment_room_settings_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentRoomSettingsBinding(bindingComponent, view);
    }
   
}
