/*
 * Binds a room-name edit text to the name observable of a Room. Four other text views are exposed
 * by id with no data bound. Setting the Room or a whole-object change to its name observable sets
 * a bit in a shared dirty mask under the object's lock and requests a rebind. executeBindings
 * consumes the mask, re-reads the name and pushes it into the edit text.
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import lansanix.cgm.BR;
import lansanix.cgm.R;
import lansanix.cgm.model.Room;
import lansanix.cgm.utils.BindingAttributes;
import lansanix.cgm.utils.ObservableString;

public class FragmentDeviceSetupRoomNameBinding extends ViewDataBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // These four views are found by id and fill slots 2 to 5.
    sViewsWithIds.put(R.id.title, 2);
    sViewsWithIds.put(R.id.subtitle, 3);
    sViewsWithIds.put(R.id.tapHint, 4);
    sViewsWithIds.put(R.id.continueButton, 5);
  }
  // views
  @NonNull
  public final TextView continueButton;
  @NonNull
  private final FrameLayout rootLayout;
  @NonNull
  public final EditText roomName;
  @NonNull
  public final TextView subtitle;
  @NonNull
  public final TextView tapHint;
  @NonNull
  public final TextView title;
  // variables
  @Nullable
  private Room mViewModel;

  public FragmentDeviceSetupRoomNameBinding(DataBindingComponent bindingComponent, View root) {
    // The 1 reserves observable slot 0, the only local field id handled in onFieldChange.
    super(bindingComponent, root, 1);
    // Slot 0 is the root and slot 1 the tagged edit text; slots 2 to 5 are the id-only views.
    Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
    this.continueButton = (TextView) bindings[5];
    this.rootLayout = (FrameLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.roomName = (EditText) bindings[1];
    this.roomName.setTag(null);
    this.subtitle = (TextView) bindings[3];
    this.tapHint = (TextView) bindings[4];
    this.title = (TextView) bindings[2];
    setRootTag(root);
    // Without this first pass the edit text would never receive the name.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns rather than ORs. Since 0x4 is in the 0x7 mask, this alone causes a full rebind.
        mDirtyFlags = 0x4L;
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
      // Only BR.viewModel is handled, and it must be a Room; other ids return false.
      switch (variableId) {
        case BR.viewModel :
          setViewModel((Room) variable);
          break;
        default :
          variableSet = false;
      }
    return variableSet;
  }

  public void setViewModel(@Nullable Room ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
        // Any bit in 0x7 re-reads the name, so a new Room rebinds the field.
        mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }
  @Nullable
  public Room getViewModel() {
    return mViewModel;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeNameViewMode((ObservableString) object, fieldId);
    }
    return false;
  }
  private boolean onChangeNameViewMode(ObservableString nameViewModel, int fieldId) {
    switch (fieldId) {
      // Only whole-object notifications count. Other fieldIds return false and leave the mask
      // unchanged.
      case BR._all: {
        synchronized(this) {
            mDirtyFlags |= 0x1L;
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
        // Clearing under the lock keeps bits set mid-binding for a following pass.
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    Room viewModel = mViewModel;
    ObservableString nameViewModel = null;

    // All three bits share one mask, so a name change, a new Room or a full invalidation all lead
    // to the same read and bind.
    if ((dirtyFlags & 0x7L) != 0) {

        // A null Room leaves nameViewModel null, and null is then registered and bound.
        if (viewModel != null) {
          // read viewModel.name
          nameViewModel = viewModel.name;
        }
        updateRegistration(0, nameViewModel);
   }
  // Uses the same mask as the read above, so nameViewModel here is always freshly read.
  if ((dirtyFlags & 0x7L) != 0) {
    BindingAttributes.bindEditText(this.roomName, nameViewModel);
  }
  }

  public static FragmentDeviceSetupRoomNameBinding inflate(LayoutInflater inflater, ViewGroup root,
          boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentDeviceSetupRoomNameBinding inflate(LayoutInflater inflater, ViewGroup root,
          boolean attachToRoot, DataBindingComponent bindingComponent) {
    return DataBindingUtil.inflate(inflater,
            R.layout.fragment_device_setup_room_name, root, attachToRoot, bindingComponent);
  }

  public static FragmentDeviceSetupRoomNameBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentDeviceSetupRoomNameBinding inflate(LayoutInflater inflater,
          DataBindingComponent bindingComponent) {
    // Inflates with no parent, then validates the root through bind.
    return bind(inflater.inflate(R.layout.fragment_device_setup_room_name, null, false), bindingComponent);
  }

  public static FragmentDeviceSetupRoomNameBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentDeviceSetupRoomNameBinding bind(View view, DataBindingComponent bindingComponent) {
    // Any root view whose tag differs from this layout's tag throws before a binding is created.
    if (!"layout/fragment_device_setup_room_name_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new FragmentDeviceSetupRoomNameBinding(bindingComponent, view);
  }

  // dirty flag: 0x1 name, 0x2 viewModel, 0x4 initial bind
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
