/*
 * Checks the first launch with nothing stored: StartActivity shows StartFragment, and its two
 * buttons open the device setup at DeviceSetupStartFragment and the sign-in screen at
 * SignInFragment. Each next screen is built from the very Intent StartActivity started, so its
 * extras reach it as on a device.
 */
package lansanix.cgm.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lansanix.cgm.AppTestSupport;
import lansanix.cgm.R;
import lansanix.cgm.fragment.SignInFragment;
import lansanix.cgm.fragment.StartFragment;
import lansanix.cgm.fragment.devicesetup.DeviceSetupStartFragment;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest extends AppTestSupport {

    @Test
    public void firstLaunchShowsTheStartScreenWhoseTwoWaysOpenTheirScreens() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertTrue(start.getLastFragment() instanceof StartFragment);

        start.findViewById(R.id.setUpDevice).performClick();
        // Building from the started Intent passes along whatever setup type StartActivity put in
        // it.
        DeviceSetupActivity setup = Robolectric
                .buildActivity(DeviceSetupActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        // DeviceSetupStartFragment sits in a child container of the last fragment, so idle() runs
        // before that fragment is looked up.
        idle();
        assertTrue(setup.getLastFragment().getChildFragmentManager()
                .findFragmentById(R.id.childFragmentContainer) instanceof DeviceSetupStartFragment);

        start.findViewById(R.id.signIn).performClick();
        SignInActivity signIn = Robolectric
                .buildActivity(SignInActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        assertTrue(signIn.getLastFragment() instanceof SignInFragment);
    }
}
