/*
 * Controls the lights of the room's Nightingale devices from a page that shares its view model
 * with the parent tabs fragment. Color tile clicks send a color command to each device, and seek
 * bar changes are held back by a one-second timer so only the last value is written. After the
 * view is created, one device is read to preselect the matching tile and set the seek bar. The
 * device set is looked up again from the model's room on each write, so writes reach whatever
 * devices the room holds at that moment.
 */
package lansanix.cgm.fragment.home.roomsettings;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import lansanix.cgm.databinding.FragmentRoomSettingsLightBinding;
import lansanix.cgm.databinding.ItemColorBinding;
import lansanix.cgm.device.Nightingale;
import lansanix.cgm.domain.DeviceUtils;
import lansanix.cgm.domain.SessionManager;
import lansanix.cgm.fragment.AsyncResult;
import lansanix.cgm.model.LightColor;
import lansanix.cgm.utils.ScreenUtils;

import com.orhanobut.logger.Logger;

import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class LightsRoomSettingsFragment extends BaseRoomSettingPageFragment {

	/**
	 * Quiet period after the last seek bar change before the light level is sent.
	 */
	private static final int UPDATE_DELAY_MILLIS = 1000;
	SessionManager sessionManager;
	HashSet<Nightingale> leNightingaleDevices = new HashSet<>();
	FragmentRoomSettingsLightBinding binding;
	private int lightLevel;
	private String TAG = getClass().getSimpleName();
	/**
	 * Holds the pending light level write; null when nothing is pending.
	 */
	private Timer updateLightLevelTimer;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		binding = FragmentRoomSettingsLightBinding.inflate(inflater, container, false);
		return binding.getRoot();
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// getModel() reads the parent fragment, so binding can only happen once this page is
		// attached as a child of the tabs fragment.
		binding.setViewModel(getModel());

		sessionManager = SessionManager.getInstance();

		initColors();

		initSeekbar();

		loadLeDevices();

		getCurrentSettingsStatus();
	}

	public static LightsRoomSettingsFragment newInstance() {
		Bundle args = new Bundle();

		LightsRoomSettingsFragment fragment = new LightsRoomSettingsFragment();
		fragment.setArguments(args);
		return fragment;
	}

	private void initColors() {
		for (final LightColor lightColor : getModel().lightColors) {
			ItemColorBinding itemColorBinding = ItemColorBinding.inflate(LayoutInflater.from(getContext()), binding.colorsLayout, false);
			itemColorBinding.setItem(lightColor);
			itemColorBinding.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getModel().selectColor((LightColor)v.getTag());
					// The tile is checked after selectColor, so a command is only sent when this
					// click left the color selected.
					if(lightColor.selected.get()) {
						Logger.t(TAG).i("Selected color index: " + lightColor.color.get());
						// Only the four tile colors map to a device command; any other color value
						// sends nothing.
						switch (lightColor.color.get()) {
							case Color.RED:
								writeColorToLeDevice(Nightingale.LIGHT_COLOR_RED);
								break;
							case Color.BLUE:
								writeColorToLeDevice(Nightingale.LIGHT_COLOR_BLUE);
								break;
							case Color.WHITE:
								writeColorToLeDevice(Nightingale.LIGHT_COLOR_WHITE);
								break;
							case Color.GREEN:
								writeColorToLeDevice(Nightingale.LIGHT_COLOR_GREEN);
								break;
						}

					}

				}
			});
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ScreenUtils.getScreenWidth() / 4, 1);
			binding.colorsLayout.addView(itemColorBinding.getRoot(), layoutParams);
		}

	}

	private void initSeekbar() {
		binding.colorIntensity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				Logger.t(TAG).i("Seekbar:onProgressChanged: " + progress);
				// fromUser is not checked, so setProgress calls made in code also reach this path,
				// and a level read from the device is scheduled to be written back.
				setLightLevel(progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});
	}

	private void writeColorToLeDevice(final int lightColor) {
		if (getLeDevices() != null) {
			for (Nightingale device : getLeDevices()) {
				device.setLightColor(lightColor);
			}
		}
	}

	private void writeLightLevelToLeDevice(int value) {
		if (getLeDevices() != null) {
			for (Nightingale device : getLeDevices()) {
				device.setLightLevel(value);
			}
		}
	}

	/**
	 * Stores the latest level and restarts the countdown. Moves to 10, 20 and 30 within 300 ms
	 * each write only 30, one second after the last move.
	 */
	private void setLightLevel(int lightLevel) {
		this.lightLevel = lightLevel;
		restartLightLevelTimer();
	}

	/**
	 * Any pending write is cancelled before a new Timer is scheduled, so at most one write is
	 * pending.
	 */
	private void restartLightLevelTimer() {
		destroyLightLevelTimer();
		updateLightLevelTimer = new Timer();
		updateLightLevelTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// The timer thread hands the write to the main looper, so the device calls and
				// timer reset run on the UI thread.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// Clears the timer field so the next change starts from a fresh Timer.
						destroyLightLevelTimer();
						writeLightLevelToLeDevice(lightLevel);
					}
				});
			}
		}, UPDATE_DELAY_MILLIS);
	}

	/**
	 * cancel stops the timer thread and drops its task; nulling the field marks that no write is
	 * pending.
	 */
	private void destroyLightLevelTimer() {
		if (updateLightLevelTimer != null) {
			updateLightLevelTimer.cancel();
		}
		if (updateLightLevelTimer != null) {
			updateLightLevelTimer.purge();
		}
		updateLightLevelTimer = null;
	}

	private void getCurrentSettingsStatus() {
		// only the first device is queried
		for (Nightingale device : getLeDevices()) {

			device.getLightColor(new AsyncResult<ByteBuffer>() {
				@Override
				public void done(ByteBuffer colorBytes) {
					Logger.t(TAG).i("Light Color(Read from device): " + colorBytes);
					// bytes are signed, so a full channel (0xff) reads as -1
					int red = colorBytes.get(0);
					int green = colorBytes.get(1);
					int blue = colorBytes.get(2);
					Logger.t(TAG).i("Light Color(RGB): " + red + green + blue);
					// Any byte pattern other than the four exact combinations below leaves the
					// default, white.
					int color = Color.WHITE;
					if(red == -1 && green == 0 && blue == 0) {
						color = Color.RED;
					} else if(red == 0 && green == 0 && blue == -1) {
						color = Color.BLUE;
					} else if(red == 0 && green == -1 && blue == 0) {
						color = Color.GREEN;
					} else if(red == -1 && green == -1 && blue == -1) {
						color = Color.WHITE;
					}

					Logger.t(TAG).i("color: " + color);
					// Exactly one tile whose color equals the decoded value ends up selected; all
					// others are cleared.
					for (LightColor lightColor : getModel().lightColors) {
						if(lightColor.color.get() == color) {
							lightColor.selected.set(true);
						} else {
							lightColor.selected.set(false);
						}
					}
				}
			});

			device.getLightLevel(new AsyncResult<Integer>() {
				@Override
				public void done(Integer result) {
					// A null level leaves the seek bar as it is.
					if(result != null) {
						binding.colorIntensity.setProgress(result);
					}
				}
			});
			break;
		}
	}

	private void loadLeDevices() {
		// Reads the device set from the room's data into the field; a null result is only logged.
		leNightingaleDevices = DeviceUtils.getNightingales(getModel().room.get().getData());
		if (leNightingaleDevices == null) {
			Logger.t(TAG).i("loadLeDevices: No devices to load");
			return;
		}
	}

	@Nullable
	public Set<Nightingale> getLeDevices() {
		// Returns null when no devices are found, which the write methods check before looping.
		return DeviceUtils.getNightingales(getModel().room.get());
	}

	@Override
	public void onPause() {
		super.onPause();
		Logger.t(getClass().getSimpleName()).i("onPause: Disconnecting nightingales...");
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Reloads the device set on each resume, so devices added while paused are picked up.
		loadLeDevices();
	}
}
