/*
 * Holds one bindable string for the name of a location.
 */
package lansanix.cgm.viewmodel;

import lansanix.cgm.utils.ObservableString;

public class LocationNameViewModel {

    public ObservableString locationName = new ObservableString();

}
