/*
 * Robolectric tests for the free-drag helper. A long press on an image in the activity's decor
 * view starts a system drag. The drag's clip holds one image URI that is first inserted into the
 * media store. Ending the drag removes that row later on the drag thread. Each test drives the
 * helper with synthetic touch events, advances the drag thread's looper, and checks the clip data
 * the window-manager shadow recorded. Separate cases cover the package check, the press and move
 * rules, and the view filter.
 */
package miui.freedrag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.base.HostSetup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowWindowManagerGlobal;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MiuiFreeDragTest {
    private Activity mActivity;
    private ImageView mImage;
    private View mDecor;

    @Before
    public void setUp() {
        HostSetup.boot();
        ShadowBuild.setDevice("cetus");
        // Resets the helper's static enable flag before every test, so an earlier test's
        // initialize call cannot leave dragging switched on.
        ReflectionHelpers.setStaticField(MiuiFreeDragHelper.class, "sEnableMiuiFreeDrag", false);
        // Clears the recorded drag clip, so a clip seen later can only come from this test.
        ShadowWindowManagerGlobal.clearLastDragClipData();
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = new FrameLayout(mActivity);
        mImage = new ImageView(mActivity);
        // The image is 400 by 100 pixels. The touch point used by at() therefore lies well inside
        // it.
        mImage.setImageDrawable(new BitmapDrawable(mActivity.getResources(),
                Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888)));
        content.addView(mImage, new FrameLayout.LayoutParams(400, 100));
        // A plain view the same size as the image is added after it, so it sits over the image at
        // the frame's top-left corner.
        content.addView(new View(mActivity), new FrameLayout.LayoutParams(400, 100));
        mActivity.setContentView(content);
        // Runs the pending layout pass, so getLocationInWindow returns the final on-screen
        // positions.
        shadowOf(Looper.getMainLooper()).idle();
        mDecor = mActivity.getWindow().getDecorView();
    }

    /**
     * Wraps the booted application but reports a chosen package name. The helper's package check
     * then sees that name.
     */
    private static Context app(String packageName) {
        return new ContextWrapper(HostSetup.boot()) {
            @Override
            public String getPackageName() {
                return packageName;
            }
        };
    }

    /**
     * Builds a touch event 50 pixels right of and below the image's top-left corner in window
     * coordinates, shifted horizontally by dx. For an image at (0, 24), a dx of 2 gives (52, 74).
     * The down time, event time and meta state are all 0.
     */
    private MotionEvent at(int action, float dx) {
        int[] loc = new int[2];
        mImage.getLocationInWindow(loc);
        return MotionEvent.obtain(0, 0, action, loc[0] + 50 + dx, loc[1] + 50, 0);
    }

    /**
     * Advances the drag thread's looper by virtual time, so delayed work such as the long-press
     * timeout or the cleanup runs without real waiting.
     */
    private static void idleDragThread(long millis) {
        shadowOf(MiuiFreeDragThread.getInstance().getLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Sends a down event and then each later action to the helper. Move events are shifted by only
     * 2 pixels. Waits 500 ms on the drag thread and reports whether a drag was started, meaning a
     * clip was recorded.
     */
    private boolean dragged(View root, int... actionsAfterDown) {
        ShadowWindowManagerGlobal.clearLastDragClipData();
        MiuiFreeDragHelper.dispatchTouchEvent(at(MotionEvent.ACTION_DOWN, 0), root);
        for (int action : actionsAfterDown) {
            MiuiFreeDragHelper.dispatchTouchEvent(at(action, action == MotionEvent.ACTION_MOVE ? 2 : 0), root);
        }
        idleDragThread(500);
        return ShadowWindowManagerGlobal.getLastDragClipData() != null;
    }

    @Test
    public void longPressDragsTheImage() {
        // Initializes with a package the helper accepts, so a press on the image turns into a
        // drag.
        MiuiFreeDragHelper.initialize(app("com.sina.weibo"));
        assertTrue(dragged(mDecor));
        ClipData clip = ShadowWindowManagerGlobal.getLastDragClipData();
        assertEquals(1, clip.getItemCount());
        assertEquals("image/jpeg", clip.getDescription().getMimeType(0));
        Uri uri = clip.getItemAt(0).getUri();
        // The URI is the first row the content-resolver shadow hands out for an image insert.
        assertEquals("content://media/external/images/media/1", uri.toString());
        // The single insert must place the file under the relative path checked here.
        assertEquals("Pictures/dragImgs", shadowOf(mActivity.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.Images.Media.RELATIVE_PATH));

        DragEvent ended = DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_ENDED).build();
        // The end event is sent twice, and the second must not fail. A drop that follows the end
        // must not be consumed by the image.
        mImage.dispatchDragEvent(ended);
        mImage.dispatchDragEvent(ended);
        assertFalse(mImage.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).build()));
        // After 5 seconds of drag-thread time, the inserted row is deleted exactly once, even
        // though the drag ended twice.
        idleDragThread(5000);
        assertEquals(java.util.List.of(uri), shadowOf(mActivity.getContentResolver()).getDeletedUris());
    }

    @Test
    public void pressRules() {
        MiuiFreeDragHelper.initialize(app("com.example"));
        // A package the helper does not accept never starts a drag.
        assertFalse(dragged(mDecor));
        MiuiFreeDragHelper.initialize(app("com.sina.weibo"));
        // Lifting or cancelling before the long-press delay runs out stops the drag.
        assertFalse(dragged(mDecor, MotionEvent.ACTION_UP));
        assertFalse(dragged(mDecor, MotionEvent.ACTION_CANCEL));
        int slop = android.view.ViewConfiguration.get(mActivity).getScaledTouchSlop();
        ShadowWindowManagerGlobal.clearLastDragClipData();
        MiuiFreeDragHelper.dispatchTouchEvent(at(MotionEvent.ACTION_DOWN, 0), mDecor);
        // Moving one pixel past the touch slop cancels the pending drag.
        MiuiFreeDragHelper.dispatchTouchEvent(at(MotionEvent.ACTION_MOVE, slop + 1), mDecor);
        idleDragThread(500);
        assertNull(ShadowWindowManagerGlobal.getLastDragClipData());
        // A 2-pixel move stays within the slop, so the drag still starts.
        assertTrue(dragged(mDecor, MotionEvent.ACTION_MOVE));
        // Dispatching to the image's direct parent instead of the decor view starts no drag.
        assertFalse(dragged((View) mImage.getParent()));
    }

    @Test
    public void filterRules() {
        // The filter rejects null and a text view, and accepts the image view.
        assertFalse(MiuiFreeDragFilter.allowDrag(null));
        assertFalse(MiuiFreeDragFilter.allowDrag(new TextView(mActivity)));
        assertTrue(MiuiFreeDragFilter.allowDrag(mImage));
    }
}
