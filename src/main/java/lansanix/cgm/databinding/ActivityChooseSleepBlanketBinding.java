/*
 * Binds the activity_choose_sleep_blanket layout. bind() checks the root's layout tag, mapBindings
 * fills an eight-slot array (the root plus the seven id'd views at the indexes in sViewsWithIds),
 * and the private constructor casts each slot into a field. A viewModel is accepted by setVariable
 * but not stored, so executeBindings only clears the dirty flags and sets nothing on the views.
 */
package lansanix.cgm.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

import lansanix.cgm.BR;
import lansanix.cgm.R;

public class ActivityChooseSleepBlanketBinding extends ViewDataBinding {
    /**
     * Null means the layout contains no included layouts to bind.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array. For example, R.id.toolbar maps to slot
     * 1, which the constructor casts to Toolbar.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    /**
     * -1 sets every bit, so a rebind is pending until executeBindings first runs.
     */
    private long mDirtyFlags = -1L;
    public final android.widget.TextView actionApply;
    public final android.widget.TextView clearRoomAbsorptionType;
    public final android.widget.TextView clearRoomType;
    public final android.widget.LinearLayout roomAbsorptionLayout;
    public final android.widget.LinearLayout roomTypeLayout;
    public final android.widget.TextView title;
    public final android.support.v7.widget.Toolbar toolbar;
    private final android.widget.LinearLayout mboundView0;

    static {
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.title, 2);
        sViewsWithIds.put(R.id.action_apply, 3);
        sViewsWithIds.put(R.id.roomTypeLayout, 4);
        sViewsWithIds.put(R.id.clearRoomType, 5);
        sViewsWithIds.put(R.id.roomAbsorptionLayout, 6);
        sViewsWithIds.put(R.id.clearRoomAbsorptionType, 7);
    }

    public ActivityChooseSleepBlanketBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // 8 is the size of the bindings array: slot 0 holds the root and slots 1–7 hold the views
        // listed in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityChooseSleepBlanketBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 is the number of observable local fields this binding watches, which is consistent
        // with onFieldChange always returning false.
        super(bindingComponent, root, 0
            );
        this.actionApply = (android.widget.TextView) bindings[3];
        this.clearRoomAbsorptionType = (android.widget.TextView) bindings[7];
        this.clearRoomType = (android.widget.TextView) bindings[5];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the layout tag that bind() checked on the root view.
        this.mboundView0.setTag(null);
        this.roomAbsorptionLayout = (android.widget.LinearLayout) bindings[6];
        this.roomTypeLayout = (android.widget.LinearLayout) bindings[4];
        this.title = (android.widget.TextView) bindings[2];
        this.toolbar = (android.support.v7.widget.Toolbar) bindings[1];
        // Stores this binding on the root so DataBindingUtil can retrieve it from the view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Marks work as pending, and requestRebind then schedules executeBindings, which
                // resets the flags to 0.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reads under the same lock that invalidateAll and executeBindings use to change the
            // flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {

        boolean returnVal;
        switch(variableId){
            // viewModel is reported as a known variable, so DataBindingUtil callers get true,
            // although nothing is kept.
            case BR.viewModel :
                returnVal = true;
                break;
            default:
                returnVal = false;
                break;
        }
        return returnVal;
    }
    public void setViewModel(lansanix.cgm.viewmodel.ChooseSleepBlanketViewModel viewModel) {
    }
    public lansanix.cgm.viewmodel.ChooseSleepBlanketViewModel getViewModel() {
        return null;
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes and clears the flags atomically, so an invalidation that arrives during
            // execution schedules another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    public static ActivityChooseSleepBlanketBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityChooseSleepBlanketBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // The view is inflated with no parent and attachToRoot false, and bind() then checks its
        // tag.
        return bind(inflater.inflate(lansanix.cgm.R.layout.activity_choose_sleep_blanket, null, false), bindingComponent);
    }
    public static ActivityChooseSleepBlanketBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityChooseSleepBlanketBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ActivityChooseSleepBlanketBinding>inflate(inflater, lansanix.cgm.R.layout.activity_choose_sleep_blanket, root, attachToRoot, bindingComponent);
    }
    public static ActivityChooseSleepBlanketBinding bind(View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityChooseSleepBlanketBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Data binding sets this tag on the layout's root when it processes the layout. Any other
        // view, such as the root of a different layout, fails with a RuntimeException.
        if (!"layout/activity_choose_sleep_blanket_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityChooseSleepBlanketBinding(bindingComponent, view);
    }
}
