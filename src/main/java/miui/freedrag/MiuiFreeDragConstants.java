/*
 * Fixed package and device sets plus the press time. Both sets come from Set.of, so they cannot be
 * changed and throw on any attempt to add or remove.
 */
package miui.freedrag;

import java.util.Set;

/**
 * Where free drag runs, and how long a press takes to start it.
 */
public class MiuiFreeDragConstants {
    /** The apps whose screens MiuiFreeDragFilter knows. */
    public static final Set<String> ALLOW_PACKAGE_LIST = Set.of("com.sina.weibo", "com.jingdong.app.mall");
    /** The large-screen devices that get the multi-window extras. */
    public static final Set<String> ALLOW_DEVICE_LIST = Set.of("zizhan", "cetus", "yunluo");
    /** The platform's long-press time, in ms. */
    public static final long LONG_PRESS_MILLIS = 500;

    /**
     * Private, so the class holds constants only and is never instantiated.
     */
    private MiuiFreeDragConstants() {
    }
}
