/*
 * A tappable frame that shows a time and a label from its SetTimerViewModel and lets the user
 * change the time. Tapping opens a TimeSelectDialog seeded with the model's label and current hour
 * and minute, and registers this view as its listener. onSelect or onTimeSet then writes the
 * chosen hour and minute back into the model, and the bound layout shows the change. The model is
 * created with the view and exposed through getModel, so callers set the label and start time
 * there and read the result.
 */
package lansanix.cgm.widget;

import android.app.TimePickerDialog;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TimePicker;

import lansanix.cgm.R;
import lansanix.cgm.databinding.WidgetSetTimerBinding;
import lansanix.cgm.dialog.TimeSelectDialog;
import lansanix.cgm.viewmodel.SetTimerViewModel;

import java.util.Calendar;

public class SetTimerView extends FrameLayout implements TimePickerDialog.OnTimeSetListener, TimeSelectDialog.OnSelectListener {
    WidgetSetTimerBinding binding;
    SetTimerViewModel model = new SetTimerViewModel();

    public SetTimerView(Context context) {
        this(context, null, 0);
    }

    public SetTimerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SetTimerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                TimeSelectDialog dialog = TimeSelectDialog.newInstance(getContext().getString(R.string.setTime, model.label.get()), model.hour.get(), model.minute.get());
                dialog.setOnSelectListener(SetTimerView.this);
                // The host context must be an AppCompatActivity, because the dialog is shown
                // through its support fragment manager; any other context fails this cast.
                dialog.show(((AppCompatActivity)getContext()).getSupportFragmentManager(), "TimeSelectDialog");
            }
        });

        binding = WidgetSetTimerBinding.inflate(LayoutInflater.from(getContext()),
            this,
            false);

        addView(binding.getRoot(), new LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));

        if (null != model) {
            binding.setViewModel(model);
        }
    }

    public SetTimerViewModel getModel() {
        return model;
    }

    /**
     * Public onTimeSetListener implementation.
     */
    @Override
    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
        model.hour.set(selectedHour);
        model.minute.set(selectedMinute);
    }

    @Override
    public void onSelect(Calendar newTime) {
        // Only the hour of day and minute are kept; the date fields of the Calendar are ignored.
        model.hour.set(newTime.get(Calendar.HOUR_OF_DAY));
        model.minute.set(newTime.get(Calendar.MINUTE));
    }
}
