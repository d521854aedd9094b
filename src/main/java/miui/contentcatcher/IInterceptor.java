/*
 * Callbacks an activity makes to the content catcher: one for each lifecycle stage and for content
 * changes, plus key and touch events with their decor view and activity, and WebView setup and
 * change notices. InterceptorProxy implements it by relaying each callback to the service.
 */
package miui.contentcatcher;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * An activity's side of the content catcher: what happens in the activity, as it happens.
 */
public interface IInterceptor {

    void notifyActivityCreate();

    void notifyActivityStart();

    void notifyActivityResume();

    void notifyActivityPause();

    void notifyActivityStop();

    void notifyActivityDestroy();

    void notifyContentChange();

    void dispatchKeyEvent(KeyEvent event, View decorView, Activity activity);

    void dispatchTouchEvent(MotionEvent event, View decorView, Activity activity);

    void setWebView(View view, boolean isForeground);

    void notifyWebView(View view, boolean isForeground);
}
