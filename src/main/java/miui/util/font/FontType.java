/*
 * Lists the three variable font families that VFUtils picks a font file by.
 */
package miui.util.font;

/**
 * The vendor's variable font families.
 */
public enum FontType {
    MIUI,
    MITYPE,
    MITYPE_MONO
}
