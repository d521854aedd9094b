/*
 * Picks a predefined vibration effect for a ringtone uri. A settings uri is first resolved to the
 * uri stored in its value column. Then, on linear-motor devices only, config_ringtoneEffectMap is
 * scanned for a matching entry, whose id becomes the effect; otherwise the result is null.
 */
package android.os;

import android.content.Context;
import android.database.Cursor;
import android.miui.R;
import android.net.Uri;

public class VibrationEffectStubImpl implements VibrationEffectStub {
    private static final boolean SUPPORT_EXT_ID = SystemProperties.get("sys.haptic.motor", "").equals("linear");

    /**
     * The arguments must be a Uri and a Context; other types fail with ClassCastException before
     * the try.
     */
    public VibrationEffect get(Object any, Object any2) {
        Uri uri = (Uri) any;
        Context context = (Context) any2;
        // A failing lookup, including one on a null uri, is only printed, and the uri stays as
        // given.
        try {
            // A settings uri points to the actual ringtone uri stored in its "value" column
            if (uri.getAuthority().equals("settings")) {
                Cursor cursor = context.getContentResolver().query(uri, new String[]{"value"}, null, null, null);
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            uri = Uri.parse(cursor.getString(0));
                        }
                    } finally {
                        cursor.close();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (uri != null && SUPPORT_EXT_ID) {
            for (String entry : context.getResources().getStringArray(R.array.config_ringtoneEffectMap)) {
                // Entries have the form uri|id and are split at the first bar only; an entry
                // without a bar is skipped. A matching entry with id 21 returns
                // createPredefined(21), while a non-numeric id throws uncaught.
                String[] parts = entry.split("\\|", 2);
                if (parts.length > 1 && uri.equals(Uri.parse(parts[0]))) {
                    return VibrationEffect.createPredefined(Integer.parseInt(parts[1]));
                }
            }
        }
        return null;
    }
}
