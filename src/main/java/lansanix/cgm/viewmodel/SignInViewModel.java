/*
 * Holds sign-in form fields, with showPassword starting false. isLoginValid accepts only a
 * non-null login that matches Android's email pattern.
 */
package lansanix.cgm.viewmodel;

import android.util.Patterns;

import lansanix.cgm.utils.ObservableBoolean;
import lansanix.cgm.utils.ObservableString;

public class SignInViewModel {

    public ObservableString login = new ObservableString();
    public ObservableString password = new ObservableString();
    public ObservableBoolean showPassword = new ObservableBoolean(false);

    public boolean isLoginValid() {
        return (login.get() != null) && Patterns.EMAIL_ADDRESS.matcher(login.get()).matches();
    }
}
