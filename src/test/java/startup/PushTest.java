/*
 * Checks push setup on launch: the token saved under TOKEN_ID and sent once to FeedServer with the
 * language and app info, the results topic subscription, the results notification channel, and the
 * POST_NOTIFICATIONS prompt. Registrations arrive on another thread, so registrations() polls
 * FeedServer's list until enough match. Each test clears AdsConfig.instance first, so saved config
 * is read again and not kept from an earlier test.
 */
package startup;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import analysis.AdsConfig;
import com.google.firebase.messaging.FirebaseMessaging;
import feedserver.FeedServer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import net.gallatia.superenalotto.MyApp;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import testsupport.AppHost;

/** Push registration, topic, notification channel, notification permission prompt. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    static final String POST = "android.permission.POST_NOTIFICATIONS";

    @Before
    public void fresh() {
        // Runs before each test so AdsConfig is built again and not carried over from an earlier
        // test in the same sandbox.
        AdsConfig.instance = null;
    }

    /** The registrations the servers' stand-in received for token, once count arrived (15 s at most). */
    static List<String[]> registrations(String token, int count) throws InterruptedException {
        // The list is rebuilt each round under FeedServer.registrations' own lock, because another
        // thread adds to it. Polling stops once count entries match or 15 s pass; on time-out
        // whatever matched is returned, so callers check the size themselves.
        List<String[]> got = new ArrayList<>();
        for (long end = System.currentTimeMillis() + 15000; got.size() < count && System.currentTimeMillis() < end; Thread.sleep(20)) {
            got.clear();
            synchronized (FeedServer.registrations) {
                for (String[] r : FeedServer.registrations) if (token.equals(r[0])) got.add(r);
            }
        }
        return got;
    }

    @Test
    public void firstStartRegistersSubscribesAndMakesChannel() throws Exception {
        ShadowBuild.setManufacturer("Acme");
        ShadowBuild.setModel("Z2 (x)");
        AppHost host = AppHost.launch(null, true);
        // The token task is expected to be complete once launch returns, so its result is read
        // directly.
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        assertEquals(token, AdsConfig.getPrefs().getString("TOKEN_ID", null));
        List<String[]> regs = registrations(token, 1);
        assertEquals(1, regs.size());
        // Each registration holds the token, the language code, and the package, FCM, version info
        // and device name joined by colons, which is the app info before form encoding; the device
        // part follows from the manufacturer and model set above.
        assertArrayEquals(new String[] {token, MyApp.instance.getLanguageCode(), "net.gallatia.superenalotto:FCM:(1.0)(release):ACME Z2 (x)"}, regs.get(0));

        // Subscribed topics are read from the messaging preference store under topics.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences(FirebaseMessaging.STORE, 0)
                .getStringSet("topics", null).contains("results"));
        NotificationChannel channel = host.main.get().getSystemService(NotificationManager.class).getNotificationChannel("results");
        assertEquals("Results", channel.getName().toString());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
        assertArrayEquals(new long[] {100, 100, 200}, channel.getVibrationPattern());
        assertTrue(channel.shouldVibrate() && channel.canShowBadge());
        // notifications are on: nothing is asked
        assertNull(shadowOf(host.main.get()).getLastRequestedPermission());
    }

    @Test
    public void registersAgainOnlyAfterLanguageChange() throws Exception {
        Locale before = Locale.getDefault();
        try {
            AppHost host = AppHost.launch(null, true);
            String token = AdsConfig.getPrefs().getString("TOKEN_ID", "");
            assertEquals(1, registrations(token, 1).size());
            host.restart();
            Locale.setDefault(Locale.GERMANY);
            host.restart();
            // the saved token is sent at once with the new language; the same-language start sent nothing
            List<String[]> regs = registrations(token, 2);
            assertEquals(2, regs.size());
            assertEquals("de", regs.get(1)[1]);
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void asksForNotificationPermission() throws Exception {
        // Notifications are off for the app, so a launch must ask for the permission.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        AppHost host = AppHost.launch(null, true);
        // no rationale wanted: the request is made at once
        ShadowActivity.PermissionsRequest asked = shadowOf(host.main.get()).getLastRequestedPermission();
        assertArrayEquals(new String[] {POST}, asked.requestedPermissions);
        assertEquals(0, asked.requestCode);
        assertTrue(host.dialogs().isEmpty());

        // Once a rationale is wanted, the restarted activity must show an explanation dialog
        // first; the new activity has its own shadow, so no request is recorded yet.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(POST, true);
        host.restart();
        assertNull(shadowOf(host.main.get()).getLastRequestedPermission());
        AlertDialog dialog = (AlertDialog) host.dialogs().get(0);
        assertTrue(host.texts().contains("Notifications"));
        // The positive button must lead to the same request (code 0) and close the dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.idle(0);
        asked = shadowOf(host.main.get()).getLastRequestedPermission();
        assertArrayEquals(new String[] {POST}, asked.requestedPermissions);
        assertEquals(0, asked.requestCode);
        assertFalse(dialog.isShowing());
    }
}
