package com.fendador.utility.listeners;

import java.util.EventListener;

/**
 * Receives each new String value as the single callback argument.
 */
public interface StringValueListener extends EventListener
{
	/**
	 * Fired when the String value changes.  The changed value is passed in the parameter.
	 *
	 * @param sChangedValue The changed value of the String item being listened to.
	 *
	 */
	public void valueChanged(String sChangedValue);
}
