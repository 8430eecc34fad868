// Stand-in for the data-binding runtime's ObservableInt (android.databinding library, not served).
package android.databinding;

import java.io.Serializable;

/**
 * Holds one int and notifies its callbacks (property id 0) when it changes.
 */
public class ObservableInt extends BaseObservable implements Serializable {

    private int mValue;

    public ObservableInt(int value) {
        mValue = value;
    }

    public ObservableInt() {
    }

    public int get() {
        return mValue;
    }

    public void set(int value) {
        if (value != mValue) {
            mValue = value;
            notifyChange();
        }
    }
}
