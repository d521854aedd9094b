package miui.util.font;

import java.util.function.ToIntFunction;

/**
 * Unboxes each Integer of the font_var_weight list. A null element throws NullPointerException.
 */
public final class FontSettings$$ExternalSyntheticLambda0 implements ToIntFunction {
    public static final FontSettings$$ExternalSyntheticLambda0 INSTANCE = new FontSettings$$ExternalSyntheticLambda0();

    private FontSettings$$ExternalSyntheticLambda0() {
    }

    @Override
    public final int applyAsInt(Object obj) {
        return ((Integer) obj).intValue();
    }
}
