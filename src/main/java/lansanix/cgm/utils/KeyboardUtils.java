package lansanix.cgm.utils;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Hides or shows the soft keyboard through the system InputMethodManager.
 */
public class KeyboardUtils {

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getApplicationContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The decor view's token targets the whole window, whatever view has focus;
        // HIDE_NOT_ALWAYS leaves a keyboard that was forced open.
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Shows the soft keyboard for the given EditText.
     */
    public static void showKeyboard(Activity activity, EditText edit) {
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0 is an ordinary request; the EditText normally needs focus for the keyboard to
        // show.
        imm.showSoftInput(edit, 0);
    }
}
