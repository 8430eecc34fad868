/*
 * Binds a title row: a WifiTitleItem's title and subTitle, both ObservableString fields, fill two
 * TextViews. The subTitle is registered in slot 0 and the title in slot 1, so each one's change
 * marks only its own bit and refreshes only its own TextView. setVariable accepts an
 * onClickListener but nothing stores it, and getOnClickListener always returns null. Setters and
 * callbacks only set bits and request a rebind; executeBindings applies them.
 */
package lansanix.cgm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import lansanix.cgm.BR;
import lansanix.cgm.R;
import lansanix.cgm.utils.ObservableString;
import lansanix.cgm.wifi.WifiTitleItem;

public class WifiItemTitleBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    private final android.widget.FrameLayout mboundView0;
    private final android.widget.TextView mboundView1;
    private final android.widget.TextView mboundView2;
    // variables
    private WifiTitleItem mItem;

    /**
     * Guarded by synchronized(this); bit 0x1 is subTitle, 0x2 title, 0x4 item, 0x10 full
     * invalidation. The -1L start is replaced by 0x10 in the constructor's invalidateAll call.
     */
    private long mDirtyFlags = -1L;

    public WifiItemTitleBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Two observable slots: 0 for subTitle, 1 for title.
        super(bindingComponent, root, 2);
        // Maps 3 views into indices 0 to 2 for the casts below.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is inside every mask tested in executeBindings (0x17, 0x15, 0x16), so both
                // texts are refreshed.
                mDirtyFlags = 0x10L;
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
        // An unknown id returns false; an onClickListener id returns true without storing
        // anything.
        if (BR.item == variableId) {
            setItem((WifiTitleItem) variable);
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
     * The argument is dropped, so getOnClickListener keeps returning null.
     */
    public void setOnClickListener(View.OnClickListener OnClickListener) {
        // Field is ignored.
    }
    public View.OnClickListener getOnClickListener() {
        return null;
    }
    public void setItem(WifiTitleItem Item) {
        this.mItem = Item;
        synchronized(this) {
            // Bit 0x4 is in both 0x15 and 0x16, so a new item re-reads title and subTitle and
            // moves both registrations onto the new item's fields.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    public WifiTitleItem getItem() {
        return mItem;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration; any id other than 0 or 1 returns
        // false.
        switch (localFieldId) {
            case 0 :
                return onChangeSubTitleItem((lansanix.cgm.utils.ObservableString) object, fieldId);
            case 1 :
                return onChangeTitleItem((lansanix.cgm.utils.ObservableString) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSubTitleItem(lansanix.cgm.utils.ObservableString SubTitleItem, int fieldId) {
        switch (fieldId) {
            // Only a BR._all notification marks bit 0x1 and returns true; other fieldIds return
            // false.
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeTitleItem(lansanix.cgm.utils.ObservableString TitleItem, int fieldId) {
        switch (fieldId) {
            // Only a BR._all notification marks bit 0x2 and returns true; other fieldIds return
            // false.
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock so changes during binding are kept for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        lansanix.cgm.utils.ObservableString subTitleItem = null;
        WifiTitleItem item = mItem;
        lansanix.cgm.utils.ObservableString titleItem = null;

        // Example: the title changes, so bit 0x2 is set; 0x2 passes 0x17 and 0x16 but not 0x15, so
        // only the title is read and only mboundView1 is updated.
        if ((dirtyFlags & 0x17L) != 0) {

                if ((dirtyFlags & 0x15L) != 0) {
                        if (item != null) {
                            // read item.subTitle
                            subTitleItem = item.subTitle;
                        }
                        // Points slot 0 at the current item's subTitle; with a null item the slot
                        // gets null and the text is set from a null string.
                        updateRegistration(0, subTitleItem);
                }
                if ((dirtyFlags & 0x16L) != 0) {
                        if (item != null) {
                            // read item.title
                            titleItem = item.title;
                        }
                        // Points slot 1 at the current item's title so its later changes reach
                        // onFieldChange with id 1.
                        updateRegistration(1, titleItem);
                }
        }
        if ((dirtyFlags & 0x16L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, ObservableString.convertToString(titleItem));
        }
        if ((dirtyFlags & 0x15L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, ObservableString.convertToString(subTitleItem));
        }
    }

    public static WifiItemTitleBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static WifiItemTitleBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.inflate(inflater, R.layout.wifi_item_title, root, attachToRoot, bindingComponent);
    }
    public static WifiItemTitleBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static WifiItemTitleBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates without a parent and then checks the layout tag through bind.
        return bind(inflater.inflate(R.layout.wifi_item_title, null, false), bindingComponent);
    }
    public static WifiItemTitleBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static WifiItemTitleBinding bind(View view, DataBindingComponent bindingComponent) {
        // A view not inflated from this layout fails this tag check and gets a RuntimeException.
        if (!"layout/wifi_item_title_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new WifiItemTitleBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): item.subTitle
        flag 1 (0x2L): item.title
        flag 2 (0x4L): item
        flag 4 (0x10L): invalidateAll
    flag mapping end*/
}
