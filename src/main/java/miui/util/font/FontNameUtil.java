/*
 * Keeps family names for typefaces in a shared identity map and answers questions about them. It
 * tells whether a typeface belongs to the vendor family and which names stand for the default
 * family. It also tags a weight level or version onto a name and reads the level back.
 * getFontNames returns custom names only after setFontNames has registered them and otherwise uses
 * the system family name.
 */
package miui.util.font;

import android.graphics.Typeface;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * The family names of typefaces. A weight level rides on a name as "#level", a version as
 * "@version".
 */
public class FontNameUtil {
    public static final String[] MIUI_NAMES = {"mi-sans-serif"};
    private static final String[] NO_NAMES = {};
    private static final String DEFAULT_NAME = "sans-serif";
    /**
     * Keyed by identity, so two distinct but equal typefaces keep separate names; synchronized so
     * any thread may register or read names.
     */
    private static final Map<Typeface, String[]> sFontNames = Collections.synchronizedMap(new IdentityHashMap<>());

    private FontNameUtil() {
    }

    /**
     * The names given to this typeface (the very array), else its system family name, else none.
     */
    public static String[] getFontNames(Typeface typeface) {
        if (typeface == null) {
            return NO_NAMES;
        }
        String[] names = sFontNames.get(typeface);
        if (names != null) {
            return names;
        }
        String family = typeface.getSystemFontFamilyName();
        return family != null ? new String[] {family} : NO_NAMES;
    }

    public static void setFontNames(Typeface typeface, String[] names) {
        sFontNames.put(typeface, names);
    }

    public static boolean isMiuiFont(Typeface typeface) {
        String[] names = getFontNames(typeface);
        // Matching is by prefix, so "mi-sans-serif#3" or any name starting with "mitype" counts.
        return isNameOf(names, MIUI_NAMES) || isNameOf(names, "mitype");
    }

    /**
     * Whether a name starts with the given one.
     */
    public static boolean isNameOf(String[] names, String name) {
        for (String n : names) {
            // Null entries are skipped.
            if (n != null && n.startsWith(name)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isNameOf(String[] names, String[] anyOf) {
        for (String name : anyOf) {
            if (isNameOf(names, name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The default family (or none) stands for the vendor font.
     */
    static String[] getMiproNamesByStyle(Typeface typeface) {
        String[] names = getFontNames(typeface);
        // A null typeface, or one whose first name is sans-serif, maps to MIUI_NAMES; only the
        // first name is checked.
        if (typeface == null || (names.length > 0 && DEFAULT_NAME.equals(names[0]))) {
            return MIUI_NAMES;
        }
        return names;
    }

    /**
     * The names tagged with the weight's level; -1 keeps them as they are.
     */
    static String[] changeFontNameGradeByWeight(String[] names, int weight) {
        if (weight == -1) {
            return names;
        }
        int level = FontWght.getWeightIdx(weight);
        String[] tagged = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            // For example, names {"a"} with a weight whose level is 3 give {"a#3"}.
            tagged[i] = names[i] + "#" + level;
        }
        return tagged;
    }

    /**
     * The level a name carries, or FontWght.DEFAULT_IDX.
     */
    static int getNameLevel(String[] names) {
        for (String name : names) {
            // The first name carrying a '#' decides, and its last '#' is used; a non-number after
            // it gives DEFAULT_IDX without looking at later names.
            int tag = name.lastIndexOf('#');
            if (tag >= 0) {
                try {
                    return Integer.parseInt(name.substring(tag + 1));
                } catch (NumberFormatException e) {
                    return FontWght.DEFAULT_IDX;
                }
            }
        }
        return FontWght.DEFAULT_IDX;
    }

    static String setVersion(String name, int version) {
        return name + "@" + version;
    }

    /**
     * The index of the name in names, the name's version dropped first when asked; -1 if absent.
     */
    static int getNameIndex(String name, String[] names, boolean dropVersion) {
        if (name == null) {
            return -1;
        }
        String plain = name;
        int at = name.indexOf('@');
        // With dropVersion, "a@2" is compared as "a"; without it the whole string must match.
        if (dropVersion && at >= 0) {
            plain = name.substring(0, at);
        }
        for (int i = 0; i < names.length; i++) {
            if (plain.equals(names[i])) {
                return i;
            }
        }
        return -1;
    }
}
