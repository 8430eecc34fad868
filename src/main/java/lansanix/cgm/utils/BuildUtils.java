/*
 * Reports whether the build fingerprint contains "generic", a common emulator sign.
 */
package lansanix.cgm.utils;

import android.os.Build;

public class BuildUtils {

  public static boolean isEmulator() {
    return Build.FINGERPRINT.contains("generic");
  }
}
