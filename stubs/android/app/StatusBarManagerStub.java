/*
 * Stand-in for the host framework's hook type android.app.StatusBarManagerStub (no hook is called from here).
 */
package android.app;

public interface StatusBarManagerStub {
}
