/*
 * Stand-in for the host framework's hook type android.view.ViewScrollStub.
 */
package android.view;

public interface ViewScrollStub {

    default float scrollFrictionInit(float scrollFriction) {
        return scrollFriction;
    }
}
