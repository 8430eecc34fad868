/*
 * Main screen after setup. It registers a connectivity receiver for its whole lifetime and checks
 * the stored model. If the selected location has rooms, it shows the home fragment and the side
 * menu inside a drawer. With no locations, or no rooms in the selected one, it opens StartActivity
 * and finishes. The drawer toggle is built on each creation that does not start over and is synced
 * in onPostCreate, and Back closes an open drawer before anything else.
 */
package lansanix.cgm.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Gravity;

import lansanix.cgm.R;
import lansanix.cgm.fragment.MenuFragment;
import lansanix.cgm.fragment.home.HomeMainFragment;
import lansanix.cgm.model.Room;
import lansanix.cgm.model.nightingale.MainModel;
import lansanix.cgm.storage.LocalStorage;
import lansanix.cgm.utils.NetworkStateReceiver;

import com.orhanobut.logger.Logger;

public class HomeActivity extends BaseActivity {

    public static final String EXTRA_NEW_ROOM = "extra_new_room";

    private DrawerLayout drawerLayout;
    private HomeMainFragment homeFragment;
    private ActionBarDrawerToggle toggle;
    /**
     * Static field, replaced by each onCreate; each activity unregisters its own receiver in
     * onDestroy.
     */
    public static NetworkStateReceiver networkStateReceiver;
    /**
     * Kept per instance because, by the time onDestroy runs, the static field may point to a
     * receiver registered by a later HomeActivity.
     */
    private NetworkStateReceiver registeredReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer);
        networkStateReceiver = new NetworkStateReceiver();
        // Registered before the saved-state check, so it runs on every creation, including
        // recreations and the startOver path, and onDestroy undoes it.
        registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registeredReceiver = networkStateReceiver;


        if (savedInstanceState == null) {
            Room currentRoom = null;
            if (getIntent() != null && getIntent().hasExtra(EXTRA_NEW_ROOM)) {
                currentRoom = (Room) getIntent().getSerializableExtra(EXTRA_NEW_ROOM);
            }
            MainModel model = LocalStorage.getMainModel();

            // Both guards must pass before indexing further. The stored selected index is then
            // used as is against the locations list.
            if (model.getLocations() == null || model.getLocations().size() == 0) {
                startOver();
                return;
            } else if(model.getLocations().get(LocalStorage.getSelectedLocationIndex()).getRooms() == null ||
                    model.getLocations().get(LocalStorage.getSelectedLocationIndex()).getRooms().size() == 0 ){
                startOver();
                return;
            }

            // The fragment gets the index of the last room. For example, with 3 rooms in the
            // selected location it receives 2.
            homeFragment = HomeMainFragment.newInstance(model.getLocations().get(LocalStorage.getSelectedLocationIndex()).getRooms().size()-1);
            replaceFragment(homeFragment, false);
            initMenu();
        }

       // Built outside the saved-state branch, so a recreated activity also gets the toggle.
       // onPostCreate later syncs its icon with the drawer state once restoring is done.
       toggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.openDrawer, R.string.closeDrawer);
        toggle.setHomeAsUpIndicator(R.drawable.menu);
        drawerLayout.addDrawerListener(toggle);
        LocalStorage.clearCurrentLocationSetup();
    }

    private void startOver(){
        startActivity(new Intent(HomeActivity.this, StartActivity.class));
        HomeActivity.this.finish();
    }

    /**
     * commitAllowingStateLoss lets the menu transaction go through even after state has been
     * saved, at the cost of it not being kept for a later restore.
     */
    private void initMenu() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.drawerContainer, MenuFragment.newInstance())
                .commitAllowingStateLoss();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // toggle stays null when onCreate returned early through startOver.
        if (toggle != null) {
            toggle.syncState();
        }
    }

    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that is not registered throws IllegalArgumentException. The
        // catch logs a warning instead, so teardown does not crash.
        try {
            unregisterReceiver(registeredReceiver);
        } catch ( Exception e ) {
            Logger.t("Home Activity").w("onDestroy: Unable to unregister receiver.");
        }
    }

    public void closeDrawer() {
        drawerLayout.closeDrawers();
    }

}
