/*
 * Checks how SymlinkUtils points the WebView theme-font link at the vendor font or at a theme
 * font, and when it kills the WebView package's background processes. setUp clears the static
 * linkedToSysFont flag and makes com.android.webview the current WebView package. tearDown removes
 * the link and the theme file, so each test starts with neither.
 */
package miui.util.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.pm.PackageInfo;

import com.miui.base.HostSetup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

@RunWith(RobolectricTestRunner.class)
public class SymlinkUtilsTest {
    private static final File WEBVIEW_FONTS = new File("/data/system/fonts/theme_webview");
    private static final Path LINK = new File(WEBVIEW_FONTS, "Roboto-Regular.ttf").toPath();
    private static final File THEME_FONT = new File(FontSettings.ROBOTO_THEME_FILE);
    private Application mApp;

    @Before
    public void setUp() {
        mApp = HostSetup.boot();
        WEBVIEW_FONTS.mkdirs();
        // The static flag survives between tests, so it is reset to keep an earlier test from
        // deciding whether a link is made.
        ReflectionHelpers.setStaticField(SymlinkUtils.class, "linkedToSysFont", false);
        PackageInfo webView = new PackageInfo();
        webView.packageName = "com.android.webview";
        ShadowWebView.setCurrentWebViewPackage(webView);
    }

    @After
    public void tearDown() throws Exception {
        Files.deleteIfExists(LINK);
        THEME_FONT.delete();
    }

    private String backgroundKilled() {
        // The shadow records the last package passed to killBackgroundProcesses.
        return shadowOf(mApp.getSystemService(ActivityManager.class)).getBackgroundPackage();
    }

    @Test
    public void webViewFontLinksToTheVendorFont() throws Exception {
        SymlinkUtils.onAttachApplication();
        assertEquals("/system/fonts/MiSansVF.ttf", Files.readSymbolicLink(LINK).toString());
        assertEquals("com.android.webview", backgroundKilled());
    }

    @Test
    public void linkRules() throws Exception {
        SymlinkUtils.onAttachApplication();
        // The first link is deleted, and a second attach is expected not to recreate it.
        Files.delete(LINK);
        SymlinkUtils.onAttachApplication();
        assertEquals(false, Files.exists(LINK, java.nio.file.LinkOption.NOFOLLOW_LINKS));

        THEME_FONT.getParentFile().mkdirs();
        THEME_FONT.createNewFile();
        // Calls the shadow's killBackgroundProcesses with null through reflection to clear the
        // recorded package, so the next check sees only what happens from here on.
        ReflectionHelpers.callInstanceMethod(shadowOf(mApp.getSystemService(ActivityManager.class)),
                "killBackgroundProcesses", ReflectionHelpers.ClassParameter.from(String.class, null));
        SymlinkUtils.onAttachApplication();
        // With the theme Roboto file present, attach links to it and kills nothing.
        assertEquals(FontSettings.ROBOTO_THEME_FILE, Files.readSymbolicLink(LINK).toString());
        assertNull(backgroundKilled());

        Files.delete(LINK);
        // A plain sync from this app does not relink. Only under the theme manager package, with
        // the flag set, does it link to the theme file and kill the WebView package.
        SymlinkUtils.syncFontForWebView();
        assertEquals(false, Files.exists(LINK, java.nio.file.LinkOption.NOFOLLOW_LINKS));
        mApp.getApplicationInfo().packageName = "com.android.thememanager";
        ReflectionHelpers.setStaticField(SymlinkUtils.class, "linkedToSysFont", true);
        SymlinkUtils.syncFontForWebView();
        assertEquals(FontSettings.ROBOTO_THEME_FILE, Files.readSymbolicLink(LINK).toString());
        assertEquals("com.android.webview", backgroundKilled());
    }
}
