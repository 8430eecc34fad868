// Stand-in for the data-binding runtime's ObservableBoolean (android.databinding library, not served).
package android.databinding;

import java.io.Serializable;

/**
 * Holds one boolean and notifies its callbacks (property id 0) when it changes.
 */
public class ObservableBoolean extends BaseObservable implements Serializable {

    private boolean mValue;

    public ObservableBoolean(boolean value) {
        mValue = value;
    }

    public ObservableBoolean() {
    }

    public boolean get() {
        return mValue;
    }

    public void set(boolean value) {
        if (value != mValue) {
            mValue = value;
            notifyChange();
        }
    }
}
