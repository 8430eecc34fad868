package lansanix.cgm.activity;

import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import lansanix.cgm.R;
import lansanix.cgm.fragment.BaseFragment;

/**
 * Base of the app's activities. Their layouts (activity_base, activity_home) hold one fragment
 * container, R.id.container, which replaceFragment fills.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Puts the fragment into the container under its tag, optionally on the back stack. Commits
     * allowing state loss, since fragments also call this from delayed callbacks.
     */
    public void replaceFragment(BaseFragment fragment, boolean addToBackStack) {
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment, fragment.getFragmentTag());
        if (addToBackStack) {
            transaction.addToBackStack(fragment.getFragmentTag());
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * The fragment now in the container, or null when there is none.
     */
    public BaseFragment getLastFragment() {
        return (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * The fragment in the container gets the first chance to consume back; otherwise the back
     * stack is popped or the activity finishes.
     */
    @Override
    public void onBackPressed() {
        final BaseFragment fragment = getLastFragment();
        if (fragment == null || !fragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
