/*
 * Stand-in for the host framework's hook type android.view.VsyncRateControllerStub.
 */
package android.view;

public interface VsyncRateControllerStub {

    default void cancelSetVsyncRate() {
    }

    default void initialize(ViewRootImpl viewRoot, ChoreographerStub choreographer) {
    }

    default boolean isEnabled() {
        return false;
    }

    default void onDisplayChanged(float refreshRate) {
    }

    default void onInputEvent(InputEvent event, View decorView, boolean updatedWhileNotInTouchMode) {
    }

    default void onWindowFocusChanged(View decorView, boolean hasWindowFocus, boolean inTouchMode) {
    }

    default void onWindowModeChanged(int oldWindowMode, int curWindowMode) {
    }

    default void resetVsyncRate() {
    }

    default void scheduleSetVsyncRateOnIdle(long dueTime) {
    }

    default void setVsyncRate(float targetFrameRate) {
    }

    default void setVsyncRateDefault() {
    }
}
