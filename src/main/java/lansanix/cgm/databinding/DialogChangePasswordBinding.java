/*
 * Binds the password-change dialog layout to a view model that holds two observable strings, one
 * for each password edit text. The constructor maps the root and the two edit texts, then calls
 * invalidateAll so that the first pass applies the one-time setup. setViewModel and the
 * field-change callbacks OR bits into mDirtyFlags under the object's lock. executeBindings takes a
 * snapshot of those bits and clears them, re-registers listeners on whichever observables may have
 * changed, applies the password input type and hints only on full invalidation, and pushes each
 * string into its edit text.
 */
package lansanix.cgm.databinding;

import android.view.View;

import lansanix.cgm.BR;
import lansanix.cgm.R;

public class DialogChangePasswordBinding extends android.databinding.ViewDataBinding {

    /**
     * Both are null, so mapBindings gets no included layouts and no id-only views, and all three
     * slots are filled from the layout's binding tags.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    public final lansanix.cgm.widget.ValidatedEditText password;
    public final lansanix.cgm.widget.ValidatedEditText repeatPassword;
    // variables
    private lansanix.cgm.viewmodel.ChangePasswordViewModel mViewModel;

    /**
     * Starts at -1 (every bit set), so hasPendingBindings reports true even before the
     * constructor's invalidateAll narrows it to 0x8.
     */
    private long mDirtyFlags = -1;
    /* flag mapping
        flag 0 (0x1L): viewModel.password
        flag 1 (0x2L): viewModel.repeatPassword
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/

    private final android.widget.LinearLayout mboundView0;
    public DialogChangePasswordBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 2 is the number of observable slots the base class tracks, matching local ids 0 and
        // 1 used by updateRegistration and onFieldChange.
        super(bindingComponent, root, 2);
        // Three slots: index 0 is the root LinearLayout, 1 is password and 2 is repeatPassword.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.password = (lansanix.cgm.widget.ValidatedEditText) bindings[1];
        this.password.setTag(null);
        this.repeatPassword = (lansanix.cgm.widget.ValidatedEditText) bindings[2];
        this.repeatPassword.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first executeBindings applies the input types, hints and
        // both text bindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing, because 0x8 alone is enough: both field masks include
                // it, for example 0x8 & 0xd = 0x8, so both observables are re-read along with the
                // setup block.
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
    public boolean setVariable(int variableId, Object variable) {
        // Only BR.viewModel is accepted, and any other id returns false so the caller can tell the
        // variable did not belong to this layout.
        boolean variableSet = true;
            // 6: viewModel
            if (BR.viewModel == variableId) {
                // The cast throws ClassCastException if the value is not a
                // ChangePasswordViewModel.
                setViewModel((lansanix.cgm.viewmodel.ChangePasswordViewModel) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    public void setViewModel(lansanix.cgm.viewmodel.ChangePasswordViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x4 is part of both masks 0xd and 0xe, so replacing the model re-reads and
            // re-registers both observables but skips the setup block.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }
    public lansanix.cgm.viewmodel.ChangePasswordViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local ids match the updateRegistration slots in executeBindings: 0 is password and 1
        // is repeatPassword; unknown ids return false.
        switch (localFieldId) {
            case 0 :
                return onChangePasswordView((lansanix.cgm.utils.ObservableString) object, fieldId);
            case 1 :
                return onChangeRepeatPasswo((lansanix.cgm.utils.ObservableString) object, fieldId);
        }
        return false;
    }
    private boolean onChangePasswordView(lansanix.cgm.utils.ObservableString PasswordViewModel, int fieldId) {
        switch (fieldId) {
            // Only a BR._all notification dirties the field, and any other property id returns
            // false without scheduling work; a true result asks the base class to rebind.
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeRepeatPasswo(lansanix.cgm.utils.ObservableString RepeatPasswordViewModel, int fieldId) {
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
            // The snapshot and clear happen under the lock, so a change that arrives while the
            // views are updated sets fresh bits for the next pass instead of being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        lansanix.cgm.viewmodel.ChangePasswordViewModel viewModel = mViewModel;
        lansanix.cgm.utils.ObservableString viewModelPassword = null;
        lansanix.cgm.utils.ObservableString viewModelRepeatPassword = null;
        if ((dirtyFlags & 0xfL) != 0) {
            // 0xd is 0x1 | 0x4 | 0x8: the password observable changed, the model was replaced, or
            // everything was invalidated.
            if ((dirtyFlags & 0xdL) != 0) {
                if (viewModel != null) {
                    viewModelPassword = viewModel.password;
                }
                // With a null model this registers null in slot 0, which drops any listener on the
                // previous observable.
                updateRegistration(0, viewModelPassword);
            }
            if ((dirtyFlags & 0xeL) != 0) {
                if (viewModel != null) {
                    viewModelRepeatPassword = viewModel.repeatPassword;
                }
                updateRegistration(1, viewModelRepeatPassword);
            }
        }
        // Runs only on full invalidation, so setViewModel alone never re-applies input types or
        // hints.
        if ((dirtyFlags & 0x8L) != 0) {
            lansanix.cgm.utils.BindingAttributes.setInputType(this.password, android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD);
            lansanix.cgm.utils.BindingAttributes.setHint(this.password, this.password.getResources().getString(R.string.newPasswordHint));
            lansanix.cgm.utils.BindingAttributes.setInputType(this.repeatPassword, android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD);
            lansanix.cgm.utils.BindingAttributes.setHint(this.repeatPassword, this.repeatPassword.getResources().getString(R.string.repeatPasswordHint));
        }
        if ((dirtyFlags & 0xdL) != 0) {
            lansanix.cgm.utils.BindingAttributes.bindEditText(this.password, viewModelPassword);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            lansanix.cgm.utils.BindingAttributes.bindEditText(this.repeatPassword, viewModelRepeatPassword);
        }
    }
    public static DialogChangePasswordBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static DialogChangePasswordBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates through DataBindingUtil with the given parent, which then builds this binding
        // for the layout.
        return android.databinding.DataBindingUtil.<DialogChangePasswordBinding>inflate(inflater, R.layout.dialog_change_password, root, attachToRoot, bindingComponent);
    }
    public static DialogChangePasswordBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static DialogChangePasswordBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent and binds the result directly, which goes through the tag
        // check in bind.
        return bind(inflater.inflate(R.layout.dialog_change_password, null, false), bindingComponent);
    }
    public static DialogChangePasswordBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static DialogChangePasswordBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag, and a view from any other layout throws a
        // RuntimeException naming the tag it found.
        if (!"layout/dialog_change_password_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DialogChangePasswordBinding(bindingComponent, view);
    }
}
