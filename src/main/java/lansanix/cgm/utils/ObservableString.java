package lansanix.cgm.utils;

import android.databinding.ObservableField;
import android.text.TextUtils;

/**
 * An observable text value whose set() notifies only when the text changes, so an equal string
 * written back from an EditText causes no rebind.
 */
public class ObservableString extends ObservableField<String> {

    public ObservableString() {
    }

    public ObservableString(String value) {
        super(value);
    }

    @Override
    public void set(String value) {
        if (!TextUtils.equals(value, get())) {
            super.set(value);
        }
    }

    /**
     * A value that was never set (null) counts as empty.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(get());
    }

    /**
     * Used by the binding classes; a missing observable gives null.
     */
    public static String convertToString(ObservableString observable) {
        return observable == null ? null : observable.get();
    }
}
