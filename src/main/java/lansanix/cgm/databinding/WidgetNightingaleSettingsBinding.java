/*
 * Binds a settings widget layout to a NightingaleViewModel. The view model's expanded flag and its
 * nightingale object's connected flag and letter string drive an accordion icon, a status circle
 * and letter, an action button label, and which sections are flagged visible. Observable changes
 * and setViewModel only set bits in mDirtyFlags and request a rebind. executeBindings later takes
 * and clears those bits, reads just the values whose bits are set, re-registers listeners on the
 * observables it read, and pushes results to the views. Instances come from the inflate overloads
 * or from bind, which checks the root view's tag first.
 */
package lansanix.cgm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.DynamicUtil;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import lansanix.cgm.BR;
import lansanix.cgm.R;
import lansanix.cgm.model.NightingaleVieModel;
import lansanix.cgm.utils.BindingAttributes;
import lansanix.cgm.utils.ObservableString;
import lansanix.cgm.viewmodel.NightingaleViewModel;

/**
 * The superclass is given four observable slots, numbered 0 to 3 in onFieldChange and
 * updateRegistration: 0 is viewModel.expanded, 1 is nightingale.connected, 2 is nightingale.letter
 * and 3 is viewModel.nightingale.
 */
public class WidgetNightingaleSettingsBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views that have an id but no bound expression; mapBindings places them at these indices so
     * they can be exposed as fields without having their tags cleared.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.volumeSeekbar, 7);
        sViewsWithIds.put(R.id.removeFromRoom, 8);
    }
    // views
    private final android.widget.TextView actionButton;
    public final android.widget.TextView removeFromRoom;
    public final android.widget.ImageView expand;
    private final android.widget.FrameLayout expandedContainer;
    private final android.widget.LinearLayout mboundView0;
    private final android.widget.TextView mboundView1;
    private final android.widget.LinearLayout mboundView2;
    private final android.widget.LinearLayout mboundView4;
    public final android.widget.SeekBar volumeSeekbar;
    // variables
    private NightingaleViewModel mViewModel;
    /**
     * Bit set of pending work: 0x1 to 0x8 mark a change in observable slots 0 to 3, 0x10 a new
     * view model, 0x20 a full invalidation; starting at -1L keeps everything dirty until the
     * constructor's invalidateAll narrows it to 0x20.
     */
    private long mDirtyFlags = -1L;

    public WidgetNightingaleSettingsBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 4);
        // Nine slots, indices 0 to 8, covering the seven tagged views plus the two id-only views
        // from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.actionButton = (android.widget.TextView) bindings[6];
        this.actionButton.setTag(null);
        this.removeFromRoom = (android.widget.TextView) bindings[8];
        this.expand = (android.widget.ImageView) bindings[3];
        this.expand.setTag(null);
        this.expandedContainer = (android.widget.FrameLayout) bindings[5];
        this.expandedContainer.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView4 = (android.widget.LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.volumeSeekbar = (android.widget.SeekBar) bindings[7];
        setRootTag(root);
        // Schedules the first binding pass, so the views show the view model state, or defaults
        // when none is set, before any change arrives.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than OR-ing is enough because 0x20 is inside every mask
                // executeBindings tests, so every view is refreshed.
                mDirtyFlags = 0x20L;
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
        boolean variableSet = true;
            switch(variableId) {
        
            case BR.viewModel :
                setViewModel((lansanix.cgm.viewmodel.NightingaleViewModel) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    /**
     * Only records the model and marks bit 0x10; views change on the next executeBindings pass,
     * which also moves the observable registrations to the new model's fields, and a null model
     * leaves every read value at its default.
     */
    public void setViewModel(lansanix.cgm.viewmodel.NightingaleViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }
    public lansanix.cgm.viewmodel.NightingaleViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeExpandedView((android.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeConnectedNig((android.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeLetterNighti((lansanix.cgm.utils.ObservableString) object, fieldId);
            case 3 :
                return onChangeNightingaleV((android.databinding.ObservableField<lansanix.cgm.model.NightingaleVieModel>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeExpandedView(android.databinding.ObservableBoolean ExpandedView, int fieldId) {
        // Only a notification carrying BR._all counts; any other field id returns false, so no
        // rebind is requested.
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
    private boolean onChangeConnectedNig(android.databinding.ObservableBoolean ConnectedNig, int fieldId) {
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
    private boolean onChangeLetterNighti(lansanix.cgm.utils.ObservableString LetterNighti, int fieldId) {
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
    private boolean onChangeNightingaleV(android.databinding.ObservableField<lansanix.cgm.model.NightingaleVieModel> NightingaleV, int fieldId) {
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
        long dirtyFlags = 0;
        // Taking and clearing the flags under the lock means a change that arrives while this pass
        // runs sets fresh bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final NightingaleViewModel viewModel = mViewModel;
        String actionButtonText = null;
        boolean connected = false;
        ObservableBoolean viewModelExpanded = null;
        boolean expandedViewValue = false;
        boolean notConnected = false;
        ObservableBoolean viewModelNightingaleConnected = null;
        NightingaleVieModel nightingaleViewModelNightingale = null;
        Drawable connectionCircle = null;
        ObservableString viewModelNightingaleLetter = null;
        boolean expandedContainerVisible = false;
        Drawable expandDrawable = null;
        ObservableField<NightingaleVieModel> viewModelNightingale = null;

        // Each mask combines slot bits with 0x10 and 0x20: 0x3b is everything except the letter,
        // 0x31 is expanded alone, 0x3a the connection state, 0x3c the letter, 0x3e anything under
        // viewModel.nightingale.
        if ((dirtyFlags & 0x3fL) != 0) {
            if ((dirtyFlags & 0x3bL) != 0) {
                // read viewModel.expanded
                if (viewModel != null) {
                    viewModelExpanded = viewModel.expanded;
                }
                // Moves the slot-0 listener to the current expanded observable; with a null view
                // model it is given null and the slot holds no listener.
                updateRegistration(0, viewModelExpanded);
                if (viewModelExpanded != null) {
                    expandedViewValue = viewModelExpanded.get();
                }
                if ((dirtyFlags & 0x3bL) != 0) {
                    if (expandedViewValue) {
                        // 0x400 marks the collapsed case; the block after this section uses it to
                        // read the connection state even when no connection bit is dirty.
                        dirtyFlags |= 0x800L;
                    } else {
                        dirtyFlags |= 0x400L;
                    }
                }
                if ((dirtyFlags & 0x31L) != 0) {
                    if (expandedViewValue) {
                        dirtyFlags |= 0x2000L;
                    } else {
                        dirtyFlags |= 0x1000L;
                    }
                }
                if ((dirtyFlags & 0x31L) != 0) {
                    expandDrawable = (expandedViewValue) ? (DynamicUtil.getDrawableFromResource(this.expand, R.drawable.accordion_open)) : (DynamicUtil.getDrawableFromResource(this.expand, R.drawable.accordion_closed));
                }
            }
            if ((dirtyFlags & 0x3eL) != 0) {
                // read viewModel.nightingale
                if (viewModel != null) {
                    viewModelNightingale = viewModel.nightingale;
                }
                // Slot 3 watches the nightingale field itself, so replacing the whole nightingale
                // object marks 0x8 and re-reads connected and letter from the new object.
                updateRegistration(3, viewModelNightingale);
                if (viewModelNightingale != null) {
                    nightingaleViewModelNightingale = viewModelNightingale.get();
                }
                if ((dirtyFlags & 0x3aL) != 0) {
                    // read viewModel.nightingale.connected
                    if (nightingaleViewModelNightingale != null) {
                        viewModelNightingaleConnected = nightingaleViewModelNightingale.connected;
                    }
                    // Registers on the current nightingale's connected observable; after the
                    // nightingale object is swapped, this moves the listener off the old one.
                    updateRegistration(1, viewModelNightingaleConnected);
                    if (viewModelNightingaleConnected != null) {
                        connected = viewModelNightingaleConnected.get();
                    }
                    if ((dirtyFlags & 0x3aL) != 0) {
                        if (connected) {
                            dirtyFlags = dirtyFlags | 0x80L | 0x200L;
                        } else {
                            dirtyFlags = dirtyFlags | 0x40L | 0x100L;
                        }
                    }
                    // Example: connected true gives the resetDevice string and connected_circle;
                    // false gives testAgain and disconnected_circle and makes notConnected true.
                    actionButtonText = (connected) ? (this.actionButton.getResources().getString(R.string.resetDevice)) : (this.actionButton.getResources().getString(R.string.testAgain));
                    notConnected = !connected;
                    connectionCircle = (connected) ? (DynamicUtil.getDrawableFromResource(this.mboundView1, R.drawable.connected_circle)) : (DynamicUtil.getDrawableFromResource(this.mboundView1, R.drawable.disconnected_circle));
                }
                if ((dirtyFlags & 0x3cL) != 0) {
                    // read viewModel.nightingale.letter
                    if (nightingaleViewModelNightingale != null) {
                        viewModelNightingaleLetter = nightingaleViewModelNightingale.letter;
                    }
                    updateRegistration(2, viewModelNightingaleLetter);
                }
            }
        }
        // when collapsed, the container visibility depends on the connection state
        if ((dirtyFlags & 0x400L) != 0) {
            // When only expanded changed (bit 0x1), the connection block above is skipped and
            // connected would still be false here; this re-read gives the collapsed container the
            // real state. Example: collapsing while connected reads true, so notConnected is false
            // and the container is flagged hidden.
            if (viewModel != null) {
                viewModelNightingale = viewModel.nightingale;
            }
            updateRegistration(3, viewModelNightingale);
            if (viewModelNightingale != null) {
                nightingaleViewModelNightingale = viewModelNightingale.get();
            }
            if (nightingaleViewModelNightingale != null) {
                viewModelNightingaleConnected = nightingaleViewModelNightingale.connected;
            }
            updateRegistration(1, viewModelNightingaleConnected);
            if (viewModelNightingaleConnected != null) {
                connected = viewModelNightingaleConnected.get();
            }
            if ((dirtyFlags & 0x3aL) != 0) {
                if (connected) {
                    dirtyFlags = dirtyFlags | 0x80L | 0x200L;
                } else {
                    dirtyFlags = dirtyFlags | 0x40L | 0x100L;
                }
            }
            notConnected = !connected;
        }
        if ((dirtyFlags & 0x3bL) != 0) {
            // Expanded always flags the container visible; collapsed flags it visible only while
            // disconnected. Example: expanded false and connected false gives true.
            expandedContainerVisible = (expandedViewValue) ? (true) : (notConnected);
        }

        // Each setter sits in its own block keyed to its dirty bits, so a letter-only change (0x4)
        // touches only mboundView1's text.
        if ((dirtyFlags & 0x31L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.expand, expandDrawable);
        }
        if ((dirtyFlags & 0x3aL) != 0) {
            TextViewBindingAdapter.setDrawableBottom(this.mboundView1, connectionCircle);
            // mboundView2 receives connected and mboundView4 its negation, so exactly one of the
            // pair gets a true flag.
            BindingAttributes.setVisibility(this.mboundView2, connected);
            BindingAttributes.setVisibility(this.mboundView4, notConnected);
            TextViewBindingAdapter.setText(this.actionButton, actionButtonText);
        }
        if ((dirtyFlags & 0x3cL) != 0) {
            TextViewBindingAdapter.setText(this.mboundView1, ObservableString.convertToString(viewModelNightingaleLetter));
        }
        if ((dirtyFlags & 0x3bL) != 0) {
            BindingAttributes.setVisibility(this.expandedContainer, expandedContainerVisible);
        }
    }

    public static WidgetNightingaleSettingsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static WidgetNightingaleSettingsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil creates the binding for this layout and attaches the view to root when
        // attachToRoot is true.
        return DataBindingUtil.inflate(inflater, R.layout.widget_nightingale_settings, root, attachToRoot, bindingComponent);
    }

    public static WidgetNightingaleSettingsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static WidgetNightingaleSettingsBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and unattached, then binds directly, so the caller must add the
        // returned root to a hierarchy.
        return bind(inflater.inflate(R.layout.widget_nightingale_settings, null, false), bindingComponent);
    }

    public static WidgetNightingaleSettingsBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static WidgetNightingaleSettingsBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root tag names this layout; any other view, including an untagged one, is rejected
        // with a RuntimeException before the constructor casts its children.
        if (!"layout/widget_nightingale_settings_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new WidgetNightingaleSettingsBinding(bindingComponent, view);
    }
}
