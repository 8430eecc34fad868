/*
 * Shows a dialog with a title and a date-time picker preset to a given hour and minute, and
 * reports the picked Calendar to a listener when OK is pressed. The title, hour and minute travel
 * in the fragment's arguments, so they are read again whenever the dialog is built. The listener
 * is a plain field, set by the caller after newInstance and before the dialog is shown.
 */
package lansanix.cgm.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import lansanix.cgm.R;
import lansanix.cgm.widget.DateTimePicker;

import java.util.Calendar;

public class TimeSelectDialog extends DialogFragment {

    public static final String TAG = "TimeSelectDialog";

    private static final String EXTRA_NAME = "extra_name";
    private static final String EXTRA_HOUR = "extra_hour";
    private static final String EXTRA_MINUTE = "extra_minute";

    /**
     * Hour is expected in 24-hour form, since it is later applied as Calendar.HOUR_OF_DAY.
     */
    public static TimeSelectDialog newInstance(String title, int hour, int minute) {

        Bundle args = new Bundle();
        args.putString(EXTRA_NAME, title);
        args.putInt(EXTRA_HOUR, hour);
        args.putInt(EXTRA_MINUTE, minute);

        TimeSelectDialog fragment = new TimeSelectDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Delegates to the default, which returns no view; the content comes from the AlertDialog
        // built in onCreateDialog.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private int getHour() {
        return getArguments().getInt(EXTRA_HOUR);
    }

    private int getMinute() {
        return getArguments().getInt(EXTRA_MINUTE);
    }

    /**
     * Kept as a field so the OK handler can read the picker's current value after onCreateDialog
     * returns.
     */
    DateTimePicker picker;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_time_select, null, false);

        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(getTitle());

        picker = (DateTimePicker) view.findViewById(R.id.picker);
        // The calendar starts at the current moment, and only hour and minute are replaced. For
        // hour 7 and minute 30 the picker opens on today at 07:30, with the current seconds kept.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, getHour());
        calendar.set(Calendar.MINUTE, getMinute());
        picker.setSelectedDate(calendar.getTime());

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimeSelectDialog.this.dismiss();
            }
        });

        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fragment recreated after a configuration change has no listener; OK then only
                // closes it.
                if (onSelectListener != null) {
                    onSelectListener.onSelect(picker.getCalendar());
                }
                TimeSelectDialog.this.dismiss();
            }
        });


        return new AlertDialog.Builder(getActivity(), R.style.NightingaleTheme_Dialog)
                .setTitle(null)
                .setView(view)
                .create();
    }

    /**
     * Not stored in the arguments, so it is not restored with them.
     */
    private OnSelectListener onSelectListener;

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    private String getTitle() {
        return getArguments().getString(EXTRA_NAME);
    }


    /**
     * Called at most once per OK click, with the picker's Calendar, before the dialog is
     * dismissed.
     */
    public interface OnSelectListener {
        public void onSelect(Calendar calendar);
    }

}
