/*
 * Adapts boxed Integer to int for primitive streams, through one shared stateless instance.
 */
package miui.util.font;

import java.util.function.ToIntFunction;

/**
 * Unboxes each Integer of the font_var_weight list. A null element throws NullPointerException.
 */
public final class IntegerUnboxer implements ToIntFunction {
    public static final IntegerUnboxer INSTANCE = new IntegerUnboxer();

    private IntegerUnboxer() {
    }

    @Override
    public final int applyAsInt(Object obj) {
        // Any element that is not an Integer throws ClassCastException here.
        return ((Integer) obj).intValue();
    }
}
