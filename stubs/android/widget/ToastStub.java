/*
 * Stand-in for the host framework's hook type android.widget.ToastStub (no hook is called from here).
 */
package android.widget;

public interface ToastStub {
}
