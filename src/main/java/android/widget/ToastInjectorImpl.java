package android.widget;

/**
 * The implementation that the registry hands out for ToastStub. The host calls none of its hooks from
 * this library, so it adds nothing to the defaults.
 */
public class ToastInjectorImpl implements ToastStub {
}
