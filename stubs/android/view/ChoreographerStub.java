/*
 * Stand-in for the host framework's hook type android.view.ChoreographerStub (the host's
 * choreographer side, handed to VsyncRateControllerStub.initialize).
 */
package android.view;

public interface ChoreographerStub {

    default void setVsyncRate(int rate) {
    }

    default void requestVsyncRate() {
    }
}
