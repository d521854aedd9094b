/*
 * Tests the recovery stub's package checks. calculateMD5 hashes a file into lowercase hex and
 * returns an empty string for an empty path or a missing file. checkForValidate compares the
 * digest with an expected value and reports valid or invalid, but throws IOException when the file
 * is missing.
 */
package android.os;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;

import com.miui.base.HostSetup;
import com.miui.base.MiuiStubRegistry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class RecoverySystemStubImplTest {
    /**
     * The expected MD5 of the three bytes abc that the test writes to the package.
     */
    private static final String ABC_MD5 = "900150983cd24fb0d6963f7d28e17f72";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void packageIsSummedAndValidated() throws Exception {
        Application app = HostSetup.boot();
        File pkg = tmp.newFile("update.zip");
        Files.write(pkg.toPath(), "abc".getBytes());
        RecoverySystemStub ota = MiuiStubRegistry.get(RecoverySystemStub.class);
        assertEquals(ABC_MD5, ota.calculateMD5(pkg.getPath()));
        // The expected digest is passed in upper case and still gives valid, so the comparison
        // ignores case.
        assertEquals("valid", ota.checkForValidate(app, pkg.getPath(), false, ABC_MD5.toUpperCase()));

        assertEquals("", ota.calculateMD5(""));
        assertEquals("", ota.calculateMD5(new File(tmp.getRoot(), "missing").getPath()));
        assertEquals("invalid", ota.checkForValidate(app, pkg.getPath(), false, "0123"));
        try {
            // Unlike calculateMD5, validation of a missing file throws, with this exact message.
            ota.checkForValidate(app, new File(tmp.getRoot(), "missing").getPath(), false, ABC_MD5);
            fail();
        } catch (IOException e) {
            assertEquals("Request validate fail IOException", e.getMessage());
        }
    }
}
