/*
 * Runs around each shell test so that no test inherits another's statics.
 */
package shell;

import testsupport.AppHost;

/** Clears app statics that outlive a test, and the Remote Config server. */
final class Fresh {
    static void reset() {
        AppHost.freshProcess();
        System.clearProperty("remoteconfig.server");
    }
}
