/*
 * Abstract passcode screen that hands its results to a subclass through three callbacks. Each
 * submit clears the field, then tests the length first, so an entry of the wrong length never
 * counts as an attempt. Storing a code or matching the stored one calls onPinVerified and finishes
 * the screen; a mismatch raises a counter that lives only as long as this activity instance.
 */
package pin;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import app.utility.Prefs;
import base.BaseActivity;
import tw.com.bravevo.ntoneapp.R;

/**
 * The passcode screen: extra "type" 0 chooses and stores a passcode, 1 checks the stored one and
 * clears it. A wrong passcode counts as a failed attempt; an entry that is not 4 digits is an error.
 */
public abstract class PinBaseActivity extends BaseActivity {
    public static final String PREF_PIN = "pinCode";
    public static final int TYPE_SET = 0;
    /**
     * The only error code passed to onPinError.
     */
    public static final int ERROR_LENGTH = 1;
    private static final int PIN_LENGTH = 4;

    private int type;
    private int attempts;
    private TextView title;
    private EditText input;

    public abstract void onPinError(int error);

    public abstract void onPinAttemptFailed(int attempts);

    public abstract void onPinVerified();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin);
        // A missing extra defaults to setting mode; any value other than 0 is treated as checking.
        type = getIntent().getIntExtra("type", TYPE_SET);
        title = findViewById(R.id.tv_pin_title);
        title.setText(type == TYPE_SET ? R.string.set_passcode : R.string.enter_passcode);
        input = findViewById(R.id.et_pin);
        findViewById(R.id.btn_pin_ok).setOnClickListener(v -> submit(input.getText().toString()));
    }

    private void submit(String pin) {
        input.setText("");
        Prefs prefs = Prefs.getInstance();
        // Only the length is tested here.
        if (pin.length() != PIN_LENGTH) {
            title.setText(R.string.pin_length_error);
            onPinError(ERROR_LENGTH);
        } else if (type == TYPE_SET) {
            prefs.putString(PREF_PIN, pin);
            onPinVerified();
            finish();
        } else if (pin.equals(prefs.getString(PREF_PIN))) {
            // After a match the stored code is gone, so a later check has nothing to match until a
            // code is set again.
            prefs.remove(PREF_PIN);
            onPinVerified();
            finish();
        } else {
            // attempts is 1 after the first wrong entry; the screen stays open so the user can try
            // again.
            attempts++;
            title.setText(R.string.pin_wrong);
            onPinAttemptFailed(attempts);
        }
    }
}
