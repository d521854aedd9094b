/*
 * Stand-in for the host framework's hook type android.view.ScreenOptimizeObserverProxyStub (no hook is called from here).
 */
package android.view;

public interface ScreenOptimizeObserverProxyStub {
}
