/*
 * Builds a dialog whose inflated layout holds a wheel picker of nature sound names read from a
 * string array resource, with a cancel button and a play button. Clicks on either button only
 * dismiss the dialog, and the chosen picker index is not read anywhere here.
 */
package lansanix.cgm.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import lansanix.cgm.R;
import lansanix.cgm.widget.CustomNumberPicker;

public class PickSoundDialog extends DialogFragment {

    public static final String TAG = "PickSoundDialog";

    /**
     * The argument Bundle stays empty, so the fragment carries no state that would need restoring
     * after recreation.
     */
    public static PickSoundDialog newInstance() {

        Bundle args = new Bundle();

        PickSoundDialog fragment = new PickSoundDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_pick_nature_sound, null, false);
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickSoundDialog.this.dismiss();
            }
        });
        view.findViewById(R.id.playNature).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickSoundDialog.this.dismiss();
            }
        });
        CustomNumberPicker numberPicker = (CustomNumberPicker) view.findViewById(R.id.soundsPicker);

        // The wheel shows five rows at a time, around the selected entry.
        numberPicker.setSelectorWheelItemCount(5);

        String[] sounds = getResources().getStringArray(R.array.natureSounds);
        numberPicker.setMinValue(0);
        // The picker's range maps one to one onto array indices: with four sound names it runs
        // from 0 to 3, and setDisplayedValues shows the name at each index instead of the number.
        numberPicker.setMaxValue(sounds.length - 1);
        numberPicker.setDisplayedValues(sounds);

        return new AlertDialog.Builder(getActivity(), R.style.NightingaleTheme_Dialog)
                .setTitle(null)
                .setView(view)
                .create();
    }

}
