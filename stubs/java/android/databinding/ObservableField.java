// Stand-in for the data-binding runtime's ObservableField (android.databinding library, not served).
package android.databinding;

import java.io.Serializable;

/**
 * Holds one object and notifies its callbacks (property id 0) when another object is set.
 */
public class ObservableField<T> extends BaseObservable implements Serializable {

    private T mValue;

    public ObservableField(T value) {
        mValue = value;
    }

    public ObservableField() {
    }

    public T get() {
        return mValue;
    }

    /**
     * Stores the value and notifies only if it is not the same object as the current one.
     */
    public void set(T value) {
        if (value != mValue) {
            mValue = value;
            notifyChange();
        }
    }
}
