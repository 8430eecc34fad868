/*
 * Keeps the single TextView of a FrameLayout-rooted row showing a WifiClickableTextItem's text,
 * tagged with that item and wired to the given click listener. Each setter records a dirty bit
 * (0x2 for item, 0x4 for listener) and requests a rebind. A change to the item's ObservableString
 * text arrives through onFieldChange as bit 0x1. executeBindings consumes the bits in one locked
 * step and applies the listener, tag and text in turn, each only when one of its bits is set.
 */
package lansanix.cgm.databinding;

import android.view.View;

import lansanix.cgm.BR;

public class WifiItemClickableTextBinding extends android.databinding.ViewDataBinding  {

    @SuppressWarnings("unused")
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @SuppressWarnings("unused")
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    private final android.widget.FrameLayout frameLayout;
    private final android.widget.TextView textView;
    // variables
    private lansanix.cgm.wifi.WifiClickableTextItem mItem;
    private android.view.View.OnClickListener mOnClickListener;
    // bit 0x1: item.text, 0x2: item, 0x4: onClickListener, 0x8: everything
    private long mDirtyFlags = -1L;

    public WifiItemClickableTextBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The slot count is 1 because the only observed field is item.text.
        super(bindingComponent, root, 1);
        // Collects the 2 tagged views: index 0 is the FrameLayout and index 1 is the TextView.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.frameLayout = (android.widget.FrameLayout) bindings[0];
        this.frameLayout.setTag(null);
        this.textView = (android.widget.TextView) bindings[1];
        // The tag is cleared here because executeBindings later stores the item in it.
        this.textView.setTag(null);
        setRootTag(root);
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
            // True while any bit is set, whether it came from a setter, a text change or
            // invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // An id that is neither item nor onClickListener returns false and changes nothing.
        boolean variableSet = true;
        // 1: item
        if (BR.item == variableId) {
            setItem((lansanix.cgm.wifi.WifiClickableTextItem) variable);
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

    public void setItem(lansanix.cgm.wifi.WifiClickableTextItem Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    public lansanix.cgm.wifi.WifiClickableTextItem getItem() {
        return mItem;
    }
    public void setOnClickListener(android.view.View.OnClickListener OnClickListener) {
        this.mOnClickListener = OnClickListener;
        synchronized(this) {
            // Bit 0x4 appears only in mask 0xc, so a new listener touches neither the text nor the
            // tag.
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
            // Other field ids return false and cause no rebind. This case sets 0x1, which is in
            // mask 0xb, so the text is re-read.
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
            dirtyFlags = mDirtyFlags;
            // Clearing here, before the views are touched, keeps any change made during this pass
            // for the next one.
            mDirtyFlags = 0;
        }
        lansanix.cgm.wifi.WifiClickableTextItem item = mItem;
        android.view.View.OnClickListener onClickListener = mOnClickListener;
        lansanix.cgm.utils.ObservableString itemText = null;
        // Example: a text-only change gives 0x1. 0x1 & 0xb is 1, so the text is refreshed, while
        // 0x1 & 0xc and 0x1 & 0xa are 0, so the listener and tag are left alone.
        if ((dirtyFlags & 0xbL) != 0) {

                if (item != null) {
                    // read item.text
                    itemText = item.text;
                }
                // Re-registering on every item change keeps slot 0 observing only the text of the
                // current item.
                updateRegistration(0, itemText);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            this.textView.setOnClickListener(onClickListener);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            // The tag is null while no item is set.
            this.textView.setTag(item);
        }
        if ((dirtyFlags & 0xbL) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.textView, lansanix.cgm.utils.ObservableString.convertToString(itemText));
        }
    }
    public static WifiItemClickableTextBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static WifiItemClickableTextBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // Unlike the parentless overload, this one uses root for layout params and attaches only
        // when attachToRoot is true.
        return android.databinding.DataBindingUtil.<WifiItemClickableTextBinding>inflate(inflater, lansanix.cgm.R.layout.wifi_item_clickable_text, root, attachToRoot, bindingComponent);
    }
    public static WifiItemClickableTextBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static WifiItemClickableTextBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(lansanix.cgm.R.layout.wifi_item_clickable_text, null, false), bindingComponent);
    }
    public static WifiItemClickableTextBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static WifiItemClickableTextBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Any other tag, or no tag at all, means the view is not from this layout, so a
        // RuntimeException is thrown.
        if (!"layout/wifi_item_clickable_text_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new WifiItemClickableTextBinding(bindingComponent, view);
    }
}
