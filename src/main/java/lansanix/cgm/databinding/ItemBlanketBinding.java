package lansanix.cgm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.DynamicUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import lansanix.cgm.BR;
import lansanix.cgm.R;
import lansanix.cgm.model.BedroomBlanket;
import lansanix.cgm.model.NatureSound;
import lansanix.cgm.utils.BindingAttributes;
import lansanix.cgm.utils.ObservableBoolean;
import lansanix.cgm.utils.ObservableString;

public class ItemBlanketBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    public final FrameLayout itemBlanket;
    private final TextView mboundView1;
    private final TextView mboundView2;
    private final CheckBox mboundView3;
    private BedroomBlanket mItem;
    /**
     * Bits: 0x1 name, 0x2 description and 0x4 checked changed inside the current item; 0x8 item
     * replaced; 0x10 click listener replaced; 0x20 full rebind. Bits 0x40 to 0x800 are set only on
     * the local copy in executeBindings, to record which branch was taken. The value is -1 until
     * the constructor's invalidateAll narrows it to 0x20.
     */
    private long mDirtyFlags = -1;
    private View.OnClickListener mOnClickListener;

    public ItemBlanketBinding(DataBindingComponent bindingComponent, View root) {
        // 3 is the number of observable slots. 4 is the number of tagged views, indices 0 to 3.
        super(bindingComponent, root, 3);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.itemBlanket = (android.widget.FrameLayout) bindings[0];
        // Binding tags are cleared once mapBindings has used them, so the row's tag is free to
        // carry the item later.
        this.itemBlanket.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.CheckBox) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Ids 1 and 3 are the only ones handled. false tells the caller this layout has no such
        // variable.
        if (BR.item == variableId) {
            setItem((BedroomBlanket) variable);
        } else if (BR.onClickListener == variableId) {
            setOnClickListener((View.OnClickListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(BedroomBlanket Item) {
        this.mItem = Item;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        // Only 0x8 is marked here. The item's observables are re-registered in the next
        // executeBindings, not now.
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    public BedroomBlanket getItem() {
        return mItem;
    }

    public void setOnClickListener(View.OnClickListener OnClickListener) {
        this.mOnClickListener = OnClickListener;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.onClickListener);
        super.requestRebind();
    }

    public View.OnClickListener getOnClickListener() {
        return mOnClickListener;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 name, 1 description, 2 checked.
        switch (localFieldId) {
            case 0:
                return onChangeNameItem((ObservableString) object, fieldId);
            case 1:
                return onChangeDescriptionI((ObservableString) object, fieldId);
            case 2:
                return onChangeCheckedItem((ObservableBoolean) object, fieldId);
        }
        return false;
    }

    private boolean onChangeNameItem(ObservableString NameItem, int fieldId) {
        // fieldId 0 means the whole observable changed. Any other property id is ignored and
        // reports no change.
        switch (fieldId) {
            case BR._all:
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }

    private boolean onChangeDescriptionI(ObservableString DescriptionItem, int fieldId) {
        switch (fieldId) {
            case BR._all:
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
        }
        return false;
    }

    private boolean onChangeCheckedItem(ObservableBoolean CheckedItem, int fieldId) {
        switch (fieldId) {
            case BR._all:
                synchronized (this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Read and clear the flags under the same lock the setters use. A change that lands while
        // bindings run sets its bit again and schedules another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int itemNameTextColor = 0;
        boolean itemDescriptionValueIsNull = false;
        boolean itemDescriptionValueIsEmpty = false;
        java.lang.Boolean itemCheckedValue = null;
        lansanix.cgm.model.BedroomBlanket item = mItem;
        boolean itemDescriptionVisible = false;
        java.lang.String itemNameFont = null;
        lansanix.cgm.utils.ObservableString itemNameItem = null;
        android.view.View.OnClickListener onClickListener = mOnClickListener;
        lansanix.cgm.utils.ObservableString itemDescriptionItem = null;
        java.lang.String itemDescriptionValue = null;
        lansanix.cgm.utils.ObservableBoolean itemCheckedItem = null;

        // 0x2f is every bit that depends on the item, so a change to the listener alone (0x10)
        // skips this whole block.
        if ((dirtyFlags & 0x2fL) != 0) {
            if ((dirtyFlags & 0x29L) != 0) {
                if (item != null) {
                    itemNameItem = item.name;
                }
                // Slots 0, 1 and 2 passed to updateRegistration must match the cases in
                // onFieldChange. The listener follows whichever observable the current item holds.
                updateRegistration(0, itemNameItem);
            }
            if ((dirtyFlags & 0x28L) != 0) {
                // instanceof is false for a null item, so a null item gets the secondary color.
                boolean ItemInstanceofNatureSound = item instanceof NatureSound;
                if ((dirtyFlags & 0x28L) != 0) {
                    if (ItemInstanceofNatureSound) {
                        dirtyFlags |= 0x80L;
                    } else {
                        dirtyFlags |= 0x40L;
                    }
                }
                // nature sounds get their own name color
                if (ItemInstanceofNatureSound) {
                    itemNameTextColor = DynamicUtil.getColorFromResource(mboundView1, R.color.natureSoundColor);
                } else {
                    itemNameTextColor = DynamicUtil.getColorFromResource(mboundView1, R.color.secondaryTextColor);
                }
            }
            if ((dirtyFlags & 0x2aL) != 0) {
                if (item != null) {
                    itemDescriptionItem = item.description;
                }
                updateRegistration(1, itemDescriptionItem);
                if (itemDescriptionItem != null) {
                    // The string is read once here to decide visibility. The text itself is set
                    // from the observable further down.
                    itemDescriptionValue = itemDescriptionItem.get();
                }
                itemDescriptionValueIsNull = itemDescriptionValue == null;
                if ((dirtyFlags & 0x2aL) != 0) {
                    if (itemDescriptionValueIsNull) {
                        dirtyFlags |= 0x800L;
                    } else {
                        dirtyFlags |= 0x400L;
                    }
                }
            }
            if ((dirtyFlags & 0x2cL) != 0) {
                if (item != null) {
                    itemCheckedItem = item.checked;
                }
                updateRegistration(2, itemCheckedItem);
                if (itemCheckedItem != null) {
                    itemCheckedValue = itemCheckedItem.get();
                }
                if ((dirtyFlags & 0x2cL) != 0) {
                    // Boolean.TRUE.equals treats a null checked value as not true.
                    if (Boolean.TRUE.equals(itemCheckedValue)) {
                        dirtyFlags |= 0x200L;
                    } else {
                        dirtyFlags |= 0x100L;
                    }
                }
                // checked items are shown with the medium font
                if (itemCheckedValue != null) {
                    // When the checked value is null, the font stays null and is still passed to
                    // setCustomFont.
                    if (itemCheckedValue) {
                        itemNameFont = "Roboto-Medium.ttf";
                    } else {
                        itemNameFont = "Roboto-Light.ttf";
                    }
                }
            }
        }
        // Bit 0x400 is set only when the description is non-null, so the empty-string test never
        // runs on null.
        if ((dirtyFlags & 0x400L) != 0) {
            itemDescriptionValueIsEmpty = "".equals(itemDescriptionValue);
        }
        if ((dirtyFlags & 0x2aL) != 0) {
            // the description is only shown when it is neither null nor empty
            boolean itemDescriptionIsBlank;
            // For example, null and "" both hide the description, while " " is not empty and stays
            // visible.
            if (itemDescriptionValueIsNull) {
                itemDescriptionIsBlank = true;
            } else {
                itemDescriptionIsBlank = itemDescriptionValueIsEmpty;
            }
            itemDescriptionVisible = !itemDescriptionIsBlank;
        }

        if ((dirtyFlags & 0x30L) != 0) {
            this.itemBlanket.setOnClickListener(onClickListener);
        }
        if ((dirtyFlags & 0x28L) != 0) {
            // The row's tag holds the current item. It is refreshed only when the item is replaced
            // or everything is rebound, never on field changes.
            this.itemBlanket.setTag(item);
            this.mboundView1.setTextColor(itemNameTextColor);
        }
        if ((dirtyFlags & 0x29L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView1, ObservableString.convertToString(itemNameItem));
        }
        if ((dirtyFlags & 0x2cL) != 0) {
            // The font and the checkbox both follow the checked observable. 0x2c covers a checked
            // change, item replacement and full rebind.
            BindingAttributes.setCustomFont(this.mboundView1, itemNameFont);
            BindingAttributes.bindCheckBox(this.mboundView3, itemCheckedItem);
        }
        if ((dirtyFlags & 0x2aL) != 0) {
            TextViewBindingAdapter.setText(this.mboundView2, ObservableString.convertToString(itemDescriptionItem));
            BindingAttributes.setVisibility(this.mboundView2, itemDescriptionVisible);
        }
    }

    /**
     * Inflates and binds a new View hierarchy, and returns the bound ViewDataBinding instance.
     *
     * @param inflater   The LayoutInflater used to inflate the View.
     * @param root       The parent ViewGroup to attach the inflated hierarchy to.
     * @param attachToRoot Whether to attach the inflated hierarchy to the parent ViewGroup.
     * @return The binding for the inflated View.
     */
    public static ItemBlanketBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates and binds a new View hierarchy, and returns the bound ViewDataBinding instance.
     *
     * @param inflater   The LayoutInflater used to inflate the View.
     * @param root       The parent ViewGroup to attach the inflated hierarchy to.
     * @param attachToRoot Whether to attach the inflated hierarchy to the parent ViewGroup.
     * @param component  The DataBindingComponent to use while binding the View.
     * @return The binding for the inflated View.
     */
    public static ItemBlanketBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent component) {
        return DataBindingUtil.<ItemBlanketBinding>inflate(inflater, R.layout.item_blanket, root, attachToRoot, component);
    }

    /**
     * Inflates and binds a new View hierarchy, and returns the bound ViewDataBinding instance.
     *
     * @param inflater   The LayoutInflater used to inflate the View.
     * @return The binding for the inflated View.
     */
    public static ItemBlanketBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates and binds a new View hierarchy, and returns the bound ViewDataBinding instance.
     *
     * @param inflater   The LayoutInflater used to inflate the View.
     * @param component  The DataBindingComponent to use while binding the View.
     * @return The binding for the inflated View.
     */
    public static ItemBlanketBinding inflate(LayoutInflater inflater, DataBindingComponent component) {
        // Inflated with no parent and not attached, so layout params on the root element are not
        // applied.
        return bind(inflater.inflate(R.layout.item_blanket, null, false), component);
    }

    /**
     * Binds a View hierarchy, and returns the bound ViewDataBinding instance.
     *
     * @param view  The View used to get the View hierarchy.
     * @return The binding for the View.
     */
    public static ItemBlanketBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Binds a View hierarchy, and returns the bound ViewDataBinding instance.
     *
     * @param view  The View used to get the View hierarchy.
     * @param component  The DataBindingComponent to use while binding the View.
     * @return The binding for the View.
     */
    public static ItemBlanketBinding bind(View view, DataBindingComponent component) {
        // Rejects a view whose root tag is not this layout's, such as one inflated from another
        // layout. A missing tag shows as null in the message.
        if (!"layout/item_blanket_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemBlanketBinding(component, view);
    }
}
