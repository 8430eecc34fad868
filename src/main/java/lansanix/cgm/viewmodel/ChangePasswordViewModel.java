/*
 * Validates a new password pair: it passes only when both entries are equal and the password has
 * at least six characters including a digit.
 */
package lansanix.cgm.viewmodel;

import lansanix.cgm.utils.ObservableString;

public class ChangePasswordViewModel {

    public ObservableString password = new ObservableString("");
    public ObservableString repeatPassword = new ObservableString("");

    public boolean isValid() {
        return isRepeatPasswordValid() && isPasswordValid();
    }

    public boolean isPasswordValid() {
        // For example, "abc123" passes, while "abcdef" fails for lacking a digit.
        return password.get().length() >= 6 && password.get().matches(".*\\d+.*");
    }

    public boolean isRepeatPasswordValid() {
        return password.get().equals(repeatPassword.get());
    }
}
