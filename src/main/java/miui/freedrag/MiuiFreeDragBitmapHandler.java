/*
 * A single shared instance, holding no state, chooses how to get the pixels a view shows. A
 * TextureView copies its current frame, and an ImageView showing a BitmapDrawable returns that
 * bitmap. Any other view is rendered into a new ARGB bitmap of its size.
 */
package miui.freedrag;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;

/**
 * The image a view shows.
 */
public class MiuiFreeDragBitmapHandler {
    private static final MiuiFreeDragBitmapHandler sInstance = new MiuiFreeDragBitmapHandler();

    private MiuiFreeDragBitmapHandler() {
    }

    public static MiuiFreeDragBitmapHandler getInstance() {
        return sInstance;
    }

    /**
     * A TextureView's frame, an ImageView's bitmap, else the view drawn into a bitmap of its size;
     * null for a view of size 0.
     */
    public Bitmap getBitmap(View view) {
        // Checked first because createBitmap throws IllegalArgumentException for a width or height
        // of 0.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return null;
        }
        if (view instanceof TextureView) {
            return ((TextureView) view).getBitmap();
        }
        if (view instanceof ImageView) {
            Drawable drawable = ((ImageView) view).getDrawable();
            if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
        }
        // ARGB_8888 uses 4 bytes per pixel, so a 1080 by 2400 view needs 1080 × 2400 × 4 =
        // 10,368,000 bytes, about 10 MB.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // An ImageView whose drawable is not a BitmapDrawable also ends up here and is drawn like
        // any other view.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
