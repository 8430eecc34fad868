/*
 * Binds a RoomSettingsViewModel to the room schedule screen. It drives four SetTimerView pickers,
 * two switches, two containers shown from Room booleans, and a hint whose visibility follows the
 * negation of isAyla. A change flows from a watched observable to onFieldChange, which picks an
 * onChange handler that sets one dirty bit. A requestRebind then leads to executeBindings, which
 * snapshots the bits and reruns only the blocks whose mask contains a set bit. Each block
 * re-registers its listener before reading its value. setViewModel sets 0x100 and invalidateAll
 * sets 0x200, and both bits appear in every mask.
 */
package lansanix.cgm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import lansanix.cgm.BR;
import lansanix.cgm.R;

public class FragmentRoomSettingsScheduleBinding extends ViewDataBinding  {

    @SuppressWarnings("unused")
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @SuppressWarnings("unused")
    private static final SparseIntArray sViewsWithIds = null;
    // views
    public final lansanix.cgm.widget.SetTimerView lightStartTime;
    public final lansanix.cgm.widget.SetTimerView lightStopTime;
    private final android.widget.FrameLayout rootFrame;
    private final android.widget.LinearLayout sleepTimerContainer;
    private final android.widget.LinearLayout nightlightContainer;
    private final android.widget.TextView aylaHint;
    public final android.support.v7.widget.SwitchCompat nightlightScheduleEnabled;
    public final android.support.v7.widget.SwitchCompat scheduleEnabled;
    public final lansanix.cgm.widget.SetTimerView startTime;
    public final lansanix.cgm.widget.SetTimerView stopTime;
    // variables
    private lansanix.cgm.viewmodel.RoomSettingsViewModel mViewModel;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentRoomSettingsScheduleBinding(DataBindingComponent bindingComponent, View root) {
        // Eight observed-field slots, numbered 0 to 7. updateRegistration and onFieldChange use
        // the same numbers.
        super(bindingComponent, root, 8);
        // Ten slots: the root at 0 and nine tagged views at 1 to 9.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.lightStartTime = (lansanix.cgm.widget.SetTimerView) bindings[7];
        // Each view's binding tag is cleared once it has been found, so the tag does not stay on
        // the view.
        this.lightStartTime.setTag(null);
        this.lightStopTime = (lansanix.cgm.widget.SetTimerView) bindings[8];
        this.lightStopTime.setTag(null);
        this.rootFrame = (android.widget.FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        this.sleepTimerContainer = (android.widget.LinearLayout) bindings[2];
        this.sleepTimerContainer.setTag(null);
        this.nightlightContainer = (android.widget.LinearLayout) bindings[6];
        this.nightlightContainer.setTag(null);
        this.aylaHint = (android.widget.TextView) bindings[9];
        this.aylaHint.setTag(null);
        this.nightlightScheduleEnabled = (android.support.v7.widget.SwitchCompat) bindings[5];
        this.nightlightScheduleEnabled.setTag(null);
        this.scheduleEnabled = (android.support.v7.widget.SwitchCompat) bindings[1];
        this.scheduleEnabled.setTag(null);
        this.startTime = (lansanix.cgm.widget.SetTimerView) bindings[3];
        this.startTime.setTag(null);
        this.stopTime = (lansanix.cgm.widget.SetTimerView) bindings[4];
        this.stopTime.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x200 is set here. It is in every mask, so the next pass rebuilds every
                // value, and it is the only bit that also reruns the four label setTimer calls.
                mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
            switch(variableId) {
                case BR.viewModel :
                    // A variable that is not a RoomSettingsViewModel fails the cast with
                    // ClassCastException. A null passes.
                    setViewModel((lansanix.cgm.viewmodel.RoomSettingsViewModel) variable);
                    break;
                default:
                    variableSet = false;
                    break;
            }
        return variableSet;
    }

    public void setViewModel(@Nullable lansanix.cgm.viewmodel.RoomSettingsViewModel ViewModel) {
        mViewModel = ViewModel;
        synchronized(this) {
            // 0x100 reruns every value block on the next pass, but not the label block guarded by
            // 0x200.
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
        // localFieldId is the slot passed to updateRegistration, and the cast per slot must match
        // the type registered there. True means a dirty bit was set and a rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeStartTimer((android.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onChangeEndTimer((android.databinding.ObservableInt) object, fieldId);
            case 2 :
                return onChangeLightStartTimer((android.databinding.ObservableInt) object, fieldId);
            case 3 :
                return onChangeNightlightEnabled((lansanix.cgm.utils.ObservableBoolean) object, fieldId);
            case 4 :
                // An unchecked cast, relying on slot 4 only ever holding the room field.
                return onChangeRoomViewMode((android.databinding.ObservableField<lansanix.cgm.model.Room>) object, fieldId);
            case 5 :
                return onChangeSleepTimerEnabled((lansanix.cgm.utils.ObservableBoolean) object, fieldId);
            case 6 :
                return onChangeLightEndTimer((android.databinding.ObservableInt) object, fieldId);
            case 7 :
                return onChangeIsAylaView((lansanix.cgm.utils.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    /**
     * Every onChange handler follows this pattern. Only a BR._all notification sets the handler's
     * bit. A change reported with any other field id sets nothing and returns false.
     */
    private boolean onChangeStartTimer(android.databinding.ObservableInt startTimerField, int fieldId) {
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
    private boolean onChangeEndTimer(android.databinding.ObservableInt endTimerField, int fieldId) {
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
    private boolean onChangeLightStartTimer(android.databinding.ObservableInt lightStartTimerField, int fieldId) {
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
    private boolean onChangeNightlightEnabled(lansanix.cgm.utils.ObservableBoolean nightlightEnabledField, int fieldId) {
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
     * 0x10 appears in the masks of all six room-derived blocks. Replacing the Room therefore
     * rereads and re-registers every nested field, but not isAyla.
     */
    private boolean onChangeRoomViewMode(android.databinding.ObservableField<lansanix.cgm.model.Room> roomField, int fieldId) {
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
    private boolean onChangeSleepTimerEnabled(lansanix.cgm.utils.ObservableBoolean sleepTimerEnabledField, int fieldId) {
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
    private boolean onChangeLightEndTimer(android.databinding.ObservableInt lightEndTimerField, int fieldId) {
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
    private boolean onChangeIsAylaView(lansanix.cgm.utils.ObservableBoolean isAylaField, int fieldId) {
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

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The bits are copied and zeroed under the lock. A change that arrives during the pass
            // sets fresh bits for another pass instead of being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // When the view model, the Room or a field is null, the ints stay 0 and the booleans stay
        // false. For example, with no view model the four timers receive 0.
        android.databinding.ObservableInt viewModelRoomStartTimer = null;
        lansanix.cgm.viewmodel.RoomSettingsViewModel viewModel = mViewModel;
        int viewModelRoomStartTimerGet = 0;
        android.databinding.ObservableInt viewModelRoomEndTimer = null;
        int viewModelRoomEndTimerGet = 0;
        android.databinding.ObservableInt viewModelRoomLightStartTimer = null;
        int viewModelRoomLightStartTimerGet = 0;
        lansanix.cgm.model.Room viewModelRoomGet = null;
        lansanix.cgm.utils.ObservableBoolean viewModelRoomNightlightEnabled = null;
        boolean lansanixCgmUtilsObservableBooleanConvertToBooleanViewModelRoomNightlightEnabled = false;
        java.lang.Boolean viewModelIsAylaBoolean = null;
        android.databinding.ObservableField<lansanix.cgm.model.Room> viewModelRoom = null;
        lansanix.cgm.utils.ObservableBoolean viewModelRoomSleepTimerEnabled = null;
        boolean lansanixCgmUtilsObservableBooleanConvertToBooleanViewModelRoomSleepTimerEnabled = false;
        android.databinding.ObservableInt viewModelRoomLightEndTimer = null;
        int viewModelRoomLightEndTimerGet = 0;
        lansanix.cgm.utils.ObservableBoolean viewModelIsAyla = null;
        java.lang.Boolean viewModelIsAylaBooleanNot = null;

        // 0x3ff is every bit, so this skips all reading only when nothing is dirty.
        if ((dirtyFlags & 0x3ffL) != 0) {
            // 0x37f is every bit except 0x80. A lone isAyla change (0x80) skips the room reads
            // entirely and goes straight to the isAyla block.
            if((dirtyFlags & 0x37fL) != 0) {

                if (viewModel != null) {
                    // read viewModel.room
                    viewModelRoom = viewModel.room;
                }
                // Runs even when viewModelRoom is null, so slot 4 always tracks the view model's
                // current room field and no longer the previous one.
                updateRegistration(4, viewModelRoom);


                if (viewModelRoom != null) {
                    // read viewModel.room.get()
                    viewModelRoomGet = viewModelRoom.get();
                }
                // 0x311 means full invalidation, view model, room or startTimer. Example:
                // startTimer alone fires 0x1, which passes 0x37f and 0x311 but no other per-field
                // mask, so only this value and the startTime view are refreshed.
                if((dirtyFlags & 0x311L) != 0) {
                        if (viewModelRoomGet != null) {
                            // read viewModel.room.get().startTimer
                            viewModelRoomStartTimer = viewModelRoomGet.startTimer;
                        }
                        // Re-registering slot 0 each time moves the listener to the new
                        // ObservableInt when the Room has been replaced.
                        updateRegistration(0, viewModelRoomStartTimer);


                        if (viewModelRoomStartTimer != null) {
                            // read viewModel.room.get().startTimer.get()
                            viewModelRoomStartTimerGet = viewModelRoomStartTimer.get();
                        }
                }
                // 0x312 follows the same pattern for endTimer (bit 0x2) and feeds stopTime.
                if((dirtyFlags & 0x312L) != 0) {
                        if (viewModelRoomGet != null) {
                            // read viewModel.room.get().endTimer
                            viewModelRoomEndTimer = viewModelRoomGet.endTimer;
                        }
                        updateRegistration(1, viewModelRoomEndTimer);


                        if (viewModelRoomEndTimer != null) {
                            // read viewModel.room.get().endTimer.get()
                            viewModelRoomEndTimerGet = viewModelRoomEndTimer.get();
                        }
                }
                // 0x314 follows the same pattern for lightStartTimer (bit 0x4) and feeds
                // lightStartTime.
                if((dirtyFlags & 0x314L) != 0) {
                        if (viewModelRoomGet != null) {
                            // read viewModel.room.get().lightStartTimer
                            viewModelRoomLightStartTimer = viewModelRoomGet.lightStartTimer;
                        }
                        updateRegistration(2, viewModelRoomLightStartTimer);


                        if (viewModelRoomLightStartTimer != null) {
                            // read viewModel.room.get().lightStartTimer.get()
                            viewModelRoomLightStartTimerGet = viewModelRoomLightStartTimer.get();
                        }
                }
                // 0x318 covers nightlightEnabled (bit 0x8). Both the raw field and its converted
                // boolean are kept, because the switch and the container each use one of them.
                if((dirtyFlags & 0x318L) != 0) {
                        if (viewModelRoomGet != null) {
                            // read viewModel.room.get().nightlightEnabled
                            viewModelRoomNightlightEnabled = viewModelRoomGet.nightlightEnabled;
                        }
                        updateRegistration(3, viewModelRoomNightlightEnabled);


                        // read viewModel.room.get().nightlightEnabled.convertToBoolean
                        lansanixCgmUtilsObservableBooleanConvertToBooleanViewModelRoomNightlightEnabled = lansanix.cgm.utils.ObservableBoolean.convertToBoolean(viewModelRoomNightlightEnabled);
                }
                // 0x350 covers lightEndTimer (bit 0x40) and feeds lightStopTime. These per-field
                // blocks read independent values, so their order does not matter.
                if((dirtyFlags & 0x350L) != 0) {
                        if (viewModelRoomGet != null) {
                            // read viewModel.room.get().lightEndTimer
                            viewModelRoomLightEndTimer = viewModelRoomGet.lightEndTimer;
                        }
                        updateRegistration(6, viewModelRoomLightEndTimer);


                        if (viewModelRoomLightEndTimer != null) {
                            // read viewModel.room.get().lightEndTimer.get()
                            viewModelRoomLightEndTimerGet = viewModelRoomLightEndTimer.get();
                        }
                }
                // 0x330 covers sleepTimerEnabled (bit 0x20) and feeds both the sleep container and
                // the scheduleEnabled switch.
                if((dirtyFlags & 0x330L) != 0) {
                        if (viewModelRoomGet != null) {
                            // read viewModel.room.get().sleepTimerEnabled
                            viewModelRoomSleepTimerEnabled = viewModelRoomGet.sleepTimerEnabled;
                        }
                        updateRegistration(5, viewModelRoomSleepTimerEnabled);


                        // read viewModel.room.get().sleepTimerEnabled.convertToBoolean
                        lansanixCgmUtilsObservableBooleanConvertToBooleanViewModelRoomSleepTimerEnabled = lansanix.cgm.utils.ObservableBoolean.convertToBoolean(viewModelRoomSleepTimerEnabled);
                }
            }
            // 0x380 is invalidation, view model or isAyla. A room change never reaches this block,
            // so the hint is left alone when only the Room changes.
            if((dirtyFlags & 0x380L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.isAyla
                        viewModelIsAyla = viewModel.isAyla;
                    }
                    updateRegistration(7, viewModelIsAyla);


                    if (viewModelIsAyla != null) {
                        // read viewModel.isAyla.get()
                        viewModelIsAylaBoolean = viewModelIsAyla.get();
                    }


                    // read !viewModel.isAyla.get()
                    viewModelIsAylaBooleanNot = !viewModelIsAylaBoolean;
            }
        }
        // Each apply mask equals the mask of the block that computed its value. A view is written
        // only when its value was recomputed in this pass; otherwise it would receive the local
        // default of 0 or false.
        if ((dirtyFlags & 0x314L) != 0) {
            lansanix.cgm.utils.BindingAttributes.setTimer(this.lightStartTime, viewModelRoomLightStartTimerGet);
        }
        // The four label strings are written only on a full invalidation. In that pass the int
        // timer call for lightStartTime runs just before its label call.
        if ((dirtyFlags & 0x200L) != 0) {
            lansanix.cgm.utils.BindingAttributes.setTimer(this.lightStartTime, this.lightStartTime.getResources().getString(R.string.lightStartTime));
            lansanix.cgm.utils.BindingAttributes.setTimer(this.lightStopTime, this.lightStopTime.getResources().getString(R.string.lightStopTime));
            lansanix.cgm.utils.BindingAttributes.setTimer(this.startTime, this.startTime.getResources().getString(R.string.startTime));
            lansanix.cgm.utils.BindingAttributes.setTimer(this.stopTime, this.stopTime.getResources().getString(R.string.stopTimer));
        }
        if ((dirtyFlags & 0x350L) != 0) {
            lansanix.cgm.utils.BindingAttributes.setTimer(this.lightStopTime, viewModelRoomLightEndTimerGet);
        }
        if ((dirtyFlags & 0x330L) != 0) {
            lansanix.cgm.utils.BindingAttributes.setVisibility(this.sleepTimerContainer, lansanixCgmUtilsObservableBooleanConvertToBooleanViewModelRoomSleepTimerEnabled);
            // The switch receives the ObservableBoolean itself, while the container receives the
            // converted boolean.
            lansanix.cgm.utils.BindingAttributes.bindCheckBox(this.scheduleEnabled, viewModelRoomSleepTimerEnabled);
        }
        if ((dirtyFlags & 0x318L) != 0) {
            lansanix.cgm.utils.BindingAttributes.setVisibility(this.nightlightContainer, lansanixCgmUtilsObservableBooleanConvertToBooleanViewModelRoomNightlightEnabled);
            // The same split holds for the nightlight switch and its container.
            lansanix.cgm.utils.BindingAttributes.bindCheckBox(this.nightlightScheduleEnabled, viewModelRoomNightlightEnabled);
        }
        if ((dirtyFlags & 0x380L) != 0) {
            // Visibility takes the inverse of isAyla, computed in the 0x380 block.
            lansanix.cgm.utils.BindingAttributes.setVisibility(this.aylaHint, viewModelIsAylaBooleanNot);
        }
        if ((dirtyFlags & 0x311L) != 0) {
            lansanix.cgm.utils.BindingAttributes.setTimer(this.startTime, viewModelRoomStartTimerGet);
        }
        if ((dirtyFlags & 0x312L) != 0) {
            lansanix.cgm.utils.BindingAttributes.setTimer(this.stopTime, viewModelRoomEndTimerGet);
        }
    }

    public static FragmentRoomSettingsScheduleBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentRoomSettingsScheduleBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_room_settings_schedule, root, attachToRoot, bindingComponent);
    }
    public static FragmentRoomSettingsScheduleBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentRoomSettingsScheduleBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and unattached, then passes the root to bind for the tag check.
        return bind(inflater.inflate(R.layout.fragment_room_settings_schedule, null, false), bindingComponent);
    }
    public static FragmentRoomSettingsScheduleBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentRoomSettingsScheduleBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root inflated from this layout carries this "_0" tag. Any other view is rejected
        // with a RuntimeException before the constructor runs.
        if (!"layout/fragment_room_settings_schedule_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentRoomSettingsScheduleBinding(bindingComponent, view);
    }
}
