package miui.util.font;

/**
 * The theme's variable font: the vendor font's manager, which reads the theme file and weights
 * while the theme font is in use.
 */
public class ThemeVFManager extends MiProFontManager {
}
