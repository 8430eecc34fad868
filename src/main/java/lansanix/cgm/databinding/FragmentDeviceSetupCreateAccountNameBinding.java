/*
 * Binds the first-name and last-name fields of an account form to the firstName and lastName
 * observables of an AccountViewModel. The spinner, buttons, text views and web view are only
 * exposed as fields, with no values bound. Setting the view model or a whole-object change to
 * either observable sets a bit in a shared dirty mask under the object's lock and requests a
 * rebind. executeBindings consumes the mask, re-reads only the affected observables and pushes
 * them into the edit texts. Fixed input types and hints are applied only on full invalidation.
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
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import lansanix.cgm.BR;
import lansanix.cgm.R;
import lansanix.cgm.utils.BindingAttributes;
import lansanix.cgm.utils.ObservableString;
import lansanix.cgm.viewmodel.AccountViewModel;
import lansanix.cgm.widget.ValidatedEditText;

public class FragmentDeviceSetupCreateAccountNameBinding extends ViewDataBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // These five views are found by id, not by binding tag, and fill slots 3 to 7 of the bindings
    // array.
    sViewsWithIds.put(R.id.countrySpinner, 3);
    sViewsWithIds.put(R.id.continueButton, 4);
    sViewsWithIds.put(R.id.loginFb, 5);
    sViewsWithIds.put(R.id.signInCreate, 6);
    sViewsWithIds.put(R.id.webview, 7);
  }
  // views
  @NonNull
  public final TextView continueButton;
  @NonNull
  public final Spinner countrySpinner;
  @NonNull
  public final ValidatedEditText firstName;
  @NonNull
  public final ValidatedEditText lastName;
  @NonNull
  public final TextView loginFb;
  @NonNull
  private final FrameLayout rootLayout;
  @NonNull
  public final TextView signInCreate;
  @NonNull
  public final WebView webview;
  // variables
  @Nullable
  private AccountViewModel mViewModel;

  public FragmentDeviceSetupCreateAccountNameBinding(DataBindingComponent bindingComponent, View root) {
    // The 2 reserves observable slots 0 and 1, used by updateRegistration and dispatched in
    // onFieldChange.
    super(bindingComponent, root, 2);
    // Slot 0 is the root, 1 and 2 are the tagged name fields, and 3 to 7 are the id-only views.
    // Only tagged views have their tag cleared.
    Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
    this.continueButton = (TextView) bindings[4];
    this.countrySpinner = (Spinner) bindings[3];
    this.firstName = (ValidatedEditText) bindings[1];
    this.firstName.setTag(null);
    this.lastName = (ValidatedEditText) bindings[2];
    this.lastName.setTag(null);
    this.loginFb = (TextView) bindings[5];
    this.rootLayout = (FrameLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.signInCreate = (TextView) bindings[6];
    this.webview = (WebView) bindings[7];
    setRootTag(root);
    // Schedules the first pass, without which hints, input types and initial text would never be
    // set.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns rather than ORs. 0x8 is in every mask below, so it alone forces a full rebind.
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
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
      // Returns false for any id other than BR.viewModel. A value of the wrong type fails the
      // cast.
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
        // 0x4 lies in both 0xd and 0xe, so both names are re-read from the new view model.
        mDirtyFlags |= 0x4L;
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
    // Slot 0 is lastName and slot 1 is firstName, matching the updateRegistration calls.
    switch (localFieldId) {
      case 0 :
        return onChangeLastNameView((ObservableString) object, fieldId);
      case 1 :
        return onChangeFirstNameVie((ObservableString) object, fieldId);
    }
    return false;
  }
  private boolean onChangeLastNameView(ObservableString lastNameViewModel, int fieldId) {
    switch (fieldId) {
      // Only whole-object notifications mark the field dirty. Other fieldIds return false and
      // cause no rebind.
      case BR._all: {
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        return true;
      }
    }
    return false;
  }
  private boolean onChangeFirstNameVie(ObservableString firstNameViewModel, int fieldId) {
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
        // Snapshotting and clearing under the lock means bits set during binding survive for the
        // next pass.
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    AccountViewModel viewModel = mViewModel;
    ObservableString lastNameViewModel = null;
    ObservableString firstNameViewModel = null;

    // 0xd is lastName, view model or full; 0xe is firstName, view model or full. For example, a
    // firstName change sets 0x2, so only the 0xe block reads and re-registers.
    if ((dirtyFlags & 0xfL) != 0) {
      if ((dirtyFlags & 0xdL) != 0) {

          // A null view model leaves the observable null, and null is registered and bound.
          if (viewModel != null) {
            // read viewModel.lastName
            lastNameViewModel = viewModel.lastName;
          }
          updateRegistration(0, lastNameViewModel);
      }
      if ((dirtyFlags & 0xeL) != 0) {

          if (viewModel != null) {
            // read viewModel.firstName
            firstNameViewModel = viewModel.firstName;
          }
          updateRegistration(1, firstNameViewModel);
      }
   }
  if ((dirtyFlags & 0x8L) != 0) {

      // Runs once per invalidateAll. A view model swap (0x4) does not reapply these.
      BindingAttributes.setInputType(this.firstName, android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
      BindingAttributes.setHint(this.firstName, this.firstName.getResources().getString(R.string.firstNameHint));
      BindingAttributes.setInputType(this.lastName, android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
      BindingAttributes.setHint(this.lastName, this.lastName.getResources().getString(R.string.lastNameHint));
  }
  // Same masks as the reads above, so each field is bound only right after its observable was
  // read.
  if ((dirtyFlags & 0xeL) != 0) {
    BindingAttributes.bindEditText(this.firstName, firstNameViewModel);
  }
  if ((dirtyFlags & 0xdL) != 0) {
    BindingAttributes.bindEditText(this.lastName, lastNameViewModel);
  }
  }

  public static FragmentDeviceSetupCreateAccountNameBinding inflate(LayoutInflater inflater, ViewGroup root,
          boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentDeviceSetupCreateAccountNameBinding inflate(LayoutInflater inflater, ViewGroup root,
          boolean attachToRoot, DataBindingComponent bindingComponent) {
    // DataBindingUtil inflates and attaches to root only if attachToRoot is true.
    return DataBindingUtil.inflate(inflater,
            R.layout.fragment_device_setup_create_account_name, root, attachToRoot, bindingComponent);
  }

  public static FragmentDeviceSetupCreateAccountNameBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentDeviceSetupCreateAccountNameBinding inflate(LayoutInflater inflater,
          DataBindingComponent bindingComponent) {
    // Inflates with no parent, then checks and wraps the result through bind.
    return bind(inflater.inflate(R.layout.fragment_device_setup_create_account_name, null, false), bindingComponent);
  }

  public static FragmentDeviceSetupCreateAccountNameBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentDeviceSetupCreateAccountNameBinding bind(View view, DataBindingComponent bindingComponent) {
    // A root view without this layout's tag, or with a different one, throws before any binding is
    // made.
    if (!"layout/fragment_device_setup_create_account_name_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new FragmentDeviceSetupCreateAccountNameBinding(bindingComponent, view);
  }

  // dirty flag: 0x1 lastName, 0x2 firstName, 0x4 viewModel, 0x8 static attributes
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
