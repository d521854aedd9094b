/*
 * Checks the task snapshot helper's rules: which activities get a snapshot starting window on
 * which devices, how long a launch from home waits, when a snapshot expires, and the quick-start
 * background read from a per-user folder. Device names come from ShadowBuild, and the mid-test
 * device switches show the helper reads them on each call.
 */
package android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.provider.Settings;

import com.miui.base.HostSetup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class TaskSnapshotHelperImplTest {
    private Application mApp;
    private TaskSnapshotHelperStub mHelper;

    @Before
    public void setUp() {
        mApp = HostSetup.boot();
        mHelper = TaskSnapshotHelperStub.get();
        // Lite mode is decided once; a listed device decides it here (the machine has plenty of RAM).
        ReflectionHelpers.setStaticField(TaskSnapshotHelperImpl.class, "flagLite", -1);
        ShadowBuild.setDevice("mona");
    }

    @Test
    public void snapshotStartingWindowForListedApps() {
        // Notes' main activity on a listed device gets the snapshot window.
        assertTrue(mHelper.ensureEnable(mApp, "com.miui.notes", "com.miui.notes.Main"));
    }

    @Test
    public void startingWindowRules() {
        // Only the listed activity of a listed package qualifies: contacts' Main yes,
        // PeopleActivity and an unlisted package no.
        assertTrue(mHelper.ensureEnable(mApp, "com.android.contacts", "com.android.contacts.Main"));
        assertFalse(mHelper.ensureEnable(mApp, "com.android.contacts", "com.android.contacts.PeopleActivity"));
        assertFalse(mHelper.ensureEnable(mApp, "com.example", "com.example.Main"));
        ShadowBuild.setDevice("curtana");
        // An unlisted device refuses even a listed app.
        assertFalse(mHelper.ensureEnable(mApp, "com.miui.notes", "com.miui.notes.Main"));
        ShadowBuild.setDevice("mona");
        RuntimeEnvironment.setQualifiers("+night");
        // Night mode refuses too; the next line restores day mode for the checks after it.
        assertFalse(mHelper.ensureEnable(mApp, "com.miui.notes", "com.miui.notes.Main"));
        RuntimeEnvironment.setQualifiers("+notnight");

        // Reset so lite mode is decided again with the setting below in place; the answer stays
        // false with the setting at 0 and at 1.
        ReflectionHelpers.setStaticField(TaskSnapshotHelperImpl.class, "flagLite", -1);
        Settings.Global.putInt(mApp.getContentResolver(), "qs_enabled_r", 0);
        assertFalse(mHelper.ensureEnable(mApp, "com.miui.notes", "com.miui.notes.Main"));
        Settings.Global.putInt(mApp.getContentResolver(), "qs_enabled_r", 1);
        assertFalse(mHelper.ensureEnable(mApp, "com.miui.notes", "com.miui.notes.Main"));
    }

    @Test
    public void launchDelayExpiryAndHome() {
        // A launch from a launcher other than com.miui.home waits 0; from it, 300 on mona and 600
        // on dandelion.
        assertEquals(0, mHelper.shouldDelay(mApp, "com.miui.notes", "com.android.launcher"));
        assertEquals(300, mHelper.shouldDelay(mApp, "com.miui.notes", "com.miui.home"));
        ShadowBuild.setDevice("dandelion");
        assertEquals(600, mHelper.shouldDelay(mApp, "com.miui.notes", "com.miui.home"));
        // delayTime depends on the package: 600 for notes on dandelion, 200 for calculator.
        assertEquals(600, mHelper.delayTime("com.miui.notes"));
        assertEquals(200, mHelper.delayTime("com.miui.calculator"));

        // Notes and settings count as expired even with equal times, while another package expires
        // only when the first time exceeds the second by more than 7,200,000: 7,200,001 does,
        // 7,200,000 does not.
        assertTrue(mHelper.checkExpired("com.miui.notes", 1, 1));
        assertTrue(mHelper.checkExpired("com.android.settings", 1, 1));
        assertTrue(mHelper.checkExpired("com.example", 7_200_001L, 0));
        assertFalse(mHelper.checkExpired("com.example", 7_200_000L, 0));
        // isMiuiHome is an exact match and treats null as false.
        assertTrue(mHelper.isMiuiHome("com.miui.home"));
        assertFalse(mHelper.isMiuiHome("com.miui.home2"));
        assertFalse(mHelper.isMiuiHome(null));
    }

    @Test
    public void quickStartBackgroundFromTheSnapshotFolder() throws Exception {
        // The folder sits under user 0's credential-encrypted system directory; destroyQS first
        // empties it so no earlier file is found.
        File folder = new File(Environment.getDataSystemCeDirectory(0), TaskSnapshotHelperImpl.SNAPSHOTS_DIRNAME_QS);
        mHelper.destroyQS(0);
        assertNull(mHelper.setBackgroundWithQS(mApp, 0));
        // Named after the package with a .jpg suffix, which is where setBackgroundWithQS looks.
        try (FileOutputStream out = new FileOutputStream(new File(folder, mApp.getPackageName() + ".jpg"))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Drawable background = mHelper.setBackgroundWithQS(mApp, 0);
        // The drawable keeps the bitmap's 40 by 30 pixel size.
        assertEquals(40, background.getIntrinsicWidth());
        assertEquals(30, background.getIntrinsicHeight());
        mHelper.destroyQS(0);
        // destroyQS deletes the files but leaves the folder, since list() still returns an array.
        assertEquals(0, folder.list().length);
    }

    static class Target {
        /**
         * Private, so callObjectMethod can only reach it by making the declared method accessible.
         */
        private String secret(String s) {
            return "secret " + s;
        }
    }

    static class Child extends Target {
    }

    @Test
    public void reflectiveCallsReachDeclaredMethodsOnly() throws Exception {
        assertEquals("secret x", TaskSnapshotHelperImpl.callObjectMethod(new Target(), "secret",
                new Class<?>[] {String.class}, "x"));
        try {
            TaskSnapshotHelperImpl.callObjectMethod(new Child(), "secret", new Class<?>[] {String.class}, "x");
            throw new AssertionError();
        } catch (NoSuchMethodException expected) {
            // inherited methods are not looked up
        }
    }
}
