package com.calnovia.watpro.utils;

import com.calnovia.watpro.main.App;

import java.io.File;

/**
 * Get values from a registry
 * 
 */

public class ToRegistry {
	native String doGetRegistry(int whichRegistry, String registryPath,
			String valueId);

	static {
		// The native library is loaded once, at class initialisation, from the application's bin
		// folder. System.load needs an absolute path.
		System.load(new File(App.appDirectory + File.separator + "bin" + File.separator + "CgetRegistry.dll").getAbsolutePath());
	}

	/**
	 * The whichRegistry argument is not passed on to the native call.
	 */
	public final String getRegistryValue(final int whichRegistry,
			final String registryPath, final String valueId) {
		// always HKEY_LOCAL_MACHINE (0x80000002)
		String valueStr = doGetRegistry(-2147483646, registryPath,
				valueId);
		return valueStr;
	}
}
