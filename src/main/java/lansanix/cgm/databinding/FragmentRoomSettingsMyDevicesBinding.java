/*
 * Connects the "my devices" room-settings layout to a binding object that exposes its views as
 * fields, and binds no data to them. The constructor looks up eight views by id through one
 * mapBindings call, keeping the root FrameLayout private. The inflate and bind factories all end
 * in the constructor, which checks the layout tag first. The only dirty bit is 0x2, set by
 * invalidateAll. executeBindings clears it without writing to any view, so a rebind changes
 * nothing on screen.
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

public class FragmentRoomSettingsMyDevicesBinding extends ViewDataBinding  {

    @SuppressWarnings("unused")
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @SuppressWarnings("unused")
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.nightingalesContainer, 1);
        sViewsWithIds.put(R.id.resetBalance, 2);
        sViewsWithIds.put(R.id.addNightingale, 3);
        sViewsWithIds.put(R.id.networkPreferences, 4);
        sViewsWithIds.put(R.id.wifiLabel, 5);
        sViewsWithIds.put(R.id.wifiContainer, 6);
        sViewsWithIds.put(R.id.iftttConnect, 7);
        sViewsWithIds.put(R.id.iftttAbout, 8);
    }
    // views
    public final android.widget.TextView addNightingale;
    public final android.widget.TextView iftttAbout;
    public final android.widget.TextView iftttConnect;
    public final android.widget.LinearLayout networkPreferences;
    public final android.widget.LinearLayout nightingalesContainer;
    private final android.widget.FrameLayout rootFrame;
    public final android.widget.TextView resetBalance;
    public final android.widget.FrameLayout wifiContainer;
    public final android.widget.TextView wifiLabel;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentRoomSettingsMyDevicesBinding(DataBindingComponent bindingComponent, View root) {
        // Zero observed-field slots, because no observable is watched in this layout.
        super(bindingComponent, root, 0);
        // An array size of 9 covers the root at slot 0 plus the eight id-mapped views. The casts
        // below rely on this slot order.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.addNightingale = (android.widget.TextView) bindings[3];
        this.iftttAbout = (android.widget.TextView) bindings[8];
        this.iftttConnect = (android.widget.TextView) bindings[7];
        this.rootFrame = (android.widget.FrameLayout) bindings[0];
        // Clears the plain layout tag, which bind has already checked, before setRootTag links
        // this binding to the root view.
        this.rootFrame.setTag(null);
        this.networkPreferences = (android.widget.LinearLayout) bindings[4];
        this.nightingalesContainer = (android.widget.LinearLayout) bindings[1];
        this.resetBalance = (android.widget.TextView) bindings[2];
        this.wifiContainer = (android.widget.FrameLayout) bindings[6];
        this.wifiLabel = (android.widget.TextView) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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

    /**
     * Returns false for any variable id other than viewModel, so a caller can tell that the
     * variable was not taken.
     */
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
            switch(variableId) {
                // the view model is accepted but not bound in this layout
                case BR.viewModel :
                    break;
                default:
                    variableSet = false;
                    break;
            }
        return variableSet;
    }

    public void setViewModel(@Nullable lansanix.cgm.viewmodel.RoomSettingsViewModel ViewModel) {
    }
    public lansanix.cgm.viewmodel.RoomSettingsViewModel getViewModel() {
        return null;
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only resets the dirty bits. With no expressions to evaluate, a pass leaves every view as
        // inflated.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static FragmentRoomSettingsMyDevicesBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentRoomSettingsMyDevicesBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_room_settings_my_devices, root, attachToRoot, bindingComponent);
    }
    public static FragmentRoomSettingsMyDevicesBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentRoomSettingsMyDevicesBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then hands the root to bind, which checks
        // its tag.
        return bind(inflater.inflate(R.layout.fragment_room_settings_my_devices, null, false), bindingComponent);
    }
    public static FragmentRoomSettingsMyDevicesBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentRoomSettingsMyDevicesBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root inflated from this layout carries the "_0" layout tag. Any other view,
        // including an untagged one, is rejected with a RuntimeException before any cast is tried.
        if (!"layout/fragment_room_settings_my_devices_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentRoomSettingsMyDevicesBinding(bindingComponent, view);
    }
}
