/*
 * Wraps a layout whose only tracked view is the root FrameLayout and which binds no data. The item
 * and onClickListener setters accept values and discard them, the getters return null, and no
 * field is observed. As a result, after construction only invalidateAll sets the dirty flags, and
 * executeBindings clears them without touching any view.
 */
package lansanix.cgm.databinding;

import android.view.View;

import lansanix.cgm.BR;

public class WifiItemLoaderBinding extends android.databinding.ViewDataBinding  {

    @SuppressWarnings("unused")
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @SuppressWarnings("unused")
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    private final android.widget.FrameLayout frameLayout;
    /**
     * Starts with all bits set. The constructor's invalidateAll sets it to 0x4, the only bit this
     * binding uses.
     */
    private long mDirtyFlags = -1L;

    public WifiItemLoaderBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Zero observer slots, so there are no fields to observe.
        super(bindingComponent, root, 0);
        // Only one view is tagged: the root FrameLayout at index 0.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.frameLayout = (android.widget.FrameLayout) bindings[0];
        this.frameLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Keeps hasPendingBindings true until the scheduled pass clears the flags.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True only between invalidateAll and the next executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Known ids return true even though nothing is stored. Any other id returns false.
        boolean variableSet = true;
        if (BR.item == variableId) {
            // item is accepted but not used by this layout
        }
        else if (BR.onClickListener == variableId) {
            // onClickListener is accepted but not used by this layout
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Takes a WifiButtonItem but stores nothing and requests no rebind.
     */
    public void setItem(lansanix.cgm.wifi.WifiButtonItem Item) {
    }
    public lansanix.cgm.wifi.WifiButtonItem getItem() {
        return null;
    }
    public void setOnClickListener(android.view.View.OnClickListener OnClickListener) {
    }
    public android.view.View.OnClickListener getOnClickListener() {
        return null;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No slot was reserved, so there is never a change to report.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing the flags is the whole pass, because no view depends on a variable.
            mDirtyFlags = 0;
        }
    }
    public static WifiItemLoaderBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static WifiItemLoaderBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<WifiItemLoaderBinding>inflate(inflater, lansanix.cgm.R.layout.wifi_item_loader, root, attachToRoot, bindingComponent);
    }
    public static WifiItemLoaderBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static WifiItemLoaderBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent, then passes the view through the tag check in bind.
        return bind(inflater.inflate(lansanix.cgm.R.layout.wifi_item_loader, null, false), bindingComponent);
    }
    public static WifiItemLoaderBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static WifiItemLoaderBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Any view not tagged as this layout's root is rejected with a RuntimeException.
        if (!"layout/wifi_item_loader_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new WifiItemLoaderBinding(bindingComponent, view);
    }
}
