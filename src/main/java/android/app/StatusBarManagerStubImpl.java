package android.app;

/**
 * The implementation that the registry hands out for StatusBarManagerStub. The host calls none of its hooks from
 * this library, so it adds nothing to the defaults.
 */
public class StatusBarManagerStubImpl implements StatusBarManagerStub {
}
