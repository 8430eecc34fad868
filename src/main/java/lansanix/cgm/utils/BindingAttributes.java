package lansanix.cgm.utils;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.transition.TransitionManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import lansanix.cgm.R;
import lansanix.cgm.model.BedroomBlanket;
import lansanix.cgm.widget.CircleProgressBar;
import lansanix.cgm.widget.SetTimerView;
import lansanix.cgm.widget.TagLayout;
import lansanix.cgm.widget.ValidatedEditText;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Binding adapters called by the generated classes in lansanix.cgm.databinding.
 */
public class BindingAttributes {

    /**
     * Typefaces by asset name, so each font file is read once.
     */
    private static final Map<String, Typeface> fonts = new HashMap<>();

    public static void bindEditText(ValidatedEditText view, ObservableString text) {
        bindEditText(view.getEditText(), text);
    }

    /**
     * Two-way: the observable's value is shown when it differs from the text, and what the user
     * types is written back. Each view keeps one watcher, moved to whichever observable is bound
     * last; a null observable clears the text and stops the write-back.
     */
    public static void bindEditText(EditText view, ObservableString text) {
        TextWriter writer = (TextWriter) view.getTag(R.id.bindEditTextWriter);
        if (writer == null) {
            writer = new TextWriter();
            view.setTag(R.id.bindEditTextWriter, writer);
            view.addTextChangedListener(writer);
        }
        // Moved first, so the text set below goes back into this observable only, as an equal
        // value that notifies nobody.
        writer.text = text;
        String value = ObservableString.convertToString(text);
        if (!TextUtils.equals(view.getText(), value == null ? "" : value)) {
            view.setText(value);
        }
    }

    /**
     * Two-way: the button shows the flag (a null observable unchecks it) and a user toggle is
     * written back.
     */
    public static void bindCheckBox(CompoundButton view, final ObservableBoolean checked) {
        // Removed first, so showing the value is not written back.
        view.setOnCheckedChangeListener(null);
        view.setChecked(ObservableBoolean.convertToBoolean(checked));
        if (checked != null) {
            view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    checked.set(isChecked);
                }
            });
        }
    }

    public static void setInputType(ValidatedEditText view, int inputType) {
        view.getEditText().setInputType(inputType);
    }

    public static void setHint(ValidatedEditText view, String hint) {
        view.getEditText().setHint(hint);
    }

    /**
     * Font is the name of a file at the root of the assets, e.g. "Roboto-Light.ttf"; null leaves
     * the view's typeface alone.
     */
    public static void setCustomFont(TextView view, String font) {
        if (font == null) {
            return;
        }
        Typeface typeface = fonts.get(font);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(view.getContext().getAssets(), font);
            fonts.put(font, typeface);
        }
        view.setTypeface(typeface);
    }

    public static void setTimer(SetTimerView view, String label) {
        view.getModel().label.set(label);
    }

    /**
     * Minutes since midnight, e.g. 22 * 60 + 30 shows 10:30PM.
     */
    public static void setTimer(SetTimerView view, int minutesOfDay) {
        view.getModel().hour.set(minutesOfDay / 60);
        view.getModel().minute.set(minutesOfDay % 60);
    }

    /**
     * Hidden views take no space (GONE).
     */
    public static void setVisibility(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @SuppressWarnings("deprecation")
    public static void setHtmlText(TextView view, String html) {
        view.setText(html == null ? null : Html.fromHtml(html));
    }

    public static void setAnimated(CircleProgressBar view, boolean animated) {
        if (animated) {
            view.startRotateAnimation();
        } else {
            view.stopRotateAnimation();
        }
    }

    /**
     * One tag per blanket; null removes them all.
     */
    public static void setTagItems(TagLayout view, List<BedroomBlanket> items) {
        view.setItems(items);
    }

    /**
     * Expands (shows) or collapses (hides) the view, animating it and its siblings as its parent
     * changes size.
     */
    public static void startTransition(ViewGroup view, boolean expanded) {
        TransitionManager.beginDelayedTransition((ViewGroup) view.getParent());
        view.setVisibility(expanded ? View.VISIBLE : View.GONE);
    }

    /**
     * Writes what the user types into the observable currently bound to its EditText.
     */
    private static class TextWriter implements TextWatcher {
        ObservableString text;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (text != null) {
                text.set(s.toString());
            }
        }
    }
}
