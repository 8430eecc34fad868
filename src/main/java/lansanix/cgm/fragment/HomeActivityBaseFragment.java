package lansanix.cgm.fragment;

import android.support.v4.view.GravityCompat;
import android.view.MenuItem;

import lansanix.cgm.activity.HomeActivity;

/**
 * Base of the fragments shown in HomeActivity, whose toolbar button opens the drawer.
 */
public class HomeActivityBaseFragment extends BaseFragment {

    public HomeActivity getHomeActivity() {
        return (HomeActivity) getActivity();
    }

    /**
     * Turns the toolbar's home button on; subclasses and HomeActivity's drawer toggle set its
     * icon. The toolbar's own title view (customTitle) shows the title, not the action bar's.
     */
    @Override
    protected void initToolbar() {
        super.initToolbar();
        if (getToolbar() != null) {
            getHomeActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getHomeActivity().getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * The home button opens the drawer. It reaches fragments only if they set setHasOptionsMenu.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getHomeActivity().getDrawerLayout().openDrawer(GravityCompat.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
