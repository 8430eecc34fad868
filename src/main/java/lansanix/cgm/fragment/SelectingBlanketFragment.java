/*
 * Turns the room type and surface names chosen earlier into a blanket, stores its index on the
 * passed room and on the last room of the stored location setup, and sends it as the sleep sound
 * to that room's Nightingales. A spinning progress bar shows meanwhile. The screen moves on to the
 * success fragment after a fixed delay when devices were found at once, or from deviceListChanged
 * when devices appear later. A single flag lets only one of these two paths replace the fragment,
 * and listeners live between onResume and onPause.
 */
package lansanix.cgm.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import lansanix.cgm.R;
import lansanix.cgm.device.Nightingale;
import lansanix.cgm.domain.Device;
import lansanix.cgm.domain.DeviceManager;
import lansanix.cgm.domain.DeviceUtils;
import lansanix.cgm.domain.SessionManager;
import lansanix.cgm.model.Blanket;
import lansanix.cgm.model.Room;
import lansanix.cgm.model.nightingale.Location;
import lansanix.cgm.storage.LocalStorage;
import lansanix.cgm.widget.CircleProgressBar;

import java.util.HashSet;

public class SelectingBlanketFragment extends BaseFragment implements DeviceManager.DeviceListListener, Device.DeviceStatusListener {

  public static final String TAG = SelectingBlanketFragment.class.getSimpleName();

  /**
   * Delay in milliseconds (three seconds) between sending the sleep sound and opening the success
   * screen when devices were already present.
   */
  private static final long WAIT_TIME = 3000;
  public static final String ARG_ROOM_TYPE = "roomType";
  public static final String ARG_SURFACE_TYPE = "surfaceType";
  public static final String ARG_ROOM = "room";
  private String mRoomTypeName;
  private String mSurfaceTypeName;
  private Blanket blanket;
  private Room mRoom;

  /**
   * Set by whichever path first opens the success fragment, the delayed runnable or
   * deviceListChanged, so the other does nothing and the fragment is not pushed twice.
   */
  private boolean hasAddedSuccessFragment;

  public static SelectingBlanketFragment newInstance(Room room, String roomType, String surfaceType) {
    Bundle args = new Bundle();
    args.putSerializable(ARG_ROOM, room);
    args.putString(ARG_ROOM_TYPE, roomType);
    args.putString(ARG_SURFACE_TYPE, surfaceType);
    SelectingBlanketFragment fragment = new SelectingBlanketFragment();
    fragment.setArguments(args);
    return fragment;
  }


  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      mRoomTypeName = getArguments().getString(ARG_ROOM_TYPE);
      mSurfaceTypeName = getArguments().getString(ARG_SURFACE_TYPE);
      mRoom = (Room) getArguments().getSerializable(ARG_ROOM);
    }
  }

  @Override @Nullable public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    return inflater.inflate(R.layout.fragment_selecting_blanket, container, false);
  }


  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    CircleProgressBar circleProgressBar = (CircleProgressBar) view.findViewById(R.id.circleProgressBar);
    circleProgressBar.startRotateAnimation();

    view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        getActivity().finish();
      }
    });

    // Names are matched against localized strings, so they must come from the same resources; a
    // name that matches none falls back to BEDROOM, like the adult bedroom.
    Blanket.RoomType roomType;
    if (mRoomTypeName.equals(getString(R.string.adult_bedroom_type))) {
      roomType = Blanket.RoomType.BEDROOM;
    } else if (mRoomTypeName.equals(getString(R.string.childsroom_type))) {
      roomType = Blanket.RoomType.KIDS;
    } else if (mRoomTypeName.equals(getString(R.string.hospital_type))) {
      roomType = Blanket.RoomType.HOSPITAL;
    } else if (mRoomTypeName.equals(getString(R.string.tinnitus_type))) {
      roomType = Blanket.RoomType.TINNITUS;
    } else if (mRoomTypeName.equals(getString(R.string.snoring_type))) {
      roomType = Blanket.RoomType.SNORING;
    } else {
      roomType = Blanket.RoomType.BEDROOM;
    }

    // Only absorptive and reflective surfaces have their own style; every other surface name gives
    // NEUTRAL.
    Blanket.RoomStyle roomStyle;
    if (mSurfaceTypeName.equals(getString(R.string.absorptive_surface))) {
      roomStyle = Blanket.RoomStyle.ABSORPTIVE;
    } else if (mSurfaceTypeName.equals(getString(R.string.reflective_surface))) {
      roomStyle = Blanket.RoomStyle.REFLECTIVE;
    } else {
      roomStyle = Blanket.RoomStyle.NEUTRAL;
    }

    blanket = new Blanket(roomStyle, roomType);

    mRoom.getData().setBlanket(blanket.getBlanketIndex());

    // The location is read, changed and written back, since the change to its last room only
    // persists once putCurrentLocationSetup saves it.
    Location location = LocalStorage.getCurrentLocationSetup();
    //get last room
    location.getLastRoom().setBlanket(blanket.getBlanketIndex());
    LocalStorage.putCurrentLocationSetup(location);

    // The second argument is true only when the stored setup has Wi-Fi details, which selects how
    // the room's Nightingales are looked up.
    HashSet<Nightingale> devices =
        DeviceUtils.getNightingales(location.getLastRoom(), LocalStorage.getCurrentLocationSetup().getWifiDetails() != null);
    if (devices != null && !devices.isEmpty()) {
      for (Nightingale device : devices) {
        // A blanket index of 315 is sent to the devices as 310; every other index is sent
        // unchanged.
        device.setSleepSound(blanket.getBlanketIndex() == 315 ? 310 : blanket.getBlanketIndex());
      }
    }
    // With no devices found nothing is posted, and the screen only advances from deviceListChanged
    // once devices show up with Wi-Fi details stored.
    if (devices != null && !devices.isEmpty()) {
      selectingHandler.postDelayed(selectingRunnable, WAIT_TIME);
    }
  }

  public Handler selectingHandler = new Handler();

  /**
   * Checks getActivity so the replacement is skipped if the fragment was detached before the delay
   * ended.
   */
  public Runnable selectingRunnable = new Runnable() {
    @Override public void run() {
      if (getActivity() != null && !hasAddedSuccessFragment) {
        hasAddedSuccessFragment = true;
        replaceFragmentWithBackStack(BlanketSelectingSuccessFragment.newInstance(blanket.getBlanketName()));
      }
    }
  };

  @Override public void onResume() {
    super.onResume();
    startListening();
  }

  @Override public void onPause() {
    super.onPause();
    stopListening();
  }


  /**
   * Registers for both list and status events; statusUpdated is empty, so only deviceListChanged
   * drives this screen.
   */
  protected void startListening() {
    DeviceManager deviceManager = SessionManager.deviceManager();
    if (deviceManager != null) {
      SessionManager.deviceManager().addDeviceListListener(this);
      SessionManager.deviceManager().addDeviceStatusListener(this);
    }
  }

  protected void stopListening() {
    DeviceManager deviceManager = SessionManager.deviceManager();
    if (deviceManager != null) {
      SessionManager.deviceManager().removeDeviceListListener(this);
      SessionManager.deviceManager().removeDeviceStatusListener(this);
    }
  }

  @Override public void statusUpdated(Device device, boolean changed) {

  }

  /**
   * Reacts only when Wi-Fi details are stored; it repeats the sleep sound write for the devices
   * now found and opens the success fragment at once, without the delay.
   */
  @Override public void deviceListChanged() {
    Location location = LocalStorage.getCurrentLocationSetup();
    if (location.getWifiDetails() != null) {
      HashSet<Nightingale> devices = DeviceUtils.getNightingales(location.getLastRoom(), true);

      if (devices != null && !devices.isEmpty()) {
        for (Nightingale device : devices) {
          device.setSleepSound(blanket.getBlanketIndex() == 315 ? 310 : blanket.getBlanketIndex());
        }
        if (getActivity() != null && !hasAddedSuccessFragment) {
          hasAddedSuccessFragment = true;
          replaceFragmentWithBackStack(BlanketSelectingSuccessFragment.newInstance(blanket.getBlanketName()));
        }
      }
    }
  }

}
