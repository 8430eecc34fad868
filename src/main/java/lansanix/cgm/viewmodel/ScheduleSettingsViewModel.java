/*
 * Holds start and end timers in minutes, defaulting to 9*60+35=575 and 11*60+15=675.
 */
package lansanix.cgm.viewmodel;

import android.databinding.ObservableInt;

public class ScheduleSettingsViewModel {

    public ObservableInt startTimer = new ObservableInt(9*60 + 35);
    public ObservableInt endTimer = new ObservableInt(11*60 + 15);

}
