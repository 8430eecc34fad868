// Stand-in for the AndroidPicker library's cn.qqtheme.framework.util.CompatUtils (not served).
package cn.qqtheme.framework.util;

import android.content.Context;
import android.support.v4.content.ContextCompat;

public class CompatUtils {

    private CompatUtils() {
    }

    public static int getColor(Context context, int colorResId) {
        return ContextCompat.getColor(context, colorResId);
    }
}
