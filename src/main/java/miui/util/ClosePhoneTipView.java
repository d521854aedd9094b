/*
 * Shows a small overlay window with a close button and a frame animation, and removes it again
 * when the button is pressed or hide() is called. The view tree and window parameters are built
 * lazily on the first show(), and mIsShowed keeps show() from adding the window twice. The
 * animation starts through a runnable posted on a main-looper handler 500 ms after the window is
 * added, and hide() cancels that runnable.
 */
package miui.util;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.miui.R;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

public class ClosePhoneTipView {
    private AnimationDrawable mAnim;
    private Context mContext;
    private boolean mIsShowed;
    private WindowManager.LayoutParams mLayoutParams;
    private Handler mMainHandler;
    private View mRootView;
    /**
     * Posted by show() and removed by hide(), so a hide within the 500 ms delay keeps the
     * animation from starting on a removed view.
     */
    private Runnable mStartAni = new Runnable() {
        @Override
        public final void run() {
            ClosePhoneTipView.this.startAnimation();
        }
    };
    private WindowManager mWm;

    ClosePhoneTipView(Context context) {
        this.mContext = context;
        // The handler is bound to the context's main looper, so the delayed animation start runs
        // on the main thread whatever thread calls show().
        this.mMainHandler = new Handler(this.mContext.getMainLooper());
    }

    private void init() {
        this.mWm = (WindowManager) this.mContext.getSystemService(Context.WINDOW_SERVICE);
        initParams();
        initViews();
    }

    private void initParams() {
        this.mLayoutParams = new WindowManager.LayoutParams();
        this.mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        this.mLayoutParams.flags = 2312;
        this.mLayoutParams.gravity = Gravity.CENTER;
        this.mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        this.mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.mLayoutParams.format = PixelFormat.TRANSPARENT;
        // This private system flag makes the overlay appear for every user on the device, not just
        // the one owning the context.
        this.mLayoutParams.privateFlags |= WindowManager.LayoutParams.SYSTEM_FLAG_SHOW_FOR_ALL_USERS;
        this.mLayoutParams.windowAnimations = 16974856;
    }

    private void initViews() {
        this.mRootView = LayoutInflater.from(this.mContext).inflate(R.layout.view_close_phone_tip, null);
        View vClose = this.mRootView.findViewById(R.id.close_phone_tip_close);
        ImageView imageView = (ImageView) this.mRootView.findViewById(R.id.close_phone_tip_ani);
        // The cast relies on the layout giving this ImageView an AnimationDrawable;
        // startAnimation() and hide() later start and stop it.
        this.mAnim = (AnimationDrawable) imageView.getDrawable();
        vClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ClosePhoneTipView.this.onCloseClick(view);
            }
        });
    }

    void hide() {
        // Before the first show() nothing has been inflated, so there is nothing to stop or
        // remove.
        if (this.mRootView == null) {
            return;
        }
        try {
            this.mAnim.stop();
            this.mAnim.setVisible(false, true);
            this.mMainHandler.removeCallbacks(this.mStartAni);
            // Cleared before removeView, so even if removal throws, a later show() tries to add
            // the window again.
            this.mIsShowed = false;
            this.mWm.removeView(this.mRootView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onCloseClick(View v) {
        hide();
    }

    public void startAnimation() {
        this.mAnim.setVisible(true, true);
        this.mAnim.start();
    }

    void show() {
        if (this.mRootView == null) {
            init();
        }
        if (this.mIsShowed) {
            return;
        }
        // If addView throws, the animation is not scheduled and mIsShowed stays false, so the next
        // show() tries again.
        try {
            this.mWm.addView(this.mRootView, this.mLayoutParams);
            this.mMainHandler.postDelayed(this.mStartAni, 500L);
            this.mIsShowed = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
