/*
 * Handles the positive button of two confirmation dialogs, chosen by kind. Kind 0 follows
 * LatestFragment's notification prompt. Other kinds show the rewarded ad held by MainActivity's
 * RewardedAdManager, with a RewardListener receiving its callbacks.
 */
package analysis;

import android.content.DialogInterface;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.rewarded.RewardedAd;

import net.gallatia.superenalotto.MainActivity;

/**
 * Kind 0 asks for the notification permission; any other kind shows the rewarded ad.
 */
public final class DialogConfirmListener implements DialogInterface.OnClickListener {
    /**
     * kind also fixes target's type: LatestFragment for 0, MainActivity for anything else; a
     * mismatch throws ClassCastException.
     */
    public final int kind;
    public final Object target;

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        switch (kind) {
            case 0:
                final LatestFragment fragment = (LatestFragment) target;
                // The permission exists only from API 33; on older versions the dialog just
                // closes.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // Request code 0 is the same one LatestFragment uses when it asks for this
                    // permission directly.
                    ActivityCompat.requestPermissions(fragment.activity, new String[]{"android.permission.POST_NOTIFICATIONS"}, 0);
                }
                // Only this branch dismisses the dialog explicitly.
                dialog.dismiss();
                break;
            default:
                final MainActivity main = (MainActivity) target;
                final RewardedAdManager adMgr = main.rewardedAdHelper;
                // The ad is read when the button is clicked, so an ad that finished loading after
                // the dialog opened is still shown.
                final RewardedAd rewardedAd = adMgr.rewardedAd;
                // Without a loaded rewarded ad the click does nothing beyond a debug log.
                if (rewardedAd != null) {
                    rewardedAd.show(main, new RewardListener(adMgr));
                } else {
                    if (RewardedAdManager.debugEnabled) Log.d("RewardedAdManager", "rewarded ads not ready yet");
                }
        }
    }

    public DialogConfirmListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
