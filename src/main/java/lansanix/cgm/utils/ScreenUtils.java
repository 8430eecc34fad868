package lansanix.cgm.utils;

import android.content.res.Resources;

public class ScreenUtils {

    /**
     * Width of the display in pixels, from the system resources, so no context is needed.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
