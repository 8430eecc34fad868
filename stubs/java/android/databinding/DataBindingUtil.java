// Stand-in for the data-binding runtime's DataBindingUtil (android.databinding library, not served).
// It sits in package android.databinding because the generated DataBinderMapper is package-private.
package android.databinding;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates binding layouts and finds or creates the binding of a layout's root view.
 */
public class DataBindingUtil {

    private static final DataBinderMapper sMapper = new DataBinderMapper();

    private DataBindingUtil() {
    }

    /**
     * No component is ever set: every binding adapter here is static.
     */
    public static DataBindingComponent getDefaultComponent() {
        return null;
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
            boolean attachToParent, DataBindingComponent bindingComponent) {
        View view = inflater.inflate(layoutId, parent, attachToParent);
        if (attachToParent) {
            // inflate returned the parent; the layout's root is its last child.
            view = parent.getChildAt(parent.getChildCount() - 1);
        }
        return (T) sMapper.getDataBinder(bindingComponent, view, layoutId);
    }

    /**
     * Sets the activity's content to the layout and binds it.
     */
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        View root = content.getChildAt(content.getChildCount() - 1);
        return (T) sMapper.getDataBinder(getDefaultComponent(), root, layoutId);
    }

    /**
     * Returns the binding already made for this root, or binds the root by the layout named in its
     * tag. Throws IllegalArgumentException if the view is not the root of a binding layout.
     */
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T bind(View root) {
        ViewDataBinding binding = ViewDataBinding.getBinding(root);
        if (binding != null) {
            return (T) binding;
        }
        Object tag = root.getTag();
        int layoutId = sMapper.getLayoutId(tag instanceof String ? (String) tag : null);
        if (layoutId == 0) {
            throw new IllegalArgumentException("View is not a binding layout: " + tag);
        }
        return (T) sMapper.getDataBinder(getDefaultComponent(), root, layoutId);
    }
}
