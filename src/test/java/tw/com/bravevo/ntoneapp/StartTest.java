/*
 * Starts MainActivity through full setup without storing any website URL first, then expects a
 * settings screen among the started activities and the main activity already finishing.
 */
package tw.com.bravevo.ntoneapp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tw.com.bravevo.ntoneapp.ui.SettingsActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void firstStartWithoutWebsiteUrlOpensSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // nextStarted skips unrelated launches, so other activities started before settings do not
        // fail this check.
        assertNotNull(TestSupport.nextStarted(SettingsActivity.class));
        assertTrue(main.isFinishing());
    }
}
