/*
 * Offers two ways into MainActivity and closes itself after either one. The form way needs both
 * fields non-empty, stores the trimmed account and the untrimmed password in Prefs, and starts
 * MainActivity with no login_method extra; the other way starts it with LoginMethod.AZURE under
 * that extra. The account field is prefilled from AppConfig.
 */
package tw.com.bravevo.ntoneapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import app.utility.AppConfig;
import app.utility.Prefs;
import base.BaseActivity;
import login.LoginMethod;

/**
 * The login screen: the account and password are stored for MainActivity's login check; the
 * Azure AD way opens MainActivity with LoginMethod.AZURE.
 */
public class LoginActivity extends BaseActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        EditText account = findViewById(R.id.et_account);
        EditText password = findViewById(R.id.et_password);
        account.setText(AppConfig.getAccount(this));
        // The account is trimmed and the password is not, so spaces in a password are kept.
        findViewById(R.id.btn_login).setOnClickListener(v -> login(account.getText().toString().trim(), password.getText().toString()));
        findViewById(R.id.btn_azure).setOnClickListener(v -> openMain(LoginMethod.AZURE));
    }

    private void login(String account, String password) {
        // Example: an account of "  " trims to empty, so the login_empty toast shows and nothing
        // is stored.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            Toast.makeText(this, R.string.login_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        Prefs.getInstance().putString("account", account);
        Prefs.getInstance().putString("password", password);
        openMain(null);
    }

    private void openMain(LoginMethod method) {
        Intent intent = new Intent(this, MainActivity.class);
        if (method != null) {
            // An enum is both Serializable and Parcelable, which makes the plain putExtra call
            // ambiguous; the cast picks the Parcelable overload.
            intent.putExtra("login_method", (android.os.Parcelable) method);
        }
        startActivity(intent);
        // finish takes this screen off the back stack, so back from MainActivity does not return
        // here.
        finish();
    }
}
