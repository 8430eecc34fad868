package lansanix.cgm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import lansanix.cgm.BR;
import lansanix.cgm.R;
import lansanix.cgm.model.menu.MenuAddLocation;

public class ItemMenuAddLocationBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    public final TextView findDevices;
    private final FrameLayout mboundView0;
    private MenuAddLocation mItem;
    /**
     * Bits: 0x1 item replaced, 0x2 click listener replaced, 0x4 full rebind. The value is -1 until
     * the constructor's invalidateAll narrows it to 0x4.
     */
    private long mDirtyFlags = -1;
    private View.OnClickListener mOnClickListener;

    public ItemMenuAddLocationBinding(DataBindingComponent bindingComponent, View root) {
        // 0 observable slots, because nothing in this layout is observed, which is why
        // onFieldChange always returns false. There are 2 tagged views: the root frame at 0 and
        // findDevices at 1.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.findDevices = (android.widget.TextView) bindings[1];
        this.findDevices.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Ids 1 and 3 are the only ones handled. Any other id returns false.
        if (BR.item == variableId) {
            setItem((MenuAddLocation) variable);
        } else if (BR.onClickListener == variableId) {
            setOnClickListener((View.OnClickListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(MenuAddLocation Item) {
        this.mItem = Item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // The item is only stored as a tag, so replacing it registers no observables.
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    public MenuAddLocation getItem() {
        return mItem;
    }

    public void setOnClickListener(View.OnClickListener OnClickListener) {
        this.mOnClickListener = OnClickListener;
        synchronized (this) {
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
        // No observable slots exist, so no field change can ever require a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Read and clear under the setters' lock, so a change made during binding sets its bit
        // again and is not lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        lansanix.cgm.model.menu.MenuAddLocation item = mItem;
        android.view.View.OnClickListener onClickListener = mOnClickListener;

        // 0x6 means a listener change or full rebind. A listener change leaves the tag untouched.
        if ((dirtyFlags & 0x6L) != 0) {
            this.findDevices.setOnClickListener(onClickListener);
        }
        // findDevices carries the current item as its tag. The root frame gets neither a tag nor a
        // listener.
        if ((dirtyFlags & 0x5L) != 0) {
            this.findDevices.setTag(item);
        }
    }

    /**
     * Inflates and binds a new View hierarchy, and returns the bound ViewDataBinding instance.
     *
     * @param inflater   The LayoutInflater used to inflate the View.
     * @param root       The parent ViewGroup to attach the inflated hierarchy to.
     * @param attachToRoot Whether to attach the inflated hierarchy to the parent ViewGroup.
     * @return The binding for the inflated View.
     */
    public static ItemMenuAddLocationBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates and binds a new View hierarchy, and returns the bound ViewDataBinding instance.
     *
     * @param inflater   The LayoutInflater used to inflate the View.
     * @param root       The parent ViewGroup to attach the inflated hierarchy to.
     * @param attachToRoot Whether to attach the inflated hierarchy to the parent ViewGroup.
     * @param component  The DataBindingComponent to use while binding the View.
     * @return The binding for the inflated View.
     */
    public static ItemMenuAddLocationBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent component) {
        return DataBindingUtil.<ItemMenuAddLocationBinding>inflate(inflater, R.layout.item_menu_add_location, root, attachToRoot, component);
    }

    /**
     * Inflates and binds a new View hierarchy, and returns the bound ViewDataBinding instance.
     *
     * @param inflater   The LayoutInflater used to inflate the View.
     * @return The binding for the inflated View.
     */
    public static ItemMenuAddLocationBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates and binds a new View hierarchy, and returns the bound ViewDataBinding instance.
     *
     * @param inflater   The LayoutInflater used to inflate the View.
     * @param component  The DataBindingComponent to use while binding the View.
     * @return The binding for the inflated View.
     */
    public static ItemMenuAddLocationBinding inflate(LayoutInflater inflater, DataBindingComponent component) {
        // Inflated with no parent and not attached, so layout params on the root element are not
        // applied.
        return bind(inflater.inflate(R.layout.item_menu_add_location, null, false), component);
    }

    /**
     * Binds a View hierarchy, and returns the bound ViewDataBinding instance.
     *
     * @param view  The View used to get the View hierarchy.
     * @return The binding for the View.
     */
    public static ItemMenuAddLocationBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Binds a View hierarchy, and returns the bound ViewDataBinding instance.
     *
     * @param view  The View used to get the View hierarchy.
     * @param component  The DataBindingComponent to use while binding the View.
     * @return The binding for the View.
     */
    public static ItemMenuAddLocationBinding bind(View view, DataBindingComponent component) {
        // Rejects a view whose root tag is not this layout's. A missing tag shows as null in the
        // message.
        if (!"layout/item_menu_add_location_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemMenuAddLocationBinding(component, view);
    }
}
