/*
 * Replaces ActivityTaskManager.getService under Robolectric with an object whose
 * getMiuiMultiWinSplitService returns the static splitService field, so each test decides whether
 * the split-screen service exists. MiuiMultiWinSplitManager caches the service in a Singleton, so
 * tests call forgetSplitService before setting the field.
 */
package com.miui.base;

import android.app.ActivityTaskManager;
import android.app.IActivityClientController;
import android.app.IActivityTaskManager;
import android.os.IBinder;
import android.util.Singleton;

import miui.app.MiuiMultiWinSplitManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays the host's activity task manager, which hands over its split-screen service through the
 * member the host added, getMiuiMultiWinSplitService. Used with {@code @Config(shadows = ...)}.
 */
@Implements(value = ActivityTaskManager.class, isInAndroidSdk = false)
public class SplitServiceShadow {
    /** The split-screen service handed over; null until a run sets it. */
    public static IBinder splitService;

    /**
     * Default gives default answers for every other IActivityTaskManager method, so only the two
     * members below matter.
     */
    public static class HostActivityTaskManager extends IActivityTaskManager.Default {
        public IBinder getMiuiMultiWinSplitService() {
            return splitService;
        }

        /** Activities still reach their client controller, as under Robolectric's own shadow. */
        @Override
        public IActivityClientController getActivityClientController() {
            // The deep proxy answers every call with a default value and returns further proxies
            // for interface-typed results, so activity code never receives null here.
            return ReflectionHelpers.createDeepProxy(IActivityClientController.class);
        }
    }

    @Implementation
    protected static IActivityTaskManager getService() {
        // The new object holds no state of its own and reads splitService at call time, so
        // creating one per call changes nothing.
        return new HostActivityTaskManager();
    }

    /** Drops the split service that MiuiMultiWinSplitManager keeps, so the next call asks again. */
    public static void forgetSplitService() {
        // The field names must match MiuiMultiWinSplitManager and android.util.Singleton. Clearing
        // mInstance makes the next get() create the service again.
        Singleton<?> singleton = ReflectionHelpers.getStaticField(MiuiMultiWinSplitManager.class, "sServiceSingleton");
        ReflectionHelpers.setField(singleton, "mInstance", null);
    }
}
