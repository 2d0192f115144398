/*
 * Runs AppHost with the steps from the steps system property (empty when unset), prints each
 * screen text between marker lines and saves a picture through host.shot. The only assertion is
 * that some text is on screen.
 */
package testsupport;

import static org.junit.Assert.assertFalse;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command: starts the app in Robolectric, runs -Dsteps (see README), then prints every
 * text on screen in order and writes target/screen.png. Feeds come from -Dfeeds (default
 * stubs/feeds). Without steps it shows the main screen, which is the start smoke test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost host = AppHost.run(null, System.getProperty("steps", ""));
        List<String> texts = host.texts();
        System.out.println("--- screen ---");
        texts.forEach(System.out::println);
        System.out.println("--- end of screen; picture: " + host.shot(new File("target/screen.png")) + " ---");
        // Any screen with at least one text passes; what the texts say is not checked.
        assertFalse(texts.isEmpty());
    }
}
