/*
 * Account details screen, bound through data binding to an AccountViewModel. Names and email are
 * loaded from the current Ayla user, and the email field is disabled. The two buttons go through
 * onClick to updateUserInfo and updatePasword. updateUserInfo sends the names to the cloud and
 * copies them into the local user on success. updatePasword checks the three password fields and,
 * only when all pass, asks the cloud to change the password, then saves the new one in the stored
 * model. Both results come back to Handler callbacks that show a toast, and two dialog builders
 * validate their own view models before closing.
 */
package lansanix.cgm.activity;

import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import lansanix.cgm.R;
import lansanix.cgm.databinding.ActivityManageAccountBinding;
import lansanix.cgm.databinding.DialogChangeEmailBinding;
import lansanix.cgm.databinding.DialogChangePasswordBinding;
import lansanix.cgm.domain.SessionManager;
import lansanix.cgm.model.nightingale.MainModel;
import lansanix.cgm.storage.LocalStorage;
import lansanix.cgm.viewmodel.AccountViewModel;
import lansanix.cgm.viewmodel.ChangeEmailViewModel;
import lansanix.cgm.viewmodel.ChangePasswordViewModel;

import com.aylanetworks.aaml.AylaUser;

import java.util.HashMap;

import org.droidparts.util.L;

public class ManageAccountActivity extends AppCompatActivity implements View.OnClickListener {

    ActivityManageAccountBinding binding;
    /**
     * Created with the activity and shared by the layout binding and both update methods, which
     * read the user's edits from its observable fields.
     */
    AccountViewModel viewModel = new AccountViewModel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_manage_account);
        binding.setViewModel(viewModel);

        // Seeds the bound fields from the current user, and data binding pushes them into the
        // views.
        viewModel.firstName.set(AylaUser.getCurrent().firstname);
        viewModel.lastName.set(AylaUser.getCurrent().lastname);

        viewModel.email.set(AylaUser.getCurrent().email);
        System.out.println(AylaUser.getCachedUser().firstname + " " + AylaUser.getCurrent().firstname);
        // The email is shown but cannot be edited here. On success, updateUserInfo still copies
        // the model's email back into the user.
        binding.email.setEnabled(false);
        setSupportActionBar(binding.toolbar);
        if (getSupportActionBar() != null) {
            //set arrow button
            getSupportActionBar().setTitle(getString(R.string.title_account_details));
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        binding.updatePassword.setOnClickListener(this);
        binding.updateUserInfo.setOnClickListener(this);
    }

    /**
     * The positive button is given a null listener and is wired up again in onShow. A button
     * listener set through the builder always closes the dialog, while a listener set on the
     * Button itself lets invalid input keep it open. Each field is marked error or normal on its
     * own, so both can show an error at once.
     */
    private void showChangeEmailAlert() {
        final DialogChangeEmailBinding dialogBinding = DialogChangeEmailBinding.inflate(LayoutInflater.from(this), null, false);
        final ChangeEmailViewModel viewModel = new ChangeEmailViewModel();
        dialogBinding.setViewModel(viewModel);

        final AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.NightingaleTheme_Dialog)
                .setView(dialogBinding.getRoot())
                .setTitle(R.string.changeEmail)
                .setPositiveButton(R.string.submit, null)
                .setNegativeButton(R.string.cancel, null)
                .create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialogInterface) {
                // getButton returns the button only after the dialog has been shown, which is why
                // the lookup waits for onShow.
                Button saveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                saveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (viewModel.isValid()) {
                            dialogInterface.dismiss();
                        } else {
                            if (!viewModel.isEmailValid()) {
                                dialogBinding.email.setError();
                            } else {
                                dialogBinding.email.setNormal();
                            }
                            if (!viewModel.isEmailRepeatValid()) {
                                dialogBinding.repeatEmail.setError();
                            } else {
                                dialogBinding.repeatEmail.setNormal();
                            }
                        }
                    }
                });
            }
        });
        alertDialog.show();
    }

    /**
     * Uses the same keep-open pattern as the email dialog. On valid input it calls changePassword
     * without a handler, passing the cached user's password as the old one, then closes right away
     * without waiting for a result.
     */
    private void showChangePasswordAlert() {
        final DialogChangePasswordBinding dialogBinding = DialogChangePasswordBinding.inflate(LayoutInflater.from(this), null, false);
        final ChangePasswordViewModel viewModel = new ChangePasswordViewModel();
        dialogBinding.setViewModel(viewModel);


        final AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.NightingaleTheme_Dialog)
                .setView(dialogBinding.getRoot())
                .setTitle(R.string.changePass)
                .setPositiveButton(R.string.submit, null)
                .setNegativeButton(R.string.cancel, null)
                .create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialogInterface) {
                Button saveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                saveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (viewModel.isValid()) {
                            AylaUser.changePassword(AylaUser.getCachedUser().password, viewModel.password.get());

                            dialogInterface.dismiss();
                        } else {
                            if (!viewModel.isPasswordValid()) {
                                dialogBinding.password.setError();
                            } else {
                                dialogBinding.password.setNormal();
                            }
                            if (!viewModel.isRepeatPasswordValid()) {
                                dialogBinding.repeatPassword.setError();
                            } else {
                                dialogBinding.repeatPassword.setNormal();
                            }
                        }
                    }
                });
            }
        });
        alertDialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen. The call to super still runs for every item.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends first and last name with the user's own country. The result arrives in the handler.
     */
    private void updateUserInfo() {
        // Keys are the field names the update call reads. Country is taken unchanged from the
        // current user.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("firstname", viewModel.firstName.get());
        params.put("lastname", viewModel.lastName.get());
        params.put("country", AylaUser.getCurrent().country);


        // A Handler built without a Looper uses the calling thread's looper, here the main thread,
        // so the callback can show toasts. A what value of 0 counts as success, and any other
        // value shows the error toast. Returning false lets the Handler's own handleMessage run as
        // well.
        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                L.d(message);
                if (message.what == 0) {
                    Toast.makeText(getApplicationContext(), "Info changed", Toast.LENGTH_SHORT).show();
                    // Local user fields take the new values once the cloud has accepted them.
                    AylaUser.getCurrent().firstname = viewModel.firstName.get();
                    AylaUser.getCurrent().lastname = viewModel.lastName.get();
                    AylaUser.getCurrent().email = viewModel.email.get();
                } else {
                    Toast.makeText(getApplicationContext(), "Error Changing Info", Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        });
        // App id and secret come from the session parameters. The call returns before the result,
        // which reaches only the handler.
        AylaUser.updateInfo(handler, params, SessionManager.sessionParameters().appId, SessionManager.sessionParameters().appSecret);
    }

    /**
     * Validates in a fixed order and builds up fieldsOk. Each failing check marks its field, and
     * the request is sent only when all checks pass. For example, new "abc12", repeat "abc12" and
     * old "x" pass the empty and match checks, but "abc12" has 5 characters and fails the length
     * check, so nothing is sent.
     */
    private void updatePasword() {
        boolean fieldsOk = true;
        if (viewModel.password.get().equals("")) {
            fieldsOk = false;
            binding.password.setError();
        }else {
            binding.password.setCorrect();
        }
        if (viewModel.repeatPassword.get().equals("")) {
            fieldsOk = false;
            binding.repeatPassword.setError();
        } else {
            binding.repeatPassword.setCorrect();
        }
        if (viewModel.oldPassword.get().equals("")) {
            fieldsOk = false;
            binding.oldPassword.setError();
        } else {
            binding.oldPassword.setCorrect();
        }

        // Runs after the empty check, so it can override that check's state. For example, a
        // non-empty repeat "abc" is first marked correct, then marked as an error when it differs
        // from the new password. An empty repeat keeps its error.
        if (!viewModel.password.get().equals(viewModel.repeatPassword.get())) {
            fieldsOk = false;
            binding.repeatPassword.setError();

        } else if (!viewModel.repeatPassword.get().equals("")) {
            binding.repeatPassword.setCorrect();
        }
        // Length is checked on the new password only. Its message is set on the inner EditText
        // rather than through the field's own error state.
        if (viewModel.password.get().length() < 6) {
            binding.password.getEditText().setError("Must be at least 6 characters long");
            fieldsOk = false;
        }

        // Built on every call but used only when the request is sent.
        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                L.d(message);
                if (message.what == 0) {
                    Toast.makeText(getApplicationContext(), "Password changed", Toast.LENGTH_SHORT).show();
                    // The next launch signs in with the stored password.
                    MainModel model = LocalStorage.getMainModel();
                    model.getUser().setAylaPwd(viewModel.password.get());
                    LocalStorage.putMainModel(model);
                    // Clears all three fields. runOnUiThread runs the block at once when already
                    // on the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            binding.repeatPassword.getEditText().setText("");
                            binding.password.getEditText().setText("");
                            binding.oldPassword.getEditText().setText("");
                        }
                    });

                } else {
                    Toast.makeText(getApplicationContext(), "Error changing password", Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        });
        // Nothing is sent unless every check above passed, and failed fields stay marked for the
        // user to correct.
        if (fieldsOk)
            AylaUser.changePassword(handler, viewModel.oldPassword.get(), viewModel.password.get());
    }

    @Override
    public void onClick(View view) {
        // Dispatches the two buttons registered in onCreate by view id.
        switch (view.getId()) {
            case R.id.updateUserInfo:
                updateUserInfo();
                break;
            case R.id.updatePassword:
                updatePasword();
                break;
        }
    }

}
