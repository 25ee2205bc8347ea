package com.fendador.utility.listeners;

import java.util.EventListener;

/**
 * Callbacks for adding, removing and changing string key-value pairs. A removal passes only the
 * key.
 */
public interface KeyValuePairListener extends EventListener
{
	/**
	 * Fired when a key-value pair is added.
	 *
	 * @param sKey The key added.
	 *
	 * @param sValue The value added.
	 */

	public void keyValuePairAdded(String sKey, String sValue);

	/**
	 * Fired when a key-value pair is removed.
	 *
	 * @param sKey The key removed.
	 */
	public void keyValuePairRemoved(String sKey);

	/**
	 * Fired when a key-value pair is changed.
	 *
	 * @param sKey The key changed.
	 *
	 * @param sValue The value changed.
	 */
	public void keyValuePairChanged(String sKey, String sValue);
}
