/*
 * Holds the bindable account form fields and prefills the login with the cached Ayla user's email
 * when one exists. isLoginValid checks that login against Android's email pattern.
 */
package lansanix.cgm.viewmodel;

import android.util.Patterns;

import lansanix.cgm.utils.ObservableBoolean;
import lansanix.cgm.utils.ObservableString;

import com.aylanetworks.aaml.AylaUser;

import java.io.Serializable;

public class AccountViewModel implements Serializable {

    public ObservableString login = new ObservableString("");
    public ObservableString firstName = new ObservableString("");
    public ObservableString lastName = new ObservableString("");
    public ObservableString country = new ObservableString("");

    public ObservableBoolean showPassword = new ObservableBoolean(true);

    public ObservableString email = new ObservableString("");
    public ObservableString oldPassword = new ObservableString("");
    public ObservableString password = new ObservableString("");
    public ObservableString repeatPassword = new ObservableString("");

    public AccountViewModel() {
        AylaUser user = AylaUser.getCachedUser();
        // The cached user and its email may both be absent; in that case the login keeps its empty
        // initial value.
        if (user != null && user.email != null) {
            login.set(user.email);
        }
    }

    public boolean isLoginValid() {
        // Null is checked first because Pattern.matcher throws on null input.
        return (login.get() != null) && Patterns.EMAIL_ADDRESS.matcher(login.get()).matches();
    }
}
