/*
 * Binds the drawer header layout, whose only mapped view is its root LinearLayout, with no
 * observable fields and no expressions to apply. The viewModel variable id is accepted but its
 * value is discarded: setViewModel stores nothing and getViewModel returns null. The dirty flags
 * still go through the usual cycle, with invalidateAll setting a bit and executeBindings clearing
 * it, so hasPendingBindings falls to false after one pass.
 */
package lansanix.cgm.databinding;

import android.view.View;

import lansanix.cgm.BR;
import lansanix.cgm.R;

public class DrawerHeaderBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;

    private long mDirtyFlags = -1;

    private final android.widget.LinearLayout mboundView0;
    public DrawerHeaderBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Zero observable slots, which is why onFieldChange has nothing to route and returns
        // false.
        super(bindingComponent, root, 0);
        // One slot, index 0, holding the root LinearLayout.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the only flag used; executeBindings clears it without touching any view.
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
        // BR.viewModel returns true even though the value is dropped, and every other id returns
        // false.
        boolean variableSet = true;
            // 6: viewModel, accepted but not bound in this layout
            if (BR.viewModel == variableId) {
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    public void setViewModel(lansanix.cgm.viewmodel.AccountViewModel ViewModel) {
    }
    public lansanix.cgm.viewmodel.AccountViewModel getViewModel() {
        return null;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The snapshot is not read afterwards; taking it and zeroing mDirtyFlags under the
            // lock is what makes hasPendingBindings return false after a pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    public static DrawerHeaderBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static DrawerHeaderBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates through DataBindingUtil with the given parent.
        return android.databinding.DataBindingUtil.<DrawerHeaderBinding>inflate(inflater, R.layout.drawer_header, root, attachToRoot, bindingComponent);
    }
    public static DrawerHeaderBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static DrawerHeaderBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent, then binds the result through the tag check.
        return bind(inflater.inflate(R.layout.drawer_header, null, false), bindingComponent);
    }
    public static DrawerHeaderBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static DrawerHeaderBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Rejects any view whose tag is not this layout's, throwing a RuntimeException that shows
        // the found tag.
        if (!"layout/drawer_header_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DrawerHeaderBinding(bindingComponent, view);
    }
}
