/*
 * Shows a data-bound settings panel for one Nightingale device, with an expand toggle, a balance
 * seekbar and a remove action behind a confirmation dialog. setNightingale must be called before
 * the seekbar or remove button affect a device; it stores the device, asks it for its current
 * balance and wires the remove button. Removal is handed to SettingsViewCallbacks, which are set
 * only through the constructor that takes them.
 */
package lansanix.cgm.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import lansanix.cgm.R;
import lansanix.cgm.databinding.WidgetNightingaleSettingsBinding;
import lansanix.cgm.device.Nightingale;
import lansanix.cgm.fragment.AsyncResult;
import lansanix.cgm.model.NightingaleVieModel;
import lansanix.cgm.viewmodel.NightingaleViewModel;

public class NightingaleSettingsView extends FrameLayout {

  Nightingale mDevice;
  NightingaleViewModel model = new NightingaleViewModel();
  WidgetNightingaleSettingsBinding binding;
  /**
   * Set by any progress change, from the user or from setProgress, and cleared only in
   * setNightingale. Once set, balance answers from the device no longer move the seekbar.
   */
  private boolean seekbarTouched = false;

  public NightingaleSettingsView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    binding = WidgetNightingaleSettingsBinding.inflate(LayoutInflater.from(context), this, false);
    binding.setViewModel(model);
    addView(binding.getRoot(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

    binding.expand.setOnClickListener(new OnClickListener() {
      @Override public void onClick(View view) {
        model.expanded.set(!model.expanded.get());
      }
    });

    binding.volumeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        seekbarTouched = true;
      }

      @Override public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override public void onStopTrackingTouch(SeekBar seekBar) {
        if (mDevice != null) {
          // Progress is offset by 5 to get the device balance, so progress 5 is balance 0 and
          // progress 8 is balance 3. The device is updated only when the touch ends.
          mDevice.setBalance(seekBar.getProgress() - 5);
        }
      }
    });
  }

  public NightingaleSettingsView(Context context, SettingsViewCallbacks callbacks) {
    this(context, null, 0);
    // The other constructors leave mCallbacks null, so removal then does nothing.
    mCallbacks = callbacks;
  }

  public NightingaleSettingsView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public void setNightingale(NightingaleVieModel nightingale) {
    seekbarTouched = false;
    model.nightingale.set(nightingale);

    mDevice = nightingale.nightingale.get();
    mDevice.getBalance(new AsyncResult<Integer>() {
      @Override public void done(Integer result) {
        // A late answer of a device shown before is dropped.
        if (!seekbarTouched && mDevice == nightingale.nightingale.get())
          binding.volumeSeekbar.setProgress(result + 5);
      }
    });

    binding.removeFromRoom.setOnClickListener(new OnClickListener() {
      @Override public void onClick(View view) {
        new AlertDialog.Builder(getContext()).setTitle(R.string.remove_from_room_title)
            .setMessage(R.string.remove_from_room_message)
            .setPositiveButton(R.string.action_remove, new DialogInterface.OnClickListener() {
              @Override public void onClick(DialogInterface dialogInterface, int which) {
                deleteNightingale();
              }
            })
            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
              @Override public void onClick(DialogInterface dialogInterface, int which) {
              }
            })
            .show();
      }
    });
  }

  public void resetBalance() {
    // Sets the seekbar to progress 5, which is balance 0, and tells the current device; this also
    // marks the seekbar as touched.
    binding.volumeSeekbar.setProgress(5);
    if (mDevice != null) {
      mDevice.setBalance(0);
    }
  }

  private void deleteNightingale() {
    if (mDevice != null && mCallbacks != null) {
      // The address comes from the model set in setNightingale, not from mDevice.
      mCallbacks.deleteDevice(this, model.nightingale.get().deviceAddress.get());
    }
  }

  private SettingsViewCallbacks mCallbacks = null;

  public interface SettingsViewCallbacks {
    void deleteDevice(NightingaleSettingsView view, String deviceAddress);
  }
}
