/*
 * Stand-in for the host framework's hook type com.xiaomi.multiwin.MiuiMultiWinReflectStub.
 */
package com.xiaomi.multiwin;

import com.miui.base.MiuiStubRegistry;

public interface MiuiMultiWinReflectStub {

    static MiuiMultiWinReflectStub getInstance() {
        return MiuiStubRegistry.get(MiuiMultiWinReflectStub.class);
    }

    default Object invoke(Object target, String methodName, Object... args) {
        return null;
    }
}
