/*
 * Hosts the sign-in fragment, added on first creation only. Back with no stored user opens
 * StartActivity and finishes. With a user, the last fragment can consume Back first, and otherwise
 * the default handling runs.
 */
package lansanix.cgm.activity;

import android.content.Intent;
import android.os.Bundle;

import lansanix.cgm.R;
import lansanix.cgm.fragment.BaseFragment;
import lansanix.cgm.fragment.SignInFragment;
import lansanix.cgm.storage.LocalStorage;

public class SignInActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);

        if (savedInstanceState == null) {
            replaceFragment(SignInFragment.newInstance(), false);
        }
    }
    @Override
    public void onBackPressed() {
        if (LocalStorage.getMainModel().getUser()==null){
            startActivity(new Intent(SignInActivity.this, StartActivity.class));
            SignInActivity.this.finish();

        } else {
            BaseFragment fragment = getLastFragment();
            if (fragment == null || !fragment.onBackPressed()) {
                super.onBackPressed();
            }
        }
    }

}
