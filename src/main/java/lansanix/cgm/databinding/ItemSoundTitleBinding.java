/*
 * Binds a SoundHeader to a frame that holds a single title TextView. Calling setItem, or a change
 * to the observed title string, sets a bit in mDirtyFlags and requests a rebind. executeBindings
 * then takes and clears the bits, re-registers the observer on item.title in slot 0 and writes the
 * converted text into the view. A view must carry this layout's tag before bind will wrap it.
 */
package lansanix.cgm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import lansanix.cgm.BR;
import lansanix.cgm.R;
import lansanix.cgm.model.SoundHeader;
import lansanix.cgm.utils.ObservableString;

public class ItemSoundTitleBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    private final android.widget.FrameLayout containerLayout;
    private final android.widget.TextView titleView;
    // variables
    private SoundHeader mItem;

    public ItemSoundTitleBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // One observable slot, index 0, is reserved for item.title.
        super(bindingComponent, root, 1);
        // Two tagged views are collected: index 0 is the root frame and index 1 the title text.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.containerLayout = (android.widget.FrameLayout) bindings[0];
        this.containerLayout.setTag(null);
        this.titleView = (android.widget.TextView) bindings[1];
        this.titleView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 means refresh everything; it lies inside the 0x7 mask, so the first pass
                // reads the title and sets the text.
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

    /**
     * Only BR.item is accepted; any other id returns false.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch(variableId) {
            case BR.item :
                setItem((SoundHeader) variable);
                break;
            default:
                variableSet = false;
                break;
            }
        return variableSet;
    }

    public void setItem(SoundHeader item) {
        this.mItem = item;
        synchronized(this) {
            // Bit 0x2 makes the next pass re-read item.title, so replacing the item also swaps
            // which string is observed.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    public SoundHeader getItem() {
        return mItem;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeTitleItem((ObservableString) object, fieldId);
        }
        return false;
    }
    /**
     * Only a BR._all change from the observed string sets bit 0x1; other field ids are ignored and
     * no rebind follows.
     */
    private boolean onChangeTitleItem(ObservableString titleItem, int fieldId) {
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
        // Snapshot and reset happen together under the lock, so a change made during the pass
        // leaves its bit for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SoundHeader item = mItem;
        ObservableString titleItem = null;

        // Mask 0x7 covers all three bits, so a change to the title, to the item or a full refresh
        // re-reads the title; with a null item, titleItem stays null.
        if ((dirtyFlags & 0x7L) != 0) {



                if (item != null) {
                    // read item.title
                    titleItem = item.title;
                }
                // Points slot 0 at the current title string, or drops the observer when it is
                // null, so updates to a replaced string stop marking this binding dirty.
                updateRegistration(0, titleItem);
        }
        // Shares the 0x7 mask, so the text is rewritten on every pass that had any bit set.
        if ((dirtyFlags & 0x7L) != 0) {

                android.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, ObservableString.convertToString(titleItem));
        }
    }

    public static ItemSoundTitleBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ItemSoundTitleBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.inflate(inflater, R.layout.item_sound_title, root, attachToRoot, bindingComponent);
    }
    public static ItemSoundTitleBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with no parent, so the root view is not attached to any container before bind
     * checks its tag.
     */
    public static ItemSoundTitleBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.item_sound_title, null, false), bindingComponent);
    }
    public static ItemSoundTitleBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ItemSoundTitleBinding bind(View view, DataBindingComponent bindingComponent) {
        // Throws RuntimeException with the found tag when the view's tag does not name this
        // layout.
        if (!"layout/item_sound_title_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemSoundTitleBinding(bindingComponent, view);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item.title
        flag 1 (0x2L): item
        flag 2 (0x4L): null
    flag mapping end*/
}
