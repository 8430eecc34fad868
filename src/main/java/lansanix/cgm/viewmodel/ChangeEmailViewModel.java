/*
 * Checks a two-field email form. The first field must match the platform's email pattern, and the
 * second must equal it exactly, case included.
 */
package lansanix.cgm.viewmodel;

import android.util.Patterns;

import lansanix.cgm.utils.ObservableString;

public class ChangeEmailViewModel {

    public ObservableString email = new ObservableString("");
    public ObservableString repeatEmail = new ObservableString("");

    public boolean isValid() {
        return isEmailValid() && isEmailRepeatValid();
    }

    public boolean isEmailValid() {
        return Patterns.EMAIL_ADDRESS.matcher(email.get()).matches();
    }

    public boolean isEmailRepeatValid() {
        return email.get().equals(repeatEmail.get());
    }
}
