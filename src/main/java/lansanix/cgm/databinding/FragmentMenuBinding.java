/*
 * Connects the menu screen's views to a MenuViewModel, watching its expanded ObservableBoolean and
 * its user ObservableField holding an AylaUser. Setting the view model, a full invalidate, or a
 * change callback from either watched field sets a bit in mDirtyFlags and requests a rebind.
 * executeBindings takes and clears the bits, re-registers the affected fields and derives from the
 * user's email whether someone is signed in. That one test picks the logout text, shows or hides
 * the manage-account and email views and fills the email text. The expanded flag separately starts
 * a transition on a frame, and the static inflate and bind methods are the entry points.
 */
package lansanix.cgm.databinding;

import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.view.View;

import lansanix.cgm.BR;
import lansanix.cgm.R;
import lansanix.cgm.utils.ObservableBoolean;
import lansanix.cgm.viewmodel.MenuViewModel;

public class FragmentMenuBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 5 to 8 are located by id; slots 0 to 4 (root, frame, email text, manage-account and
     * logout views) are located by binding tags.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(R.id.closeMenu, 5);
        sViewsWithIds.put(R.id.expandableLayout, 6);
        sViewsWithIds.put(R.id.menuRecyclerView, 7);
        sViewsWithIds.put(R.id.about, 8);
    }

    public final android.widget.FrameLayout about;
    public final android.widget.ImageView closeMenu;
    public final android.widget.LinearLayout expandableLayout;
    public final android.widget.TextView logout;
    public final android.widget.TextView manageAccount;
    public final android.support.v7.widget.RecyclerView menuRecyclerView;
    // views
    private final android.widget.LinearLayout mboundView0;
    private final android.widget.FrameLayout mboundView1;
    private final android.widget.TextView mboundView2;
    // variables
    private MenuViewModel mViewModel;
    /**
     * Bits: 0x1 expanded flag changed, 0x2 user field changed, 0x4 view model replaced, 0x8 full
     * rebind; the value is -1 until invalidateAll in the constructor sets it to 0x8.
     */
    private long mDirtyFlags = -1L;

    public FragmentMenuBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Two observable slots: 0 watches viewModel.expanded and 1 watches viewModel.user,
        // matching the cases in onFieldChange.
        super(bindingComponent, root, 2);
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.about = (android.widget.FrameLayout) bindings[8];
        this.closeMenu = (android.widget.ImageView) bindings[5];
        this.expandableLayout = (android.widget.LinearLayout) bindings[6];
        this.logout = (android.widget.TextView) bindings[4];
        this.logout.setTag(null);
        this.manageAccount = (android.widget.TextView) bindings[3];
        this.manageAccount.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.FrameLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.menuRecyclerView = (android.support.v7.widget.RecyclerView) bindings[7];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // A full rebind uses the 0x8 bit, which both masks 0xd (expanded) and 0xe (user)
                // contain, so every bound view is refreshed.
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
        // Only BR.viewModel is accepted; other ids return false and leave the binding untouched.
        switch(variableId) {
            case BR.viewModel :
                setViewModel((lansanix.cgm.viewmodel.MenuViewModel) variable);
                return true;
        }
        return false;
    }

    public void setViewModel(lansanix.cgm.viewmodel.MenuViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x4 is in both masks, so swapping the view model refreshes the expanded transition
            // and all user-dependent views together.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }
    public lansanix.cgm.viewmodel.MenuViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeExpandedView((ObservableBoolean) object, fieldId);
            case 1 :
                // Slot 1 is registered only with viewModel.user, so the object arriving here is
                // that field and the unchecked cast matches it.
                return onChangeUserViewMode((ObservableField<com.aylanetworks.aaml.AylaUser>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeExpandedView(ObservableBoolean ExpandedViewModel, int fieldId) {
        switch (fieldId) {
            // Only BR._all marks the expanded bit; other property ids return false and schedule
            // nothing.
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeUserViewMode(ObservableField<com.aylanetworks.aaml.AylaUser> UserViewModel, int fieldId) {
        switch (fieldId) {
            // As with the expanded flag, only BR._all sets the user bit 0x2.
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
            // Snapshot and clear under the lock so changes raised during this pass set new bits
            // and trigger another rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        lansanix.cgm.viewmodel.MenuViewModel viewModel = mViewModel;
        java.lang.String viewModelUserGetEmail = null;
        ObservableBoolean expandedViewModel = null;
        android.databinding.ObservableField<com.aylanetworks.aaml.AylaUser> userViewModel = null;
        boolean userGetEmailJavaLangObjectNull = false;
        java.lang.String userGetEmail = null;
        boolean userGetEmailNotNull = false;
        java.lang.String logoutText = null;
        com.aylanetworks.aaml.AylaUser userGet = null;

        if ((dirtyFlags & 0xfL) != 0) {
                if ((dirtyFlags & 0xdL) != 0) {
                        if (viewModel != null) {
                            expandedViewModel = viewModel.expanded;
                        }
                        updateRegistration(0, expandedViewModel);
                }
                if ((dirtyFlags & 0xeL) != 0) {
                        if (viewModel != null) {
                            userViewModel = viewModel.user;
                        }
                        updateRegistration(1, userViewModel);
                        // Each link in viewModel, user field, AylaUser and email may be null; any
                        // null leaves userGetEmail null, which the code below treats as no
                        // signed-in user.
                        if (userViewModel != null) {
                            userGet = userViewModel.get();
                        }
                        if (userGet != null) {
                            userGetEmail = userGet.email;
                        }
                        userGetEmailJavaLangObjectNull = userGetEmail == null;
                        userGetEmailNotNull = userGetEmail != null;
                    if((dirtyFlags & 0xeL) != 0) {
                        if(userGetEmailJavaLangObjectNull) {
                                dirtyFlags |= 0x20L;
                                dirtyFlags |= 0x80L;
                        }
                        else {
                                dirtyFlags |= 0x10L;
                                dirtyFlags |= 0x40L;
                        }
                    }
                    // no signed-in user: offer log in, otherwise log out
                    logoutText = userGetEmailJavaLangObjectNull ? logout.getResources().getString(R.string.logIn) : logout.getResources().getString(R.string.logOut);
                }
        }
        // Runs under the same 0xe mask that filled userGetEmail above, so the locals read here are
        // fresh whenever this block executes.
        if ((dirtyFlags & 0xeL) != 0) {
            // Example: the user field holds a user whose email is null, so this text becomes "",
            // the logout view reads logIn, and setVisibility gets false for both the
            // manage-account and email views.
            viewModelUserGetEmail = userGetEmailJavaLangObjectNull ? "" : userGetEmail;
        }
        if ((dirtyFlags & 0xeL) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.logout, logoutText);
            // Visibility of manageAccount and the email view follows userGetEmailNotNull, the same
            // test that picks the logout text, so the three always agree.
            lansanix.cgm.utils.BindingAttributes.setVisibility(this.manageAccount, userGetEmailNotNull);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, viewModelUserGetEmail);
            lansanix.cgm.utils.BindingAttributes.setVisibility(this.mboundView2, userGetEmailNotNull);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // The expanded flag drives a transition on the slot-1 frame only when bit 0x1, 0x4 or
            // 0x8 is set; a change to the user alone doesn't restart it.
            lansanix.cgm.utils.BindingAttributes.startTransition(this.mboundView1, ObservableBoolean.convertToBoolean(expandedViewModel));
        }
    }

    public static FragmentMenuBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentMenuBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<FragmentMenuBinding>inflate(inflater, lansanix.cgm.R.layout.fragment_menu, root, attachToRoot, bindingComponent);
    }
    public static FragmentMenuBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentMenuBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and unattached, then binds the resulting root.
        return bind(inflater.inflate(lansanix.cgm.R.layout.fragment_menu, null, false), bindingComponent);
    }
    public static FragmentMenuBinding bind(View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentMenuBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // A root without this layout's tag is rejected with a RuntimeException instead of being
        // bound as a menu.
        if (!"layout/fragment_menu_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentMenuBinding(bindingComponent, view);
    }
}
