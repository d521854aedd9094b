/*
 * Drives MiShareDeviceView, hosted in a Robolectric activity, through status, type, style and
 * touch changes, and checks the result through its child views. Each status change goes through
 * show(), which fills a fresh MiShareDevice, passes it to setDeviceStatus, and then advances the
 * main looper 500 ms. Drawables are identified by the resource id that Robolectric's shadow
 * recorded when they were loaded.
 */
package com.miui.mishare.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.miui.R;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.base.HostSetup;
import com.miui.mishare.app.model.MiShareDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MiShareDeviceViewTest {
    private Activity mActivity;
    private MiShareDeviceView mTile;

    @Before
    public void setUp() {
        HostSetup.boot();
        // setup() takes the activity through create, start and resume, so the tile is attached to
        // a live window.
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mTile = new MiShareDeviceView(mActivity);
        mActivity.setContentView(mTile);
        // Runs any work posted during attach before a test changes the tile.
        idle(0);
    }

    private static void idle(long millis) {
        // idleFor moves the main looper's clock forward and runs every task that falls due within
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private View v(int id) {
        return mTile.findViewById(id);
    }

    private String modelLine() {
        return ((TextView) v(R.id.tv_device_model_name)).getText().toString();
    }

    private static int resId(Drawable drawable) {
        // Lets a test compare drawables by the resource they came from rather than by object.
        return shadowOf(drawable).getCreatedFromResId();
    }

    private void show(int status, boolean progress, String name, String model, int type, int vendor) {
        MiShareDevice device = new MiShareDevice();
        device.deviceStatus = status;
        device.showProgress = progress;
        device.deviceName = name;
        device.deviceModelName = model;
        device.deviceType = type;
        device.vendorId = vendor;
        mTile.setDeviceStatus(device);
        // Advancing 500 ms runs the delayed and animated steps that the status change posted, so
        // the asserts see the settled state.
        idle(500);
    }

    @Test
    public void sendingTileFadesToTheStatusAnimation() {
        // The type is set before the status, so the icon background checked at the end comes from
        // this type.
        mTile.setDeviceType(MiShareDeviceView.TYPE_VIVO);
        show(MiShareDeviceView.DEVICE_STATUS_SENDING, false, "Phone", "Model", 1, 0);
        assertEquals(mActivity.getString(R.string.device_status_sending), modelLine());
        assertEquals(mActivity.getColor(R.color.textcolor_status_sending),
                ((TextView) v(R.id.tv_device_model_name)).getCurrentTextColor());
        assertEquals(View.GONE, v(R.id.iv_device_type).getVisibility());
        for (int id : new int[] {R.id.rl_logo, R.id.rl_device_cover}) {
            assertEquals(View.VISIBLE, v(id).getVisibility());
            // Logo and cover stay VISIBLE at alpha 0, so they are hidden by the fade while keeping
            // their place in layout.
            assertEquals(0f, v(id).getAlpha(), 0f);
        }
        assertEquals(View.VISIBLE, v(R.id.iv_device_status).getVisibility());
        assertTrue(((ImageView) v(R.id.iv_device_status)).getDrawable() instanceof AnimatedVectorDrawable);
        assertEquals(R.drawable.bg_scanned_device_vivo, resId(v(R.id.rl_device_icon).getBackground()));
    }

    @Test
    public void statusRules() {
        show(MiShareDeviceView.DEVICE_STATUS_IDLE, false, "Phone", "Model X", 1, 0);
        assertEquals("Model X", modelLine());
        // Each pair holds a vendorId and the string the model line must show for a PC whose model
        // name is empty.
        int[][] pcs = {{34, R.string.pc_xiaomi_device_model_name}, {35, R.string.pc_redmi_device_model_name},
                {7, R.string.pc_device_model_name}};
        for (int[] pc : pcs) {
            show(MiShareDeviceView.DEVICE_STATUS_IDLE, false, "Desk", "", MiShareDeviceView.DEVICE_TYPE_PC, pc[0]);
            assertEquals(mActivity.getString(pc[1]), modelLine());
        }
        // Unlike "Model X" before, a model "Phone 12" next to the name "Phone" hides the model
        // line and lets the name take two lines.
        show(MiShareDeviceView.DEVICE_STATUS_IDLE, false, "Phone", "Phone 12", 1, 0);
        assertEquals(View.GONE, v(R.id.tv_device_model_name).getVisibility());
        assertEquals(2, ((TextView) v(R.id.tv_device_name)).getMaxLines());

        show(MiShareDeviceView.DEVICE_STATUS_FAILED, false, "Phone", "M", 1, 0);
        assertEquals(R.drawable.mishare_ic_device_retry, resId(((ImageView) v(R.id.iv_device_status)).getDrawable()));
        show(MiShareDeviceView.DEVICE_STATUS_SUCCESS, false, "Phone", "M", 1, 0);
        assertEquals(R.drawable.mishare_ic_device_success, resId(((ImageView) v(R.id.iv_device_status)).getDrawable()));
        // With showProgress the status icon is hidden and the progress view shown; going back to
        // idle brings the type icon back and hides progress.
        show(MiShareDeviceView.DEVICE_STATUS_SENDING, true, "Phone", "M", 1, 0);
        assertEquals(View.GONE, v(R.id.iv_device_status).getVisibility());
        assertEquals(View.VISIBLE, v(R.id.progress).getVisibility());
        show(MiShareDeviceView.DEVICE_STATUS_IDLE, false, "Phone", "M", 1, 0);
        assertEquals(View.VISIBLE, v(R.id.iv_device_type).getVisibility());
        assertEquals(View.GONE, v(R.id.progress).getVisibility());

        show(MiShareDeviceView.DEVICE_STATUS_SENDING, false, "Phone", "M", 1, 0);
        Drawable sending = ((ImageView) v(R.id.iv_device_status)).getDrawable();
        show(MiShareDeviceView.DEVICE_STATUS_SENDING, false, "Phone", "M", 1, 0);
        // Setting SENDING a second time keeps the same drawable object rather than loading a new
        // one.
        assertSame(sending, ((ImageView) v(R.id.iv_device_status)).getDrawable());
        // a software canvas moves the looping drawable's animation onto this thread
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        sending.draw(canvas);
        MiShareDevice next = new MiShareDevice();
        next.deviceStatus = MiShareDeviceView.DEVICE_STATUS_FAILED;
        // No idle follows, so the sending animation must stop at once when the status moves to
        // FAILED.
        mTile.setDeviceStatus(next);
        assertFalse(((AnimatedVectorDrawable) sending).isRunning());
        show(MiShareDeviceView.DEVICE_STATUS_WAITING, false, "Phone", "M", 1, 0);
        Drawable waiting = ((ImageView) v(R.id.iv_device_status)).getDrawable();
        waiting.draw(canvas);
        // The waiting animation runs after it is drawn, and below it stops as soon as SUCCESS
        // arrives.
        assertTrue(((AnimatedVectorDrawable) waiting).isRunning());
        next.deviceStatus = MiShareDeviceView.DEVICE_STATUS_SUCCESS;
        mTile.setDeviceStatus(next);
        assertFalse(((AnimatedVectorDrawable) waiting).isRunning());

        // In global mode an idle tile shows the global device icon and hides both the type icon
        // and the logo.
        mTile.setIsGloabal(true);
        show(MiShareDeviceView.DEVICE_STATUS_IDLE, false, "Phone", "M", 1, 0);
        assertEquals(View.VISIBLE, v(R.id.iv_global_device).getVisibility());
        assertEquals(View.GONE, v(R.id.iv_device_type).getVisibility());
        assertEquals(View.GONE, v(R.id.rl_logo).getVisibility());
    }

    @Test
    public void typeStyleUwbNoticeAndTouch() {
        // An unlisted type value 99 still gets a background and the icon_logo_mi logo. TYPE_GLOBAL
        // changes the background but keeps that logo.
        mTile.setDeviceType(99);
        assertEquals(R.drawable.bg_scanned_device_xiaomi, resId(v(R.id.rl_device_icon).getBackground()));
        assertEquals(R.drawable.icon_logo_mi, resId(((ImageView) v(R.id.iv_logo)).getDrawable()));
        mTile.setDeviceType(MiShareDeviceView.TYPE_GLOBAL);
        assertEquals(R.drawable.bg_scanned_device_global, resId(v(R.id.rl_device_icon).getBackground()));
        assertEquals(R.drawable.icon_logo_mi, resId(((ImageView) v(R.id.iv_logo)).getDrawable()));

        mTile.setDeviceStyle(MiShareDeviceView.DEVICE_TYPE_PC);
        Drawable type = ((ImageView) v(R.id.iv_device_type)).getDrawable();
        assertEquals(R.drawable.ic_device_pc, resId(type));
        mTile.setDeviceStyle(MiShareDeviceView.DEVICE_TYPE_GLOBAL_PAD);
        // The global pad style leaves the type drawable object as it was and sets the separate
        // global device image instead.
        assertSame(type, ((ImageView) v(R.id.iv_device_type)).getDrawable());
        assertEquals(R.drawable.ic_global_device_pad, resId(((ImageView) v(R.id.iv_global_device)).getDrawable()));

        mTile.setIsUwbDevice(true);
        Drawable uwb = ((TextView) v(R.id.tv_device_name)).getCompoundDrawables()[0];
        assertEquals(R.drawable.ic_uwb, resId(uwb));
        // setCompoundDrawables draws with whatever bounds a drawable already has, so the icon must
        // have been sized to its intrinsic minimum before it was attached.
        assertEquals(uwb.getMinimumWidth(), uwb.getBounds().width());
        assertEquals(uwb.getMinimumHeight(), uwb.getBounds().height());

        mTile.toggleNotice(true);
        assertEquals(View.VISIBLE, v(R.id.device_notice).getVisibility());
        mTile.toggleNotice(false);
        assertEquals(View.GONE, v(R.id.device_notice).getVisibility());

        View icon = mTile.getIconView();
        boolean[] clicked = new boolean[1];
        icon.setOnClickListener(view -> clicked[0] = true);
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Pressing dims the icon to 0.6 alpha, and releasing restores 1.
        assertEquals(0.6f, icon.getAlpha(), 1e-6f);
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(1f, icon.getAlpha(), 0f);
        // The click listener runs only after the looper idles, because View posts performClick on
        // ACTION_UP.
        idle(0);
        assertTrue(clicked[0]);
    }
}
