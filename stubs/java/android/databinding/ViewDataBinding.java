// Stand-in for the data-binding runtime's ViewDataBinding (android.databinding library, not served).
package android.databinding;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

import lansanix.cgm.R;

/**
 * Base of the generated binding classes: finds the views of a layout, watches the observables a
 * binding registers in numbered slots, and runs the binding's executeBindings on the main thread
 * in the frame after something changed.
 */
public abstract class ViewDataBinding extends BaseObservable {

    private static final String LAYOUT_TAG_PREFIX = "layout/";
    private static final String BINDING_TAG_PREFIX = "binding_";

    /**
     * Only the type is needed: no binding layout here has an include, so every sIncludes is null.
     */
    public static class IncludedLayouts {
    }

    private final View mRoot;
    /** Per slot: the observable or list being watched, and the callback added to it. */
    private final Object[] mTargets;
    private final Object[] mCallbacks;
    private final Handler mHandler;
    private final Runnable mRebindRunnable;
    private boolean mPendingRebind;
    private boolean mIsExecutingPendingBindings;

    /**
     * Calls no overridable method: the subclass's views and dirty flags are not set yet.
     */
    protected ViewDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        mRoot = root;
        mTargets = new Object[localFieldCount];
        mCallbacks = new Object[localFieldCount];
        mHandler = new Handler(Looper.getMainLooper());
        mRebindRunnable = new Runnable() {
            @Override
            public void run() {
                synchronized (ViewDataBinding.this) {
                    mPendingRebind = false;
                }
                executePendingBindings();
            }
        };
    }

    public abstract void invalidateAll();

    public abstract boolean hasPendingBindings();

    public abstract boolean setVariable(int variableId, Object value);

    /**
     * Called when the observable in slot localFieldId reports property fieldId (0 for any list
     * change). Returns true if the binding is now dirty.
     */
    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    protected abstract void executeBindings();

    public View getRoot() {
        return mRoot;
    }

    protected static int getBuildSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Keeps this binding on the root under a keyed tag, since some bindings later put their item
     * into the root's plain tag.
     */
    protected void setRootTag(View view) {
        view.setTag(R.id.dataBinding, this);
    }

    static ViewDataBinding getBinding(View view) {
        return (ViewDataBinding) view.getTag(R.id.dataBinding);
    }

    /**
     * Posts one executePendingBindings to the main thread; further requests before it runs are
     * merged into it. Never binds synchronously: the generated code unboxes view-model values that
     * are null until the caller has set the view model.
     */
    protected void requestRebind() {
        synchronized (this) {
            if (mPendingRebind) {
                return;
            }
            mPendingRebind = true;
        }
        mHandler.post(mRebindRunnable);
    }

    /**
     * Runs executeBindings now if anything is dirty. A call made from inside executeBindings is
     * deferred to the next frame instead.
     */
    public void executePendingBindings() {
        if (mIsExecutingPendingBindings) {
            requestRebind();
            return;
        }
        if (!hasPendingBindings()) {
            return;
        }
        mIsExecutingPendingBindings = true;
        executeBindings();
        mIsExecutingPendingBindings = false;
    }

    /**
     * Watches observable in slot localFieldId instead of what the slot watched before; null stops
     * watching. Returns false if the slot already watched this object.
     */
    protected boolean updateRegistration(int localFieldId, Observable observable) {
        if (!replaceTarget(localFieldId, observable)) {
            return false;
        }
        PropertyListener listener = new PropertyListener(this, localFieldId);
        mCallbacks[localFieldId] = listener;
        observable.addOnPropertyChangedCallback(listener);
        return true;
    }

    /**
     * As above for a list; every list event is reported to onFieldChange with field id 0.
     */
    protected boolean updateRegistration(int localFieldId, ObservableList list) {
        if (!replaceTarget(localFieldId, list)) {
            return false;
        }
        ListListener listener = new ListListener(this, localFieldId);
        mCallbacks[localFieldId] = listener;
        list.addOnListChangedCallback(listener);
        return true;
    }

    /**
     * Removes the slot's callback from its old target and stores the new one. Returns true if a
     * callback must now be added to the (non-null) new target.
     */
    private boolean replaceTarget(int slot, Object target) {
        Object old = mTargets[slot];
        if (old == target) {
            return false;
        }
        if (old instanceof ObservableList) {
            ((ObservableList) old).removeOnListChangedCallback((ListListener) mCallbacks[slot]);
        } else if (old != null) {
            ((Observable) old).removeOnPropertyChangedCallback((PropertyListener) mCallbacks[slot]);
        }
        mTargets[slot] = target;
        mCallbacks[slot] = null;
        return target != null;
    }

    private void handleFieldChange(Object listener, int slot, Object sender, int fieldId) {
        // A callback removed while its observable was notifying may still be called once.
        if (mCallbacks[slot] != listener) {
            return;
        }
        if (onFieldChange(slot, sender, fieldId)) {
            requestRebind();
        }
    }

    /**
     * Maps the views of a freshly inflated layout to their binding indices: the root's tag
     * "layout/<name>_N" gives N, a tag "binding_N" gives N, and an untagged view whose id is in
     * viewsWithIds gets that index. Sub-trees that already carry their own binding are skipped.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
            IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(root, bindings, viewsWithIds, true);
        return bindings;
    }

    private static void mapBindings(View view, Object[] bindings, SparseIntArray viewsWithIds, boolean isRoot) {
        Object tag = view.getTag();
        int index = -1;
        if (isRoot && tag instanceof String && ((String) tag).startsWith(LAYOUT_TAG_PREFIX)) {
            String layoutTag = (String) tag;
            index = Integer.parseInt(layoutTag.substring(layoutTag.lastIndexOf('_') + 1));
        } else if (tag instanceof String && ((String) tag).startsWith(BINDING_TAG_PREFIX)) {
            index = Integer.parseInt(((String) tag).substring(BINDING_TAG_PREFIX.length()));
        } else if (viewsWithIds != null) {
            index = viewsWithIds.get(view.getId(), -1);
        }
        if (index >= 0 && bindings[index] == null) {
            bindings[index] = view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (getBinding(child) == null) {
                    mapBindings(child, bindings, viewsWithIds, false);
                }
            }
        }
    }

    /**
     * Holds its binding weakly, so observables that outlive a screen do not keep its views.
     */
    private static class PropertyListener extends Observable.OnPropertyChangedCallback {
        private final WeakReference<ViewDataBinding> mBinding;
        private final int mSlot;

        PropertyListener(ViewDataBinding binding, int slot) {
            mBinding = new WeakReference<>(binding);
            mSlot = slot;
        }

        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            ViewDataBinding binding = mBinding.get();
            if (binding != null) {
                binding.handleFieldChange(this, mSlot, sender, propertyId);
            }
        }
    }

    private static class ListListener extends ObservableList.OnListChangedCallback<ObservableList> {
        private final WeakReference<ViewDataBinding> mBinding;
        private final int mSlot;

        ListListener(ViewDataBinding binding, int slot) {
            mBinding = new WeakReference<>(binding);
            mSlot = slot;
        }

        private void changed(ObservableList sender) {
            ViewDataBinding binding = mBinding.get();
            if (binding != null) {
                binding.handleFieldChange(this, mSlot, sender, 0);
            }
        }

        @Override
        public void onChanged(ObservableList sender) {
            changed(sender);
        }

        @Override
        public void onItemRangeChanged(ObservableList sender, int positionStart, int itemCount) {
            changed(sender);
        }

        @Override
        public void onItemRangeInserted(ObservableList sender, int positionStart, int itemCount) {
            changed(sender);
        }

        @Override
        public void onItemRangeMoved(ObservableList sender, int fromPosition, int toPosition, int itemCount) {
            changed(sender);
        }

        @Override
        public void onItemRangeRemoved(ObservableList sender, int positionStart, int itemCount) {
            changed(sender);
        }
    }
}
