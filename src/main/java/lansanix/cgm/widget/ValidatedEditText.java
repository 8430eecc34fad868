package lansanix.cgm.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Holds its own EditText and colours its underline by the last check: red after setError(), green
 * after setCorrect(), the theme's colour after setNormal(). The support tint is used because the
 * AppCompat tint of the underline would cover a plain one.
 */
public class ValidatedEditText extends LinearLayout {

    private static final int ERROR_COLOR = 0xFFE53935;
    private static final int CORRECT_COLOR = 0xFF43A047;

    private final AppCompatEditText editText;

    public ValidatedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        editText = new AppCompatEditText(context);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public EditText getEditText() {
        return editText;
    }

    public void setError() {
        editText.setSupportBackgroundTintList(ColorStateList.valueOf(ERROR_COLOR));
    }

    public void setCorrect() {
        editText.setSupportBackgroundTintList(ColorStateList.valueOf(CORRECT_COLOR));
    }

    public void setNormal() {
        editText.setSupportBackgroundTintList(null);
    }

    /**
     * Also enables or disables typing into the EditText.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        editText.setEnabled(enabled);
    }
}
