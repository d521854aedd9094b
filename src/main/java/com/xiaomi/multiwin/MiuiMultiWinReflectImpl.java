/*
 * Implements the reflection stub. It scans the target's public methods for one whose name and
 * argument count match, invokes the first match, and wraps reflective failures in unchecked
 * exceptions.
 */
package com.xiaomi.multiwin;

import java.lang.reflect.Method;

/**
 * Calls a public method of the host's objects by name, where the method is not part of the type
 * the caller can name (the host's target is a private binder proxy).
 */
public class MiuiMultiWinReflectImpl implements MiuiMultiWinReflectStub {

    /**
     * Calls the public method of target's class named methodName that takes args.length
     * parameters and returns its result. Failures are thrown unchecked.
     */
    @Override
    public Object invoke(Object target, String methodName, Object... args) {
        // getMethods includes inherited public methods. Overloads with the same parameter count
        // are not told apart by type, so whichever one the array lists first is called.
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.getParameterCount() == args.length) {
                try {
                    method.setAccessible(true);
                    // Arguments of the wrong type cause invoke to throw IllegalArgumentException.
                    // That exception is not caught here and propagates unchanged.
                    return method.invoke(target, args);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("cannot invoke " + methodName, e);
                }
            }
        }
        // Reached only when no method matched both the name and the count.
        throw new IllegalStateException("no method " + methodName + " with " + args.length + " parameters");
    }
}
