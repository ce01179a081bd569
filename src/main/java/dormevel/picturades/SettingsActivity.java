/*
 * Inflates the preference screen from the preferences XML resource. Each Preference writes its own
 * value when it changes, so the activity keeps no state and has no save step.
 */
package dormevel.picturades;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Keeps its choices in the default SharedPreferences, where the game screens read them on every
 * resume: noWordSurfing, timerSoundSwitch and spinnerValue.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
