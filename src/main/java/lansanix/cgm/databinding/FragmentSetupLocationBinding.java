/*
 * Binds the location setup layout to a LocationNameViewModel, tying the locationName EditText to
 * the view model's locationName ObservableString through BindingAttributes.bindEditText. Bit 0x1
 * marks the string as changed, 0x2 a new view model and 0x4 a full refresh. Any of these makes
 * executeBindings re-read the field, move its single listener and rebind the EditText. Instances
 * come from the static inflate and bind methods, which check the root view's layout tag.
 */
package lansanix.cgm.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import lansanix.cgm.BR;
import lansanix.cgm.R;
import lansanix.cgm.utils.ObservableString;
import lansanix.cgm.viewmodel.LocationNameViewModel;

public class FragmentSetupLocationBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Only continueButton is located by id, at slot 2; slots 0 and 1 are the root FrameLayout
        // and locationName, found by tag.
        sViewsWithIds.put(R.id.continueButton, 2);
    }

    private LocationNameViewModel mViewModel;

    public final TextView continueButton;

    public final EditText locationName;

    private final android.widget.FrameLayout rootLayout;

    public FragmentSetupLocationBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Reserves one listener slot, 0, used for the locationName observable.
        super(bindingComponent, root, 1);
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.continueButton = (TextView) bindings[2];

        this.locationName = (EditText) bindings[1];
        this.locationName.setTag(null);

        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);

        setRootTag(root);

        // Sets 0x4 so the EditText is bound on the first pass even if no view model is ever set;
        // in that case bindEditText receives null.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch(variableId) {
            case BR.viewModel :
                // Any id other than BR.viewModel returns false; a value of the wrong type throws
                // ClassCastException.
                setViewModel((LocationNameViewModel) variable);
                break;
            default:
                variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(LocationNameViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            // 0x2 alone is enough: it falls within the 0x7 mask, so the next pass re-reads
            // locationName from the new model.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }
    public LocationNameViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeLocationName((ObservableString) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLocationName(ObservableString LocationName, int fieldId) {
        switch (fieldId) {
            // Only BR._all notifications dirty the binding; other property ids return false.
            case BR._all: {
                synchronized (this) {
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
        synchronized (this) {
            // Bits are taken and cleared under the lock, so changes made during binding schedule
            // another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        lansanix.cgm.utils.ObservableString viewModelLocationName = null;
        lansanix.cgm.viewmodel.LocationNameViewModel viewModel = mViewModel;

        // With three bits and a 0x7 mask, every recorded change takes this path; for example, a
        // notify on locationName sets 0x1, and 0x1 & 0x7 is nonzero.
        if ((dirtyFlags & 0x7L) != 0) {



                if (viewModel != null) {
                    // read viewModel.locationName
                    viewModelLocationName = viewModel.locationName;
                }
                // Passing null when there is no view model drops the listener from any earlier
                // ObservableString.
                updateRegistration(0, viewModelLocationName);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // viewModelLocationName is null when mViewModel is null or its locationName field is
            // null.
            lansanix.cgm.utils.BindingAttributes.bindEditText(this.locationName, viewModelLocationName);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public static FragmentSetupLocationBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentSetupLocationBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<FragmentSetupLocationBinding>inflate(inflater, lansanix.cgm.R.layout.fragment_setup_location, root, attachToRoot, bindingComponent);
    }
    public static FragmentSetupLocationBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentSetupLocationBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(lansanix.cgm.R.layout.fragment_setup_location, null, false), bindingComponent);
    }
    public static FragmentSetupLocationBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentSetupLocationBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // A view without this layout's tag causes a RuntimeException rather than a binding with
        // mis-cast views.
        if (!"layout/fragment_setup_location_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentSetupLocationBinding(bindingComponent, view);
    }
}
