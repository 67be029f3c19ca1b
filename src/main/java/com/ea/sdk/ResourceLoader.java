/*
 * Source of numbered resources for the SDK classes that load their own data (the sound manager).
 */
package com.ea.sdk;

/**
 * Loads a resource by its id.
 */
public interface ResourceLoader {

	/**
	 * Returns the bytes of resource resId.
	 */
	public byte[] loadResource( int resId );
}
