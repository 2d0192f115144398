// Part of the stand-in for the Google Mobile Ads SDK (no registry here serves it): the plain
// placeholder that the stand-in's full-screen ads (interstitial, rewarded, app open) show.
package com.google.android.gms.ads;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Shows a full-screen dialog over the activity; closing it (back key or dismiss) runs onDismissed.
 */
public final class FullScreenPlaceholder {
    private FullScreenPlaceholder() {
    }

    public static Dialog show(Activity activity, Runnable onDismissed) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView content = new TextView(dialog.getContext());
        content.setText("Ad");
        content.setGravity(Gravity.CENTER);
        dialog.setContentView(content);
        dialog.setCancelable(true);
        dialog.setOnDismissListener(d -> onDismissed.run());
        dialog.show();
        return dialog;
    }
}
