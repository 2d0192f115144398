/*
 * Checks that with the network down each screen shows a no-internet dialog and downloads nothing,
 * and that loading works once the network is up and stops again when it drops. Downloads are the
 * requests FeedServer answered minus its registrations, so a push registration never counts as a
 * download. The preferences written first make the start send no registration at all.
 */
package startup;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.Button;
import analysis.AdsConfig;
import net.gallatia.superenalotto.AppState;
import feedserver.FeedServer;
import net.gallatia.superenalotto.MyApp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import testsupport.AppHost;

/** The network state gates the screens' downloads. */
@RunWith(RobolectricTestRunner.class)
public class NetworkGateTest {
    /**
     * Compared whole against texts() entries, so it must match the dialog's text exactly.
     */
    static final String NO_NET = "No internet connection. Please check your network and try again.";

    /** Each no-network dialog on screen says so and closes with its OK button. */
    static int dismissNoNetworkDialogs(AppHost host) {
        // Every dialog on screen is taken to be a no-network one: it must be an AlertDialog whose
        // negative button reads OK. Clicking OK dismisses it, so the next tab's count starts from
        // an empty screen.
        int n = 0;
        for (Dialog d : host.dialogs()) {
            Button ok = ((AlertDialog) d).getButton(AlertDialog.BUTTON_NEGATIVE);
            assertEquals("OK", ok.getText().toString());
            ok.performClick();
            n++;
        }
        return n;
    }

    /** Requests the servers' stand-in answered, other than registrations. */
    static int downloads() {
        // Both counters are static and keep growing across tests in a sandbox, so callers compare
        // differences and never absolute values.
        return FeedServer.served.get() - FeedServer.registrations.size();
    }

    @Test
    public void noNetworkShowsDialogAndLoadsNothingUntilBack() throws Exception {
        // this version and language are known: the start sends no registration
        AdsConfig.instance = null;
        AdsConfig.getInstance();
        AdsConfig.getEditor().putString("VERSION_NO", "1.0").commit();
        MyApp.instance.prefs.edit().putString("lang", MyApp.instance.getLanguageCode()).commit();
        // Baseline taken after setup; the offline launch must leave it unchanged.
        int served = downloads();

        AppHost host = AppHost.launch(null, false);
        assertFalse(AppState.networkUp);
        assertTrue(host.texts().contains(NO_NET));
        int dialogs = dismissNoNetworkDialogs(host);
        // Tabs 1 to 3 are clicked in turn, and any dialog they raise is dismissed before the next
        // click.
        for (int tab = 1; tab < 4; tab++) {
            host.tab(false, tab);
            dialogs += dismissNoNetworkDialogs(host);
        }
        // latest, history, hot/cold, odd/even, charts 10 and 20 (each pager builds one page ahead)
        assertEquals(6, dialogs);
        assertEquals(served, downloads());

        host.network(true);
        assertTrue(AppState.networkUp);
        // With the network back, a pull to refresh on tab 0 must load the feed (the amount
        // appears) and raise no dialog.
        host.tab(false, 0).refresh().await();
        assertTrue(host.texts().contains("4.374.490,16"));
        assertTrue(host.dialogs().isEmpty());

        host.network(false);
        assertFalse(AppState.networkUp);
        // The count is taken again, because the online refresh just downloaded.
        served = downloads();
        host.refresh().await();
        assertEquals(1, dismissNoNetworkDialogs(host));
        assertEquals(served, downloads());
    }
}
