/*
 * Removes a global-layout listener through the view's current ViewTreeObserver; a null view
 * throws.
 */
package lansanix.cgm.utils;

import android.view.View;
import android.view.ViewTreeObserver;

public class ViewUtils {

    public static void removeOnGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }
}
