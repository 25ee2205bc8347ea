package com.fendador.utility.listeners;

/**
 * Empty bodies for all three callbacks, so subclasses override only the ones they need.
 */
public abstract class KeyValuePairAdapter implements KeyValuePairListener
{
	/**
	 * Fired when a key-value pair is added.
	 *
	 * @param sKey The key added.
	 *
	 * @param sValue The value added.
	 */

	public void keyValuePairAdded(String sKey, String sValue)
	{
	}

	/**
	 * Fired when a key-value pair is removed.
	 *
	 * @param sKey The key removed.
	 */
	public void keyValuePairRemoved(String sKey)
	{
	}

	/**
	 * Fired when a key-value pair is changed.
	 *
	 * @param sKey The key changed.
	 *
	 * @param sValue The value changed.
	 */
	public void keyValuePairChanged(String sKey, String sValue)
	{
	}
}
