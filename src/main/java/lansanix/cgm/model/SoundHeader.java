/*
 * Serializable section header whose observable title is set from the constructor argument.
 */
package lansanix.cgm.model;

import lansanix.cgm.utils.ObservableString;

import java.io.Serializable;

public class SoundHeader implements Serializable {
    public ObservableString title = new ObservableString();
    public SoundHeader(String title) {
        this.title.set(title);
    }
}
