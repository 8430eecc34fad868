/*
 * Binds the two email inputs of the change-email dialog to the email and repeatEmail strings of a
 * ChangeEmailViewModel. setViewModel, invalidateAll and change notifications from the registered
 * strings set bits in mDirtyFlags. executeBindings takes and clears those bits under the lock,
 * re-registers the strings it reads and passes them to BindingAttributes.bindEditText. Hints and
 * input types are set only on a full invalidation, and the static inflate and bind methods create
 * instances for the dialog layout.
 */
package lansanix.cgm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import lansanix.cgm.BR;
import lansanix.cgm.R;
import lansanix.cgm.utils.BindingAttributes;
import lansanix.cgm.utils.ObservableString;
import lansanix.cgm.viewmodel.ChangeEmailViewModel;
import lansanix.cgm.widget.ValidatedEditText;

public class DialogChangeEmailBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Bits: 0x1 repeatEmail, 0x2 email, 0x4 a new view model, 0x8 full invalidation. They are
     * always read and written inside synchronized(this).
     */
    private long mDirtyFlags;
    private ChangeEmailViewModel mViewModel;
    public final ValidatedEditText email;
    private final LinearLayout containerView;
    public final ValidatedEditText repeatEmail;
    
    public DialogChangeEmailBinding(final DataBindingComponent bindingComponent, final View root) {
        // Two observable slots: 0 for repeatEmail and 1 for email, matching onFieldChange and the
        // updateRegistration calls.
        super(bindingComponent, root, 2);
        this.mDirtyFlags = -1L;
        // Three views: the root at index 0 and the two tagged inputs. sViewsWithIds is null, so no
        // view is looked up by id.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, DialogChangeEmailBinding.sIncludes, DialogChangeEmailBinding.sViewsWithIds);
        this.email = (ValidatedEditText)bindings[1];
        this.email.setTag(null);
        this.containerView = (LinearLayout)bindings[0];
        this.containerView.setTag(null);
        this.repeatEmail = (ValidatedEditText)bindings[2];
        this.repeatEmail.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }
    
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 8 alone matches both field masks, 0xD and 0xE, so a full invalidation re-registers
            // and rebinds both inputs and also applies their hints.
            this.mDirtyFlags = 8L;
        }
        this.requestRebind();
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }
    
    @Override
    public boolean setVariable(final int variableId, final Object variable) {
        switch (variableId) {
            case BR.viewModel: {
                this.setViewModel((ChangeEmailViewModel)variable);
                return true;
            }
            default: {
                return false;
            }
        }
    }
    
    /**
     * Sets 0x4, which sits in both field masks, so both strings are re-read from the new model
     * without reapplying hints. A null model leaves both inputs bound to null.
     */
    public void setViewModel(final ChangeEmailViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            this.mDirtyFlags |= 0x4L;
        }
        this.notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }
    
    public ChangeEmailViewModel getViewModel() {
        return this.mViewModel;
    }
    
    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        switch (localFieldId) {
            case 0: {
                return this.onChangeRepeatEmailV((ObservableString)object, fieldId);
            }
            case 1: {
                return this.onChangeEmailViewMod((ObservableString)object, fieldId);
            }
            default: {
                return false;
            }
        }
    }
    
    /**
     * Only a whole-object change (BR._all) marks bit 0x1; other property ids are ignored.
     * onChangeEmailViewMod follows the same rule for email with 0x2.
     */
    private boolean onChangeRepeatEmailV(final ObservableString observableString, final int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized (this) {
                    this.mDirtyFlags |= 0x1L;
                    return true;
                }
            }
            default: {
                return false;
            }
        }
    }
    
    private boolean onChangeEmailViewMod(final ObservableString observableString, final int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized (this) {
                    this.mDirtyFlags |= 0x2L;
                    return true;
                }
            }
            default: {
                return false;
            }
        }
    }
    
    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed in one locked step, so a change arriving during this
        // pass sets a fresh bit for a later pass.
        long dirtyFlags = 0L;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        final ChangeEmailViewModel viewModel = this.mViewModel;
        lansanix.cgm.utils.ObservableString repeatEmailViewModel = null;
        lansanix.cgm.utils.ObservableString emailViewModel = null;
        if ((0xFL & dirtyFlags) != 0x0L) {
            // 0xD is repeatEmail's bit plus the model and full bits. Example: an edit to email
            // alone sets 0x2, which fails 0xD and passes 0xE, so only the email string is
            // re-registered and rebound.
            if ((0xDL & dirtyFlags) != 0x0L) {
                if (viewModel != null) {
                    repeatEmailViewModel = viewModel.repeatEmail;
                }
                // Moves the slot 0 listener to the current repeatEmail string, or drops it when
                // the model is null.
                this.updateRegistration(0, repeatEmailViewModel);
            }
            if ((0xEL & dirtyFlags) != 0x0L) {
                if (viewModel != null) {
                    emailViewModel = viewModel.email;
                }
                this.updateRegistration(1, emailViewModel);
            }
        }
        // Static attributes are only applied on a full invalidation
        if ((0x8L & dirtyFlags) != 0x0L) {
            BindingAttributes.setInputType(this.email, android.text.InputType.TYPE_CLASS_TEXT);
            BindingAttributes.setHint(this.email, this.email.getResources().getString(R.string.newEmailHint));
            BindingAttributes.setInputType(this.repeatEmail, android.text.InputType.TYPE_CLASS_TEXT);
            BindingAttributes.setHint(this.repeatEmail, this.repeatEmail.getResources().getString(R.string.repeatEmailHint));
        }
        if ((0xEL & dirtyFlags) != 0x0L) {
            BindingAttributes.bindEditText(this.email, emailViewModel);
        }
        if ((0xDL & dirtyFlags) != 0x0L) {
            BindingAttributes.bindEditText(this.repeatEmail, repeatEmailViewModel);
        }
    }
    
    public static DialogChangeEmailBinding inflate(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final boolean attachToRoot) {
        return inflate(layoutInflater, viewGroup, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    
    public static DialogChangeEmailBinding inflate(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final boolean attachToRoot, final DataBindingComponent dataBindingComponent) {
        return DataBindingUtil.inflate(layoutInflater, R.layout.dialog_change_email, viewGroup, attachToRoot, dataBindingComponent);
    }
    
    public static DialogChangeEmailBinding inflate(final LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }
    
    public static DialogChangeEmailBinding inflate(final LayoutInflater layoutInflater, final DataBindingComponent dataBindingComponent) {
        // Inflates without a parent, then bind checks the root's tag before wrapping it.
        return bind(layoutInflater.inflate(R.layout.dialog_change_email, null, false), dataBindingComponent);
    }
    
    public static DialogChangeEmailBinding bind(final View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    
    public static DialogChangeEmailBinding bind(final View view, final DataBindingComponent dataBindingComponent) {
        // Accepts only a root tagged with this dialog's layout marker. Any other tag, or no tag,
        // throws.
        if ("layout/dialog_change_email_0".equals(view.getTag())) {
            return new DialogChangeEmailBinding(dataBindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
}
