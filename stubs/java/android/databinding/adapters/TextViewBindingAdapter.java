// Stand-in for the data-binding runtime's TextViewBindingAdapter (android.databinding adapters, not served).
package android.databinding.adapters;

import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * Text and compound drawables of a TextView, as set by the generated bindings.
 */
public class TextViewBindingAdapter {

    /**
     * Leaves the view alone when it already shows this text, so an EditText keeps its cursor and no
     * TextWatcher fires. Spanned text is compared with its spans.
     */
    public static void setText(TextView view, CharSequence text) {
        CharSequence oldText = view.getText();
        boolean same;
        if (text == null) {
            same = oldText.length() == 0;
        } else if (text instanceof Spanned) {
            same = text.equals(oldText);
        } else {
            same = TextUtils.equals(text, oldText);
        }
        if (!same) {
            view.setText(text);
        }
    }

    public static void setDrawableLeft(TextView view, Drawable drawable) {
        Drawable[] drawables = view.getCompoundDrawables();
        view.setCompoundDrawablesWithIntrinsicBounds(drawable, drawables[1], drawables[2], drawables[3]);
    }

    public static void setDrawableBottom(TextView view, Drawable drawable) {
        Drawable[] drawables = view.getCompoundDrawables();
        view.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawable);
    }
}
