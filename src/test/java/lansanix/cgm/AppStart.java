package lansanix.cgm;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;

import lansanix.cgm.standin.DeviceStandIn;

/**
 * The app's start under Robolectric: not a test, it asserts nothing and is not part of the test
 * run. Run it with `mvn -B test -Dtest=AppStart`. It starts the manifest's launcher activity
 * through the app's Application as Android would, with Bluetooth on and the location permission
 * granted as a user would and the device stand-in showing two devices and two Wi-Fi networks,
 * follows the activities the app starts, prints the texts of the screen it lands on and saves
 * that screen as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        android.app.Application application = RuntimeEnvironment.getApplication();
        DeviceStandIn.install(
                Arrays.asList(new DeviceStandIn.Device("00:1A:7D:DA:71:01", "Nightingale", "AC000W000000001", "token-1"),
                        new DeviceStandIn.Device("00:1A:7D:DA:71:02", "Nightingale", "AC000W000000002", "token-2")),
                Arrays.asList(new DeviceStandIn.Wifi("Home", 4, 4, "home-key"),
                        new DeviceStandIn.Wifi("Guest", 4, 2, "guest-key")));
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        Intent intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        Activity activity = null;
        while (intent != null) {
            Class<? extends Activity> activityClass =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(activityClass, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(activity).getNextStartedActivity();
        }

        View screen = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        printTexts(screen);

        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target", "start.png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getAbsolutePath());
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
