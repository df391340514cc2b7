package com.calnovia.watpro.utils;

/**
 * This class is only for containing static methods and variables. It can not be
 * instantiated.
 * 
 */
public class NonInstantiable {
	/**
	 * Private, so no instance can be created and no top-level subclass can call this constructor.
	 */
	private NonInstantiable() {

		// Prevent instantiation
	}

}
