/*
 * Binds the light settings layout by mapping five views into fields and, on a full invalidation,
 * setting a medium-weight custom font on the title and subtitle. It registers no observables, so
 * invalidateAll, through bit 0x2, is the only source of work for executeBindings. setViewModel
 * leaves all state unchanged and getViewModel returns null.
 */
package lansanix.cgm.databinding;

import android.view.View;
import lansanix.cgm.BR;


import lansanix.cgm.BR;

public class FragmentRoomSettingsLightBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The color row and the intensity seek bar are found by id in slots 3 and 4; slots 0 to 2 are
     * the marked root, title and subtitle.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(lansanix.cgm.R.id.colorsLayout, 3);
        sViewsWithIds.put(lansanix.cgm.R.id.colorIntensity, 4);
    }
    // views
    public final android.widget.SeekBar colorIntensity;
    public final android.widget.LinearLayout colorsLayout;
    private final android.widget.FrameLayout rootContainer;
    private final android.widget.TextView titleText;
    private final android.widget.TextView subtitleText;

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Pending bits are copied and cleared under the lock, as in the other bindings.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // 0x2 is the only bit ever set, by invalidateAll, and the constructor's call replaces the
        // initial all-ones value with it.
        if ((dirtyFlags & 0x2L) != 0) {

            lansanix.cgm.utils.BindingAttributes.setCustomFont(this.titleText, "Roboto-Medium.ttf");
            lansanix.cgm.utils.BindingAttributes.setCustomFont(this.subtitleText, "Roboto-Medium.ttf");
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentRoomSettingsLightBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // 0 local observables, so updateRegistration is never used and onFieldChange has nothing
        // to handle.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.colorIntensity = (android.widget.SeekBar) bindings[4];
        this.colorsLayout = (android.widget.LinearLayout) bindings[3];
        this.rootContainer = (android.widget.FrameLayout) bindings[0];
        // The three marked views have their tags cleared; the two views found by id keep theirs.
        this.rootContainer.setTag(null);
        this.titleText = (android.widget.TextView) bindings[1];
        this.titleText.setTag(null);
        this.subtitleText = (android.widget.TextView) bindings[2];
        this.subtitleText.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns 0x2, so any earlier bits are replaced; 0x2 is the bit the font block
                // tests.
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

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = false;
            // 6: viewModel variable id, accepted but not used by this layout
            if (BR.viewModel == variableId) {
                // Returns true without storing anything; any other id returns false.
                return true;
            }
        return variableSet;
    }

    public void setViewModel(lansanix.cgm.viewmodel.RoomSettingsViewModel ViewModel) {
    }
    public lansanix.cgm.viewmodel.RoomSettingsViewModel getViewModel() {
        return null;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no registered observables, no change ever needs a rebind, so this returns false.
        return false;
    }

    public static FragmentRoomSettingsLightBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentRoomSettingsLightBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<FragmentRoomSettingsLightBinding>inflate(inflater, lansanix.cgm.R.layout.fragment_room_settings_light, root, attachToRoot, bindingComponent);
    }
    public static FragmentRoomSettingsLightBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentRoomSettingsLightBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent, then goes through bind for the tag check.
        return bind(inflater.inflate(lansanix.cgm.R.layout.fragment_room_settings_light, null, false), bindingComponent);
    }
    public static FragmentRoomSettingsLightBinding bind(android.view.View view) {
      return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentRoomSettingsLightBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The root's tag must equal this layout's binding tag; any other tag, null included,
        // throws a RuntimeException.
        if (!"layout/fragment_room_settings_light_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentRoomSettingsLightBinding(bindingComponent, view);
    }
   
}
