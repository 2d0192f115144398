/*
 * Runs one of several deferred UI steps chosen by kind, casting target to the matching type. The
 * banner kinds check the fragment's binding when the task runs, because the view may be destroyed
 * between posting and running. They then pass the container and the banner to loadBanner.
 */
package app.handler;

import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import analysis.AnalysisFragment;
import analysis.HistoryFragment;
import analysis.HotColdFragment;
import analysis.LatestFragment;
import analysis.NumberAnalysisFragment;
import analysis.OddEvenFragment;

import net.gallatia.superenalotto.MainActivity;
import net.gallatia.superenalotto.MyApp;

/**
 * The app's small posted tasks; kind selects the work and the type of target. Kind 22 clears
 * MainActivity's back-press flag. Kinds 14 (AnalysisFragment), 15 (HotColdFragment), 16
 * (NumberAnalysisFragment), 17 (OddEvenFragment), 19 (HistoryFragment) and 20 (LatestFragment) put the screen's banner into
 * its container, size it for the screen width and load it; a screen whose view or banner is gone
 * by then is skipped.
 */
public final class PostedTask implements Runnable {
    public final int kind;
    public final Object target;

    public PostedTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            // target's type must match kind, or the cast throws ClassCastException; an unknown
            // kind does nothing.
            case 14 -> {
                AnalysisFragment f = (AnalysisFragment) target;
                if (f.binding != null) loadBanner((ViewGroup) f.binding.adContainer, f.adView);
            }
            case 15 -> {
                HotColdFragment f = (HotColdFragment) target;
                if (f.binding != null) loadBanner(f.binding.adViewContainer, f.adView);
            }
            case 16 -> {
                NumberAnalysisFragment f = (NumberAnalysisFragment) target;
                if (f.binding != null) loadBanner(f.binding.adViewContainer, f.adView);
            }
            case 17 -> {
                OddEvenFragment f = (OddEvenFragment) target;
                if (f.binding != null) loadBanner(f.binding.adViewContainer, f.adView);
            }
            // HistoryFragment and LatestFragment keep their banner in bannerAd, and the other
            // screens keep it in adView.
            case 19 -> {
                HistoryFragment f = (HistoryFragment) target;
                if (f.binding != null) loadBanner(f.binding.adViewContainer, f.bannerAd);
            }
            case 20 -> {
                LatestFragment f = (LatestFragment) target;
                if (f.binding != null) loadBanner(f.binding.adViewContainer, f.bannerAd);
            }
            // Clearing the flag makes a later back press count as the first again.
            case 22 -> ((MainActivity) target).doubleBackToExitPressedOnce = false;
            default -> {
            }
        }
    }

    private static void loadBanner(ViewGroup container, AdView banner) {
        // A null banner, as when none was built, adds nothing.
        if (banner == null) return;
        // ViewGroup.addView throws IllegalStateException for a view that already has a parent, so
        // the banner must not be attached elsewhere.
        container.addView(banner);
        // The size is set before loadAd, since a banner request needs its size in place.
        banner.setAdSize(MyApp.instance.getAdSize());
        banner.loadAd(new AdRequest.Builder().build());
    }
}
