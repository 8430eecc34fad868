package android.databinding;

import android.support.v4.content.ContextCompat;
import android.view.View;

/**
 * Resolves resources that a binding picks at run time, through the context of the view they go to.
 */
public class DynamicUtil {
  public static int getColorFromResource(View view, int resourceId) {
    return ContextCompat.getColor(view.getContext(), resourceId);
  }

  public static android.graphics.drawable.Drawable getDrawableFromResource(View view, int resourceId) {
    return ContextCompat.getDrawable(view.getContext(), resourceId);
  }
}
