/*
 * Collects three callbacks that MainActivity hands to other components. onConfigureTab gives each
 * main tab its title, icon and tag by position. onActivityResult restarts the activity with its
 * original intent when a returned intent carries PrefChanged=true. onComplete reacts to a
 * successful fetch task whose result is true: it activates the remote config, raises
 * AppState.remoteConfigUpdated, and passes two config strings to the activity to be saved.
 */
package analysis;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import net.gallatia.superenalotto.AppState;
import com.google.android.material.tabs.TabLayout;

import net.gallatia.superenalotto.MainActivity;
import net.gallatia.superenalotto.R;


import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.tabs.TabLayoutMediator;

public final class MainTabCallbacks implements OnCompleteListener<Boolean>, TabLayoutMediator.TabConfigurationStrategy, ActivityResultCallback<ActivityResult> {

  public final MainActivity activity;


  @Override
  public void onConfigureTab(TabLayout.Tab tab, int position) {
    // position indexes TAB_TITLES, TAB_ICONS and AppState.mainTabTags in parallel, so each needs an entry for
    // every tab.
    tab.setText(activity.getResources().getString(MainActivity.TAB_TITLES[position]));
    int iconResource = MainActivity.TAB_ICONS[position];
    // The icon needs a Context, and it is taken from the TabLayout that owns the tab, so a tab
    // that is not attached fails here.
    View parentView = tab.parent;
    if (parentView == null) {
      throw new IllegalArgumentException("Tab not attached to a TabLayout");
    }
    tab.setIcon(ContextCompat.getDrawable(parentView.getContext(), iconResource));
    tab.setTag(AppState.mainTabTags[position]);
  }

  @Override
  public void onActivityResult(ActivityResult result) {
    if (result.getResultCode() == Activity.RESULT_OK) {
      // Handle the Intent
      Intent data = result.getData();
      if (data != null) {
        boolean isPrefChanged = data.getBooleanExtra("PrefChanged", false);
        if (isPrefChanged) {
          Intent intent = activity.getIntent();
          // Finishing and then starting the saved intent recreates the activity from scratch. Any
          // other result code, a null data intent, or a missing extra leaves it running.
          activity.finish();
          activity.startActivity(intent);
        }
      }
    }
  }

  @Override
  public void onComplete(Task<Boolean> task) {
    if (task.isSuccessful()) {
      // Reached only on success, so the Boolean result is unboxed here. false means there is
      // nothing new, and nothing is saved.
      boolean updated = task.getResult();
      if (updated) {
        // activate runs before both getString reads, so the reads see the values just fetched.
        activity.remoteConfig.activate();
        String listStringXML = activity.remoteConfig.getString(activity.getString(R.string.remoteConfigName));
        AppState.remoteConfigUpdated = true;
        activity.saveRemoteConfig(listStringXML);
        // The same variable is reused for the second key, whose value goes to saveDisclaimers.
        listStringXML = activity.remoteConfig.getString(activity.getString(R.string.remoteConfigStringRes));
        activity.saveDisclaimers(listStringXML);
      }
    }
  }

  public MainTabCallbacks(MainActivity activity) {
    this.activity = activity;
  }
}
