/*
 * Shows a WifiGroupItem's text in the single TextView of a FrameLayout-rooted row. setItem records
 * bit 0x2 and requests a rebind, a change to the item's ObservableString text arrives through
 * onFieldChange as bit 0x1, and invalidateAll sets 0x8. executeBindings clears the bits and, when
 * any of the three is set, re-reads item.text, re-points observer slot 0 and sets the text. The
 * TextView gets no item tag or click listener.
 */
package lansanix.cgm.databinding;

import android.view.View;

import lansanix.cgm.BR;

public class WifiItemGroupTextBinding extends android.databinding.ViewDataBinding  {

    @SuppressWarnings("unused")
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @SuppressWarnings("unused")
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    private final android.widget.FrameLayout frameLayout;
    private final android.widget.TextView textView;
    // variables
    private lansanix.cgm.wifi.WifiGroupItem mItem;
    // bit 0x1: item.text, 0x2: item, 0x8: everything
    private long mDirtyFlags = -1L;

    public WifiItemGroupTextBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // One observer slot is reserved, for item.text.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.frameLayout = (android.widget.FrameLayout) bindings[0];
        this.frameLayout.setTag(null);
        this.textView = (android.widget.TextView) bindings[1];
        this.textView.setTag(null);
        setRootTag(root);
        // Queues the first binding, so the text is set before any setter runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Both item and onClickListener count as known ids, but only item changes any state.
        boolean variableSet = true;
        // 1: item
        if (BR.item == variableId) {
            setItem((lansanix.cgm.wifi.WifiGroupItem) variable);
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
     * Stores nothing and schedules no rebind. getOnClickListener always returns null.
     */
    public void setOnClickListener(android.view.View.OnClickListener OnClickListener) {
    }
    public android.view.View.OnClickListener getOnClickListener() {
        return null;
    }
    public void setItem(lansanix.cgm.wifi.WifiGroupItem Item) {
        this.mItem = Item;
        synchronized(this) {
            // With 0x2 set, mask 0xb matches, so the next pass re-reads item.text and moves the
            // observer to it.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    public lansanix.cgm.wifi.WifiGroupItem getItem() {
        return mItem;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the item.text slot that executeBindings registers.
        switch (localFieldId) {
            case 0 :
                return onChangeTextItem((lansanix.cgm.utils.ObservableString) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTextItem(lansanix.cgm.utils.ObservableString TextItem, int fieldId) {
        switch (fieldId) {
            // A whole-object change sets 0x1, and returning true makes the base class schedule the
            // rebind. Any other field id is ignored.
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
            // The flags are read and reset in one locked step, so bits set while the views update
            // stay for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        lansanix.cgm.wifi.WifiGroupItem item = mItem;
        lansanix.cgm.utils.ObservableString itemText = null;
        // 0xb is 0x1 | 0x2 | 0x8.
        if ((dirtyFlags & 0xbL) != 0) {

                if (item != null) {
                    // read item.text
                    itemText = item.text;
                }
                // A null itemText, which comes from a null item, leaves slot 0 observing nothing.
                updateRegistration(0, itemText);
        }
        // Same mask as above, so the text is set whenever the registration was updated.
        if ((dirtyFlags & 0xbL) != 0) {

            // The TextView gets the text after it passes through ObservableString.convertToString,
            // starting from null when item is null.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.textView, lansanix.cgm.utils.ObservableString.convertToString(itemText));
        }
    }
    public static WifiItemGroupTextBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static WifiItemGroupTextBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<WifiItemGroupTextBinding>inflate(inflater, lansanix.cgm.R.layout.wifi_item_group_text, root, attachToRoot, bindingComponent);
    }
    public static WifiItemGroupTextBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static WifiItemGroupTextBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent, then applies the same tag check as bind.
        return bind(inflater.inflate(lansanix.cgm.R.layout.wifi_item_group_text, null, false), bindingComponent);
    }
    public static WifiItemGroupTextBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static WifiItemGroupTextBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only a root tagged for this layout is accepted. Otherwise a RuntimeException names the
        // tag that was found.
        if (!"layout/wifi_item_group_text_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new WifiItemGroupTextBinding(bindingComponent, view);
    }
}
