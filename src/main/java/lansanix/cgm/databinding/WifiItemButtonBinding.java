/*
 * Binds a WifiButtonItem and a click listener to a FrameLayout root holding one TextView, and
 * keeps the TextView's text, tag and listener in step with them. Setters store a value, OR a bit
 * into mDirtyFlags and request a rebind. executeBindings takes and clears those bits and refreshes
 * only the properties whose bits are set. The item's ObservableString text is watched in observer
 * slot 0, so editing it marks bit 0x1 through onFieldChange.
 */
package lansanix.cgm.databinding;

import android.view.View;

import lansanix.cgm.BR;

public class WifiItemButtonBinding extends android.databinding.ViewDataBinding  {

    @SuppressWarnings("unused")
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @SuppressWarnings("unused")
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    private final android.widget.FrameLayout frameLayout;
    private final android.widget.TextView textView;
    // variables
    private lansanix.cgm.wifi.WifiButtonItem mItem;
    private android.view.View.OnClickListener mOnClickListener;
    // bit 0x1: item.text, 0x2: item, 0x4: onClickListener, 0x8: everything
    private long mDirtyFlags = -1L;

    public WifiItemButtonBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // One observer slot, slot 0, is reserved for item.text.
        super(bindingComponent, root, 1);
        // Index 0 is the root FrameLayout and index 1 is the TextView.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.frameLayout = (android.widget.FrameLayout) bindings[0];
        this.frameLayout.setTag(null);
        this.textView = (android.widget.TextView) bindings[1];
        this.textView.setTag(null);
        setRootTag(root);
        // Schedules the first full binding, so the views are set even if no setter is ever called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning is enough because 0x8 is in every mask executeBindings tests, so every
                // view property is refreshed.
                mDirtyFlags = 0x8L;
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
        // An unknown id leaves the state unchanged and returns false. A value of the wrong type
        // fails on the cast.
        boolean variableSet = true;
        // 1: item
        if (BR.item == variableId) {
            setItem((lansanix.cgm.wifi.WifiButtonItem) variable);
        }
        // 3: onClickListener
        else if (BR.onClickListener == variableId) {
            setOnClickListener((android.view.View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(lansanix.cgm.wifi.WifiButtonItem Item) {
        this.mItem = Item;
        synchronized(this) {
            // Example: with only 0x2 set, 0x2 & 0xb and 0x2 & 0xa are nonzero, so the text, its
            // observer and the tag are refreshed. 0x2 & 0xc is 0, so the listener is not
            // reapplied.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    public lansanix.cgm.wifi.WifiButtonItem getItem() {
        return mItem;
    }
    public void setOnClickListener(android.view.View.OnClickListener OnClickListener) {
        this.mOnClickListener = OnClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.onClickListener);
        super.requestRebind();
    }
    public android.view.View.OnClickListener getOnClickListener() {
        return mOnClickListener;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeTextItem((lansanix.cgm.utils.ObservableString) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTextItem(lansanix.cgm.utils.ObservableString TextItem, int fieldId) {
        switch (fieldId) {
            // Only a whole-object change marks the text dirty. Returning true lets the base class
            // schedule the rebind.
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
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
            // The bits are taken and cleared under the lock, so a change that arrives during the
            // view updates raises fresh bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        lansanix.cgm.wifi.WifiButtonItem item = mItem;
        android.view.View.OnClickListener onClickListener = mOnClickListener;
        lansanix.cgm.utils.ObservableString itemText = null;
        if ((dirtyFlags & 0xbL) != 0) {

                if (item != null) {
                    // read item.text
                    itemText = item.text;
                }
                // Moves the slot 0 observer to the current text. With a null item, nothing is
                // watched.
                updateRegistration(0, itemText);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            this.textView.setTag(item);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            this.textView.setOnClickListener(onClickListener);
        }
        if ((dirtyFlags & 0xbL) != 0) {

            // itemText is null when item is null, and it goes through
            // ObservableString.convertToString first.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.textView, lansanix.cgm.utils.ObservableString.convertToString(itemText));
        }
    }
    public static WifiItemButtonBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static WifiItemButtonBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<WifiItemButtonBinding>inflate(inflater, lansanix.cgm.R.layout.wifi_item_button, root, attachToRoot, bindingComponent);
    }
    public static WifiItemButtonBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static WifiItemButtonBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent, so no container's layout params apply, then checks the tag in
        // bind.
        return bind(inflater.inflate(lansanix.cgm.R.layout.wifi_item_button, null, false), bindingComponent);
    }
    public static WifiItemButtonBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static WifiItemButtonBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // A view whose tag is not this layout's, including an untagged view, causes a
        // RuntimeException.
        if (!"layout/wifi_item_button_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new WifiItemButtonBinding(bindingComponent, view);
    }
}
