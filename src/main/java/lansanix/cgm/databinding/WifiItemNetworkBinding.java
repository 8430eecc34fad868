/*
 * Binds one Wi-Fi network row: a WifiNetworkItem and a click listener drive the row container's
 * background, tag, selected state and listener, a name TextView, a secure-icon visibility and a
 * level ImageView. Setters and observable-field callbacks only set bits in mDirtyFlags and request
 * a rebind. executeBindings later takes and clears those bits under the lock and touches only the
 * views whose bits are set. Four observable fields of the item (isSecure, levelDrawable, name,
 * isSelected) are registered under local ids 0 to 3, so a change in any of them marks its own bit
 * through onFieldChange.
 */
package lansanix.cgm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableInt;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import lansanix.cgm.BR;
import lansanix.cgm.R;
import lansanix.cgm.utils.ObservableString;
import lansanix.cgm.wifi.WifiNetworkItem;

/**
 * Instances come from the inflate and bind factories, which check the root view's layout tag
 * before constructing.
 */
public class WifiItemNetworkBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    private final android.widget.FrameLayout mboundView0;
    private final android.widget.LinearLayout mboundView1;
    private final android.widget.TextView mboundView2;
    private final android.widget.ImageView mboundView3;
    private final android.widget.ImageView mboundView4;
    // variables
    private WifiNetworkItem mItem;
    private View.OnClickListener mOnClickListener;

    /**
     * Guarded by synchronized(this); each bit marks one input changed since the last
     * executeBindings, per the flag mapping below. The -1L start value is replaced by 0x40 when
     * the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public WifiItemNetworkBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 4 is the number of observable-field slots, matching local ids 0 to 3 used with
        // updateRegistration and onFieldChange.
        super(bindingComponent, root, 4);
        // Maps the 5 views of the layout into indices 0 to 4, which the casts below rely on.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Each mapped view's tag is cleared; mboundView1's tag is later reset to the current item
        // in executeBindings.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.ImageView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.ImageView) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first executeBindings fills every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, since bit 0x40 is inside every mask executeBindings
                // tests (0x5f, 0x51, 0x52, 0x50, 0x54, 0x58, 0x60), so one bit refreshes all
                // views.
                mDirtyFlags = 0x40L;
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
        // An unknown id leaves everything unchanged and returns false; a value of the wrong type
        // for a known id throws ClassCastException from the cast.
        if (BR.item == variableId) {
            setItem((WifiNetworkItem) variable);
        }
        else if (BR.onClickListener == variableId) {
            setOnClickListener((View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(WifiNetworkItem Item) {
        this.mItem = Item;
        synchronized(this) {
            // Bit 0x10 is in every item-dependent mask, so a new item re-reads all four observable
            // fields, the background and the tag, and moves the registrations onto the new item's
            // fields.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    public WifiNetworkItem getItem() {
        return mItem;
    }
    public void setOnClickListener(View.OnClickListener OnClickListener) {
        this.mOnClickListener = OnClickListener;
        synchronized(this) {
            // Bit 0x20 appears only in mask 0x60, so a new listener updates just the row's click
            // listener.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.onClickListener);
        super.requestRebind();
    }
    public View.OnClickListener getOnClickListener() {
        return mOnClickListener;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration: 0 isSecure, 1 levelDrawable, 2
        // name, 3 isSelected; any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeIsSecureItem((ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeLevelDrawabl((ObservableInt) object, fieldId);
            case 2 :
                return onChangeNameItem((ObservableString) object, fieldId);
            case 3 :
                return onChangeIsSelectedIt((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIsSecureItem(ObservableBoolean IsSecureItem, int fieldId) {
        switch (fieldId) {
            // Only a BR._all notification marks the bit and returns true; any other fieldId
            // returns false and leaves the flags unchanged.
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeLevelDrawabl(ObservableInt LevelDrawabl, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeNameItem(ObservableString NameItem, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeIsSelectedIt(ObservableBoolean IsSelectedIt, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Snapshot and clear under the lock, so a change arriving during binding sets fresh bits
        // for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean isSelectedItemGet0 = false;
        android.databinding.ObservableBoolean isSecureItem = null;
        boolean isSecureItemGet = false;
        int levelDrawablGet = 0;
        WifiNetworkItem item = mItem;
        android.databinding.ObservableInt levelDrawabl = null;
        int getBackground0 = 0;
        lansanix.cgm.utils.ObservableString nameItem = null;
        android.databinding.ObservableBoolean isSelectedIt = null;
        android.view.View.OnClickListener onClickListener = mOnClickListener;

        // Example: the name field changes, so onChangeNameItem sets 0x4; 0x4 passes 0x5f here, and
        // of the masks below only 0x54 matches, so only the name is read and only mboundView2's
        // text is set.
        if ((dirtyFlags & 0x5fL) != 0) {

                if ((dirtyFlags & 0x51L) != 0) {
                        if (item != null) {
                            // read item.isSecure
                            isSecureItem = item.isSecure;
                        }
                        // Points slot 0 at the current item's isSecure field so its later changes
                        // reach onFieldChange with id 0; with a null item the slot is given null.
                        updateRegistration(0, isSecureItem);

                        // With no item or no field, isSecureItemGet keeps its false default.
                        if (isSecureItem != null) {
                            // read item.isSecure.get()
                            isSecureItemGet = isSecureItem.get();
                        }
                }
                if ((dirtyFlags & 0x52L) != 0) {
                        if (item != null) {
                            // read item.levelDrawable
                            levelDrawabl = item.levelDrawable;
                        }
                        // With no item or no field, levelDrawablGet stays 0 and that 0 is passed
                        // to setImageResource.
                        updateRegistration(1, levelDrawabl);

                        if (levelDrawabl != null) {
                            // read item.levelDrawable.get()
                            levelDrawablGet = levelDrawabl.get();
                        }
                }
                // The background comes from a plain getter and is not observed, so it is re-read
                // only for a new item or full invalidation (mask 0x50).
                if ((dirtyFlags & 0x50L) != 0) {
                        if (item != null) {
                            // read item.background
                            getBackground0 = item.getBackground();
                        }
                }
                if ((dirtyFlags & 0x54L) != 0) {
                        if (item != null) {
                            // read item.name
                            nameItem = item.name;
                        }
                        // Only registered here; the string itself is converted when the text is
                        // set.
                        updateRegistration(2, nameItem);
                }
                if ((dirtyFlags & 0x58L) != 0) {
                        if (item != null) {
                            // read item.isSelected
                            isSelectedIt = item.isSelected;
                        }
                        updateRegistration(3, isSelectedIt);

                        if (isSelectedIt != null) {
                            // read item.isSelected.get()
                            isSelectedItemGet0 = isSelectedIt.get();
                        }
                }
        }
        // Mask 0x60: listener bit or full invalidation.
        if ((dirtyFlags & 0x60L) != 0) {

            this.mboundView1.setOnClickListener(onClickListener);
        }
        if ((dirtyFlags & 0x50L) != 0) {

            // The row's tag carries the current item, or null when none is set.
            this.mboundView1.setTag(item);
            this.mboundView1.setBackgroundResource(getBackground0);
        }
        if ((dirtyFlags & 0x58L) != 0) {

            this.mboundView1.setSelected(isSelectedItemGet0);
        }
        if ((dirtyFlags & 0x54L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, ObservableString.convertToString(nameItem));
        }
        if ((dirtyFlags & 0x51L) != 0) {

            lansanix.cgm.utils.BindingAttributes.setVisibility(this.mboundView3, isSecureItemGet);
        }
        if ((dirtyFlags & 0x52L) != 0) {

            this.mboundView4.setImageResource(levelDrawablGet);
        }
    }

    public static WifiItemNetworkBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static WifiItemNetworkBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.inflate(inflater, R.layout.wifi_item_network, root, attachToRoot, bindingComponent);
    }
    public static WifiItemNetworkBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static WifiItemNetworkBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.wifi_item_network, null, false), bindingComponent);
    }
    public static WifiItemNetworkBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static WifiItemNetworkBinding bind(View view, DataBindingComponent bindingComponent) {
        // A view not inflated from this layout, or one already tagged with a binding, fails this
        // check and gets a RuntimeException.
        if (!"layout/wifi_item_network_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new WifiItemNetworkBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): item.isSecure
        flag 1 (0x2L): item.levelDrawable
        flag 2 (0x4L): item.name
        flag 3 (0x8L): item.isSelected
        flag 4 (0x10L): item
        flag 5 (0x20L): onClickListener
        flag 6 (0x40L): invalidateAll
    flag mapping end*/
}
