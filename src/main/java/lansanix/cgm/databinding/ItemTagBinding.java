/*
 * Binds one BedroomBlanket to a chip whose text view shows the item's name, an ObservableString.
 * setItem and a change to the name only set bits and request a rebind. executeBindings then moves
 * the slot 0 observer to the current item's name and rewrites the text. Every pass that gets past
 * the mask updates the same single view.
 */
package lansanix.cgm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import lansanix.cgm.BR;
import lansanix.cgm.R;
import lansanix.cgm.model.BedroomBlanket;
import lansanix.cgm.utils.ObservableString;

/**
 * One filter chip: shows the name of a BedroomBlanket tag.
 */
public class ItemTagBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Both views come from mapBindings by index; none is looked up by id.
     */
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final FrameLayout mboundView0;
    private final TextView mboundView1;
    // variables
    private BedroomBlanket mItem;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemTagBinding(DataBindingComponent bindingComponent, View root) {
        // The one observed slot, 0, holds item.name.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.mboundView0 = (FrameLayout) bindings[0];
        // Clearing the tags removes the layout marker, so a later bind() on this root throws.
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 lies inside the 0x7 mask, so the first pass sets the text.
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
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch(variableId) {
            // Only id 1, the item, is accepted.
            case BR.item :
                setItem((BedroomBlanket) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setItem(BedroomBlanket Item) {
        this.mItem = Item;
        synchronized(this) {
            // Bit 0x2 forces a reread of item.name and a new observer, even when the same item is
            // set again.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 exists; any other slot id is ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeNameItem((ObservableString) object, fieldId);
        }
        return false;
    }
    private boolean onChangeNameItem(ObservableString NameItem, int fieldId) {
        switch (fieldId) {
            // A whole-object change of the name sets bit 0x1; returning true lets the base class
            // request the rebind that redraws the text.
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
        // The bits are taken and cleared under the lock, so changes arriving mid-pass queue
        // another rebind rather than being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        BedroomBlanket item = mItem;
        ObservableString itemNameItem = null;

        // 0x7 covers a name change, item replacement and full rebind.
        if ((dirtyFlags & 0x7L) != 0) {
                // A null item leaves itemNameItem null, which removes slot 0's observer and passes
                // null on to convertToString.
                if (item != null) {
                    itemNameItem = item.name;
                }
                // Because the slot is rebound on each pass, once setItem runs, the old item's name
                // no longer triggers redraws.
                updateRegistration(0, itemNameItem);
                TextViewBindingAdapter.setText(this.mboundView1, ObservableString.convertToString(itemNameItem));
        }
    }

    public static ItemTagBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.<ItemTagBinding>inflate(inflater, R.layout.item_tag, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ItemTagBinding bind(View view, DataBindingComponent bindingComponent) {
        // A wrong or already bound root ends in a RuntimeException that names its tag.
        if (!"layout/item_tag_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemTagBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): item.name
        flag 1 (0x2L): item
        flag 2 (0x4L): null
    flag mapping end*/
}
