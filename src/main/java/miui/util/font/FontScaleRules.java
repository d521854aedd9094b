/*
 * A fixed ten-row table indexed by weight level 0 to 9, each row a pair of level indices.
 */
package miui.util.font;

/**
 * For each weight level, the lighter and heavier levels that the font-weight scale moves toward.
 */
public class FontScaleRules {
    /**
     * Ends clamp: level 0 gives {0, 1} and level 9 gives {8, 9}.
     */
    public static final int[][] NORAML_RULES = {
            {0, 1}, {0, 2}, {1, 3}, {2, 4}, {3, 5}, {4, 6}, {5, 7}, {6, 8}, {7, 9}, {8, 9}
    };

    private FontScaleRules() {
    }

    /**
     * The rules for a text size; one table serves every size.
     */
    public static int[][] getRules(float textSize) {
        return NORAML_RULES;
    }
}
