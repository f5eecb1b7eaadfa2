/*
 * Subclass of the PIN screen whose error, failed-attempt and verified callbacks all do nothing.
 */
package tw.com.bravevo.ntoneapp.ui;

import pin.PinBaseActivity;

public class NTPinActivity extends PinBaseActivity {

    @Override
    public void onPinError(int error) {

    }

    @Override
    public void onPinAttemptFailed(int error) {

    }

    @Override
    public void onPinVerified() {
    }
}
