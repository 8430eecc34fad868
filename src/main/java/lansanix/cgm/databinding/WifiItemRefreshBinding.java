/*
 * Binds a refresh row: the WifiRefreshItem and a click listener are applied to the single root
 * LinearLayout as its tag and click listener. Nothing inside the item is observed, so views change
 * only when a setter or invalidateAll marks bits in mDirtyFlags and executeBindings later applies
 * them.
 */
package lansanix.cgm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import lansanix.cgm.BR;
import lansanix.cgm.R;
import lansanix.cgm.wifi.WifiRefreshItem;

public class WifiItemRefreshBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    private final android.widget.LinearLayout mboundView0;
    // variables
    private WifiRefreshItem mItem;
    private View.OnClickListener mOnClickListener;

    /**
     * Guarded by synchronized(this); bit 0x1 is the item, 0x2 the listener, 0x4 full invalidation.
     * The -1L start is replaced by 0x4 in the constructor's invalidateAll call.
     */
    private long mDirtyFlags = -1L;

    public WifiItemRefreshBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Zero observable slots: no field of the item is registered for change callbacks.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is in both masks tested in executeBindings (0x6 and 0x5), so a full
                // invalidation sets both the listener and the tag.
                mDirtyFlags = 0x4L;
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
    public boolean setVariable(int variableId, Object variable)  {
        // variable ids: 1 = item, 3 = onClickListener
        boolean variableSet = true;
        // An unknown id returns false; a value of the wrong type throws ClassCastException from
        // the cast.
        if (BR.item == variableId) {
            setItem((WifiRefreshItem) variable);
        }
        else if (BR.onClickListener == variableId) {
            setOnClickListener((View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(WifiRefreshItem Item) {
        this.mItem = Item;
        synchronized(this) {
            // Bit 0x1 is only in mask 0x5, so a new item updates the tag but not the listener.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    public WifiRefreshItem getItem() {
        return mItem;
    }
    public void setOnClickListener(View.OnClickListener OnClickListener) {
        this.mOnClickListener = OnClickListener;
        synchronized(this) {
            // Bit 0x2 is only in mask 0x6, so a new listener updates the click listener only.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.onClickListener);
        super.requestRebind();
    }
    public View.OnClickListener getOnClickListener() {
        return mOnClickListener;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered here, so no field change is ever reported as
        // handled.
        return false;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock so a setter called during binding sets new bits for
        // the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        WifiRefreshItem item = mItem;
        android.view.View.OnClickListener onClickListener = mOnClickListener;

        if ((dirtyFlags & 0x6L) != 0) {

            // A null listener is passed through as is.
            this.mboundView0.setOnClickListener(onClickListener);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // The root view's tag carries the current item, or null when none is set.
            this.mboundView0.setTag(item);
        }
    }

    public static WifiItemRefreshBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static WifiItemRefreshBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.inflate(inflater, R.layout.wifi_item_refresh, root, attachToRoot, bindingComponent);
    }
    public static WifiItemRefreshBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static WifiItemRefreshBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates without a parent and then checks the layout tag through bind.
        return bind(inflater.inflate(R.layout.wifi_item_refresh, null, false), bindingComponent);
    }
    public static WifiItemRefreshBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static WifiItemRefreshBinding bind(View view, DataBindingComponent bindingComponent) {
        // A view not inflated from this layout fails this tag check and gets a RuntimeException.
        if (!"layout/wifi_item_refresh_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new WifiItemRefreshBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): onClickListener
        flag 2 (0x4L): invalidateAll
    flag mapping end*/
}
