/*
 * Binds the account-creation form layout to a view model that exposes five observable strings and
 * one observable boolean. The constructor maps eleven views: the root and six bound inputs come
 * from binding tags, and four more come from the id table and receive no bindings here. Each
 * observable has its own dirty bit, 0x40 marks a replaced view model and 0x80 marks full
 * invalidation. executeBindings re-registers and rebinds only the fields whose own bit, or one of
 * those two shared bits, is set. The email edit text is fed from viewModel.login rather than from
 * a field of the same name.
 */
package lansanix.cgm.databinding;

import android.view.View;

import lansanix.cgm.BR;
import lansanix.cgm.R;

public class FragmentDeviceSetupCreateAccountBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the four id-only views to slots 7 to 10, after the tagged slots 0 to 6, so mapBindings
     * can place them in the same array.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.createAccount, 7);
        sViewsWithIds.put(R.id.loginFb, 8);
        sViewsWithIds.put(R.id.signIn, 9);
        sViewsWithIds.put(R.id.webview, 10);
    }
    // views
    public final lansanix.cgm.widget.ValidatedEditText country;
    public final android.widget.TextView createAccount;
    public final lansanix.cgm.widget.ValidatedEditText email;
    public final lansanix.cgm.widget.ValidatedEditText firstName;
    public final lansanix.cgm.widget.ValidatedEditText lastName;
    public final android.widget.TextView loginFb;
    public final lansanix.cgm.widget.ValidatedEditText password;
    public final android.widget.CheckBox showPassword;
    public final android.widget.TextView signIn;
    public final android.webkit.WebView webview;
    // variables
    private lansanix.cgm.viewmodel.AccountViewModel mViewModel;

    /**
     * Starts at -1 (all bits set), so pending bindings are reported until the constructor's
     * invalidateAll narrows it to 0x80.
     */
    private long mDirtyFlags = -1;
    /* flag mapping
        flag 0 (0x1L): viewModel.country
        flag 1 (0x2L): viewModel.password
        flag 2 (0x4L): viewModel.showPassword
        flag 3 (0x8L): viewModel.lastName
        flag 4 (0x10L): viewModel.firstName
        flag 5 (0x20L): viewModel.login
        flag 6 (0x40L): viewModel
        flag 7 (0x80L): null
    flag mapping end*/

    private final android.widget.FrameLayout mboundView0;
    public FragmentDeviceSetupCreateAccountBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Six observable slots, local ids 0 to 5, in the order of the flag mapping above: country,
        // password, showPassword, lastName, firstName, login.
        super(bindingComponent, root, 6);
        // Eleven slots: root 0, email 1, password 2, showPassword 3, firstName 4, lastName 5,
        // country 6, then the id-only views 7 to 10.
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.country = (lansanix.cgm.widget.ValidatedEditText) bindings[6];
        this.country.setTag(null);
        // The id-only views (createAccount, loginFb, signIn, webview) get no setTag(null), and
        // executeBindings never touches them.
        this.createAccount = (android.widget.TextView) bindings[7];
        this.email = (lansanix.cgm.widget.ValidatedEditText) bindings[1];
        this.email.setTag(null);
        this.firstName = (lansanix.cgm.widget.ValidatedEditText) bindings[4];
        this.firstName.setTag(null);
        this.lastName = (lansanix.cgm.widget.ValidatedEditText) bindings[5];
        this.lastName.setTag(null);
        this.loginFb = (android.widget.TextView) bindings[8];
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.password = (lansanix.cgm.widget.ValidatedEditText) bindings[2];
        this.password.setTag(null);
        this.showPassword = (android.widget.CheckBox) bindings[3];
        this.showPassword.setTag(null);
        this.signIn = (android.widget.TextView) bindings[9];
        this.webview = (android.webkit.WebView) bindings[10];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x80 alone is enough, because every field mask from 0xc1 to 0xe0
                // includes it, so one pass re-reads all six observables and runs the setup block.
                mDirtyFlags = 0x80L;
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
        // Only BR.viewModel is accepted, and any other id returns false.
        boolean variableSet = true;
            // 6: viewModel
            if (BR.viewModel == variableId) {
                setViewModel((lansanix.cgm.viewmodel.AccountViewModel) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    public void setViewModel(lansanix.cgm.viewmodel.AccountViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x40 is in every field mask too, so a new model re-registers all six observables but
            // leaves input types alone.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }
    public lansanix.cgm.viewmodel.AccountViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The cases follow the registration slots, and slot 2 casts to ObservableBoolean while the
        // rest cast to ObservableString; an unknown id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeCountryViewM((lansanix.cgm.utils.ObservableString) object, fieldId);
            case 1 :
                return onChangePasswordView((lansanix.cgm.utils.ObservableString) object, fieldId);
            case 2 :
                return onChangeShowPassword((lansanix.cgm.utils.ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeLastNameView((lansanix.cgm.utils.ObservableString) object, fieldId);
            case 4 :
                return onChangeFirstNameVie((lansanix.cgm.utils.ObservableString) object, fieldId);
            case 5 :
                return onChangeLoginViewMod((lansanix.cgm.utils.ObservableString) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCountryViewM(lansanix.cgm.utils.ObservableString CountryViewModel, int fieldId) {
        switch (fieldId) {
            // Only BR._all marks the field dirty and returns true so a rebind is scheduled, while
            // other property ids are ignored.
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangePasswordView(lansanix.cgm.utils.ObservableString PasswordViewModel, int fieldId) {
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
    private boolean onChangeShowPassword(lansanix.cgm.utils.ObservableBoolean ShowPasswordViewModel, int fieldId) {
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
    private boolean onChangeLastNameView(lansanix.cgm.utils.ObservableString LastNameViewModel, int fieldId) {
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
    private boolean onChangeFirstNameVie(lansanix.cgm.utils.ObservableString FirstNameViewModel, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeLoginViewMod(lansanix.cgm.utils.ObservableString LoginViewModel, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x20L;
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
            // The snapshot and clear happen under the lock, so changes that arrive during the view
            // updates leave bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        lansanix.cgm.utils.ObservableString countryViewModel = null;
        lansanix.cgm.viewmodel.AccountViewModel viewModel = mViewModel;
        lansanix.cgm.utils.ObservableString passwordViewModel = null;
        lansanix.cgm.utils.ObservableBoolean showPasswordViewModel = null;
        lansanix.cgm.utils.ObservableString lastNameViewModel = null;
        lansanix.cgm.utils.ObservableString firstNameViewModel = null;
        lansanix.cgm.utils.ObservableString loginViewModel = null;
        // 0xff covers all eight bits; when none is set the registration block is skipped entirely.
        if ((dirtyFlags & 0xffL) != 0) {
            // Each mask is 0xc0 (model or full invalidation) ORed with one field bit. For example,
            // if only lastName changed, dirtyFlags is 0x8, only the 0xc8 branch runs, and the
            // other five registrations stay as they were.
            if ((dirtyFlags & 0xc1L) != 0) {
                if (viewModel != null) {
                    countryViewModel = viewModel.country;
                }
                // A null model registers null in the slot, which removes the listener from the
                // previous model's observable.
                updateRegistration(0, countryViewModel);
            }
            if ((dirtyFlags & 0xc2L) != 0) {
                if (viewModel != null) {
                    passwordViewModel = viewModel.password;
                }
                updateRegistration(1, passwordViewModel);
            }
            if ((dirtyFlags & 0xc4L) != 0) {
                if (viewModel != null) {
                    showPasswordViewModel = viewModel.showPassword;
                }
                updateRegistration(2, showPasswordViewModel);
            }
            if ((dirtyFlags & 0xc8L) != 0) {
                if (viewModel != null) {
                    lastNameViewModel = viewModel.lastName;
                }
                updateRegistration(3, lastNameViewModel);
            }
            if ((dirtyFlags & 0xd0L) != 0) {
                if (viewModel != null) {
                    firstNameViewModel = viewModel.firstName;
                }
                updateRegistration(4, firstNameViewModel);
            }
            // 0xe0 is 0x80 | 0x40 | 0x20, the login bit.
            if ((dirtyFlags & 0xe0L) != 0) {
                if (viewModel != null) {
                    loginViewModel = viewModel.login;
                }
                updateRegistration(5, loginViewModel);
            }
        }
        // Applies input types only on full invalidation: person-name for country and both name
        // fields, email for email, password for password; showPassword gets none.
        if ((dirtyFlags & 0x80L) != 0) {
            lansanix.cgm.utils.BindingAttributes.setInputType(this.country, android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
            lansanix.cgm.utils.BindingAttributes.setInputType(this.email, android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            lansanix.cgm.utils.BindingAttributes.setInputType(this.firstName, android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
            lansanix.cgm.utils.BindingAttributes.setInputType(this.lastName, android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
            lansanix.cgm.utils.BindingAttributes.setInputType(this.password, android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        if ((dirtyFlags & 0xc1L) != 0) {
            lansanix.cgm.utils.BindingAttributes.bindEditText(this.country, countryViewModel);
        }
        // The email edit text follows the login observable, so it is refreshed under login's mask
        // 0xe0 and not under any email bit.
        if ((dirtyFlags & 0xe0L) != 0) {
            lansanix.cgm.utils.BindingAttributes.bindEditText(this.email, loginViewModel);
        }
        if ((dirtyFlags & 0xd0L) != 0) {
            lansanix.cgm.utils.BindingAttributes.bindEditText(this.firstName, firstNameViewModel);
        }
        if ((dirtyFlags & 0xc8L) != 0) {
            lansanix.cgm.utils.BindingAttributes.bindEditText(this.lastName, lastNameViewModel);
        }
        if ((dirtyFlags & 0xc2L) != 0) {
            lansanix.cgm.utils.BindingAttributes.bindEditText(this.password, passwordViewModel);
        }
        if ((dirtyFlags & 0xc4L) != 0) {
            // The checkbox is driven by the ObservableBoolean through bindCheckBox, under mask
            // 0xc4.
            lansanix.cgm.utils.BindingAttributes.bindCheckBox(this.showPassword, showPasswordViewModel);
        }
    }
    public static FragmentDeviceSetupCreateAccountBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentDeviceSetupCreateAccountBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates through DataBindingUtil with the given parent.
        return android.databinding.DataBindingUtil.<FragmentDeviceSetupCreateAccountBinding>inflate(inflater, R.layout.fragment_device_setup_create_account, root, attachToRoot, bindingComponent);
    }
    public static FragmentDeviceSetupCreateAccountBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentDeviceSetupCreateAccountBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent and binds the result through the tag check.
        return bind(inflater.inflate(R.layout.fragment_device_setup_create_account, null, false), bindingComponent);
    }
    public static FragmentDeviceSetupCreateAccountBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentDeviceSetupCreateAccountBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // A view without this layout's tag throws a RuntimeException that names the tag it found.
        if (!"layout/fragment_device_setup_create_account_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentDeviceSetupCreateAccountBinding(bindingComponent, view);
    }
}
