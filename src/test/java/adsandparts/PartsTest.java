/*
 * Drives DispatchHandler in three kinds and checks the future's atomic helpers. Built on a dialog,
 * it calls a button listener or dismisses the dialog. With kind 1 on a preference fragment, it
 * binds the fragment's list. With kind 2 on an sk1 built around a started decoder, it hands the
 * sk1 ops holding codec buffer indices. Every message is sent and then the main looper is drained,
 * so each handler effect is in place before the next assertion. The static sk1.g is cleared first
 * so that only this test's ops appear in it.
 */
package adsandparts;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Looper;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroupAdapter;
import app.handler.DispatchHandler;
import atomic.AtomicHelper;
import com.google.android.gms.internal.ads.rk1;
import com.google.android.gms.internal.ads.sk1;
import future.AbstractFuture;
import future.Listener;
import future.SynchronizedAtomicHelper;
import future.UpdaterAtomicHelper;
import future.Waiter;
import net.gallatia.superenalotto.SettingsActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** DispatchHandler kinds 0, 1 and 2, and the future helpers, through their public calls. */
@RunWith(RobolectricTestRunner.class)
public class PartsTest {

    /**
     * Queues the message on the handler's looper and then runs everything pending on the main
     * looper, so the handler's work is done before send returns to the caller's assertions.
     */
    static void send(DispatchHandler h, int what, Object obj) {
        h.obtainMessage(what, obj).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dialogButtonsReachTheListenerAndWhatOneDismisses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AlertDialog dialog = new AlertDialog.Builder(activity).setMessage("m").show();
        // With only the dialog, each button message carries its listener as obj, and the handler
        // calls it with the dialog and the message's what.
        DispatchHandler h = new DispatchHandler(dialog);
        Object[] got = new Object[2];
        for (int button : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL}) {
            send(h, button, (DialogInterface.OnClickListener) (d, which) -> { got[0] = d; got[1] = which; });
            assertSame(dialog, got[0]);
            assertEquals(button, got[1]);
        }
        // DialogInterface's button values are -1 to -3, so what 7 and what 1 never clash with
        // them. What 7 leaves the dialog showing, while what 1 dismisses the dialog passed as obj.
        send(h, 7, dialog);
        assertTrue(dialog.isShowing());
        send(h, 1, dialog);
        assertFalse(dialog.isShowing());
    }

    /**
     * Fragment that never sets a preference screen, used to show that binding with no screen
     * leaves the list without an adapter.
     */
    public static class NoScreen extends PreferenceFragmentCompat {
        @Override public void onCreatePreferences(android.os.Bundle state, String rootKey) { }
    }

    @Test
    public void bindsAPreferenceScreenToItsListOnlyOnWhatOne() {
        FragmentActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragmentCompat settings = (PreferenceFragmentCompat) activity.getSupportFragmentManager().getFragments().get(0);
        NoScreen empty = new NoScreen();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, empty).commitNow();
        // Clearing the adapter first means the cast below only succeeds if the handler itself
        // bound a new one.
        settings.getListView().setAdapter(null);
        // Kind 1 ignores what 0. Only what 1 builds a PreferenceGroupAdapter over the fragment's
        // screen.
        send(new DispatchHandler(Looper.getMainLooper(), settings, 1), 0, null);
        assertNull(settings.getListView().getAdapter());
        send(new DispatchHandler(Looper.getMainLooper(), settings, 1), 1, null);
        PreferenceGroupAdapter adapter = (PreferenceGroupAdapter) settings.getListView().getAdapter();
        assertEquals(settings.getPreferenceScreen().getPreferenceCount(), adapter.getItemCount());
        send(new DispatchHandler(Looper.getMainLooper(), empty, 1), 1, null);
        assertNull(empty.getListView().getAdapter());
    }

    static rk1 op(int index) {
        rk1 op = new rk1();
        op.a = index;
        op.d = 1000;
        return op;
    }

    @Test
    public void queuesCodecBuffersAndReportsFailures() throws Exception {
        sk1.g.clear();
        MediaCodec codec = MediaCodec.createDecoderByType("audio/mp4a-latm");
        // The decoder must be configured and started before dequeueInputBuffer gives out indices.
        codec.configure(MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2), null, null, 0);
        codec.start();
        sk1 enqueuer = new sk1(codec);
        DispatchHandler h = new DispatchHandler(Looper.getMainLooper(), enqueuer, 2);
        // Two indices are dequeued so that what 0 and what 1 each get a buffer of their own.
        rk1 plain = op(codec.dequeueInputBuffer(0)), secure = op(codec.dequeueInputBuffer(0));
        send(h, 0, plain);
        send(h, 1, secure);
        // Both queued calls succeed, so d stays null and g holds the two ops in the order sent.
        assertNull(enqueuer.d.get());
        assertArrayEquals(new Object[] {plain, secure}, sk1.g.toArray());
        // Index -5 was never handed out by the codec, so queuing it fails. The op still ends up
        // last in g, and d becomes non-null.
        rk1 bad = op(-5);
        send(h, 0, bad);
        assertNotNull(enqueuer.d.get());
        assertSame(bad, sk1.g.peekLast());
        // An unknown what, 9, also leaves a value in d, and its message is the what itself.
        send(h, 9, null);
        assertEquals("9", enqueuer.d.get().getMessage());
        // e.block(0) gives false before what 2 and true after it, so what 2 is the message that
        // opens e.
        assertFalse(enqueuer.e.block(0));
        send(h, 2, null);
        assertTrue(enqueuer.e.block(0));
        codec.release();
    }

    @Test
    public void atomicHelpersStoreAndCompareByIdentity() {
        // The shared helper in this environment is the updater-based one. The loop runs the same
        // checks on it and on a SynchronizedAtomicHelper, so both must behave alike.
        assertTrue(AbstractFuture.helper instanceof UpdaterAtomicHelper);
        for (AtomicHelper helper : new AtomicHelper[] {AbstractFuture.helper, new SynchronizedAtomicHelper()}) {
            // A new future on each pass starts with null waiters, listeners and value, which the
            // first compare-and-swaps rely on.
            AbstractFuture future = new AbstractFuture() { };
            Waiter waiter = new Waiter(), other = new Waiter();
            assertSame(Thread.currentThread(), waiter.thread);
            helper.putThread(other, null);
            helper.putNext(waiter, other);
            assertNull(other.thread);
            assertSame(other, waiter.next);
            assertTrue(helper.casWaiters(future, null, waiter));
            // Fails because waiters now holds waiter, not other, so the field keeps waiter.
            assertFalse(helper.casWaiters(future, other, null));
            assertSame(waiter, future.waiters);
            Listener listener = new Listener();
            assertTrue(helper.casListeners(future, null, listener));
            // A new Listener is a different object from the stored one, so the swap is refused.
            assertFalse(helper.casListeners(future, new Listener(), null));
            assertSame(listener, future.listeners);
            String value = "v";
            assertTrue(helper.casValue(future, null, value));
            // new String(value) equals "v" but is another object. The refusal shows casValue
            // compares references, not equals().
            assertFalse(helper.casValue(future, new String(value), "w"));
            assertTrue(helper.casValue(future, value, "w"));
            assertEquals("w", future.value);
        }
    }
}
