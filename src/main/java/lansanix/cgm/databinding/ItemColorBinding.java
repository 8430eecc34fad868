/*
 * Binds one LightColor to a colour tile: the swatch takes item.color, the ring takes one of two
 * ring colours chosen by item.selected, and the root takes the click listener and the item as its
 * tag. Setters and observable callbacks only set bits in mDirtyFlags and request a rebind.
 * executeBindings later takes those bits and rewrites just the views whose masks they hit. The two
 * observables are watched through slots 0 and 1, which follow the current item, so a change inside
 * the item redraws only its own view.
 */
package lansanix.cgm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.DynamicUtil;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import lansanix.cgm.BR;
import lansanix.cgm.R;
import lansanix.cgm.model.LightColor;

/**
 * One light colour tile: a swatch of item.color inside a ring that turns dark while item.selected
 * is true. The root takes the clicks and carries the item as its tag.
 */
public class ItemColorBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * No view is looked up by id; all three come from mapBindings by index.
     */
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final FrameLayout mboundView0;
    private final FrameLayout mboundView1;
    private final View mboundView2;
    // variables
    private LightColor mItem;
    /**
     * While null, the root is given a null listener, which clears any earlier one.
     */
    private View.OnClickListener mOnClickListener;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemColorBinding(DataBindingComponent bindingComponent, View root) {
        // 2 observed slots: 0 item.selected, 1 item.color. 3 tagged views, indices 0 to 2.
        super(bindingComponent, root, 2);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (FrameLayout) bindings[0];
        // Clearing the tags drops the layout marker that bind() checks, so bind() refuses this
        // view afterwards; the root's tag is later reused for the item.
        this.mboundView0.setTag(null);
        this.mboundView1 = (FrameLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (View) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x10 alone matches every mask in executeBindings (0x15,
                // 0x16, 0x14, 0x18), so all four view properties are rewritten.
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
    public boolean setVariable(int variableId, Object variable) {
        // variable ids: 1 = item, 3 = onClickListener
        boolean variableSet = true;
        if (BR.item == variableId) {
            setItem((LightColor) variable);
        } else if (BR.onClickListener == variableId) {
            setOnClickListener((View.OnClickListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(LightColor Item) {
        this.mItem = Item;
        synchronized(this) {
            // Bit 0x4 matches masks 0x15, 0x16 and 0x14 but not 0x18, so a new item rereads both
            // fields, moves both observers and retags the root without touching the listener.
            // Setting the same item again does the same.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    public void setOnClickListener(View.OnClickListener OnClickListener) {
        this.mOnClickListener = OnClickListener;
        synchronized(this) {
            // Bit 0x8 matches only mask 0x18, so the next pass only swaps the root's listener.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.onClickListener);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeSelectedItem((ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeColorItem((ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSelectedItem(ObservableBoolean SelectedItem, int fieldId) {
        switch (fieldId) {
            // Only a whole-object change (BR._all, which ObservableBoolean.set sends) counts;
            // returning true makes the base class request a rebind, and bit 0x1 then redraws just
            // the ring.
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeColorItem(ObservableInt ColorItem, int fieldId) {
        switch (fieldId) {
            // Same rule for item.color; bit 0x2 redraws just the swatch.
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
        // Taking and clearing the bits under the lock means a change that arrives while views are
        // being set adds fresh bits for the next pass instead of being wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // With a null item, both observers are dropped and the locals keep their defaults: normal
        // ring, swatch colour 0 (transparent) and a null tag.
        LightColor item = mItem;
        View.OnClickListener onClickListener = mOnClickListener;
        ObservableBoolean itemSelected = null;
        boolean itemSelectedGet = false;
        int itemSelectedRingColor = 0;
        ObservableInt itemColor = null;
        int itemColorGet = 0;

        // 0x17 is every bit that depends on the item, so a new listener alone (0x8) skips it.
        if ((dirtyFlags & 0x17L) != 0) {
            if ((dirtyFlags & 0x15L) != 0) {
                if (item != null) {
                    itemSelected = item.selected;
                }
                // Moves slot 0's observer to this item's selected field, or removes it when there
                // is none, so later set() calls reach onFieldChange.
                updateRegistration(0, itemSelected);
                if (itemSelected != null) {
                    itemSelectedGet = itemSelected.get();
                }
                if ((dirtyFlags & 0x15L) != 0) {
                    if (itemSelectedGet) {
                        dirtyFlags |= 0x40L;
                    } else {
                        dirtyFlags |= 0x20L;
                    }
                }
                // the selected colour gets a dark ring
                if (itemSelectedGet) {
                    itemSelectedRingColor = DynamicUtil.getColorFromResource(mboundView1, R.color.bind_swatch_ring_selected);
                } else {
                    itemSelectedRingColor = DynamicUtil.getColorFromResource(mboundView1, R.color.bind_swatch_ring);
                }
            }
            if ((dirtyFlags & 0x16L) != 0) {
                if (item != null) {
                    itemColor = item.color;
                }
                updateRegistration(1, itemColor);
                if (itemColor != null) {
                    itemColorGet = itemColor.get();
                }
            }
        }

        // Example: item.selected flipping sets only 0x1, which matches 0x15 alone, so only the
        // ring's background is rewritten.
        if ((dirtyFlags & 0x18L) != 0) {
            this.mboundView0.setOnClickListener(onClickListener);
        }
        if ((dirtyFlags & 0x14L) != 0) {
            // The clicked root's tag is the LightColor the callers read back.
            this.mboundView0.setTag(item);
        }
        if ((dirtyFlags & 0x15L) != 0) {
            this.mboundView1.setBackgroundColor(itemSelectedRingColor);
        }
        if ((dirtyFlags & 0x16L) != 0) {
            this.mboundView2.setBackgroundColor(itemColorGet);
        }
    }

    public static ItemColorBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.<ItemColorBinding>inflate(inflater, R.layout.item_color, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Throws for a view without this layout's marker tag, such as one from another layout or one
     * already bound.
     */
    public static ItemColorBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/item_color_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemColorBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): item.selected
        flag 1 (0x2L): item.color
        flag 2 (0x4L): item
        flag 3 (0x8L): onClickListener
        flag 4 (0x10L): null
        flag 5 (0x20L): item.selected.get() ? ... : ring
        flag 6 (0x40L): item.selected.get() ? selected ring : ...
    flag mapping end*/
}
