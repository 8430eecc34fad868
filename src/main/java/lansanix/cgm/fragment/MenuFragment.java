package lansanix.cgm.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import lansanix.cgm.R;
import lansanix.cgm.activity.DeviceSetupActivity;
import lansanix.cgm.activity.HomeActivity;
import lansanix.cgm.activity.ManageAccountActivity;
import lansanix.cgm.activity.SignInActivity;
import lansanix.cgm.activity.StartActivity;
import lansanix.cgm.activity.WebViewActivity;
import lansanix.cgm.databinding.FragmentMenuBinding;
import lansanix.cgm.domain.SessionManager;
import lansanix.cgm.model.nightingale.Location;
import lansanix.cgm.model.nightingale.MainModel;
import lansanix.cgm.storage.LocalStorage;
import lansanix.cgm.viewmodel.MenuViewModel;
import lansanix.cgm.widget.MenuAdapter;

import com.aylanetworks.aaml.AylaUser;

import java.util.List;

/**
 * HomeActivity's drawer: the account header, the locations and about. Every change of location or
 * account restarts from HomeActivity or StartActivity, so the menu is never refreshed in place.
 */
public class MenuFragment extends Fragment implements View.OnClickListener {

    private FragmentMenuBinding binding;

    public static MenuFragment newInstance() {
        return new MenuFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        binding = FragmentMenuBinding.inflate(inflater, container, false);
        final MenuViewModel viewModel = new MenuViewModel();
        binding.setViewModel(viewModel);

        // The binding does not attach expand; a tap on the header shows or hides the account part.
        binding.getRoot().findViewById(R.id.menuHeader).setOnClickListener(viewModel.expand);
        binding.closeMenu.setOnClickListener(this);
        binding.manageAccount.setOnClickListener(this);
        binding.logout.setOnClickListener(this);
        binding.about.setOnClickListener(this);

        // The adapter works on the view model's list itself; setItems would clear it first.
        final MenuAdapter adapter = new MenuAdapter(viewModel.items);
        adapter.setOnClickListener(this);
        binding.menuRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.menuRecyclerView.setAdapter(adapter);
        return binding.getRoot();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closeMenu:
                getHomeActivity().closeDrawer();
                break;
            case R.id.manageAccount:
                startActivity(new Intent(getActivity(), ManageAccountActivity.class));
                break;
            case R.id.logout:
                // The same test as the binding's log in / log out label
                final AylaUser user = binding.getViewModel().user.get();
                if (user != null && user.email != null) {
                    logOut();
                } else {
                    startActivity(new Intent(getActivity(), SignInActivity.class));
                }
                break;
            case R.id.about:
                WebViewActivity.open(getActivity(), getString(R.string.aboutUrl), getString(R.string.about));
                break;
            case R.id.findDevices:
                DeviceSetupActivity.newLocation(getActivity());
                break;
            case R.id.delete:
                deleteLocation((Location) v.getTag());
                break;
            default:
                if (v.getTag() instanceof Location) {
                    // By identity in the stored model, as the list may hold only some locations
                    LocalStorage.setSelectedLocationIndex(LocalStorage.getLocationIndex((Location) v.getTag()));
                    getHomeActivity().closeDrawer();
                    restart(HomeActivity.class);
                }
        }
    }

    private HomeActivity getHomeActivity() {
        return (HomeActivity) getActivity();
    }

    private void logOut() {
        SessionManager.stopSession();
        AylaUser.setCachedUser(null);
        final MainModel mainModel = LocalStorage.getMainModel();
        mainModel.setUser(null);
        LocalStorage.putMainModel(mainModel);

        // Signed out, only locations without cloud devices are usable; home opens the first one.
        final List<Location> localLocations = new MenuViewModel().items;
        if (!localLocations.isEmpty()) {
            LocalStorage.setSelectedLocationIndex(LocalStorage.getLocationIndex(localLocations.get(0)));
        }
        restart(StartActivity.class);
    }

    private void deleteLocation(Location location) {
        final MainModel mainModel = LocalStorage.getMainModel();
        final int index = mainModel.getLocations().indexOf(location);
        mainModel.getLocations().remove(index);
        LocalStorage.putMainModel(mainModel);

        if (!mainModel.hasLocations()) {
            // putMainModel leaves the cloud copy alone without locations, and StartActivity would
            // bring the deleted one back from it
            LocalStorage.saveMainModelAyla(mainModel);
            // Back to the start, as HomeActivity.startOver does
            startActivity(new Intent(getActivity(), StartActivity.class));
            getActivity().finish();
            return;
        }

        // Keep the selection on the same location, or on its neighbour when it was the one deleted
        int selected = LocalStorage.getSelectedLocationIndex();
        if (selected > index) {
            selected--;
        }
        LocalStorage.setSelectedLocationIndex(Math.min(selected, mainModel.getLocations().size() - 1));
        restart(HomeActivity.class);
    }

    private void restart(Class<? extends Activity> activity) {
        Intent intent = new Intent(getActivity(), activity);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getActivity().finish();
    }
}
