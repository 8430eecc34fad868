/*
 * Binds a SoundFilters item and a shared click listener to a layout made of a linear container,
 * two text buttons and a TagLayout. Each setter, and each change to the observed filter list, sets
 * a bit in mDirtyFlags and requests a rebind. executeBindings later takes and clears those bits
 * and refreshes only the views whose inputs changed. The list held in item.filters is watched
 * through observable slot 0, so adding or removing entries redraws the tags and re-evaluates the
 * clear button without a new setItem call. A view must carry this layout's tag before bind accepts
 * it.
 */
package lansanix.cgm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import lansanix.cgm.BR;
import lansanix.cgm.R;
import lansanix.cgm.model.BedroomBlanket;
import lansanix.cgm.model.SoundFilters;

public class ItemSoundFiltersBinding extends android.databinding.ViewDataBinding  {

    /**
     * Both tables stay null because the layout has no included layouts and no views reached by id
     * alone; every bound view is found through its tag.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    public final android.widget.TextView clearFilters;
    public final android.widget.TextView helpMe;
    private final android.widget.LinearLayout containerLayout;
    public final lansanix.cgm.widget.TagLayout tagLayout;
    // variables
    private SoundFilters mItem;
    private android.view.View.OnClickListener mOnClickListener;

    public ItemSoundFiltersBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The last argument reserves one observable slot, index 0, which executeBindings fills
        // with item.filters.
        super(bindingComponent, root, 1);
        // Four tagged views are collected: index 0 is the container, 1 the help text, 2 the clear
        // text and 3 the tag layout; each view's tag is cleared once it is captured.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.clearFilters = (android.widget.TextView) bindings[2];
        this.clearFilters.setTag(null);
        this.helpMe = (android.widget.TextView) bindings[1];
        this.helpMe.setTag(null);
        this.containerLayout = (android.widget.LinearLayout) bindings[0];
        this.containerLayout.setTag(null);
        this.tagLayout = (lansanix.cgm.widget.TagLayout) bindings[3];
        this.tagLayout.setTag(null);
        setRootTag(root);
        // Schedules the first bind, which also applies the fixed fonts.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x8 is set, yet it lies inside both the 0xb and 0xc masks, so a full
                // rebind still refreshes every view; it is also the only bit that triggers the
                // font setup.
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

    /**
     * Returns false for any variable id other than item and onClickListener, leaving the binding
     * unchanged.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch(variableId) {
            case BR.item :
                setItem((SoundFilters) variable);
                break;
            case BR.onClickListener :
                setOnClickListener((android.view.View.OnClickListener) variable);
                break;
            default:
                variableSet = false;
                break;
            }
        return variableSet;
    }

    public void setItem(SoundFilters item) {
        this.mItem = item;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    public SoundFilters getItem() {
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
                return onChangeFiltersItem((android.databinding.ObservableArrayList<BedroomBlanket>) object, fieldId);
        }
        return false;
    }
    /**
     * Only a BR._all notification from the list sets bit 0x1; any other field id returns false and
     * triggers no rebind.
     */
    private boolean onChangeFiltersItem(android.databinding.ObservableArrayList<BedroomBlanket> FiltersItem, int fieldId) {
        switch (fieldId) {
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
        // Flags are copied and reset under the lock, so a change that arrives while views are
        // being updated sets fresh bits for a later pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SoundFilters item = mItem;
        boolean filtersNotEmpty = false;
        int filtersItem2Size = 0;
        android.databinding.ObservableArrayList<BedroomBlanket> filtersItem2 = null;
        android.view.View.OnClickListener onClickListener = mOnClickListener;

        // Mask 0xb joins item.filters (0x1), item (0x2) and full refresh (0x8). A setItem call
        // gives 0x2, and 0x2 & 0xb is nonzero, so this block runs; a listener-only change, 0x4,
        // skips it.
        if ((dirtyFlags & 0xbL) != 0) {



                if (item != null) {
                    // read item.filters
                    filtersItem2 = item.filters;
                }
                // Moves the slot 0 observer to the current list, or removes it when item or its
                // filters is null, so a replaced list no longer marks this binding dirty.
                updateRegistration(0, filtersItem2);


                // A null item or list leaves the size at 0, so filtersNotEmpty is false and the
                // clear button is disabled; a list with 3 entries gives size 3 and enables it.
                if (filtersItem2 != null) {
                    // read item.filters.size()
                    filtersItem2Size = filtersItem2.size();
                }

                    // read item.filters.size() > 0
                    filtersNotEmpty = (filtersItem2Size) > (0);
        }
        // Mask 0xc is the listener bit 0x4 plus the full-refresh bit 0x8; the same listener
        // receives clicks from both text views.
        if ((dirtyFlags & 0xcL) != 0) {

                this.clearFilters.setOnClickListener(onClickListener);
                this.helpMe.setOnClickListener(onClickListener);
        }
        if ((dirtyFlags & 0xbL) != 0) {

                this.clearFilters.setEnabled(filtersNotEmpty);
                lansanix.cgm.utils.BindingAttributes.setTagItems(this.tagLayout, filtersItem2);
        }
        if ((dirtyFlags & 0x8L) != 0) {

                lansanix.cgm.utils.BindingAttributes.setCustomFont(this.clearFilters, "Roboto-Medium.ttf");
                lansanix.cgm.utils.BindingAttributes.setCustomFont(this.helpMe, "Roboto-Medium.ttf");
        }
    }

    /**
     * The overloads without a component fall back to the default binding component.
     */
    public static ItemSoundFiltersBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ItemSoundFiltersBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.inflate(inflater, R.layout.item_sound_filters, root, attachToRoot, bindingComponent);
    }
    public static ItemSoundFiltersBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with no parent, so the root is not attached and bind checks its tag before wrapping
     * it.
     */
    public static ItemSoundFiltersBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.item_sound_filters, null, false), bindingComponent);
    }
    public static ItemSoundFiltersBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ItemSoundFiltersBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects any view whose tag does not name this layout, throwing RuntimeException with the
        // tag that was found.
        if (!"layout/item_sound_filters_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemSoundFiltersBinding(bindingComponent, view);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item.filters
        flag 1 (0x2L): item
        flag 2 (0x4L): onClickListener
        flag 3 (0x8L): null
    flag mapping end*/
}
