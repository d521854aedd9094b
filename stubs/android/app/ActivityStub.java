/*
 * Stand-in for the host framework's hook type android.app.ActivityStub (the host asks for a new implementation per Activity).
 */
package android.app;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

public interface ActivityStub {

    default void dispatchKeyEventForCatcher(KeyEvent event, View decorView, Activity activity) {
    }

    default void dispatchTouchEventForCatcher(MotionEvent event, View decorView, Activity activity) {
    }

    default void finish(Activity self) {
    }

    default void notifyContentChange() {
    }

    default void notifyWebView(View view, boolean isForeground) {
    }

    default void onBackPressed(Activity self) {
    }

    default void onConfigurationChanged(Activity self, Configuration newConfig) {
    }

    default void onCreate(Activity self, IBinder assistToken) {
    }

    default void onDestroy(Activity self) {
    }

    default void onMultiWindowModeChanged(Activity self, boolean isInMultiWindowMode, Configuration newConfig) {
    }

    default void onNewIntent(Activity self, Intent intent) {
    }

    default void onPause(Activity self) {
    }

    default void onRestart(Activity self) {
    }

    default void onResume(Activity self) {
    }

    default void onStart(Activity self) {
    }

    default void onStop(Activity self) {
    }

    default void setRequestedOrientation(Activity self, int requestedOrientation) {
    }

    default void setWebView(View view, boolean isForeground) {
    }

    default boolean startActivity(Activity self, Intent intent) {
        return false;
    }
}
