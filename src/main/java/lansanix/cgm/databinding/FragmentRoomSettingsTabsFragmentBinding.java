/*
 * Connects the room settings tab layout to a RoomSettingsViewModel, keeping the roomName EditText
 * tied to the ObservableString held by the Room inside the view model's room field. Setting the
 * view model, or a change to either observable, sets a bit in mDirtyFlags and requests a rebind.
 * executeBindings then takes and clears those bits and re-reads the chain
 * viewModel.room.get().name. It re-registers listeners on both observables and hands the result to
 * BindingAttributes.bindEditText. The static inflate and bind methods create instances, and bind
 * rejects any view whose tag is not this layout's tag.
 */
package lansanix.cgm.databinding;

import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import lansanix.cgm.BR;
import lansanix.cgm.R;
import lansanix.cgm.model.Room;
import lansanix.cgm.utils.ObservableString;
import lansanix.cgm.viewmodel.RoomSettingsViewModel;

public class FragmentRoomSettingsTabsFragmentBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids that have no binding expression to their slots in the array from mapBindings;
     * slots 0 and 1 are the root layout and roomName, found through their tags instead.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.customTitle, 3);
        sViewsWithIds.put(R.id.tabs, 4);
        sViewsWithIds.put(R.id.viewpager, 5);
    }

    private RoomSettingsViewModel mViewModel;

    public final TextView customTitle;

    private final android.widget.LinearLayout rootLayout;

    public final EditText roomName;

    public final TabLayout tabs;

    public final Toolbar toolbar;

    public final ViewPager viewpager;

    public FragmentRoomSettingsTabsFragmentBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 2 reserves two observable listener slots: slot 0 for the room field and slot 1 for
        // the room's name, matching localFieldId in onFieldChange.
        super(bindingComponent, root, 2);
        Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.customTitle = (TextView) bindings[3];

        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // The tag was only needed to locate this view during mapping, so it is cleared; the root
        // gets its binding tag back from setRootTag below.
        this.rootLayout.setTag(null);

        this.roomName = (EditText) bindings[1];
        this.roomName.setTag(null);

        this.tabs = (TabLayout) bindings[4];

        this.toolbar = (Toolbar) bindings[2];

        this.viewpager = (ViewPager) bindings[5];

        setRootTag(root);

        // Sets the full-refresh bit so the first binding pass writes roomName even before any view
        // model is set.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
                // Assignment rather than OR: 0x8 alone already satisfies the 0xf mask in
                // executeBindings, so any earlier bits add nothing.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false for any id other than BR.viewModel, so callers can tell the variable is not
     * part of this layout; a value of the wrong type throws ClassCastException.
     */
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch(variableId) {
            case BR.viewModel :
                setViewModel((RoomSettingsViewModel) variable);
                break;
            default:
                variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(RoomSettingsViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }
    public RoomSettingsViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeRoomViewMode((ObservableField<Room>) object, fieldId);
            case 1 :
                return onChangeNameRoomView((ObservableString) object, fieldId);
        }
        return false;
    }
    private boolean onChangeRoomViewMode(ObservableField<Room> RoomViewMode, int fieldId) {
        switch (fieldId) {
            // Only whole-object notifications (BR._all) dirty the binding; any other property id
            // returns false and no rebind follows.
            case BR._all: {
                synchronized (this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeNameRoomView(ObservableString NameRoomView, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized (this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Bits are copied and cleared under the lock, so a change arriving while binding runs
            // sets fresh bits and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        lansanix.cgm.viewmodel.RoomSettingsViewModel viewModel = mViewModel;
        lansanix.cgm.utils.ObservableString viewModelRoomName = null;
        lansanix.cgm.model.Room viewModelRoomGet = null;
        android.databinding.ObservableField<lansanix.cgm.model.Room> viewModelRoom = null;

        // Any of the four bits triggers the full read, because the name depends on every link; for
        // example, a new Room set into viewModel.room raises 0x1, and its name must be re-read and
        // re-registered.
        if ((dirtyFlags & 0xfL) != 0) {



                if (viewModel != null) {
                    // read viewModel.room
                    viewModelRoom = viewModel.room;
                }
                // Registering the current observable, even null, moves the listener off any
                // previously bound instance, so a replaced view model stops driving this view.
                updateRegistration(0, viewModelRoom);
                viewModelRoomGet = (viewModelRoom != null) ? viewModelRoom.get() : null;


                if (viewModelRoomGet != null) {
                    // read viewModel.room.name
                    viewModelRoomName = viewModelRoomGet.name;
                }
                updateRegistration(1, viewModelRoomName);
        }
        if ((dirtyFlags & 0xfL) != 0) {

            // viewModelRoomName is null when viewModel, its room field, or the room value is null.
            lansanix.cgm.utils.BindingAttributes.bindEditText(this.roomName, viewModelRoomName);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public static FragmentRoomSettingsTabsFragmentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentRoomSettingsTabsFragmentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<FragmentRoomSettingsTabsFragmentBinding>inflate(inflater, lansanix.cgm.R.layout.fragment_room_settings_tabs_fragment, root, attachToRoot, bindingComponent);
    }
    public static FragmentRoomSettingsTabsFragmentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentRoomSettingsTabsFragmentBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(lansanix.cgm.R.layout.fragment_room_settings_tabs_fragment, null, false), bindingComponent);
    }
    public static FragmentRoomSettingsTabsFragmentBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentRoomSettingsTabsFragmentBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Throws if the view is not the root of this layout, judged by its layout tag, so a
        // binding is never built over the wrong view tree.
        if (!"layout/fragment_room_settings_tabs_fragment_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentRoomSettingsTabsFragmentBinding(bindingComponent, view);
    }
}
