/*
 * Runs the speaker test step of device setup for the devices being onboarded, whose addresses
 * SessionManager holds as strings, and then routes the user onward by configuration type. Each tap
 * on play walks the devices one GATT connection at a time: connect, discover services, write the
 * volume if it changed, write the sound, then disconnect, close and move to the next untested
 * device. The per-device NightingaleSoundTestStatus map is the shared state that links the seek
 * bar, the play button and the listener callbacks. A progress dialog shows which device is playing
 * until every device in the round is done.
 */
package lansanix.cgm.fragment.devicesetup;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IntRange;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import lansanix.cgm.R;
import lansanix.cgm.activity.DeviceSetupActivity;
import lansanix.cgm.activity.HomeActivity;
import lansanix.cgm.bluetooth.gatt.DeviceConnectionListener;
import lansanix.cgm.bluetooth.gatt.NightingaleSoundTestStatus;
import lansanix.cgm.bluetooth.gatt.SoundTestGattCallback;
import lansanix.cgm.bluetooth.gatt.SoundTestListener;
import lansanix.cgm.device.LeDeviceSync;
import lansanix.cgm.device.NightingaleGatt;
import lansanix.cgm.domain.SessionManager;
import lansanix.cgm.model.nightingale.Location;
import lansanix.cgm.model.nightingale.MainModel;
import lansanix.cgm.storage.LocalStorage;

import com.orhanobut.logger.Logger;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Used to test the newly discovered Nightingales, and includes a play button and a volume control to make sure each speaker is
 * working correctly.
 */
public class DeviceSetupTestFragmentVF extends DeviceSetupBaseFragment {


	private static final String TAG = "DeviceSetupTest";
	private ImageView playButton;
	private SeekBar soundSeekbar;
	private SoundTestGattCallback soundTestCallback;
	private Set<BluetoothDevice> availableDevices;
	private Map<BluetoothDevice,NightingaleSoundTestStatus> gattStatus;
	private long lastCommunication = System.currentTimeMillis();

	private ProgressDialog jingleDialog;


	/**
	 * Regular Newinstance implementation for fragments
	 */
	public static DeviceSetupTestFragmentVF newInstance()
	{
		Bundle args = new Bundle();
		DeviceSetupTestFragmentVF fragment = new DeviceSetupTestFragmentVF();
		fragment.setArguments( args );
		return fragment;
	}




	@Override
	public void onCreate( @Nullable Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
	}



	@Override
	protected void onBluetoothStatus( boolean active )
	{
		// Views are assigned only in onViewCreated, so a status change that arrives before then,
		// or after the view is gone, only skips the UI update.
		if ( getView() != null )
		{
			showNoBluetoothDialog( ! active );
			playButton.setEnabled( active );
			soundSeekbar.setEnabled( active );
		}
	}



	@Nullable
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{

		return inflater.inflate( R.layout.fragment_device_setup_test, container, false );
	}


	@Override
	public int getPosition()
	{
		return 1;
	}


	@Override
	public void onViewCreated( View view, Bundle savedInstanceState )
	{

		super.onViewCreated( view, savedInstanceState );
		// The onboarding set must be non-null here, since its size is read directly.
		// getDevicesCount, by contrast, tolerates null.
		availableDevices = new HashSet<>(SessionManager.getInstance().getOnboardingDevices().size());
		gattStatus = new HashMap<>(SessionManager.getInstance().getOnboardingDevices().size());
		for(String deviceString : SessionManager.getInstance().getOnboardingDevices()) {
			// getRemoteDevice throws IllegalArgumentException for a malformed address string. Each
			// device also gets a fresh status holding the default flags.
			BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceString);
			availableDevices.add(device);
			gattStatus.put(device,new NightingaleSoundTestStatus());
		}
		soundTestCallback = new SoundTestGattCallback(listener);

		( view.findViewById( R.id.nextWifi ) ).setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View view )
			{
				if ( ! checkBluetoothEnabled() )
				{
					showNoBluetoothDialog( true );
				}
				else if(getMainFragment().getConfigurationType().equals(DeviceSetupActivity.ConfigurationType.NEW_BLE_DEVICE)) {
					MainModel mainModel = LocalStorage.getMainModel();
					Location location = mainModel.getLocations().get(LocalStorage.getSelectedLocationIndex());
					// Requires the selected room to already hold at least one address;
					// iterator().next() throws NoSuchElementException if it is empty. That first
					// address is the peer each new device is synced with.
					String address = location.getRooms().get(LocalStorage.getSelectedRoomIndex()).getLeDeviceAddresses().iterator().next();
					for(BluetoothDevice onboardingAddress:availableDevices){
						new LeDeviceSync(address,onboardingAddress.getAddress()).syncDevices();
						location.getRooms().get(LocalStorage.getSelectedRoomIndex()).getLeDeviceAddresses().add(onboardingAddress.getAddress());
					}

					final Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
						}
					}, 3000);

					// Saved after the loop so that the addresses added to the room are stored with
					// the model.
					LocalStorage.putMainModel(mainModel);

					// Cleared before leaving so that later screens see no pending onboarding set.
					SessionManager.getInstance().setOnboardingDevices(null);
					final Intent intent = new Intent(getActivity(), HomeActivity.class);
					// NEW_TASK with CLEAR_TASK starts Home as the only activity, and finish() also
					// removes this setup activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									|Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					getActivity().finish();

				}
				else if ( getMainFragment().getConfigurationType().equals( DeviceSetupActivity.ConfigurationType.NEW_LOCATION ) ) {


					getMainFragment().replaceChildFragment( DeviceSetupWifiFragmentVF.newInstance(), true );


				}
				else
				{
					MainModel mm = LocalStorage.getMainModel();
					if(mm.hasLocations()) {
						Location local = mm.getLocations().get( 0 );
						// Only the first room of the first location is checked. If it has no DSNs,
						// the onboarding addresses go onto the last room of the location being set
						// up and the user names the room next. Otherwise Wi-Fi setup follows.
						if(local.getRooms().get( 0 ).getNightingaleDsns() == null || local.getRooms().get( 0 ).getNightingaleDsns().isEmpty()) {
							Location location = LocalStorage.getCurrentLocationSetup();
							location.getLastRoom().setLeDeviceAddresses( (HashSet<String>) SessionManager.getInstance().getOnboardingDevices() );

							LocalStorage.putCurrentLocationSetup( location );
							SessionManager.getInstance().setOnboardingDevices( null );

							getMainFragment().replaceChildFragment( DeviceSetupRoomNameFragment.newInstance(), true );
						}
					else {
							getMainFragment().replaceChildFragment( DeviceSetupWifiFragmentVF.newInstance(), true );
						}
					} else {
						getMainFragment().replaceChildFragment( DeviceSetupWifiFragmentVF.newInstance(), true );
					}



				}
			}
		} );
		TextView title = (TextView) view.findViewById( R.id.title );
		title.setText( getString( R.string.foundTitle, getDevicesCount() ) );


		playButton = (ImageView) view.findViewById( R.id.play );
		playButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View view )
			{
				connectToPlaySounds();
			}
		} );

		soundSeekbar = (SeekBar) view.findViewById( R.id.volumeSeekbar );
		soundSeekbar.setMax( 10 );
		// setProgress here fires no user change, so setVolume is called directly to mark the
		// starting level of 3 for every device.
		soundSeekbar.setProgress( 3 );
		setVolume( 3 );

		soundSeekbar.setOnSeekBarChangeListener( new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged( SeekBar seekBar, int pos, boolean fromUser )
			{
				// Programmatic progress changes are ignored, and only user drags push a volume.
				if ( fromUser )
				{
					setVolume( pos );
				}
			}


			@Override
			public void onStartTrackingTouch( SeekBar seekBar )
			{

			}


			@Override
			public void onStopTrackingTouch( SeekBar seekBar )
			{
				// Sends the final position once the drag ends, covering any last value the change
				// callback delivered.
				setVolume( seekBar.getProgress() );
			}
		} );
		setUpGoToHomeButton( R.id.skip );

	}






	private void displayPause()
	{

		playButton.setImageResource( R.drawable.ic_av_pause );
		soundSeekbar.setEnabled( false );
	}


	private void displayPlay()
	{

		playButton.setImageResource( R.drawable.ic_av_play_arrow );
		soundSeekbar.setEnabled( true );
	}

	/**
	 * Returns 0 when the onboarding set is null, as it is after the next button clears it.
	 */
	private int getDevicesCount()
	{

		int devicesConnected = 0;
		Set<String> devices = SessionManager.getInstance().getOnboardingDevices();
		if ( devices != null )
		{
			devicesConnected = devices.size();
		}
		return devicesConnected;
	}


	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// A round still running is ended: its connections are closed and its dialog goes.
		if ( gattStatus != null )
		{
			for ( NightingaleSoundTestStatus status : gattStatus.values() )
			{
				if ( status.gatt != null ) status.gatt.close();
			}
		}
		if ( jingleDialog != null ) jingleDialog.dismiss();
	}



	private void showPlayingJingle( int speaker )
	{
		// Checked before posting to the UI thread. A dialog that is still showing is left alone,
		// and its message is updated by updateJingleDialog instead.
		if ( jingleDialog == null || ! jingleDialog.isShowing() )
		{


			getActivity().runOnUiThread( new Runnable() {
				public void run()
				{

					jingleDialog = new ProgressDialog( getContext() );
					jingleDialog.setIndeterminate( true );
					jingleDialog.setTitle( "Playing Jingle" );
					jingleDialog.setMessage( "Testing Nightingale " + speaker );
					jingleDialog.setCancelable( false );
					jingleDialog.setCanceledOnTouchOutside( false );
					jingleDialog.show();

				}
			} );

		}
	}


	private void updateJingleDialog( int speaker )
	{

		// Called from connectToPlaySounds, which can run on a GATT callback thread, so the dialog
		// is touched only on the UI thread.
		getActivity().runOnUiThread( new Runnable() {
			public void run()
			{

				if ( jingleDialog != null && jingleDialog.isShowing() )
				{
					jingleDialog.setMessage( "Testing Nightingale " + speaker );
				}
				else
				{
					// Already on the UI thread here, so runOnUiThread inside showPlayingJingle
					// runs its block immediately.
					showPlayingJingle( speaker );
				}
			}
		} );
	}


	private void dismissPlayingJingle()
	{

		getActivity().runOnUiThread( new Runnable() {
			public void run()
			{

				if ( jingleDialog != null && jingleDialog.isShowing() )
				{
					jingleDialog.dismiss();
				}
			}
		} );
	}






	private void setVolume( @IntRange( from = 0, to = 10 ) int volume )
	{
		// Values outside 0 to 10 are silently dropped. A valid value is only stored and flagged;
		// it reaches each device on that device's next playTestSound.
		if ( volume <= 10 && volume >= 0 )
		{
			BluetoothDevice[] devices = availableDevices.toArray( new BluetoothDevice[availableDevices.size()] );
			for ( int i = 0 ; i < devices.length ; i++ )
			{
				NightingaleSoundTestStatus status = gattStatus.get(devices[i]);
				status.volume = volume;
				status.volumeUpdated = true;
			}
		}
	}

	/**
	 * Leaves volume and volumeUpdated untouched, so a level set during a round still applies to
	 * the next round.
	 */
	private void initStatus() {
		BluetoothDevice[] devices = availableDevices.toArray( new BluetoothDevice[availableDevices.size()] );
		for ( int i = 0 ; i < devices.length ; i++ )
		{
			NightingaleSoundTestStatus status = gattStatus.get(devices[i]);
			status.soundTested = false;
			status.servicesDiscovered = false;
			status.isConnected = false;
		}
	}


	/**
	 * Connects to the first device whose sound has not been tested yet; once all are tested, resets the state and closes the dialog.
	 */
	private void connectToPlaySounds()
	{
		// The array follows the HashSet's iteration order, and the shown speaker number is
		// position plus one. For example, with three devices where the first is tested, the second
		// is connected and the dialog reads "Testing Nightingale 2". After all three are tested,
		// the flags reset and the dialog closes, so the next tap starts a new round.
		if ( availableDevices != null )
		{
			BluetoothDevice[] devices = availableDevices.toArray( new BluetoothDevice[availableDevices.size()] );
			for ( int i = 0 ; i < devices.length ; i++ )
			{
				NightingaleSoundTestStatus status = gattStatus.get(devices[i]);
				if(!status.soundTested) {
					// Only one connection is opened per call. The next device is started from
					// onDisconnected or onError once this one ends.
					status.gatt = devices[i].connectGatt( getActivity(), false, soundTestCallback );
					updateJingleDialog( i + 1 );
					return;
				}
			}
			initStatus();
			dismissPlayingJingle();
		}
	}

	private void playTestSound( BluetoothGatt gatt ) {
		// Volume and sound are written as two separate steps. The sound write happens only after
		// onVolumeUpdated clears the flag and calls back here, which keeps a single write
		// outstanding per connection.
		if(gattStatus.get(gatt.getDevice()).volumeUpdated) {
			updateVolume( gatt );
		}else {

			BigInteger soundIndex = new BigInteger( "3002" );
			BluetoothGattCharacteristic characteristic = gatt.getService( NightingaleGatt.ngServiceUUID ).getCharacteristic( NightingaleGatt.ngSoundPageUUID );
			characteristic.setValue( soundIndex.toByteArray() );
			gatt.writeCharacteristic( characteristic );

		}
	}



	private void updateVolume( BluetoothGatt gatt )
	{
		// The volume goes through its decimal string into BigInteger.toByteArray, giving the
		// minimal big-endian two's complement bytes. For example, 3 becomes the single byte 0x03,
		// and any value from 0 to 10 fits in one byte.
		BigInteger volume = new BigInteger( String.valueOf( gattStatus.get(gatt.getDevice()).volume) );
		BluetoothGattCharacteristic characteristic = gatt.getService( NightingaleGatt.ngServiceUUID ).getCharacteristic( NightingaleGatt.ngVolumePageUUID );
		characteristic.setValue( volume.toByteArray() );
		gatt.writeCharacteristic( characteristic );

	}


	private SoundTestListener listener = new SoundTestListener()
	{
		@Override
		public void statusUpdate( BluetoothGatt gatt, String update )
		{

			Logger.t( TAG ).i( "GATT: " + gatt.getDevice().getAddress() + " statusUpdate: " + update );

		}


		@Override
		public void onConnected( BluetoothGatt gatt )
		{

			lastCommunication = System.currentTimeMillis();
			// Stores the GATT handle so that onDestroy can close it if the screen goes away
			// mid-round.
			NightingaleSoundTestStatus status = gattStatus.get(gatt.getDevice());
			status.isConnected = true;
			status.gatt = gatt;
		}


		@Override
		public void onServicesDiscovered( BluetoothGatt gatt )
		{
			NightingaleSoundTestStatus status = gattStatus.get(gatt.getDevice());
			status.servicesDiscovered = true;
			// Starting the writes here ensures the service and characteristics have been looked up
			// before any write.
			playTestSound( gatt );

		}


		@Override
		public void onVolumeUpdated( BluetoothGatt gatt )
		{
			NightingaleSoundTestStatus status = gattStatus.get(gatt.getDevice());
			status.volumeUpdated = false;
			playTestSound( gatt );

		}


		@Override
		public void onSoundPlayed( BluetoothGatt gatt )
		{
			NightingaleSoundTestStatus status = gattStatus.get(gatt.getDevice());
			status.soundTested = true;
			// Cleared so that later rounds write only the sound unless the seek bar is moved
			// again.
			status.volumeUpdated = false;
			// The disconnect leads to onDisconnected, which closes this client and advances to the
			// next untested device.
			gatt.disconnect();


		}


		@Override
		public void onError( BluetoothGatt gatt, DeviceConnectionListener.ErrorType type, int error )
		{
			Logger.t( TAG ).e( "error wifi connect: " + type.toString() + " " + error );
			lastCommunication = System.currentTimeMillis();
			NightingaleSoundTestStatus status = gattStatus.get(gatt.getDevice());
			// soundTested stays false on either path, so connectToPlaySounds picks the same device
			// again. A connected client first goes through onDisconnected.
			if(status.isConnected) {
				gatt.disconnect();
			} else {
				// The failed client is released before a new one connects.
				gatt.close();
				connectToPlaySounds();
			}
		}


		@Override
		public void onDisconnected( BluetoothGatt gatt )
		{
			NightingaleSoundTestStatus status = gattStatus.get(gatt.getDevice());
			status.isConnected = false;
			// The client is closed before the next device is connected, so only one GATT client is
			// open at a time during a round.
			gatt.close();
			connectToPlaySounds();
		}

	};


}
