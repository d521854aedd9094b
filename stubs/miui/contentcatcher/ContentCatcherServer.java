/*
 * Stand-in for the content-catcher service: records each call it gets, in order.
 */
package miui.contentcatcher;

import android.view.InputEvent;

import java.util.ArrayList;
import java.util.List;

public class ContentCatcherServer extends IContentCatcherService.Stub {
    /** One line per call: the activity, then what happened. */
    public final List<String> calls = new ArrayList<>();
    /** The input events received, in order. */
    public final List<InputEvent> inputs = new ArrayList<>();

    @Override
    public synchronized void onActivityEvent(String activity, int event) {
        calls.add(activity + " event " + event);
    }

    @Override
    public synchronized void onWebView(String activity, boolean set, boolean isForeground) {
        calls.add(activity + " webview " + set + " " + isForeground);
    }

    @Override
    public synchronized void onInputEvent(String activity, InputEvent event) {
        calls.add(activity + " input");
        inputs.add(event);
    }
}
