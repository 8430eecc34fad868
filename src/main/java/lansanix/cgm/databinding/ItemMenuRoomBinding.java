/*
 * Binds one Room row: a clickable FrameLayout showing the room name, with a divider view exposed
 * but not bound. Nothing is observed, so the view changes only when setItem, setOnClickListener or
 * invalidateAll sets a bit in mDirtyFlags and executeBindings runs. Changing a Room's name in
 * place therefore shows only after the item is set again or the binding is invalidated.
 */
package lansanix.cgm.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import lansanix.cgm.BR;
import lansanix.cgm.R;

public class ItemMenuRoomBinding extends android.databinding.ViewDataBinding {
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The unbound divider takes index 2, after the two bound views.
        sViewsWithIds.put(R.id.bottomDivider, 2);
    }
    // views
    @NonNull
    public final android.view.View bottomDivider;
    @NonNull
    private final android.widget.FrameLayout container;
    @NonNull
    private final android.widget.TextView nameText;

    private lansanix.cgm.model.nightingale.Room mItem;
    private android.view.View.OnClickListener mOnClickListener;
    /**
     * Bits are 0x1 item, 0x2 click listener and 0x4 full refresh; -1 keeps them all set until the
     * constructor's invalidateAll.
     */
    private long mDirtyFlags = -1;

    public ItemMenuRoomBinding(android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // There are zero observable slots; mapBindings collects the 3 views.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.bottomDivider = (android.view.View) bindings[2];
        this.container = (android.widget.FrameLayout) bindings[0];
        this.container.setTag(null);
        this.nameText = (android.widget.TextView) bindings[1];
        this.nameText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        switch (variableId) {
            case BR.item :
                setItem((lansanix.cgm.model.nightingale.Room) variable);
                break;
            case BR.onClickListener :
                setOnClickListener((android.view.View.OnClickListener) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }
    public void setItem(@Nullable lansanix.cgm.model.nightingale.Room Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    @Nullable
    public lansanix.cgm.model.nightingale.Room getItem() {
        return mItem;
    }
    public void setOnClickListener(@Nullable android.view.View.OnClickListener OnClickListener) {
        this.mOnClickListener = OnClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.onClickListener);
        super.requestRebind();
    }
    @Nullable
    public android.view.View.OnClickListener getOnClickListener() {
        return mOnClickListener;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false: with no registrations, there are no field callbacks to handle.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemRoomName = null;
        android.view.View.OnClickListener onClickListener = mOnClickListener;
        lansanix.cgm.model.nightingale.Room item = mItem;

        // 0x5 means the item was replaced or a full refresh is running; a null item leaves the
        // name null.
        if ((dirtyFlags & 0x5L) != 0) {


            if (item != null) {
                // read item.roomName
                itemRoomName = item.getRoomName();
            }
        }
        // 0x6 means the listener was replaced or a full refresh is running.
        if ((dirtyFlags & 0x6L) != 0) {

            this.container.setOnClickListener(onClickListener);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // The tag and text are set together because both depend only on the item. The tag
            // holds the bound Room, which listener code can read back from the view.
            this.container.setTag(item);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, itemRoomName);
        }
    }
    @NonNull
    public static ItemMenuRoomBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemMenuRoomBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ItemMenuRoomBinding>inflate(inflater, lansanix.cgm.R.layout.item_menu_room, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemMenuRoomBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemMenuRoomBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and binds the new root directly.
        return bind(inflater.inflate(lansanix.cgm.R.layout.item_menu_room, null, false), bindingComponent);
    }
    @NonNull
    public static ItemMenuRoomBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemMenuRoomBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Rejects any view whose root tag is not this layout's marker, including an untagged one.
        if (!"layout/item_menu_room_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemMenuRoomBinding(bindingComponent, view);
    }
}
