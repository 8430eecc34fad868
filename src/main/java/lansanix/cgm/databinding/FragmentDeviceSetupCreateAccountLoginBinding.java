/*
 * Binds a login form to the login, password and showPassword observables of an AccountViewModel:
 * an email field, a password field and a show-password checkbox. A new view model or a change to
 * any of those observables sets bits in one shared dirty mask under the object's lock, then asks
 * for a rebind. executeBindings later takes and clears that mask and updates only the views whose
 * bits are set. The constructor schedules a first pass that also applies fixed input types and
 * hints.
 */
package lansanix.cgm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import lansanix.cgm.BR;
import lansanix.cgm.R;
import lansanix.cgm.utils.BindingAttributes;
import lansanix.cgm.utils.ObservableBoolean;
import lansanix.cgm.utils.ObservableString;
import lansanix.cgm.viewmodel.AccountViewModel;
import lansanix.cgm.widget.ValidatedEditText;

public class FragmentDeviceSetupCreateAccountLoginBinding extends ViewDataBinding {

  /**
   * There are no included layouts, so mapBindings receives null here.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * The one view located by id rather than by binding tag goes to slot 4 of the bindings array.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.createAccount, 4);
  }
  // views
  @NonNull
  public final TextView createAccount;
  @NonNull
  public final ValidatedEditText email;
  @NonNull
  private final FrameLayout rootLayout;
  @NonNull
  public final ValidatedEditText password;
  @NonNull
  public final CheckBox showPassword;
  // variables
  @Nullable
  private AccountViewModel mViewModel;

  public FragmentDeviceSetupCreateAccountLoginBinding(DataBindingComponent bindingComponent, View root) {
    // The 3 reserves observable slots for local field ids 0 to 2, which updateRegistration fills
    // and onFieldChange dispatches on.
    super(bindingComponent, root, 3);
    // Walks the view tree into 5 slots. Slot 0 is the root, 1 to 3 are the tagged bound views, and
    // 4 is the id-only view. Only the tagged views get their tag cleared below.
    Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
    this.createAccount = (TextView) bindings[4];
    this.email = (ValidatedEditText) bindings[1];
    this.email.setTag(null);
    this.rootLayout = (FrameLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.password = (ValidatedEditText) bindings[2];
    this.password.setTag(null);
    this.showPassword = (CheckBox) bindings[3];
    this.showPassword.setTag(null);
    setRootTag(root);
    // Schedules the first pass. Without it the hints, input types and initial values would never
    // be applied.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // This assigns rather than ORs. 0x10 is part of every mask tested in executeBindings, so
        // this one bit makes every view rebind.
        mDirtyFlags = 0x10L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Any set bit counts as pending, including bits added after the last pass.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
      // Only BR.viewModel is accepted. Other ids return false so the caller knows the variable
      // does not belong to this layout, and a value of the wrong type fails the cast.
      switch (variableId) {
        case BR.viewModel :
          setViewModel((AccountViewModel) variable);
          break;
        default :
          variableSet = false;
      }
    return variableSet;
  }

  public void setViewModel(@Nullable AccountViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
        // 0x8 lies in the 0x19, 0x1a and 0x1c masks, so all three observables are re-read from the
        // new view model.
        mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }
  @Nullable
  public AccountViewModel getViewModel() {
    return mViewModel;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
    // localFieldId matches the slot given to updateRegistration: 0 password, 1 showPassword, 2
    // login.
    switch (localFieldId) {
      case 0 :
        return onChangePasswordView((ObservableString) object, fieldId);
      case 1 :
        return onChangeShowPassword((ObservableBoolean) object, fieldId);
      case 2 :
        return onChangeLoginViewMod((ObservableString) object, fieldId);
    }
    return false;
  }
  private boolean onChangePasswordView(ObservableString passwordViewModel, int fieldId) {
    switch (fieldId) {
      // Only a whole-object change notification marks the field dirty. Any other fieldId returns
      // false and triggers no rebind.
      case BR._all: {
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        return true;
      }
    }
    return false;
  }
  private boolean onChangeShowPassword(ObservableBoolean showPasswordViewModel, int fieldId) {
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
  private boolean onChangeLoginViewMod(ObservableString loginViewModel, int fieldId) {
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
    // Takes and clears the mask under the lock. A change arriving while views are updated sets
    // fresh bits and causes another pass instead of being lost.
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    AccountViewModel viewModel = mViewModel;
    ObservableString passwordViewModel = null;
    ObservableBoolean showPasswordViewMode = null;
    ObservableString loginViewModel = null;

    // 0x1f covers all five bits, and each inner test pairs one observable's bit with 0x8 and 0x10.
    // For example, after setViewModel only 0x8 is set, so all three inner blocks run but the 0x10
    // block below is skipped.
    if ((dirtyFlags & 0x1fL) != 0) {
      if ((dirtyFlags & 0x19L) != 0) {

          // With a null view model the observable stays null, and null is both registered and
          // bound.
          if (viewModel != null) {
            // read viewModel.password
            passwordViewModel = viewModel.password;
          }
          updateRegistration(0, passwordViewModel);
      }
      if ((dirtyFlags & 0x1aL) != 0) {

          if (viewModel != null) {
            // read viewModel.showPassword
            showPasswordViewMode = viewModel.showPassword;
          }
          updateRegistration(1, showPasswordViewMode);
      }
      if ((dirtyFlags & 0x1cL) != 0) {

          if (viewModel != null) {
            // read viewModel.login
            loginViewModel = viewModel.login;
          }
          updateRegistration(2, loginViewModel);
      }
   }
  if ((dirtyFlags & 0x10L) != 0) {

      // Runs only on full invalidation, so input types and hints are not reapplied on each text
      // change.
      BindingAttributes.setInputType(this.email, android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
      BindingAttributes.setHint(this.email, this.email.getResources().getString(R.string.emailHint));
      BindingAttributes.setInputType(this.password, android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD);
      BindingAttributes.setHint(this.password, this.password.getResources().getString(R.string.passwordHint));
  }
  // Uses the same masks as the read blocks above, so a view is bound only when its observable was
  // just read.
  if ((dirtyFlags & 0x1cL) != 0) {
    BindingAttributes.bindEditText(this.email, loginViewModel);
  }
  if ((dirtyFlags & 0x19L) != 0) {
    BindingAttributes.bindEditText(this.password, passwordViewModel);
  }
  if ((dirtyFlags & 0x1aL) != 0) {
    BindingAttributes.bindCheckBox(this.showPassword, showPasswordViewMode);
  }
  }

  public static FragmentDeviceSetupCreateAccountLoginBinding inflate(LayoutInflater inflater, ViewGroup root,
          boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentDeviceSetupCreateAccountLoginBinding inflate(LayoutInflater inflater, ViewGroup root,
          boolean attachToRoot, DataBindingComponent bindingComponent) {
    // DataBindingUtil inflates the layout and attaches it to root only when attachToRoot is true.
    return DataBindingUtil.inflate(inflater,
            R.layout.fragment_device_setup_create_account_login, root, attachToRoot, bindingComponent);
  }

  public static FragmentDeviceSetupCreateAccountLoginBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentDeviceSetupCreateAccountLoginBinding inflate(LayoutInflater inflater,
          DataBindingComponent bindingComponent) {
    // Inflates without a parent container, then validates and wraps the result through bind.
    return bind(inflater.inflate(R.layout.fragment_device_setup_create_account_login, null, false),
            bindingComponent);
  }

  public static FragmentDeviceSetupCreateAccountLoginBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentDeviceSetupCreateAccountLoginBinding bind(View view, DataBindingComponent bindingComponent) {
    // The root view must carry this layout's tag. Any other view, including one without a tag,
    // throws before a binding is built.
    if (!"layout/fragment_device_setup_create_account_login_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new FragmentDeviceSetupCreateAccountLoginBinding(bindingComponent, view);
  }

  // dirty flag: 0x1 password, 0x2 showPassword, 0x4 login, 0x8 viewModel, 0x10 static attributes
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
