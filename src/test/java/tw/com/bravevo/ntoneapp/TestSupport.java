/*
 * Shared Robolectric helper that finds the next started intent aimed at a given activity class.
 */
package tw.com.bravevo.ntoneapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

/**
 * Helpers the tests share.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /** The next started activity of that class, skipping the others; null if none. */
    public static Intent nextStarted(Class<?> activity) {
        Intent intent;
        // Each poll removes an intent from the queue, so skipped ones are gone for later calls;
        // implicit intents with no component never match.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(activity.getName())) {
                return intent;
            }
        }
        return null;
    }
}
