package lansanix.cgm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import lansanix.cgm.BR;
import lansanix.cgm.R;
import lansanix.cgm.viewmodel.RoomSettingsViewModel;

/**
 * Binding for fragment_room_settings_preferred_sleep_blanket. It only maps the list to a field;
 * the rows are filled by the fragment's adapter.
 */
public class FragmentRoomSettingsPreferredSleepBlanketBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.blanketRecycler, 1);
    }
    // views
    public final RecyclerView blanketRecycler;
    private final FrameLayout rootFrame;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentRoomSettingsPreferredSleepBlanketBinding(DataBindingComponent bindingComponent, View root) {
        // No observed fields. Slot 0 is the root frame, slot 1 the list found by its id.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.blanketRecycler = (RecyclerView) bindings[1];
        this.rootFrame = (FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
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

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // 6: viewModel, accepted but not bound in this layout
        if (BR.viewModel == variableId) {
            return true;
        }
        return false;
    }

    /**
     * Does nothing: no view of this layout reads the view model.
     */
    public void setViewModel(RoomSettingsViewModel ViewModel) {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Nothing is bound, so a pass only clears the pending flag.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    public static FragmentRoomSettingsPreferredSleepBlanketBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.<FragmentRoomSettingsPreferredSleepBlanketBinding>inflate(inflater, R.layout.fragment_room_settings_preferred_sleep_blanket, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentRoomSettingsPreferredSleepBlanketBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/fragment_room_settings_preferred_sleep_blanket_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentRoomSettingsPreferredSleepBlanketBinding(bindingComponent, view);
    }
}
