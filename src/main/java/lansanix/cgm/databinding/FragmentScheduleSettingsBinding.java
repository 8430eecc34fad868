/*
 * Binds the schedule settings layout to a Room, driving the startTime and stopTime SetTimerView
 * widgets from the Room's startTimer and endTimer ObservableInt fields. Dirty bits split the work:
 * 0x1 marks endTimer, 0x2 startTimer, 0x4 a new Room and 0x8 a full refresh. executeBindings
 * re-reads and re-registers only the observable whose bits are set. On a full refresh each widget
 * also receives a label from string resources. The static inflate and bind methods build the
 * binding and check the root view's layout tag.
 */
package lansanix.cgm.databinding;

import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import lansanix.cgm.BR;
import lansanix.cgm.R;
import lansanix.cgm.model.Room;
import lansanix.cgm.widget.SetTimerView;

public class FragmentScheduleSettingsBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Toolbar, idealBlanket and continueButton get fixed slots 3 to 5 in the mapped array;
        // slots 1 and 2 hold the two timer views, found by tag.
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.idealBlanket, 4);
        sViewsWithIds.put(R.id.continueButton, 5);
    }

    private Room mViewModel;

    public final TextView continueButton;

    public final TextView idealBlanket;

    private final android.widget.LinearLayout rootLayout;

    public final SetTimerView startTime;

    public final SetTimerView stopTime;

    public final Toolbar toolbar;

    public FragmentScheduleSettingsBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Two listener slots: 0 watches endTimer and 1 watches startTimer, the same numbers used
        // by onFieldChange and updateRegistration.
        super(bindingComponent, root, 2);
        Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.continueButton = (TextView) bindings[5];

        this.idealBlanket = (TextView) bindings[4];

        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);

        this.startTime = (SetTimerView) bindings[1];
        this.startTime.setTag(null);

        this.stopTime = (SetTimerView) bindings[2];
        this.stopTime.setTag(null);

        this.toolbar = (Toolbar) bindings[3];

        setRootTag(root);

        // Starts with the full-refresh bit so the first pass both sets the resource labels and
        // pushes the timer values.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
                mDirtyFlags = 0x8L;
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
                // A non-Room value passed for BR.viewModel throws ClassCastException; any other id
                // returns false.
                setViewModel((Room) variable);
                break;
            default:
                variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(Room viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }
    public Room getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeEndTimerView((ObservableInt) object, fieldId);
            case 1 :
                return onChangeStartTimerVi((ObservableInt) object, fieldId);
        }
        return false;
    }
    /**
     * Only BR._all counts as a change; any other property id returns false and leaves the bits
     * untouched.
     */
    private boolean onChangeEndTimerView(ObservableInt EndTimerView, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized (this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeStartTimerVi(ObservableInt StartTimerVi, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized (this) {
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
        synchronized (this) {
            // Copy and clear under the lock; updates arriving during this pass set new bits for
            // the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.databinding.ObservableInt viewModelEndTimer = null;
        // This default of 0 is what reaches setTimer when the Room or its endTimer is null.
        int viewModelEndTimerGet = 0;
        android.databinding.ObservableInt viewModelStartTimer = null;
        lansanix.cgm.model.Room viewModel = mViewModel;
        int viewModelStartTimerGet = 0;

        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd is endTimer (0x1), new Room (0x4) or full refresh (0x8). Example: if only
            // startTimer changed, the bits are 0x2, and 0x2 & 0xd is 0, so endTimer is neither
            // re-read nor re-registered.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.endTimer
                        viewModelEndTimer = viewModel.endTimer;
                    }
                    updateRegistration(0, viewModelEndTimer);


                    if (viewModelEndTimer != null) {
                        // read viewModel.endTimer.get()
                        viewModelEndTimerGet = viewModelEndTimer.get();
                    }
            }
            // 0xe covers startTimer (0x2), new Room and full refresh; a lone endTimer change (0x1)
            // skips this block.
            if ((dirtyFlags & 0xeL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.startTimer
                        viewModelStartTimer = viewModel.startTimer;
                    }
                    updateRegistration(1, viewModelStartTimer);


                    if (viewModelStartTimer != null) {
                        // read viewModel.startTimer.get()
                        viewModelStartTimerGet = viewModelStartTimer.get();
                    }
            }
        }
        // Uses the same mask as the read above, so startTime is written only when its value may
        // have changed.
        if ((dirtyFlags & 0xeL) != 0) {

            lansanix.cgm.utils.BindingAttributes.setTimer(this.startTime, viewModelStartTimerGet);
        }
        // Runs only on a full refresh; here startTime has already received its value above, while
        // stopTime receives its resource string first and its value in the block below.
        if ((dirtyFlags & 0x8L) != 0) {

            lansanix.cgm.utils.BindingAttributes.setTimer(this.startTime, startTime.getResources().getString(R.string.sleepTimer));
            lansanix.cgm.utils.BindingAttributes.setTimer(this.stopTime, stopTime.getResources().getString(R.string.stopTimer));
        }
        // A Room change alone (0x4) also lands here; if the new Room is null, viewModelEndTimerGet
        // stays 0 and 0 is written.
        if ((dirtyFlags & 0xdL) != 0) {

            lansanix.cgm.utils.BindingAttributes.setTimer(this.stopTime, viewModelEndTimerGet);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public static FragmentScheduleSettingsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentScheduleSettingsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<FragmentScheduleSettingsBinding>inflate(inflater, lansanix.cgm.R.layout.fragment_schedule_settings, root, attachToRoot, bindingComponent);
    }
    public static FragmentScheduleSettingsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentScheduleSettingsBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then validates the tag and binds the
        // result.
        return bind(inflater.inflate(lansanix.cgm.R.layout.fragment_schedule_settings, null, false), bindingComponent);
    }
    public static FragmentScheduleSettingsBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentScheduleSettingsBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Rejects a view that is not this layout's root, judged by its tag, with a
        // RuntimeException naming the tag found.
        if (!"layout/fragment_schedule_settings_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentScheduleSettingsBinding(bindingComponent, view);
    }
}
