/*
 * Displays one nearby device as a tile: its name, a second line that holds either the model name
 * or a status label, a vendor badge, a device-kind icon, and a transfer state shown as a progress
 * ring, a looping animated icon or a result icon. Callers set the look once through setDeviceType,
 * setDeviceStyle and setIsGloabal, then pass MiShareDevice snapshots to setDeviceStatus. That
 * method rewrites the second line on every call, but it switches the icon area only when the
 * status changes or is idle. Each state swaps the visibility of the shared child views. Sending
 * and waiting loop an animated vector drawable until stopAnimator clears its callback. Fades keep
 * their ViewPropertyAnimator in each view's tag, keyed by the view's id, so a later fade can
 * cancel the earlier one.
 */
package com.miui.mishare.app.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.miui.R;
import android.text.TextUtils;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.transition.TransitionValues;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.mishare.app.model.MiShareDevice;
import com.miui.mishare.app.util.ViewUtils;

public class MiShareDeviceView extends LinearLayout {

    /**
     * Started and stopped only through toggleNotice.
     */
    private NoticeView mNoticeView;

    /**
     * Compared with MiShareDevice.deviceStatus. An unknown value shows the model line and leaves
     * the icon area unchanged, though it is still stored as the current status.
     */
    public static final int DEVICE_STATUS_IDLE = 1;
    public static final int DEVICE_STATUS_SENDING = 2;
    public static final int DEVICE_STATUS_FAILED = 3;
    public static final int DEVICE_STATUS_SUCCESS = 4;
    public static final int DEVICE_STATUS_WAITING = 5;

    /**
     * Vendor codes for setDeviceType. Any value not listed gets the same background, logo and ring
     * color as TYPE_XIAOMI.
     */
    public static final int TYPE_GLOBAL = 0;
    public static final int TYPE_XIAOMI = 1;
    public static final int TYPE_VIVO = 2;
    public static final int TYPE_OPPO = 3;
    public static final int TYPE_REALME = 4;
    public static final int TYPE_BLACKSHARK = 5;
    public static final int TYPE_MEIZU = 6;
    public static final int TYPE_ONEPLUS = 7;
    public static final int TYPE_ZTE = 8;
    public static final int TYPE_NUBIA = 9;
    public static final int TYPE_HISENSE = 10;
    public static final int TYPE_ASUS = 11;
    public static final int TYPE_ROG = 12;
    public static final int TYPE_SMARTISAN = 13;
    public static final int TYPE_SAMSUNG = 14;
    public static final int TYPE_LENOVO = 15;

    /**
     * Device kinds for setDeviceStyle and setGlobalDeviceName. The three global kinds draw into
     * mDeviceGlobal and the others into mDeviceType. DEVICE_TYPE_PHONE has no case of its own and
     * takes the default phone icon.
     */
    public static final int DEVICE_TYPE_PHONE = 1;
    public static final int DEVICE_TYPE_PC = 2;
    public static final int DEVICE_TYPE_PAD = 3;
    public static final int DEVICE_TYPE_GLOBAL_PC = 4;
    public static final int DEVICE_TYPE_GLOBAL_PAD = 5;
    public static final int DEVICE_TYPE_GLOBAL_PHONE = 6;
    /**
     * vendorId values that setDeviceStatusName uses to pick a laptop model string for a PC device,
     * which has no model name of its own here.
     */
    public static final int XIAOMI_LAPTOP = 34;
    public static final int REDMI_LAPTOP = 35;

    /**
     * Length in milliseconds of a full fade. animHide and animShow scale it by the alpha distance
     * still to cover.
     */
    private static final int ANIM_SHOW_HIDE = 500;

    private View mDevice;
    /**
     * Cast to ViewGroup to serve as the scene root of the result-icon transition, so the layout
     * must make it a container.
     */
    private View mDeviceIcon;
    private View mDeviceIconInner;
    private TextView mDeviceNameTv;
    private TextView mDeviceModelNameTv;
    private ImageView mStatusIv;
    private ImageView mDeviceType;
    private ImageView mDeviceGlobal;
    private ImageView mLogoIv;
    private View mLogoView;
    private CircleProgress mProgressBar;
    private View mDeviceCover;

    /**
     * Copied from each device in setDeviceStatus before the status is dispatched. For sending it
     * chooses the progress ring over the looping icon, and failure and success hide the ring only
     * when it is true.
     */
    private boolean showProgress;
    /**
     * Read only by showIDLEStatus and showSendingStatus, so it must be set before the status that
     * should reflect it is applied.
     */
    private boolean isGlobal;
    /**
     * Starts at 0, which matches no status constant, so the first non-idle status is always
     * applied.
     */
    private int mCurrentStatus;

    public MiShareDeviceView(Context context) {
        super(context);
        initView();
    }

    public MiShareDeviceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Fades to transparent over a time proportional to the current alpha, for example alpha 0.6
     * gives 300 ms. Visibility is left unchanged, so the view keeps its place in the layout.
     */
    private void animHide(View target) {
        if (target.getVisibility() == GONE) return;
        // The tag stored under the view's own id holds the last fade started by animHide or
        // animShow on that view.
        ViewPropertyAnimator existingAnim = (ViewPropertyAnimator) target.getTag(target.getId());
        float alpha = target.getAlpha();
        // Cancelling leaves the view at its current alpha, so the new fade continues from there
        // and does not jump.
        if (existingAnim != null) existingAnim.cancel();
        ViewPropertyAnimator newAnim = target.animate()
                .alpha(0f)
                .setDuration((int) (ANIM_SHOW_HIDE * alpha));
        target.setTag(target.getId(), newAnim);
        newAnim.start();
    }

    private void animShow(View target) {
        // Returns only when the view is already fully shown; a visible view that is part way faded
        // still fades up.
        if (target.getVisibility() == VISIBLE && target.getAlpha() == 1f) return;
        ViewPropertyAnimator existingAnim = (ViewPropertyAnimator) target.getTag(target.getId());
        float alpha = target.getAlpha();
        if (existingAnim != null) existingAnim.cancel();
        // A GONE view may keep a stale alpha, so it is reset to 0 and given the full 500 ms.
        // Otherwise the time is the remaining share, for example alpha 0.2 gives 400 ms.
        if (target.getVisibility() == GONE) {
            target.setVisibility(VISIBLE);
            target.setAlpha(0f);
            alpha = 0f;
        }
        ViewPropertyAnimator newAnim = target.animate()
                .alpha(1f)
                .setDuration((int) (ANIM_SHOW_HIDE * (1 - alpha)));
        target.setTag(target.getId(), newAnim);
        newAnim.start();
    }

    /**
     * Inflates the tile layout directly into this LinearLayout and caches its children. Both
     * constructors call it, so every child field is set before any public method runs.
     */
    private void initView() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        layoutInflater.inflate(R.layout.view_midrop_device_view, this, true);
        mDevice = findViewById(R.id.rl_device);
        mDeviceIcon = findViewById(R.id.rl_device_icon);
        mDeviceIconInner = findViewById(R.id.ll_device_area);
        mDeviceNameTv = findViewById(R.id.tv_device_name);
        mDeviceModelNameTv = findViewById(R.id.tv_device_model_name);
        mStatusIv  = findViewById(R.id.iv_device_status);
        mDeviceType  = findViewById(R.id.iv_device_type);
        mDeviceGlobal = findViewById(R.id.iv_global_device);
        mLogoIv = findViewById(R.id.iv_logo);
        mLogoView = findViewById(R.id.rl_logo);
        mProgressBar = findViewById(R.id.progress);
        mDeviceCover = findViewById(R.id.rl_device_cover);
        mNoticeView = findViewById(R.id.device_notice);
        // Hands the tile view to ViewUtils for touch handling; the same view is returned by
        // getIconView.
        ViewUtils.handleTouchOf(mDevice);
    }

    public View getIconView() {
        return mDevice;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops any looping status drawable, whose callback would otherwise keep restarting it
        // after the view leaves the window.
        stopAnimStatus();
    }

    public void setDeviceName(String name, boolean isLimited) {
        // With isLimited, the name is formatted into a string resource as its argument; otherwise
        // it is shown as given. setDeviceStatus never writes this text.
        mDeviceNameTv.setText(isLimited ? getResources().getString(R.string.device_name_with_ellipsize, name) : name);
    }

    public void setDeviceStatus(MiShareDevice device) {
        int deviceStatus = device.deviceStatus;
        showProgress = device.showProgress;
        // The device counts as having its own model name unless it is a PC. This text update runs
        // even when the status is unchanged.
        setDeviceStatusName(deviceStatus, device.deviceName, device.deviceModelName, !device.isPC(), device.vendorId);
        // A repeated non-idle status returns here so a running loop or transition is not
        // restarted. A second SENDING call, for example, only refreshes the text and showProgress,
        // and does not switch between ring and icon. Idle is always reapplied.
        if (mCurrentStatus == deviceStatus && deviceStatus != DEVICE_STATUS_IDLE) return;
        mCurrentStatus = deviceStatus;
        switch (deviceStatus) {
            case DEVICE_STATUS_IDLE:
                showIDLEStatus();
                break;
            case DEVICE_STATUS_SENDING:
                showSendingStatus();
                break;
            case DEVICE_STATUS_FAILED:
                showFailureStatus();
                break;
            case DEVICE_STATUS_SUCCESS:
                showSuccessStatus();
                break;
            case DEVICE_STATUS_WAITING:
                showWaitingStatus();
                break;
            default:
                break;
        }
    }

    public void setDeviceStyle(int deviceStyle) {
        // The default case comes first but is taken only for unmatched values. The global kinds
        // change only mDeviceGlobal and leave mDeviceType's image as it was.
        switch (deviceStyle) {
            default:
                mDeviceType.setImageResource(R.drawable.ic_device_phone);
                break;
            case DEVICE_TYPE_PC:
                mDeviceType.setImageResource(R.drawable.ic_device_pc);
                break;
            case DEVICE_TYPE_PAD:
                mDeviceType.setImageResource(R.drawable.ic_device_pad);
                break;
            case DEVICE_TYPE_GLOBAL_PHONE:
                mDeviceGlobal.setImageResource(R.drawable.ic_global_device_phone);
                break;
            case DEVICE_TYPE_GLOBAL_PAD:
                mDeviceGlobal.setImageResource(R.drawable.ic_global_device_pad);
                break;
            case DEVICE_TYPE_GLOBAL_PC:
                mDeviceGlobal.setImageResource(R.drawable.ic_global_device_pc);
                break;
        }
    }

    public void setDeviceType(int deviceIconStyle) {
        // Each vendor case sets the tile background, the logo image and the progress ring color
        // together. TYPE_GLOBAL sets no logo, so mLogoIv keeps its previous image.
        switch (deviceIconStyle) {
            case TYPE_GLOBAL:
                mDeviceIcon.setBackgroundResource(R.drawable.bg_scanned_device_global);
                mProgressBar.setProgressColor(R.color.bg_progress_global);
                break;
            case TYPE_XIAOMI:
                mDeviceIcon.setBackgroundResource(R.drawable.bg_scanned_device_xiaomi);
                mLogoIv.setImageResource(R.drawable.icon_logo_mi);
                mProgressBar.setProgressColor(R.color.bg_device_xiaomi);
                break;
            case TYPE_VIVO:
                mDeviceIcon.setBackgroundResource(R.drawable.bg_scanned_device_vivo);
                mLogoIv.setImageResource(R.drawable.icon_logo_vivo);
                mProgressBar.setProgressColor(R.color.bg_device_vivo);
                break;
            case TYPE_OPPO:
                mDeviceIcon.setBackgroundResource(R.drawable.bg_scanned_device_oppo);
                mLogoIv.setImageResource(R.drawable.icon_logo_oppo);
                mProgressBar.setProgressColor(R.color.bg_device_oppo);
                break;
            case TYPE_REALME:
                mDeviceIcon.setBackgroundResource(R.drawable.bg_scanned_device_realme);
                mLogoIv.setImageResource(R.drawable.icon_logo_realme);
                mProgressBar.setProgressColor(R.color.bg_device_realme);
                break;
            case TYPE_BLACKSHARK:
                mDeviceIcon.setBackgroundResource(R.drawable.bg_scanned_device_blackshark);
                mLogoIv.setImageResource(R.drawable.icon_logo_blackshark);
                mProgressBar.setProgressColor(R.color.bg_device_blackshark);
                break;
            case TYPE_MEIZU:
                mDeviceIcon.setBackgroundResource(R.drawable.bg_scanned_device_meizu);
                mLogoIv.setImageResource(R.drawable.icon_logo_meizu);
                mProgressBar.setProgressColor(R.color.bg_device_meizu);
                break;
            case TYPE_ONEPLUS:
                mDeviceIcon.setBackgroundResource(R.drawable.bg_scanned_device_oneplus);
                mLogoIv.setImageResource(R.drawable.icon_logo_oneplus);
                mProgressBar.setProgressColor(R.color.bg_device_oneplus);
                break;
            case TYPE_ZTE:
                mDeviceIcon.setBackgroundResource(R.drawable.bg_scanned_device_zte);
                mLogoIv.setImageResource(R.drawable.icon_logo_zte);
                mProgressBar.setProgressColor(R.color.bg_device_zte);
                break;
            case TYPE_NUBIA:
                mDeviceIcon.setBackgroundResource(R.drawable.bg_scanned_device_nubia);
                mLogoIv.setImageResource(R.drawable.icon_logo_nubia);
                mProgressBar.setProgressColor(R.color.bg_device_nubia);
                break;
            case TYPE_HISENSE:
                mDeviceIcon.setBackgroundResource(R.drawable.bg_scanned_device_hisense);
                mLogoIv.setImageResource(R.drawable.icon_logo_hisense);
                mProgressBar.setProgressColor(R.color.bg_device_hisense);
                break;
            case TYPE_ASUS:
                mDeviceIcon.setBackgroundResource(R.drawable.bg_scanned_device_asus);
                mLogoIv.setImageResource(R.drawable.icon_logo_asus);
                mProgressBar.setProgressColor(R.color.bg_device_asus);
                break;
            case TYPE_ROG:
                mDeviceIcon.setBackgroundResource(R.drawable.bg_scanned_device_rog);
                mLogoIv.setImageResource(R.drawable.icon_logo_rog);
                mProgressBar.setProgressColor(R.color.bg_device_rog);
                break;
            case TYPE_SMARTISAN:
                mDeviceIcon.setBackgroundResource(R.drawable.bg_scanned_device_smartisan);
                mLogoIv.setImageResource(R.drawable.icon_logo_smartisan);
                mProgressBar.setProgressColor(R.color.bg_device_smartisan);
                break;
            case TYPE_SAMSUNG:
                mDeviceIcon.setBackgroundResource(R.drawable.bg_scanned_device_samsung);
                mLogoIv.setImageResource(R.drawable.icon_logo_samsung);
                mProgressBar.setProgressColor(R.color.bg_device_samsung);
                break;
            case TYPE_LENOVO:
                mDeviceIcon.setBackgroundResource(R.drawable.bg_scanned_device_lenovo);
                mLogoIv.setImageResource(R.drawable.icon_logo_lenovo);
                mProgressBar.setProgressColor(R.color.bg_device_lenovo);
                break;
            default:
                mDeviceIcon.setBackgroundResource(R.drawable.bg_scanned_device_xiaomi);
                mLogoIv.setImageResource(R.drawable.icon_logo_mi);
                mProgressBar.setProgressColor(R.color.bg_device_xiaomi);
                break;
        }
    }

    public void setGlobalDeviceName(int deviceType) {
        // Replaces any name set by setDeviceName with a generic label. Every value other than the
        // global pad and PC kinds, including DEVICE_TYPE_GLOBAL_PHONE, gets the phone label.
        switch (deviceType) {
            default:
                mDeviceNameTv.setText(getResources().getString(R.string.global_phone));
                break;
            case DEVICE_TYPE_GLOBAL_PAD:
                mDeviceNameTv.setText(getResources().getString(R.string.global_pad));
                break;
            case DEVICE_TYPE_GLOBAL_PC:
                mDeviceNameTv.setText(getResources().getString(R.string.global_pc));
                break;
        }
    }

    /**
     * Only stores the flag. Because setDeviceStatus skips repeated non-idle statuses, a change
     * made during sending appears only after the status changes or returns to idle.
     */
    public void setIsGloabal(boolean global) {
        isGlobal = global;
    }

    public void setIsUwbDevice(boolean isUwb) {
        // setCompoundDrawables draws nothing without bounds, so the bounds come from the
        // drawable's minimum size. The icon sits before the name with 7 px padding, and the model
        // line is forced visible. A later setDeviceStatusName call can hide that line again, so
        // the last caller decides.
        if (isUwb) {
            Drawable drawable = getResources().getDrawable(R.drawable.ic_uwb);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mDeviceNameTv.setCompoundDrawables(drawable, null, null, null);
            mDeviceNameTv.setCompoundDrawablePadding(7);
            mDeviceModelNameTv.setVisibility(VISIBLE);
            mDeviceNameTv.setMaxLines(1);
        } else {
            // Removes only the icon and padding. Model line visibility and the name's line limit
            // stay as last set.
            mDeviceNameTv.setCompoundDrawables(null, null, null, null);
            mDeviceNameTv.setCompoundDrawablePadding(0);
        }
    }

    /**
     * Any earlier loop is stopped first. The callback restarts the drawable each time it ends, so
     * it loops until stopAnimator clears the callback.
     */
    private void setDeviceSending() {
        stopAnimator();
        AnimatedVectorDrawable drawable = (AnimatedVectorDrawable) getResources().getDrawable(R.drawable.avd_sending_animation);
        mStatusIv.setVisibility(VISIBLE);
        mStatusIv.setImageDrawable(drawable);
        drawable.registerAnimationCallback(new Animatable2.AnimationCallback() {
            @Override
            public void onAnimationEnd(Drawable endedDrawable) {
                drawable.start();
            }
        });
        drawable.start();
    }

    /**
     * The default branch covers idle and unknown statuses and shows the model line. The other
     * branches replace that line with a colored status label and make sure the name is visible.
     */
    private void setDeviceStatusName(int deviceStatus, String deviceName, String deviceModelName, boolean hasDeviceModelName, int vendorId) {
        switch (deviceStatus) {
            default:
                animShow(mDeviceModelNameTv);
                String modelName;
                // A non-PC device shows its own model name. A PC shows one of two laptop strings
                // when vendorId matches, otherwise a generic PC string.
                if (hasDeviceModelName) modelName = deviceModelName;
                else if (vendorId == XIAOMI_LAPTOP) modelName = getResources().getString(R.string.pc_xiaomi_device_model_name);
                else if (vendorId == REDMI_LAPTOP) modelName = getResources().getString(R.string.pc_redmi_device_model_name);
                else modelName = getResources().getString(R.string.pc_device_model_name);
                mDeviceModelNameTv.setText(modelName);
                mDeviceModelNameTv.setTextColor(getResources().getColor(R.color.textcolor_status_default));
                // When the name already appears inside the raw model name, the model line is
                // hidden and the name may use two lines. For example, name "Pad 5" in model "Pad 5
                // Pro" hides it. The check uses deviceModelName even for PCs, whose shown text is
                // a laptop string.
                if (TextUtils.isEmpty(deviceModelName) || TextUtils.isEmpty(deviceName) || !deviceModelName.contains(deviceName)) {
                    mDeviceModelNameTv.setVisibility(VISIBLE);
                    mDeviceNameTv.setMaxLines(1);
                } else {
                    mDeviceModelNameTv.setVisibility(GONE);
                    mDeviceNameTv.setMaxLines(2);
                }
                break;
            case DEVICE_STATUS_SENDING:
                animShow(mDeviceModelNameTv);
                mDeviceNameTv.setVisibility(VISIBLE);
                mDeviceModelNameTv.setText(getResources().getString(R.string.device_status_sending));
                mDeviceModelNameTv.setTextColor(getResources().getColor(R.color.textcolor_status_sending));
                break;
            case DEVICE_STATUS_FAILED:
                animShow(mDeviceModelNameTv);
                mDeviceNameTv.setVisibility(VISIBLE);
                mDeviceModelNameTv.setText(getResources().getString(R.string.device_status_failed));
                mDeviceModelNameTv.setTextColor(getResources().getColor(R.color.textcolor_status_failed));
                break;
            case DEVICE_STATUS_SUCCESS:
                animShow(mDeviceModelNameTv);
                mDeviceNameTv.setVisibility(VISIBLE);
                mDeviceModelNameTv.setText(getResources().getString(R.string.device_status_success));
                mDeviceModelNameTv.setTextColor(getResources().getColor(R.color.textcolor_status_success));
                break;
            case DEVICE_STATUS_WAITING:
                animShow(mDeviceModelNameTv);
                mDeviceNameTv.setVisibility(VISIBLE);
                mDeviceModelNameTv.setText(getResources().getString(R.string.device_status_waiting));
                mDeviceModelNameTv.setTextColor(getResources().getColor(R.color.textcolor_status_waiting));
                break;
        }
    }

    /**
     * Same loop pattern as setDeviceSending, with the loading drawable.
     */
    private void setDeviceWaiting() {
        stopAnimator();
        AnimatedVectorDrawable drawable = (AnimatedVectorDrawable) getResources().getDrawable(R.drawable.avd_loading_animation);
        mStatusIv.setVisibility(VISIBLE);
        mStatusIv.setImageDrawable(drawable);
        drawable.registerAnimationCallback(new Animatable2.AnimationCallback() {
            @Override
            public void onAnimationEnd(Drawable endedDrawable) {
                drawable.start();
            }
        });
        drawable.start();
    }

    private void showFailureStatus() {
        // The progress ring is hidden only in progress mode. A looping sending or waiting icon is
        // stopped before the new image below replaces it.
        stopAnimator();
        if(showProgress) mProgressBar.setVisibility(GONE);
        mDeviceGlobal.setVisibility(GONE);
        mDeviceType.setVisibility(GONE);
        mLogoView.setVisibility(GONE);
        mDeviceCover.setVisibility(GONE);
        mStatusIv.setVisibility(VISIBLE);
        // The transition targets only mStatusIv inside mDeviceIcon. beginDelayedTransition must
        // run before the image changes, so the start values capture the old drawable and the end
        // values capture the retry icon.
        DeviceStatusTransition transition = new DeviceStatusTransition();
        transition.addTarget(mStatusIv);
        TransitionManager.beginDelayedTransition((ViewGroup) mDeviceIcon, transition);
        mStatusIv.setImageResource(R.drawable.mishare_ic_device_retry);
    }

    private void showIDLEStatus() {
        // Hides the status image and ends any loop before the badges return.
        stopAnimStatus();
        mStatusIv.setVisibility(GONE);
        // Global devices show only the global icon. Other devices fade back the kind icon, logo
        // and cover. The ring is hidden in both cases.
        if (isGlobal) {
            mLogoView.setVisibility(GONE);
            mDeviceType.setVisibility(GONE);
            animShow(mDeviceGlobal);
            mDeviceCover.setVisibility(GONE);
        } else {
            mDeviceGlobal.setVisibility(GONE);
            animShow(mDeviceType);
            animShow(mLogoView);
            animShow(mDeviceCover);
        }
        mProgressBar.setVisibility(GONE);
    }

    private void showSendingStatus() {
        // In progress mode the badges are shown at once without a fade, and the ring restarts at 0
        // so that later setProgressPercent calls fill it. Otherwise the badges are hidden, the
        // logo and cover fade out, the sending icon loops, and the ring's visibility is not
        // touched.
        if(showProgress) {
            stopAnimator();
            mStatusIv.setVisibility(GONE);
            if (isGlobal) {
                mDeviceGlobal.setVisibility(VISIBLE);
                mDeviceCover.setVisibility(GONE);
            } else {
                mLogoView.setVisibility(VISIBLE);
                mDeviceType.setVisibility(VISIBLE);
                mDeviceCover.setVisibility(VISIBLE);
            }
            mProgressBar.setProgressPercent(0);
            mProgressBar.setVisibility(VISIBLE);
        } else {
            mDeviceGlobal.setVisibility(GONE);
            mDeviceType.setVisibility(GONE);
            animHide(mLogoView);
            animHide(mDeviceCover);
            setDeviceSending();
        }
    }

    private void showSuccessStatus() {
        stopAnimator();
        if(showProgress) mProgressBar.setVisibility(GONE);
        mDeviceGlobal.setVisibility(GONE);
        mDeviceType.setVisibility(GONE);
        mLogoView.setVisibility(GONE);
        mDeviceCover.setVisibility(GONE);
        mStatusIv.setVisibility(VISIBLE);
        // Same order as the failure path: start the transition first, then set the success icon,
        // so it fades in over the old one.
        DeviceStatusTransition transition = new DeviceStatusTransition();
        transition.addTarget(mStatusIv);
        TransitionManager.beginDelayedTransition((ViewGroup) mDeviceIcon, transition);
        mStatusIv.setImageResource(R.drawable.mishare_ic_device_success);
    }

    /**
     * Leaves the progress ring as it is. setDeviceWaiting stops any earlier loop before starting
     * its own.
     */
    private void showWaitingStatus() {
        mDeviceGlobal.setVisibility(GONE);
        mDeviceType.setVisibility(GONE);
        mLogoView.setVisibility(GONE);
        mDeviceCover.setVisibility(GONE);
        setDeviceWaiting();
    }

    private void stopAnimStatus() {
        mStatusIv.setVisibility(GONE);
        stopAnimator();
    }

    /**
     * Does nothing unless the current image is a running animated vector drawable. Callbacks are
     * cleared before stop, so the restart callback cannot start the animation again when it ends.
     */
    private void stopAnimator() {
        Drawable drawable = mStatusIv.getDrawable();
        if (drawable instanceof AnimatedVectorDrawable && ((AnimatedVectorDrawable) drawable).isRunning()) {
            ((AnimatedVectorDrawable) drawable).clearAnimationCallbacks();
            ((AnimatedVectorDrawable) drawable).stop();
        }
    }

    /**
     * Passes the value straight to the ring, which is visible only while sending in progress mode.
     */
    public void setProgressPercent(float percent) {
        mProgressBar.setProgressPercent(percent);
    }

    public void toggleNotice(boolean start) {
        if (start) mNoticeView.start();
        else mNoticeView.stop();
    }

    // Fades the old status drawable out, then fades the new one in.
    private static class DeviceStatusTransition extends Transition {

        /**
         * One key serves both captures, so createAnimator can read the old and new drawables under
         * the same name.
         */
        private static String KEY = "device_status_drawable";

        @Override
        public void captureEndValues(TransitionValues transitionValues) {
            // The cast relies on the transition targeting only mStatusIv, which both callers set
            // with addTarget.
            ImageView imageView = (ImageView) transitionValues.view;
            transitionValues.values.put(KEY, imageView.getDrawable());
        }

        @Override
        public void captureStartValues(TransitionValues transitionValues) {
            ImageView imageView = (ImageView) transitionValues.view;
            transitionValues.values.put(KEY, imageView.getDrawable());
        }

        @Override
        public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues, TransitionValues endValues) {

            final ImageView view = (ImageView) endValues.view;
            final Drawable startDrawable = (Drawable) startValues.values.get(KEY);
            final Drawable endDrawable = (Drawable) endValues.values.get(KEY);
            // The animator runs from 0 to 1 over 500 ms and is split at the midpoint.
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(500);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    float value = (float) animator.getAnimatedValue();
                    // In the first half the old drawable fades from 1 to 0, and in the second half
                    // the new one fades from 0 to 1. At 0.25 the old drawable is at alpha 0.5; at
                    // 0.75 the new one is at alpha 0.5. The fade ends at alpha 1 with the new
                    // drawable showing.
                    if (value <= 0.5) {
                        view.setImageDrawable(startDrawable);
                        view.setAlpha((0.5f - value) / 0.5f);
                    } else {
                        view.setImageDrawable(endDrawable);
                        view.setAlpha((value - 0.5f) / 0.5f);
                    }
                }
            });
            return animator;
        }
    }

}
