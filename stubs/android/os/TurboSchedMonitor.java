/*
 * Stand-in for the host framework's hook type android.os.TurboSchedMonitor.
 */
package android.os;

import android.content.Context;
import android.view.InputEvent;

import com.miui.base.MiuiStubRegistry;

import java.util.List;

public interface TurboSchedMonitor {

    static TurboSchedMonitor getInstance() {
        return MiuiStubRegistry.get(TurboSchedMonitor.class);
    }

    default void monitorFrameDelay(long intendedVsyncNanos) {
    }

    default void setDrawFrameFinished() {
    }

    default void monitorAnimationCallback(String name) {
    }

    default void handleCallbackDelay() {
    }

    default void addTid(int tid) {
    }

    default void getAppToken() {
    }

    default void releaseAppToken() {
    }

    default List<String> getCoreAppList() {
        return null;
    }

    default List<Float> getCoreAppFrameDealyThreshold() {
        return null;
    }

    default List<Long> getBoostDuration() {
        return null;
    }

    default void setCoreAppFrameDealyThreshold(int appIndex, float threshold) {
    }

    default void setBoostDuration(int durationIndex, long duration) {
    }

    default void recordFrameStart(int frameId, long vsyncNanos, long vsyncId) {
    }

    default void setDebugMode(int mode) {
    }

    default boolean isDebugMode() {
        return false;
    }

    default void enableCoreAppOptimizer(int enable) {
    }

    default boolean isCoreAppOptimizerEnabled() {
        return false;
    }

    default boolean isCoreApp(String pkgName) {
        return false;
    }

    default void breakThermlimit(int mode, long duration) {
    }

    default void setForegroundActivity(Context activity) {
    }

    default void monitorInputEvent(InputEvent event) {
    }

    default void triggerBoostAction() {
    }

    default void notifyOnScroll(boolean isOnScroll) {
    }
}
