/*
 * Keeps a styled time string in step with bindable hour and minute values. A shared callback on
 * both reformats timeText whenever either one changes. That callback stays registered on hour and
 * minute until removeCallBacks runs.
 */
package lansanix.cgm.viewmodel;

import android.databinding.Observable;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import lansanix.cgm.utils.DateTimeUtils;
import lansanix.cgm.utils.ObservableString;

import java.io.Serializable;

public class SetTimerViewModel implements Serializable {
    public ObservableField<Spannable> timeText = new ObservableField<>();
    public ObservableInt hour = new ObservableInt(9);
    public ObservableInt minute = new ObservableInt(35);
    public ObservableString label = new ObservableString();


    public SetTimerViewModel() {
        // Set once up front because the callback fires only on later changes; with the defaults
        // this formats hour 9, minute 35.
        timeText.set(getFormattedDate());

        hour.addOnPropertyChangedCallback(timeListener);
        minute.addOnPropertyChangedCallback(timeListener);
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when the
     * constructor registers it.
     */
    Observable.OnPropertyChangedCallback timeListener = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            timeText.set(getFormattedDate());
        }
    };

    public void removeCallBacks(){
        hour.removeOnPropertyChangedCallback(timeListener);
        minute.removeOnPropertyChangedCallback(timeListener);
    }

    private Spannable getFormattedDate() {
        String date = DateTimeUtils.formatTime(hour.get(), minute.get());
        Spannable formattedText = new SpannableString(date);
        // Shrink the trailing two characters and bold the rest
        formattedText.setSpan(new RelativeSizeSpan((float) 0.7), date.length() - 2, date.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        formattedText.setSpan(new StyleSpan(Typeface.BOLD), 0, date.length() - 2, 0);

        return formattedText;
    }
}
