/*
 * Binds one MenuBlanket row: a clickable FrameLayout holding a name text and a rooms-count text,
 * with the name colored by the blanket's on/off state. Setters and the library's observable
 * callbacks only set bits in mDirtyFlags and request a rebind. executeBindings later takes a
 * snapshot of those bits and rewrites only the views whose inputs changed. The item's three
 * observable fields are registered in local slots 0 to 2, so their changes come back through
 * onFieldChange. Instances come from the static inflate and bind factories, which require this
 * layout's root tag.
 */
package lansanix.cgm.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import lansanix.cgm.BR;
import lansanix.cgm.R;

public class ItemMenuBlanketBinding extends android.databinding.ViewDataBinding {
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    @NonNull
    private final android.widget.FrameLayout container;
    @NonNull
    private final android.widget.TextView nameText;
    @NonNull
    private final android.widget.TextView roomsText;

    private lansanix.cgm.model.menu.MenuBlanket mItem;
    private android.view.View.OnClickListener mOnClickListener;
    /**
     * Bits are 0x1 name, 0x2 rooms count, 0x4 turned-on state, 0x8 item, 0x10 click listener and
     * 0x20 full refresh. Starting at -1 marks everything dirty until the constructor's
     * invalidateAll replaces it with 0x20.
     */
    private long mDirtyFlags = -1;

    public ItemMenuBlanketBinding(android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 3 passed to super is the number of observable slots that updateRegistration may fill
        // (name, rooms count, turned-on); the 3 passed to mapBindings is the number of bound
        // views.
        super(bindingComponent, root, 3);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.container = (android.widget.FrameLayout) bindings[0];
        // Each captured view has its layout-processing tag cleared, and the root then takes this
        // binding as its tag.
        this.container.setTag(null);
        this.nameText = (android.widget.TextView) bindings[1];
        this.nameText.setTag(null);
        this.roomsText = (android.widget.TextView) bindings[2];
        this.roomsText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment, not an OR: a full refresh replaces any pending bits,
                // since 0x20 appears in every mask checked in executeBindings.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true after any setter or field change until executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for variable ids this layout does not use, so a caller can tell the value
        // was ignored.
        boolean variableSet = true;
        switch (variableId) {
            case BR.item :
                setItem((lansanix.cgm.model.menu.MenuBlanket) variable);
                break;
            case BR.onClickListener :
                setOnClickListener((android.view.View.OnClickListener) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }
    public void setItem(@Nullable lansanix.cgm.model.menu.MenuBlanket Item) {
        this.mItem = Item;
        synchronized(this) {
            // Only bit 0x8 is set here; the item's observable fields are registered later, in
            // executeBindings.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    @Nullable
    public lansanix.cgm.model.menu.MenuBlanket getItem() {
        return mItem;
    }
    public void setOnClickListener(@Nullable android.view.View.OnClickListener OnClickListener) {
        this.mOnClickListener = OnClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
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
        // Slot numbers match the updateRegistration calls in executeBindings: 0 is the name, 1 the
        // rooms count and 2 the turned-on state; any other slot is ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeNameItem((lansanix.cgm.utils.ObservableString) object, fieldId);
            case 1 :
                return onChangeRoomsCountIt((android.databinding.ObservableInt) object, fieldId);
            case 2 :
                return onChangeTurnedOnItem((android.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeNameItem(lansanix.cgm.utils.ObservableString NameItem, int fieldId) {
        // Only a whole-value change (BR._all) marks the name dirty; returning true tells the base
        // class a rebind is needed.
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
    private boolean onChangeRoomsCountIt(android.databinding.ObservableInt RoomsCountIt, int fieldId) {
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
    private boolean onChangeTurnedOnItem(android.databinding.ObservableBoolean TurnedOnItem, int fieldId) {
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

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock, so a change that arrives while the
        // views are being updated sets fresh bits and triggers another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String roomsCountText = null;
        int nameTextColor = 0;
        boolean turnedOn = false;
        lansanix.cgm.utils.ObservableString nameItem = null;
        lansanix.cgm.model.menu.MenuBlanket item = mItem;
        int roomsCount = 0;
        android.databinding.ObservableInt roomsCountIt = null;
        android.view.View.OnClickListener onClickListener = mOnClickListener;
        android.databinding.ObservableBoolean turnedOnItem = null;

        // 0x2f covers the name, rooms-count, turned-on, item and full-refresh bits, which are all
        // inputs read from the item.
        if ((dirtyFlags & 0x2fL) != 0) {


            if ((dirtyFlags & 0x29L) != 0) {

                    if (item != null) {
                        // read item.name
                        nameItem = item.name;
                    }
                    // Re-registering on each pass moves the listener to the current item's name
                    // observable, or drops it when the item is null.
                    updateRegistration(0, nameItem);
            }
            if ((dirtyFlags & 0x2aL) != 0) {

                    if (item != null) {
                        // read item.roomsCount
                        roomsCountIt = item.roomsCount;
                    }
                    updateRegistration(1, roomsCountIt);


                    // A null item or null count leaves roomsCount at 0. getQuantityString receives
                    // the value twice, once to choose the plural form and once as the format
                    // argument, so 3 selects the form for 3 and fills it with 3.
                    if (roomsCountIt != null) {
                        // read item.roomsCount.get()
                        roomsCount = roomsCountIt.get();
                    }
                // read item.roomsCount.get(), roomsCount
                roomsCountText = roomsText.getResources().getQuantityString(R.plurals.rooms, roomsCount, roomsCount);
            }
            if ((dirtyFlags & 0x2cL) != 0) {

                    if (item != null) {
                        // read item.turnedOn
                        turnedOnItem = item.turnedOn;
                    }
                    updateRegistration(2, turnedOnItem);


                    if (turnedOnItem != null) {
                        // read item.turnedOn.get()
                        turnedOn = turnedOnItem.get();
                    }
                if((dirtyFlags & 0x2cL) != 0) {
                    if(turnedOn) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }
                // A null item or null turned-on observable leaves turnedOn false, so the name
                // falls back to the turned-off color.
                if (turnedOn) {
                    nameTextColor = android.databinding.DynamicUtil.getColorFromResource(nameText, R.color.textTurnedOnColor);
                } else {
                    nameTextColor = android.databinding.DynamicUtil.getColorFromResource(nameText, R.color.textTurnedOffColor);
                }
            }
        }
        // 0x30 means the listener changed or a full refresh is running.
        if ((dirtyFlags & 0x30L) != 0) {

            this.container.setOnClickListener(onClickListener);
        }
        // The container's tag holds the bound item, which a listener can read back from the
        // clicked view with getTag().
        if ((dirtyFlags & 0x28L) != 0) {

            this.container.setTag(item);
        }
        // convertToString turns the observable name into display text; with a null item it
        // receives null.
        if ((dirtyFlags & 0x29L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, lansanix.cgm.utils.ObservableString.convertToString(nameItem));
        }
        if ((dirtyFlags & 0x2cL) != 0) {

            this.nameText.setTextColor(nameTextColor);
        }
        if ((dirtyFlags & 0x2aL) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.roomsText, roomsCountText);
        }
    }
    @NonNull
    public static ItemMenuBlanketBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemMenuBlanketBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Goes through DataBindingUtil, which attaches to root when asked and returns the binding
        // for this layout.
        return android.databinding.DataBindingUtil.<ItemMenuBlanketBinding>inflate(inflater, lansanix.cgm.R.layout.item_menu_blanket, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemMenuBlanketBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemMenuBlanketBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent and binds the new root directly.
        return bind(inflater.inflate(lansanix.cgm.R.layout.item_menu_blanket, null, false), bindingComponent);
    }
    @NonNull
    public static ItemMenuBlanketBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemMenuBlanketBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The root tag must be the marker that data-binding layout processing gives this layout;
        // any other view, including one with no tag, throws.
        if (!"layout/item_menu_blanket_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemMenuBlanketBinding(bindingComponent, view);
    }
}
