/*
 * Connects the sign-in screen's views to a SignInViewModel, tying the email and password EditTexts
 * to the model's login and password observable strings. The constructor finds the views through
 * mapBindings and calls invalidateAll. After that, setViewModel and change callbacks from the two
 * watched strings each set a bit in mDirtyFlags and request a rebind. executeBindings then takes
 * and clears those bits, re-registers whichever strings are affected and hands them to
 * BindingAttributes.bindEditText. The static inflate and bind methods are the entry points, and
 * bind accepts only a root carrying this layout's tag.
 */
package lansanix.cgm.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

import lansanix.cgm.BR;
import lansanix.cgm.R;
import lansanix.cgm.utils.BindingAttributes;
import lansanix.cgm.utils.ObservableString;
import lansanix.cgm.viewmodel.SignInViewModel;

public class FragmentManageAccountLoginBinding extends ViewDataBinding {
    /**
     * No included layouts, so mapBindings has no nested bindings to resolve.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to their slot in the bindings array; slots 3 to 8 are found by id, while slots
     * 0 to 2 (root, email, password) are found by their binding tags.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.passwordVisibility, 4);
        sViewsWithIds.put(R.id.forgotPassword, 5);
        sViewsWithIds.put(R.id.signIn, 6);
        sViewsWithIds.put(R.id.loginFb, 7);
        sViewsWithIds.put(R.id.webview, 8);
    }

    public final android.widget.EditText email;
    public final android.widget.TextView forgotPassword;
    public final android.widget.TextView loginFb;
    public final android.widget.EditText password;
    public final android.widget.ImageView passwordVisibility;
    public final android.widget.TextView signIn;
    public final android.support.v7.widget.Toolbar toolbar;
    public final android.webkit.WebView webview;
    // views
    private final android.widget.FrameLayout mboundView0;
    // variables
    private SignInViewModel mViewModel;
    /**
     * Bit field of pending work: 0x1 password string changed, 0x2 login string changed, 0x4 view
     * model replaced, 0x8 full rebind. It starts with all bits set until the constructor's
     * invalidateAll narrows it to 0x8.
     */
    private long mDirtyFlags = -1L;

    public FragmentManageAccountLoginBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 2 is the number of observable slots: 0 for the password string and 1 for the login
        // string, matching onFieldChange and updateRegistration.
        super(bindingComponent, root, 2);
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.email = (android.widget.EditText) bindings[1];
        // Clearing the tag marks a tag-located view as taken; views found only by id keep their
        // tags.
        this.email.setTag(null);
        this.forgotPassword = (android.widget.TextView) bindings[5];
        this.loginFb = (android.widget.TextView) bindings[7];
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.password = (android.widget.EditText) bindings[2];
        this.password.setTag(null);
        this.passwordVisibility = (android.widget.ImageView) bindings[4];
        this.signIn = (android.widget.TextView) bindings[6];
        this.toolbar = (android.support.v7.widget.Toolbar) bindings[3];
        this.webview = (android.webkit.WebView) bindings[8];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // 0x8 falls inside both masks 0xd and 0xe, so one full rebind refreshes both
                // fields, and it is the only bit that applies the IME options.
                mDirtyFlags = 0x8L;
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

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only BR.viewModel is recognised; any other id returns false so the caller knows the
        // variable was ignored, and a value of the wrong type fails at the cast.
        switch(variableId) {
            case BR.viewModel :
                setViewModel((lansanix.cgm.viewmodel.SignInViewModel) variable);
                return true;
        }
        return false;
    }

    public void setViewModel(lansanix.cgm.viewmodel.SignInViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x4 lies in both masks, so a new view model re-reads and re-registers both its login
            // and password strings.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }
    public lansanix.cgm.viewmodel.SignInViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangePasswordView((ObservableString) object, fieldId);
            case 1 :
                return onChangeLoginViewMod((ObservableString) object, fieldId);
        }
        return false;
    }
    private boolean onChangePasswordView(ObservableString PasswordViewModel, int fieldId) {
        switch (fieldId) {
            // Only a whole-object change (BR._all) marks the field dirty; any other property id
            // returns false and causes no rebind.
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeLoginViewMod(ObservableString LoginViewModel, int fieldId) {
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
            // Copy and clear under the lock so a change arriving while views are updated sets
            // fresh bits and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // viewModel.password
        ObservableString viewModelPassword = null;
        // viewModel.login
        ObservableString viewModelLogin = null;
        // viewModel
        SignInViewModel viewModel = mViewModel;

        if ((dirtyFlags & 0xfL) != 0) {
                // Example: editing the login sets only 0x2, so 0x2 & 0xd is 0 and this block is
                // skipped while the 0xe block below runs, rebinding only the email field.
                if ((dirtyFlags & 0xdL) != 0) {
                        // With no view model the value stays null, and registering null leaves the
                        // slot with nothing to listen to.
                        if (viewModel != null) {
                            viewModelPassword = viewModel.password;
                        }
                        updateRegistration(0, viewModelPassword);
                }
                if ((dirtyFlags & 0xeL) != 0) {
                        if (viewModel != null) {
                            viewModelLogin = viewModel.login;
                        }
                        updateRegistration(1, viewModelLogin);
                }
        }
        if ((dirtyFlags & 0xeL) != 0) {
            BindingAttributes.bindEditText(this.email, viewModelLogin);
        }
        // IME options depend on nothing in the view model, so they are set only on a full rebind
        // (0x8).
        if ((dirtyFlags & 0x8L) != 0 && getBuildSdkInt() >= 3) {
            this.password.setImeOptions(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            BindingAttributes.bindEditText(this.password, viewModelPassword);
        }
    }

    public static FragmentManageAccountLoginBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentManageAccountLoginBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<FragmentManageAccountLoginBinding>inflate(inflater, lansanix.cgm.R.layout.fragment_manage_account_login, root, attachToRoot, bindingComponent);
    }
    public static FragmentManageAccountLoginBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentManageAccountLoginBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and unattached, then binds the resulting root.
        return bind(inflater.inflate(lansanix.cgm.R.layout.fragment_manage_account_login, null, false), bindingComponent);
    }
    public static FragmentManageAccountLoginBinding bind(View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentManageAccountLoginBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // A root lacking this exact layout tag is rejected with a RuntimeException rather than
        // bound as this layout.
        if (!"layout/fragment_manage_account_login_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentManageAccountLoginBinding(bindingComponent, view);
    }
}
