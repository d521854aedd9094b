/*
 * Keeps the shortcut service reference it is given; the constructor accepts null with no check.
 */
package miui.hardware.input;

/**
 * The app-side handle on the shortcut settings service; the service may be absent.
 */
public class MiuiShortcutSettingsManager {
    private final IMiuiShortcutManager mService;

    public MiuiShortcutSettingsManager(IMiuiShortcutManager service) {
        mService = service;
    }
}
