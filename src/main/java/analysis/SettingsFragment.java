/*
 * Builds the settings list from XML and fills the font-style and ball-size choices in code. It
 * listens for preference changes only between onResume and onPause. Any change to any key marks
 * the fragment's arguments and sets the hosting activity's result.
 */
package analysis;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import net.gallatia.superenalotto.R;

/**
 * The settings screen over res/xml/preferences (FONT_STYLE, BALL_SIZE, SORTED_BY_ASCENDING,
 * SHOW_WEEKDAY). A change of any of them sets bPreferenceChanged in the arguments and the result
 * SettingsActivity finishes with: RESULT_OK carrying PrefChanged = true, on which
 * MainTabCallbacks.onActivityResult rebuilds the main screen.
 */
public final class SettingsFragment extends PreferenceFragmentCompat
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preferences, rootKey);

        // The entries and the stored values are the same FontStyle names, so the saved value is
        // the name shown.
        String[] fontStyles = {FontStyle.toName(FontStyle.SMALL), FontStyle.toName(FontStyle.MEDIUM),
                FontStyle.toName(FontStyle.LARGE)};
        ListPreference fontStyle = findPreference("FONT_STYLE");
        fontStyle.setEntries(fontStyles);
        fontStyle.setEntryValues(fontStyles);

        ListPreference ballSize = findPreference("BALL_SIZE");
        // Labels are capitalised while stored values are lower case, so choosing "Medium" saves
        // "medium".
        ballSize.setEntries(new String[]{"Small", "Medium", "Large"});
        ballSize.setEntryValues(new String[]{"small", "medium", "large"});
    }

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        // Unregistering before super.onPause mirrors registering after super.onResume, so no
        // change is handled while the fragment is paused.
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // requireArguments throws if the fragment was created without arguments.
        requireArguments().putBoolean("bPreferenceChanged", true);
        requireActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("PrefChanged", true));
    }
}
