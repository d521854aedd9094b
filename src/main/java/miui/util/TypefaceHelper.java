/*
 * Replaces Typeface's private default fonts through reflection. It throws IllegalStateException
 * when the private member is missing or can't be set.
 */
package miui.util;

import android.graphics.Typeface;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Sets the process's default typefaces, which Android keeps private.
 */
public class TypefaceHelper {
    /** The names the host gives fallback typefaces. */
    public static final String[] FALLBACK_FONT = {"fallback"};

    private TypefaceHelper() {
    }

    public static Typeface checkFallbackFont(Typeface typeface) {
        // Keeps only the style of the typeface passed in and returns the current default for that
        // style.
        return Typeface.defaultFromStyle(typeface.getStyle());
    }

    public static void updateDefaultFont(Typeface regular) {
        try {
            Method setDefault = Typeface.class.getDeclaredMethod("setDefault", Typeface.class);
            setDefault.setAccessible(true);
            // setDefault is static, so it is invoked with a null receiver.
            setDefault.invoke(null, regular);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot set the default typeface", e);
        }
    }

    public static void updateDefaultWithStyle(Typeface regular, Typeface bold, Typeface italic, Typeface boldItalic) {
        try {
            Field defaults = Typeface.class.getDeclaredField("sDefaults");
            defaults.setAccessible(true);
            // The array is indexed by style (normal, bold, italic, bold italic), so the argument
            // order matters.
            defaults.set(null, new Typeface[] {regular, bold, italic, boldItalic});
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot set the default typefaces", e);
        }
    }
}
