/*
 * Grants the reward of a rewarded ad. It records the acceptance in AdsConfig, hides the reward
 * menu item and clears the manager's reference to the ad just used.
 */
package analysis;

import android.util.Log;
import android.view.MenuItem;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import net.gallatia.superenalotto.AppState;

import net.gallatia.superenalotto.R;

/**
 * The reward of the rewarded ad: it turns the advanced history on. The acceptance is stored in
 * AdsConfig (HistoryFragment switches to advanced mode on its next resume while it has not timed
 * out), the menu's reward item is hidden and the used ad is dropped.
 */
public final class RewardListener implements OnUserEarnedRewardListener {
    public final RewardedAdManager manager;

    public RewardListener(RewardedAdManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onUserEarnedReward(RewardItem reward) {
        // The amount and type are only logged; the reward granted is the same whatever they hold.
        if (RewardedAdManager.debugEnabled)
            Log.d("RewardedAdManager", "onUserEarnedReward:" + reward.getAmount() + ":" + reward.getType());
        AdsConfig.getInstance().setUserAccepted(true);
        // The options menu may not exist yet and the item may be absent. Each is checked for null,
        // so the acceptance above is kept either way.
        if (AppState.optionsMenu != null) {
            MenuItem item = AppState.optionsMenu.findItem(R.id.action_history_rewarded);
            if (item != null) item.setVisible(false);
        }
        manager.rewardedAd = null;
    }
}
