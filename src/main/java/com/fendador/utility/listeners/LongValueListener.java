package com.fendador.utility.listeners;

import java.util.EventListener;

/**
 * Receives each new value as a primitive long, so never null.
 */
public interface LongValueListener extends EventListener
{
	/**
	 * Fired when the long value changes.  The changed value is passed in the parameter.
	 *
	 * @param lChangedValue The changed value of the long item being listened to.
	 *
	 */
	public void valueChanged(long lChangedValue);
}
