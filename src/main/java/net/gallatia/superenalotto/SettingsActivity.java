/*
 * Screen that hosts SettingsFragment in settings_container, created with a bPreferenceChanged
 * argument of false, and shows an up arrow in the action bar. Pressing up sets RESULT_CANCELED
 * before going back, so a caller waiting for a result sees a cancel from that path.
 */
package net.gallatia.superenalotto;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;


import analysis.SettingsFragment;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class SettingsActivity extends AppCompatActivity {

    public final String tag = SettingsActivity.class.getName();
    /**
     * Copied from AppState when the activity object is constructed, so it reflects the value
     * MyApp.onCreate stored there.
     */
    public final boolean debug = AppState.debug;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = new Bundle();
        args.putBoolean("bPreferenceChanged", false);
        // Create the fragment
        Fragment fSettings = new SettingsFragment();
        // The arguments must be attached before the fragment is added; the transaction below does
        // that.
        fSettings.setArguments(args);

        // Set the content view to settings activity
        setContentView(R.layout.activity_settings);


        // Enable up navigation
        if (getSupportActionBar() != null) {
            ActionBar actionbar = getSupportActionBar();

            // Only the home-as-up (up arrow) display option is changed, and it is switched on.
            actionbar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);

        }

        // Load the settings fragment associated with this activity
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Runs on every onCreate, including after recreation, so a new fragment with fresh
        // arguments takes over the container each time.
        fragmentManager.beginTransaction().replace(R.id.settings_container, fSettings).commit();

    }


    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (debug) {
            Log.d(tag, "onOptionsItemSelected()");
        }
        int id = item.getItemId();
        if (id == android.R.id.home) {
            if (debug) {
                Log.d(tag, "home:clicked");
            }
            // Set before onBackPressed so the result is already in place when the activity
            // finishes.
            setResult(RESULT_CANCELED);
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


}
