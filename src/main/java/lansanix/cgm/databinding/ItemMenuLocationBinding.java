/*
 * Binds one Location row inside a swipe layout: a content area showing the location name and a
 * formatted room count, plus a delete view. Both share one click listener and carry the item as
 * their tag. The Location itself is the single observed object. It is registered in slot 0 when
 * setItem runs, so its property notifications for the name and the rooms list mark just the
 * matching views dirty. Setters and callbacks only set bits in mDirtyFlags, and executeBindings
 * applies them in one pass.
 */
package lansanix.cgm.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import lansanix.cgm.BR;
import lansanix.cgm.R;

public class ItemMenuLocationBinding extends android.databinding.ViewDataBinding {
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Views with an id but no binding expression get indexes after the bound ones (0 to 4),
        // here 5 and 6, so mapBindings can place them in the array.
        sViewsWithIds.put(R.id.expandArrow, 5);
        sViewsWithIds.put(R.id.bottomDivider, 6);
    }
    // views
    @NonNull
    public final android.view.View bottomDivider;
    @NonNull
    public final android.widget.TextView delete;
    @NonNull
    public final android.widget.ImageView expandArrow;
    @NonNull
    private final com.daimajia.swipe.SwipeLayout swipeLayout;
    @NonNull
    private final android.widget.FrameLayout contentLayout;
    @NonNull
    private final android.widget.TextView nameText;
    @NonNull
    private final android.widget.TextView roomsText;

    private lansanix.cgm.model.nightingale.Location mItem;
    private android.view.View.OnClickListener mOnClickListener;
    /**
     * Bits are 0x1 item replaced or all its properties changed, 0x2 click listener, 0x4
     * locationName, 0x8 rooms and 0x10 full refresh.
     */
    private long mDirtyFlags = -1;

    public ItemMenuLocationBinding(android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // There is one observable slot, for the Location; mapBindings collects all 7 views, bound
        // or not.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.bottomDivider = (android.view.View) bindings[6];
        this.delete = (android.widget.TextView) bindings[1];
        this.delete.setTag(null);
        this.expandArrow = (android.widget.ImageView) bindings[5];
        this.swipeLayout = (com.daimajia.swipe.SwipeLayout) bindings[0];
        this.swipeLayout.setTag(null);
        this.contentLayout = (android.widget.FrameLayout) bindings[2];
        this.contentLayout.setTag(null);
        this.nameText = (android.widget.TextView) bindings[3];
        this.nameText.setTag(null);
        this.roomsText = (android.widget.TextView) bindings[4];
        this.roomsText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        switch (variableId) {
            case BR.item :
                setItem((lansanix.cgm.model.nightingale.Location) variable);
                break;
            case BR.onClickListener :
                setOnClickListener((android.view.View.OnClickListener) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }
    public void setItem(@Nullable lansanix.cgm.model.nightingale.Location Item) {
        // Registration happens before the field is set. It moves the listener from the old
        // Location to the new one, or removes it for null, so later notifications reach
        // onChangeItem.
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    @Nullable
    public lansanix.cgm.model.nightingale.Location getItem() {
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
        switch (localFieldId) {
            case 0 :
                return onChangeItem((lansanix.cgm.model.nightingale.Location) object, fieldId);
        }
        return false;
    }
    /**
     * BR._all sets the item bit, which reaches both the name and rooms branches. A single-property
     * notification sets only its own bit; for example, BR.rooms sets 0x8 and refreshes just the
     * room count.
     */
    private boolean onChangeItem(lansanix.cgm.model.nightingale.Location Item, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case BR.locationName: {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
            case BR.rooms: {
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
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int itemRoomsSize = 0;
        android.view.View.OnClickListener onClickListener = mOnClickListener;
        java.util.List<lansanix.cgm.model.nightingale.Room> itemRooms = null;
        java.lang.String itemLocationName = null;
        lansanix.cgm.model.nightingale.Location item = mItem;
        java.lang.String roomsCountText = null;

        // 0x1d means the item, name, rooms or full-refresh bit is set; the listener bit alone
        // skips reading the item.
        if ((dirtyFlags & 0x1dL) != 0) {


            // 0x19 covers item, rooms or full refresh.
            if ((dirtyFlags & 0x19L) != 0) {

                    if (item != null) {
                        // read item.rooms
                        itemRooms = item.getRooms();
                    }


                    // A null item or null rooms list counts as 0 rooms, and a list of 3 formats
                    // the rooms string with 3. The list is read only here, so changes to its
                    // contents show only after a rooms or whole-item notification.
                    if (itemRooms != null) {
                        // read item.rooms.size()
                        itemRoomsSize = itemRooms.size();
                    }
                // format the room count
                roomsCountText = roomsText.getResources().getString(R.string.rooms, itemRoomsSize);
            }
            // 0x15 covers item, locationName or full refresh; a null item leaves the name null.
            if ((dirtyFlags & 0x15L) != 0) {

                    if (item != null) {
                        // read item.locationName
                        itemLocationName = item.getLocationName();
                    }
            }
        }
        // Both clickable views get the same listener, and both get the item as their tag below.
        if ((dirtyFlags & 0x12L) != 0) {

            this.delete.setOnClickListener(onClickListener);
            this.contentLayout.setOnClickListener(onClickListener);
        }
        if ((dirtyFlags & 0x11L) != 0) {

            this.delete.setTag(item);
            this.contentLayout.setTag(item);
        }
        if ((dirtyFlags & 0x15L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, itemLocationName);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.roomsText, roomsCountText);
        }
    }
    @NonNull
    public static ItemMenuLocationBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemMenuLocationBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ItemMenuLocationBinding>inflate(inflater, lansanix.cgm.R.layout.item_menu_location, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemMenuLocationBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemMenuLocationBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(lansanix.cgm.R.layout.item_menu_location, null, false), bindingComponent);
    }
    @NonNull
    public static ItemMenuLocationBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemMenuLocationBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Throws unless the view carries this layout's root tag, so a view from another layout
        // cannot be bound.
        if (!"layout/item_menu_location_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemMenuLocationBinding(bindingComponent, view);
    }
}
