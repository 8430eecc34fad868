/*
 * Binds the manage-account screen's six ValidatedEditText inputs to the string fields of an
 * AccountViewModel. Changes arrive as bits ORed into mDirtyFlags: setViewModel marks the whole
 * model, each registered ObservableString marks its own field through onFieldChange, and
 * invalidateAll marks everything, including the one-time hints and input types. setViewModel and
 * invalidateAll request a rebind directly, while field changes return true so the base class can
 * schedule one. executeBindings then takes and clears the flags under the lock, re-registers
 * listeners on the model's current strings and pushes them into the matching views through
 * BindingAttributes. The static inflate and bind methods are the ways to obtain an instance for
 * the layout.
 */
package lansanix.cgm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import lansanix.cgm.BR;
import lansanix.cgm.R;
import lansanix.cgm.utils.BindingAttributes;
import lansanix.cgm.utils.ObservableString;
import lansanix.cgm.viewmodel.AccountViewModel;

public class ActivityManageAccountBinding extends ViewDataBinding {
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    /**
     * Bit set of pending work: 0x1 password, 0x2 repeatPassword, 0x4 oldPassword, 0x8 lastName,
     * 0x10 firstName, 0x20 email, 0x40 a new view model, and 0x80 full invalidation including
     * hints and input types. Reads and writes all happen inside synchronized(this), so setters and
     * change callbacks can mark bits while executeBindings takes and clears them as one step.
     */
    private long mDirtyFlags;
    private lansanix.cgm.viewmodel.AccountViewModel mViewModel;
    public final lansanix.cgm.widget.ValidatedEditText email;
    private final android.widget.FrameLayout containerView;
    private final lansanix.cgm.widget.ValidatedEditText firstNameView;
    private final lansanix.cgm.widget.ValidatedEditText lastNameView;
    public final lansanix.cgm.widget.ValidatedEditText oldPassword;
    public final lansanix.cgm.widget.ValidatedEditText password;
    public final lansanix.cgm.widget.ValidatedEditText repeatPassword;
    public final android.support.v7.widget.Toolbar toolbar;
    public final android.widget.TextView updatePassword;
    public final android.widget.TextView updateUserInfo;
    
    public ActivityManageAccountBinding(final android.databinding.DataBindingComponent bindingComponent, final android.view.View root) {
        // The 6 is the number of observable slots; slots 0 to 5 are the ones executeBindings
        // passes to updateRegistration and onFieldChange switches on.
        super(bindingComponent, root, 6);
        this.mDirtyFlags = -1L;
        // Collects 10 views from the root: indexes 7 to 9 come from the ids put into
        // sViewsWithIds, and the rest are the views whose tags are cleared below, so these casts
        // depend on the layout and that table staying in step.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 10, ActivityManageAccountBinding.sIncludes, ActivityManageAccountBinding.sViewsWithIds);
        this.email = (lansanix.cgm.widget.ValidatedEditText)bindings[3];
        this.email.setTag(null);
        this.containerView = (android.widget.FrameLayout)bindings[0];
        this.containerView.setTag(null);
        this.firstNameView = (lansanix.cgm.widget.ValidatedEditText)bindings[1];
        this.firstNameView.setTag(null);
        this.lastNameView = (lansanix.cgm.widget.ValidatedEditText)bindings[2];
        this.lastNameView.setTag(null);
        this.oldPassword = (lansanix.cgm.widget.ValidatedEditText)bindings[4];
        this.oldPassword.setTag(null);
        this.password = (lansanix.cgm.widget.ValidatedEditText)bindings[5];
        this.password.setTag(null);
        this.repeatPassword = (lansanix.cgm.widget.ValidatedEditText)bindings[6];
        this.repeatPassword.setTag(null);
        this.toolbar = (android.support.v7.widget.Toolbar)bindings[7];
        this.updatePassword = (android.widget.TextView)bindings[9];
        this.updateUserInfo = (android.widget.TextView)bindings[8];
        this.setRootTag(root);
        // Schedules the first binding pass with the 0x80 bit, which only invalidateAll sets and
        // which is the only path that applies hints and input types.
        this.invalidateAll();
    }
    
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs: 0x80 alone matches every mask in executeBindings, so any
            // pending field bits add nothing and are dropped.
            this.mDirtyFlags = 128L;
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
                this.setViewModel((AccountViewModel)variable);
                return true;
            }
            default: {
                return false;
            }
        }
    }
    
    /**
     * Stores the model before marking 0x40, so the rebind it requests reads the new reference.
     * 0x40 is part of all six field masks, so every field is re-registered and rebound, but hints
     * are not reapplied because 0x80 stays clear. A null model is accepted, and each bindEditText
     * call then receives null.
     */
    public void setViewModel(final AccountViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            this.mDirtyFlags |= 0x40L;
        }
        this.notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }
    
    public AccountViewModel getViewModel() {
        return this.mViewModel;
    }
    
    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        switch (localFieldId) {
            case 0: {
                return this.onChangePasswordView((ObservableString)object, fieldId);
            }
            case 1: {
                return this.onChangeRepeatPasswo((ObservableString)object, fieldId);
            }
            case 2: {
                return this.onChangeOldPasswordV((ObservableString)object, fieldId);
            }
            case 3: {
                return this.onChangeLastNameView((ObservableString)object, fieldId);
            }
            case 4: {
                return this.onChangeFirstNameVie((ObservableString)object, fieldId);
            }
            case 5: {
                return this.onChangeEmailViewMod((ObservableString)object, fieldId);
            }
            default: {
                return false;
            }
        }
    }
    
    /**
     * Only BR._all, a change to the whole object, marks the password bit; a notification for any
     * specific property id returns false and leaves the view as it is. The other five handlers
     * below follow the same rule, each with its own bit.
     */
    private boolean onChangePasswordView(final ObservableString observableString, final int fieldId) {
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
    
    private boolean onChangeRepeatPasswo(final ObservableString observableString, final int fieldId) {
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
    
    private boolean onChangeOldPasswordV(final ObservableString observableString, final int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized (this) {
                    this.mDirtyFlags |= 0x4L;
                    return true;
                }
            }
            default: {
                return false;
            }
        }
    }
    
    private boolean onChangeLastNameView(final ObservableString observableString, final int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized (this) {
                    this.mDirtyFlags |= 0x8L;
                    return true;
                }
            }
            default: {
                return false;
            }
        }
    }
    
    private boolean onChangeFirstNameVie(final ObservableString observableString, final int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized (this) {
                    this.mDirtyFlags |= 0x10L;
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
                    this.mDirtyFlags |= 0x20L;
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
        long dirtyFlags = 0L;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        final lansanix.cgm.viewmodel.AccountViewModel viewModel = this.mViewModel;
        lansanix.cgm.utils.ObservableString passwordViewModel = null;
        lansanix.cgm.utils.ObservableString repeatPasswordViewModel = null;
        lansanix.cgm.utils.ObservableString oldPasswordViewModel = null;
        lansanix.cgm.utils.ObservableString lastNameViewModel = null;
        lansanix.cgm.utils.ObservableString firstNameViewModel = null;
        lansanix.cgm.utils.ObservableString emailViewModel = null;
        // 0xFF covers every bit, so this block runs on any pending work. Each inner mask is the
        // field's own bit plus 0x40 and 0x80. Example: an email change alone leaves 0x20; 0xE0 &
        // 0x20 is nonzero while 0xC1 & 0x20 is zero, so only the email string is re-read and
        // rebound.
        if ((0xFFL & dirtyFlags) != 0x0L) {
            if ((0xC1L & dirtyFlags) != 0x0L) {
                if (viewModel != null) {
                    passwordViewModel = viewModel.password;
                }
                // Moves the slot 0 listener from the previous string to the current one, or drops
                // it when the model is null, so later changes to this string reach
                // onChangePasswordView.
                this.updateRegistration(0, passwordViewModel);
            }
            if ((0xC2L & dirtyFlags) != 0x0L) {
                if (viewModel != null) {
                    repeatPasswordViewModel = viewModel.repeatPassword;
                }
                this.updateRegistration(1, repeatPasswordViewModel);
            }
            if ((0xC4L & dirtyFlags) != 0x0L) {
                if (viewModel != null) {
                    oldPasswordViewModel = viewModel.oldPassword;
                }
                this.updateRegistration(2, oldPasswordViewModel);
            }
            if ((0xC8L & dirtyFlags) != 0x0L) {
                if (viewModel != null) {
                    lastNameViewModel = viewModel.lastName;
                }
                this.updateRegistration(3, lastNameViewModel);
            }
            if ((0xD0L & dirtyFlags) != 0x0L) {
                if (viewModel != null) {
                    firstNameViewModel = viewModel.firstName;
                }
                this.updateRegistration(4, firstNameViewModel);
            }
            if ((0xE0L & dirtyFlags) != 0x0L) {
                if (viewModel != null) {
                    emailViewModel = viewModel.email;
                }
                this.updateRegistration(5, emailViewModel);
            }
        }
        // Static attributes are only applied on a full invalidation
        if ((0x80L & dirtyFlags) != 0x0L) {
            BindingAttributes.setInputType(this.email, android.text.InputType.TYPE_CLASS_TEXT);
            BindingAttributes.setHint(this.email, this.email.getResources().getString(R.string.newEmailHint));
            BindingAttributes.setInputType(this.firstNameView, android.text.InputType.TYPE_CLASS_TEXT);
            BindingAttributes.setHint(this.firstNameView, this.firstNameView.getResources().getString(R.string.firstNameHint));
            BindingAttributes.setInputType(this.lastNameView, android.text.InputType.TYPE_CLASS_TEXT);
            BindingAttributes.setHint(this.lastNameView, this.lastNameView.getResources().getString(R.string.lastNameHint));
            // The three password inputs add TYPE_TEXT_VARIATION_PASSWORD to plain text so typed
            // characters are masked, while the name and email inputs use TYPE_CLASS_TEXT alone.
            BindingAttributes.setInputType(this.oldPassword, android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD);
            BindingAttributes.setHint(this.oldPassword, this.oldPassword.getResources().getString(R.string.oldPasswordHint));
            BindingAttributes.setInputType(this.password, android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD);
            BindingAttributes.setHint(this.password, this.password.getResources().getString(R.string.newPasswordHint));
            BindingAttributes.setInputType(this.repeatPassword, android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD);
            BindingAttributes.setHint(this.repeatPassword, this.repeatPassword.getResources().getString(R.string.repeatPasswordHint));
        }
        // Values are pushed after the hints and input types, using the strings fetched above. A
        // field whose bit is clear keeps its current content, and a field rebound while the model
        // is null receives null.
        if ((0xE0L & dirtyFlags) != 0x0L) {
            BindingAttributes.bindEditText(this.email, emailViewModel);
        }
        if ((0xD0L & dirtyFlags) != 0x0L) {
            BindingAttributes.bindEditText(this.firstNameView, firstNameViewModel);
        }
        if ((0xC8L & dirtyFlags) != 0x0L) {
            BindingAttributes.bindEditText(this.lastNameView, lastNameViewModel);
        }
        if ((0xC4L & dirtyFlags) != 0x0L) {
            BindingAttributes.bindEditText(this.oldPassword, oldPasswordViewModel);
        }
        if ((0xC1L & dirtyFlags) != 0x0L) {
            BindingAttributes.bindEditText(this.password, passwordViewModel);
        }
        if ((0xC2L & dirtyFlags) != 0x0L) {
            BindingAttributes.bindEditText(this.repeatPassword, repeatPasswordViewModel);
        }
    }
    
    /**
     * Inflates through DataBindingUtil, which maps the layout id to this class; the three-argument
     * form uses the default binding component.
     */
    public static ActivityManageAccountBinding inflate(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final boolean attachToRoot) {
        return inflate(layoutInflater, viewGroup, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    
    public static ActivityManageAccountBinding inflate(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final boolean attachToRoot, final DataBindingComponent dataBindingComponent) {
        return DataBindingUtil.inflate(layoutInflater, R.layout.activity_manage_account, viewGroup, attachToRoot, dataBindingComponent);
    }
    
    public static ActivityManageAccountBinding inflate(final LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }
    
    public static ActivityManageAccountBinding inflate(final LayoutInflater layoutInflater, final DataBindingComponent dataBindingComponent) {
        // Inflates without a parent and wraps the root through bind, which requires the root to
        // carry this layout's tag.
        return bind(layoutInflater.inflate(R.layout.activity_manage_account, null, false), dataBindingComponent);
    }
    
    public static ActivityManageAccountBinding bind(final View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    
    public static ActivityManageAccountBinding bind(final View view, final DataBindingComponent dataBindingComponent) {
        // The tag check rejects a view from any other layout. A view with no tag also fails and
        // throws with null in the message.
        if ("layout/activity_manage_account_0".equals(view.getTag())) {
            return new ActivityManageAccountBinding(dataBindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    
    static {
        sIncludes = null;
        (sViewsWithIds = new SparseIntArray()).put(R.id.toolbar, 7);
        ActivityManageAccountBinding.sViewsWithIds.put(R.id.updateUserInfo, 8);
        ActivityManageAccountBinding.sViewsWithIds.put(R.id.updatePassword, 9);
    }
}
