/*
 * Checks that getInstance still returns an instance when loading the native library fails outside
 * Robolectric.
 */
package android.app;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;

/** Plain JVM, where the monitortrack library is missing and loading it throws an Error. */
public class MonitorTrackSlipTest {

    @Test
    public void missingLibraryStillGivesAnInstance() {
        assertNotNull(MonitorTrack.getInstance());
    }
}
