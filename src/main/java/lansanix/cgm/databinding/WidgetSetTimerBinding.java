/*
 * Binds a timer widget layout to a SetTimerViewModel: its label string and its time spannable feed
 * two text views, and both text views get fixed typefaces on a full refresh. A change to either
 * observable, or a new view model, sets bits in mDirtyFlags and requests a rebind. executeBindings
 * takes and clears those bits, re-reads only the matching values, re-registers listeners and
 * writes the texts. bind checks the root view's tag before the binding is built.
 */
package lansanix.cgm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableField;
import android.databinding.adapters.TextViewBindingAdapter;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import lansanix.cgm.BR;
import lansanix.cgm.R;
import lansanix.cgm.utils.BindingAttributes;
import lansanix.cgm.utils.ObservableString;
import lansanix.cgm.viewmodel.SetTimerViewModel;

public class WidgetSetTimerBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Null because every view in this layout is reached through its binding tag; none is kept
        // only for its id.
        sViewsWithIds = null;
    }
    // views
    private final android.widget.FrameLayout mboundView0;
    private final android.widget.TextView labelViewModelText;
    private final android.widget.TextView textViewModelText;
    // variables
    private SetTimerViewModel mViewModel;
    /**
     * Bits 0x1 and 0x2 mark a change in the label and timeText observables, 0x4 a new view model,
     * 0x8 a full invalidation; -1L keeps everything dirty until the constructor calls
     * invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public WidgetSetTimerBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // Two observable slots: 0 holds viewModel.label and 1 holds viewModel.timeText.
        super(bindingComponent, root, 2);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.labelViewModelText = (android.widget.TextView) bindings[1];
        this.labelViewModelText.setTag(null);
        this.textViewModelText = (android.widget.TextView) bindings[2];
        this.textViewModelText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only this bit triggers the custom fonts below, so the fonts are applied on
                // construction and on later invalidateAll calls, not when just the view model
                // changes.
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

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            switch(variableId) {
        
            case BR.viewModel :
                setViewModel((lansanix.cgm.viewmodel.SetTimerViewModel) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    /**
     * Marks bit 0x4 and requests a rebind; label and time text are re-read from the new model on
     * the next pass, and a null model leaves every read value null.
     */
    public void setViewModel(SetTimerViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }
    public SetTimerViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeLabelViewMod((lansanix.cgm.utils.ObservableString) object, fieldId);
            case 1 :
                return onChangeTimeTextView((android.databinding.ObservableField<android.text.Spannable>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLabelViewMod(lansanix.cgm.utils.ObservableString LabelViewMod, int fieldId) {
        switch (fieldId) {
            // A notification with any field id other than BR._all is ignored and does not request
            // a rebind.
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeTimeTextView(android.databinding.ObservableField<android.text.Spannable> TimeTextView, int fieldId) {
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

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing under the lock lets changes that land during this pass queue
            // another pass rather than being dropped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ObservableString viewModelLabel = null;
        ObservableField<Spannable> viewModelTimeText = null;
        Spannable viewModelTimeTextGet = null;
        final SetTimerViewModel viewModel = mViewModel;

        if ((dirtyFlags & 0xfL) != 0) {
            // 0xd is label, new model or invalidation; 0xe is the time text with the same two, so
            // a label-only change never touches the time text view.
            if ((dirtyFlags & 0xdL) != 0) {
                // read viewModel.label
                if (viewModel != null) {
                    viewModelLabel = viewModel.label;
                }
                // Moves the slot-0 listener to the current label, or drops it when the model is
                // null, so an old model's label stops triggering rebinds.
                updateRegistration(0, viewModelLabel);
            }
            if ((dirtyFlags & 0xeL) != 0) {
                // read viewModel.timeText
                if (viewModel != null) {
                    viewModelTimeText = viewModel.timeText;
                }
                updateRegistration(1, viewModelTimeText);
                if (viewModelTimeText != null) {
                    // read viewModel.timeText.get()
                    viewModelTimeTextGet = viewModelTimeText.get();
                }
            }
        }

        if ((dirtyFlags & 0xdL) != 0) {
            TextViewBindingAdapter.setText(this.labelViewModelText, ObservableString.convertToString(viewModelLabel));
        }
        if ((dirtyFlags & 0x8L) != 0) {
            // Constant typeface names that do not depend on the view model, so they are applied
            // once per full invalidation rather than on each data change.
            BindingAttributes.setCustomFont(this.labelViewModelText, "Roboto-Medium.ttf");
            BindingAttributes.setCustomFont(this.textViewModelText, "Roboto-Light.ttf");
        }
        if ((dirtyFlags & 0xeL) != 0) {
            // The Spannable is passed to the view unchanged, keeping any spans the view model
            // built into it.
            TextViewBindingAdapter.setText(this.textViewModelText, viewModelTimeTextGet);
        }
    }

    public static WidgetSetTimerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static WidgetSetTimerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.inflate(inflater, R.layout.widget_set_timer, root, attachToRoot, bindingComponent);
    }

    public static WidgetSetTimerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static WidgetSetTimerBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates unattached with no parent and binds directly; the caller must attach the
        // returned root.
        return bind(inflater.inflate(R.layout.widget_set_timer, null, false), bindingComponent);
    }

    public static WidgetSetTimerBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static WidgetSetTimerBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects any view whose tag is not this layout's marker with a RuntimeException, before
        // the constructor casts its children.
        if (!"layout/widget_set_timer_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new WidgetSetTimerBinding(bindingComponent, view);
    }
}
