package android.view;

/**
 * The implementation that the registry hands out for ScreenOptimizeObserverProxyStub. The host calls none of its hooks from
 * this library, so it adds nothing to the defaults.
 */
public class ScreenOptimizeObserverProxyImpl implements ScreenOptimizeObserverProxyStub {
}
