/*
 * Supplies MiuiFreeformPcUtilStubImpl to MiuiStubRegistry, either as one shared instance or as a
 * fresh instance on each call.
 */
package android.util;

import com.miui.base.MiuiStubRegistry;

public final class MiuiFreeformPcUtilStubImpl$Provider
	implements MiuiStubRegistry.ImplProvider<MiuiFreeformPcUtilStubImpl>
{

	@Override
	public MiuiFreeformPcUtilStubImpl provideSingleton() {
		return SINGLETON.INSTANCE;
	}

	@Override
	public MiuiFreeformPcUtilStubImpl provideNewInstance() {
		return new MiuiFreeformPcUtilStubImpl();
	}

	/**
	 * The JVM creates INSTANCE the first time this holder class is used, which is the first
	 * provideSingleton call.
	 */
	public static final class SINGLETON {
		public static final MiuiFreeformPcUtilStubImpl INSTANCE = new MiuiFreeformPcUtilStubImpl();
	}

}
