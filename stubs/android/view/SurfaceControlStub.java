/*
 * Stand-in for the host framework's hook type android.view.SurfaceControlStub.
 */
package android.view;

public interface SurfaceControlStub {

    default void dumpOutOfResourcesExceptionLog() {
    }
}
