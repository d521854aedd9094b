/*
 * Starts a system-wide drag of a bitmap taken from a view. freeDragImage first writes the bitmap
 * as a JPEG into MediaStore and then offers its content URI as clip data with global read
 * permission. It also installs a listener that deletes that entry after the drag ends, and draws a
 * scaled copy as the drag shadow. If saving fails, nothing is dragged.
 */
package miui.freedrag;

import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.miui.R;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import java.io.OutputStream;

public class MiuiFreeDragViewImpl {
    private static final String TAG = "MiuiFreeDragViewImpl";

    private MiuiFreeDragViewImpl() {
    }

    public static void freeDragImage(View view, Context context, Bitmap bitmap) {
        Uri bitmapFileUri = saveBitmapFile(context, bitmap);
        Log.i(TAG, "bitmapFileUri=" + bitmapFileUri);
        if (bitmapFileUri == null) {
            return;
        }
        ClipData.Item item = new ClipData.Item(bitmapFileUri);
        // The label is null, and the MIME type matches the JPEG written by saveBitmapFile.
        ClipData dragData = new ClipData(null, new String[]{"image/jpeg"}, item);
        view.setOnDragListener(new MiuiFreeDragViewDragListener(context, bitmapFileUri));
        // DRAG_FLAG_GLOBAL lets windows of other apps receive the drop, and
        // DRAG_FLAG_GLOBAL_URI_READ grants them read access to the URI.
        view.startDragAndDrop(dragData, new FreeDragShadowBuilder(context, bitmap), null,
                View.DRAG_FLAG_GLOBAL | View.DRAG_FLAG_GLOBAL_URI_READ);
    }

    private static Uri saveBitmapFile(Context context, Bitmap bitmap) {
        Uri uri = null;
        try {
            // The file is named by the current time in milliseconds, so two saves within the same
            // millisecond ask for the same display name.
            String fileName = Long.toString(System.currentTimeMillis()) + ".jpg";
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/dragImgs");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    values);
            if (uri != null) {
                try (OutputStream os = context.getContentResolver().openOutputStream(uri)) {
                    if (os != null) {
                        // Quality 100 is the highest JPEG setting; the try-with-resources block
                        // closes the stream after the flush.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                        os.flush();
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "saveBitmapFile exception!", e);
            // A failed write removes the entry, so no drag offers an empty or partial image.
            if (uri != null) {
                context.getContentResolver().delete(uri, null, null);
                uri = null;
            }
        }
        return uri;
    }

    private static class FreeDragShadowBuilder extends View.DragShadowBuilder {
        private Bitmap mBitmap;

        public FreeDragShadowBuilder(Context context, Bitmap bitmap) {
            final int imgSize = context.getResources().
                    getDimensionPixelSize(R.dimen.miui_drag_image_size);
            // Scales the longer side to imgSize and the shorter side in proportion, with integer
            // division. For example, a 400x200 bitmap with imgSize 200 gives a 200x100 shadow, and
            // a square bitmap becomes imgSize by imgSize.
            if (bitmap.getWidth() > bitmap.getHeight()) {
                mBitmap = Bitmap.createScaledBitmap(bitmap, imgSize,
                        imgSize * bitmap.getHeight() / bitmap.getWidth(), false);
            } else if (bitmap.getWidth() < bitmap.getHeight()) {
                mBitmap = Bitmap.createScaledBitmap(bitmap,
                        imgSize * bitmap.getWidth() / bitmap.getHeight(), imgSize, false);
            } else {
                mBitmap = Bitmap.createScaledBitmap(bitmap, imgSize, imgSize, false);
            }
        }

        @Override
        public void onDrawShadow(Canvas canvas) {
            canvas.drawBitmap(mBitmap, 0f, 0f, null);
        }

        @Override
        public void onProvideShadowMetrics(Point size, Point touch) {
            size.set(mBitmap.getWidth(), mBitmap.getHeight());
            // Putting the touch point at the shadow's centre keeps the image centred under the
            // finger.
            touch.set(size.x / 2, size.y / 2);
        }
    }
}
