package lansanix.cgm.utils;

/**
 * The app's observable flag. get()/set(boolean) come from the data-binding ObservableBoolean, whose
 * set() notifies only when the value actually changes.
 */
public class ObservableBoolean extends android.databinding.ObservableBoolean {

    public ObservableBoolean() {
    }

    public ObservableBoolean(boolean value) {
        super(value);
    }

    /**
     * Used by the binding classes; a missing observable reads as false.
     */
    public static boolean convertToBoolean(ObservableBoolean observable) {
        return observable != null && observable.get();
    }
}
